/*
 * Builds a Texture from text. loadAsync asks KLPoker's delegate to render the CustomTextParameter
 * settings into encoded image bytes and decodes them into a Pixmap. loadSync, which AssetManager
 * runs on the rendering thread, then uploads that Pixmap as a Texture and disposes it. The pixmap
 * field carries the image from one phase to the next, so for each asset the two calls must come in
 * that order.
 */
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
import com.valsanex.klpoker.KLPoker;

public class CustomTextTextureLoader extends AsynchronousAssetLoader<Texture, CustomTextTextureLoader.CustomTextParameter> {
	
	public static class CustomTextParameter extends AssetLoaderParameters<Texture>{
		
		
		public String text;
		public int size;
		public int color;
		public boolean bold;
		public int strokeWidth;
		public float height;
		public float width;
		public boolean ellipses;
		public int align;
		public int strokeColor;
		
		public CustomTextParameter( String _text, int _size, int _color, boolean _bold, int _strokeWidth, int _strokeColor, float _height, float _width, boolean _ellipses, int _align ) {
			text = _text;
			size = _size;
			color = _color;
			bold = _bold;
			strokeWidth = _strokeWidth;
			height = _height;
			width = _width;
			ellipses = _ellipses;
			align = _align;
			strokeColor = _strokeColor;
		}
	}
	
	private Pixmap pixmap;
    
    public CustomTextTextureLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, CustomTextParameter parameters) {	
		
		byte[]fontImgData = KLPoker.getInstance().getDelegate().createFont(parameters); 
		
		// Pixmap decodes the byte array as an image file, reading from offset 0 over its full
		// length.
		pixmap = new Pixmap(fontImgData, 0, fontImgData.length);		
		
	}

	@Override
	public Texture loadSync(AssetManager manager, String fileName, FileHandle file, CustomTextParameter parameter) {			
		if(pixmap != null) {
			// Texture copies the pixels, so the Pixmap can be disposed right after; with no Pixmap
			// the result is null.
			Texture texture = new Texture(pixmap);
			pixmap.dispose();		
				
			return texture;
		} else {
			return null;
		}
		
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, CustomTextParameter parameter) {	
		return null;
	}


}
