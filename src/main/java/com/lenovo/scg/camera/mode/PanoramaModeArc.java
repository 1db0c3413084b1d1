/*
 * Runs a panorama capture mode that turns on the camera driver's own panorama stitching through
 * parameters and shows its progress in the camera UI. The mode moves PRE_CAPTURE → CAPTUREING →
 * FINISHED → PRE_CAPTURE, driven by shutter clicks, lifecycle calls and engine notifications.
 * Preview frames and strip data are posted to mHandler, which draws a small live preview and a
 * growing thumbnail bar. OnPanoramaErrorNotify decodes engine codes into thumbnail geometry,
 * rotation, moving direction and hints. mWaitStop and mPanoramaFinish, shared by these paths, halt
 * strip painting once a capture should end.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.MediaSavePara;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.PhotoController;
import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.controller.PanoramaModeController;
import com.lenovo.scg.camera.mode.ui.Panorama2DLayout;
import com.lenovo.scg.camera.mode.ui.PanoramaModeUI;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.camera.PreviewSizeFacade;
import com.lenovo.scg.exfeature.ExFeature;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Also listens to the 2D layout's expected-direction changes, which rewrite the direction
 * parameter and move the live preview to the matching screen edge.
 */
public class PanoramaModeArc extends PanoramaCaptureMode implements Panorama2DLayout.onExpectedDirectionChangedListener {

    private final String TAG = "PanoramaModeArc";
    /**
     * Same object as mController, cast in enter() and getZSDStatus(); the cast throws if the
     * controller is not a PanoramaModeController.
     */
    private PanoramaModeController mModeController = null;
    private PanoramaModeUI mPanoramaModeUI = null;
    private Context mContext = null;

    /**
     * Thumbnail strip geometry in pixels, filled one value per notification by
     * OnPanoramaErrorNotify and zeroed by initialValues; strips are painted only once both width
     * and height are above zero.
     */
    private int mThumbnailYUVWidth = 0, mThumbnailYUVHeight = 0,mThumbnailYUVLeft =0,mThumbnailYUVTop = 0;
    /**
     * Final picture size reported by type-5 notifications.
     */
    private int mPictureWidth = 0, mPictureHeight = 0;
    /**
     * Set by a wrong-direction result or a picture-height report, and cleared when a capture
     * starts.
     */
    private boolean mPanoramaFinish = false;

    /**
     * Moving-direction codes compared with ExFeature.getMovingDirection; which pair counts as
     * correct depends on mPanoramaInputRotated.
     */
    private static final int DIRECTION_LEFT2RIGHT = 0;
    private static final int DIRECTION_RIGHT2LEFT = 1;
    private static final int DIRECTION_TOP2BOTTOM = 2;
    private static final int DIRECTION_BOTTOM2TOP = 3;

    /**
     * Accepted as a moving direction but never treated as wrong, so an undecided direction does
     * not stop a capture.
     */
    private static final int DIRECTION_UNKNOW = -1;

	/**
	 * Handler message that cancels autofocus and sets the flash to "off"; posted 400 ms after
	 * enter() and removed at the start of exit().
	 */
	private static final int SET_FLASH_STATE = 4;
	
	/**
	 * Posted 500 ms after a non-default hint is shown, so that hint clears itself.
	 */
	protected static final int HINT_TIMEOUT = 101;

    /**
     * Shows the default capture hint; always posted with a 40 ms delay.
     */
    protected static final int FIRST_SHOW_HINT = 102;
    
    /**
     * Carries one preview frame from the camera callback to the handler; onPause() and pause()
     * drop any still queued.
     */
    protected static final int NEW_RGB_DATA_IN = 103;
    
    protected static final int NEW_THUMB_DATA_IN = 104;
    
    /**
     * Posted after a strip is painted into mThumbNailBmp so the bar view is refreshed inside
     * handleMessage.
     */
    protected static final int UPDATE_THUMB_UI = 105;
    
    /**
     * Set from type-3 notifications; 1 and 0 select different expected direction pairs in the
     * wrong-direction check, and any other value skips that check.
     */
    private int mPanoramaInputRotated;

    private static final String PANORAMA_FLASH_MODE = "off";

    /**
     * Orientation taken at the shutter press; a later, different value passed to setOrientation
     * during capture requests a stop.
     */
    private int mOrientationWhenCapture;

    /**
     * True from the start of exit() until its normal branch completes; keeps the PRE_CAPTURE step
     * from unlocking exposure and white balance while leaving.
     */
    private boolean mIsExiting;

    private enum ModeStatus {
        PRE_CAPTURE, CAPTUREING, FINISHED
    }

    /**
     * Changed only through onModeStatusChanged, which ignores a repeat of the current value.
     */
    private ModeStatus mModeStatus = ModeStatus.PRE_CAPTURE;

    private enum UIStatus {
        FULLCAMERA, PICTUREFILM
    }

    /**
     * FULLCAMERA shows the 2D guide layout, PICTUREFILM hides it; switched by the pause and resume
     * calls.
     */
    private UIStatus mUIStatus = UIStatus.FULLCAMERA;

    /**
     * Chosen sweep direction: true sends "b2t" as the direction parameter and docks the preview on
     * the left, false sends "t2b" and docks it on the right.
     */
    private boolean mIsLeft2Right = true;

    /**
     * Last direction from a type-4 notification; stays DIRECTION_UNKNOW until one arrives.
     */
    private int mMovingDirection = DIRECTION_UNKNOW;

    /**
     * While true, onArcPanoramaPictureTaken paints no new strips; cleared by a new shutter press
     * and by resume().
     */
    private boolean mWaitStop = false;

    /**
     * False from capture start until the FINISHED step; exit() restores the saved flash setting
     * only when this is true.
     */
    private boolean mIsTakePictureFinish = true;

    /**
     * Picture-ratio preference saved in enter() before it is forced to 16x9, and written back in
     * exit().
     */
    private String mSavePictureRatio;

    private String mzsdMode;

    /**
     * Forwards the orientation; turning the device away from the orientation recorded at the
     * shutter press while capturing sets mWaitStop, which stops strip painting. In FULLCAMERA the
     * default hint is shown again.
     */
    @Override
    public void setOrientation(int degrees) {
        Log.w(TAG, "setOrientation " + degrees);
        super.setOrientation(degrees);
        if (mModeStatus == ModeStatus.CAPTUREING
                && mOrientationWhenCapture != degrees) {
            Log.w(TAG, "Orientation has been changed when capturing");
            mWaitStop = true;
        }
        if (mUIStatus == UIStatus.FULLCAMERA) {
            ShowHintByStatus(0);
        }
    }

