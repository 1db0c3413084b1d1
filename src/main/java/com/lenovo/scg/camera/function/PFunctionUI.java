/*
 * Function UI for the PFUNC type. Entering refreshes the picture and preview sizes from the cached
 * camera parameters and shares the preview size with the capture-way manager and the preview
 * callback buffers. It then shows or removes the square mask from the pro preference, updates JPEG
 * quality, shows the pro UI and opens the shortcut settings. The remaining callbacks do nothing or
 * return false, so events are not consumed.
 */
package com.lenovo.scg.camera.function;

import android.hardware.Camera;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.loger.SCGLog;

public class PFunctionUI extends FunctionUI {
	@Override
	public void quit()
	{
		Utils.TangjrLog("exit PFunctionUI");
	}
	
	@Override
	public void enter() 
	{
		Utils.TangjrLog("enter PFunctionUI");
		updatePicturePreviewSizeForPFUNC();
		mPhotoModule.showProUI();
		mPhotoModule.openShortcutSetting();
		CaptureWayManager.getInstance().displayScreen();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent m) 
	{
		return false;
	}

	@Override
	public void setOrientation(int orientation) {
	}

	@Override
	public void clearScreen(int[] ignorelist) {
	}

	@Override
	public void showScreen(int[] ignorelist) {
	}

	@Override
	public boolean onBackPressed() 
	{
		return false;
	}
	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
		
		
	}
	@Override
	public void onKeyUp(int keyCode, KeyEvent event) {
		
		
	}
	
	private void updatePicturePreviewSizeForPFUNC() 
	{
		Log.d("pangfan1", "updatePicturePreviewSizeForPFUNC()..");
		// With no cached parameters the whole refresh is skipped, and sizes, buffers, square mask
		// and JPEG quality stay as they were.
		ParametersSync mParameters =  mPhotoModule.getParametersInCache();
			if (mParameters != null){
				mPhotoModule.updatePicturePreviewSize(mParameters);
				// The preview size is read after updatePicturePreviewSize has run on the same
				// parameters object.
				Camera.Size s = mParameters.getPreviewSize();
				CaptureWayManager.getInstance().setPreviewSize(s.width, s.height);
				if (mPhotoModule.getPreviewCallbackManager() != null) {
                    mPhotoModule.getPreviewCallbackManager().changeBufferSize(s);
                }
				// Reads the pro square-picture key, not the one ProFunctionUI reads; only the
				// exact value on shows the mask.
				if(mPhotoModule.getDefaultPreferences()
						.getString("pro_camera_setting_square_pic_key",
								mPhotoModule.getCameraActivity().getString(R.string.camera_setting_square_pic_default)).equals("on")) {
					SCGLog.LogI(true, "updatePicturePreviewSizeForPFUNC(): show1:1");
					mPhotoModule.showSquareMaskView();
				} else {
					SCGLog.LogI(true, "updatePicturePreviewSizeForPFUNC(): remove1:1");
					mPhotoModule.removeSquareMaskView();
				}
				mPhotoModule.updateJPEGQuality(mParameters);
		}
	}
}
