/*
 * Ties a surface view's lifecycle to a preview controller. The constructor registers this object
 * as the holder's callback. Surface creation and destruction are then forwarded to the controller,
 * while a flag and the latest holder are kept here for callers to query. The other getters return
 * the activity, root view, surface view and controller given to the constructor.
 */
package com.lenovo.scg.minicamera.ui;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lenovo.scg.minicamera.activity.MiniCameraActivity;
import com.lenovo.scg.minicamera.camera.utils.MiniCameraUtil;

public class MiniCameraUIBase implements SurfaceHolder.Callback{
	
	private static final String TAG = "UIBase";
	
	private MiniCameraActivity mActivity;
	private View mParent;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private boolean mHasSurface;
	private IMiniCameraPreviewController mPreviewController;
	
	public MiniCameraUIBase(MiniCameraActivity activity,IMiniCameraPreviewController controller,View parent,SurfaceView surfaceview){
		Log.i(TAG, "UIBase");
		this.mActivity=activity;
		this.mPreviewController=controller;
		this.mParent=parent;
		// The view is checked before getHolder is called on it, because the callback registration
		// below depends on its holder.
		MiniCameraUtil.checkNotNull(surfaceview);
		this.mSurfaceView=surfaceview;
		mSurfaceHolder=mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
	}
	
	public MiniCameraActivity getActivity(){
		return mActivity;
	}
	
	public View getRootView() {
        return mParent;
    }
	
	public View getPreview(){
		return mSurfaceView;
	}
	
	public IMiniCameraPreviewController getCameraPreviewController(){
		return mPreviewController;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "surfaceCreated, holder=" + holder);
		if (!mHasSurface) {
            mHasSurface = true;
        }
        // The holder from the callback replaces the one fetched in the constructor, and
        // getSurfaceHoler returns whichever was stored last.
        mSurfaceHolder = holder;
        
        // The flag and the holder are set before the controller hears of the new surface, so it
        // can read both through this object during the call.
        mPreviewController.onSurfaceCreated();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The flag is cleared before the controller is told, so isHasSurface already reports false
		// during onSurfaceDestroy.
		mHasSurface = false;
		mPreviewController.onSurfaceDestroy();
	}
	
	/**
	 * Size and format changes are ignored and are not passed to the controller.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	public SurfaceHolder getSurfaceHoler() {
		return mSurfaceHolder;
	}
	
	public boolean isHasSurface(){
		return mHasSurface;
	}

}