    /**
     * Last status passed to ShowHintByStatus; a move back to 0 from a nonzero value queues the
     * default hint again.
     */
    private int mError ;

    /**
     * Plays the click sound, then toggles capture: in PRE_CAPTURE it records the orientation,
     * clears mWaitStop and turns capture on; in CAPTUREING it turns capture off and returns to
     * PRE_CAPTURE. In FINISHED a click only plays the sound. Always returns false.
     */
    @Override
    public boolean onShutterButtonClick() {
        Log.w(TAG, "onShutterButtonClick mModeStatus " + mModeStatus);
        mModeController.playCameraClickSound();
		if (mModeStatus == ModeStatus.PRE_CAPTURE) {
			SCGInputFilter.unlockInput();
		    mOrientationWhenCapture = mModeController.getOrientation();
			Log.v(TAG,"before enableContinuousCapture");
			mWaitStop = false;
            enableContinuousCapture();
            onModeStatusChanged(ModeStatus.CAPTUREING);
        } else if (mModeStatus == ModeStatus.CAPTUREING) {
            mWaitStop = true;
            Log.v(TAG, "before stop ContinuousCapture");
            stopContinuousCapture();
            // FINISHED must run before PRE_CAPTURE: it removes the overlay views and marks the
            // picture finished, and a direct jump to PRE_CAPTURE would skip that work.
            onModeStatusChanged(ModeStatus.FINISHED);
            onModeStatusChanged(ModeStatus.PRE_CAPTURE);
        }
        return false;
    }

    @Override
    public void clearScreen(int[] res) {
    }

    @Override
    public void showScreen(int[] res) {
    }

    /**
     * Switches between the guide layout and the film view, doing nothing while the UI is absent or
     * the status is unchanged. FULLCAMERA clears shutter and thumbnail through the controller,
     * shows the layout and the default hint; PICTUREFILM hides the layout and the hint and calls
     * animQuick(false).
     */
    private void onUIStatusChange(UIStatus newStatus) {
        boolean a = mPanoramaModeUI == null;
        boolean b = newStatus == mUIStatus;
        Log.w(TAG, "a here is " + a +" b here is " + b);
        if (!(mPanoramaModeUI == null || newStatus == mUIStatus)) {
            if (newStatus == UIStatus.FULLCAMERA) {
                mUIStatus = UIStatus.FULLCAMERA;
                int[] resIds = new int[2];
                resIds[0] = R.id.shutter_button;
                resIds[1] = R.id.thumbnail;
                if (mModeController != null) {
                    mModeController.clearUIScreen(resIds);
                }
                mPanoramaModeUI.get2DView().setVisibility(View.VISIBLE);
                ShowHintByStatus(0);
            } else if (newStatus == UIStatus.PICTUREFILM) {
                mUIStatus = UIStatus.PICTUREFILM;
                mPanoramaModeUI.get2DView().setVisibility(View.INVISIBLE);
                ShowHintByStatus(-1);
                mPanoramaModeUI.animQuick(false);
            } else {
                Log.w(TAG, "onUIStatusChange Not defined");
            }
        }
    }

