package com.lenovo.scg.common.le3d;

import android.graphics.Bitmap;

/**
 * An image that draws another Le3dImage's texture instead of owning one. bind adopts the source's
 * texture id and size whenever the id differs from its own. delete only forgets the id, and
 * setBitmap only recycles the bitmap it is given.
 */
public class Le3dShareTextureImage extends Le3dImage{
	
	private Le3dImage mLe3dImage;

	public Le3dShareTextureImage(Le3dContext context,Le3dImage le3dImage) {
		super(context);
		mLe3dImage = le3dImage;
		setSize(mLe3dImage.getWidth(), mLe3dImage.getHeight());
	}
	
	@Override
	public void bind() {
		// follow the texture of the shared source image
		if (mTextureId != mLe3dImage.getTextureId()){
			mTextureId = mLe3dImage.getTextureId();
			setSize(mLe3dImage.getWidth(), mLe3dImage.getHeight());
			initCoords();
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
}
