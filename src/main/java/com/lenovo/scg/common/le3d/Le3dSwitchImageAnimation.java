/*
 * A flip-book animation that shows a list of image resources on a Le3dGridImage one after another
 * as the normalized time advances. Stopping or cancelling always leaves the last image shown.
 */
package com.lenovo.scg.common.le3d;

import android.util.Log;

import java.util.ArrayList;

public class Le3dSwitchImageAnimation extends Le3dAnimation {

	private Le3dGridImage mG3dImage;
	private ArrayList<Le3dGridImage.ImageRes> mImageResList;
	private int mIndex = -1;
	private boolean mNeedRecycle;
	
	public Le3dSwitchImageAnimation(){
	
	}
	
	public Le3dSwitchImageAnimation(Le3dGridImage view,int frame){
		super(frame);
		mG3dImage = view;
	}
	
	public void setView(Le3dGridImage image){
		mG3dImage = image;
	}
	
	public void setImageResList(ArrayList<Le3dGridImage.ImageRes> imageResList){
		mImageResList = imageResList;
		// A new list resets the index so its first computed frame is always applied.
		mIndex = -1;
	}
	
	@Override
	protected void onCalculate(float normalizedTime) {
		Log.i("le3ddev", "G3dSwitchImageView-------onCalculate");
		// For example, 5 images at time 0.5 give (int)2.5 - 1 = 1. Before time 0.2 the index is -1
		// and nothing changes, and time 1.0 gives the last index, 4.
		int index = (int)(mImageResList.size() * normalizedTime) - 1;
		if (index < 0){
			return;
		}
		// The bitmap is only set when the index changes, so each image is applied once.
		if (index != mIndex){
			mIndex = index;
			mG3dImage.setBitmap(mImageResList.get(mIndex));
			mG3dImage.requestRender();
		}
	}

	@Override
	protected void onStart() {
		mIndex = -1;
	}

	@Override
	protected void onStop() {
		// make sure the last frame is shown
		if (mIndex != mImageResList.size() - 1){
			mIndex = mImageResList.size() - 1;
			mG3dImage.setBitmap(mImageResList.get(mIndex));
			mG3dImage.requestRender();
		}
	}

	@Override
	protected void onCancel() {
		onStop();
	}

}
