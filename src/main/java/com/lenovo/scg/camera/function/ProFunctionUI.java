/*
 * Function UI that refreshes capture sizes and shows the standard controls on entry. enter repeats
 * the PFunctionUI size, buffer, square-mask and JPEG refresh with the standard square-picture key.
 * It shows the front-switch button and the screen only in a null, NORMAL or HDR mode, then opens
 * the shortcut settings and the capture-way display. A handler built in the constructor handles
 * INIT messages by showing the shortcut and smart views, the front switch and the screen, and by
 * making the video shutter clickable.
 */
package com.lenovo.scg.camera.function;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.loger.SCGLog;

public class ProFunctionUI extends FunctionUI {
	private Handler myHandler;
	private final int INIT=1000;
	private final int SHOW=1001;
	
	public ProFunctionUI()
	{
		// The no-argument Handler binds to the looper of the constructing thread, so instances
		// must be built on a thread that has one, and messages are handled on that thread.
		myHandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg) {
				
				// Only INIT does work; SHOW and any other code go to default and are ignored.
				switch(msg.what){
					case INIT:
						try {
							Utils.TangjrLog("handle message INIT");
							// Skipped while the photo module is paused. Any exception raised here
							// is printed and swallowed, so the handler keeps running.
							if(!mPhotoModule.ismPaused())
							{
								initShortcutView(false);
								initProSmartUIView();
								mUI.getSwitchToFrontBotton().setVisibility(View.VISIBLE);
								mUI.displayScreen(null);
								mPhotoModule.getCameraActivity().getShutterButtonVideo().setClickable(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}					
						break;
					default:
						break;					
				}
			}
		};
	}
	
	@Override
	public void quit()
	{
		Utils.TangjrLog("exit ProFunctionUI");
		releaseShortcutView();
	}
	
	@Override
	public void enter() {
		Utils.TangjrLog("enter ProFunctionUI");		
		updatePicturePreviewSizeForSFUNC();
		initShortcutView(true);
		initProSmartUIView();		
		ModeFactory.MODE mCurrentMode = ModeManager.getInstance().getCurrentMode();
		// The front-switch button and the screen are shown only when no mode is set or the mode is
		// NORMAL or HDR.
		if (mCurrentMode == null ||
                mCurrentMode == ModeFactory.MODE.NORMAL ||
                mCurrentMode == ModeFactory.MODE.HDR) {
            if (mUI != null) {
                RotateImageView switchToFrontButton = mUI.getSwitchToFrontBotton();
                if (switchToFrontButton != null) {
                    switchToFrontButton.setVisibility(View.VISIBLE);
                }
                mUI.displayScreen(null);
            }			
        }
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
	
	public void initShortcutView(boolean isShow) {		
	}
	
	public void releaseShortcutView()
	{
    }

	private void initProSmartUIView()
	{
	}
	
	@Override
	public void clearScreen(int[] ignorelist) 
	{
	}

	@Override
	public void showScreen(int[] ignorelist) 
	{
	}
	public void showScreenOnPause(int[] ignorelist) {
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
	
	private void updatePicturePreviewSizeForSFUNC() 
	{
		Log.d("pangfan1", "updatePicturePreviewSizeForSFUNC()..");
		ParametersSync mParameters =  mPhotoModule.getParametersInCache();
			// A null cache skips the whole refresh. Otherwise the preview size is read after
			// updatePicturePreviewSize has run on the same parameters.
			if (mParameters != null){
				mPhotoModule.updatePicturePreviewSize(mParameters);
				Camera.Size s = mParameters.getPreviewSize();
				CaptureWayManager.getInstance().setPreviewSize(s.width, s.height);
				if (mPhotoModule.getPreviewCallbackManager() != null) {
                    mPhotoModule.getPreviewCallbackManager().changeBufferSize(s);
                }
				// Reads the standard square-picture key, where PFunctionUI reads the pro key; only
				// the exact value on shows the mask.
				if(mPhotoModule.getDefaultPreferences()
						.getString("camera_setting_square_pic_key",
								mPhotoModule.getCameraActivity().getString(R.string.camera_setting_square_pic_default)).equals("on")) {
					SCGLog.LogI(true, "updatePicturePreviewSizeForSFUNC(): show1:1");
					mPhotoModule.showSquareMaskView();
				} else {
					SCGLog.LogI(true, "updatePicturePreviewSizeForSFUNC(): remove1:1");
					mPhotoModule.removeSquareMaskView();
				}
				mPhotoModule.updateJPEGQuality(mParameters);
			}
	}
}
