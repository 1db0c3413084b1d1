/*
 * Wraps a preview SurfaceView for the mini camera screen. At construction it registers itself as
 * the surface holder's callback and then tracks whether a live surface exists. It passes surface
 * creation and destruction on to the preview controller, and callers read the current holder and
 * the surface flag to know whether a preview target is available.
 */
package com.lenovo.minicamera.ui;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lenovo.minicamera.activity.MiniCameraActivity;
import com.lenovo.minicamera.camera.utils.MiniCameraUtil;

public class MiniCameraUIBase implements SurfaceHolder.Callback {
	
	private static final String TAG = "UIBase";
	private MiniCameraActivity mActivity;
	
	private View mParent;
	private IMiniCameraPreviewController mPreviewController;
	private SurfaceHolder mSurfaceHolder;
	private SurfaceView mSurfaceView;
	private boolean mHasSurface;

	public MiniCameraUIBase(MiniCameraActivity activity,IMiniCameraPreviewController listener,View parent,SurfaceView surface){
		Log.i(TAG, "UIBase");
		mActivity = activity;
		mPreviewController = listener;
		mParent = parent;
		// The surface must be non-null because its holder is taken and this callback is registered
		// right away, so callbacks can arrive as soon as the view gets a surface.
		MiniCameraUtil.checkNotNull(surface);
		mSurfaceView = surface;
		mSurfaceHolder = surface.getHolder();
		mSurfaceHolder.addCallback(this);
	}
	
	public MiniCameraActivity getActivity() {
		return mActivity;
	}
	
	public View getRootView() {
		return mParent;
	}
	
	public View getPreview() {
        return mSurfaceView;
    }
	
	public IMiniCameraPreviewController getCameraPreviewController() {
		return mPreviewController;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "surfaceCreated, holder=" + holder);
		if (!mHasSurface) {
            mHasSurface = true;
        }
		// The stored holder is refreshed before the controller is notified, so onSurfaceCreated
		// can call getSurfaceHoler and isHasSurface and see the new surface.
		mSurfaceHolder = holder;
		mPreviewController.onSurfaceCreated();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The flag is cleared before the controller is told, so anything it checks during teardown
		// already reports no surface.
		mHasSurface = false;
		mPreviewController.onSurfaceDestroy();
	}
	
	public SurfaceHolder getSurfaceHoler() {
	    return mSurfaceHolder;
	}
	
	public boolean isHasSurface() {
		return mHasSurface;
	}
	

}
