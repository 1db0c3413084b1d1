package com.lenovo.scg.camera;

import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.app.CameraAppImpl;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.face.FaceManager;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FunctionUIFactory.FUNC;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.function.FunctionUIPara;
import com.lenovo.scg.camera.mode.ModeFactory.MODE;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.modemanager.ModeSelectManager;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingExecuter;
import com.lenovo.scg.camera.setting.SettingStatusReader;
import com.lenovo.scg.camera.setting.parameters.SCGCameraParameters;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.setting.uicontroll.SettingUI;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.common.animation.CaptureAnimManager1;
import com.lenovo.scg.common.animation.PSSwitchAnimationView;
import com.lenovo.scg.common.ui.RotateTips;
import com.lenovo.scg.common.ui.SCGBlur;
import com.lenovo.scg.common.utils.SCGInputFilter;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;
import com.lenovo.scg.loger.SCGLog;

/**
 * Camera photo module that receives shutter, focus, storage, mode and preview callbacks. Several
 * methods cast this to PhotoModuleSuperEx or ModeBaseController, so a runtime instance must be
 * both, or those calls throw ClassCastException.
 */
public class PhotoModule implements CameraModule,
	PhotoController, FocusOverlayManager.Listener,
	CameraSettingBasePreference.OnCameraPreferenceChangedListener,
	ShutterButton.OnShutterButtonListener, MediaSaveService.Listener,
	CountDownView.OnCountDownFinishedListener, SensorEventListener,
	SharedPreferences.OnSharedPreferenceChangeListener,
	ModeManager.OnEnterModeDoneListener,
	PicturePreviewSizeInfo.OnPreviewRestartedListener,
	StereoCameraMode.StereoDataPersistCallback {

    protected FaceManager mFaceManager = null;

    private int mTouchScreenX = 0;
    private int mTouchScreenY = 0;

    // module fields
    protected CameraActivity mCameraActivity;
    public CameraSettingController mCameraSettingController;

    PhotoUI mPhotoUI;

    private boolean mPaused;

    private boolean albumTag = true;

	private boolean mIsCanChangeFunction = true;

    protected ModeManager mModeManager = null;
    public FunctionUIManager mFunctionManager = null;

    protected FocusOverlayManager mFocusManager;
    private int mCameraState = 0;

    final Handler mHandler = new MainHandler();

    private AnimManager mCaptureAnimManager;

    public boolean isHaveResatrted = false;

    /**
     * Flips the storage preference between "sd" and "exsd" when the current storage is at or below
     * 50000000 and the other one is above it. For example, css=30000000 and uss=200000000 turn
     * "sd" into "exsd" and show a tip for 4000; any value other than "sd" becomes "sd". apply()
     * writes the preference asynchronously.
     */
    private void smartStorageChange() {
        Log.d("CAM_PhotoModule", "smartStorageChange");
        long css = mCameraActivity.getStorageSpace();
        long uss = mCameraActivity.getUnusedStorageSpace();
        Log.d("CAM_PhotoModule", "css=" + css + ";uss=" + uss);

        String storage = mComboSharedPreferences.getString("camera_setting_storage_key",
                mCameraActivity.getString(R.string.camera_setting_storage_default));
        // current storage nearly full while the other one still has room: switch storage
        if (css <= 50000000L && uss > 50000000L) {
            Log.d("CAM_PhotoModule", "change storage preference");
            if (storage.equals("sd")) {
                mComboSharedPreferences.edit().putString("camera_setting_storage_key",
                        "exsd").apply();
                showTips(mCameraActivity.getResources().getString(R.string.storage_auto_phone_to_sd), 4000);
            } else {
                mComboSharedPreferences.edit().putString("camera_setting_storage_key",
                        "sd").apply();
                showTips(mCameraActivity.getResources().getString(R.string.storage_auto_sd_to_phone), 4000);
            }
        } else if (css == -1) {
            // Within this branch the fallback needs uss between 0 and 50000000 inclusive. With
            // css=-1 and uss=-1, nothing changes.
            if (uss > -1 && uss <= 50000000L) {
                // fall back to the "sd" storage value
                if (storage.equals("exsd")) {
                    mComboSharedPreferences.edit().putString("camera_setting_storage_key",
                            "sd").apply();
                }
            }
        }
    }

    @Override
    public void onStorageSpaceUpdated() {
        // The preference may change here first, so showOrHideStorageImage runs after any switch.
        smartStorageChange();

        showOrHideStorageImage();
    }

    /**
     * Stores the reference as given. null ends review mode for an image capture intent.
     */
    private void setImageIntentJpeg(byte[] jpegData) {
        Log.d("CAM_PhotoModule", "setImageIntentJpeg " + (jpegData == null ? "null" : jpegData.length));
        mJpegImageData = jpegData;
    }
    
    public void setThumbnailBtnClickable(boolean enabled) {
    	if(mPhotoUI.getThumbnailButton()!=null)
    	mPhotoUI.getThumbnailButton().setClickable(enabled);
    }
    
    public void setThumbnailBtnVisible(boolean visible) {
    	if(mPhotoUI.getThumbnailButton()!=null)
    	{
    		mPhotoUI.getThumbnailButton().setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    		if(visible)
    		{
    			mPhotoUI.getThumbnailButton().bringToFront();
    			Log.d("CAM_PhotoModule", "setThumbnailBtnVisible bringToFront");
    		}
    	}
    	else
            Log.w("CAM_PhotoModule", "setThumbnailBtnVisible with mPhotoUI.getThumbnailButton() == null");
    }

    public void showVideoRecordResult() {
        mPhotoUI.transitionToVideoIntentResultUI();
    }

    private byte[] mJpegImageData;
    
    private ModeSelectManager mModeSelectManager;
    
   private int mDisplayOrientation;
   private SettingExecuter mSettingExcuter;
   public SettingStatusReader mSettingStatusReader;
    
    private SettingUI mSettingUI;
    private View mBlurView= null;
    private View mBlurLayout=null;
    private ComboSharedPreferences mComboSharedPreferences;
    
    private boolean mIsFirstOpenCamera = false;

    private boolean mCaptureStarted = false;
    private String mInReviewVideoFileName;
    private Uri mInReviewVideoFileUri;
   
    private boolean isAutoFunction(){
    	FUNC type = mFunctionManager.getCurFunctionType();
    	if(FUNC.AUTO == type){
    		return true;
    	} else {
    		return false;
    	}
    }
    
	private RotateTips mRotateTips = null;
	
    public void setVideoIntentFileInfo(String filePath, Uri fileUri) {
        Log.d("CAM_PhotoModule", "setVideoIntentFileInfo filePath = " + filePath);
        Log.d("CAM_PhotoModule", "setVideoIntentFileInfo uri = " + (fileUri == null ? "null" : fileUri.toString()));
        mInReviewVideoFileName = filePath;
        mInReviewVideoFileUri = fileUri;
    }

    public String getVideoIntentFilePath() {
        return mInReviewVideoFileName;
    }

    public Uri getVideoIntentFileUri() {
        return mInReviewVideoFileUri;
    }

    @Override
    public boolean isInReviewMode() {
        // The image capture intent is checked first. A video intent counts as in review only when
        // a file Uri is set; the file name is not checked. Any other launch is never in review.
        return isImageCaptureIntent() ? (mJpegImageData != null) : isVideoCaptureIntent() ? (mInReviewVideoFileUri != null) : false;
    }

    /**
     * Clears all three fields so isInReviewMode returns false for both intent kinds.
     */
    private void clearReviewMode() {
        mJpegImageData = null;
        mInReviewVideoFileName = null;
        mInReviewVideoFileUri = null;
    }

    public void resumeVideoRecord() {
        mPhotoUI.transitionToVideoIntentCaptureUI();
    }

    /**
     * Returns true only when the device supports P mode, no switch is pending, and camera state is
     * neither 3 nor 4. No capture may be running, both managers must exist, and the mode selector
     * must not be visible. The current mode must be NORMAL, SMART or HDR, and type must differ
     * from the current function. A null mModeSelectManager does not block the switch.
     */
    private boolean canChangeFunction(FUNC type, boolean bShowTips){
    	if(!CameraUtil.isSupportPMode())
    	{
            return false;
    	}
    	if(!mIsCanChangeFunction)
    	{
    		Utils.TangjrLog("can not change P-S : mIsCanChangeFunction=false");
    		return false;
    	}
    	else
    	{
    		// camera states 3 and 4 block the switch, as does a running capture
    		if(mCameraState == 3
    				|| mCaptureStarted
    				|| mCameraState == 4)
    		{
        		Utils.TangjrLog("can not change P-S :SNAPSHOT_IN_PROGRESS || SWITCHING_CAMERA");
        		return false;
    		}
    		else if(mModeManager == null || mFunctionManager == null)
    		{
        		Utils.TangjrLog("can not change P-S : mModeManager == null || mFunctionManager == null");
    			return false;
    		}
    		else if(mModeSelectManager != null && mModeSelectManager.isVisible())
    		{
        		Utils.TangjrLog("can not change P-S : mModeSelectManager.isVisible ");
    			return false;
    		}
    		else
    		{
    			MODE mNow = mModeManager.getCurrentMode();
    			if((mNow == MODE.NORMAL) || (mNow == MODE.SMART) || (mNow == MODE.HDR))
    			{
    				// check if current function is need to be changed
    				if(type == mFunctionManager.getCurFunctionType())
    				{
    	        		Utils.TangjrLog("can not change P-S : current function is "+type);
                        return false;
                    }
                    return true;
                }
                else
                {
                	if(bShowTips){
                    	// This tip is created per call for 600 and is not kept in mRotateTips, so
                    	// showTips does not destroy it.
                    	RotateTips tips = new RotateTips(mCameraActivity, getCameraAppRootFrameLayout(),
                    			getOrientation(), true);
                    	tips.showTips(
        						mCameraActivity.getResources().getString(
        								R.string.can_not_change_function), 600, getOrientation());
                	}
                Utils.TangjrLog("can not change P-S : current mode is "+mNow);
                return false;
                }
            }
	    }
	}
    /**
     * Starts a P/S switch: input is locked and mIsCanChangeFunction is cleared. Further switches
     * are then rejected until changePSFunction or setIsCanChangeFunction sets the flag again.
     * SFUNC uses animation 2 and starts face detection, PFUNC uses 1 and stops it. Any other type
     * only pauses the mode and hides settings.
     */
    private void onClickPSChangeFunction(FUNC type)
    {
    	if(!canChangeFunction(type, true)) return;
    	
        SCGInputFilter.lockInput("onClickPSChangeFunction,type="+type.toString());
    	mIsCanChangeFunction = false;
    	if(mModeManager != null){
	    	mModeManager.onPause();
    	}
    	
    	mFocusManager.setFocusAndFaceCanVisible(false);
    	mCameraSettingController.hideUISetting();
    	if(type == FUNC.SFUNC) {
            PSSwitchAnimationView psswitchanimation = new PSSwitchAnimationView(
            		mCameraActivity, 2);
            psswitchanimation.startAnimation();
	    	startFaceDetection();
	    	
    	} else if(type==FUNC.PFUNC) {
    		PSSwitchAnimationView psswitchanimation = new PSSwitchAnimationView(
    				mCameraActivity, 1);
    		psswitchanimation.startAnimation();
	    	stopFaceDetection();
	    	
    	}
    }

	/**
	 * Same sequence as onClickPSChangeFunction, but it shows no tips and leaves face detection as
	 * it is.
	 */
	public void PSChangeAfterOnPictureTaken(FUNC type) {
		if(!canChangeFunction(type, false)) return;
    	
        SCGInputFilter.lockInput("PSChangeAfterOnPictureTaken,type="+type.toString());
    	mIsCanChangeFunction = false;
    	if(mModeManager != null){
	    	mModeManager.onPause();
    	}
    	
    	mFocusManager.setFocusAndFaceCanVisible(false);
    	mCameraSettingController.hideUISetting();
    	if(type == FUNC.SFUNC) {
            PSSwitchAnimationView psswitchanimation = new PSSwitchAnimationView(
            		mCameraActivity, 2);
            psswitchanimation.startAnimation();
    	} else if(type==FUNC.PFUNC) {
    		PSSwitchAnimationView psswitchanimation = new PSSwitchAnimationView(
    				mCameraActivity, 1);
    		psswitchanimation.startAnimation();
    	}
	}

	/**
	 * Skips canChangeFunction entirely, so it starts a switch even while another is pending or a
	 * capture is running.
	 */
	public void PSChangeAfterHideModeSelection(FUNC type) {
        SCGInputFilter.lockInput("PSChangeAfterHideModeSelection,type="+type.toString());
    	mIsCanChangeFunction = false;
    	if(mModeManager != null){
	    	mModeManager.onPause();
    	}
    	
    	mFocusManager.setFocusAndFaceCanVisible(false);
    	mCameraSettingController.hideUISetting();
    	if(type == FUNC.SFUNC) {
            PSSwitchAnimationView psswitchanimation = new PSSwitchAnimationView(
            		mCameraActivity, 2);
            psswitchanimation.startAnimation();
    	} else if(type==FUNC.PFUNC) {
    		PSSwitchAnimationView psswitchanimation = new PSSwitchAnimationView(
    				mCameraActivity, 1);
    		psswitchanimation.startAnimation();
    	}
	}
	
    /**
     * Completes a switch. It re-enables switching first and switches the function before entering
     * a mode. SFUNC enters SMART only when CameraUtil.mIsSupportSmart is set and the preference
     * equals "on" ignoring case; otherwise it enters NORMAL.
     */
    public void changePSFunction(FUNC type) 
    {
        mIsCanChangeFunction = true;
    	mFocusManager.setFocusAndFaceCanVisible(true);

        if (mModeSelectManager != null)
            mModeSelectManager.hideWhenChangPS();
    	FUNC currentFunction = type;
    	FunctionUIPara para = new FunctionUIPara();
    	para.module = this;
        Log.d("CAM_PhotoModule", "Switch2Function changeFunction: " + currentFunction);
        mFunctionManager.switch2Function(currentFunction, para);
    	if(currentFunction == FUNC.SFUNC) {//sfunction
    	    String dflt = ((PhotoModuleSuperEx) this).getDefaultPreferences().getString(
                    "camera_setting_smart_auto_key",
                    mCameraActivity
                            .getString(R.string.camera_setting_auto_smart_default));
                if (CameraUtil.mIsSupportSmart && dflt.equalsIgnoreCase("on"))
                    mModeManager.enterMode(MODE.SMART, this);
                else
                    mModeManager.enterMode(MODE.NORMAL, this);

    		mPhotoUI.hideAutoCameraDisplay();
    		View settingviews = mCameraActivity.findViewById(R.id.rlTopWheelButtons );
    		if(settingviews!=null){
    			CameraUtil.fadeOut(settingviews);
    		}
    		
    		RotateImageView modebutton = mPhotoUI.getModeButton();
    		if(modebutton!=null){
    			CameraUtil.fadeOut(modebutton);
    		}
    		
    		if(mSettingUI!=null){
    		    Log.d("devtrace", "changePSFunction mSettingUI = " + mSettingUI);
    			mSettingUI.reStorePDefault5ParaByPS();
    		}
    		if(mPhotoUI!=null){
    		    Log.d("devtrace", "changePSFunction update hdr ");
    		    mPhotoUI.upHDRoffEnterBMode();
    		}
    		
            if (mCameraSettingController.getSettingStatusReader()
                    .isWaterLevelShowed())
                openLevel();
            if (mCameraSettingController.getSettingStatusReader()
                    .readGouTuLineStatus().isShowed())
                openLine();
            mPhotoUI.showOrHideBackMarkButton(View.VISIBLE);
    	} else if (currentFunction == FUNC.PFUNC) {
    		// enter normal mode
    		mModeManager.enterMode(MODE.NORMAL, this);
            if (mCameraSettingController.getSettingStatusReader()
                    .isWaterLevelShowed())
                openLevel();
            if (mCameraSettingController.getSettingStatusReader()
                    .readGouTuLineStatus().isShowed())
                openLine();
            mPhotoUI.showOrHideBackMarkButton(View.GONE);
            mPhotoUI.showOrHideBackMarker(View.GONE);
    	}
    	((PhotoModuleSuperEx) this).restoreShutterButton();
    	// focus group
    	if (mFocusManager != null)
    	    mFocusManager.updateFocusGroup();
    	if (mFocusManager != null)
    	    mFocusManager.loadMeteringLogicEnable();
    	
    	// When hiding the pro settings reports true, the screen is cleared and redisplayed through
    	// the handler.
    	if (currentFunction == FUNC.SFUNC && mSettingUI != null) {
            if (mSettingUI.hideProSetting()) {
                clearScreenExceptWithoutAnimByHandler(null);
                displayScreenExceptByHandler(null);
            }
        }
    }
    
    /**
     * Goes through the full check again, including the tip when the mode blocks the switch.
     */
    protected void changeAgain(FUNC type) {
        this.onClickPSChangeFunction(type);
    }

    @Override
    public void onPreviewRestarted(boolean bRestartSuccess)
    {
        isHaveResatrted = bRestartSuccess;
    }
    
	public void setIsCanChangeFunction(boolean bIsCanChangeFunction) {
		this.mIsCanChangeFunction = bIsCanChangeFunction;
	}

    /**
     * Function-specific updates are bracketed by prepareChangeSetting and changeSettingFinish. A
     * null mSettingExcuter skips both ends and the metering update, but the rest still runs.
     */
    public void onChangeFunctionDone(FUNC FUNCTION) {
        SCGLog.LogI(true, "onChangeFunctionDone: " + FUNCTION);
        if (mSettingExcuter != null) {
            mSettingExcuter.excuteUpdateScreenBrightness();
            mSettingExcuter.prepareChangeSetting();
            mSettingExcuter.updateAntibanding();
        }
        switch (FUNCTION) {
            // PFUNC reads the "pro_" keys, SFUNC the plain ones. The line opens for any value
            // other than "off", the level only for exactly "on". A missing key reads as "off", so
            // both stay closed.
            case PFUNC: {
                // current function is pro function
                if (mSettingExcuter != null) {
                    mSettingExcuter.updateMetering();
                }
                if (!"off".equals(readSetting("pro_camera_setting_goutu_line_key", "off")))
                    openLine();
                if ("on".equals(readSetting("pro_camera_setting_shui_ping_yi_key", "off")))
                    openLevel();
                if (mSettingStatusReader.isSquarePicOn()) {
                    this.getSettingUI().showSquareMaskView();
                }
            }
                break;
            case SFUNC: {
                // current function is smart function
                if (mSettingExcuter != null) {
                    mSettingExcuter.updateMetering();
                }
                if (!"off".equals(readSetting("camera_setting_goutu_line_key", "off")))
                    openLine();
                if ("on".equals(readSetting("camera_setting_shui_ping_yi_key", "off")))
                    openLevel();
                if (mSettingStatusReader.isSquarePicOn()) {
                    this.getSettingUI().showSquareMaskView();
                }
            }
                break;
            // AUTO forces metering back to the default string in the cached parameters and pushes
            // them to the device. It also closes level and line and removes the square mask,
            // whatever the saved settings say.
            case AUTO: {
            	ParametersSync mParameters = mCameraSettingController.getParametersInCache();
            	String mDefaultString = mCameraActivity.getString(R.string.camera_setting_ce_guang_default);
            	mParameters.set(SCGCameraParameters.P_KEY_QUALCOMM_METERING_MODE,
                        mDefaultString);
            	mCameraSettingController.setParametersToCameraDevices(mParameters);
            	SCGLog.LogI(true, "FunctionUI.AUTO-Metering:"+mParameters.get(SCGCameraParameters.P_KEY_QUALCOMM_METERING_MODE));
                closeLevel();
                closeLine();
                this.getSettingUI().removeSquareMaskView();
            }
            break;
            // Other functions get only brightness, antibanding and the prepare/finish calls.
            default:
                break;
        }

        if (mSettingExcuter != null)
            mSettingExcuter.changeSettingFinish();
    }

    public int getTouchScreenX() {
        return mTouchScreenX;
    }

    public int getTouchScreenY() {
        return mTouchScreenY;
    }

    /**
     * Reads from the controller's default preferences, not from mComboSharedPreferences.
     */
    private String readSetting(String key, String defaultVaule) {
        return mCameraSettingController.getDefaultPreferences().getString(key,
                defaultVaule);
    }

    /**
     * Any earlier tip is destroyed first, so mRotateTips holds at most one tip.
     */
    private void showTips(String tips, int delayTime) {
        if (mRotateTips != null) {
            mRotateTips.destroyTips();
            mRotateTips = null;
        }
        ViewGroup parent = ((ModeBaseController) this).getCameraRootView();
        mRotateTips = new RotateTips(mCameraActivity, parent,
                getOrientation(), true);
        mRotateTips.showTips(tips, delayTime, getOrientation());
    }

    public void endVideoShutterAnim(){
        mPhotoUI.endVideoShutterAnim();
    }

    /**
     * Does nothing while paused. Without an activity, the one-time view setup is skipped but the
     * rest still runs.
     */
    private void onFirstFrameAvailable() {
        if (!mPaused) {
            if (mCameraActivity != null) {
                ((CameraAppImpl)(mCameraActivity.getApplication())).onFrameAvailed();
                Utils.performInvestEn("onFirstFrameAvailable");
                Utils.performInvestEn("initialization");
                Utils.TangjrLog("enter onFirstFrameAvailable");
                
                 LayoutInflater inflater = LayoutInflater.from(CameraAppImpl.getCameraAppContext());
                 // With a non-null root, inflate attaches the layout and returns the root, so
                 // mBlurLayout holds the root frame layout.
                 mBlurLayout = inflater.inflate(R.layout.blur_view, getCameraAppRootFrameLayout());
                 mBlurView= (RelativeLayout) mCameraActivity.findViewById(R.id.blur_view_layout);
                  SCGBlur.blurInitDefault(CameraAppImpl.getCameraAppContext(), mBlurView);
	              
                // Created once and kept across later calls.
                if (mCaptureAnimManager == null) {
                    mCaptureAnimManager = new CaptureAnimManager1(mCameraActivity);
                }

                if (mFaceManager == null) {
                    // The display orientation is passed only when the FaceManager is first
                    // created.
                    mFaceManager = new FaceManager(this);
                    mFaceManager.setDisplayOrientation(mDisplayOrientation);
                }
                Utils.performInvestEx("initialization");
                View vControl = mCameraActivity.findViewById(R.id.camera_controls);
                if (vControl != null)
                	vControl.setVisibility(View.VISIBLE);
            }

            Utils.performInvestEn("SettingUI");
            // setting parameter
            if (mSettingUI == null) {
                mSettingUI = new SettingUI(mCameraSettingController);
            }
            Utils.performInvestEx("SettingUI");

            // The initial function switch happens only on the first open.
            if (mIsFirstOpenCamera) {
                switch2Function();
            }

            onResumeAfterSuper_StartUp();
            onCameraOpened_UI();

            onPreviewStarted();
            onCameraOpened_para();
            ((PhotoModuleSuperEx) this).setModeStatus(ModeBaseController.WindowStatus.STATUS_NORMAL);
            
            mHandler.sendEmptyMessage(5);
            //judge whether the tag R.id.mode_menu_button visible
            View mMenubtn = mCameraActivity.findViewById(R.id.mode_menu_button);
        	// The menu button is not touched for the front camera. With the P/S key, SFUNC hides
        	// it. Otherwise it is shown only in NORMAL or SMART, and other modes leave its
        	// visibility unchanged.
        	if (mMenubtn != null && mFunctionManager.getCurFunctionType() != FUNC.FRONT_CAMERA) {
        		CameraUtil.getProductName();
        		if(CameraUtil.isSupportPSKey())
        		{
        			if(mFunctionManager.getCurFunctionType() == FUNC.SFUNC){
        				mMenubtn.setVisibility(View.GONE);
            		}else{
            			MODE currentMode = mModeManager.getCurrentMode();
    	                if (currentMode == MODE.NORMAL || currentMode == MODE.SMART) {
    	                	mMenubtn.setVisibility(View.VISIBLE);
    	                }
            		}
        		}
        		else
        		{
	                MODE currentMode = mModeManager.getCurrentMode();
	                if (currentMode == MODE.NORMAL || currentMode == MODE.SMART) {
	                	mMenubtn.setVisibility(View.VISIBLE);
	                }
        		}
            }

            // Releases the static input lock taken by the P/S switch methods, then stops the blur.
            SCGInputFilter.unlockInput();
            SCGBlur.stopBlur();
            restoreBlurLayout();

            // Message 33 is sent only while albumTag is set.
            if(albumTag){
                mHandler.sendEmptyMessage(33);
            }
         
            Utils.performInvestEx("onFirstFrameAvailable");
        }
    }

}
