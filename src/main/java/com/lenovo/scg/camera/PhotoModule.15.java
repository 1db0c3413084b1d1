package com.lenovo.scg.camera;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FrontCameraFunctionUI;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIFactory.FUNC;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.function.FunctionUIPara;
import com.lenovo.scg.camera.function.ProFunctionUI;
import com.lenovo.scg.camera.mode.CaptureMode;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeFactory.MODE;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingExecuter;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;
import java.util.ArrayList;

/**
 * Camera photo module. It listens for preferences, focus, shutter, count-down, sensor, mode-entry
 * and preview-restart events. UI and mode work for it is dispatched by sub-type through
 * handleModeMsg.
 */
public class PhotoModule implements CameraModule, PhotoController,
        FocusOverlayManager.Listener,
        CameraSettingBasePreference.OnCameraPreferenceChangedListener,
        ShutterButton.OnShutterButtonListener, MediaSaveService.Listener,
        CountDownView.OnCountDownFinishedListener, SensorEventListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        ModeManager.OnEnterModeDoneListener,
        PicturePreviewSizeInfo.OnPreviewRestartedListener,
        StereoCameraMode.StereoDataPersistCallback {
    protected CameraActivity mCameraActivity;
    private boolean mPaused;
    private boolean mEnableScreenShow = true;
    /**
     * Volatile so that a camera device set on one thread is seen by the others.
     */
    private volatile CameraManager.CameraProxy mCameraDevice = null;
    private ComboSharedPreferences mComboSharedPreferences;
    PhotoUI mPhotoUI;
    
    protected FocusOverlayManager mFocusManager;
    private CaptureWayManager mCaptureWayManager = CaptureWayManager.getInstance();

    public CameraSettingController mCameraSettingController;
    public FunctionUIManager mFunctionManager = null; 
    final Handler mHandler = new MainHandler();
    public static OnModeChangeListener mOnModeChangeListener = null;
    private SettingExecuter mSettingExcuter;
    protected ModeManager mModeManager = null;

    /**
     * Dispatches by the sub-type in msg.arg1. The type of msg.obj depends on the sub-type: MODE
     * for 3 and 18, ArrayList<Integer> for 4, 5 and 15, CaptureMode for 6. Unknown sub-types are
     * ignored.
     */
    private void handleModeMsg(Message msg) {
        switch (msg.arg1) {
        case 1: // initial mode
            if (isSmartSettingEnable()) {
                mModeManager.enterMode(MODE.SMART, this);
            } else {
                mModeManager.enterMode(mModeManager.getCurrentMode(), this);
            }
            // NORMAL is entered without an extra onResume. Every other initial mode is resumed
            // here.
            if (mModeManager.getCurrentMode() != MODE.NORMAL) {
                mModeManager.onResume();
            }

            break;
        case 3: { // show the mode status bar
            MODE mode = (MODE) msg.obj;
            if (mFunctionManager.getCurFunctionType() != FUNC.FRONT_CAMERA) {
                if (mFunctionManager.getCurFunctionType() == FUNC.PFUNC) {
                    mPhotoUI.showModeOrReturnButton();
                }
                mPhotoUI.loadModeStatusBar(mode);
            }
            View thumbnailView = mPhotoUI.getThumbnailButton();
            if (thumbnailView != null) {
                thumbnailView.setVisibility(View.VISIBLE);
            }
            loadTakePictureImage(mode);

            break;
        }
        case 4: { // clear screen
            ArrayList<Integer> list = (ArrayList<Integer>) msg.obj;
            int ids[] = null;
            // A null list leaves ids null, and null is passed on as-is to every clear or display
            // call.
            if (list != null) {
                int size = list.size();
                ids = new int[size];
                for (int i = 0; i < size; i++) {
                    ids[i] = list.get(i);
                }
            }
            // 1. ui
            getPhotoUI().clearScreen(ids);

            // 2. function
            mFunctionManager.clearScreen(ids);

            // 3.mode
            mModeManager.clearScreen(ids);

            // 4.capture way add for PRO function
            if (mCaptureWayManager != null
                    && FunctionUIManager.getInstance().getCurFunctionUI() instanceof ProFunctionUI) {
                mCaptureWayManager.clearScreen();
            }

            Utils.TangjrLog("clear screen end");
            break;
        }
        case 5: { // display screen
            Log.d("CAM_PhotoModule", "MSG_SUBTYPE_DISPLAY_SCREEN");

            // With screen display disabled, the composition line, water level and focus/face views
            // stay hidden too.
            if (mEnableScreenShow) {
                ArrayList<Integer> list = (ArrayList<Integer>) msg.obj;
                int ids[] = null;
                if (list != null) {
                    int size = list.size();
                    ids = new int[size];
                    for (int i = 0; i < size; i++) {
                        ids[i] = list.get(i);
                    }
                }

                displayDirect(ids);

                if (mCameraSettingController.getSettingStatusReader()
                        .readGouTuLineStatus().isShowed()) {
                    openLine();
                }

                if (mCameraSettingController.getSettingStatusReader()
                        .isWaterLevelShowed()) {
                    openLevel();
                }

                if (mFocusManager != null) {
                    mFocusManager.setFocusAndFaceCanVisible(true);
                }

                Utils.TangjrLog("display screen end");
            }

            break;
        }
        case 6: { // enter model
            if (mModeManager != null && mModeManager.isVideoMode()) {
                // no need to restore shutter button for video
                break;
            }

            CaptureMode mode1 = (CaptureMode) msg.obj;
            if (mode1 != null) {
                mode1.onResume();
            }

            break;
        }
        case 7: // restore shutter button
            if (mFunctionManager != null) {
                // The cast needs the running instance to be a ModeBaseController subclass, or it
                // throws ClassCastException.
                ModeBaseController controller = (ModeBaseController) this;
                controller.restoreShutterButton();
                // Only for camera id 1, the 3 s shutter image follows the camera_front_delay pref.
                // It is on only for exactly "on" (case-sensitive).
                if (CameraUtil.CameraId == 1) {
                    String delaySetting =
                            mCameraSettingController.getDefaultPreferences()
                                    .getString("camera_front_delay",
                                            mCameraActivity.getString(R.string.camera_front_delay_default));
                    mCaptureWayManager.setShutter3sImage("on".equals(delaySetting));
                }
            }
            break;
        case 8: { // enter the default mode, then show the shutter button
            if (mFunctionManager.getCurFunctionType() == FUNC.AUTO) {
                // The cast needs the running instance to be a PhotoModuleSuperEx. The pref read
                // falls back to the string resource, so smartSetting is not null when the key is
                // absent.
                String smartSetting = ((PhotoModuleSuperEx) this).getDefaultPreferences()
                        .getString("camera_setting_smart_auto_key",
                                mCameraActivity.getString(R.string.camera_setting_auto_smart_default));
                if (CameraUtil.mIsSupportSmart && smartSetting.equalsIgnoreCase("on")) {
                    mModeManager.enterMode(MODE.SMART, this);
                } else {
                    mModeManager.enterMode(MODE.NORMAL, this);
                }
            } else if (mFunctionManager.getCurFunctionType() == FUNC.SFUNC) {
                mModeManager.enterMode(MODE.NORMAL, this);
            }
            // arg1 9 is the show-shutter-button sub-type below. It is posted 10 ms later, after
            // the default mode has been entered.
            Message msg2 = getModeHandler().obtainMessage(1, 9, 0, Integer.valueOf(0));
            getModeHandler().sendMessageDelayed(msg2, 10);
            break;
        }
        case 9: { // show shutter button
            View shutterButton = mCameraActivity.getShutterButton();
            CameraUtil.fadeIn(shutterButton);
            Utils.TangjrLog("show shutter button end");

            break;
        }
        case 11: // fullscreen start
            Utils.TangjrLog("fullscreen start");

            // Only SMART is resumed on fullscreen start and paused on stop. SFUNC has no work in
            // either case.
            if (mFunctionManager.getCurFunctionType() == FUNC.AUTO) {
                if (mModeManager.getCurrentMode() == MODE.SMART) {
                    mModeManager.resume();
                }
            } else if (mFunctionManager.getCurFunctionType() == FUNC.SFUNC) {

            } else if (mFunctionManager.getCurFunctionType() == FUNC.FRONT_CAMERA) {
                // The cast assumes the current function UI is a FrontCameraFunctionUI whenever the
                // function type is FRONT_CAMERA.
                FrontCameraFunctionUI frontFunction =
                        (FrontCameraFunctionUI) mFunctionManager
                                .getCurFunctionUI();
                String beautySelect =
                        mCameraSettingController.getDefaultPreferences()
                                .getString(
                                        "camera_front_beauty",
                                        getPhotoUI()
                                                .getCameraActivity()
                                                .getString(
                                                        R.string.camera_front_beauty_default));
                // Beauty is enabled for any pref value except exactly "off".
                if (beautySelect.equals("off")) {
                    frontFunction.enableBeauty(false);
                } else {
                    frontFunction.enableBeauty(true);
                }

            }

            showThumbnailIfNeed();

            // Capture ways are allowed while preview is shown and blocked again on fullscreen
            // stop.
            mCaptureWayManager.setAllowWayCapture(true, false);
            if (mFocusManager != null) {
                mFocusManager.onPreviewShow();
            }

            break;
        case 12: // fullscreen stop
            Utils.TangjrLog("fullscreen stop");
            if (mFunctionManager.getCurFunctionType() == FUNC.AUTO) {
                if (mModeManager.getCurrentMode() == MODE.SMART) {
                    mModeManager.pause();
                }
            } else if (mFunctionManager.getCurFunctionType() == FUNC.SFUNC) {

            } else if (mFunctionManager.getCurFunctionType() == FUNC.FRONT_CAMERA) {
                FrontCameraFunctionUI frontFunction =
                        (FrontCameraFunctionUI) mFunctionManager
                                .getCurFunctionUI();
                mCameraSettingController.getDefaultPreferences()
                        .getString(
                                "camera_front_beauty",
                                getPhotoUI()
                                        .getCameraActivity()
                                        .getString(
                                                R.string.camera_front_beauty_default));
                // Beauty is always disabled on stop whatever the pref says. Fullscreen start
                // re-reads the pref to restore it.
                frontFunction.enableBeauty(false);
            }

            mCaptureWayManager.setAllowWayCapture(false, true);
            if (mFocusManager != null) {
                mFocusManager.onPreviewHide();
            }

            break;
        case 14: // restart preview
            restartPreview();
            break;
        // Same steps as sub-type 4, except the UI clears without animation.
        case 15: { // clear screen without animation
            ArrayList<Integer> list = (ArrayList<Integer>) msg.obj;
            int ids[] = null;
            if (list != null) {
                int size = list.size();
                ids = new int[size];
                for (int i = 0; i < size; i++) {
                    ids[i] = list.get(i);
                }
            }
            // 1. ui
            getPhotoUI().clearScreenWithoutAnim(ids);

            // 2. function
            mFunctionManager.clearScreen(ids);

            // 3.mode
            mModeManager.clearScreen(ids);

            // 4.capture way add for PRO function
            if (mCaptureWayManager != null
                    && FunctionUIManager.getInstance().getCurFunctionUI() instanceof ProFunctionUI) {
                mCaptureWayManager.clearScreen();
            }

            Utils.TangjrLog("clear screen end  WHITHOUT_ANIM");
            break;
        }
        case 16: // setup preview for continuous shoot
            setupPreviewForContinuousShoot();
            break;
        case 17: // stop preview
            stopPreview();
            break;
        case 18: // update capture and preview size
            mModeManager.updateCaptureAndPreviewSize((MODE) msg.obj);
            break;
        case 19: // enable shutter button
            mCameraActivity.getShutterButton().setEnabled(true);
            break;
        case 21: // get thumbnail a second time
            Utils.TangjrLog("will call getLastThumbnailUncached second time");
            getLastThumbnailUncached();
            break;
        case 23: // finish
            mCameraActivity.finish();
            Utils.TangjrLog("finish camera end");
            break;
        default:
            break;
        }
    }

    /**
     * The last thumbnail is reloaded only when the thumbnail view exists.
     */
    private void showThumbnailIfNeed() {
        RotateImageView thumbnail = mPhotoUI.getThumbnailButton();
        if (thumbnail != null) {
            getLastThumbnailUncached();
        }
    }

    /**
     * The front camera function shows no PhotoUI screen. The function and capture-way layers are
     * always shown.
     */
    private void displayDirect(final int[] ids) {
        Log.d("CAM_PhotoModule", "displayScreenDirect");
        if (mFunctionManager != null
                && mFunctionManager.getCurFunctionType() != FUNC.FRONT_CAMERA) {
            getPhotoUI().displayScreen(ids);
        }
        if (mFunctionManager != null) {
            mFunctionManager.showScreen(ids);
        }
        if (mCaptureWayManager != null) {
            mCaptureWayManager.displayScreen();
        }

    }

    /**
     * Same as displayDirect, but mPhotoUI may be null at this point. SFUNC uses its on-pause
     * variant.
     */
    private void displayDirectWhenOnPause(final int[] ids) {
        Log.d("CAM_PhotoModule", "displayScreenDirectWhenOnPause");
        if (mFunctionManager != null
                && mFunctionManager.getCurFunctionType() != FUNC.FRONT_CAMERA
                && mPhotoUI != null) {
            mPhotoUI.displayScreen(ids);
        }

        if (mFunctionManager != null) {
            if (mFunctionManager.getCurFunctionType() != FUNC.SFUNC) {
                mFunctionManager.showScreen(ids);
            } else {
                mFunctionManager.showScreenOnPause(ids);
            }
        }

        if (mCaptureWayManager != null) {
            mCaptureWayManager.displayScreen();
        }
    }

    /**
     * Image and video capture intents override the PS key function type. A SMART or NORMAL mode is
     * entered only for SFUNC and PFUNC.
     */
    private void switch2RightMode() {
        // Create function ui.

        FunctionUIPara uiPara = new FunctionUIPara();
        uiPara.module = this;

        FUNC funcType = mFunctionManager.getPSKeyStatus();
        if (isImageCaptureIntent()) {
            funcType = FUNC.IMAGE_CAPTURE_INTENT;
        } else if (isVideoCaptureIntent()) {
            funcType = FUNC.VIDEO_CAPTURE_INTENT;
        }

        Utils.TangjrLog("switch2RightMode: func type = " + funcType);

        mFunctionManager.switch2Function(funcType, uiPara);

        if (funcType == FUNC.SFUNC) {
            String smartSetting = "off";
            boolean bOn = false;
            // Without a shortcut view, smart counts as off.
            if (mPhotoUI.getShortcutView() != null) {
                bOn =
                        mPhotoUI.getShortcutView()
                                .isSmartOpen();
            }
            if (bOn) {
                smartSetting = "on";
            } else {
                smartSetting = "off";
            }
            Utils.TangjrLogEx("switch2RightMode: smart setting = %s, mIsSupportSmart = %s", smartSetting,
                    CameraUtil.mIsSupportSmart + "");
            // Smart mode also needs device support and no capture intent. Otherwise SFUNC falls
            // back to NORMAL.
            if (CameraUtil.mIsSupportSmart
                    && smartSetting.equalsIgnoreCase("on") && !isCaptureIntent()) {
                mModeManager.enterMode(MODE.SMART, this);
            } else {
                mModeManager.enterMode(MODE.NORMAL, this);
            }
        } else if (funcType == FUNC.PFUNC) {
            Utils.TangjrLog("switch2RightMode: pfunc , will enter normal mode");
            mModeManager.enterMode(MODE.NORMAL, this);
        }
    }

    public void setScaleSupported(boolean scale) {
        mPhotoUI.setScaleSupported(scale);
    }

    @Override
    public void onceAutoFocus(int x, int y) {
        mFocusManager.onSingleTapUp(x, y);
    }

    /**
     * Reads the cached parameters first and falls back to the device's. An empty mode, or one
     * equal to the current focus mode, writes nothing.
     */
    @Override
    public void setFocusModeForVideo(String focusMode) {

        ParametersSync paras = mCameraSettingController
                .getParametersInCache();

        if (paras == null) {
            paras = mCameraDevice.getParameters();
        }
        if (!TextUtils.isEmpty(focusMode)
                && (!focusMode.equals(paras.getFocusMode()))) {
            Log.d("CAM_PhotoModule", "setParameters resetFocusModeToInfinity");
            paras.setFocusMode(focusMode);

            mCameraSettingController
                    .setParametersToCameraDevices(paras);
        }
    }

    /**
     * Only fills the locks and the focus and metering areas into the given parameters. It does not
     * push them to the device.
     */
    public void updateCameraParametersWhenImageCapture(ParametersSync mParameters){
    	 setAutoExposureLockIfSupported(mParameters);
         setAutoWhiteBalanceLockIfSupported(mParameters);
         setFocusAreasIfSupported(mParameters);
         setMeteringAreasIfSupported(mParameters);
    }
    
    /**
     * The restore work is posted to mHandler. mPaused is therefore checked when the runnable runs,
     * not when the mode finished entering, and a module paused in between does nothing.
     */
    @Override
    public void onEnterModeDone(final MODE mode) {
    	mHandler.post(new Runnable(){
			@Override
			public void run() {
				if(!mPaused){
					Utils.performInvestEn("onEnterModeDone "+String.valueOf(mode));
	            	Log.v("effect_issue","enter into onEnterModeDone lalala##########");
	            	Log.d("modetrace", String.valueOf(mode)+"");
	            	
	            	reStoreSquarePicIfNeed(mode);
	            	reStoreGouTuLineIfNeed(mode);
	            	reStoreWaterLevelIfNeed(mode);
	            	reStoreHDRIfNeed(mode);
	            	reStoreWBAndISOAndExpAndShutterIfNeed(mode);
	            		// Exceptions from the three-effect restore are caught and printed. This
	            		// keeps them inside the runnable and lets performInvestEx still run.
	            		try {
							reStoreThreeEffectIfNeed(mode);
	            		} catch (Exception e) {
	            			e.printStackTrace();
	            		}
	            	if (mode == MODE.NORMAL) {
	            	}
	                Utils.performInvestEx("onEnterModeDone "+String.valueOf(mode));
				}
			}
    	});
    }
    
    /**
     * Returns without touching the device when there are no cached parameters or the HDR pref is
     * "off" (any case). NORMAL+SFUNC also returns. Every other path pushes the parameters, even
     * when no scene mode was set, e.g. a value that is neither "on" nor "off".
     */
    private void reStoreHDRIfNeed(ModeFactory.MODE mode) {
    	ParametersSync mParameters = mCameraSettingController.getParametersInCache();
    	String isHDRon = mCameraSettingController.getDefaultPreferences().getString("camera_setting_hdr_key","off");
        if (mParameters == null || isHDRon.equalsIgnoreCase("off")) {
            return;
        }
        if (mode == MODE.NORMAL) {
	        if (FunctionUIManager.getInstance().getCurFunctionType() == FUNC.SFUNC) {
	        	Log.d("camtrace", "sfunc normal, nothing to do");
	        	return;
	        } else if (FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC) {
	        	Log.d("camtrace", "pro normal hdr, set hdr, isHDRon = "+isHDRon);
				if (isHDRon.equalsIgnoreCase("on")) {
					mParameters.setSceneMode("hdr");
				} 
	        } else {
	        	Log.d("camtrace", "not s or p mode, maybe error -- hdr");
	        }
        } else {
        	Log.d("camtrace", "mode = "+mode+", set hdr == off, isHDRon = "+isHDRon);
        	// B_MEN and ART_HDR keep the scene mode they set themselves. Other non-NORMAL modes
        	// reset it to "auto".
        	if (!(mode == MODE.B_MEN) && !(mode == MODE.ART_HDR)) {
				if (isHDRon.equalsIgnoreCase("on")) {
					mParameters.setSceneMode("auto");
				} 
        	}
        }
	    mCameraSettingController.setParametersToCameraDevices(mParameters);
    }
   
    /**
     * Every update here sits between prepareChangeSetting and changeSettingFinish, so the two
     * calls must stay paired. No branch returns early.
     */
    private void reStoreWBAndISOAndExpAndShutterIfNeed(ModeFactory.MODE mode) {    	
    	mSettingExcuter.prepareChangeSetting();
    	if ((mode == MODE.NORMAL) 
    			|| (mode == MODE.SMART)) {
            if (FunctionUIManager.getInstance().getCurFunctionType() == FUNC.SFUNC) {
            	Log.d("camtrace", "under smart normal, set whiteBalance");
            	mSettingExcuter.updateWhiteBalance();
            	mSettingExcuter.updateISO();
            	String mSceneMode = mCameraSettingController
	    		.getDefaultPreferences().getString("pref_camera_scenemode_key",
	            		mCameraActivity.getString(R.string.pref_camera_scenemode_default));
            	int mCurrentExposure = SettingUtils.readExposure(mComboSharedPreferences);
    			if(mSceneMode.equals("auto")){
    				mSettingExcuter.updateExposure(mCurrentExposure);
    			} else {
    				mSettingExcuter.updateExposure(0);
    			}
    			// "-20" is the same value used as the default for the pro shutter pref.
    			mSettingExcuter.updateProShutterSpeed("-20");
            } else if (FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC) {
            	String mProWBValue = mComboSharedPreferences.getString("camera_setting_whitebalance_key_pro",mCameraActivity.getString(R.string.pref_camera_whitebalance_default));
    			Log.d("camtrace", "under pro normal, set whiteBalance = "+mProWBValue);
    			mSettingExcuter.updateWhiteBalance(mProWBValue);
    			
    			String mProISOValue = mComboSharedPreferences.getString("pref_camera_isovalue_key_pro",mCameraActivity.getString(R.string.pref_camera_isovalue_default));
    			Log.d("camtrace", "under pro normal, set iso = "+mProISOValue);
    			mSettingExcuter.updateISO(mProISOValue);
    			
    			String mProExposureValue = mComboSharedPreferences.getString("pref_camera_exposure_key_pro",mCameraActivity.getString(R.string.pref_camera_brightness_default));
    			Log.d("camtrace", "under pro normal, set exposure = "+mProExposureValue);
    			// The pro exposure pref must hold an integer string. Integer.parseInt throws
    			// NumberFormatException otherwise.
    			mSettingExcuter.updateExposure(Integer.parseInt(mProExposureValue));
    			String mProShutterValue = mComboSharedPreferences.getString("pref_camera_shutterspeed_key_pro","-20");
    			// the shutter speed is only restored while HDR is off
    			if (mComboSharedPreferences.getString("camera_setting_hdr_key", "off").equalsIgnoreCase("off")) {
        			Log.d("camtrace", "under pro normal, set shutter = "+mProShutterValue);
        			mSettingExcuter.updateProShutterSpeed(mProShutterValue);
    			}
    			
    			String mProMFValue = mComboSharedPreferences.getString("pref_camera_mf_key_pro","0");
    			Log.d("camtrace", "under pro normal, set mf = "+mProMFValue);
    			mSettingExcuter.updateProMF(mProMFValue);
            } else {
            	Log.d("camtrace", "not s or p mode, maybe error");
            }
        } else {
        	Log.d("camtrace", "mode = "+mode+", set whiteBalance and iso == auto");
        	mSettingExcuter.updateWhiteBalance("auto");
        	
        	// SUPERNIGHT keeps its own ISO, shutter speed and exposure. Only white balance is
        	// forced to auto for it.
        	if (mode != MODE.SUPERNIGHT) {    		
        		mSettingExcuter.updateISO("auto");
        		mSettingExcuter.updateProShutterSpeed("-20");
        		mSettingExcuter.updateExposure(0);
        	}
        }
        mSettingExcuter.changeSettingFinish();
    }
    
    /**
     * mOnModeChangeListener is static, so it is shared by every PhotoModule instance. The cast
     * needs this to be a PhotoModuleSuperEx.
     */
    public void onModeChange(ModeFactory.MODE mode) {
    	if(mOnModeChangeListener !=null){
    		mOnModeChangeListener.onModeChange(mode.toString(),((PhotoModuleSuperEx) this).getZSDStatus());
    	}
        View mModeBackView =
                mCameraActivity.findViewById(R.id.camera_mode_back_button_id);
        // The back button view is created on first use when the layout has none yet.
        if (mModeBackView == null) {
            initModeBackView();
        }

        FUNC funType = mFunctionManager.getCurFunctionType();
        // The mode back button shows only off the front camera and for modes other than NORMAL,
        // VIDEO and SMART. A null mode hides it.
        if ((funType != FUNC.FRONT_CAMERA) && (mode != null)
                && ((mode != MODE.NORMAL) && (mode != MODE.VIDEO) && (mode != MODE.SMART))) {
            View underModeView =
                    mCameraActivity.findViewById(R.id.camera_mode_back_button_id);

            CameraUtil.fadeIn(underModeView);
        } else {
            View underModeView =
                    mCameraActivity.findViewById(R.id.camera_mode_back_button_id);
            CameraUtil.fadeOut(underModeView);
        }
    }
}
