package com.lenovo.scg.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.SensorEventListener;
import android.media.CameraProfile;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.app.CameraAppImpl;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FunctionUIFactory.FUNC;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.ModeFactory.MODE;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.previewcallback.PreviewCallbackManager;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;

public class PhotoModule
        implements CameraModule, PhotoController, FocusOverlayManager.Listener,
        CameraSettingBasePreference.OnCameraPreferenceChangedListener,
        ShutterButton.OnShutterButtonListener, MediaSaveService.Listener,
        CountDownView.OnCountDownFinishedListener, SensorEventListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        ModeManager.OnEnterModeDoneListener,
        PicturePreviewSizeInfo.OnPreviewRestartedListener,
        StereoCameraMode.StereoDataPersistCallback {
    public CameraSettingController mCameraSettingController;
    public FunctionUIManager mFunctionManager = null;
    public int mCameraDisplayOrientation;
    protected PreviewCallbackManager mPreviewCallbackMgr = null;
    private volatile CameraManager.CameraProxy mCameraDevice = null;
    private int mCameraId;
    private int mCameraState = 0;
    private ComboSharedPreferences mComboSharedPreferences;
    private final CameraErrorCallback mErrorCallback = new CameraErrorCallback(this);
    private boolean mFocusAreaSupported;
    private boolean mMeteringAreaSupported;
    private boolean mAeLockSupported;
    private boolean mAwbLockSupported;
    protected CameraActivity mCameraActivity;
    protected ModeManager mModeManager = null;
    protected int mZoomValue;
    protected SurfaceTexture mSurfaceTexture;
    protected FocusOverlayManager mFocusManager;
    final Handler mHandler = new MainHandler();
    private boolean mFaceDetectionStarted = false;
    private boolean mSnapshotOnIdle = false;

    private TextureView mTextureView;

    private void setCameraPreviewTexture() {
        if (null == mCameraActivity) {
            Log.w("CAM_PhotoModule", "mCameraActivity is NULL!!!");
            return;
        }
        Utils.performInvestEn("setCameraPreviewTexture");

        if (mSurfaceTexture == null) {
            Utils.TangjrLog("setCameraPreviewTexture error, reason: getSurfaceTexture=null");
            return;
        }

        waitDevice();
        mCameraDevice.setDisplayOrientation(mCameraDisplayOrientation);
        // The field is read once into a local, so the texture passed on is the one that was
        // null-checked.
        SurfaceTexture surfaceTexture = mSurfaceTexture;
        if (surfaceTexture != null) {
            waitDevice();
            mCameraDevice.setPreviewTextureAsync(surfaceTexture);
        }

        Utils.performInvestEx("setCameraPreviewTexture");
    }

    // Polls until the camera device is available, giving up after about one second.
    private void waitDevice() {
        int nCount = 0;
        while ((mCameraDevice == null)) {
            try {
                // An interrupted sleep is swallowed and still counts as one pass, so an interrupt
                // shortens the wait without ending it.
                Thread.sleep(20);
            } catch (Exception e) {
            }
            nCount++;
            // 20 * 2 + 10 is 50, so the loop gives up on the 51st 20 ms sleep, about 1020 ms in
            // all. It can return with mCameraDevice still null.
            if (nCount > 20 * 2 + 10) {
                Utils.TangjrLog("waitDevice time out --------------------!!!!!!!!!!!!!!!!");
                break;
            }
            Utils.TangjrLog("waitDevice count = " + nCount);
        }
    }

    public boolean startPreview() {
        if (mCameraDevice == null) {
            Utils.TangjrLog("mCameraDevice is null, start preview will return");
            return false;
        }
        // mCameraDevice is volatile and can be cleared on another thread after the null check
        // above. A NullPointerException here is treated as "no device" and returns false.
        try {
            mCameraDevice.setErrorCallback(mErrorCallback);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
        Utils.performInvestEn("startPreview");

        boolean OpenStereo = StereoCameraMode.isStereoCameraOpen();
        // With the stereo camera open, the running preview is stopped before refocus parameters
        // are applied. Otherwise the texture view's vertical scale is reset to 1.
        if (OpenStereo) {
            mCameraDevice.stopPreview();
        } else {
            mTextureView.setScaleY(1f);
        }

        StereoCameraMode stereoCameraMode = getStereoCameraMode();
        stereoCameraMode.setRefocusParameters(OpenStereo);

        setDisplayOrientation();

        // A pending snapshot keeps the current AE/AWB lock so the capture posted below uses it.
        if (!mSnapshotOnIdle) {
            if (mFocusManager != null) {
                mFocusManager.setAeAwbLock(false); // Unlock AE and AWB.
            }
        }

        Utils.TangjrLog("will setCameraParameters");

        // Parameters are pushed before the preview texture is attached and before
        // startPreviewAsync, so the first frames already use them.
        if (mFocusManager != null) {
            // Set the initial focus parameters before the preview has started.
            setCameraParameters(-1, TriggerSource.START_PREVIEW);
        }

        setCameraPreviewTexture();
        Utils.TangjrLog("will call startPreview");
        Utils.TangjrPrintStackTraces();
        mCameraDevice.startPreviewAsync();

        if (mFocusManager != null) {
            mFocusManager.loadMeteringLogicEnable();
        }

        // The preview callback manager is stopped and restored only after the new preview has been
        // requested.
        if (mPreviewCallbackMgr != null) {
            mPreviewCallbackMgr.stop();
            mPreviewCallbackMgr.restore();
        }

        // The shutter click is posted to the handler, so it runs after startPreview has returned
        // and the preview start is queued.
        if (mSnapshotOnIdle) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onShutterButtonClick(mCameraActivity.getShutterButton());
                }
            });
        }
        Utils.performInvestEx("startPreview");

        return true;
    }

    @Override
    public void stopPreview() {
        Utils.TangjrLog("stopPreview");
        // The device is told to stop only if it exists and the state is not 0. The state is always
        // reset to 0 and the focus manager is always notified.
        if (mCameraDevice != null && mCameraState != 0) {
            Log.v("CAM_PhotoModule", "stopPreview");
            mCameraDevice.stopPreview();
            mFaceDetectionStarted = false;
        }
        setCameraState(0);
        if (mFocusManager != null) {
            mFocusManager.onPreviewStopped();
        }
    }

    private void updateCameraParametersInitialize(ParametersSync parameters) {
        // A null argument falls back to the controller's cached parameters.
        // updateCameraParametersZoom does the same.
        if (null == parameters) {
            parameters = mCameraSettingController.getParametersInCache();
        }
        // The recording hint is cleared only while no video is recording. During recording it is
        // left as it is.
        if (!ModeManager.getInstance().isVideoRecording()) {
            parameters.set("recording-hint", "false");
            Log.d("CAM_PhotoModule", "recordingHint set to false");
        }
        String vstabSupported = parameters.get("video-stabilization-supported");
        if ("true".equals(vstabSupported)) {
            // Turn off default video stabilization.
            parameters.set("video-stabilization", "false");
        }
    }

    private void updateCameraParametersZoom(ParametersSync parameters) {
        if (null == parameters) {
            parameters = mCameraSettingController.getParametersInCache();
        }
        if (parameters.isZoomSupported()) {
            parameters.setZoom(mZoomValue);
        }
    }

    @TargetApi(VERSION_CODES.JELLY_BEAN)
    private void setAutoExposureLockIfSupported(ParametersSync parameters) {
        // This needs a non-null mFocusManager whenever the lock is supported. The white-balance
        // lock below has the same requirement.
        if (mAeLockSupported) {
            parameters.setAutoExposureLock(mFocusManager.getAeAwbLock());
        }
    }

    @TargetApi(VERSION_CODES.JELLY_BEAN)
    private void setAutoWhiteBalanceLockIfSupported(ParametersSync parameters) {
        if (mAwbLockSupported) {
            parameters.setAutoWhiteBalanceLock(mFocusManager.getAeAwbLock());
        }
    }

    @TargetApi(VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setFocusAreasIfSupported(ParametersSync parameters) {
        // Set focus areas.
        if (mFocusAreaSupported) {
            parameters.setFocusAreas(mFocusManager.getFocusAreas());
        }
    }

    @TargetApi(VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setMeteringAreasIfSupported(ParametersSync parameters) {
        // Set metering areas.
        Log.i("CAM_PhotoModule", "setMeteringAreasIfSupported, mMeteringAreaSupported = " + mMeteringAreaSupported);
        if (mMeteringAreaSupported) {
            parameters.setMeteringAreas(mFocusManager.getMeteringAreas());
        }
    }

    private void updateExposure(ParametersSync parameters) {
        // Special effects, panorama and supernight modes skip exposure entirely and keep whatever
        // compensation the parameters already hold.
        if (mModeManager.getCurrentMode() != MODE.SPECIAL_EFFECTS &&
                mModeManager.getCurrentMode() != MODE.PANORAMA && mModeManager.getCurrentMode() != MODE.SUPERNIGHT) {
            Utils.TangjrLog("will call updateExposure");
            int value = SettingUtils.readExposure(mComboSharedPreferences);
            // Capture intents always use the default exposure.
            if (isImageCaptureIntent()) {
                value = Integer.parseInt("0");
            }
            // Set exposure compensation
            int max = parameters.getMaxExposureCompensation();
            int min = parameters.getMinExposureCompensation();
            // if HDR mode, set exposure to 0
            if (mModeManager.getCurrentMode() == MODE.ART_HDR
                    || mModeManager.getCurrentMode() == MODE.HDR) {
                value = 0;
            }
            // A value outside [min, max] is only logged. The previous compensation stays in
            // effect.
            if (value >= min && value <= max) {
                parameters.setExposureCompensation(value);
            } else {
                Log.w("CAM_PhotoModule", "invalid exposure range: " + value);
            }
        }
    }

    private void updateWhiteBalance(ParametersSync parameters) {
        // White balance is always forced to auto here, whatever any preference holds.
        parameters.setWhiteBalance("auto");
    }

    public void updateJPEGQuality(ParametersSync parameters) {
        // Null parameters leave JPEG quality untouched.
        if (parameters != null) {
            String prefQuality = null;
            int jpegQuality = 100;
            // set local value to take jpeg picture quality setting
            ComboSharedPreferences mSharedPreference = mCameraSettingController.getDefaultPreferences();
            Context context = CameraAppImpl.getCameraAppContext();
            // The pro quality key is used in the pro function, and also on the front camera when
            // the PS key status is PFUNC. Every other case uses the normal key.
            if(mFunctionManager.getCurFunctionType() == FUNC.PFUNC || (mFunctionManager.getCurFunctionType() == FUNC.FRONT_CAMERA &&
                    mFunctionManager.getPSKeyStatus() == FUNC.PFUNC)) {
                prefQuality = mSharedPreference
                        .getString("pro_camera_setting_picture_quality_key", context
                                .getString(R.string.camera_setting_picture_quality_default));
            } else {
                prefQuality = mSharedPreference
                        .getString("camera_setting_picture_quality_key", context
                                .getString(R.string.camera_setting_picture_quality_default));
            }
            Log.d("CAM_PhotoModule", "updateJPEGQuality():prefQuality=" + prefQuality);  // high/mid/low
            // A value other than high, mid or low keeps jpegQuality at 100. It does not fall back
            // to a profile level.
            if (prefQuality.equals("high")) {
                jpegQuality = CameraProfile.getJpegEncodingQualityParameter(
                        mCameraId, CameraProfile.QUALITY_HIGH);
            } else if (prefQuality.equals("mid")) {
                jpegQuality = CameraProfile.getJpegEncodingQualityParameter(
                        mCameraId, CameraProfile.QUALITY_MEDIUM);
            } else if (prefQuality.equals("low")) {
                jpegQuality = CameraProfile.getJpegEncodingQualityParameter(
                        mCameraId, CameraProfile.QUALITY_LOW);
            }

            Log.d("CAM_PhotoModule", "updateJPEGQuality():jpegQuality=" + jpegQuality);

            parameters.setJpegQuality(jpegQuality);
        }
    }

    /**
     * Passed to setCameraParameters to tell it what caused the update.
     */
    public enum TriggerSource {
        INITIAL, START_PREVIEW, SET_FOCUS_PARAMTERS, ON_SHARE_PREFERENCE_CHANGED, OTHERS
    }
}
