/*
 * Fades the GL canvas through repeated draw calls. `startAnimation` resets the alpha to 0.6. Each
 * `drawAnimation` call lowers it by 0.15 and clears to black at that alpha. Once the alpha is zero
 * or below it returns false, so the caller stops drawing.
 */
package com.android.camera;

import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import android.util.Log;
import com.lenovo.scg.gallery3d.glrenderer.RawTexture;

public class CaptureAnimManager3 implements AnimManager{
	private final String TAG = "CaptureAnimManager3";
	
	private final float mAlphaValue = 0.6f;
	private final float mAlphaStep = 0.15f;
	private float mCurrentAlpha = 0.6f;
	
	public CaptureAnimManager3() {
	}

	@Override
	public void startAnimation(int capOri, int addingFrameT,int degree,
			int count) {
		Log.d(TAG, "startAnimation");
		mCurrentAlpha = mAlphaValue;
	}

	@Override
	public boolean drawAnimation(GLCanvas canvas, CameraScreenNail preview,
			RawTexture review) {
		if (mCurrentAlpha <= 0) {
			Log.d(TAG, "drawAnimation:: mCurrentAlpha <= 0");
			return false;
		}
		Log.d(TAG, "drawAnimation:: mCurrentAlpha = " + mCurrentAlpha);
		// The alpha is lowered before clearing, so the cleared alpha runs 0.45, 0.3, 0.15 and
		// onward until the check above stops it.
		mCurrentAlpha -= mAlphaStep;
		canvas.clearBuffer(0.0f, 0.0f, 0.0f,mCurrentAlpha);
		return true;
	}

	@Override
	public void animateFlashAndSlide() {
	}
	
	@Override
	public void setOrientation(int animOrientation) {
	}
}
