/*
 * Loads textures from image URLs into a local cache under CACHE_DIR and tracks each one by a cache
 * path derived from its URL. loadTextures queues a Texture load on the WebAssetManager and records
 * the path as in progress. The loaded callback or the error listener later removes that mark, and
 * the error listener also marks the path failed until the next loadTextures retry. The query and
 * getter methods rebuild the same path and read state through getInstance(), the instance held by
 * KLPoker. Construction also prunes cached files older than a day.
 */
package com.valsanex.klpoker.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.valsanex.klpoker.KLPoker;
import com.valsanex.klpoker.asset.loaders.WebTextureLoader;
import com.beltania.common.io.Encoder;

import java.util.HashSet;
import java.util.Set;

public class WebAssets {
	/**
	 * 86,400,000 ms; a file modified 25 hours ago (90,000,000 ms) is over this and gets deleted.
	 */
	private static final long cacheDuration = 60 * 60 * 24 * 1000; // Cache for 1 day
	
	public static final String CACHE_DIR = "L13cache/";
	
	private WebAssetManager manager;	
	private Set<String> failedLoads = new HashSet<String>();
	/**
	 * Cache paths queued but not yet finished; an entry stops the same path from being queued
	 * twice.
	 */
	private Set<String> unloadedImageList = new HashSet<String>();
	
	public WebAssets() {
		manager = new WebAssetManager();
		manager.setErrorListener(new AssetErrorListener() {
			@Override
			public void error(AssetDescriptor asset, Throwable throwable) {
				Gdx.app.log("valsanex.L13", "Error loading " + asset.fileName + " from web");
				
				// Moving the path from in progress to failed lets hasTextureLoading drop to false
				// and lets a later loadTextures retry it.
				failedLoads.add(asset.fileName);
				unloadedImageList.remove(asset.fileName);
			}
		});
        
        // Only files are deleted; directories stay even when emptied.
        if(Gdx.files.isExternalStorageAvailable()) {
        	deleteOldCacheRecursive( Gdx.files.external(CACHE_DIR ) );
        }        
	}

	public static WebAssets getInstance() {
		return KLPoker.getInstance().getWebAssets();
	}
	
	public WebAssetManager getManager() {
		return getInstance().manager;
	}
	
	private static void deleteOldCacheRecursive(FileHandle dir) {
		if (dir.isDirectory()) {
			FileHandle[] subfiles = dir.list();
			for (FileHandle file : subfiles)
				deleteOldCacheRecursive(file);           
			
		} else {			
			long lastmodified = dir.file().lastModified();
			long duration = System.currentTimeMillis() - lastmodified;
			if ( duration > cacheDuration) {				
				dir.delete();
			}

		}
	}
	
	public static String getCachePath(String path) {
		return CACHE_DIR + path;
	}
	
	public void loadTextures(String... imagePaths) {
		for (int i = 0; i < imagePaths.length; i++) {
			if(!WebAssets.isValidURL(imagePaths[i])) continue;
			// Every method keys on this path: the URL's Encoder.sha1 value, passed through
			// getTexturePath and prefixed with CACHE_DIR.
			String cachePath = getCachePath( KLPoker.getInstance().getAssets().getTexturePath(Encoder.sha1(imagePaths[i])) );
			if (!isTextureLoaded(imagePaths[i]) && !getInstance().unloadedImageList.contains(cachePath)) {
				getInstance().unloadedImageList.add(cachePath);				
				WebTextureLoader.WebTextureParameter parameters = new WebTextureLoader.WebTextureParameter();
				parameters.url = imagePaths[i];
				System.out.println("parameters.url : "+parameters.url);
				parameters.loadedCallback = new AssetLoaderParameters.LoadedCallback() {					
					@Override
					public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
						// fileName is the cachePath the load was queued under, so this ends its
						// in-progress state.
						WebAssets.getInstance().unloadedImageList.remove(fileName);
					}
				};
				
				if (getInstance().failedLoads.contains(cachePath)) {
					getInstance().failedLoads.remove(cachePath);
				}
				
				getManager().load(cachePath, Texture.class, parameters);
			}			
		}
	}

	public boolean isTextureLoaded(String imagePath) {
		return getManager().isLoaded(getCachePath(KLPoker.getInstance().getAssets().getTexturePath(Encoder.sha1(imagePath))), Texture.class);		
	}
	
	public static boolean isTextureLoading(String imagePath) {
		return getInstance().unloadedImageList.contains(getCachePath(KLPoker.getInstance().getAssets().getTexturePath(Encoder.sha1(imagePath))));
	}
	
	public boolean hasTextureLoading() {
		return !getInstance().unloadedImageList.isEmpty();
	}
	
	public boolean isTextureLoadFailed(String imagePath) {
		return !isValidURL(imagePath) || getInstance().failedLoads.contains(getCachePath(KLPoker.getInstance().getAssets().getTexturePath(Encoder.sha1(imagePath))));
	}

	public Texture getTexture(String imagePath) {
		// AssetManager.get throws if the texture is not loaded, so check isTextureLoaded first.
		return getManager().get(getCachePath(KLPoker.getInstance().getAssets().getTexturePath(Encoder.sha1(imagePath))),Texture.class);		
	}
	
	public Drawable getDrawable( String url ) {
		return new TextureRegionDrawable(new TextureRegion(getTexture(url)));
	}
	
	public void dispose() {
		// Nulling the field makes a second dispose do nothing.
		if(manager != null) {
			manager.dispose();			
			manager = null;
		}
	}
	
	private String appendFBAccessToken(String url) {
		if(url.startsWith("http://graph.facebook.com/")) {
			if(url.contains("?"))
				return url + "&access_token=" + KLPoker.getInstance().getFbAccessToken();
			else 
				return url + "?access_token=" + KLPoker.getInstance().getFbAccessToken();
		}
		return url;
	}

	public static boolean isValidURL(String url) {
		// Only null and empty are rejected; any other string is passed on as a URL.
		return url != null && !url.isEmpty();
	}

}
