package com.lenovo.scg.camera.mode.controller;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.CameraScreenNail;
import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.camera.CameraManager;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.LocationManager;
import com.lenovo.scg.camera.MediaSavePara;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.ShutterButton;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.face.FaceManager;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.mode.CaptureMode;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.SmartMode;
import com.lenovo.scg.camera.mode.loading.CaptureLoadingAnimate;
import com.lenovo.scg.camera.mode.loading.LoadingAnimateController;
import com.lenovo.scg.camera.previewcallback.PreviewCallbackManager;
import com.lenovo.scg.camera.setting.CameraProSettingListPreferenceHelper;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingStatusReader;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.developer.DeveloperRotateAlertDialog;
import com.lenovo.scg.camera.setting.parameters.CameraSaturationInfo;
import com.lenovo.scg.camera.setting.parameters.SCGCameraParameters;
import com.lenovo.scg.camera.setting.preference.CameraSettingIconListPreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.setting.uicontroll.SettingUI;
import com.lenovo.scg.camera.setting.view.SquareMaskView;
import com.lenovo.scg.camera.shortcut.ShortcutController;
import com.lenovo.scg.camera.shortcut.ShortcutView;
import com.lenovo.scg.camera.smartengine.SmartEngine;
import com.lenovo.scg.camera.ui.ZoomBarCanver;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.camera.way.TimerUI;
import com.lenovo.scg.common.animation.ChangeFunctionAnim;
import com.lenovo.scg.common.animation.SmartAnimation;
import com.lenovo.scg.common.ui.CameraModeMaskFrame;
import com.lenovo.scg.common.utils.CommonConfig;
import com.lenovo.scg.camera.lescf.CameraLeSCFProxy;
import com.lenovo.scg.camera.lescf.LeSCFContinuousShotModeStub;
import com.lenovo.scg.camera.lescf.LeSCFDefaultModeStub;
import com.lenovo.scg.camera.lescf.LeSCFOneShotModeStub;
import com.lenovo.scg.camera.lescf.LeSCFPanoramaModeStub;
import com.lenovo.scg.camera.lescf.LeSCFPlatformSupport;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.common.utils.camera.BaseSizeFacade;
import com.lenovo.scg.common.utils.camera.CameraSwitchTimeUtils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;
import com.lenovo.scg.common.utils.camera.PictureSizeFacade;
import com.lenovo.scg.common.utils.camera.PreviewSizeFacade;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;
import com.lenovo.scg.loger.SCGAssert;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * One object carries every mode controller interface, so each mode is handed this module and uses
 * only the slice of it that its own interface declares; many of the overrides below only widen or
 * re-expose a PhotoModule method.
 */
