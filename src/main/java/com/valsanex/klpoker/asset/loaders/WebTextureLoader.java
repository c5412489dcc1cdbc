package com.valsanex.klpoker.asset.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Builds the texture from the image at parameters.url. fileName is its cache file: a missing one
 * is downloaded first, an existing one is used as it is.
 */
public class WebTextureLoader extends AsynchronousAssetLoader<Texture, WebTextureLoader.WebTextureParameter> {

	public static class WebTextureParameter extends AssetLoaderParameters<Texture> {
		public String url;
	}

	private Pixmap pixmap;

	public WebTextureLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, WebTextureParameter parameters) {
		// Runs on the loader thread. The whole image is read before the cache file is written, so
		// a failed download leaves no partial file; the exception reaches the error listener.
		if (!file.exists()) {
			try (InputStream in = new URL(parameters.url).openStream()) {
				file.writeBytes(StreamUtils.copyStreamToByteArray(in), false);
			} catch (IOException e) {
				throw new GdxRuntimeException("Error downloading " + parameters.url, e);
			}
		}
		pixmap = new Pixmap(file);
	}

	@Override
	public Texture loadSync(AssetManager manager, String fileName, FileHandle file, WebTextureParameter parameter) {
		Texture texture = new Texture(pixmap);
		pixmap.dispose();
		return texture;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, WebTextureParameter parameter) {
		return null;
	}
}
