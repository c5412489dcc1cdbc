package com.valsanex.klpoker.asset;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver;
import com.badlogic.gdx.graphics.Texture;
import com.valsanex.klpoker.asset.loaders.WebTextureLoader;

/**
 * Loads only textures from the web. Asset names are cache paths in external storage (under
 * WebAssets.CACHE_DIR, where WebAssets prunes old files), and WebTextureLoader fills them from
 * each load's URL.
 */
public class WebAssetManager extends AssetManager {

	public WebAssetManager() {
		super(new ExternalFileHandleResolver(), false);
		setLoader(Texture.class, new WebTextureLoader(getFileHandleResolver()));
	}
}