@SuppressLint({ "NewApi", "InlinedApi" })
public class PhotoModuleSuperEx extends PhotoModule implements ModeBaseController,
                                                               PanoramaModeController, ColorEffectModeController,
                                                               Panorama360ModeController, ArtHDRModeController,
                                                               HDRModeController,CameraSettingController,
                                                               NormalModeController,
                                                               ShortcutController, ZSDController, 
                                                               LoadingAnimateController, FoodModeController,
                                                               SuperNightModeController, PortraitModeController,
                                                               ImageCaptureModeController, VideoModeController,SmartModeController,
                                                               BMenModeController, ContinuousShotToolController,
                                                               DynamicNightModeController, GuidModeController,
                                                               LandscapeModeController, LongExposureController,
                                                               MulitiFrameCaptureAnimController, PIPModeController,
                                                               QrCodeModeController, RealNightModeController,
                                                               RemoveModeController, RewindModeController,
                                                               SpeechModeController, StrobeModeController,
                                                               VivModeController
{
    private final static String TAG = "PhotoModuleSuperEx";

    // Message codes for afterDestorySettingHandler. After a function change the animation path
    // sends 2, then 3, then 4. The settings purge thread sends 1 and then 5.
    private final static int CHANG_FUNCTION_AFTER_ANIM = 3;
    private final static int START_CAMERA_MODE_MASK_ANIM = 2;
    private final static int UPDATE_PARAM_ALL_SHORT = 1;
    private final static int RESET_CHANGE_FUNCTION_FLAG = 4;
    private final static int CHANGE_FUNCTION_DONE = 5;

    // Set by the video mode through setmRecordingTimeView and handed back by
    // getmRecordingTimeView; this class only stores the view.
    private TextView mRecordingTimeView;
    // Lock window passed to SCGInputFilter.lockInput by the camera switch methods; while the lock
    // holds, lockInput returns false and the switch call does nothing.
    private final static int TIME_SWITCH_CAMERA = 500;
    // Supplied by setStatusBar and measured by getStatusBarRect; it stays null until a bar is set.
    private LinearLayout statusBar;
    
    private ChangeFunctionAnim mChangeFunctionAnim;
    private SmartAnimation mSmartAnim;
    // Floor returned by getSuitableContinuousShotSpeed when the measured rate, after scaling,
    // comes to zero.
    private final static int LOW_SUITABLE_SPEED_FPS = 1;

    // Loaded on first use by loadCameraClickSound and cleared by releaseCameraClickSound, so null
    // means that no sounds are loaded.
    private MediaActionSound mCameraSound = null;

    // Uses the no-argument Handler constructor, so its messages run on the looper of the thread
    // that constructs this module; DestroySettingThrea posts here so that preference reloads,
    // parameter updates and view changes happen on that thread and not on the worker.
    private Handler afterDestorySettingHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (UPDATE_PARAM_ALL_SHORT == msg.what) {
                // Reloads the preference group before parameters are reapplied, so the keys that
                // DestroySettingThrea removed are reread, then broadcasts ShortcutView.UPDATE so
                // the shortcut views refresh from the new values.
                getmPreferenceGroup().reloadValue();
                setCameraParameters(-1, TriggerSource.INITIAL);
                mCameraActivity.sendBroadcast(new Intent(ShortcutView.UPDATE));
            }
            else if (START_CAMERA_MODE_MASK_ANIM == msg.what) {
                // Focus and face indicators are hidden before the mask animation starts so they do
                // not draw over it.
                mFocusManager.setFocusAndFaceCanVisible(false);
                startModeMaskAnim();
            }
            else if (CHANG_FUNCTION_AFTER_ANIM == msg.what) {
                // Final step of the change-function chain: drop the mask frame, let focus and face
                // show again, and schedule RESET_CHANGE_FUNCTION_FLAG for 100 ms later.
                getPhotoUI().destroyCameraModeMaskFrame();
                mFocusManager.setFocusAndFaceCanVisible(true);
                resetChangeFunctionFlag();
            }
            else if (RESET_CHANGE_FUNCTION_FLAG == msg.what) {
                // Only after this runs does setIsCanChangeFunction allow a further function
                // change.
                setIsCanChangeFunction(true);
            }
            // A separate if rather than else-if, but each message carries one code, so it runs
            // only for CHANGE_FUNCTION_DONE.
            if (CHANGE_FUNCTION_DONE == msg.what) {
                onChangeFunctionDone(mFunctionManager.getCurFunctionType());
            }
        };
    };

    // Worker thread that clears the saved settings of the function not in use: when the current
    // function is AUTO it removes the pro keys, and for any other function it removes the auto
    // keys. It then posts UPDATE_PARAM_ALL_SHORT and CHANGE_FUNCTION_DONE, in that order, so the
    // reload happens before the done callback.
    class DestroySettingThrea extends Thread {
        private String[] mSettingKeys = null;

        @Override
        public void run() {
            super.run();
            if (mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.AUTO) {
                mSettingKeys = SettingUtils.getProSettingKeys();
            } else {
                mSettingKeys = SettingUtils.getAutoSettingKeys();
            }
            // All removals go into one editor and are applied once, so the handler messages sent
            // afterwards see a single batched change.
            SharedPreferences.Editor mEditor = getDefaultPreferences().edit();
            // A null key list still applies an empty edit and still posts both messages, so the
            // function change completes anyway.
            if (mSettingKeys != null) {
                for (int i = 0; i < mSettingKeys.length; i++) {
                    Log.d("DestroySettingThrea", mSettingKeys[i]);
                    mEditor.remove(mSettingKeys[i]);
                }
            }
            mEditor.apply();
            afterDestorySettingHandler.sendEmptyMessage(UPDATE_PARAM_ALL_SHORT);
            afterDestorySettingHandler.sendEmptyMessage(CHANGE_FUNCTION_DONE);
        }
    }

    @Override
    public void displayUIScreen(int[] exclude) {
        // displayUIScreen and clearUIScreen only forward to the handler-based screen methods
        // through displayScreenExcept and clearScreenExcept.
        displayScreenExcept(exclude);
    }

    @Override
    public void clearUIScreen(int[] exclude) {
        clearScreenExcept(exclude);
    }

    @Override
    public void setParametersToCameraDevices(ParametersSync parameters) {
        // While paused, or with no camera device, the parameters are dropped without any signal to
        // the caller.
        if (!ismPaused()) {
            CameraManager.CameraProxy proxy = getCameraDevice();
            if (proxy != null) {
                Log.d("PhotoModuleSuperEx", "setParameters setCameraParameters");
                proxy.setParameters(parameters);
            }
        }
    }

    @Override
    public void setCameraDefaultParamerters() {
        // Resets saturation, where the device supports it, and ISO to the device defaults. The ISO
        // reset runs whenever saturation info exists, even when saturation itself is unsupported,
        // and commitParameters then pushes both changes together.
        try {
            SCGCameraParameters cp = getSCGCameraParameters();
            if (cp != null) {
                CameraSaturationInfo csi = cp.getCameraSaturationInfo();
                if (csi != null) {
                    Log.e("lnliu", "csi.isSupportSaturation() = " + csi.isSupportSaturation());
                    if (csi.isSupportSaturation()) {
                        Log.e("lnliu", "csi.getDefSaturation() = " + csi.getDefSaturation());
                        cp.setSaturation(csi.getDefSaturation());
                    }

                    Log.e("lnliu", "cp.getDefISOValue() = " + cp.getDefISOValue());
                    cp.setISO(cp.getDefISOValue());
                    cp.commitParameters();
                }
            }
        } catch (Exception e) {
            Utils.TangjrLogEx("setCameraDefaultParamerters error: ", e.getLocalizedMessage());
            e.printStackTrace();
        }

    }

    @Override
    public ParametersSync getParametersInCache() {
        ParametersSync parameters = null;

        // Returns null when no camera device exists. Callers such as setEnterPlatformHDR and
        // updateShutterTime edit the returned object in place and pass it back to
        // setParametersToCameraDevices.
        if (isCameraDeviceEmpty()) {
            Utils.TangjrLog("getParametersInCache will return null, reason: ismPaused!!");
        } else {
            CameraManager.CameraProxy proxy = getCameraDevice();
            if (proxy != null) {
                parameters = proxy.getParameters();
                if (parameters == null) {
                    Utils.TangjrPrintStackTraces("getParametersInCache return null,reason: unknown!!");
                }
            } else {
                // 4: the camera is being switched
                if (getCameraState() == 4) {
                    Utils.TangjrPrintStackTraces("getParamertersInCache during switch camera, warning !!!---------------");
                } else {
                    Utils.TangjrPrintStackTraces("getParametersInCache return null, error !---------------");
                    // A missing proxy outside of a switch is logged with a stack trace and passed
                    // to SCGAssert. During a switch it is logged only as a warning, and in both
                    // cases the method goes on to return null.
                    SCGAssert.ThrowExceptionIfTure(proxy == null, "proxy == null");
                }
                Utils.TangjrLog("getParametersInCache will return null, reason: CameraDevice = null !!");
            }
        }
        return parameters;
    }

    @Override
    public boolean hideUISetting() {
        return hideSettingUI();
    }

    @Override
    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        // Requires an open camera device; unlike most methods here, it does not check
        // getCameraDevice for null.
        getCameraDevice().setPreviewCallback(previewCallback);
    }

    @Override
    public void updateShutterButton(ModeFactory.MODE mode) {
        // PANORAMA puts the stop icon on the shutter and SPECIAL_EFFECTS puts the video icon on
        // it; every other mode leaves the shutter untouched.
        switch (mode) {
            case PANORAMA:
                ViewGroup rlButtons = (ViewGroup)mCameraActivity
                        .findViewById(R.id.rlCameraButtons);
                ShutterButton shutterButton = (ShutterButton)rlButtons
                        .findViewById(R.id.shutter_button);
                Drawable drawable = mCameraActivity.getResources().getDrawable(
                        R.drawable.camera_btn_shutter_panorama_stop);
                shutterButton.setImageDrawable(drawable);
                break;
            case SPECIAL_EFFECTS:
                ViewGroup rlButtons1 = (ViewGroup)mCameraActivity
                        .findViewById(R.id.rlCameraButtons);
                ShutterButton shutterButton1 = (ShutterButton)rlButtons1
                        .findViewById(R.id.shutter_button);
                Drawable drawable1 = mCameraActivity.getResources().getDrawable(
                        R.drawable.camera_btn_shutter_video);
                shutterButton1.setImageDrawable(drawable1);
                View vButtons = mCameraActivity.findViewById(R.id.shutter_button_switch_set);
                if (vButtons == null) {
                    LayoutInflater.from(mCameraActivity).inflate(
                            R.layout.camera_shutter_button_switch, null);
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    p.addRule(RelativeLayout.ALIGN_TOP, R.id.shutter_button);
                    p.addRule(RelativeLayout.ALIGN_LEFT, R.id.shutter_button);
                }
            default:
                break;
        }
    }

    @Override
    public void restoreShutterButton() {
        // The pro look applies only in PFUNC outside an image-capture intent, and there a
        // non-NORMAL mode gets its own mode image through loadTakePictureImage. Every other
        // function, and any image-capture intent, gets the auto icon and background.
        ShutterButton button = mCameraActivity.getShutterButton();
        if (button != null) {
            if(mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC && !isImageCaptureIntent()){
                ModeFactory.MODE mode = mModeManager.getCurrentMode();
                 if (mode!=null && mode!=ModeFactory.MODE.NORMAL) {
                     Utils.TangjrLog("PFUNC:restoreShutterButton will set shutter button Image=mode");
                     loadTakePictureImage(mode);
                }
                else{
                    Utils.TangjrLog("PFUNC:restoreShutterButton will set shutter button Image=pro");
                    button.setImageResource(R.drawable.camera_btn_shutter_pro);
                    button.setBackgroundResource(R.drawable.camera_btn_shutter_pro_bg);
                }
            }
            else{
                Utils.TangjrLog("SFUNC:restoreShutterButton will set shutter button Image=auto");
                button.setImageResource(R.drawable.camera_btn_shutter_auto);
                button.setBackgroundResource(R.drawable.camera_btn_shutter_auto_bg);
            }
        }
    }

    @Override
    public void resumeMode() {
        // A null mode returns early. NORMAL only restores the screen, because it has no mode
        // instance of its own to resume; any other mode resumes its CaptureMode instance.
        ModeFactory.MODE mode = mModeManager.getCurrentMode();
        if (mode == null) {
            Utils.TangjrLog("mode=null, resumeMode will return");
            return;
        } else if (mode == ModeFactory.MODE.NORMAL) {
            displayUIScreen(null);
        } else {
            CaptureMode captureMode = mModeManager.getCurrentModeInstance();
            captureMode.resume();
        }
    }

    // Returns a copy rotated 90 degrees clockwise; for example a 400x300 source gives a 300x400
    // result. The source bitmap is not recycled, so the caller still owns it.
    public Bitmap convert(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        // The target takes the source's height as its width and the source's width as its height,
        // so the rotated image fills it exactly.
        Bitmap newb = Bitmap.createBitmap(source.getHeight(), source.getWidth(),
                Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // createBitmap with the rotation matrix produces a rotated copy with filtering on, and
        // this intermediate is drawn into the target and then recycled.
        Bitmap new2 = Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
        cv.drawBitmap(new2, new Rect(0, 0, new2.getWidth(), new2.getHeight()),
                new Rect(0, 0, source.getHeight(), source.getWidth()), null);
        new2.recycle();
        return newb;
    }

    @Override
    public int getOrientation() {
        return super.getOrientation();
    }

    @Override
    public void startLoadingAnimate(ModeFactory.MODE mode,boolean isShowTips) {
        // Any running animation is stopped first, so only one CaptureLoadingAnimate exists at a
        // time; a fresh instance is built on every start and gets this module as its controller.
        if (mLoadingAnimate != null) {
            mLoadingAnimate.stopShortLoadingAnim();
            mLoadingAnimate = null;
        }
        mLoadingAnimate = new CaptureLoadingAnimate(mCameraActivity);
        mLoadingAnimate.setController(this);
        mLoadingAnimate.startShortLoadingAnim(mode,isShowTips);
    }
    @Override
    public void hideLoadingTips(){
        // Does nothing when no loading animation is running.
        if(mLoadingAnimate != null){
            mLoadingAnimate.hideShortLoadingAnimTips();
        }
    }
    
    @Override
    public void stopLoadingAnimate(ModeFactory.MODE mode) {
        // The mode argument is not consulted; the current animation, if any, is stopped and
        // dropped.
        if (mLoadingAnimate != null) {
            mLoadingAnimate.stopShortLoadingAnim();
            mLoadingAnimate = null;
        }
    }
    
    @Override
    public void setFaceIndicatorVisiable(boolean visiable) {
        if (getPhotoUI() != null) {
            getPhotoUI().setFaceIndicatorVisable(visiable);
        }
    }
    
    @Override
    public int getJpegRotate() {
        // mJpegRotation is kept by the superclass; this method only exposes it to the modes.
        return mJpegRotation;
    }
    
    @Override
    public void stopCameraPreview() {
        doStopPreview();
    }

    @Override
    public void startCameraPreview() {
        doStartPreview();
    }
    
    @Override
    public void setModeStatus(WindowStatus status){
        // STATUS_NORMAL reopens the shortcut settings and re-enables capture ways. It shows the
        // level UI only outside video mode and lets focus show again unless the focus manager
        // reports an interruption from the big wheel.
        switch (status) {
            case STATUS_NORMAL:
                Utils.TangjrLog("STATUS_NORMAL");
                openShortcutSetting();
                CaptureWayManager.getInstance().setAllowWayCapture(true,false);
                if(mModeManager == null || !mModeManager.isVideoMode()){
                    TimerUI.getInstance().setLevelUiVisibility(View.VISIBLE);
                }
                if(mFocusManager != null && !mFocusManager.isInterruptFromBigWheel()) {
                    mFocusManager.setFocusAndFaceCanVisible(true);
                }
                break;
            // STATUS_POPUP closes shortcuts, blocks capture ways, hides the level UI and the focus
            // and face indicators, and destroys the zoom bar.
            case STATUS_POPUP:
                Utils.TangjrLog("STATUS_POPUP");
                closeShortcutSetting();
                CaptureWayManager.getInstance().setAllowWayCapture(false,true);
                TimerUI.getInstance().setLevelUiVisibility(View.INVISIBLE);
                if(mFocusManager != null){
                    mFocusManager.onFullScreenChange();
                    mFocusManager.setFocusAndFaceCanVisible(false);
                }
                ZoomBarCanver.getInstance().destory();
                break;
            case STATUS_BACKGROUND_BLUR:
                Utils.TangjrLog("STATUS_BACKGROUND_BLUR");
                closeShortcutSetting();
                break;
            default:
                break;
        }
        // The status is stored only after the side effects run; onResumeAfterSuper reads it to
        // decide whether the popup state must be applied again.
        mWindowStatus = status;
    }
    
    @Override
    public void onResumeAfterSuper() {
        // Re-applies STATUS_POPUP after the superclass resume, so a popup that was open when the
        // module paused keeps shortcuts, capture ways and focus hidden once the module comes back.
        super.onResumeAfterSuper();
        if (mWindowStatus == WindowStatus.STATUS_POPUP) {
            setModeStatus(mWindowStatus);
        }
    }
    
    @Override
    public void modeMediaSave(MediaSavePara para){
        Log.i("panhui10", "modeMediaSave, para = " + para);
        mediaSave(para);
    }
    
    @Override
    public void updateThumbnail() {
        // Reloads the last thumbnail without using the cached copy.
        getLastThumbnailUncached();
    }

    @Override
    public void setAutoExposureLock(boolean lock) {
        if (getCameraDevice() != null && isAutoExposureLockSupported(getCameraDevice())) {
            ParametersSync parameters=getParametersInCache();
            Camera.Parameters cameraParameters=parameters.getCameraParameters();
            Method methodSetAutoExposureLock = null;
            try {
                methodSetAutoExposureLock = cameraParameters.getClass().getMethod(
                        "setAutoExposureLock", boolean.class);
            } catch (Exception e) {

            }
            if (methodSetAutoExposureLock != null) {
                try {
                    methodSetAutoExposureLock.invoke(cameraParameters, lock);
                    Log.d("PhotoModuleSuperEx", "setParameters methodSetAutoExposureLock setAutoExposureLock");
                    // Goes through setParametersToCameraDevices, so the change is dropped while
                    // the module is paused.
                    setParametersToCameraDevices(parameters);
                    Log.w(TAG, "setAutoExposureLock");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setAutoWhiteBalanceLock(boolean lock) {
        // Same reflective pattern as setAutoExposureLock, using setAutoWhiteBalanceLock and
        // isAutoWhiteBalanceLockSupported.
        if(getCameraDevice() != null && isAutoWhiteBalanceLockSupported(getCameraDevice())) {
            ParametersSync parameters = getParametersInCache();
            Camera.Parameters cameraParameters = parameters.getCameraParameters();
            Method methodSetAutoWhiteBalanceLock = null;
            try {
                methodSetAutoWhiteBalanceLock = cameraParameters.getClass().getMethod(
                        "setAutoWhiteBalanceLock",
                        boolean.class);
            } catch (Exception e) {

            }
            if (methodSetAutoWhiteBalanceLock != null) {
                try {
                    methodSetAutoWhiteBalanceLock.invoke(cameraParameters, lock);
                    Log.d("PhotoModuleSuperEx", "setParameters methodSetAutoWhiteBalanceLock setAutoWhiteBalanceLock");
                    // Calls the device directly instead of going through
                    // setParametersToCameraDevices, so this path does not check the paused state.
                    getCameraDevice().setParameters(parameters);
                    Log.w(TAG, "setAutoExposureLock");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    // Returns false when the method cannot be found or the reflective call throws, so a device
    // without the API reads as unsupported. The true case needs the invoked method to return a
    // Boolean, which is unboxed here.
    private boolean isAutoExposureLockSupported(CameraManager.CameraProxy camera) {
        Camera.Parameters parameters=camera.getParameters().getCameraParameters();
        boolean isSupported = false;
        Method methodIsAutoExposureLockSupported = null;
        try {
            methodIsAutoExposureLockSupported = parameters
                    .getClass().getMethod("isAutoExposureLockSupported");
        } catch (Exception e) {

        }
        Log.w(TAG, "isAutoExposureLockSupported func "
                + methodIsAutoExposureLockSupported);
        if (methodIsAutoExposureLockSupported != null) {
            try {
                isSupported = (Boolean) methodIsAutoExposureLockSupported
                        .invoke(parameters);
                Log.w(TAG, "isAutoExposureLockSupported " + isSupported);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return isSupported;
    }

    // Mirrors isAutoExposureLockSupported for white balance: it is false unless
    // isAutoWhiteBalanceLockSupported exists and returns true.
    private boolean isAutoWhiteBalanceLockSupported(CameraManager.CameraProxy camera) {
        Camera.Parameters parameters=camera.getParameters().getCameraParameters();
        boolean isSupported = false;
        Method methodIsAutoWhiteBalanceLockSupported = null;
        try {
            methodIsAutoWhiteBalanceLockSupported = parameters
                    .getClass().getMethod("isAutoWhiteBalanceLockSupported");
        } catch (Exception e) {

        }
        Log.w(TAG, "isAutoWhiteBalanceLockSupported func "
                + methodIsAutoWhiteBalanceLockSupported);
        if (methodIsAutoWhiteBalanceLockSupported != null) {
            try {
                isSupported = (Boolean) methodIsAutoWhiteBalanceLockSupported
                        .invoke(parameters);
                Log.w(TAG, "isAutoWhiteBalanceLockSupported " + isSupported);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return isSupported;
    }

    @Override
    public void cancelAutoFocus() {
        super.cancelAutoFocus();
    }

    @Override
    public void setScaleSupported(boolean supported) {
        super.setScaleSupported(supported);
    }

    @Override
    public void takePicture(Camera.ShutterCallback shutter,
			    Camera.PictureCallback raw,
			    Camera.PictureCallback postview,
			    Camera.PictureCallback jpeg) {
        CameraManager.CameraProxy proxy = getCameraDevice();
        if(proxy != null){
            proxy.takePicture(shutter, raw, postview, jpeg, -1, -1);
        }
    }
    
    @Override
    public void updateNightFlash(String oldFlashStatus, boolean bFlash) {
        getPhotoUI().updateNightFlash(oldFlashStatus, bFlash);
    }
    
    // Captures the current function type and orientation when the animation is built, and shows
    // the thumbnail only when the UI already has one. When the animation ends,
    // START_CAMERA_MODE_MASK_ANIM is posted after 500 ms, which begins the handler chain that ends
    // with RESET_CHANGE_FUNCTION_FLAG.
    private void startChangeFunctionAnim() {
        mChangeFunctionAnim = new ChangeFunctionAnim(mCameraActivity,
                getPhotoUI().getControlView(), mFunctionManager
                        .getCurFunctionType(), getOrientation());
        mChangeFunctionAnim.initThumbnail(getPhotoUI().getThumbnailButton()
                .getDrawable());
        mChangeFunctionAnim.setIsShowThumbnail(getPhotoUI().hasThumbnail());
        mChangeFunctionAnim.startAnim();
        mChangeFunctionAnim.setAnimListener(new ChangeFunctionAnim.AnimListener() {
            @Override
            public void onAnimEnd() {
                afterDestorySettingHandler.sendEmptyMessageDelayed(START_CAMERA_MODE_MASK_ANIM, 500);
            }
        });
    }
    
    // Builds a new SmartAnimation on each call with the current function type and orientation; the
    // previous instance is replaced, not stopped.
    public void startSmartAnimation() {
        mSmartAnim= new SmartAnimation(mCameraActivity, getPhotoUI()
                .getControlView(), mFunctionManager.getCurFunctionType(),getOrientation());
        
        mSmartAnim.startAnim();
    }
    
    // Puts the window back to STATUS_NORMAL first, then hides focus again, because STATUS_NORMAL
    // may have made it visible. With no mask frame it moves straight on to
    // CHANG_FUNCTION_AFTER_ANIM; otherwise it waits for the frame's hide animation to end.
    private void startModeMaskAnim() {
        setModeStatus(WindowStatus.STATUS_NORMAL);
        mFocusManager.setFocusAndFaceCanVisible(false);
        if ((!getPhotoUI().hasCameraModeMaskFrame())) {
            afterDestorySettingHandler.sendEmptyMessage(CHANG_FUNCTION_AFTER_ANIM);
        } else {
            getPhotoUI().hideCameraModeMaskFrame(new CameraModeMaskFrame.AnimListener() {

                @Override
                public void onAnimEnd() {
                    afterDestorySettingHandler.sendEmptyMessage(CHANG_FUNCTION_AFTER_ANIM);
                }
            });
        }
    }

    private void resetChangeFunctionFlag() {
        // The 100 ms delay keeps a new function change blocked briefly after the mask frame is
        // gone.
        afterDestorySettingHandler.sendEmptyMessageDelayed(RESET_CHANGE_FUNCTION_FLAG, 100);
    }

    @Override
    public void setCameraParameters(int updateSet,TriggerSource triggerSource) {
        try {
        	super.setCameraParameters(updateSet,triggerSource);
		} catch (Exception e) {
			Utils.TangjrLogEx("setCameraParameters", e.getLocalizedMessage());
			e.printStackTrace();
		}
    }

    // Resets white balance and ISO to auto and exposure compensation to 0 on the cached parameter
    // object, then starts a new DestroySettingThrea to purge the other function's keys. Nothing
    // happens when no parameters are available.
    private void destroyCameraSetting() {

        ParametersSync mParameters = getParametersInCache();
        if (mParameters != null) {
            mParameters.setWhiteBalance("auto");
            mParameters.set("iso", "auto");
            mParameters.setExposureCompensation(0);
            DestroySettingThrea mDestroySettingThrea = new DestroySettingThrea();
            if (mDestroySettingThrea.getState() == Thread.State.TERMINATED) {
                mDestroySettingThrea = new DestroySettingThrea();
                mDestroySettingThrea.start();
            } else if (!mDestroySettingThrea.isAlive()) {
                mDestroySettingThrea.start();
            }
        }

    }

    // The mask frame is removed before the mode changes.
    public void enterModeClick(ModeFactory.MODE mode) {
        getPhotoUI().destroyCameraModeMaskFrame();
        // NORMAL turns into SMART when the smart setting is enabled, and stays NORMAL otherwise;
        // any other mode passes through unchanged. For example, NORMAL with smart enabled calls
        // changeMode(SMART).
        changeMode(mode == ModeFactory.MODE.NORMAL ? isSmartSettingEnable() ? ModeFactory.MODE.SMART : mode : mode);
    }

    @Override
    public FunctionUIFactory.FUNC getCurrentFunction() {
        // Reports UNKNOWN instead of failing when no function manager exists yet.
        return mFunctionManager == null ? FunctionUIFactory.FUNC.UNKNOWN : mFunctionManager.getCurFunctionType();
    }

    @Override
    public void onCameraFling() {
        
    }
    
    @Override
    public void updateCameraParameter(String key,String value){
        // In video mode, only the level-indicator key and the grid-line key are accepted; any
        // other key is logged and dropped. In that mode the key must not be null, because
        // key.equals is called on it.
        if (ModeManager.getInstance().isVideoMode()
                && !"camera_setting_shui_ping_yi_key".equals(key)
                && !key.equals("camera_setting_goutu_line_key")) {
            Log.w(TAG, "should not updateCameraParameter out of VideoMode during video recording!");
        } else {
        	Log.d(TAG, "updateCameraParameter");
            if (!isImageCaptureIntent()) {
                getDefaultPreferences().edit().putString(key, value).apply();
            } else {
                getDefaultPreferences().edit().putString(key, value).apply();
            }
            // The stored value reaches the camera only through onCameraSharedPreferenceChanged,
            // which rereads the preferences.
            applyPreferencesToParameters();
        }
        
    }

    @Override
    public CameraProSettingListPreferenceHelper getCameraProSettingListPreferenceHelper() {
        return mProSettingListPreferenceHelper;
    }

    @Override
    public RelativeLayout getCameraControlLayout() {
        // Looks the view up on every call; findViewById gives null when the activity has no
        // camera_controls view, and the add and remove helpers below check for that.
        return (RelativeLayout)mCameraActivity.findViewById(R.id.camera_controls);
    }

    @Override
    public void onAutoSettingShow(boolean bShow) {
        if (bShow) {
            mModeManager.pause();

        } else {
            if (mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.AUTO) {
                final String sVal = getDefaultPreferences().getString(
                        "camera_setting_smart_auto_key",
                        mCameraActivity.getString(R.string.camera_setting_auto_smart_default));

                // The default for the smart key comes from a string resource, so an absent key
                // follows that resource value.
                if (sVal.equalsIgnoreCase("on")) {
                    if (mModeManager.getCurrentMode() == ModeFactory.MODE.NORMAL) {
                        changeMode(ModeFactory.MODE.SMART);
                    } else {
                        mModeManager.resume();
                    }

                } else {
                    if (mModeManager.getCurrentMode() == ModeFactory.MODE.SMART) {
                        changeMode(ModeFactory.MODE.NORMAL);
                    } else {
                        mModeManager.resume();
                    }
                }
                // The screen is restored only on the AUTO branch; hiding the auto settings in
                // another function leaves the mode paused and the screen as it was.
                displayScreenExcept(null);
            }
        }
    }

    @Override
    public void onProSettingShow(boolean bShow) {
        if (!bShow) {
            FunctionUIFactory.FUNC fc = mFunctionManager.getCurFunctionType();
            Utils.TangjrLog("enter onProSettingShow, FUNC="+fc);
            // On hide, the screen is restored for every function before the switch on the function
            // type.
            displayScreenExceptByHandler(null);
            switch (fc) {
                case SFUNC:
                    final String sVal = getDefaultPreferences().getString(
                            "camera_setting_smart_auto_key",
                            mCameraActivity.getString(R.string.camera_setting_auto_smart_default));

                    if (CameraUtil.mIsSupportSmart && sVal.equalsIgnoreCase("on")) 
                    {
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean isBackCamera() {
        // Camera id 0 counts as the back camera; any other id reads as not back.
        return (getCameraId() == 0);
    }

    @Override
    public void applyPreferencesToParameters() {
        // Applying preferences means rerunning the shared-preference change handling, which
        // rereads every stored camera setting.
        onCameraSharedPreferenceChanged();
    }

    @Override
    public void onCameraSettingEffectClicked() {
        if(getSettingUI() != null) {
            getSettingUI().onCameraEffectClicked();
        }
    }

    @Override
    public boolean isCaptureIntent() {
        return super.isCaptureIntent();
    }

    @Override
    public boolean isImageCaptureIntent() {
        return super.isImageCaptureIntent();
    }

    @Override
    public boolean isVideoCaptureIntent() {
        return super.isVideoCaptureIntent();
    }

    @Override
    public boolean isMTKVideoFeatureOn() {
        return super.isMTKVideoFeatureOn();
    }

    @Override
    public void setIsVideoPaused(boolean tag) {
        super.setIsVideoPaused(tag);
    }

    @Override
    public boolean isVideoPaused() {
        return super.isVideoPaused();
    }

    @Override
    public void showModeFlash(boolean bShow) {
        getPhotoUI().showModeFlash(bShow);
    }

    @Override
    public void showModeStatusBar(boolean bShow) {
        getPhotoUI().showModeStatusBar(bShow);
    }

    @Override
    public void clearAllPopupWindow() {
        // Hides the setting UI and then calls dismisPopupWindow, which has an empty body in this
        // class.
        hideSettingUI();
        dismisPopupWindow();
    }

    @Override
    public void showAllScreen() {

    }

    @Override
    public void dismisPopupWindow() {
    }

    private void initAnimation() {
        // Both animations load together, keyed on mFadeIn alone, so mFadeOut is set whenever
        // mFadeIn is.
        if (mFadeIn == null) {
            mFadeIn = AnimationUtils.loadAnimation(mCameraActivity, R.anim.camera_setting_popup_grow_fade_in);
            mFadeOut = AnimationUtils.loadAnimation(mCameraActivity, R.anim.camera_setting_popup_shrink_fade_out);
        }
    }

    @Override
    public void showMenu(View v) {
        initAnimation();
        v.setVisibility(View.VISIBLE);
        v.clearAnimation();
        v.startAnimation(mFadeIn);
    }

    @Override
    public ViewGroup getCameraAppRootFrameLayout() {
        return (ViewGroup)getParentView();
    }

    @Override
    public View inflate(int layoutId) {
        // Passing the root with attachToRoot false gives the view the root's layout parameters
        // without adding it; callers attach it themselves, for example through
        // addView2CameraCotrolLayout.
        return mCameraActivity.getLayoutInflater().inflate(layoutId, getCameraAppRootFrameLayout(),
                false);
    }

    @Override
    public void addView2CameraCotrolLayout(View v) {
        ViewGroup layout = getCameraControlLayout();
        if (layout != null) {
            layout.addView(v);
        }
    }

    @Override
    public void removeViewFromCameraControlLayout(View v) {
        ViewGroup layout = getCameraControlLayout();
        if (layout != null) {
            layout.removeView(v);
        }
    }

    @Override
    public LocationManager getmLocationManager() {
        return super.getmLocationManager();
    }

    @Override
    public SurfaceTexture getmSurfaceTexture() {
        return mSurfaceTexture;
    }

    @Override
    public boolean ismPaused() {
        return super.ismPaused();
    }

    @Override
    public TextView getmRecordingTimeView() {
        return mRecordingTimeView;
    }
    
    @Override
    public long getmStorageSpace() {
        return mCameraActivity.getStorageSpace();
    }

    @Override
    public void setmRecordingTimeView(TextView showRecordTimeCount) {
        mRecordingTimeView = showRecordTimeCount;
    }

    @Override
    public int getCameraRotationForVideoMode() {
        // Offsets the device orientation by the display rotation, with 360 added to keep the
        // result non-negative; for example an orientation of 90 and a display rotation of 270 give
        // (90 - 270 + 360) % 360 = 180.
        return (super.getOrientation() - mDisplayRotation + 360) % 360;
    }

    @Override
    public ContentResolver getmContentResolver() {
        return mContentResolver;
    }

    @Override
    public int getOrientationCompensation() {
        return getOrientation();
    }

    @Override
    public void clearScreenExcept(int[] exclude) {
        // This and the display variant route through handler-based methods instead of changing
        // views directly.
        clearScreenExceptByHandler(exclude);
    }
    
    @Override
    public void clearScreenExceptWithoutAnim(int[] exclude) {
        clearScreenExceptWithoutAnimByHandler(exclude);
    }
    
    @Override
    public void displayScreenExcept(int[] exclude) {
        displayScreenExceptByHandler(exclude);
    }

    @Override
    public boolean isQuickCapture() {
        return mQuickCapture;
    }
    
    @Override
    public ImageView getmReviewPlayButton() {
        return getPhotoUI().mReviewPlayButton;
    }
    
    @Override
    public ImageView getmReviewImage() {
        return getPhotoUI().mReviewImage;
    }
    
    @Override
    public View getmReviewDoneButton() {
        return getPhotoUI().mReviewDoneButton;
    }
    
    @Override
    public View getmReviewRetakeButton() {
        return getPhotoUI().mReviewRetakeButton;
    }
    
    @Override
    public int getCameraId() {
        return super.getCameraId();
    }

    @Override
    public String getFlashStatusByModeBar() {
        return getPhotoUI().getFlashStatusByModeBar();
    }
    
    @Override
    public void checkStorage() {
        // Refreshes the storage preference first, so the activity's storage space and hint are
        // recomputed against the current storage location.
        super.onStoragePreferenceChanged();
        mCameraActivity.updateStorageSpaceAndHint();
    }

    @Override
    public void setResultEx(int resultCode, Intent data) {
        mCameraActivity.setResult(resultCode, data);
    }

    @Override
    public int getCurrentZoomValue() {
        return mZoomValue;
    }

    @Override
    public int getCameraDisplayOrientation() {
        return mCameraDisplayOrientation;
    }

    @Override
    public void setSwipingEnabled(boolean enabled) {

    }

    @Override
    public CameraSettingPreferenceGroup getPreferenceGroup() {
        return getmPreferenceGroup();
    }

    @Override
    public CameraConfig getCameraConfig() {
        return mCameraConfig;
    }

    @Override
    public void putParameterToSharedPreference(final String KEY, final String value) {
        if (getPreferenceGroup() == null) {
            if (getmComboSharedPreferences() != null) {
                // commit writes synchronously, so the value is on disk before this method returns.
                getmComboSharedPreferences().edit().putString(KEY, value).commit();
                Log.d("putParameterToSharedPreference() -- 0 ", "key : " + KEY + " value : " + value
                        );
            }
        } else {
            CameraSettingIconListPreference customParmeters = (CameraSettingIconListPreference)getPreferenceGroup()
                    .findPreference(KEY);
            if (KEY.equals("camera_setting_square_pic_key")) {
                getDefaultPreferences().edit().putString(KEY, "off").commit();
            } else if(KEY.equals("pro_camera_setting_square_pic_key")){
                getDefaultPreferences().edit().putString(KEY, "off").commit();
            } else if (customParmeters != null) {
                try {
                    customParmeters.setValue(value);
                    Log.d("putParameterToSharedPreference() -- 1 ", "key : " + KEY + " value : "
                            + value + " Title : " + customParmeters.getTitle());
                } catch (Exception e) {
                    Log.d(TAG, "setValue   e = " + e + ", key = " + KEY + ", value = " + value);
                }

            }
        }
    }

    @Override
    public ComboSharedPreferences getDefaultPreferences() {
        return getmComboSharedPreferences();
    }

    @Override
    public synchronized void loadCameraClickSound() {
        Log.d(TAG, " loadCameraClickSound ");
        if (mCameraSound == null) {
            mCameraSound = new MediaActionSound();
            mCameraSound.load(MediaActionSound.SHUTTER_CLICK);
            mCameraSound.load(MediaActionSound.START_VIDEO_RECORDING);
            mCameraSound.load(MediaActionSound.STOP_VIDEO_RECORDING);
        }
    }

    @Override
    public void playCameraClickSound() {
        Log.d(TAG, " playCameraClickSound ");
        if (!getDefaultPreferences().getString(
                "camera_setting_shutter_voice_key",
                mCameraActivity.getString(R.string.camera_setting_shutter_voice_default)).equals(
                "off") || isImageCaptureIntent()) {
            // Loads on demand, so playing works even if loadCameraClickSound was never called or
            // the sounds were released.
            if (mCameraSound == null) {
                loadCameraClickSound();
            }
            mCameraSound.play(MediaActionSound.SHUTTER_CLICK);
            
            // In SMART mode the current sub-mode is only logged; the sound itself is the same for
            // every mode.
            if (mModeManager.getCurrentMode() == ModeFactory.MODE.SMART) {
                SmartMode sm = (SmartMode)mModeManager.getCurrentModeInstance();
                ModeFactory.MODE m = sm.getCurrentMode();
                Utils.TangjrLog("play sound end,mode="+m.toString());
            }
        }
    }

    @Override
    public void playVideoStartingSound() {
        Log.d(TAG, " playVideoStartingSound ");
        if (mCameraSound == null) {
            loadCameraClickSound();
        }
        mCameraSound.play(MediaActionSound.START_VIDEO_RECORDING);

    }

    @Override
    public void playVideoStoppingSound() {
        Log.d(TAG, " playVideoStoppingSound ");
        if (mCameraSound == null) {
            loadCameraClickSound();
        }
        mCameraSound.play(MediaActionSound.STOP_VIDEO_RECORDING);

    }

    @Override
    public synchronized void releaseCameraClickSound() {
        Log.d(TAG, " releaseCameraClickSound ");
        if (mCameraSound != null) {
            mCameraSound.release();
            mCameraSound = null;
        }
    }

    @Override
    public void setStatusBar(LinearLayout bar) {
        statusBar = bar;
    }

    @Override
    public Rect getStatusBarRect() {
        // getGlobalVisibleRect fills the rect with the visible part of the bar in screen
        // coordinates; without a bar the result is the empty rect (0, 0, 0, 0).
        Rect rect = new Rect(0, 0, 0, 0);
        if (statusBar != null) {
            statusBar.getGlobalVisibleRect(rect);
        }
        return rect;
    }

    @Override
    public void onModeFrameBackpressed() {
        try {
            getFocusManager().setFocusAndFaceCanVisible(true);
        } catch (Exception e) {
            Utils.TangjrLog("onModeFrameBackpressed error:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        ModeFactory.MODE nowMode = mModeManager.getCurrentMode();
        if (nowMode == null) {
            displayScreenExcept(null);
        } else {
            mModeManager.resume();
            // NORMAL, SMART and HDR get the full screen back after the resume; every other mode
            // shows its own status bar and mode or return button instead.
            if (nowMode == ModeFactory.MODE.NORMAL || nowMode == ModeFactory.MODE.SMART || nowMode == ModeFactory.MODE.HDR) {
                displayScreenExcept(null);
            } else {
                getPhotoUI().loadModeStatusBar(mModeManager.getCurrentModeInstance().getMode());
                getPhotoUI().showModeOrReturnButton();
            }
        }
    }

    @Override
    public void onZoomStart() {
        mIsZoomStarted = true;
        if (mModeManager!=null && !mModeManager.isVideoRecording()) {
            setSwipingEnabled(false);
        }
    }

    @Override
    public void onZoomEnd() {
        mIsZoomStarted = false;
        if (mModeManager!=null && !mModeManager.isVideoMode()) {
            setSwipingEnabled(true);
        }
    }

    @Override
    public void switchToDualCamera() {
        if (SCGInputFilter.lockInput("switchToDualCamera", TIME_SWITCH_CAMERA))
            switchDualCamera();
    }

    @Override
    public boolean switchToBackCamera() {
        boolean result = false;
        Log.d("liuming5", "switchToBackCamera");
        if (SCGInputFilter.lockInput("switchToBackCamera", TIME_SWITCH_CAMERA)) {
            StereoCameraMode.setStereoCameraOpenFlag(false);
            disableSceneChange();
            CameraSwitchTimeUtils.startSwitchCamera();
            onCameraSwitchButtonClicked(Camera.CameraInfo.CAMERA_FACING_BACK);
            result = true;
        }
        return result;
    }

    @Override
    public boolean switchToFrontCamera() {
        boolean result = false;
        Log.d("liuming5", "switchToFrontCamera");
        if (SCGInputFilter.lockInput("switchToFrontCamera", TIME_SWITCH_CAMERA)) {
            disableSceneChange();
            CameraSwitchTimeUtils.startSwitchCamera();
            onCameraSwitchButtonClicked(Camera.CameraInfo.CAMERA_FACING_FRONT);
            if(isVideoCaptureIntent()){
            	getPhotoUI().set3rdVideoFlashBtn(false, -1);
            }
            result = true;
        }
        return result;
    }

    @Override
    public boolean openZSD(CaptureMode.ZSDOpenCloseType type) {
        boolean result = false;
        
        if (ismPaused()) {
            Utils.TangjrLog("openZSD will return, mPaused");
            result= false;
        }else{
            
            Utils.TangjrLogEx("will open zsd, type=%s", type.toString());
            mCameraSettingController.getSCGCameraParameters().setZSDModeStatus("on");
            result= true;
        }
        return result;
    }

    @Override
    public boolean closeZSD(CaptureMode.ZSDOpenCloseType type) {
        Utils.TangjrLogEx("will close zsd, type=%s", type.toString());
        mCameraSettingController.getSCGCameraParameters().setZSDModeStatus("off");
        return true;
    }
    
    public PreviewCallbackManager getPreviewCallbackManager() {
        return mPreviewCallbackMgr;
    }

    @Override
    public String getZSDStatus() {
        // Reads the ZSD status through the setting controller's SCG parameters, the same object
        // that openZSD and closeZSD write.
        String zsdStatus = mCameraSettingController.getSCGCameraParameters().getZSDModeStatus();
        return zsdStatus;
    }

    @Override
    public CameraActivity getCameraActivity() {
        return mCameraActivity;
    }
    
    @Override
    public ModeFactory.MODE getCurrentMode() {
        return mModeManager == null ? ModeFactory.MODE.NORMAL : mModeManager.getCurrentMode();
    }
    
    
    // Each radio button writes its choice as 0 or 1 under one of two integer keys;
    // onDeveloperPreferenceClicked reads the same keys to preselect the buttons.
    RadioGroup.OnCheckedChangeListener mRadioGroupListener = new RadioGroup.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.d("setRadioGroupListener()--------------", checkedId+"@@@@@@@@@@@@@@@@@@");
            switch(checkedId){
            case R.id.developer_mode_back_1:
                getDefaultPreferences().edit().putInt("camera_mode_back_logic_key", 0).commit();
                break;
            case R.id.developer_mode_back_2:
                getDefaultPreferences().edit().putInt("camera_mode_back_logic_key", 1).commit();
                break;
            case R.id.developer_watch_back_right:
                getDefaultPreferences().edit().putInt("developer_setting_look_back_key", 0).commit();
                break;
            case R.id.developer_watch_back_def:
                getDefaultPreferences().edit().putInt("developer_setting_look_back_key", 1).commit();
                break;
            }
        }
    };

	// Each developer checkbox mirrors its state into its own boolean preference key. The 3D dump
	// box also sets StereoCameraMode.mSaveFile, and the two size boxes go through the
	// size-selection logic below.
	CheckBox.OnCheckedChangeListener nChexkBoxChangeListener=new CheckBox.OnCheckedChangeListener(){
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
			Log.d("ChexkBox is : ", "id : "+buttonView.getId()+"     " + isChecked);
			int id = buttonView.getId();
			switch (id) {
			case R.id.developer_setting_monitor:
				getDefaultPreferences().edit().putBoolean("developer_setting_monitor_key", isChecked).apply();
				break;
			case R.id.developer_setting_zsd:
				getDefaultPreferences().edit().putBoolean("developer_setting_zsd_key", isChecked).apply();
				break;
			case R.id.developer_camera_devices_operate:
				getDefaultPreferences().edit().putBoolean("developer_setting_camera_devices_operate_key", isChecked).apply();
				break;	
			case R.id.developer_setting_focus:
				getDefaultPreferences().edit().putBoolean("developer_setting_focus_key", isChecked).apply();
				break;
	        case R.id.developer_setting_hdr_dump:
	        	getDefaultPreferences().edit().putBoolean("developer_setting_hdr_dump_key", isChecked).apply();
	            break;
	        case R.id.developer_setting_hdr_zsl:
	        	getDefaultPreferences().edit().putBoolean("developer_setting_hdr_zsl_key", isChecked).apply();
	            break;
	        case R.id.developer_setting_lowlit_zsl:
	        	getDefaultPreferences().edit().putBoolean("developer_setting_lowlit_zsl_key", isChecked).apply();
	            break;
	        case R.id.developer_cb_mem_analysis_log:
	        	getDefaultPreferences().edit().putBoolean("developer_setting_mem_analysis_log_key", isChecked).apply();
	            break;
	        case R.id.developer_capture_way_prompter:
	        	getDefaultPreferences().edit().putBoolean("camera_capture_way_info_show", isChecked).apply();
	            break;
	        case R.id.developer_setting_panorama_ex_lock:
	        	getDefaultPreferences().edit().putBoolean("developer_setting_panorama_ex_lock_key", isChecked).apply();
	            break;
	        case R.id.developer_setting_video_filling:
	        	getDefaultPreferences().edit().putBoolean("developer_setting_video_recording_mode", isChecked).apply();
	            break;
                case R.id.developer_setting_art_hdr:
                    getDefaultPreferences().edit().putBoolean("developer_setting_art_hdr_key", isChecked).apply();
                break;
                case R.id.developer_setting_super_night:
                    getDefaultPreferences().edit().putBoolean("developer_setting_super_night_key", isChecked).apply();
                break;
                case R.id.developer_setting_auto_focusmode_list:
                    getDefaultPreferences().edit().putBoolean("camera_auto_focusmode_list_key", isChecked).apply();
                break;
                case R.id.developer_display_ae_area_checkbox:
                    getDefaultPreferences().edit().putBoolean("camera_display_ae_area_key", isChecked).apply();
                break;
	        // The dump flag is also copied into the static StereoCameraMode.mSaveFile, so it takes
	        // effect immediately without a preference reread.
	        case R.id.developer_display_3d_file_dump:
        	getDefaultPreferences().edit().putBoolean("developer_3d_file_dump", isChecked).apply();
	    	StereoCameraMode.mSaveFile = isChecked;
	    	Utils.TangjrLog("Save dump File flag ="+isChecked);
	            break;
	            case R.id.developer_full_pic_video_size:
                        // On check, the largest 16:9 picture size for the current camera is stored
                        // as a WxH string, under the pro ratio key in PFUNC and under the picture
                        // size key otherwise. The flag is saved only when such a size exists, so a
                        // camera without one leaves the box's preference unset.
                        if (isChecked) {
                            Camera.Size mSize = PictureSizeFacade.getSuiteSize(getCameraId(),
                                            BaseSizeFacade.SizeRatioType.PSIZE_16_9,
                                            BaseSizeFacade.SuiteSizeType.MAX_SIZE);

                            if (null != mSize) {
                                if (mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC) {
                                    putParameterToSharedPreference("pro_camera_setting_picture_ratio_key", mSize.width + "x" + mSize.height);
                                } else {
                                    putParameterToSharedPreference("camera_setting_picture_size_key", mSize.width+"x"+mSize.height);
                                }
                                getDefaultPreferences().edit().putBoolean("developer_setting_full_pic_video_size_key",isChecked).apply();
                            }
                        } else {
                            // On uncheck, the size key goes back to the 16x9 ratio token and the
                            // flag is removed instead of being set to false.
                            if (mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC) {
                                putParameterToSharedPreference("pro_camera_setting_picture_ratio_key", "16x9");
                            } else {
                                putParameterToSharedPreference("camera_setting_picture_size_key", "16x9");
                            }
                            getDefaultPreferences().edit().remove("developer_setting_full_pic_video_size_key").apply();

                        }

					break;
				case R.id.developer_full_preview_size:
                // The flag is removed only when unchecking and the key exists. Every other case,
                // including unchecking with no saved key, computes the largest 16:9 preview size,
                // passes it through putParameterToSharedPreference and then records the boolean
                // under that same key.
                if (!isChecked && getDefaultPreferences().contains("developer_setting_full_preview_size_key")) {
                    getDefaultPreferences().edit().remove("developer_setting_full_preview_size_key").apply();
                } else {
                    Camera.Size mSize = PreviewSizeFacade.getSuiteSize(getCameraId(),
                        BaseSizeFacade.SizeRatioType.PSIZE_16_9,
                        BaseSizeFacade.SuiteSizeType.MAX_SIZE);
                    if (null != mSize) {
                        putParameterToSharedPreference("developer_setting_full_preview_size_key",mSize.width+"x"+mSize.height);

                        getDefaultPreferences().edit().putBoolean("developer_setting_full_preview_size_key",isChecked).apply();
                    }
                }

					break;
                }
	   }	
   };
   
	
    @Override
    public void onDeveloperPreferenceClicked() {
        if (mDeveloperAlertDialog == null) {
            mDeveloperAlertDialog = new DeveloperRotateAlertDialog(mCameraActivity);
        }
        mDeveloperAlertDialog.showAlertDialog();
        mDeveloperAlertDialog.setOrientation(getOrientation(), true);
        mDeveloperAlertDialog.setCheckBoxOnCheckedChangeListener(nChexkBoxChangeListener);
        mDeveloperAlertDialog.setRadioGroupCheckedChangeListener(mRadioGroupListener);
        CheckBox mMonitorBox = mDeveloperAlertDialog.getCheckBoxByID(R.id.developer_setting_monitor);
        // Whether the monitor key exists is checked in the camera local preferences. When it does,
        // the saved value is read from the default preferences; otherwise the box starts at the
        // platform's monitor-window support.
        if (SharedPreferenceUtils.getCameraLocalPreferences(Context.MODE_PRIVATE).contains("developer_setting_monitor_key")) {
            //saved setting value -> checked value
            mMonitorBox.setChecked(getDefaultPreferences().getBoolean("developer_setting_monitor_key", false));
        } else {
            // default value -> checked value
            mMonitorBox.setChecked(CommonConfig.isSupportMonitorWindow());

        }

        CheckBox mZSDBox = mDeveloperAlertDialog.getCheckBoxByID(R.id.developer_setting_zsd);
        // The ZSD box defaults to the platform support constant instead of false.
        mZSDBox.setChecked(getDefaultPreferences().getBoolean("developer_setting_zsd_key", LeSCFPlatformSupport.ZSD_DEFAULT_VALUE));
        
        CheckBox m3DFileDumpBox = mDeveloperAlertDialog.getCheckBoxByID(R.id.developer_display_3d_file_dump);
        boolean bSaveFlag=getDefaultPreferences().getBoolean("developer_3d_file_dump", false);
        m3DFileDumpBox.setChecked(bSaveFlag);
        Utils.TangjrLog("onDeveloperPreferenceClicked, save file flag = "+bSaveFlag);
        
        CheckBox cameraDevicesCBox = mDeveloperAlertDialog.getCheckBoxByID(R.id.developer_camera_devices_operate);
		cameraDevicesCBox.setChecked(getDefaultPreferences().getBoolean("developer_setting_camera_devices_operate_key", false));
        
        
        CheckBox mFullSizeCBox = mDeveloperAlertDialog.getCheckBoxByID(R.id.developer_full_pic_video_size);
        mFullSizeCBox.setChecked(getDefaultPreferences().getBoolean("developer_setting_full_pic_video_size_key", false));

        CheckBox mPreviewSize = mDeveloperAlertDialog.getCheckBoxByID(R.id.developer_full_preview_size);
        mPreviewSize.setChecked(getDefaultPreferences().getBoolean("developer_setting_full_preview_size_key", false));

        CheckBox focusResultBox = mDeveloperAlertDialog.getCheckBoxByID(R.id.developer_setting_focus);
        focusResultBox.setChecked(getDefaultPreferences().getBoolean("developer_setting_focus_key", false));
        
        CheckBox mArtHdrBox = mDeveloperAlertDialog.getCheckBoxByID(R.id.developer_setting_art_hdr);
        mArtHdrBox.setChecked(getDefaultPreferences().getBoolean("developer_setting_art_hdr_key", false));
        
        CheckBox mSuperNightBox = mDeveloperAlertDialog.getCheckBoxByID(R.id.developer_setting_super_night);
        mSuperNightBox.setChecked(getDefaultPreferences().getBoolean("developer_setting_super_night_key", false));
        
        CheckBox mAutoFocusModeListBox = mDeveloperAlertDialog.getCheckBoxByID(R.id.developer_setting_auto_focusmode_list);
        mAutoFocusModeListBox.setChecked(getDefaultPreferences().getBoolean("camera_auto_focusmode_list_key", false));
        CheckBox mAeAreaDisplayBox = mDeveloperAlertDialog.getCheckBoxByID(R.id.developer_display_ae_area_checkbox);
        mAeAreaDisplayBox.setChecked(getDefaultPreferences().getBoolean("camera_display_ae_area_key", false));
        
        CheckBox mCaptureWayInfoBox = mDeveloperAlertDialog.getCheckBoxByID(R.id.developer_capture_way_prompter);
        mCaptureWayInfoBox.setChecked(getDefaultPreferences().getBoolean("camera_capture_way_info_show", false));
        
        CheckBox hdrDumpBox = mDeveloperAlertDialog.getCheckBoxByID(R.id.developer_setting_hdr_dump);
        hdrDumpBox.setChecked(getDefaultPreferences().getBoolean("developer_setting_hdr_dump_key", false));
        
        CheckBox hdrZslBox = mDeveloperAlertDialog.getCheckBoxByID(R.id.developer_setting_hdr_zsl);
        hdrZslBox.setChecked(getDefaultPreferences().getBoolean("developer_setting_hdr_zsl_key", false));
        
        CheckBox LowlitZslBox = mDeveloperAlertDialog.getCheckBoxByID(R.id.developer_setting_lowlit_zsl);
        LowlitZslBox.setChecked(getDefaultPreferences().getBoolean("developer_setting_lowlit_zsl_key", false));
        
        CheckBox mPanoExBox = mDeveloperAlertDialog.getCheckBoxByID(R.id.developer_setting_panorama_ex_lock);
        // The panorama lock box is the one box here that defaults to checked.
        mPanoExBox.setChecked(getDefaultPreferences().getBoolean("developer_setting_panorama_ex_lock_key", true));
        
        CheckBox mVideoFillBox = mDeveloperAlertDialog.getCheckBoxByID(R.id.developer_setting_video_filling);
        mVideoFillBox.setChecked(getDefaultPreferences().getBoolean("developer_setting_video_recording_mode", false));
        
		// Absent keys read as 0, so the first button of each group is preselected by default.
		int modeBackLogic = getDefaultPreferences().getInt("camera_mode_back_logic_key", 0);
		
        RadioButton mModeBackLogicOne = mDeveloperAlertDialog.getRadioButtonByID(R.id.developer_mode_back_1);
        RadioButton mModeBackLogicTwo = mDeveloperAlertDialog.getRadioButtonByID(R.id.developer_mode_back_2);
        // Only the values 0 and 1 select a button; any other stored value leaves both buttons in
        // their current state.
        if(modeBackLogic == 0){
            mModeBackLogicOne.setChecked(true);
        }
        else if(modeBackLogic == 1){
            mModeBackLogicTwo.setChecked(true);
        }
        
		int lookBackMethod = getDefaultPreferences().getInt("developer_setting_look_back_key", 0);
		
        RadioButton lookBackMethodOne = mDeveloperAlertDialog.getRadioButtonByID(R.id.developer_watch_back_right);
        RadioButton lookBackMethodTwo = mDeveloperAlertDialog.getRadioButtonByID(R.id.developer_watch_back_def);
        if(lookBackMethod == 0){
            lookBackMethodOne.setChecked(true);
        }
        else if(lookBackMethod == 1){
            lookBackMethodTwo.setChecked(true);
        }
        
    }

    @Override
    public RelativeLayout getCameraRootView() {
        return mCameraActivity.getCameraRootView();
    }
    
    @Override
    public SCGCameraParameters getSCGCameraParameters() {
        if(mCameraParametersHelper != null) {
            return mCameraParametersHelper.getSCGCameraParameters();
        } 
        else {
            SCGAssert.ThrowExceptionIfFalse(false, "getSCGCameraParameters");
            return null;
        }
    }
    
    @Override
    public SquareMaskView showSquareMaskView() {
        return getSettingUI().showSquareMaskView();
    }
    
    @Override
    public void removeSquareMaskView() {
        super.removeSquareMaskView();
    }

    public void displayCurrentModeViews() {
        // Restores the current mode's views by running the same path as a back press from the mode
        // frame.
        Utils.TangjrLog("enter displayCurrentModeViews");
        onModeFrameBackpressed();
    }
    
    @Override
    public void setThumbnailBtnClickable(boolean tag) {
        super.setThumbnailBtnClickable(tag);
    }
    
    @Override
    public void setThumbnailBtnVisible(boolean tag) {
        super.setThumbnailBtnVisible(tag);
    }
    
    @Override
    public void showVideoRecordResult() {
        super.showVideoRecordResult();
    }
    
    @Override
    public void resumeVideoRecord() {
        super.resumeVideoRecord();
    }
    
    @Override
    public void enableShutterSound(boolean enable) {
        Log.d("enableShutterSound", "enableShutterSound  "+ enable);
        CameraManager.CameraProxy mCameraProxy = getCameraDevice();
        if(mCameraProxy != null){
            mCameraProxy.enableShutterSound(enable);
        }
    }
    @Override
    public PicturePreviewSizeInfo changPicturePreviewSize(int mCameraID,BaseSizeFacade.SuiteSizeType mPictureSuiteSiteType,BaseSizeFacade.SuiteSizeType mPreviewSizeType,BaseSizeFacade.SizeRatioType... mNewRatioType){
        String mCurrentPictureSize;
        String picResolution;
        // PFUNC reads the pro ratio and resolution keys; every other function reads the auto keys.
        // Both resolution keys share the same default resource.
        if (mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC) {
            mCurrentPictureSize = getDefaultPreferences().getString(
                    "pro_camera_setting_picture_ratio_key", "");
            picResolution = getDefaultPreferences().getString(
                    "pro_camera_setting_picture_resolution_key",
                    mCameraActivity.getString(R.string.camera_setting_picture_resolution_default));
        } else {
            mCurrentPictureSize = getDefaultPreferences().getString(
                    "camera_setting_picture_size_key", "");
            picResolution = getDefaultPreferences().getString(
                    "camera_setting_picture_resolution_key",
                    mCameraActivity.getString(R.string.camera_setting_picture_resolution_default));
        }
        // An unset picture size becomes the largest 16:9 size, for example 4160x2340, and stays
        // empty only if the camera has no 16:9 size.
        if (mCurrentPictureSize.equals("")) {
            Camera.Size mTempSize = PictureSizeFacade.getSuiteSize(mCameraID,BaseSizeFacade.SizeRatioType.PSIZE_16_9,BaseSizeFacade.SuiteSizeType.MAX_SIZE);
            if(mTempSize != null){
                mCurrentPictureSize = mTempSize.width + "x" + mTempSize.height;
            }
        }
        // The ratio is derived from the stored string and then picks the largest preview size of
        // that ratio, which is the default used when no preview size is saved.
        BaseSizeFacade.SizeRatioType mSizeRatioType = PictureSizeFacade.judgeTypeBySizeString(mCurrentPictureSize);
        Camera.Size mOldPreview = PreviewSizeFacade.getSuiteSize(mCameraID, mSizeRatioType,
                BaseSizeFacade.SuiteSizeType.MAX_SIZE);
        String mCurrentPreviewSize = getDefaultPreferences().getString(
                "camera_setting_preview_size_key",
                mOldPreview == null ? null : mOldPreview.width + "x" + mOldPreview.height);
        PicturePreviewSizeInfo mInfo = new PicturePreviewSizeInfo(mCurrentPictureSize,mCurrentPreviewSize);
        // The info is created from the sizes in effect before the change, with this module as its
        // preview-restart listener.
        mInfo.setOnPreviewRestartedListener(this);
        //need setting picture and preview size ratio
        if(mNewRatioType != null && mNewRatioType.length > 0){
            mSizeRatioType = mNewRatioType[0];
        }
        
        Camera.Size mPictureSize = null;
        if (mPictureSuiteSiteType == BaseSizeFacade.SuiteSizeType.DEFAULT) {
            // A stored explicit size such as 1920x1080 is parsed directly; the tokens 16x9 and 4x3
            // name only a ratio, so the resolution preference then chooses between the largest and
            // the standard size of that ratio.
            if (!"16x9"
                    .equals(mCurrentPictureSize)
                    && !"4x3"
                            .equals(mCurrentPictureSize)) {
                mPictureSize = PictureSizeFacade
                        .getPictureSizeByString(mCurrentPictureSize);
            } else {
                // Only max and normal are handled; any other resolution value leaves the picture
                // size null, and the method then returns null.
                if (picResolution.equals("max")) {
                    mPictureSize = PictureSizeFacade.getSuiteSize(
                            mCameraID,
                            mSizeRatioType,
                            BaseSizeFacade.SuiteSizeType.MAX_SIZE);
                } else if (picResolution.equals("normal")) {
                    mPictureSize = PictureSizeFacade
                            .getSuiteSize(
                                    mCameraID,
                                    mSizeRatioType,
                                    BaseSizeFacade.SuiteSizeType.STD_SIZE);
                }

            }
        } else {
            // A non-default suite type asks for that type directly, at the selected ratio.
            mPictureSize = PictureSizeFacade.getSuiteSize(mCameraID,mSizeRatioType,mPictureSuiteSiteType);
        }
        
        // No matching picture size means no info at all; the caller gets null and nothing is
        // stored.
        if (mPictureSize == null) {
            Log.e("PhotoModuleSuperEx", "changPicturePreviewSize mPictureSize == null");
            mInfo = null;
        } else {
            String newPictureSizeString = mPictureSize.width + "x"
                    + mPictureSize.height;

            Camera.Size mPreviewSize;
            if (mPreviewSizeType == BaseSizeFacade.SuiteSizeType.DEFAULT) {
                // DEFAULT prefers a saved preview size; with none saved, it takes the largest
                // preview of the picture's ratio.
                if (getDefaultPreferences().contains(
                        "camera_setting_preview_size_key")) {
                    mPreviewSize = PreviewSizeFacade.getPreviewSizeByString(mCurrentPreviewSize);
                } else {
                    mPreviewSize = PreviewSizeFacade.getSuiteSize(
                            mCameraID,
                            mSizeRatioType, BaseSizeFacade.SuiteSizeType.MAX_SIZE);
                }
            } else if (mPreviewSizeType == BaseSizeFacade.SuiteSizeType.PREVIEW_SIZE_THRED_VIDEO){
                // This suite type always uses 4:3 whatever ratio was selected, and falls back to
                // parsing the fixed 352x288 string when the camera offers no match.
                mPreviewSize = PreviewSizeFacade.getSuiteSize(
                        mCameraID,
                        BaseSizeFacade.SizeRatioType.PSIZE_4_3,mPreviewSizeType);
                if (mPreviewSize == null) {
                    mPreviewSize = PreviewSizeFacade.getPreviewSizeByString("352x288");
                }
            }else {
                mPreviewSize = PreviewSizeFacade.getSuiteSize(
                        mCameraID,
                        mSizeRatioType,mPreviewSizeType);

            }
            // A missing preview size also yields null, even though a picture size was found.
            if(mPreviewSize == null){
                Log.e("PhotoModuleSuperEx", "changPicturePreviewSize mPreviewSize == null");
                mInfo = null;
            } else {
                String newPreviewSizeString = mPreviewSize.width + "x"
                        + mPreviewSize.height;
                // Set preset Preview Size according to selected picture Size
                try {
                    // Stores the pair as picture#preview, for example 4160x2340#1920x1080, for the
                    // mode setup to read; a failed write is only logged and the info is still
                    // returned.
                    getDefaultPreferences()
                            .edit()
                            .putString(
                                    "camera_setting_picture_preview_size_key_for_mode_set",
                                    newPictureSizeString
                                            + "#"
                                            + newPreviewSizeString).apply();
                } catch (Exception e) {
                    Log.d("wangdy---putStringSet",""+e);
                }
                // isHaveResatrted decides whether the caller must restart the preview to apply the
                // new sizes.
                mInfo.setNeedRestartPreview(isHaveResatrted);
            }
        }
        return mInfo;
    }

    @Override
    public void restorePicturePreviewSize(PicturePreviewSizeInfo mInfo) {
        isHaveResatrted = false;
        getDefaultPreferences().edit()
                .remove("camera_setting_picture_preview_size_key_for_mode_set")
                .apply();
    }

    @Override
    public boolean isInProFuncton() {
        return mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.SFUNC
                || mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC;
    }

    @Override
    public SettingStatusReader getSettingStatusReader() {
        return mSettingStatusReader;
    }
    
    public void setShutterButtonFocus(boolean focus) {
        // Shutter focus is driven through the long-press handler, so true and false map to that
        // handler's pressed and released states.
        onShutterButtonLongPressed(focus);
    }

    // Only on the CPU type named by CPU_TYPE_MTK; on any other CPU type nothing is called. The
    // value passed to the device is the fixed speed variable; shotCount is only logged.
    public void setContinuousShotSpeed(int shotCount) {
        // 1: CPU type that supports the continuous shot speed call
        if (AndroidCPUUtils.getCPUType() == AndroidCPUUtils.CPU_TYPE_MTK) {
            int speed = 3;
            Utils.TangjrLogEx("setContinuousShotSpeed, shotCount=%d, speed=%d", shotCount, speed);
            try {
                // The setter is looked up on android.hardware.Camera by reflection and invoked on
                // the proxy's underlying camera; a missing method or any other failure is logged
                // and ignored.
                Class<?> cameraClass = Class.forName("android.hardware.Camera");
                Method method = cameraClass.getMethod("setContinuousShotSpeed", new Class[] {int.class });
                method.setAccessible(true);
                method.invoke(getCameraDevice().getCamera(), new Object[] {speed });

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("lnliu", "ContinuousShoot onPictureTake e = " + e);
            }
        }
    }
    
    // Measures the burst rate since the last shutter callback and returns three fifths of it, with
    // integer division at each step. For example, 10 shots in 2000 ms give 10 * 1000 / 2000 = 5
    // fps and a result of 5 * 3 / 5 = 3. One shot in 2000 ms gives a speed of 0, so the floor of 1
    // is returned; zero shots or zero elapsed time also give 1.
    public int getSuitableContinuousShotSpeed(int shotCount) {
        long timeduration = System.currentTimeMillis()- mShutterCallbackTime;
        int speed = 0;
        int suitableSpeed = 0;
        if (shotCount > 0 && timeduration != 0) {
            speed = (int)(shotCount * 1000 / timeduration);
            suitableSpeed = speed * 3 / 5;
        }
        if (suitableSpeed == 0) {
            // a zero speed falls back to the lowest rate
            suitableSpeed = LOW_SUITABLE_SPEED_FPS;
            Log.d("lnliu", "current performance is very poor, will set the speed = " + LOW_SUITABLE_SPEED_FPS
                    + " to native "); 
        } else {
            Log.d("lnliu", "getSuitableContinuousShotSpeed speed=" + speed 
                    + "fps suitableSpeed=" + suitableSpeed + "fps");
        }
        return suitableSpeed;
    }
    @Override
	public void setEnterPlatformHDR() 
	{
        try{
	        if( getCameraDevice()!=null ){
	            ParametersSync param = getCameraDevice().getParameters();
	            if( param!=null ){
	            	if(param.get("hdr-third-values")!=null)
	            	{
	            		Log.v("PhotoModuleSuperEx", "support third hdr!");
	            		param.set("hdr-third", "on");
	            	}
	                param.setSceneMode(Camera.Parameters.SCENE_MODE_HDR);
	                setParametersToCameraDevices( param );
	                
	                // The flag keeps a second entry from overwriting the saved state; the square
	                // key of the current function, pro or auto, is the one switched off.
	                if(!saveSquarePicForHDR && mSettingStatusReader.isSquarePicOn()){
	                    saveSquarePicForHDR = true;
	                    if(mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC){
	                        mCameraSettingController.updateCameraParameter(
	                                "pro_camera_setting_square_pic_key",
	                                "off");
	                    } else {
	                        mCameraSettingController.updateCameraParameter(
	                                "camera_setting_square_pic_key",
	                                "off");
	                    }
	                }
	            }
            }
        }catch( Exception e ){
            e.printStackTrace();
        }
    }

    @Override
    public void setExitPlatformHDR() 
    {
        try{
            if( getCameraDevice()!=null ){
                ParametersSync param = getCameraDevice().getParameters();
                if( param!=null ){
                	if(param.get("hdr-third-values")!=null)
                	{
                		param.set("hdr-third", "off");
                	}
                    param.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
                    setParametersToCameraDevices( param );
                    
                    if(saveSquarePicForHDR){
                        saveSquarePicForHDR = false;
                        if(mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC){
                            mCameraSettingController.updateCameraParameter(
                                    "pro_camera_setting_square_pic_key",
                                    "on");
                        } else { 
                            Log.i("lnliu", "eixt hdr sfunc");
                        }
                    }
                }
            }
        }catch( Exception e ){
            e.printStackTrace();
        }
    }
    
    @Override
    public void setExitPlatformColorEffect(){
        try{
            updateCameraParameter("camera_setting_coloreffect_key",
            "none");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // Dynamic proxy built by initHDROriginalCallback and installed by enableHDROriginalCallback;
    // null until a matching callback interface has been found.
    private Object m_HDROriginalCallback = null;

    // Scans the inner classes of the camera object's runtime class for one named
    // HDROriginalCallback, ignoring case, and wraps the first match in a dynamic proxy backed by
    // ProxyHDROriginalCallback. With no match, the field keeps its previous value.
    private void initHDROriginalCallback(){
        Log.d("lnliu","initHDROriginalCallback");
        if( getCameraDevice() != null ){
            Class<?>[] declaredClasses = getCameraDevice().getCamera().getClass().getDeclaredClasses();
            for (Class<?> innerClass : declaredClasses) {
                if(innerClass.getSimpleName().equalsIgnoreCase("HDROriginalCallback")){
                    final Class<?>[] interfaces = { innerClass };
                    // Proxy.newProxyInstance requires the named inner class to be an interface, so
                    // the proxy can be handed to the camera's setter as that type.
                    m_HDROriginalCallback = Proxy.newProxyInstance(innerClass.getClassLoader(), interfaces, new ProxyHDROriginalCallback());
                    Log.d("lnliu","initHDROriginalCallback ok, m_HDROriginalCallback = "+m_HDROriginalCallback);
                    break;
                } else {
                    continue;
                }
            }
         }else{
        	 Utils.TangjrLog("initHDROriginalCallback will return, because m_Camera=null");
         }
    }
    // Receives every call made on the proxy. onCapture with arguments logs the data length, and
    // any other method only logs its name; the return value is null in every case.
    private class ProxyHDROriginalCallback implements InvocationHandler {
        
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            Log.d("lnliu","ProxyHDROriginalCallback invoke = "+method.getName());
            try {
                // Calls with no arguments skip the onCapture dispatch, and exceptions raised while
                // handling are logged, not passed back to the camera.
                if (args != null) {
                    if (method.getName().equals("onCapture")) {
                        onCapture((byte[]) args[0]);
                    }
                }
            } catch (Exception e) {
                Log.e("lnliu","enableISPDataCallback ProxyHDROriginalCallback Exception "+e.toString());
            }
            
            return null;
        }
        
        
        void onCapture(byte[] data){
            Log.d("lnliu","ProxyHDROriginalCallback onCapture data = "+data.length);
        }
    }

    // Requires an open device and a proxy from initHDROriginalCallback; otherwise it returns
    // false. It searches the camera class's declared methods for setHDROriginalCallback, passes
    // the proxy to enable or null to disable, and returns true only when that call completed.
    public boolean enableHDROriginalCallback(boolean bEnable) {
        boolean bRet = false;
        if (getCameraDevice() == null) {
            Log.e("lnliu","enableHDROriginalCallback m_Camera is null");
            return bRet;
        }
        if (m_HDROriginalCallback == null) {
            Log.e("lnliu","enableHDROriginalCallback m_HDROriginalCallback is null");
            return bRet;
        }
            
        try {
            Method[] methods = getCameraDevice().getCamera().getClass().getDeclaredMethods();
            for (Method method : methods) {
                Log.e("lnliu","enableHDROriginalCallback method = "+method.getName());
                if (method.getName().equalsIgnoreCase("setHDROriginalCallback")) {
                    // bRet is set after the invoke, so a throwing setter leaves the result false.
                    method.invoke(getCameraDevice().getCamera(), bEnable?m_HDROriginalCallback:null);
                    bRet = true;
                    break;
                }
            }
            
        } catch (Exception e) {
            Log.e("lnliu","enableHDROriginalCallback method Exception "+e.toString());
        }
        
        Log.d("lnliu","enableHDROriginalCallback bEnable:" + bEnable + ", ret:" + bRet);
        return bRet;
    }
    
    @Override
    public void startPreviewForVideoMode() {
        if(getCameraDevice() != null) {
            getCameraDevice().startPreviewAsync();
        }
    }

    @Override
    public void stopPreviewForVideoMode() {
        // Stopping is skipped while paused as well as when no device exists.
        if (!ismPaused() && getCameraDevice() != null) {
            getCameraDevice().stopPreview();
        }
    }

    @Override
    public void updateFocusGroup() {
        if(mFocusManager != null) {
            mFocusManager.updateFocusGroup();
        } else {
            Log.w(TAG, "mFocusManager == null when updateFocusGroup on VideoMode!");
        }  
    }

    @Override
    public boolean setCameraForMediaRecorder(MediaRecorder recorder) {
        boolean result = false;
        try {
            CameraManager.CameraProxy cameraDevice = getCameraDevice();
            if (cameraDevice == null) {
                Log.e(TAG, "VideoMode initMediaRecorder error cameraDevice null!");
            } else {
                Camera cam = cameraDevice.getCamera();
                if (cam == null) {
                    Log.e(TAG, "VideoMode initMediaRecorder error mCamera null!");
                } else {
                    //prepare the camera device
                    cameraDevice.unlock();
                    // Set the video camera to MediaRecorder
                    if(recorder != null) {
                        // The camera is unlocked before setCamera, as MediaRecorder requires; with
                        // a null recorder the camera is still unlocked but the result stays false.
                        recorder.setCamera(cam);
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "setCameraForMediaRecorder fail: " + e.toString());
        } 
        
        return result;
    }

    @Override
    public void resetOrientationListener() {
        if (mCameraActivity != null) {
            mCameraActivity.getOrientationListener().resetOrientationToDefault();
        }
    }

    @Override
    public void restoreCaptureMode() {
        super.restoreCaptureMode();
    }

    @Override
    public void setVideoIntentFileInfo(String videoIntentPath, Uri videoIntentUri) {
        super.setVideoIntentFileInfo(videoIntentPath, videoIntentUri);
    }

    @Override
    public String getVideoIntentFilePath() {
        return super.getVideoIntentFilePath();
    }

    @Override
    public Uri getVideoIntentFileUri() {
        return super.getVideoIntentFileUri();
    }

    @Override
    public void resetSurfaceTextureRatio() {
        // The no-argument form passes null to the superclass method.
        super.resetSurfaceTextureRatio(null);
    }

    @Override
    public void endVideoShutterAnim() {
        super.endVideoShutterAnim();
    }

    @Override
    public boolean isInReviewMode() {
        return super.isInReviewMode();
    }

    @Override
    public void finishActivity() {
        mCameraActivity.finish();
    }
    @Override
    public void showProUI() {
        View view = mCameraActivity.findViewById(R.id.rlTopWheelButtons);
        if (view == null) {
            SettingUI sUi = getSettingUI();
            view = sUi.initProButtonWheelView();
        }
        if (view != null) {
            ModeFactory.MODE mode = mModeManager.getCurrentMode();
            String sMode = "null";
            if (mode != null) {
                sMode = mode.toString();
            }
            Utils.TangjrLog("enter showProUI,current mode is: "+sMode);
            if(mode != null && mode == ModeFactory.MODE.B_MEN){
            	clearScreenExceptByHandler(new int[] {R.id.shutter_button, R.id.thumbnail,
                        R.id.cameraswitchtofront,R.id.camera_back_setting_button_id, 
                        R.id.mode_menu_button,R.id.proShortcut});
            	updateDrawEnterBMode();
            }else{
	            if (mode != null && mode != ModeFactory.MODE.NORMAL) {
	                clearScreenExceptByHandler(new int[] {R.id.shutter_button, R.id.thumbnail});
	            } else {
	                ShortcutView shortcutView = getPhotoUI().getShortcutView();
	                if (shortcutView != null && shortcutView.isMarkOpened()) {
	                    clearScreenExceptByHandler(new int[] {
	                            R.id.shutter_button, R.id.thumbnail,
	                            R.id.cameraswitchtofront,
	                            R.id.camera_back_setting_button_id,
	                            R.id.mode_menu_button, R.id.proShortcut,
	                            R.id.rlTopWheelButtons, R.id.camera_marker});
	                } else {
	                    clearScreenExceptByHandler(new int[] {
	                            R.id.shutter_button, R.id.thumbnail,
	                            R.id.cameraswitchtofront,
	                            R.id.camera_back_setting_button_id,
	                            R.id.mode_menu_button, R.id.proShortcut,
	                            R.id.rlTopWheelButtons});
	
	                }
	            }
            }
        }
    }
    
    @Override
    public void onPSChangeAnimationEnd(int type) {
        // Any type other than 1 or 2 falls back to SFUNC.
        FunctionUIFactory.FUNC func = FunctionUIFactory.FUNC.SFUNC;
        Utils.TangjrLog("enter onPSChangeAnimationEnd");
        // 2 selects the S function, 1 selects the P function
        if (type == 2) {
            func = FunctionUIFactory.FUNC.SFUNC;
        } else if (type == 1) {
            func = FunctionUIFactory.FUNC.PFUNC;
        }
        // When the function does not change, the change flag and input lock are released here,
        // since changePSFunction is skipped.
        if(mFunctionManager.getCurFunctionType() == func){
        	Utils.TangjrLog("current function is:"+func +" ,will not change function");
        	setIsCanChangeFunction(true);
        	SCGInputFilter.unlockInput();
        	return;
        }
        // The P tutorial shows for PFUNC, and the smart guide tips for SFUNC only when smart is
        // supported and the UI exists.
        if(type == 1){
        	getPhotoUI().showPorTutorialView();
        }else if(type == 2){
        	if(CameraUtil.mIsSupportSmart&&getPhotoUI()!=null){
        		getPhotoUI().showSmartGuideTips();
        	}
        }

        closeShortcutSetting();
        
        Utils.TangjrLog("will call changePSFuntion, type="+func);
        // The input lock is released only after changePSFunction returns.
        changePSFunction(func);
        Utils.TangjrLog("call changePSFuntion end");
        SCGInputFilter.unlockInput();
        
        //further check if need change P-S again
        FunctionUIFactory.FUNC nowFunc = mFunctionManager.getPSKeyStatus();
        Utils.TangjrLog("after changePSFunction,nowFunc = "+nowFunc);
        // If the P/S key moved while the change was running, the function is changed again to the
        // key's current position.
        if (nowFunc != func)
        {
        	Utils.TangjrLog("P-S key has been changed during PS change time, will change PS again !!!");
        	changeAgain(nowFunc);
        }else{
        	Utils.TangjrLog("no need change P-S function again");
        }
    }

    @Override
    public FaceManager getModeFaceManager() {
        return getFaceManager();
    }
	@Override
	public void showProWheelButton(boolean bShow) {
		View vWheel = getSettingUI().getProButtonWheelView();
		if (bShow) {
			CameraUtil.fadeIn(vWheel);
			Utils.TangjrLog("fadeIn ProWhell");
		} else {
			CameraUtil.fadeOut(vWheel);
			Utils.TangjrLog("fadeOut ProWhell");
		}
	}
    @Override
    public void initSmartEngine(SmartEngine engine) {
    }
    
    
	@Override
	public ParametersSync updateShutterTime(ParametersSync
			param, String value)
	{
		if(param==null)
		{
			param = getParametersInCache();
		}
		if(getCameraId() != 0)
		{
			Log.e(TAG, "updateShutter not in back camera & return");
		}
		else if(param != null && value != null)
		{
			Log.v(TAG, "updateShutterTime:" + value + " mIsSupportZsl:" + CameraUtil.mIsSupportZsl);
			// auto clears forced exposure. Without ZSL it also zeroes exp_time, closes the Q3A
			// callback and zeroes the snap line count, exposure and gain; with ZSL only the forced
			// exposure value is reset.
			if(value.equals("auto"))
			{
				param.set("force-aec-enable", "0");
				if(!CameraUtil.mIsSupportZsl)
				{
					exp_time = 0;
					closeQ3aCallback();
					param.set("aec-force-snap-linecount", "0");
					param.set("aec-force-snap-exp", "0");
					param.set("aec-force-snap-gain", "0");
				}
				else
				{
					param.set("aec-force-exp", "0");
				}
			}
			else
			{
				// A manual value enables forced exposure. Without ZSL the value is parsed into
				// exp_time and applied through the Q3A callback; with ZSL it is written straight
				// to aec-force-exp.
				param.set("force-aec-enable", "1");
				if(!CameraUtil.mIsSupportZsl)
				{
					// A value that is not a decimal number makes Float.parseFloat throw
					// NumberFormatException to the caller.
					exp_time = Float.parseFloat(value);
					openQ3aCallback();
				}
				else
				{
					param.set("aec-force-exp", value);
				}
			}
		}
		else
		{
			Log.e(TAG, "updateShutter param == null || value == null & return");
		}
		return param;
	}

	@Override
	public boolean isCameraDeviceEmpty() {
		CameraManager.CameraProxy cameraDevice = getCameraDevice();
		return cameraDevice == null ? true : false;
	}

	@Override
	public CameraManager.CameraProxy getCameraDevice() {
		return super.getCameraDevice();
	}
	@Override
	public void onSmartDraftClicked() {
        SmartEngine.getInstance().showDraftCourseCalledbySettings(mCameraActivity, getCameraRootView());
	}
	@Override
	public void updateDrawEnterBMode() {
		// This and the B-mode draw methods below do nothing when no photo UI exists.
		if (getPhotoUI() != null) {
			getPhotoUI().upDrawEnterBMode();
		}
	}
	@Override
	public void updateDrawEixtBMode() {
		if (getPhotoUI() != null) {
			getPhotoUI().upDrawExitBMode();
		}
	}
	@Override
	public void hideDrawBTakePic() {
		if (getPhotoUI() != null) {
			getPhotoUI().hideDrawBTakePic();
		}
	}
	@Override
	public void showDrawBTakePic() {
		if (getPhotoUI() != null) {
			getPhotoUI().showDrawBTakePic();
		}
	}
	@Override
	public void upHDRoffEnterBMode() {
		if (getPhotoUI() != null) {
			getPhotoUI().upHDRoffEnterBMode();
		}
	
	}
	@Override
	public void openShortcutSetting() {
		super.openShortcutSetting();
	}
	

    // The platform capability stubs of the camera open now (LeSCF), which the modes drive.
    private CameraLeSCFProxy mLeSCFProxy;

    // Built lazily on first use. On every later call the current camera device is handed back to
    // the existing proxy, so the stubs follow a reopened or switched camera.
    private CameraLeSCFProxy getLeSCFProxy() {
        if (mLeSCFProxy == null) {
            mLeSCFProxy = new CameraLeSCFProxy(getCameraDevice());
        } else {
            mLeSCFProxy.updateCameraProxy(getCameraDevice());
        }
        return mLeSCFProxy;
    }

    // Each stub getter refreshes the proxy's camera device before returning its stub.
    public LeSCFDefaultModeStub getDefaultModeStub() {
        return getLeSCFProxy().getDefaultModeStub();
    }

    public LeSCFPanoramaModeStub getSCFPanoramaModeStub() {
        return getLeSCFProxy().getSCFPanoramaModeStub();
    }

    public LeSCFContinuousShotModeStub getSCFContinuousShotModeStub() {
        return getLeSCFProxy().getSCFContinuousShotModeStub();
    }

    public LeSCFOneShotModeStub getSCFOneShotModeStub() {
        return getLeSCFProxy().getSCFOneShotModeStub();
    }

    /** The strobe mode's selection screen hides the shutter while the user picks. */
    public void strobeHideShutterButton() {
        mCameraActivity.getShutterButton().setVisibility(View.GONE);
    }

    // Counterpart of strobeHideShutterButton; both require the activity's shutter button to exist.
    public void strobeShowShutterButton() {
        mCameraActivity.getShutterButton().setVisibility(View.VISIBLE);
    }

    // Kept only as the last listener set through setOnFilmModeChangeListener.
    private com.lenovo.scg.gallery3d.ui.PhotoView.OnFilmModeChangeListener mOnFilmModeChangeListener;

    @Override
    public void setOnFilmModeChangeListener(com.lenovo.scg.gallery3d.ui.PhotoView.OnFilmModeChangeListener listener) {
        mOnFilmModeChangeListener = listener;
    }

    public CameraScreenNail getCameraScreenNail() {
        return mCameraActivity.getCameraScreenNail();
    }

    public void setGLRootToSurfaceScreenNail() {
        // Attaches the activity's GL root to the screen nail, so the preview draws through that
        // root.
        mCameraActivity.getCameraScreenNail().setGLRoot(mCameraActivity.getGLRoot());
    }
}
