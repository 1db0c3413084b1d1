package com.lenovo.scg.camera;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.hardware.SensorEventListener;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import com.lenovo.scg.R;
import com.lenovo.scg.burstcapture.SysProp;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FunctionUIFactory.FUNC;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.function.FunctionUIPara;
import com.lenovo.scg.camera.mode.CaptureMode;
import com.lenovo.scg.camera.mode.CaptureMode.ZSDOpenCloseType;
import com.lenovo.scg.camera.mode.CaptureMode.ZSDStatus;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeFactory.MODE;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.controller.ModeBaseController.WindowStatus;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.mode.controller.ZSDController;
import com.lenovo.scg.camera.modemanager.ModeSelectManager;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingStatusReader;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.setting.uicontroll.SettingUI;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.common.ui.SCGBlur;
import com.lenovo.scg.common.utils.LeCameraPlatformSupport;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;

public class PhotoModule
        implements CameraModule,
        PhotoController,
        FocusOverlayManager.Listener,
        CameraSettingBasePreference.OnCameraPreferenceChangedListener, ShutterButton.OnShutterButtonListener,
        MediaSaveService.Listener, CountDownView.OnCountDownFinishedListener,
        SensorEventListener,
        SharedPreferences.OnSharedPreferenceChangeListener, ModeManager.OnEnterModeDoneListener,
        PicturePreviewSizeInfo.OnPreviewRestartedListener,
        StereoCameraMode.StereoDataPersistCallback {

    private int mCameraState = 0;

    protected CameraActivity mCameraActivity;
    private int mCameraId;
    protected CameraConfig mCameraConfig;
    private TextureView mTextureView;
    /**
     * volatile so that a device set by one thread is seen by others without locking.
     */
    private volatile CameraManager.CameraProxy mCameraDevice = null;

    private SettingUI mSettingUI;
    public FunctionUIManager mFunctionManager = null;
    protected ModeManager mModeManager = null;
    PhotoUI mPhotoUI;
    protected FocusOverlayManager mFocusManager;
    public CameraSettingController mCameraSettingController;
    private ComboSharedPreferences mComboSharedPreferences;
    public SettingStatusReader mSettingStatusReader;
    CameraStartUpThread mCameraStartUpThread;

    /**
     * Static, so one listener is shared by all instances.
     */
    public static OnModeChangeListener mOnModeChangeListener = null;
    ConditionVariable mStartPreviewPrerequisiteReady = null;
    private ModeSelectManager mModeSelectManager;
    private View mBlurLayout = null;
    private boolean mIsFirstOpenCamera = false;

    /**
     * The cast requires the runtime object to also be a CameraSettingController. The static ZSL
     * support flags are set before the startup thread starts, and Thread.start makes those writes
     * visible to that thread.
     */
    public void firstOpenCamera(CameraActivity activity) {
        mIsFirstOpenCamera = true;
        mCameraActivity = activity;
        mCameraSettingController = (CameraSettingController)this;
        mComboSharedPreferences = new ComboSharedPreferences(mCameraActivity);
        mCameraId = getLastCameraId();
        mCameraConfig = CameraConfig.getInstance(activity);
        CameraUtil.mIsSupportZsl = mCameraConfig.isSupportZsl();
        CameraUtil.mIsSupportfFrontZsl = mCameraConfig.isSupportFrontZsl();
        mCameraStartUpThread = new CameraStartUpThread();
        mCameraStartUpThread.setName("CameraStartUpThread");
        mCameraStartUpThread.start();
    }

    /**
     * Created on first request and reused afterwards.
     */
    private ConditionVariable getPreviewPrerequisiteLock() {
        if (mStartPreviewPrerequisiteReady == null) {
            mStartPreviewPrerequisiteReady = new ConditionVariable();
        }
        return mStartPreviewPrerequisiteReady;
    }
    /**
     * Makes up to 10 open attempts with a 200 ms sleep after each failure, so about 2 seconds of
     * sleeping before giving up. Exceptions from openCamera are only logged, and an interrupted
     * sleep does not stop the retries. CameraHardwareException is thrown only if no device was
     * obtained.
     */
    private void tryOpenCamera()
            throws CameraHardwareException, CameraDisabledException {
        int nTryCount = 0;
        // Pre-increment runs the attempts for counts 1 through 10.
        while (++nTryCount <= 10) {
            try {
                mCameraDevice = CameraUtil.openCamera(mCameraActivity, mCameraId);
                if (mCameraDevice != null) {
                    return;
                }
            } catch (Exception e) {
                Utils.TangjrLogEx("openCamera failed: %s , then sleep 200ms and try again!", e.getLocalizedMessage());
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (mCameraDevice != null)
            {
                break;
            }
        }
        if (mCameraDevice == null)
        {
            throw new CameraHardwareException(new RuntimeException("open camera device failed!"));
        }
    }

    /**
     * Capture intents keep their mode as is. With no current mode, the first mode is entered only
     * when mPhotoUI exists and the function is PFUNC or SFUNC. With an existing mode, camera id 1
     * is left alone.
     */
    private void switchMode() {
        Log.i("CAM_PhotoModule", "switchMode");
        Utils.performInvestEn("switchMode");
        if (isCaptureIntent()) {
            return;
        }

        CaptureMode capMode = mModeManager.getCurrentModeInstance();
        FUNC type = FunctionUIManager.getInstance().getCurFunctionType();
        if (capMode == null) {
            if (mPhotoUI != null) {
                if (type == FUNC.PFUNC) {
                    mModeManager.firstEnterMode(MODE.NORMAL, this);
                } else if (type == FUNC.SFUNC) {
                    // The smart mode is chosen only when smart is supported and the preference
                    // equals "on", ignoring case.
                    String sVal = ((PhotoModuleSuperEx)this).getDefaultPreferences().getString("camera_setting_smart_auto_key", mCameraActivity.getString(R.string.camera_setting_auto_smart_default)); 
                    if (CameraUtil.mIsSupportSmart && sVal.equalsIgnoreCase("on")) {
                        mModeManager.firstEnterMode(MODE.SMART, this);
                    } else {
                        mModeManager.firstEnterMode(MODE.NORMAL, this);
                    }
                }
            }
        } else if(mCameraId != 1) {
            ModeFactory.MODE m = mModeManager.getCurrentMode();

            if (type == FUNC.SFUNC) {
                String sVal = ((PhotoModuleSuperEx)this).getDefaultPreferences().getString("camera_setting_smart_auto_key", mCameraActivity.getString(R.string.camera_setting_auto_smart_default)); 
                if (CameraUtil.mIsSupportSmart && sVal.equalsIgnoreCase("on")) {
                    mModeManager.enterMode(MODE.SMART, this);
                } else {
                    mModeManager.enterMode(MODE.NORMAL, this);
                }
            } else if(type == FUNC.PFUNC) {
                if (m == MODE.SMART) {
                    mModeManager.enterMode(MODE.NORMAL, this);
                } else {
                    Handler handler = getModeHandler();
                    // Both messages go to the same handler in this order, so the mode-1/6 message
                    // is handled before the mode-1/3 one.
                    Message msg = handler.obtainMessage(1, 6, 0, capMode);
                    handler.sendMessage(msg);
                    msg = handler.obtainMessage(1, 3, 0, capMode.getMode());
                    handler.sendMessage(msg);
                }
            }
            ((PhotoModuleSuperEx)this).restoreShutterButton();
        }
        Utils.TangjrLog("after switchMode, mode=" + mModeManager.getCurrentMode());
        Utils.performInvestEx("switchMode");
    }
    /**
     * Image capture intents enter IMAGECAPTURE, and ZSD is opened only when the CPU type is 3 and
     * that mode reports ZSD open. Video capture intents change nothing. Otherwise only SFUNC and
     * FRONT_CAMERA update the ZSD status, and other function types leave it untouched.
     */
    private void initZSDStatus() {
        Utils.performInvestEn("initZSDStatus");
        Log.w("CAM_PhotoModule", "initZSDStatus");
        ZSDController controller = (ZSDController) this;
        if (isImageCaptureIntent()) {
            mModeManager.firstEnterMode(MODE.IMAGECAPTURE, this);
            if (mOnModeChangeListener != null) {
                mOnModeChangeListener.onModeChange(MODE.IMAGECAPTURE.toString(), ((PhotoModuleSuperEx)this).getZSDStatus());
            }
            ZSDStatus status = mModeManager.getCurrentModeInstance().getZSDStatus();
            if (AndroidCPUUtils.getCPUType() == 3) {
                if (ZSDStatus.ZSD_STATUS_OPEN == status) {
                    controller.openZSD(ZSDOpenCloseType.ZSD_TYPE_SUPER_PHOTO);
                } else {
                    controller.closeZSD(ZSDOpenCloseType.ZSD_TYPE_SUPER_PHOTO);
                }
            } else {
                controller.closeZSD(ZSDOpenCloseType.ZSD_TYPE_SUPER_PHOTO);
            }
        } else if (isVideoCaptureIntent()) {
        } else {
            FUNC type = mFunctionManager.getCurFunctionType();

            Log.d("CAM_PhotoModule", "initZSDStatus Function:" + type);
            String zsdMode = mCameraSettingController.getDefaultPreferences().getString("camera_setting_zsd_mode_key",
                    mCameraActivity.getString(R.string.camera_setting_zsd_mode_default));
            if (type == FUNC.SFUNC) {
                CaptureMode capMode = mModeManager.getCurrentModeInstance();
                // With no mode yet, the stored preference is always overridden: "on" only when ZSL
                // is supported and mIsCMCC_CTA is false, otherwise "off".
                if (capMode == null) {
                    if(CameraUtil.mIsSupportZsl && !CameraUtil.mIsCMCC_CTA) {
                        zsdMode = "on";
                        Log.i("lnliu","initZSDStatus pro capMode = null, zsdMode = on");
                    } else {
                        zsdMode = "off";
                        Log.i("lnliu","initZSDStatus pro capMode = null, zsdMode = off");
                    }
                    if (zsdMode.equals("on"))
                        LeCameraPlatformSupport.SUPPORT_ZSD_DEVELOP = true;
                    else
                        LeCameraPlatformSupport.SUPPORT_ZSD_DEVELOP = false;
                    mCameraSettingController.getSCGCameraParameters().setZSDModeStatus(zsdMode);
                } else {
                    // When both back and front ZSL are supported, the stored preference value is
                    // applied unchanged and SUPPORT_ZSD_DEVELOP keeps its previous value.
                    if(CameraUtil.mIsSupportZsl && CameraUtil.mIsSupportfFrontZsl) {
                        Log.i("lnliu","initZSDStatus pro nothing, zsdMode = on");
                    } else {
                        if(CameraUtil.mIsSupportZsl && !CameraUtil.mIsCMCC_CTA) {
                            zsdMode = "on";
                            Log.i("lnliu","initZSDStatus pro else, zsdMode = on");
                        } else {
                            zsdMode = "off";
                            Log.i("lnliu","initZSDStatus pro else, zsdMode = off");
                        }
                        if (zsdMode.equals("on"))
                            LeCameraPlatformSupport.SUPPORT_ZSD_DEVELOP = true;
                        else
                            LeCameraPlatformSupport.SUPPORT_ZSD_DEVELOP = false;
                    }
                    mCameraSettingController.getSCGCameraParameters().setZSDModeStatus(zsdMode);
                }
            } else if(type == FUNC.FRONT_CAMERA) {
                // Same rule as the SFUNC branch, but the override depends on front ZSL support
                // instead of back ZSL support.
                if(CameraUtil.mIsSupportZsl && CameraUtil.mIsSupportfFrontZsl) {
                    Log.i("lnliu","initZSDStatus front nothing, zsdMode = on");
                } else {
                    if(CameraUtil.mIsSupportfFrontZsl && !CameraUtil.mIsCMCC_CTA) {
                        Log.i("lnliu","initZSDStatus front zsdMode = on");
                        zsdMode = "on";
                    } else {
                        Log.i("lnliu","initZSDStatus front zsdMode = off");
                        zsdMode = "off";
                    }
                    if (zsdMode.equals("on"))
                        LeCameraPlatformSupport.SUPPORT_ZSD_DEVELOP = true;
                    else
                        LeCameraPlatformSupport.SUPPORT_ZSD_DEVELOP = false;
                }
                mCameraSettingController.getSCGCameraParameters().setZSDModeStatus(zsdMode);
            }
        }
        Utils.performInvestEx("initZSDStatus");
    }
    /**
     * Only writes mCameraConfig's ZSD flag. Capture intents always get false. Otherwise the flag
     * is true only when the "lenovo_zsd_mode" parameter equals exactly "on" (case-sensitive), and
     * a missing, empty or other value gives false. A null device or null parameters leave the
     * config unchanged.
     */
    protected void getZSDEnabled(boolean isCaptureIntent) {
        if (mCameraDevice == null) {
            Log.e("CAM_PhotoModule", "setZSDEnabled() mCameraDevice is null!");
        } else {
                   if (isCaptureIntent) {
                this.mCameraConfig.setZSDEnabled(false);
            } else {
                      ParametersSync parameters = this.mCameraDevice.getParameters();
                      if (parameters != null) {
                    String zsdSupported = parameters.get("lenovo_zsd_mode");
                    if (TextUtils.isEmpty(zsdSupported)) {
                        this.mCameraConfig.setZSDEnabled(false);
                    } else if (zsdSupported.equals("on")) {
                        this.mCameraConfig.setZSDEnabled(true);
                    } else {
                        this.mCameraConfig.setZSDEnabled(false);
                    }
                    Log.v("CAM_PhotoModule", "zsdSupported :" + zsdSupported);
                }
           }
       }
    }    
    /**
     * Any value other than "off", including the default resource, counts as open. Returns false
     * when there is no settings controller.
     */
    public boolean isSupplyOpen() {
        if ((this.mCameraSettingController != null) && !this.mCameraSettingController.getDefaultPreferences().getString("camera_front_supply", this.mCameraActivity.getString(R.string.camera_front_supplylight_default)).equals("off")) {
            return true;
        }
        return false;
    }

    /**
     * ratio is height over width. For example 1440/1080 = 1.333 matches 4:3, 176/144 = 1.222
     * matches 11:9, and 1920/1080 = 1.778 fills the parent. A zero width gives Infinity or NaN,
     * which fails both tolerance checks and lands in the full-height branch. Layout changes happen
     * only with blur on, square pictures off, no capture intent and a settings UI present.
     */
    public void setBlurLayout(int width, int height)
    {
        Matrix mMatrix = null;
        mTextureView.getTransform(mMatrix);
        float ratio = (float)height / width;
        Log.d("CAM_PhotoModule", "setTransform ratio = " + ratio);
        if (mBlurLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBlurLayout.getLayoutParams();
            if(SCGBlur.getBlurStatus() && !mSettingStatusReader.isSquarePicOn() && !isCaptureIntent()) {
                if(mSettingUI != null) {
                    if(Math.abs(ratio - 4F / 3F) < 0.01f) {
                        Log.d("CAM_PhotoModule", "cwh 4: 3");
                        layoutParams.height = (int) mCameraActivity.getResources().getDimension(R.dimen.blur_view_layout_4v3_height);
                        mBlurLayout.setTranslationY(CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y);
                    } else if(Math.abs(ratio - 11F/9F) < 0.01f) {
                        layoutParams.height = (int) mCameraActivity.getResources().getDimension(R.dimen.blur_view_layout_4v3_height);
                        mBlurLayout.setTranslationY(CameraUtil.RATIO_176_144_DEFAULT_TRANS_Y);
                    } else {
                        Log.d("CAM_PhotoModule", "cwh 16: 9");
                        layoutParams.height = LayoutParams.MATCH_PARENT;
                        mBlurLayout.setTranslationY(0);
                    }
                }
            }
        }
    }
    /**
     * Both branches only log; the blur layout is always reset to full height with no vertical
     * offset.
     */
    public void restoreBlurLayout() {
        if (mBlurLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBlurLayout.getLayoutParams();
            if(mSettingStatusReader.isSquarePicOn() && !isCaptureIntent() && mSettingUI != null) {
                Log.d("CAM_PhotoModule", "cwh 1：1");
            }else {
                Log.d("CAM_PhotoModule", "cwh original");
            }
            layoutParams.height = LayoutParams.MATCH_PARENT;
            mBlurLayout.setTranslationY(0);
        }
    }

    private OnTouchListener mFrameTouchListener = null;
    /**
     * Built once and reused. The first handler that consumes the touch ends the chain, in this
     * order: camera state, settings UI (camera 0 only), function manager, mode selection, then
     * PhotoUI.
     */
    private OnTouchListener getFrameTouchListener() {
        if (mFrameTouchListener == null) {
            mFrameTouchListener = new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean ret = false;
                    Log.d("PhotoModule-dispatchTouchEvent", "onTouch");
                    // touches are swallowed while the camera is in state 4
                    if (mCameraState == 4) {
                        ret = true;
                    } else if(mCameraId == 0 && mSettingUI != null && mSettingUI.removeSettingUI(event)) {
                        Log.d("PhotoModule-dispatchTouchEvent", "in");
                        ret = true;
                    } else if (mFunctionManager.dispatchTouchEvent(event)) {
                        Log.d("CAM_PhotoModule", "mFunctionManager return true");
                        ret = true;
                    } else {
                        // Closing shortcut settings in video mode does not consume the touch, so
                        // the event still falls through to mode selection or PhotoUI.
                        if (ModeManager.getInstance().isVideoMode()) {
                            closeShortcutSetting();
                        }
                        // Hiding the mode selection consumes the touch and resets the window
                        // status. It then reconciles the P/S key with the current function.
                        if (mModeSelectManager != null && mModeSelectManager.hide()) {
                            ((PhotoModuleSuperEx)PhotoModule.this).setModeStatus(WindowStatus.STATUS_NORMAL);
                            checkPSStatus();
                            ret = true;
                        } else {
                            ret = mPhotoUI.dispatchTouchEvent(event);
                        }
                    }

                    return ret;
                }
            };
        }
        return mFrameTouchListener;
    };

    /**
     * Only acts under PFUNC or SFUNC, and switches function only when the key status differs from
     * the current function.
     */
    private void checkPSStatus() {
        FUNC f = mFunctionManager.getPSKeyStatus();
        FUNC type = mFunctionManager.getCurFunctionType();
        if (type == FUNC.PFUNC || type == FUNC.SFUNC) {
            if (f != type) {
                Utils.TangjrLog("after hide mode selection,will change function, func = " + f);
                PSChangeAfterHideModeSelection(f);
            }
        }
    }

    @Override
    public void init(CameraActivity activity, View parent, boolean reuseNail) {
        init_StartUp(reuseNail);
    }    
    /**
     * Capture intents get the intent function, and the front camera additionally gets
     * FRONT_CAMERA. Otherwise the function comes from the camera key property, which is read only
     * when P mode is supported and defaults to "s".
     */
    private void switch2Function() {
        Utils.performInvestEn("switch2Function");
        FunctionUIPara para = new FunctionUIPara();
        para.module = this;

        if (isCaptureIntent()) {
            mFunctionManager.switch2Function(isImageCaptureIntent() ? FUNC.IMAGE_CAPTURE_INTENT : FUNC.VIDEO_CAPTURE_INTENT, para);

            if (mCameraId == 1) {//Front
                mFunctionManager.switch2Function(FUNC.FRONT_CAMERA, para);
            }
        } else {
            FUNC func = FUNC.SFUNC;
            FUNC currentFunction = FUNC.SFUNC;
            // For the front camera the key status records the function the back camera would use,
            // while the active function stays FRONT_CAMERA.
            if (mCameraId == 1) {//front
                currentFunction = FUNC.FRONT_CAMERA;
                FUNC fcForBackCamera = FUNC.SFUNC;
                String sFunc = "s";
                if (CameraUtil.isSupportPMode()) {
                    sFunc= SysProp.get("persist.sys.camera.key", "s");
                    Utils.TangjrLog("SysProp.get key="+sFunc);
                }
                // Any key value other than "s" (case-insensitive) selects PFUNC.
                if ("s".equalsIgnoreCase(sFunc)) {
                    fcForBackCamera = FUNC.SFUNC;
                } else {
                    fcForBackCamera = FUNC.PFUNC;
                }
                mFunctionManager.setPSKeyStatus(fcForBackCamera);
            } else {//back
                String sFunc = "s";
                if (CameraUtil.isSupportPMode()) {
                    sFunc= SysProp.get("persist.sys.camera.key", "s");
                    Utils.TangjrLog("SysProp.get key="+sFunc);
                }
                if ("s".equalsIgnoreCase(sFunc)) {
                    currentFunction = FUNC.SFUNC;
                } else {
                    currentFunction = FUNC.PFUNC;
                }
                mFunctionManager.setPSKeyStatus(currentFunction);
            }

            Log.d("CAM_PhotoModule", "Switch2Function auto: " + currentFunction);
            mFunctionManager.switch2Function(currentFunction, para);

            if (mCameraId == 1) {//front
                View modeView = mCameraActivity.findViewById(R.id.mode_menu_button);
                if (modeView != null) {
                    modeView.setVisibility(View.GONE);
                }
            }
            // PFUNC hides the video shutter and shows the mode menu only in NORMAL or SMART. SFUNC
            // shows the video shutter and hides the mode menu.
            if (mFunctionManager.getCurFunctionType() == FUNC.PFUNC) {
                View videoView = mCameraActivity.findViewById(R.id.shutter_button_video);
                if (videoView != null) {
                    videoView.setVisibility(View.GONE);
                }

                View modeView = mCameraActivity.findViewById(R.id.mode_menu_button);
                if (modeView != null) {
                    MODE mNow = mModeManager.getCurrentMode();
                    if (mNow == MODE.NORMAL || mNow == MODE.SMART) {
                        modeView.setVisibility(View.VISIBLE);
                    }
                }
            } else if(mFunctionManager.getCurFunctionType() == FUNC.SFUNC){
                View videoView = mCameraActivity.findViewById(R.id.shutter_button_video);
                if (videoView != null) {
                    videoView.setVisibility(View.VISIBLE);
                }

                View modeView = mCameraActivity.findViewById(R.id.mode_menu_button);
                if (modeView != null) {
                    modeView.setVisibility(View.GONE);
                }
            }
        }

        Utils.performInvestEx("switch2Function");
    }

    /**
     * Face detection always starts on the front camera. On the back camera it starts unless the
     * focus manager is null or its group is "ProFocusGroup".
     */
    private void onPreviewStarted() {
        Utils.performInvestEn("onPreviewStarted");
        Utils.TangjrLog("preview started");

        mCameraStartUpThread = null;
        if (1 == mCameraId) {//front
            startFaceDetection();
        } else {
            if (mFocusManager != null && !"ProFocusGroup".equals(mFocusManager.getFocusGroupName())) {
                startFaceDetection();
            }
        }

        locationFirstRun();

        setPreviewFrameLayoutSize(null);
        mFocusManager.updateFocusGroup();
        Utils.performInvestEx("onPreviewStarted");    
    }
}
