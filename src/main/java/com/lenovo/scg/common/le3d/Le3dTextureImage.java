/*
 * Wraps an existing GL texture id with a fixed width and height instead of loading a bitmap. bind
 * sets the size and texture coordinates once, on the first bind with a nonzero id. delete only
 * clears the id, and setBitmap just recycles the bitmap when asked.
 */
package com.lenovo.scg.common.le3d;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Le3dTextureImage extends Le3dImage{
	
	private int mWidth;
	private int mHeight;
	private boolean mIsInitCoords;

	public Le3dTextureImage(Le3dContext context,int textureId, int width,int height) {
		super(context);
		mWidth = width;
		mHeight = height;
		mTextureId = textureId;
		setSize(width, height);
	}
	
	@Override
	public void bind() {
		if (mTextureId != 0 && !mIsInitCoords){
			setSize(mWidth, mHeight);
			initCoords();
			mIsInitCoords = true;
		}
		super.bind();
	}
	
	@Override
    public void delete(){
		if (mTextureId != 0){
			mTextureId = 0;
		}
	}
	
	@Override
    public void setBitmap(Bitmap bitmap,boolean needRecycle){
		if (needRecycle){
			bitmap.recycle();
		}
	}
	
	@Override
	public void updateTextureBuffer(){
		// The coordinates cover the whole texture as (s,t) pairs in the corner order (0,0), (1,0),
		// (0,1), (1,1), matching a 4-vertex triangle strip.
		final float[] textureCoordinates = new float[] {
			0, 0,
			1, 0,
			0, 1,
			1, 1
		};
		ByteBuffer tbb = ByteBuffer.allocateDirect(textureCoordinates.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		mTextureBuffer = tbb.asFloatBuffer();
		mTextureBuffer.put(textureCoordinates);
		mTextureBuffer.position(0);
	}
}
