package com.lenovo.scg.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.NightMode;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.mode.ui.HDRModeUI;
import com.lenovo.scg.camera.mode.ui.SuperNightModeUI;
import com.lenovo.scg.camera.modemanager.ModeSelectManager;
import com.lenovo.scg.camera.monitor.ParametersMonitor;
import com.lenovo.scg.camera.previewcallback.PreviewCallbackManager;
import com.lenovo.scg.camera.setting.CameraParametersHelper;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingExecuter;
import com.lenovo.scg.camera.setting.SettingStatusReader;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.setting.view.SettingSoundPlayer;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.camera.ui.PopupManager;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.camera.way.CaptureWayTips;
import com.lenovo.scg.camera.way.SoundPlayerAssistant;
import com.lenovo.scg.common.utils.LeCameraPlatformSupport;
import com.lenovo.scg.common.utils.SCGInputFilter;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.common.utils.camera.CameraParameterObserver;
import com.lenovo.scg.common.utils.camera.CameraStartTimeUtils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;

/**
 * Photo capture module. It owns the camera start-up sequence and listens for shutter, focus,
 * preference, sensor, save and mode events. mCameraState starts at 0 and becomes 1 once the first
 * preview frame arrives.
 */
public class PhotoModule
        implements CameraModule, PhotoController, FocusOverlayManager.Listener,
        CameraSettingBasePreference.OnCameraPreferenceChangedListener,
        ShutterButton.OnShutterButtonListener, MediaSaveService.Listener,
        CountDownView.OnCountDownFinishedListener, SensorEventListener, SharedPreferences.OnSharedPreferenceChangeListener,ModeManager.OnEnterModeDoneListener, PicturePreviewSizeInfo.OnPreviewRestartedListener,
                        StereoCameraMode.StereoDataPersistCallback {

    /**
     * View for the modules.
     */
    PhotoUI mPhotoUI;
    private boolean mPaused;
    private int mCameraState = 0;
    protected ContentResolver mContentResolver;
    private boolean mFirstTimeInitialized;
    private byte[] mJpegImageData;
    private long mJpegPictureCallbackTime;
    protected boolean mQuickCapture;
    private SettingExecuter mSettingExcuter;
    public SettingStatusReader mSettingStatusReader;
    public CameraParametersHelper mCameraParametersHelper;
    private MediaActionSound mCameraSound;
    private boolean mOpenCameraFail;
    private boolean mCameraDisabled;

    final Handler mHandler = new MainHandler();

    protected LocationManager mLocationManager;
    private SensorManager mSensorManager;
    public CameraSettingController mCameraSettingController;
    private ComboSharedPreferences mComboSharedPreferences;
    protected CameraActivity mCameraActivity;
    private int mCameraId; 

    protected FocusOverlayManager mFocusManager;
    private ModeSelectManager mModeSelectManager;
    private View parentView;
    protected PreviewCallbackManager mPreviewCallbackMgr = null;
    /**
     * Volatile because the preview callback and the start-up thread read it as well as the UI
     * thread.
     */
    private volatile CameraManager.CameraProxy mCameraDevice = null;
    protected ModeManager mModeManager = null;
    private CaptureWayManager mCaptureWayManager = CaptureWayManager.getInstance();
    public FunctionUIManager mFunctionManager = null;

    protected boolean mIsEnteringWatchingBackPage = false;

    private boolean mIsInitialized = false;
    CameraStartUpThread mCameraStartUpThread;
    private boolean mIsFirstOpenCamera = false;
    private boolean mIsAvailable = false;
    /**
     * Runs before any UI exists. The steps after the mode reset depend on mCameraId and the
     * preference stores being set up in this order.
     */
    private void init_StartUp(boolean reuseNail) {
        CameraStartTimeUtils.addTime("PhotoModule-init-start");

        initTextureView();
        Utils.performInvestEn("init CameraUtil");
        CameraUtil.mIsCMCC = CameraConfig.getInstance(mCameraActivity).isCMCC();
        CameraUtil.mIsCMCC_CTA = CameraConfig.getInstance(mCameraActivity).isCMCC_CTA();
        CameraUtil.mIsSupportZsl = CameraConfig.getInstance(mCameraActivity).isSupportZsl();
        CameraUtil.mIsSupportfFrontZsl = CameraConfig.getInstance(mCameraActivity).isSupportFrontZsl();
        Utils.performInvestEx("init CameraUtil");

        Utils.performInvestEn("init managers");
        // ModeManager is a shared instance and may still hold a mode from an earlier run, so that
        // mode is exited before this module registers as its listener.
        mModeManager = ModeManager.getInstance();
        if (mModeManager.getCurrentMode() != null) {
            mModeManager.exitMode();
        }
        mModeManager.setOnEnterModeDoneListener(this);

        mFunctionManager = FunctionUIManager.getInstance();
        Utils.performInvestEx("init managers");

        Log.d("CAM_PhotoModule", "init() perferences start");
        Utils.performInvestEn("init perferences");
        mCameraSettingController.getDefaultPreferences().registerOnSharedPreferenceChangeListener(this);

        SettingUtils.upgradeGlobalPreferences(mComboSharedPreferences.getGlobal());

        mCameraId = getLastCameraId();
        CameraUtil.CameraId = mCameraId;
        // The local id must be set before upgradeLocalPreferences so that getLocal() returns the
        // store for this camera id.
        mComboSharedPreferences.setLocalId(mCameraActivity, mCameraId);

        SettingUtils.upgradeLocalPreferences(mComboSharedPreferences.getLocal());
        Utils.performInvestEx("init perferences");
        Log.d("CAM_PhotoModule", "init() perferences end");

        Utils.performInvestEn("init ParametersHelper");
        mSettingExcuter = new SettingExecuter(mCameraSettingController);
        mSettingStatusReader = new SettingStatusReader(mCameraSettingController);
        mCameraParametersHelper = new CameraParametersHelper(mCameraSettingController);
        Utils.performInvestEx("init ParametersHelper");

        // Non-user builds may override ZSL support from the developer settings.
        if(!AndroidUtils.isUSERType()){
            // This must come after the config-based value set above, because it overwrites
            // CameraUtil.mIsSupportZsl either way.
            LeCameraPlatformSupport.SUPPORT_ZSD_DEVELOP = mCameraSettingController.getDefaultPreferences().getBoolean(
                    "developer_setting_zsd_key", LeCameraPlatformSupport.ZSD_DEFAULT_VALUE);
            if(LeCameraPlatformSupport.SUPPORT_ZSD_DEVELOP){             
                CameraUtil.mIsSupportZsl = true;           
            } else {
                CameraUtil.mIsSupportZsl = false;
            }
            
        }

        setCaptureIntent();
        
		CameraStartTimeUtils.addTime("PhotoModule-init-end");
		Log.d("CAM_PhotoModule", "init() end");
	}
    /**
     * Builds PhotoUI and the services that need the inflated layout. Setting mIsInitialized at the
     * end means initDelay_StartUp will not run this a second time.
     */
    private void initAfterPreviewStarted_StartUp() {
        Utils.performInvestEn("Module initAfterPreviewStarted_StartUp");
        Log.d("CAM_PhotoModule", "initAfterPreviewStarted");
        parentView = mCameraActivity.getRootFrame();
        parentView.setOnTouchListener(getFrameTouchListener());
        mPhotoUI = new PhotoUI(mCameraActivity, this, getParentView());
        // A focus manager created before this point still points at no UI, so it is handed the new
        // PhotoUI here.
        if (mFocusManager != null) {
            mFocusManager.updateFocusUi(mPhotoUI,mCameraActivity);
        }

		ParametersMonitor.getInstance().init(mCameraActivity.getAndroidContext());
        
        mContentResolver = mCameraActivity.getContentResolver();

        mQuickCapture = mCameraActivity.getIntent().getBooleanExtra("android.intent.extra.quickCapture", false);

        mLocationManager = new LocationManager(mCameraActivity, mPhotoUI);

        mSensorManager = (SensorManager) mCameraActivity.getSystemService(Context.SENSOR_SERVICE);
       	
        if (mCameraActivity.mSecureCamera) {
            Uri uri = mCameraActivity.getIntent().getData();
            if (uri != null) {
                // Tag the secure capture's uri with the secure id.
                ContentValues updateValues = new ContentValues();
                updateValues.put("description", SecureCameraActivity.getSecureIdString());
                mContentResolver.update(uri, updateValues, null, null);
                Log.d("CAM_PhotoModule", "initAfterPreviewStarted_StartUp update uri:" + uri + "description:" + SecureCameraActivity.getSecureIdString());
            }
        }

        mIsInitialized = true;

        Utils.performInvestEx("Module initAfterPreviewStarted_StartUp");
    }

    /**
     * The preview callback below removes itself on the first frame. Start-up timing, message 26
     * and the change to state 1 therefore happen once per open.
     */
    private void onCameraOpened_StartUp() {
    	Utils.performInvestEn("onCameraOpened_StartUp");
        Log.d("CAM_PhotoModule", "onCameraOpened on " + Thread.currentThread().getName());
        // One-shot callback that marks the first preview frame.
        mCameraDevice.setPreviewCallback(new Camera.PreviewCallback(){
            @Override
            public void onPreviewFrame(byte[] data, Camera camera){
                Utils.performInvestLog("onFirstFrameAvailed");
                CameraStartTimeUtils.setEndTime("Camera-Started");
                CameraStartTimeUtils.printCameraStartTime();
                CameraStartTimeUtils.onCameraStarted(CameraStartTimeUtils.getCameraStartTime());
                mCameraDevice.setPreviewCallback(null);
                mHandler.sendEmptyMessage(26);
                // State 1 is what lets setTransformMatrix apply a size instead of storing it as
                // pending.
                setCameraState(1);
            }
        });
        if(mPreviewCallbackMgr == null){
            mPreviewCallbackMgr = new PreviewCallbackManager();
        }
        mPreviewCallbackMgr.init(this);
        if(mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.SFUNC){
            excuteSettingonCameraOpened();
        }

        CameraParameterObserver.isOn = mCameraSettingController.getDefaultPreferences().getBoolean("developer_setting_camera_devices_operate_key", false);
        HDRModeUI.DEVELOP_SHOW_UI = mCameraSettingController.getDefaultPreferences().getBoolean("developer_setting_art_hdr_key", false);
        SuperNightModeUI.DEVELOP_SHOW_UI = mCameraSettingController.getDefaultPreferences().getBoolean("developer_setting_super_night_key", false);
        NightMode.DEVELOP_SUPPORT_TILIANG = mCameraSettingController.getDefaultPreferences().getBoolean("developer_setting_real_night_key", false);

        int wb = mCameraSettingController.getDefaultPreferences().getInt("developer_setting_look_back_key", 0);
        String water = mCameraSettingController.getDefaultPreferences().getString("camera_front_water_key", "off");
        String guimi = mCameraSettingController.getDefaultPreferences().getString("camera_front_guimi_key", "off");
        // For wb 0, scrolling is turned on unless the camera id is 1 and either the water or the
        // guimi preference is not "off". For wb 1 it is turned off. Any other value leaves
        // scrolling as it was.
        if (wb == 0) {
            if (mCameraId != 1||((water.equals("off")) && guimi.equals("off"))){
                CameraUtil.enableScroll(true);
            }
        }else if(wb == 1){
        CameraUtil.enableScroll(false);
    }

        // This key is cleared on every camera open, so a value stored under it never carries over
        // into the next open.
        mCameraSettingController.getDefaultPreferences().edit().remove("camera_setting_picture_preview_size_key_for_mode_set").apply();

        Utils.performInvestEx("onCameraOpened_StartUp");
    };

    /**
     * All updates sit between prepareChangeSetting and changeSettingFinish so they are applied
     * together. Flash comes from the intent for image capture, stays as it is for video capture,
     * follows the mode in HDR and SUPERNIGHT, and otherwise follows the setting.
     */
    private void onCameraOpened_para() {
        Utils.performInvestEn("onCameraOpened_para");
        Log.d("CAM_Dev","onCameraOpened_para");
        mSettingExcuter.prepareChangeSetting();
        if (isImageCaptureIntent()) {
            mSettingExcuter.updateImageCaptureIntentFlash();
        } else if (isVideoCaptureIntent()) {
            // suppose keep the default flash settings
        } else {
            ModeFactory.MODE currentMODE = mCameraSettingController.getCurrentMode();
            if(ModeFactory.MODE.HDR == currentMODE || ModeFactory.MODE.SUPERNIGHT == currentMODE){
                mSettingExcuter.updateFlashByMode();
            } else {
                mSettingExcuter.updateFlash();
            }
        }
        mSettingExcuter.updateMetering();
        reStoreWBAndISOAndExpAndShutterIfNeed(ModeManager.getInstance().getCurrentMode());
        mSettingExcuter.updateAntibanding();
        mSettingExcuter.updateColorEffect();
        mSettingExcuter.changeSettingFinish();
        Utils.performInvestEx("onCameraOpened_para");
    }
  private TextureView mTextureView;
    private void initTextureView() {
        Utils.performInvestEn("initTextureView");
        mTextureView = (TextureView) mCameraActivity.findViewById(R.id.preview_content);
        mTextureView.setSurfaceTextureListener(new MySurfaceTextureListener());
        mTextureView.addOnLayoutChangeListener(new OnTextureChangeListener());
        Utils.performInvestEx("initTextureView");
    }
    private int penddingWidth;
    private int penddingHeight;
    private class OnTextureChangeListener implements View.OnLayoutChangeListener{

        @Override
        public void onLayoutChange(View view, int left, int top, int right,
                                   int bottom, int oldLeft, int oldTop, int oldRight,
                                   int oldBottom) {
            Utils.TangjrLog("enter onLayoutChange");
            // The layout size is compared with the last preview size. w and h are swapped when the
            // display rotation is 90 or 270, so a 1080x1920 view at rotation 90 gives w=1920,
            // h=1080.
            int width = right - left;
            int height = bottom - top;
            int w, h;
            if (CameraUtil.getDisplayRotation(mCameraActivity) % 180 == 0) {
                w = width;
                h = height;
            } else {
                w = height;
                h = width;
            }
            // Only a real size change triggers the screen update and the transform. Repeated
            // layouts with the same size do nothing.
            if (mPreviewWidth != width || mPreviewHeight != height) {
                mPreviewWidth = width;
                mPreviewHeight = height;
                onScreenSizeChanged(width, height, w, h);
                setTransformMatrix(mPreviewWidth, mPreviewHeight);
            }
        }
    }
    /**
     * Scales the preview vertically to the height/width ratio, then shifts it for 4:3 and 176:144
     * ratios. Example: a size of 1080x1440 in a 1080x1920 view gives ratio 1.333 and scaleY
     * 1.333*1080/1920 = 0.75, and the 4:3 offset is applied.
     */
    private void setTransformMatrix(int width, int height) {
        // Until the preview is idle, remember the size and apply it later.
        if (mCameraState != 1) {
            penddingWidth = width;
            penddingHeight = height;
            Log.d("CAM_PhotoModule", "setTransform penddingWidth = " + width + " and penddingHeight = " + height );
            return;
        }
        Log.d("CAM_PhotoModule", "setTransform width = " + width + " and height = " + height);
        // Only the thread with id 1 may change the view's transform. Calls from any other thread
        // log an error and leave the view and the pending size as they are.
        if (Thread.currentThread().getId() != 1) {
            Log.e("CAM_PhotoModule", "mTextureView.setTransform in subthread!!");
            return;
        }
        Matrix mMatrix = null;
        mMatrix = mTextureView.getTransform(mMatrix);
        float ratio = (float) height / width;
        Log.d("CAM_PhotoModule","setTransform ratio = " + ratio);
        float transY = 0f;
        float scaleX = 1.0f;
        float scaleY = ratio * mTextureView.getWidth() / mTextureView.getHeight();
        mMatrix.setScale(scaleX, scaleY);
        // The 0.01 tolerance absorbs float rounding. 1.2222 is 176/144. Ratios matching neither
        // branch are only scaled, with no shift.
        if((Math.abs(ratio - 1.3333334f) < 0.01f)) {
            mMatrix.postTranslate(transY, CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y);
        } else if (Math.abs(ratio - 1.2222222f) < 0.01f) {
            Log.d("CAM_PhotoModule", "setTransform TRANS_Y " + CameraUtil.RATIO_176_144_DEFAULT_TRANS_Y);
            mMatrix.postTranslate(transY, CameraUtil.RATIO_176_144_DEFAULT_TRANS_Y);
        }
        mTextureView.setTransform(mMatrix);
        // After a successful apply the pending size is cleared, so it will not be applied again.
        if (penddingWidth != 0 || penddingHeight != 0) {
            penddingWidth = 0;
            penddingHeight = 0;
        }
    }
    public boolean isSurfaceTextureAvailable() {
        return mIsAvailable;
    }
    /**
     * A zero scale hides the preview content while the view stays in the layout.
     */
    private void hideTextureView() {
        if (mTextureView != null) {
            Log.v("CAM_PhotoModule", "hideTextureView");
            Matrix mMatrix = null;
            mMatrix = mTextureView.getTransform(mMatrix);
            mMatrix.setScale(0.0f, 0.0f);
            mTextureView.setTransform(mMatrix);
        }
    }

    private void onResumeBeforeSuper_StartUp() {
        Utils.performInvestEn("onResumeBeforeSuper_StartUp");
        mPaused = false;
        setCaptureIntent();

        Utils.TangjrLog("onResumeBeforeSuper mCameraId " + mCameraId);
        CameraUtil.CameraId = mCameraId;
        if(mComboSharedPreferences !=null){
       	    mComboSharedPreferences.setLocalId(mCameraActivity, mCameraId);
        }
        Utils.TangjrLog("onResumeBeforeSuper: mCameraState:"+mCameraState+" mCameraStartUpThread:"+mCameraStartUpThread);
        // A start-up thread is created only in state 0 or 1, only when none exists yet, and only
        // when this is not the first camera open. This keeps a second resume from starting a
        // second thread.
        if ((mCameraState == 1 || mCameraState == 0) && mCameraStartUpThread == null && !mIsFirstOpenCamera) {
            mCameraStartUpThread = new CameraStartUpThread();
            mCameraStartUpThread.start();
            Utils.TangjrLog("onResumeBeforeSuper: CameraStartUpThread is started ");
        }
        // Input is blocked briefly while the camera starts, so taps cannot reach a half-started
        // module.
        SCGInputFilter.lockInput("StartUp", 500);
        Utils.performInvestEx("onResumeBeforeSuper_StartUp");
    }

    private void onResumeAfterSuper_StartUp() {
        // If the camera failed to open or is disabled, nothing below runs, including sensor
        // registration and the mode switch.
        if (mOpenCameraFail || mCameraDisabled){
            return;
        }
        Utils.performInvestEn("onResumeAfterSuper_StartUp");
        Utils.TangjrLog("onResumeAfterSuper mFirstTimeInitialized:" + mFirstTimeInitialized);

        SoundPlayerAssistant.getInstance().init(mCameraActivity);
        // The shutter sound is created and loaded once and then reused on later resumes.
        if (mCameraSound == null) {
            mCameraSound = new MediaActionSound();
            mCameraSound.load(1);
        }

        MaskBitmapHolder.getInstance(mCameraActivity.getResources());

        mJpegPictureCallbackTime = 0;

        mIsEnteringWatchingBackPage = false;
        // The first resume posts message 2 for the full initialization. Later resumes only
        // re-initialize.
        if (!mFirstTimeInitialized) {
            mHandler.sendEmptyMessage(2);
        } else {
            initializeSecondTime();
        }

        // A panorama mode that is still active is told to resume through its own handler.
        if (mModeManager != null && mModeManager.getCurrentModeInstance() != null
                && (mModeManager.getCurrentMode() != null) && (mModeManager.getCurrentMode() == ModeFactory.MODE.PANORAMA)) {
            Handler handler = getModeHandler();
            Message msg = handler.obtainMessage(1,
                    3, 0, mModeManager.getCurrentModeInstance().getMode());
            handler.sendMessage(msg);
        }
        keepScreenOnAwhile();

        PopupManager.getInstance(mCameraActivity).notifyShowPopup(null);

        // Each sensor is registered only if the device has it. A missing accelerometer or
        // magnetometer is simply skipped.
        if(mSensorManager != null){
            Sensor gSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if(gSensor != null){
                mSensorManager.registerListener(this, gSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
    		
            Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if(mSensor != null){
                mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        
        initStorage();

        mCameraActivity.updateStorageSpaceAndHint();
        getLastThumbnailUncached();

        if (!isCaptureIntent()) {
            mCaptureWayManager.onResume();
            CaptureWayTips.getInstance().onCameraOpened(getmComboSharedPreferences(), mCameraActivity);
        }

        SettingSoundPlayer.getInstance().initSettingSoundPlayer(mCameraActivity);

        openShortcutSetting();
        if (mFirstTimeInitialized || !mIsFirstOpenCamera) {
            switch2Function();
        }

        // switch to the correct mode
        switchMode();

        // hide the top wheel buttons outside the normal photo mode
        if(mFunctionManager.getCurFunctionType() != FunctionUIFactory.FUNC.PFUNC){
            View view = mCameraActivity.findViewById(R.id.rlTopWheelButtons);
            if (view != null) {
                CameraUtil.fadeOut(view);
            }
        }else{
            View view = mCameraActivity.findViewById(R.id.rlTopWheelButtons);
            ModeFactory.MODE nMode = mModeManager.getCurrentMode();
            if (nMode != ModeFactory.MODE.NORMAL && view != null) {
                CameraUtil.fadeOut(view);   
            }
        }
        enableSceneChange();

        // When an image capture intent resumes while in review, the captured JPEG is shown again.
        // Otherwise the alert is hidden, except for video capture intents.
        if ((mFirstTimeInitialized || !mIsFirstOpenCamera)
                && isImageCaptureIntent()&& isInReviewMode()) {
            Log.i("CAM_Review", "mFirstTimeInitialized && isImageCaptureIntent, showPostCaptureAlert");
            mPhotoUI.showPostCaptureAlert(mJpegImageData);
        } else if (!isVideoCaptureIntent()) {
            mPhotoUI.hidePostCaptureAlert();
        }

       if(ModeManager.getInstance().isVideoMode() ){
           ModeManager.getInstance().onResume();
       }
        
        // This cast requires the running instance to be a PhotoModuleSuperEx. Any other subclass
        // throws a ClassCastException here.
        StereoCameraMode.mSaveFile = ((PhotoModuleSuperEx)this).getDefaultPreferences().getSaveDumpFileFlag(
                mCameraActivity, "developer_3d_file_dump", false);
        Utils.TangjrLog("onResumeAfterSuper_StartUp, save file flag = " + StereoCameraMode.mSaveFile);
        Utils.performInvestEx("onResumeAfterSuper_StartUp");
    }

    private void initCameraModeViews(boolean init) {
        // The click listener is attached only when init is true. init() always runs.
        if (init) {
            mModeSelectManager.setItemClickListener(mModeViewClickListener);
        }
        mModeSelectManager.init();
    }

    private void uninitCameraModeViews() {
        if (mModeSelectManager != null) {
            mModeSelectManager.setItemClickListener(null);
            mModeSelectManager.unInit();
        }
    }

    /**
     * Runs only while mIsInitialized is false. The layout is inflated first so that the views it
     * adds exist when the activity and module init calls run.
     */
    private void initDelay_StartUp() {
    	Utils.performInvestEn("initDelay_StartUp");
        Utils.TangjrLog("enter initWhenStartUp");
        if (mCameraActivity != null && !mIsInitialized) {
            // Inflate camera_control.xml
            Utils.performInvestEn("inflate control layout");
            LayoutInflater.from(mCameraActivity).inflate(R.layout.camera_control, (ViewGroup) mCameraActivity.findViewById(R.id.camera_main_content));
            Utils.performInvestEx("inflate control layout");


            mCameraActivity.initAfterPreviewStarted_StartUp();
            initAfterPreviewStarted_StartUp();
            mCameraActivity.getRootFrame().setClickable(true);
            mCameraActivity.getShutterButton().requestFocus();
        }
        Utils.performInvestEx("initDelay_StartUp");
    }
}//end of class.
