/*
 * Asset loader that refuses every load: loadAsync always throws UnsupportedOperationException, so
 * any type registered with it fails in the asynchronous phase, while loadSync and getDependencies
 * only return null.
 */
package com.valsanex.klpoker.asset.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public class UnsupportedWebLoader<T> extends AsynchronousAssetLoader<T, UnsupportedWebLoader.EmptyParameters<T>> {

	/**
	 * Carries no settings; it only gives the loader a parameter type for T.
	 */
	public static class EmptyParameters<T> extends AssetLoaderParameters<T> {}
	
	public UnsupportedWebLoader(FileHandleResolver resolver) {
		super(resolver);		
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, EmptyParameters parameter) {
		// Throwing here ends the load attempt at its first loading step.
		throw new UnsupportedOperationException("Specified class not supported for web loader");
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, EmptyParameters parameter) {
		return null;
	}
	
	@Override
	public T loadSync(AssetManager manager, String fileName, FileHandle file, EmptyParameters parameter) {		
		return null;
	}

}