    /**
     * Runs the work for entering newStatus and then stores it; a repeated status is ignored, so
     * each pair of FINISHED and PRE_CAPTURE calls acts only once.
     */
    private void onModeStatusChanged(ModeStatus newStatus) {
        if (newStatus != mModeStatus) {
            // Entering PRE_CAPTURE zeroes thumbnail geometry so no strip is painted until the
            // engine reports new values, restores layout and shutter, and unlocks AE and AWB when
            // the preference allows and the mode is not exiting.
            if (newStatus == ModeStatus.PRE_CAPTURE) {
                if (mPanoramaModeUI != null) {
					initialValues();
                    mPanoramaModeUI.restoreLayoutAfterCapture();
				    mPanoramaModeUI.get2DView().setVisibility(View.VISIBLE);
                    mPanoramaModeUI.setPreviewBarClickable(true);
                }
                mModeController.restoreShutterButton();
                if(mController.getDefaultPreferences().getBoolean("developer_setting_panorama_ex_lock_key", true) && !mIsExiting)
                {
                    mModeController.setAutoWhiteBalanceLock(false);
                    mModeController.setAutoExposureLock(false);
                }

				// Created when missing: 256x256, rotated 90 degrees, on the left edge for
				// left-to-right and the right edge otherwise; handleSmallRGBData may later replace
				// its layout with 256x128.
				if(previewImage == null){
				    previewImage = new ImageView(mContext);
				    previewImage.setRotation(90);	
                    Log.v("PanoramaModeArc","before add previewImage");
				    RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
							256,
							256);   
				    param2.addRule(RelativeLayout.CENTER_VERTICAL);
				    if(mIsLeft2Right){
				        param2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);			
				    }
					else{
						param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					}
				    mModeController.getCameraRootView().addView(previewImage, param2);
				    previewImage.setVisibility(View.VISIBLE);
				}
                System.gc();
                if (mHandler != null) {
                    // The default hint appears 40 ms later through the handler.
                    mHandler.sendEmptyMessageDelayed(FIRST_SHOW_HINT, 40);
                }
            } else if (newStatus == ModeStatus.CAPTUREING) {
                int[] resIds = new int[1];
                resIds[0] = R.id.shutter_button;
                mModeController.clearUIScreen(resIds);
                if (mController.getDefaultPreferences().getBoolean(
                        "developer_setting_panorama_ex_lock_key", true)) {
                    mModeController.setAutoWhiteBalanceLock(true);
                    mModeController.setAutoExposureLock(true);
                }
				mIsTakePictureFinish = false;
				mPanoramaFinish = false;
                if (mPanoramaModeUI != null) {
                    mPanoramaModeUI.saveLayoutPostionBeforeCapture();
					mPanoramaModeUI.setPreviewBarClickable(false);
                }
                mModeController.updateShutterButton(getMode());
                ShowHintByStatus(-1);
            } else if (newStatus == ModeStatus.FINISHED) {
                int[] resIds = new int[2];
                resIds[0] = R.id.shutter_button;
                resIds[1] = R.id.thumbnail;
                if (mModeController != null) {
                    mModeController.clearUIScreen(resIds);
                }
				mIsTakePictureFinish = true;
				if (mModeController != null) {
                    mModeController.stopLoadingAnimate(getMode());
                }
                
				if(previewImage != null){
					previewImage.setVisibility(View.GONE);		 
                    if(getFromRgb != null && !getFromRgb.isRecycled()){
                        getFromRgb = null;
                    }
                    mModeController.getCameraRootView().removeView(previewImage);
                    previewImage = null;
				}
                if (mPreviewThumb != null) {
                    mPreviewThumb.setVisibility(View.GONE);
                    mModeController.getCameraRootView().removeView(mPreviewThumb);
                    mPreviewThumb = null;
                }
                if(mThumbNailBmp != null && !mThumbNailBmp.isRecycled()){
                    mThumbNailBmp.recycle();
                    mThumbNailBmp = null;
                }
            } else {
                Log.w(TAG, "onModeStatusChanged Not defined");
            }
            mModeStatus = newStatus;
        }

    }

    /**
     * Leaves the mode first; returns false when CameraUtil.mIsModeButton is set and true
     * otherwise.
     */
    @Override
    public boolean onBackPressed() {
    	exit();
    	return CameraUtil.mIsModeButton?false:true;
    }

    /**
     * Detaches the preview callback first so no new frames are queued, ends an active capture,
     * tells the driver the mode was left and drops queued frames. A capture stopped here stays in
     * FINISHED, where shutter clicks do nothing, until onResume moves to PRE_CAPTURE.
     */
    @Override
    public void onPause() {
        Log.w(TAG, "onPause");
        if (mModeController.getCameraDevice() != null) {
            mModeController.getCameraDevice().setPreviewCallback(null);
        }
        onUIStatusChange(UIStatus.PICTUREFILM);
        if (mModeStatus == ModeStatus.CAPTUREING) {
            handleStopPanoramaMessage();
            onModeStatusChanged(ModeStatus.FINISHED);
        }
        updateEnviorment(false);
        if (mPanoramaModeUI != null) {
            mPanoramaModeUI.saveLayoutPostionBeforeCapture();
        }
		if(previewImage != null){
			previewImage.setVisibility(View.GONE);		
		}
        if(mHandler != null){
            mHandler.removeMessages(NEW_RGB_DATA_IN);    
        }
    }

    /**
     * Re-marks panorama in the driver, returns to PRE_CAPTURE and re-sends the direction parameter
     * from mIsLeft2Right so it matches the last choice; the preview callback is attached last,
     * after the parameters are sent.
     */
    @Override
    public void onResume() {
        Log.w(TAG, "onResume and mIsLeft2Right here is " + mIsLeft2Right);
        onUIStatusChange(UIStatus.FULLCAMERA);
		updateEnviorment(true);
        onModeStatusChanged(ModeStatus.PRE_CAPTURE);
        mModeController.loadCameraClickSound();
        mParameters = mController.getParametersInCache();
    	if (mParameters != null) {
			if(mIsLeft2Right){
                mParameters.set("Panorama-mode-direction", "b2t");
			}
			else{
                mParameters.set("Panorama-mode-direction", "t2b");
			}
            mModeController.setParametersToCameraDevices(mParameters);
        }
        
		if(previewImage != null)
            previewImage.setVisibility(View.VISIBLE);
		mModeController.getCameraDevice().setPreviewCallback(mPanoPreviewCallback);
    }

    /**
     * Lighter than onPause: detaches the callback, sets mWaitStop so strips stop, hides the
     * preview and drops queued frames, but leaves the capture status and driver parameters
     * unchanged.
     */
    @Override
    public void pause() {
        Log.w(TAG, "Pause");
        mModeController.getCameraDevice().setPreviewCallback(null);
        mWaitStop = true;
        onUIStatusChange(UIStatus.PICTUREFILM);
        if(previewImage != null)
            previewImage.setVisibility(View.GONE);
        if(mHandler != null){
            mHandler.removeMessages(NEW_RGB_DATA_IN);    
        }
    }

    /**
     * Clears mWaitStop so strip painting can continue, shows the guide layout and reattaches the
     * callback when a device exists.
     */
    @Override
    public void resume() {
        Log.w(TAG, "Resume");
        mWaitStop = false;
        onUIStatusChange(UIStatus.FULLCAMERA);
        if (mModeController.getCameraDevice() != null) {
            mModeController.getCameraDevice().setPreviewCallback(mPanoPreviewCallback);
        }
    }

    /**
     * Marks panorama in the parameters, hides shutter and thumbnail, saves the flash preference
     * (pro key when the pro function is active) and picture ratio for exit() to restore, forces
     * ratio 16x9 and direction "b2t", then builds the 2D layout, sized by whether the preview is
     * 16:9, and attaches the preview callback.
     */
    @Override
    protected void enter(Context context) {
        Log.w(TAG, "enter");
        super.enter(context);
        mContext = context;
        mModeController = (PanoramaModeController) mController;
        updateEnviorment(true);
        int[] resIds = new int[2] ;
        resIds[0] = R.id.shutter_button ;
        resIds[1] = R.id.thumbnail ;
        if (mModeController != null) {
             mModeController.clearUIScreen(resIds);
			mModeController.setFaceIndicatorVisiable(false);
            if(FunctionUIManager.getInstance().
                    getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC) {
                mFlashStatusSave = ((CameraSettingController) mModeController)
                        .getDefaultPreferences().getString("pro_camera_setting_flash_key",
                                "auto");
            } else {
				mFlashStatusSave = ((CameraSettingController) mModeController)
						.getDefaultPreferences().getString("camera_setting_flash_key",
                                "auto");
			}
            Log.w(TAG, "FlashStatusSave " + mFlashStatusSave);
            mSavePictureRatio = ((CameraSettingController) mModeController)
                    .getDefaultPreferences()
                    .getString("pro_camera_setting_picture_ratio_key",
                            getContext().getString(
                                    R.string.camera_setting_picture_size_default));
            Log.w("test_issue","mSavePictureRatio " + mSavePictureRatio);
			((CameraSettingController) mModeController).putParameterToSharedPreference("pro_camera_setting_picture_ratio_key","16x9");
            mzsdMode = ((CameraSettingController) mModeController)
                    .getDefaultPreferences()
                    .getString("camera_setting_zsd_mode_key",
                            getContext().getString(R.string.camera_setting_zsd_mode_default));
            // The flash is turned off 400 ms later by the handler, after autofocus is cancelled.
            mHandler.sendEmptyMessageDelayed(SET_FLASH_STATE, 400);
			Log.v(TAG, "mzsdMode here is " + mzsdMode);  
            mParameters = mController.getParametersInCache();
			mParameters.set("Panorama-mode-direction", "b2t");
            mModeController.setParametersToCameraDevices(mParameters);
            mModeController.loadCameraClickSound();
         }
        mPanoramaModeUI = new PanoramaModeUI(context);
        Camera.Size mSize = mParameters.getPreviewSize();
        Log.w(TAG, "getPreviewSize " + mSize.width + "*" + mSize.height);
        mPanoramaModeUI.setIs16v9(PreviewSizeFacade.is16v9(mSize));
        mPanoramaModeUI.setExpectedDirectionChangedListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addModeRootView(mPanoramaModeUI.get2DView(), params);
        SCGUtils.setSCGTypeface((ViewGroup) mPanoramaModeUI.get2DView());
        mPanoramaModeUI.get2DView().setVisibility(View.VISIBLE);
        // Left-to-right matches the "b2t" value written above, so the right-hand preview view is
        // hidden.
        mPanoramaModeUI.setIsLeft2Right(true);
		mPanoramaModeUI.getPreviewImageViewRight().setVisibility(View.GONE);		
        // Because the UI status is FULLCAMERA here, setOrientation also shows the default hint.
        setOrientation(mController.getOrientation());
		mHandler.sendEmptyMessageDelayed(FIRST_SHOW_HINT, 40);	
        mModeController.getCameraDevice().setPreviewCallback(mPanoPreviewCallback);
    }

    /**
     * Stops a running capture, passes through FINISHED to PRE_CAPTURE, removes the layout and
     * clears the current mode. Unless PhotoController reports camera state 3 it also leaves
     * panorama in the driver, restores the picture ratio, detaches the callback, runs the base
     * exit and restores the flash when the picture was finished; with state 3 mIsExiting stays
     * true.
     */
    @Override
    protected void exit() {
        Log.w(TAG, "exit");
        mIsExiting = true;
        // Removed first so a queued flash-off cannot run after the saved flash is restored below.
        mHandler.removeMessages(SET_FLASH_STATE);
        if (mModeStatus == ModeStatus.CAPTUREING) {
            stopContinuousCapture();
            onModeStatusChanged(ModeStatus.FINISHED);
            onModeStatusChanged(ModeStatus.PRE_CAPTURE);
        } else {
            onModeStatusChanged(ModeStatus.FINISHED);
            onModeStatusChanged(ModeStatus.PRE_CAPTURE);
        }
        ShowHintByStatus(-1);
        if (mPanoramaModeUI != null) {
            removeModeRootView(mPanoramaModeUI.get2DView());
        }
		ModeManager.getInstance().clearCurrentMode();
        mPanoramaModeUI = null;
		
		mModeController.setFaceIndicatorVisiable(true);
		
        PhotoController pc = (PhotoController) mModeController;
        if (pc.getCameraState() != 3) {
            updateEnviorment(false);
			if(mModeController != null){
				ParametersSync param = mModeController.getParametersInCache();
				mModeController.setParametersToCameraDevices(param);
                ((CameraSettingController) mModeController)
                .putParameterToSharedPreference(
                        "pro_camera_setting_picture_ratio_key",
                        mSavePictureRatio);
                if(mModeController.getCameraDevice() != null){
                    mModeController.getCameraDevice().setPreviewCallback(null);
                }
			}
			super.exit();
			if(mIsTakePictureFinish){
		         mModeController.getSCGCameraParameters().setFlash(mFlashStatusSave);
			}
            mIsExiting = false;
        }
    }

    /**
     * Sets mModeController from mController before delegating, so the cast field is filled even
     * when this runs before enter().
     */
    @Override
    public ZSDStatus getZSDStatus() {
        mModeController = (PanoramaModeController) mController;
        return super.getZSDStatus();
    }

    /**
     * Writes "enter-Panorama-mode" as "true" or "false" into the cached parameters and pushes
     * them; a NullPointerException anywhere in the chain is caught and logged, so callers carry
     * on.
     */
    private void updateEnviorment(boolean enter) {
        try {
            Log.w(TAG, "enter into updateEnviorment and enter is " + enter);
            if (mModeController != null) {
                ParametersSync paramCache = mModeController.getParametersInCache();
                if (paramCache != null) {
                    if (enter) {
                        paramCache.set("enter-Panorama-mode", "true");
                    } else {
                        paramCache.set("enter-Panorama-mode", "false");
                    }
                    mModeController.setParametersToCameraDevices(paramCache);
                }
            }
        } catch (NullPointerException e) {
            Log.w(TAG, "get exception here and e here is " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Turns driver capture on by setting "Panorama-mode" to "true"; nothing is sent when the cache
     * is null.
     */
    private void enableContinuousCapture() {
		Log.v(TAG,"enableContinuousCapture");
        ParametersSync paramCache = mModeController.getParametersInCache();
        if (paramCache != null) {
            paramCache.set("Panorama-mode", "true");
            mModeController.setParametersToCameraDevices(paramCache);
        }
    }

    /**
     * Counterpart of enableContinuousCapture with "false"; used by the shutter, exit and stop
     * paths.
     */
    private void stopContinuousCapture() {
        Log.w(TAG, "stopContinuousCapture");
        ParametersSync paramCache = mModeController.getParametersInCache();
        if (paramCache != null) {
            paramCache.set("Panorama-mode", "false");
            mModeController.setParametersToCameraDevices(paramCache);
        }
    }

    /**
     * Steps exposure compensation by one and pushes the cache: with a current value of 2, darker
     * sets 1 and otherwise 3. Synchronized on this, so two calls through this method cannot start
     * from the same value.
     */
    private void setExposure(boolean darker) {
        synchronized (this) {
            int exValue = mController.getParametersInCache().getExposureCompensation();
            Log.d(TAG, "before: " + exValue);
            if (darker) {
                mController.getParametersInCache().setExposureCompensation(exValue - 1);
            } else {
                mController.getParametersInCache().setExposureCompensation(exValue + 1);
            }
            mController.setParametersToCameraDevices(
                    mController.getParametersInCache());
            Log.d(TAG, "after : " + mController.getParametersInCache().getExposureCompensation());
        }
    }
    
    /**
     * With width and height zero, onArcPanoramaPictureTaken skips painting until the engine
     * reports fresh geometry for the next capture.
     */
    private void initialValues()
    {
        mThumbnailYUVWidth = 0;
        mThumbnailYUVHeight = 0;
        mThumbnailYUVLeft = 0;
        mThumbnailYUVTop = 0;
        mPictureWidth = 0;
        mPictureHeight = 0;
    }

    /**
     * Refetched from the controller in enter(), onResume() and onExpectedDirectionChanged() before
     * each direction write.
     */
    private ParametersSync mParameters;
    /**
     * Runs on the camera callback thread and only posts the frame to mHandler, tagged with the
     * needStop value last seen by onArcPanoramaPictureTaken, so every view change happens in
     * handleMessage.
     */
    private Camera.PreviewCallback mPanoPreviewCallback = new Camera.PreviewCallback() {

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
		   Log.v(TAG,"enter into PreviewCallBack inPanoramMode and needStopForPreviewCallBack here is " + needStopForPreviewCallBack);
           Message message = Message.obtain();
           message.what = NEW_RGB_DATA_IN;
           message.obj = data;
           message.arg1 = (needStopForPreviewCallBack?1:0);
           if(mHandler != null){
               mHandler.sendMessage(message);
           }
		}  	
	};

	/**
	 * 160x90 RGB_565 bitmap reused for every preview frame; FINISHED drops the reference.
	 */
	Bitmap getFromRgb = null;
    private ImageView mPreviewThumb;

	/**
	 * Live preview view in the camera root view, created lazily by PRE_CAPTURE or
	 * handleSmallRGBData and removed on FINISHED or on the final image.
	 */
	private ImageView previewImage = null;
	/**
	 * Copies a frame into getFromRgb and shows it in previewImage, returning false only for null
	 * data. The buffer holds all but the last byte, and copyPixelsFromBuffer needs at least
	 * 160*90*2 = 28800 bytes for the RGB_565 bitmap.
	 */
	private boolean handleSmallRGBData(byte[] data,boolean needStop) {

		if(data  != null){
            Log.v(TAG,"the size of rawData in rawPictureTaken before" + data.length);
		    Log.v(TAG,"the size of rawData in rawPictureTaken before" + data.length);
	        ByteBuffer buf = ByteBuffer.wrap(subBytes(data, 0, data.length - 1));
	        if(getFromRgb ==null){
	    		 getFromRgb  = Bitmap.createBitmap(160 , 90 , Bitmap.Config.RGB_565);    	
	        }
	        getFromRgb.copyPixelsFromBuffer(buf);
	        if(getFromRgb != null){
	        	Log.v(TAG,"bm here is not null");
				if(mPanoramaModeUI != null){	
				    // First frame without a view: adds a 256x128 view on the edge for the
				    // direction, rotated 90 degrees and shifted 60 px left.
				    if(previewImage ==null){
				    	previewImage = new ImageView(mContext);
				    	RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
										256,
										128);   

				        param.addRule(RelativeLayout.CENTER_VERTICAL);
						if(mIsLeft2Right){
					        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);			
						}
						else{
							param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						}
				        mModeController.getCameraRootView().addView(previewImage, param);
					    previewImage.setRotation(90);	
				        previewImage.setTranslationX(-60);
					}
                    else{
                        Log.v(TAG, "mThumbnailYUVHeight here is " + mThumbnailYUVHeight
                                + " mThumbnailYUVWidth here is " + mThumbnailYUVWidth);
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                                256,
                                128);
                        // The bar counts as visible only after UPDATE_THUMB_UI has created
                        // mPreviewThumb and while it is not hidden.
                        boolean isBarVisible = (mPreviewThumb!= null && mPreviewThumb.getVisibility() == View.VISIBLE);
                        // while capturing, move the live preview along the growing thumbnail bar
                        if (!needStop && mModeStatus != ModeStatus.PRE_CAPTURE&& isBarVisible  && mThumbnailYUVHeight <= 60) {
                            // Left-to-right with left 20, top 60 and height 40: X = 1080 - (60*7/6
                            // + 40 + 160) = 1080 - 270 = 810, and Y = 20 - 512/80 = 20 - 6 = 14,
                            // because integer division truncates 6.4.
                            if (mIsLeft2Right) {
                                int xx = mThumbnailYUVLeft - (512/80);
                                int countTemp = 1080 - (mThumbnailYUVTop * 7 / 6 + mThumbnailYUVHeight + 160);
                                Log.v("test_info","x here is " +countTemp + " y here is "+xx);
                                previewImage.setTranslationX(countTemp);
                                previewImage.setTranslationY(xx);		    		}
                            else{
                                // Right-to-left with top 300: x = 350 - 150 = 200, applied as
                                // -200; Y uses the same left-minus-6 offset.
                                int x = mThumbnailYUVTop * 7 / 6 - 150;
                                int y = mThumbnailYUVLeft -  (512/80);
                                previewImage.setTranslationX(-x);
                                previewImage.setTranslationY(y);		    		    
                            }
                        } else {
                            // Otherwise the preview is docked on its edge and shifted 60 px toward
                            // it; the new layout params are applied only on this path.
                            param.addRule(RelativeLayout.CENTER_VERTICAL);
                            if (mIsLeft2Right) {
                                param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                previewImage.setTranslationX(-60);
                            } else {
                                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                previewImage.setTranslationX(60);
                            }
                            previewImage.setLayoutParams(param);
                            previewImage.setVisibility(View.VISIBLE);
                        }
                    }
                    if (getFromRgb != null && !getFromRgb.isRecycled()) {
                        previewImage.setImageBitmap(getFromRgb);
                    }
                }
	        }
	        else{
	            Log.v(TAG,"bm here is null");
	            return false;    
	        }

		}
		else{
	        Log.v(TAG,"jpegData here is null");
			return false;
		}
        return true;
	}

    /**
     * Posts strip data to mHandler as NEW_THUMB_DATA_IN with needStop in arg1, and always returns
     * true.
     */
    public boolean onArcPanoramaPictureTakenNew(byte[] data, Camera camera, boolean needStop) {
        Message message = Message.obtain();
        message.what = NEW_THUMB_DATA_IN;
        message.obj = data;
        message.arg1 = (needStop?1:0);
        if(mHandler != null){
            mHandler.sendMessage(message);
        }
        return true;
    }

    /**
     * Scratch pixels for one strip; the conversion fills at most 200000 ints, so longer data is
     * cut off.
     */
    private int[] ThumbPixels = new int[200000];
    /**
     * 300x925 ARGB_8888 canvas that strips are painted into at their reported offsets; created by
     * the first strip and recycled on FINISHED.
     */
    private Bitmap mThumbNailBmp = null;
    /**
     * Last needStop from onArcPanoramaPictureTaken, copied into each preview-frame message.
     */
    private boolean needStopForPreviewCallBack = false;

	/**
	 * With needStop and data, the data minus its last byte is saved through modeMediaSave and the
	 * bar, listed views and preview are removed. Otherwise, once geometry is known and no stop is
	 * pending, the strip updates the layout preview, is painted into mThumbNailBmp, and a UI
	 * refresh is posted. Always returns true.
	 */
	public boolean onArcPanoramaPictureTaken(byte[] data, Camera camera, boolean needStop) {
	    Log.v(TAG,"enter into onArcPanoramaPictureTaken and mWaitStop here is " + mWaitStop);
		needStopForPreviewCallBack = needStop;
		if (data !=  null && needStop) {
			Log.v(TAG,"jpegData has no next");
	        byte []src = data;
	        byte []jpegData = subBytes(src, 0, src.length - 1);
	        Log.v(TAG,"the length of src is " + src.length + " the leghth of jpegData is " + jpegData.length);
            MediaSavePara media = new MediaSavePara();
            media.data = jpegData;
			if (mModeController != null) {
            Log.v(TAG,"before modeMeidaSave");
				mModeController.modeMediaSave(media);
			}
            mPanoramaModeUI.getThumbNailView().setVisibility(View.GONE);
            Log.v(TAG,"before remove it");
			if(mPreviewThumb != null){
				mPreviewThumb.setVisibility(View.GONE);
                if (mModeController != null) {
                    mModeController.getCameraRootView().removeView(mPreviewThumb);
				}
                releaseSomeResourceForPanorama();
			}
            if(previewImage !=null){
                previewImage.setVisibility(View.GONE);
                if (mModeController != null) {
                    mModeController.getCameraRootView().removeView(previewImage);
                }
                previewImage = null;
            }
        }
        else if(data!= null && !needStop && mThumbnailYUVWidth > 0 && mThumbnailYUVHeight > 0) {	
            Log.v("test_issue","jpegData has next and mWaitStop " + mWaitStop);
            if(!mWaitStop && mThumbnailYUVHeight <= 60){ 
                mPanoramaModeUI.upDatePreview(data, mThumbnailYUVWidth, mThumbnailYUVHeight,
						mThumbnailYUVLeft, mThumbnailYUVTop);
                byte[] src = data;
                byte[] jpegData = subBytes(src, 0, src.length - 1);		

                Log.v("convert_issue","jpegData here is not null lalala");
				if(mThumbNailBmp == null){
					mThumbNailBmp =  Bitmap.createBitmap(300 , 925 , Bitmap.Config.ARGB_8888);       	
				}
                // A 200x60 strip, for example, needs 12000 ints converted from 48000 bytes.
                byteArrayToIntArrayOld2(jpegData, ThumbPixels);    
                if(mThumbNailBmp!= null && !mThumbNailBmp.isRecycled()){
                    try {
                        // Paints width x height pixels at (left, top) with stride width; a
                        // rectangle outside the 300x925 bitmap makes setPixels throw, which is
                        // caught and ends the call without posting a refresh.
                        mThumbNailBmp.setPixels(ThumbPixels,0, mThumbnailYUVWidth, mThumbnailYUVLeft, mThumbnailYUVTop, mThumbnailYUVWidth, mThumbnailYUVHeight);
                    } catch (Exception e) {
                        Log.v(TAG, "get exception here");
                        e.printStackTrace();
                        return true;
                    }
                }
				Message message = Message.obtain();
				message.what = UPDATE_THUMB_UI;
                message.obj = jpegData;
				if(mHandler != null){
					mHandler.sendMessage(message);
				}
            }
        }
        return true;
	}

    // packs every 4 bytes into one int: the first three bytes as the low 24 bits, the fourth as the top byte
    public static int byteArrayToIntArrayOld2(byte[] b, int[] out) {
        Log.v("check_convert_issue","byte len = " + b.length/4 + " int len = " + out.length);
        // Ints past out.length are dropped; a trailing group shorter than 4 bytes throws
        // ArrayIndexOutOfBoundsException, which is logged and, being the last group, ends the
        // loop. Always returns 0.
        for(int k = 0;k < b.length ;k += 4){
           int ff = 0xFF;
           int result = 0;
           int offset = 0;
           try {
               for (int i = 0; i < 3; i++) {
                   result <<= 8;
                   offset = b[k + i] & ff;
                   result |= offset;
               }
               // Bytes 0x11, 0x22, 0x33, 0x44 give 0x00112233 from the inner loop and 0x44112233
               // once the fourth byte is placed on top.
               result |= (b[k + 3] & ff) << 24;
               if(k/4 < out.length){
                   out[k/4] = result;
               }
           } catch (ArrayIndexOutOfBoundsException e) {
               Log.v("check_convert_issue","j here is "+k + " int len = " + out.length + " byte len =" + b.length );
               e.printStackTrace();
           }
       }
       return 0;
   }

    /**
     * Returns a new array of count bytes from src starting at begin; callers pass length - 1,
     * dropping the final byte.
     */
    private byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        for (int i = begin; i < begin + count; i++)
            bs[i - begin] = src[i];
        return bs;
    }

    /**
     * Decodes one engine notification by ExFeature.getMsgType and always returns false. Type 1
     * carries warnings and completion, 3 the input rotation, 4 thumbnail geometry and moving
     * direction, 5 the picture size; other types are ignored.
     */
    public boolean OnPanoramaErrorNotify(int error) {
        int nTmp = -1;
        switch (ExFeature.getMsgType(error)) {
            case 1: {
                switch (error) {
                    // The case logged as NOTIFY_WHOLE_AREA_COMPLETE blocks further strips, plays
                    // the click sound and ends the capture back to PRE_CAPTURE.
                    case -1895825392: {
                        Log.v(TAG,"msg:NOTIFY_WHOLE_AREA_COMPLETE mWaitStop set true");
                        mWaitStop = true;
                        mModeController.playCameraClickSound();
                        handleStopPanoramaMessage();
                        if (mPanoramaModeUI != null) {
                            mPanoramaModeUI.animQuick(false);
                        }
                        break;
                    }
                    // The case logged as a wrong direction ends the capture, shows the direction
                    // error hint and blocks further strips.
                    case -1895825393: {
                        Log.v(TAG,"msg:NOTIFY_WARNING_WRONG_DIRECTION mWaitStop set true");
						handleStopPanoramaMessage();
                        ShowHintByStatus(error);
                        mWaitStop = true;
                        mPanoramaFinish = true;
                        break;
                    }
                    // This case and the next two only show a hint; this one also calls
                    // animQuick(true).
                    case -1895825397: {
                        if (mPanoramaModeUI != null) {
                            mPanoramaModeUI.animQuick(true);
                        }
                        ShowHintByStatus(error);
                        break;
                    }
                    case -1895825396: {
                    	ShowHintByStatus(error);
                        break;
                    }
                    case -1895825394: {
                        Log.v(TAG,"here get message warning slope"); 
                        ShowHintByStatus(error);
                        break;
                    }

                    default: {
                        // Other type-1 codes above -1895825402 appear as a short toast with the
                        // raw code; lower ones are ignored.
                        if (error > -1895825402) {
                            Toast.makeText(mContext, 
                                    "Base warning " + error , Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                }
                break;
            }
            case 3: {
                nTmp = ExFeature.getPanoramaRotation(error);
                if (nTmp > -1) {
                    Log.w(TAG, "msg: getPanoramaRotation: " + nTmp);
                    mPanoramaInputRotated = nTmp;
                }
                break;
            }
            // Each decoder returns a value above -1 only when the code carries its field, so the
            // chain takes the first match; only YUV width, YUV height and the plus-X and plus-Y
            // offsets are stored, while the others are only logged.
            case 4: {
                nTmp = ExFeature.getThumbnailWidth(error);
                if (nTmp > -1) {
                    Log.v(TAG, "msg: mThumbnailWidth: " + nTmp);
                } else {
                    nTmp = ExFeature.getThumbnailHeight(error);
                    if (nTmp > -1) {
                        Log.v(TAG, "msg: mThumbnailHeight: " + nTmp);
                    } else {
                        nTmp = ExFeature.getThumbnailYuvWidth(error);
                        if (nTmp > -1) {
                            Log.v(TAG, "msg: mThumbnailYuvWidth: " + nTmp);
                            mThumbnailYUVWidth = nTmp;
                        } else {
                            nTmp = ExFeature.getThumbnailYuvHeight(error);
                            if (nTmp > -1) {
                                Log.v(TAG, "msg: mThumbnailYuvHeight: " + nTmp);
                                mThumbnailYUVHeight = nTmp;
                            } else {
                                nTmp = ExFeature.getThumbnailOffsetMinusX(error);
                                if (nTmp > -1) {
                                    Log.v(TAG, "msg: mThumbnailOffsetX: " + (0 - nTmp));
                                } else {
                                    nTmp = ExFeature.getThumbnailOffsetPlusX(error);
                                    if (nTmp > -1) {
                                        Log.v(TAG, "msg: mThumbnailOffsetX: " + nTmp);
                                        mThumbnailYUVLeft = nTmp;
                                    } else {
                                        nTmp = ExFeature.getThumbnailOffsetMinusY(error);
                                        if (nTmp > -1) {
                                            Log.w(TAG, "msg: mThumbnailOffsetY: aaa" + (0 - nTmp));
                                        } else {
                                            nTmp = ExFeature.getThumbnailOffsetPlusY(error);
                                            if (nTmp > -1) {
                                                Log.w(TAG, "msg: mThumbnailOffsetY: bbb" + nTmp);
                                                mThumbnailYUVTop = nTmp;
                                            } else {
                                                nTmp = ExFeature.getMovingDirection(error);
                                                // Uses >= -1 so DIRECTION_UNKNOW is stored too. With
                                                // rotation 1, left-to-right expects 0 and
                                                // right-to-left 1; with rotation 0 they expect 3 and
                                                // 2. Rotation 0, left-to-right, reported 2 is wrong,
                                                // so mWaitStop and mPanoramaFinish are set.
                                                if (nTmp >= -1) {
                                                    Log.w(TAG, "msg: MovingDirection: " + nTmp);
                                                    mMovingDirection = nTmp;
                                                    if(mPanoramaInputRotated == 1){
                                                        if (mMovingDirection != DIRECTION_UNKNOW
                                                                && mMovingDirection != (mIsLeft2Right ?  DIRECTION_LEFT2RIGHT : DIRECTION_RIGHT2LEFT)) {
                                                            Log.w(TAG, "Wrong Direction mWaitStop set true");
                                                            mWaitStop = true;
                                                            mPanoramaFinish = true;
                                                        }
                                                    }
                                                    else if(mPanoramaInputRotated == 0){
                                                        if (mMovingDirection != DIRECTION_UNKNOW
                                                                && mMovingDirection != (mIsLeft2Right ? DIRECTION_BOTTOM2TOP : DIRECTION_TOP2BOTTOM)) {
                                                            Log.w(TAG, "Wrong Direction mWaitStop set true");
                                                            mWaitStop = true;
                                                            mPanoramaFinish = true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 5: {
                nTmp = ExFeature.getPictureWidth(error);
                if (nTmp > -1) {
                    mPictureWidth = nTmp;
                    Log.w(TAG, "LeFeature msg: getPictureWidth: " + nTmp);
                } else {
                    // A picture-height report also marks the panorama finished.
                    nTmp = ExFeature.getPictureHeight(error);
                    if (nTmp > -1) {
                        mPictureHeight = nTmp;
						mPanoramaFinish = true;
                        Log.w(TAG, "LeFeature msg: getPictureHeight: " + nTmp);
                    }
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Maps a status to a hint string and shows it, doing nothing while the UI is absent; -1 and
     * any unlisted code clear the hint. A shown non-default hint cancels a queued default hint and
     * clears after 500 ms; showing the default after a different status queues another default in
     * 40 ms, which finds mError at 0 and stops there.
     */
    private void ShowHintByStatus(int status) {
        if (mPanoramaModeUI != null) {
            String toShow = null;
            switch (status) {
                case -1895825393:
                    toShow = getContext().getString(R.string.camera_panorama_capture_error_wrong_direction);
                    break;
                case -1895825397:
                    toShow = getContext().getString(R.string.camera_panorama_capture_warn_too_fast);
                    break;
                case -1895825394:
                    toShow = getContext().getString(R.string.camera_panorama_capture_warn_move_slope);
                    break;
                case -1895825396:
                    toShow = getContext().getString(R.string.camera_panorama_capture_warn_shake_too_big);
                    break;
                case 1:
                    toShow = getContext().getString(R.string.camera_panorama_capture_same_frame_longtime);
                    break;
                case -1:
                    toShow = null;
                    break;
                case 0:
                    toShow = getContext().getString(R.string.camera_panorama_capture_hint);
                    break;
            }
            mPanoramaModeUI.showHint(toShow);
            if(toShow != null) {
                mHandler.removeMessages(HINT_TIMEOUT);
                if(status != 0) {
                    mHandler.removeMessages(FIRST_SHOW_HINT);
                    mHandler.sendEmptyMessageDelayed(HINT_TIMEOUT, 500);
                } else if(mError != 0) {
                    mHandler.sendEmptyMessageDelayed(FIRST_SHOW_HINT, 40);
                }
            }
            mError = status;
        }
    }

    /**
     * Carries out every UI step of the mode; the no-argument constructor binds it to the Looper of
     * the thread that constructs this object.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HINT_TIMEOUT:
                    ShowHintByStatus(-1);
                    break;

                case FIRST_SHOW_HINT:
                    ShowHintByStatus(0);
                    break;

                case NEW_RGB_DATA_IN:
                    byte[] bitmapSmall = (byte[]) msg.obj;
                    boolean needStop = msg.arg1 == 1;
                    handleSmallRGBData(bitmapSmall, needStop);
                    break;
                    
                case NEW_THUMB_DATA_IN:
                    byte[] bitmapThumb = (byte[]) msg.obj;
                    boolean need = msg.arg1 == 1;
                    break;
                    
                // The bar view is built on first use at 300x1080, left-aligned with a 360 px
                // margin for left-to-right and 450 px otherwise; these params apply only at
                // creation. Each refresh sets the bitmap again, stretched with FIT_XY, rotated 90
                // and shifted 20 px sideways by direction and 30 px down.
                case UPDATE_THUMB_UI:
                    if(mThumbNailBmp != null){
                        int heightTem = mThumbNailBmp.getHeight();
                        int widthTem = mThumbNailBmp.getWidth();
                        Log.v("convert_issue","height here is " + heightTem + " width here is " + widthTem);
                        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
                                                                        300,
                                                                        1080);
                        if(mIsLeft2Right){
                            param2.addRule(RelativeLayout.CENTER_VERTICAL);
                            param2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            param2.leftMargin = 360;
                        }
                        else{
                            param2.addRule(RelativeLayout.CENTER_VERTICAL);
                            param2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            param2.leftMargin = 450;
                        }
                        Log.v("convert_issue", "right margin here is " + param2.rightMargin + " top margin here is " + param2.topMargin);
                        if(mPreviewThumb == null) {
                            mPreviewThumb = new ImageView(mContext);
                            mPreviewThumb.setVisibility(View.VISIBLE);
                            mModeController.getCameraRootView().addView(mPreviewThumb, param2);
                        }
                        mPreviewThumb.setImageBitmap(mThumbNailBmp);
                        mPreviewThumb.setScaleType(ImageView.ScaleType.FIT_XY);	
                        mPreviewThumb.setRotation(90);
                        if(mIsLeft2Right){
                            mPreviewThumb.setTranslationX(-20);
                        }
                        else{
                            mPreviewThumb.setTranslationX(20);
                        }
                        mPreviewThumb.setTranslationY(30);
                    }
                    else{
                        Log.v("convert_issue","mThumbNailBmp here is null");
                    }
                    break;
                // Casts mModeController to PhotoModule, so the controller must also be one.
                case SET_FLASH_STATE:
                    // stop focusing and switch the flash off for panorama capture
                    ((PhotoModule)mModeController).cancelAutoFocus();
                    mModeController.getSCGCameraParameters().setFlash("off");
                    break;
            }
        };
    };

    /**
     * The parameter shadows the field and is copied into it first. With cached parameters present,
     * writes "b2t" or "t2b", hides the opposite preview view, tells the layout, moves previewImage
     * to the matching edge at 256x128 and pushes the parameters.
     */
    @Override
    public void onExpectedDirectionChanged(boolean mIsLeft2Right) {
        Log.v(TAG, "enter into onExpectedDirectionChanged and dir here is " + mIsLeft2Right);
        this.mIsLeft2Right = mIsLeft2Right;
		mParameters = mController.getParametersInCache();
    	if (mParameters != null) {
			if(mIsLeft2Right){
                Log.v(TAG,"before set left to right");
				mParameters.set("Panorama-mode-direction", "b2t");	
		        mPanoramaModeUI.getPreviewImageViewRight().setVisibility(View.GONE);	
		        mPanoramaModeUI.setIsLeft2Right(true);
			}
			else{
                Log.v(TAG,"before set right to left");
                mParameters.set("Panorama-mode-direction", "t2b");		
                mPanoramaModeUI.getPreviewImageView().setVisibility(View.GONE);
                mPanoramaModeUI.setIsLeft2Right(false);
			}
	        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
										256,
										128);  
	        param2.addRule(RelativeLayout.CENTER_VERTICAL);
			if(mIsLeft2Right){
				param2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			else{
				param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
            if(previewImage != null){
			    previewImage.setLayoutParams(param2);
            }
            mModeController.setParametersToCameraDevices(mParameters);
    	}
    }

    @Override
    public void onStartChangeExpectedDirection() {
    }
    
    /**
     * Turns capture off, hides the thumbnail view and bar, releases and clears the listed views
     * and hides the preview view on the side not in use, then runs FINISHED, which nulls
     * mPreviewThumb and recycles the bar bitmap, and returns to PRE_CAPTURE.
     */
    private void handleStopPanoramaMessage() {
        stopContinuousCapture();
        if(mPanoramaModeUI != null){
            mPanoramaModeUI.getThumbNailView().setVisibility(View.GONE);
        }
        if(mPreviewThumb != null){
            mPreviewThumb.setVisibility(View.GONE);
            mModeController.getCameraRootView().removeView(mPreviewThumb);
        }
        releaseSomeResourceForPanorama();
        if(mPanoramaModeUI != null) {
            if (mIsLeft2Right) {
                mPanoramaModeUI.getPreviewImageViewRight().setVisibility(View.GONE);
            } else {
                mPanoramaModeUI.getPreviewImageView().setVisibility(View.GONE);
            }
        }
        mPanoImageViewList.clear();
        onModeStatusChanged(ModeStatus.FINISHED);
        onModeStatusChanged(ModeStatus.PRE_CAPTURE);
    }

    /**
     * Hides and detaches every view in mPanoImageViewList but leaves the list intact;
     * handleStopPanoramaMessage clears it afterwards.
     */
    private void releaseSomeResourceForPanorama() {
        for(int j = 0;j < mPanoImageViewList.size();j++){
            ImageView img = mPanoImageViewList.get(j);
			Log.v(TAG,"before set gone");
            img.setVisibility(View.GONE);
            mModeController.getCameraRootView().removeView(img);
        }
    }

    private ArrayList<ImageView> mPanoImageViewList = new ArrayList<ImageView>();

    /**
     * False from capture start until the FINISHED step.
     */
    @Override
    public boolean isTakePictureFinish() {
    	return mIsTakePictureFinish;
    }

    @Override
    protected PanoramaModeArc getPanoramaModeInStance() {
        return this;
    }

}
