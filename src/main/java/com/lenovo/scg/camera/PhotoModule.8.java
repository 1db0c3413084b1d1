package com.lenovo.scg.camera;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import com.lenovo.scg.R;
import com.lenovo.scg.album.util.Constant;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.face.FaceManager;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FunctionUI;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.setting.uicontroll.SettingUI;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.camera.ui.FaceView;
import com.lenovo.scg.camera.ui.ZoomBarCanver;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.common.utils.ApiHelper;
import com.lenovo.scg.common.utils.SCGInputFilter;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;
import com.lenovo.scg.common.utils.camera.PreviewSizeFacade;

/**
 * Photo-mode camera module: routes hardware keys to shutter, zoom, focus or function switching,
 * and opens, closes and restarts the camera and its preview. A key handler returning true consumes
 * the key; returning false leaves it to default handling.
 */
public class PhotoModule
    implements CameraModule,
        PhotoController,
        FocusOverlayManager.Listener,
        CameraSettingBasePreference.OnCameraPreferenceChangedListener,
        ShutterButton.OnShutterButtonListener,
        MediaSaveService.Listener,
        CountDownView.OnCountDownFinishedListener,
        SensorEventListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        ModeManager.OnEnterModeDoneListener,
        PicturePreviewSizeInfo.OnPreviewRestartedListener ,
        StereoCameraMode.StereoDataPersistCallback {

    /**
     * Pending touch point for the focus key; 0 means none. The focus key resets it to 0 after each
     * use, so a touch point is refocused only once.
     */
    private int mTouchScreenX = 0;
    private int mTouchScreenY = 0;

    /**
     * Volatile so every thread sees the latest device; closeCamera sets it to null, so readers
     * must expect null.
     */
    private volatile CameraManager.CameraProxy mCameraDevice = null;

    private boolean mPaused;

    protected CameraActivity mCameraActivity;
    private boolean mFirstTimeInitialized;
    private ComboSharedPreferences mComboSharedPreferences;

    private boolean mOnKeyDown = false;
    protected ModeManager mModeManager = null;

    private CaptureWayManager mCaptureWayManager = CaptureWayManager.getInstance();

    public FunctionUIManager mFunctionManager = null;

    private int mCameraId;

    private SettingUI mSettingUI;

    private boolean mFaceDetectionStarted = false;

    private StereoCameraMode mStereoCameraMode;
    public CameraSettingController mCameraSettingController;
    protected ModeBaseController.WindowStatus mWindowStatus = ModeBaseController.WindowStatus.STATUS_NORMAL;
    protected FaceManager mFaceManager = null;
    PhotoUI mPhotoUI;
    private int mDisplayOrientation;
    protected int mDisplayRotation;
    public int mCameraDisplayOrientation;
    protected FocusOverlayManager mFocusManager;

    private boolean mCaptureStarted = false;
    /**
     * While true, the "autopro" volume handling is skipped on both key down and key up.
     */
    private boolean isInCONTINUOUS = false;

    private int mPreviewHeight = 0;


    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        mOnKeyDown=true;
        Log.i("CAM_PhotoModule", "onKeyDown, keyCode=" + keyCode + ",mFirstTimeInitialized=" + mFirstTimeInitialized);
        // Key codes 764 and 765 are the device's 'pmode' / 'smode' keys.
        if (ModeManager.getInstance().isVideoMode() && keyCode != 764
                && keyCode != 765) {
            // In Video mode: except for the 'pmode/smode' keys,
            // do not take over onKeyDown handling
            Log.w("CAM_PhotoModule", "Don't take override onKeyDown handling on VIDEO mode!");
            return false;
        } else {
            // In Photo mode: if album is opened, do not handle camera key.
            if (Constant.inAlbumTag) {
                return false;
            }

            // mFunctionManager must be set before keys arrive. The current function UI sees every
            // key that gets past the video and album checks, including keys the switch below then
            // returns false for.
            FunctionUI functionUI = mFunctionManager.getCurFunctionUI();
            if (functionUI != null) {
                functionUI.onKeyDown(keyCode, event);
            }
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                // A repeat count of 0 fires the shutter once per press while the key is held. When
                // lockInput returns false, the press is dropped.
                if (mFirstTimeInitialized && event.getRepeatCount() == 0) {
                    if (SCGInputFilter.lockInput("onKeyDown: key code Camera")) {
                        onShutterButtonClick(mCameraActivity.getShutterButton());
                    } else {
                        Log.d("CAM_PhotoModule",
                                "onKeyDonw: key code camera can not captuer: input is locked & do nothing");
                    }
                }
                // Consumed even when uninitialized or repeating, so the key never falls through.
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP: {
                if (mPaused) {
                    Log.e("CAM_PhotoModule", "KEYCODE_VOLUME_UP: mPaused return");
                    return true;
                }

                // Front camera modes: the volume key works as shutter.
                if (mCameraActivity.isInCameraApp() && mFirstTimeInitialized
                        && (mModeManager.getCurrentMode() == ModeFactory.MODE
                                .FRONTBEAUTYCAMERA || mModeManager.getCurrentMode() ==
                                ModeFactory.MODE.FRONTCAMERA))
                {

                    if (event.getRepeatCount() == 0) {
                        mCameraActivity.getShutterButton().performClick();
                    }
                    return true;
                }

                //Back camera
                String action = getVolumeKeyAction();
                // "autopro" switches between the "auto" and "pro" functions on key up
                if (0 == mCameraId  && !isInCONTINUOUS
                        && "autopro".equals(action)) {
                    return true;
                }
                // For the "volume" action or in panorama, return false so the key keeps its
                // default volume behaviour.
                if (!"volume".equals(action)
                        && getModeManager().getCurrentMode() != ModeFactory.MODE.PANORAMA) {
                    boolean isUsed = true;
                    if (isUsed)
                    {
                        if ("focus".equals(action) && mCameraActivity.isInCameraApp()) {
                            // Hand over volume up/down keys to Zoom
                            ZoomBarCanver.getInstance().updateZoomByKeyVolume(true);
                            return true;
                        }
                        if ("shutter".equals(action)) {
                            // The shutter fires only in normal window status with input unlocked.
                            // Both blocked cases still consume the key.
                            if (mWindowStatus != ModeBaseController.WindowStatus.STATUS_NORMAL) {
                                return true;
                            }
                            if (SCGInputFilter.isInputLocked()) {
                                return true;
                            }
                            if (mCameraActivity.isInCameraApp()
                                    && mFirstTimeInitialized) {
                                if (event.getRepeatCount() == 0)
                                {
                                    mCameraActivity.getShutterButton().performClick();
                                }
                                return true;
                            }
                            // Outside the camera app or before first initialization, the key is
                            // not consumed.
                            return false;
                        }
                    }
                    return false;
                }
                return false;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (mPaused) {
                    Log.e("CAM_PhotoModule", "KEYCODE_VOLUME_DOWN mPaused return");
                    return true;
                }

                // Front camera modes: the volume key works as shutter.
                if (mCameraActivity.isInCameraApp() && mFirstTimeInitialized
                        && (mModeManager.getCurrentMode() == ModeFactory.MODE
                                .FRONTBEAUTYCAMERA || mModeManager.getCurrentMode() ==
                                ModeFactory.MODE.FRONTCAMERA))
                {

                    if (event.getRepeatCount() == 0) {
                        mCameraActivity.getShutterButton().performClick();
                    }
                    Utils.TangjrLog("onKeyDown snap return at second");
                    return true;
                }

                //Back camera
                String action = getVolumeKeyAction();
                Utils.TangjrLog("key action= " + action);
                if (0 == mCameraId  && !isInCONTINUOUS
                        && "autopro".equals(action)) {
                    Utils.TangjrLog("onKeyDown snap return: autopro");
                    return true;
                }
                if (!"volume".equals(action)
                        && getModeManager().getCurrentMode() != ModeFactory.MODE.PANORAMA) {
                    boolean isUSED = true;
                    if (isUSED)
                    {
                        if ("focus".equals(action) && mCameraActivity.isInCameraApp()) {
                            // Hand over volume up/down keys to Zoom
                            ZoomBarCanver.getInstance().updateZoomByKeyVolume(false);
                            Utils.TangjrLog("onKeyDown snap return: action=focus");
                            return true;
                        }
                        if ("shutter".equals(action)) {
                            // Unlike volume up, the app and initialization check comes before the
                            // window and lock checks. So here a non-normal window outside the
                            // camera app returns false, not true.
                            if (mCameraActivity.isInCameraApp()
                                    && mFirstTimeInitialized) {
                                if (mWindowStatus != ModeBaseController.WindowStatus.STATUS_NORMAL) {
                                    Utils.TangjrLog("onKeyDown snap return : STATUS_NORMAL");
                                    return true;
                                }
                                if (SCGInputFilter.isInputLocked()) {
                                    return true;
                                }
                                if (mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.SFUNC) {}
                                if (event.getRepeatCount() == 0)
                                {
                                    Utils.TangjrLog("onKeyDown snap will start");
                                    mCameraActivity.getShutterButton().performClick();
                                } else {
                                    Utils.TangjrLog("onKeyDown snap return: repeatcount != 0");
                                }
                                return true;
                            }
                            return false;
                        }
                    }
                    return false;
                }
                Utils.TangjrLog("onKeyDown snap return : volume or panorama");
                return false;
            }
            case KeyEvent.KEYCODE_CAMERA:
                if (mPaused) {
                    Log.d("CAM_PhotoModule", "KEYCODE_CAMERA camera activity is paused");
                }
                // While paused, the camera key is consumed but does not fire.
                if (mFirstTimeInitialized && event.getRepeatCount() == 0 && !mPaused) {
                    Log.d("CAM_PhotoModule", "onKeyDonw: key code camera ");
                    mCameraActivity.getShutterButton().performClick();
                }
                return true;
            case KeyEvent.KEYCODE_FOCUS:
                if (mPaused) {
                    Log.d("CAM_PhotoModule", "KEYCODE_FOCUS camera activity is paused");
                }
                // Focus target priority: a detected face, then a pending touch point, then the
                // screen center when no focus area exists. If focus areas exist, with no face and
                // no pending touch, nothing is focused, but the key is still consumed.
                if (mFocusManager != null && !mPaused) {
                    ParametersSync mParameters = mCameraSettingController.getParametersInCache();
                    Camera.Size mSize = mParameters.getPreviewSize();

                    if (mPhotoUI != null && mPhotoUI.hasFaces()) {
                        FaceView fv = mPhotoUI.getFaceView();
                        Log.d("CAM_PhotoModule", "onKeyDown: has fv = " + fv);
                        // A face X of 0 is treated as no usable face position.
                        if (fv != null && fv.getFaceScreenX() > 0) {
                            mFocusManager.onSingleTapUp(fv.getFaceScreenX(),
                                    fv.getFaceScreenY(), false, true, true, false, true);
                            // The face took priority, so any pending touch point is discarded.
                            mTouchScreenX = 0;
                        }
                    } else if (mFocusManager.getFocusAreas() != null
                            && mTouchScreenX > 0) {
                        Log.d("CAM_PhotoModule", "onKeyDown: has mTouchScreenX = ");
                        mFocusManager.onSingleTapUp(mTouchScreenX,
                                mTouchScreenY, false, true, true, false, true);
                        mTouchScreenX = 0;
                    } else if (mFocusManager.getFocusAreas() == null) {
                        // No focus area yet: focus on the screen center
                        Log.d("CAM_PhotoModule", "mPreviewHeight = " + mPreviewHeight + "  mSize.width="
                                + mSize.width);
                        // getDimension returns pixels as a float; the cast truncates. Example:
                        // screen height 1920 and margin 100 give Y = 860 for a 4:3 preview and Y =
                        // 960 otherwise.
                        int mDefaultY = (int) mCameraActivity.getResources().
                                                    getDimension(R.dimen.camera_shuipinyi4v3_margin_top);
                        // is4v3 takes a "WxH" string built from the preview size, e.g.
                        // "1440x1080".
                        if (PreviewSizeFacade.is4v3(mSize.width + "x" + mSize.height)) {
                            mDefaultY = (CameraUtil.mScreenHeight / 2) - mDefaultY;
                        } else {
                            mDefaultY = CameraUtil.mScreenHeight / 2;
                        }
                        mFocusManager.onSingleTapUp(CameraUtil.mScreenWidth / 2,
                                                    mDefaultY, false, true, true, false, true);
                        mTouchScreenX = 0;
                    }
                } else {
                    Log.d("CAM_PhotoModule", "onKeyDown: KEYCODE_SHUTTER_HALF_PRESS: mFocusManager is NULL");
                }
                return true;
            // The pmode/smode keys are consumed on key down; their action runs on key up.
            case 764:
                return true;
            case 765:
                return true;
            default:
                return false;
            }
        }
    }

    /**
     * Returns the saved volume-key action, defaulting to the resource value. An image capture
     * intent always gets the resource default, whatever is saved. Callers compare it with
     * "autopro", "volume", "focus" and "shutter".
     */
    private String getVolumeKeyAction() {
        String defaultForPreference =  mCameraActivity.getString(R.string.camera_setting_voice_key_default);
        String action = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_voice_key_key",defaultForPreference);
        // An image capture intent always uses the default action
        if(!isImageCaptureIntent()){
            if (CameraUtil.isSupportPMode()) {}
            defaultForPreference = action;
        }
        return defaultForPreference;
    }

    /**
     * Mirrors onKeyDown. In video mode only pmode/smode and the camera key are handled here;
     * everything else returns false.
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        mOnKeyDown=false;
        Log.i("CAM_PhotoModule", "onKeyUp, keyCode=" + keyCode + ",mFirstTimeInitialized=" + mFirstTimeInitialized);
        if (ModeManager.getInstance().isVideoMode() && keyCode != 764
                && keyCode != 765
                && keyCode != KeyEvent.KEYCODE_CAMERA)
        {
            // In Video mode: except for the camera key and the 'pmode/smode' keys,
            // do NOT take over onKeyUp handling
            Log.w("CAM_PhotoModule", "Don't take override onKeyUp handling on VIDEO mode!");
            return false;
        } else {
            switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                String action = getVolumeKeyAction();
                Log.i("CAM_PhotoModule", "onKeyUp, action=" + action);
                // "autopro": volume up selects SFUNC, volume down selects PFUNC
                if (0 == mCameraId && !isInCONTINUOUS
                        && "autopro".equals(action)) {
                    Log.i("CAM_PhotoModule", "onKeyUp, onClickVolumeChangeFunction");
                    // The function status is stored and the settings UI hidden before the function
                    // is switched.
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        mFunctionManager.setPSKeyStatus(FunctionUIFactory.FUNC.SFUNC);
                        mSettingUI.hideCameraSettingUI();
                        onClickPSChangeFunction(FunctionUIFactory.FUNC.SFUNC);
                    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        mFunctionManager.setPSKeyStatus(FunctionUIFactory.FUNC.PFUNC);
                        mSettingUI.hideCameraSettingUI();
                        onClickPSChangeFunction(FunctionUIFactory.FUNC.PFUNC);
                    }
                    //volume event has used,so will return true
                    return true;
                } else if(mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.FRONT_CAMERA){
                    return true;
                } else if ("volume".equals(action)) {
                    Log.i("CAM_PhotoModule", "volume equals(action),return false;");
                    return false;
                }


                boolean isUsed = false;

                if (isUsed) {
                    if ("focus".equals(action)) {
                        Log.i("CAM_PhotoModule", "focus return true;");
                        return true;
                    } else if ("shutter".equals(action)) {
                        if (mWindowStatus != ModeBaseController.WindowStatus.STATUS_NORMAL) {
                            return true;
                        }
                        if (SCGInputFilter.isInputLocked()) {
                            return true;
                        }
                        if (mCameraActivity.isInCameraApp()
                                && mFirstTimeInitialized) {
                            onCameraShutterClick();
                            return true;
                        } else {
                            Log.i("CAM_PhotoModule", "shutter return false;");
                            return false;
                        }
                    }
                }
                Log.i("CAM_PhotoModule", "isUsed default return false;");
                // Inside the camera app and outside panorama, key up is consumed whatever the
                // action.
                if(mCameraActivity.isInCameraApp() && mModeManager.getCurrentMode() != ModeFactory.MODE.PANORAMA)
                {
                  return true;
                }else {
                    Log.i("CAM_PhotoModule", "key return false;");
                    return false;
                }
            }
            // Capture happens on key down; key up is only consumed.
            case KeyEvent.KEYCODE_CAMERA:
                return true;
            case KeyEvent.KEYCODE_FOCUS:
                // Ends the focus started by the KEYCODE_FOCUS key down.
                if (mFocusManager != null && !mPaused) {
                    mFocusManager.onFocusKeyUp();
                } else {
                    Log.d("CAM_PhotoModule", "onKeyUp: keycode-focus: mFocusmanager is NULL");
                }
                return true;
            // Handle 'pmode/smode' key event.
            case 764: {
                mFunctionManager.setPSKeyStatus(FunctionUIFactory.FUNC.PFUNC);
                    Utils.TangjrLog("key=p");
                FunctionUIFactory.FUNC func = mFunctionManager.getPSKeyStatus();
                    Utils.TangjrLog("func = " + func);
                if (mSettingUI!=null)
                {
                    mSettingUI.hideCameraSettingUI();
                }
                onClickPSChangeFunction(FunctionUIFactory.FUNC.PFUNC);
                return true;
            }
            case 765: {
                mFunctionManager.setPSKeyStatus(FunctionUIFactory.FUNC.SFUNC);
                    Utils.TangjrLog("key=s");
                FunctionUIFactory.FUNC func = mFunctionManager.getPSKeyStatus();
                    Utils.TangjrLog("func = " + func);
                if (mSettingUI!=null)
                {
                    mSettingUI.hideCameraSettingUI();
                }
                onClickPSChangeFunction(FunctionUIFactory.FUNC.SFUNC);
                return true;
            }
            default:
                break;
            }
        }
        return false;
    }

    /**
     * Listeners and callbacks are detached and the focus manager is stopped before the device is
     * released, so none of them see a released device. When mCameraDevice is already null, the
     * call only logs.
     */
    @TargetApi(14)
    public void closeCamera() {
        Utils.performInvestEn("closeCamera");
        if (mCameraDevice != null)
        {
            Utils.TangjrLog("close camera");
            mCameraDevice.setZoomChangeListener(null);
            if (ApiHelper.HAS_FACE_DETECTION) {
                mCameraDevice.setFaceDetectionListener(null);
            }
            mCameraDevice.setErrorCallback(null);
            mCameraDevice.setPreviewTextureAsync(null);
            mCameraDevice.setPreviewCallback(null);
            mCameraDevice.setPreviewCallbackWithBuffer(null);
            if (mFocusManager != null) {
                mFocusManager.onCameraStopped();
            }
            Utils.TangjrLog("will release camera in closeCamera");
            CameraHolder.instance().release();

            // Face detection and capture flags are reset along with the device, so the next open
            // starts from a clear state.
            mFaceDetectionStarted = false;
            mCaptureStarted = false;
            mCameraDevice = null;
            Utils.TangjrPrintStackTraces("set mCameraDevice = null in PhotoModule, warning !!!");
            // Dropped with the device. getStereoCameraMode rebuilds it for the next proxy.
            mStereoCameraMode = null;
            setCameraState(0);
        } else {
            Utils.TangjrLog("no need close camera, mCameraDevice is null");
        }
        Utils.performInvestEx("closeCamera");
    }

    /**
     * mDisplayOrientation follows the current display rotation, while mCameraDisplayOrientation is
     * always computed for rotation 0. Each manager is updated only if it exists.
     */
    private void setDisplayOrientation() {
        mDisplayRotation = CameraUtil.getDisplayRotation(mCameraActivity);
        mDisplayOrientation = CameraUtil.getDisplayOrientation( mDisplayRotation, mCameraId);
        mCameraDisplayOrientation = CameraUtil.getDisplayOrientation(0, mCameraId);

        if (mPhotoUI != null) {
            mPhotoUI.setDisplayOrientation(mDisplayOrientation);
        }
        if (mFocusManager != null) {
            mFocusManager.setDisplayOrientation(mDisplayOrientation);
        }
        if (mFaceManager != null) {
            mFaceManager.setDisplayOrientation(mDisplayOrientation);
        }
    }

    /**
     * With no surface texture, the state is still set and preview is not started. Face detection
     * starts before startPreview: always for front camera id 1, and otherwise only when a focus
     * manager exists outside "ProFocusGroup".
     */
    private void setupPreview() {
        if(!isSurfaceTextureAvailable())
        {
            setCameraState(1);
            Utils.TangjrLog("surface texture is not available ,setupPreview will return");
            return;
        }
        Utils.TangjrLog("enter PhotoModule setupPreview");
        Utils.TangjrPrintStackTraces();
        Utils.performInvestEn("setupPreview");
        try
        {
            setCameraState(1);
            if (1 == mCameraId)
            {
                // Face detection should be always available in front camera
                startFaceDetection();
            }

            // Skip face detection for the pro focus group
            else if (null != mFocusManager && !"ProFocusGroup".equals(mFocusManager.getFocusGroupName()))
            {
                startFaceDetection();
            }
            startPreview();
            Utils.TangjrLog("call setupPreview end");
        }
        catch (Exception e)
        {
            Utils.TangjrLogEx("setupPreview error: ", e.getLocalizedMessage());
            e.printStackTrace();
        }
        finally
        {
            Utils.performInvestEx("setupPreview");
        }
    }

    /**
     * Rebuilt when the cached instance belongs to a different proxy, e.g. after restartCamera
     * opens a new device. The persist callback is set on each new instance.
     */
    public StereoCameraMode getStereoCameraMode(){

        if ((mStereoCameraMode==null) ||(mStereoCameraMode.getCameraProxy()!=mCameraDevice))
        {
            mStereoCameraMode = new StereoCameraMode(mCameraDevice);
            mStereoCameraMode.setStereoDataPersistCallback(this);
        }
        return mStereoCameraMode;
    }


    /**
     * Preview is stopped before setup, so face detection and state are redone on a fresh preview.
     */
    public void restartPreview() {

        Utils.TangjrLog("will call restartPreview");
        stopPreview();
        setupPreview();
    }

    /**
     * Unlike setupPreview, this skips face detection and sets the state after startPreview, not
     * before.
     */
    private void setupPreviewForContinuousShoot() {

        Utils.TangjrLog("will call setupPreviewForContinuousShoot");
        startPreview();
        setCameraState(1);
    }

    protected void doStartPreview(){
        // Posted with zero delay, so it runs after work already queued on the mode handler, not
        // inline.
        Message msg = getModeHandler().obtainMessage(1, 16, 0, null);
        getModeHandler().sendMessageDelayed(msg, 0L);
    }

    protected void doStopPreview()
    {
        Message msg = getModeHandler().obtainMessage(1, 17, 0, null);
        getModeHandler().sendMessageDelayed(msg, 0L);
    }

    /**
     * Closes the current device, clears controls and faces, and drops pending focus messages
     * before reopening mCameraId.
     */
    public void restartCamera()
    {
        closeCamera();

        mPhotoUI.collapseCameraControls();
        mPhotoUI.clearFaces();
        if (mFocusManager != null) {
            mFocusManager.removeMessages();
        }
        // Local preferences are switched to this camera id before opening, so capabilities and
        // settings read this camera's values.
        mComboSharedPreferences.setLocalId(mCameraActivity, mCameraId);

        SettingUtils.upgradeLocalPreferences(mComboSharedPreferences.getLocal());
        ParametersSync mParameters;
            try {
            // reset exposure compensation count before opening the camera again.
            resetExposureCompensation();
                mCameraDevice = CameraUtil.openCamera(mCameraActivity, mCameraId);
                mParameters = mCameraDevice.getParameters();
            } catch (CameraHardwareException e) {
                CameraUtil.showErrorAndFinish(mCameraActivity,
                        R.string.cannot_connect_camera, true);
                return;
            } catch (CameraDisabledException e) {
                CameraUtil.showErrorAndFinish(mCameraActivity,
                        R.string.camera_disabled, true);
                return;
            }
            initializeCapabilities(mParameters);
        Camera.CameraInfo info =
                CameraHolder.instance().getCameraInfo()[mCameraId];
        // A front-facing camera needs mirrored focus coordinates.
        boolean mirror = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            if (mFocusManager!=null)
            {
                mFocusManager.setMirror(mirror);
                mFocusManager.handOverParameters(mParameters);
            }



        // ZSD status is initialized before preview setup; the new-camera hooks and flash sync use
        // the same parameters read right after opening.
        initZSDStatus();
        setupPreview();
        onOpenNewCamera(mParameters);
        syncFlashStatus(mParameters);
        // set the last captureway after openCamera completed.
        if (!isImageCaptureIntent())
        {
            mCaptureWayManager.onSharedPreferenceChanged(
                    mCameraSettingController.getDefaultPreferences()
                    , "camera_setting_takepicture_type_key");
        }
    }

}
