/*
 * Draws the YUV texture owned by another Le3dYUVImage. bind binds the source's texture to unit 0,
 * copies its display and texture sizes, and rebuilds the coordinates on every call.
 */
package com.lenovo.scg.common.le3d;

import android.opengl.GLES20;
import android.util.Log;

import com.lenovo.scg.camera.effect.Le3dLiveEffect;
import com.lenovo.scg.camera.effect.Le3dLiveEffectFactory;

public class Le3dSharedYUVTextureImage extends Le3dYUVImage {

	private Le3dLiveEffect mLiveEffect;
	private Le3dLiveEffectFactory.Type mType;
	private Le3dYUVImage mLe3dYUVTexImage;

	public Le3dSharedYUVTextureImage(Le3dContext context, Le3dLiveEffectFactory.Type type, Le3dYUVImage yuvImageTexture) {
		super(context,type);
		mType = type;
		mLe3dYUVTexImage = yuvImageTexture;
		setSize(mLe3dYUVTexImage.getWidth(), mLe3dYUVTexImage.getHeight());
	}

	@Override
	public boolean bind() {
		// An id of -1 means the source has no texture yet; in that case nothing is bound and false
		// is returned.
		if(mLe3dYUVTexImage.getYuvTexture() != -1 ){
			GLES20.glActiveTexture (GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLe3dYUVTexImage.getYuvTexture());
			setSize(mLe3dYUVTexImage.getWidth(), mLe3dYUVTexImage.getHeight());
			setTextureSize(mLe3dYUVTexImage.getTextureWidth(), mLe3dYUVTexImage.getTextureHeight());
			Log.d("Le3dSharedYUVTextureImage","width = " + mLe3dYUVTexImage.getWidth() + "height = " + mLe3dYUVTexImage.getHeight());
			Log.d("Le3dSharedYUVTextureImage","textureId = " + mLe3dYUVTexImage.getYuvTexture());
			Log.d("Le3dSharedYUVTextureImage","texW =" + mLe3dYUVTexImage.getTextureWidth() + "texH =" + mLe3dYUVTexImage.getTextureHeight());
			// Recomputed on every successful bind, after the sizes are copied, so the coordinates
			// follow the source's current dimensions.
			initCoords();
			return true;				
		}else
			return false;
	}
}
