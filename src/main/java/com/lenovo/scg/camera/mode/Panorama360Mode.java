/*
 * Runs a 360-degree panorama capture mode by shutting down the regular camera and handing the
 * activity's root frame to a PanoramaModule. enter closes the ordinary camera and clears the main
 * UI, then initialises and resumes the module and registers this object for mosaic callbacks. exit
 * and onPause pause the module with the same before-then-after call pair. A shutter click starts
 * capture only when the controller reports orientation 0. Mosaic completion or cancellation ends
 * the capture, and completion also hands the image to the controller for saving.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.MediaSavePara;
import com.lenovo.scg.camera.PanoramaModule;
import com.lenovo.scg.camera.mode.controller.Panorama360ModeController;
import com.lenovo.scg.common.ui.RotateTips;
import com.lenovo.scg.loger.SCGLog;

public class Panorama360Mode extends CaptureMode implements PanoramaModule.MosaicGeneratedListener{
	
    private Panorama360ModeController mModeController = null;
    private PanoramaModule mPanoModule;
    private static final String TAG = "Panorama360Mode";
    private RotateTips mCaptureTips;
    /**
     * Builds a new RotateTips on every call; onShutterButtonClick destroys the previous one before
     * calling this again.
     */
    private void showEnterTips(){
        mCaptureTips = new RotateTips(mContext,
                mModeController.getCameraAppRootFrameLayout(),
                mModeController.getOrientation(),true);
        mCaptureTips.setType(RotateTips.TipsType.CENTER, mController.getOrientation());
        mCaptureTips.showTips(mContext.getString(R.string.camera_panorama360_mode_hint));
    }
	@Override
	protected void enter(Context context) {
		Log.w(TAG,"enter");
		super.enter(context);
		// The cast throws ClassCastException if the controller set by super.enter is not a
		// Panorama360ModeController.
		mModeController = (Panorama360ModeController) this.mController;
		
		// Clear everything on mainUI screen First
		mModeController.clearUIScreen(new int[] {
				R.id.shutter_button,
				R.id.thumbnail,
				R.id.mode_menu_button } );
		// Close other module's camera
		mModeController.stopCameraPreview();
		mModeController.closeCamera();
		((CameraActivity)mContext).getRootFrame().removeAllViews();
		// Open panoModule and modeMenu
		mPanoModule = new PanoramaModule();
		// init must run before the resume pair and before the listener is set, since those calls
		// act on the initialised module.
		mPanoModule.init((CameraActivity)mContext,
				((CameraActivity)mContext).getRootFrame(), true);
		mPanoModule.onResumeBeforeSuper();
		mPanoModule.onResumeAfterSuper();
		mPanoModule.setMosaicGeneratedListener(this);
		showEnterTips();
	}

	@Override
	protected void exit() {
		SCGLog.PrintStackTraces(true, TAG);
		Log.w(TAG, "exit +++");
		super.exit();
		((CameraActivity)mContext).getRootFrame().removeAllViews();
		
		mPanoModule.onPauseBeforeSuper();
		mPanoModule.onPauseAfterSuper();
		// Once this is null, onShutterButtonClick skips all module calls.
		mPanoModule = null;
		mModeController.setIsFirstOpenCamera(false);
		mModeController.setIsFirstTimeInitialized(true);
		mModeController.resetOrientationListener();
		Log.w(TAG, "exit ---");
	}

	@Override
	public boolean onShutterButtonClick() {
		Log.w(TAG,"onShutterButtonClick");
		if (mCaptureTips != null) {
			mCaptureTips.destroyTips();
		}
		// Any orientation other than 0, for example 90, shows the entry tip again instead of
		// capturing.
		if(mController != null && mController.getOrientation() != 0){
			showEnterTips();
		}else{
			if (mPanoModule != null) {
				mPanoModule.onShutterButtonClick(null);
				// A camera state of 1 right after the click means capture has started, so only the
				// shutter button stays in use; any other state ends the capture.
				if (mPanoModule.getCameraState() == 1) {
					mModeController.setCaptureStartTime();
					int[] ids = {R.id.shutter_button };
					mModeController.clearUIScreen(ids);
				} else {
					finishThisCapture();
				}
			}
		}
		return true;
	}

	@Override
	public boolean onPictureTaken(byte[] jpegData, Location location) {
		// Returns false because this mode delivers its output through onFinalMosaicGenerated, not
		// as single JPEG frames.
		return false;
	}

	@Override
	public void onPause() {
		Log.w(TAG,"onPause");
		mPanoModule.onPauseBeforeSuper();
		mPanoModule.onPauseAfterSuper();
	}

	@Override
	public void onResume() {
		Log.w(TAG, "onResume");
		// Open panoModule and modeMenu
		mModeController.clearUIScreen(new int[] {
				R.id.shutter_button,
				R.id.thumbnail,
				R.id.mode_menu_button });
		mPanoModule.onResumeBeforeSuper();
		mPanoModule.onResumeAfterSuper();
		mPanoModule.setShutterImage();
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {
		// Clear everything on mainUI screen First
		mModeController.clearUIScreen(new int[] {
				R.id.shutter_button,
				R.id.thumbnail,
				R.id.mode_menu_button });
	}

	@Override
	public void clearScreen(int[] idArray) {}

	@Override
	public void showScreen(int[] idArray) {}
	
	@Override
	public boolean onBackPressed() {
		boolean ret = true;
		// When the module consumes the back press, the method returns true and the mode stays
		// active.
		if (mPanoModule.onBackPressed()) {
			Log.d(TAG, "onBackPressed return true");
        } else {
        	exit();
        	// The return value is the negation of CameraUtil.mIsModeButton, so when that flag is
        	// set, false is returned.
        	ret = !CameraUtil.mIsModeButton;
        }
		return ret;
	}

    @Override
    public void onFinalMosaicGenerated(byte[] data, int width, int height,
            int orientation) {
        Log.i("TAG", "onFinalMosaicGenerated to save panor");
        // Ends the capture before building the save parameters from the mosaic bytes, size and
        // orientation.
        finishThisCapture();
        MediaSavePara panorPara = new MediaSavePara();
        panorPara.data = data;
        panorPara.width = width;
        panorPara.height = height;
        panorPara.orientation = orientation;
        mModeController.modeMediaSave(panorPara);
    }
    @Override
    public void onCancelMosaicGenerated() {
    	finishThisCapture();
    }
    private void finishThisCapture(){
		// Clear everything on mainUI screen First
		mModeController.clearUIScreen(new int[] {
				R.id.shutter_button,
				R.id.thumbnail,
				R.id.mode_menu_button });
    }
}
