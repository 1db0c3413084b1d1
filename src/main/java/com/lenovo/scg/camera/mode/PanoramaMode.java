/*
 * Runs a panorama capture mode on top of a camera controller. Entering the mode enters the
 * panorama stub, builds the PanoramaModeUI overlay and turns the flash off after a delay. The
 * shutter then moves a small state machine from PRE_CAPTURE through CAPTUREING to FINISHED and
 * back. Stub callbacks pass frame data and packed notify codes to this class. Frames are re-posted
 * to mHandler so that preview updates and saving run on the handler's thread, while notify codes
 * set thumbnail geometry, result size, input rotation and direction checks. The shared flags
 * mWaitStop and mPanoramaFinish end a sweep, and mUIStatus tracks overlay visibility separately
 * through film mode, pause and resume.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.MediaSavePara;
import com.lenovo.scg.camera.PhotoController;
import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.lescf.LeSCFBaseModeStub;
import com.lenovo.scg.camera.lescf.LeSCFPanoramaModeStub;
import com.lenovo.scg.camera.mode.controller.PanoramaModeController;
import com.lenovo.scg.camera.mode.ui.Panorama2DLayout;
import com.lenovo.scg.camera.mode.ui.PanoramaFrameDataCaluateThread;
import com.lenovo.scg.camera.mode.ui.PanoramaModeUI;
import com.lenovo.scg.camera.monitor.ParametersMonitor;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.camera.BaseSizeFacade;
import com.lenovo.scg.common.utils.camera.PictureSizeFacade;
import com.lenovo.scg.common.utils.camera.PreviewSizeFacade;
import com.lenovo.scg.exfeature.ExFeature;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.ui.PhotoView;
import com.lenovo.scg.gallery3d.ui.SurfaceTextureScreenNail;

/**
 * Serves as the stub's picture, error and notify listener and as the UI's direction listener.
 * updateEnviorment(true) registers this object for the stub callbacks, and enter() registers it
 * for direction changes.
 */
public class PanoramaMode extends LeSCFCaptureMode implements
        LeSCFPanoramaModeStub.PanoramaCallbackListener,
        LeSCFPanoramaModeStub.PanoramaErrorCallbackListener,
        LeSCFBaseModeStub.OnNotifyListener, Panorama2DLayout.onExpectedDirectionChangedListener {

    private final String TAG = "PanoramaMode";
    /**
     * Set by casting mController in updateEnviorment and getZSDStatus. Most methods dereference it
     * without a null check, so one of those two must run first.
     */
    private PanoramaModeController mModeController = null;
    /**
     * Created in enter, then released and nulled in exit. The null checks make hints or frames
     * that reach the handler after exit do nothing.
     */
    private PanoramaModeUI mPanoramaModeUI = null;

    private PanoramaFrameDataCaluateThread mCaluateThread = null;

    private Context mContext = null;

    /* Thumbnail */
    private int mThumbnailYUVWidth = 0;
    /**
     * These YUV dimensions and the left and top offsets come from type 4 notify codes. They are
     * passed with each frame to upDatePreview, and initialValues zeroes them for every new sweep.
     */
    private int mThumbnailYUVHeight = 0;
    private int mThumbnailYUVLeft = 0;
    private int mThumbnailYUVTop = 0;
    /**
     * Size of the stitched result, taken from type 5 notify codes. A zero width at save time means
     * nothing is written.
     */
    private int mPictureWidth = 0;
    private int mPictureHeight = 0;

    /**
     * Controller orientation in degrees, recorded when the shutter starts a sweep. Any other
     * orientation during capture stops the sweep, and this value selects the saved image rotation.
     */
    private int mOrientationWhenCapture;

    /**
     * Set when the stitcher reports the result height or a wrong direction. While this flag or
     * mWaitStop is set, frames no longer update the preview, and the next restartPreview frame
     * with a pending result is saved.
     */
    private boolean mPanoramaFinish = false;

    private ModeStatus mModeStatus = ModeStatus.PRE_CAPTURE;
    private UIStatus mUIStatus = UIStatus.FULLCAMERA;

    /**
     * Expected sweep direction chosen in the UI. It is compared with the reported moving direction
     * and also picks the scroll value for message 10000.
     */
    private boolean mIsLeft2Right = true;
    private int mMovingDirection = DIRECTION_UNKNOW;
    /**
     * Input rotation from type 3 notify codes. Only the values 0 and 1 are acted on, both in the
     * direction check and when choosing the saved orientation.
     */
    private int mPanoramaInputRotated;

    /**
     * Whether the stub is currently entered. updateEnviorment checks it so that the stub's enter
     * and exit each run once per transition.
     */
    private boolean mEnviormentOK = false;
    /**
     * Stop request, set by the shutter, an orientation change, film mode, pause and stitcher
     * messages. OnPanoramaPictureTaken consumes it by breaking the continuous shot.
     */
    private boolean mWaitStop = false;
    /**
     * Holds the parameters returned by the stub's enter and exit. The continuous shot calls and
     * the stub exit are handed this object.
     */
    private Camera.Parameters mParameters;
    private final boolean PRVIEW_MASK = true;

    private int mCallbackBufFormat;

    private int sameFrameCount = 0;
    /**
     * Handler message codes. NEW_FRAME_IN carries the frame bytes in obj and the restartPreview
     * flag in arg1.
     */
    protected static final int NEW_FRAME_IN = 100;
    protected static final int HINT_TIMEOUT = 101;
    protected static final int FIRST_SHOW_HINT = 102;
    /**
     * Arguments to ShowHintByStatus besides the stitcher codes. 0 shows the capture hint and 1 the
     * same-frame hint, while -1 matches no case, so showHint gets null and no timeout is
     * scheduled.
     */
    private static final int SHOWHINT = 0;
    private static final int HIDEHINT = -1;
    private static final int LONGTIMESAMEFRAME = 1;
    private static final int SET_FLASH_STATE = 4;
    /**
     * Last argument given to ShowHintByStatus. It is used to re-post the first hint only when the
     * state moves back to SHOWHINT from some other state.
     */
    private int mError;

    private enum UIStatus {
        FULLCAMERA, PICTUREFILM
    };

    /**
     * Capture state machine. Only onModeStatusChanged assigns it, and a transition to the current
     * state is ignored.
     */
    private enum ModeStatus {
        PRE_CAPTURE, CAPTUREING, FINISHED
    };

    /**
     * Moving direction values as the stitcher reports them. In the checks, the expected value is 0
     * or 1 for input rotation 1, and 3 or 2 for input rotation 0.
     */
    private static final int DIRECTION_UNKNOW = -1;
    private static final int DIRECTION_LEFT2RIGHT = 0;
    private static final int DIRECTION_RIGHT2LEFT = 1;
    private static final int DIRECTION_TOP2BOTTOM = 2;
    private static final int DIRECTION_BOTTOM2TOP = 3;

    /**
     * Flash mode applied by the delayed SET_FLASH_STATE message. The user's setting is kept in
     * mFlashStatusSave and restored on exit when no result is pending.
     */
    private static final String PANORAMA_FLASH_MODE = "off";
    private String orgPicSize;
    private String orgMeteringStyle;

    /**
     * False from capture start until FINISHED. While it is false, handleFrameData can still save
     * the result and exit does not restore the flash.
     */
    private boolean mIsTakePictureFinish = true;

    /**
     * Stays true if exit takes the snapshot-in-progress path, because only the other branch clears
     * it.
     */
    private boolean mIsExiting;

    public PanoramaMode() {
    }

    /**
     * Passes the orientation to the UI and requests a stop when it differs from the capture
     * orientation mid-sweep. It also re-shows the capture hint while the full camera UI is
     * visible, and enter calls it once the UI exists.
     */
    @Override
    public void setOrientation(int orientation) {
        Log.w(TAG, "setOrientation " + orientation);
        super.setOrientation(orientation);
        if (mPanoramaModeUI != null) {
            mPanoramaModeUI.setOriention(orientation);
        }
        if ((mModeStatus == ModeStatus.CAPTUREING)
                && (mOrientationWhenCapture != orientation)) {
            Log.w(TAG, "Orientation has been changed when capturing");
            mWaitStop = true;
        }

        if (mUIStatus == UIStatus.FULLCAMERA) {
            ShowHintByStatus(SHOWHINT);
        }
    }

    /**
     * Needs mModeController to be set already, by updateEnviorment or getZSDStatus.
     */
    @Override
    protected LeSCFBaseModeStub getLeSCFBaseModeStub() {
        Log.w(TAG, "getLeSCFBaseModeStub");
        return mModeController.getSCFPanoramaModeStub();
    }

    /**
     * The first press starts a sweep and records the controller orientation. A second press only
     * sets mWaitStop, so the sweep ends later through OnPanoramaPictureTaken, and presses in
     * FINISHED do nothing.
     */
    @Override
    public boolean onShutterButtonClick() {
        Log.w(TAG, "onShutterButtonClick mModeStatus " + mModeStatus);
        if (mModeStatus == ModeStatus.PRE_CAPTURE) {
            mOrientationWhenCapture = mModeController.getOrientation();
            onModeStatusChanged(ModeStatus.CAPTUREING);
        } else if (mModeStatus == ModeStatus.CAPTUREING) {
            mWaitStop = true;
        }  
        return false;
    }

    /**
     * Switches between drawing the preview into the FBO with the panorama overlay shown and
     * drawing straight to the screen with the overlay hidden. Calls with the current status, or
     * before the UI exists, are ignored.
     */
    private void onUIStatusChange(UIStatus uistatus) {
        if (mPanoramaModeUI == null || uistatus == mUIStatus) {
            return;
        }
        if (uistatus == UIStatus.FULLCAMERA) {
            mUIStatus = UIStatus.FULLCAMERA;
            // Buttons kept on screen while the rest of the camera UI is cleared.
            int[] exclude = new int[]{R.id.shutter_button,
                    R.id.thumbnail, R.id.mode_menu_button};
            if (mModeController != null) {
                mModeController.clearUIScreen(exclude);
                mModeController.getCameraScreenNail()
                        .SetDrawTarget(SurfaceTextureScreenNail.eDrawTarget.TargetFbo);
            }

            mPanoramaModeUI.get2DView().setVisibility(View.VISIBLE);
            mPanoramaModeUI.setPreviewViewVisibility(View.VISIBLE);

            mPanoramaModeUI.showPreviewBar();
            mPanoramaModeUI.needDrawHintBG(true);
            ShowHintByStatus(SHOWHINT);
        } else if (uistatus == UIStatus.PICTUREFILM) {
            mUIStatus = UIStatus.PICTUREFILM;
            mModeController.getCameraScreenNail()
                    .SetDrawTarget(SurfaceTextureScreenNail.eDrawTarget.TargetScreen);

            mPanoramaModeUI.get2DView().setVisibility(View.INVISIBLE);
            mPanoramaModeUI.setPreviewViewVisibility(View.INVISIBLE);

            mPanoramaModeUI.hidePreviewBar();
            mPanoramaModeUI.needDrawHintBG(false);
            ShowHintByStatus(HIDEHINT);

            mPanoramaModeUI.animQuick(false);
        } else {
            Log.w(TAG, "onUIStatusChange Not defined");
        }
    }

    /**
     * Runs the side effects of entering a state and records the new status last, so the checks
     * inside still see the previous one. Example: the shutter in PRE_CAPTURE passes CAPTUREING,
     * which locks AE/AWB, lowers exposure by one step and clears every control except the shutter.
     */
    private void onModeStatusChanged(ModeStatus status) {
        if (status == mModeStatus) {
            return;
        }
        if (status == ModeStatus.PRE_CAPTURE) {
            if (mPanoramaModeUI != null) {
                mPanoramaModeUI.setPreviewTextureShow(true);

                mPanoramaModeUI.setPreviewViewSize(
                        getDimensOfResource(R.dimen.camera_pano_preview_2d_width_precapture),
                        getDimensOfResource(R.dimen.camera_pano_preview_2d_height));
                mPanoramaModeUI.setClipRatio(1.0f);
                mPanoramaModeUI.setClipRatioH(1.0f);
                // Zeroes thumbnail geometry and result size so that a size from the previous sweep
                // cannot be saved again.
                initialValues();
                mPanoramaModeUI.setPreviewViewCenterPointInScreen(30, CameraUtil.mScreenHeight / 2);
                mPanoramaModeUI.restoreLayoutAfterCapture();

                mPanoramaModeUI.get2DView().setVisibility(View.VISIBLE);

                mPanoramaModeUI.setPreviewBarClickable(true);
                mPanoramaModeUI.needDrawPreviewTexture(false);
            }
            mModeController.updateThumbnail();
            mModeController.restoreShutterButton();
            // The developer preference defaults to true, and the unlock is skipped while
            // mIsExiting is set.
            if (mController.getDefaultPreferences().getBoolean(
                    "developer_setting_panorama_ex_lock_key", true) && !this.mIsExiting) {
                mModeController.setAutoWhiteBalanceLock(false);
                mModeController.setAutoExposureLock(false);
            }

            // Drops the frame thread reference and requests a collection before a new continuous
            // shot starts.
            mCaluateThread = null;
            System.gc();

            // The continuous shot runs from PRE_CAPTURE onward, not only after the shutter, and
            // uses mParameters.
            enableContinuousCapture();
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(FIRST_SHOW_HINT, 40);
            }
            
        } else if (status == ModeStatus.CAPTUREING) {
            int[] exclude = new int[]{R.id.shutter_button};
            mModeController.clearUIScreen(exclude);
            // Locks AE/AWB for the sweep when the developer preference allows it; the preference
            // defaults to true.
            if (mController.getDefaultPreferences().getBoolean(
                    "developer_setting_panorama_ex_lock_key", true)) {
                mModeController.setAutoWhiteBalanceLock(true);
                mModeController.setAutoExposureLock(true);
            }
            // Scrolling stays disabled during the sweep and is re-enabled at FINISHED and in exit.
            CameraUtil.enableScroll(false);

            // Marks a result as pending, since handleFrameData saves only while this flag is
            // false.
            mIsTakePictureFinish = false;

            // Cleared here rather than in PRE_CAPTURE, so it resets only when a new sweep begins.
            mPanoramaFinish = false;
            if (mPanoramaModeUI != null) {
                mPanoramaModeUI.saveLayoutPostionBeforeCapture();

                mPanoramaModeUI.setPreviewBarClickable(false);

                // The preview strip is one eighth of the screen height tall and as wide as the
                // screen.
                mPanoramaModeUI.initPreviewContainer(CameraUtil.mScreenHeight / 8,
                        CameraUtil.mScreenWidth);

            }

            mModeController.updateShutterButton(getMode());

            ShowHintByStatus(HIDEHINT);
            // Lowers exposure compensation by one step for the sweep.
            setExposure(true);
        } else if (status == ModeStatus.FINISHED) {
            // The exposure step taken at capture start is undone here, also while exiting.
            setExposure(false);

            CameraUtil.enableScroll(true);
            int[] exclude = new int[]{R.id.shutter_button, R.id.thumbnail,
                    R.id.mode_menu_button};
            if (mModeController != null)
                mModeController.clearUIScreen(exclude);

            mIsTakePictureFinish = true;
            // Stops the loading animation that OnPanoramaPictureTaken started when it handled the
            // stop request.
            mModeController.stopLoadingAnimate(getMode());

            if (mPanoramaModeUI != null) {
                mPanoramaModeUI.deinitPreviewContainer();
                mPanoramaModeUI.setPreviewTextureShow(false);
                mPanoramaModeUI.needDrawPreviewTexture(false);
                mPanoramaModeUI.get2DView().setVisibility(View.INVISIBLE);
            }
        } else {
            Log.w(TAG, "onModeStatusChanged Not defined");
        }
        mModeStatus = status;
    }

    /**
     * Hides the overlay and ends a running sweep by going to FINISHED, which marks the result as
     * no longer pending, so it is not saved. It then exits the stub and saves the layout, which
     * PRE_CAPTURE later restores. The status stays FINISHED, so the PRE_CAPTURE transition in
     * onResume is not skipped.
     */
    @Override
    public void onPause() {
        Log.w(TAG, "onPause");
        onUIStatusChange(UIStatus.PICTUREFILM);
        if (mModeStatus == ModeStatus.CAPTUREING) {
            stopContinuousCapture();
            onModeStatusChanged(ModeStatus.FINISHED);
        }
        updateEnviorment(false);
        if (mPanoramaModeUI != null) {
            mPanoramaModeUI.saveLayoutPostionBeforeCapture();
        }
    }

    /**
     * Refreshes the cached parameters, shows the overlay, re-enters the stub and then goes to
     * PRE_CAPTURE. The stub must be entered first, because the continuous shot started there uses
     * the mParameters that the stub's enter returns.
     */
    @Override
    public void onResume() {
        Log.w(TAG, "onResume");
        mParameters = mController.getParametersInCache().getCameraParameters();
        onUIStatusChange(UIStatus.FULLCAMERA);
        updateEnviorment(true);
        onModeStatusChanged(ModeStatus.PRE_CAPTURE);
    }

    /**
     * Unlike onPause, this only requests a stop and hides the overlay; the stub stays entered.
     */
    @Override
    public void pause() {
        Log.w(TAG, "Pause");
        mWaitStop = true;
        onUIStatusChange(UIStatus.PICTUREFILM);
    }

    @Override
    public void resume() {
        Log.w(TAG, "Resume");
        mWaitStop = false;
        onUIStatusChange(UIStatus.FULLCAMERA);
    }

    /**
     * Empty, so requests to clear or show screen ids have no effect in this mode.
     */
    @Override
    public void clearScreen(int[] idSet) {
    }

    @Override
    public void showScreen(int[] idSet) {
    }

    /**
     * Always exits the mode. Back counts as handled only when CameraUtil.mIsModeButton is false.
     */
    @Override
    public boolean onBackPressed() {
        exit();
        return !CameraUtil.mIsModeButton;
    }

    /**
     * Order matters here. updateEnviorment sets mModeController and enters the stub before any
     * other controller call, and the flash preference is saved before SET_FLASH_STATE overwrites
     * the flash 400 ms later.
     */
    @Override
    protected void enter(Context context) {
        Log.w(TAG, "enter");
        super.enter(context);

        mContext = context;

        updateEnviorment(true);

        int[] exclude = new int[] { R.id.shutter_button, R.id.thumbnail, 
                R.id.mode_menu_button };
        mModeController.clearUIScreen(exclude);

        mModeController.setFaceIndicatorVisiable(false);
        mModeController.setScaleSupported(false);

        // Assumes the controller is also a CameraSettingController and a PhotoModule.
        mFlashStatusSave = ((CameraSettingController) this.mModeController)
                .getDefaultPreferences().getString(
                        "camera_setting_flash_key", "auto");
        Log.w(TAG, "FlashStatusSave " + mFlashStatusSave);
        ((PhotoModule) mModeController).getFocusOverlayManager()
                .updateFocusGroupWithoutSetPara();
        mHandler.sendEmptyMessageDelayed(SET_FLASH_STATE, 400);

        PictureSizeFacade.getSuitePictureSizeBelowMaxWidth(
                0, BaseSizeFacade.SizeRatioType.PSIZE_16_9,
                4320);
        // mParameters now holds the cached parameters rather than the ones returned by the stub's
        // enter.
        mParameters = mController.getParametersInCache().getCameraParameters();
        mModeController.setGLRootToSurfaceScreenNail();
        mModeController.getCameraScreenNail().SetDrawTarget(
                SurfaceTextureScreenNail.eDrawTarget.TargetFbo);
        mPanoramaModeUI = new PanoramaModeUI(context);
        mPanoramaModeUI.init(context);

        Camera.Size mSize = mParameters.getPreviewSize();
        Log.w(TAG, "getPreviewSize " + mSize.width + "*" + mSize.height);
        // The preview aspect ratio is passed to the UI through setIs16v9.
        mPanoramaModeUI.setIs16v9(PreviewSizeFacade.is16v9(mSize));
        mPanoramaModeUI.setScreenNail(mModeController.getCameraScreenNail());
        mPanoramaModeUI.setExpectedDirectionChangedListener(this);
        mModeController.setCameraOverlayGLView(mPanoramaModeUI.getWindow());

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);

        addModeRootView(mPanoramaModeUI.get2DView(), lp);
        SCGUtils.setSCGTypeface((ViewGroup)(mPanoramaModeUI.get2DView()));
        mPanoramaModeUI.get2DView().setVisibility(View.VISIBLE);
        mPanoramaModeUI.setPreviewViewVisibility(View.VISIBLE);

        mPanoramaModeUI.showPreviewBar();
        mPanoramaModeUI.setIsLeft2Right(true);
        // Called after the UI exists so that it receives the orientation and the first hint.
        setOrientation(mController.getOrientation());
        mPanoramaModeUI.needDrawHintBG(true);
        mHandler.sendEmptyMessageDelayed(FIRST_SHOW_HINT, 40);
    }

    /**
     * Undoes enter: it stops any sweep, removes the overlay and GL view, clears the current mode
     * and releases the UI. While a snapshot is in progress, the stub is only reset, and the stub
     * exit, flash restore and scroll re-enable are skipped.
     */
    @Override
    protected void exit() {
        Log.w(TAG, "exit");
        mIsExiting = true;
        // Cancels a pending flash override so that it does not fire after exit.
        mHandler.removeMessages(SET_FLASH_STATE);

        // During a capture the mode is driven through FINISHED and then PRE_CAPTURE. With
        // mIsExiting set, the PRE_CAPTURE step does not unlock AE/AWB.
        if (mModeStatus == ModeStatus.CAPTUREING) {
            stopContinuousCapture();
            onModeStatusChanged(ModeStatus.FINISHED);
            onModeStatusChanged(ModeStatus.PRE_CAPTURE);
        }
        ShowHintByStatus(HIDEHINT);

        if (mPanoramaModeUI != null) {
            mPanoramaModeUI.needDrawPreviewTexture(false);
            mPanoramaModeUI.hidePreviewBar();
            removeModeRootView(mPanoramaModeUI.get2DView());
        }
        mModeController.setScaleSupported(true);

        mModeController.removeCameraOverlayGLView();
        mModeController.getCameraScreenNail()
                .SetDrawTarget(SurfaceTextureScreenNail.eDrawTarget.TargetScreen);

        ModeManager.getInstance().clearCurrentMode();

        if (mPanoramaModeUI != null) {
            mPanoramaModeUI.release();
        }

        mPanoramaModeUI = null;

        mModeController.setFaceIndicatorVisiable(true);// enable face detect

        PhotoController pc = (PhotoController) this.mModeController;
        // camera state 3: snapshot in progress
        if (pc.getCameraState() == 3) {
            LeSCFPanoramaModeStub stub = mModeController.getSCFPanoramaModeStub();
            stub.reset();
            Utils.TangjrLog("snap shot in progress, will not call stub.exit");
        }
        else {
            updateEnviorment(false);
            super.exit();
            // The flash is restored only when no sweep result is pending.
            if (mIsTakePictureFinish) {
                mModeController.getSCGCameraParameters().setFlash(mFlashStatusSave);
            }
            CameraUtil.enableScroll(true);
            mIsExiting = false;   
        }
    }

    /**
     * Stores every index except 1 in mCallbackBufFormat.
     */
    @Override
    public void OnDebugNotify(int idx) {
        Log.w(TAG, "ExFeature.LESCF_MSGTYPE_NORMAL: " + idx);
        if (idx != 1) {
            mCallbackBufFormat = idx;
        }
    }

    /**
     * Sets mModeController itself, so it works even if updateEnviorment has not run.
     */
    @Override
    public LeSCFBaseModeStub.ZSDStatus getZSDStatus() {
        mModeController = (PanoramaModeController) mController;
        LeSCFPanoramaModeStub stub = mModeController
                .getSCFPanoramaModeStub();
        mIsSupportZSD = stub.getSupportZSD();
        return super.getZSDStatus();
    }

    /**
     * Enters or exits the stub once per transition, guarded by mEnviormentOK. Entering registers
     * this object as listener and installs the film-mode callback. Exiting hands mParameters to
     * the stub and records a picture-taken event.
     */
    private void updateEnviorment(boolean enter) {
        if (enter == mEnviormentOK) {
            return;
        }

        mModeController = (PanoramaModeController) mController;

        if (mModeController != null) {
            if (enter) {
                LeSCFPanoramaModeStub stub = mModeController.getSCFPanoramaModeStub();

                mIsSupportZSD = stub.getSupportZSD();
                Camera.Parameters para = mModeController.getParametersInCache().getCameraParameters();
                mParameters = stub.enter(para);

                mModeController.setOnFilmModeChangeListener(mOnFilmModeChangeListener);

                stub.setListener(this);
                stub.setErrorListener(this);
                stub.setOnNotifyListener(this);

            } else {
                LeSCFPanoramaModeStub stub = mModeController.getSCFPanoramaModeStub();

                Camera.Parameters param = mParameters;
                // With no parameters the stub is not exited and mEnviormentOK stays true, so a
                // later exit call tries again.
                if (param == null) {
                    return;
                }
                ParametersMonitor.getInstance().recordOnPictureTaken();

                mParameters = stub.exit(param);
            }
        }
        // With a null controller the flag still changes, even though the stub was not touched.
        mEnviormentOK = enter;
    
    }

    private void enableContinuousCapture() {
        Log.w(TAG, "enableContinuousCapture");
        if (mModeController != null) {
            mModeController.getSCFPanoramaModeStub().startContinousShot(mParameters);
        }
    }

    private void stopContinuousCapture() {
        Log.w(TAG, "stopContinuousCapture");
        if (mModeController != null) {
            mModeController.getSCFPanoramaModeStub().breakContinuousShot(mParameters);
        }
    }

    /**
     * Runs on mHandler. While no stop is requested, each frame updates the preview using the
     * current thumbnail geometry. After a stop, the first restartPreview frame with a pending
     * result finishes the sweep and saves it if a width was reported and the stub's buffer format
     * is 0. It then returns the mode to PRE_CAPTURE.
     */
    private void handleFrameData(byte[] data, boolean restartPreview) {
        if (mPanoramaModeUI == null || mModeController == null) {
            return;
        }

        if (!(mPanoramaFinish || mWaitStop)) {
            mPanoramaModeUI.upDatePreview(data, mThumbnailYUVWidth, mThumbnailYUVHeight, mThumbnailYUVLeft, mThumbnailYUVTop);



        } else if (restartPreview) {
            if (!mIsTakePictureFinish) {
                Log.i(TAG, "save result: " + mPictureWidth + "*" + mPictureHeight);
                // FINISHED sets mIsTakePictureFinish, so later restartPreview frames from the same
                // sweep are ignored.
                onModeStatusChanged(ModeStatus.FINISHED);
                if (mPictureWidth != 0) {
                    if (mModeController.getSCFPanoramaModeStub().getBufFormatOnTakenPic()
                            != 0) {
                        Log.i(TAG, "update preview final image format is invalid");
                    } else {
                        Log.i("devuser","to save panor");
                        MediaSavePara mediaPara = new MediaSavePara();
                        mediaPara.data = data;
                        mediaPara.width = mPictureWidth;
                        mediaPara.height = mPictureHeight;
                        // input rotated: 1 portrait, 0 landscape
                        if (mPanoramaInputRotated == 1) {
                            mediaPara.orientation = 0;
                        } else if (mPanoramaInputRotated == 0) {
                            if (mOrientationWhenCapture == 90) {
                                mediaPara.orientation = 180;
                            } else if (mOrientationWhenCapture == 0) {
                                mediaPara.orientation = 90;
                            } else if (mOrientationWhenCapture == 270) {
                                mediaPara.orientation = 0;
                            } else if (mOrientationWhenCapture == 180) {
                                mediaPara.orientation = 270;
                            }
                        }
                        mModeController.modeMediaSave(mediaPara);

                    }
                }
                // Returning to PRE_CAPTURE restarts the continuous shot for the next sweep.
                onModeStatusChanged(ModeStatus.PRE_CAPTURE);

            }

        }
    }

    /**
     * Does all UI work for frames and hints, for messages posted by stub callbacks and hint
     * timers.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(final android.os.Message msg) {
            switch (msg.what) {
                case NEW_FRAME_IN: {
                    byte[] data = (byte[]) msg.obj;
                    boolean restartPreview = (msg.arg1 == 1);
                    handleFrameData(data, restartPreview);
                    break;
                }
                case HINT_TIMEOUT:
                    if (PRVIEW_MASK) {
                        ShowHintByStatus(HIDEHINT);
                    }
                    break;
                case FIRST_SHOW_HINT:
                    if (PRVIEW_MASK) {
                        ShowHintByStatus(SHOWHINT);
                    }
                    
                    break;
                // Cancels autofocus before forcing the flash mode.
                case SET_FLASH_STATE: {
                    ((PhotoModule) mModeController).cancelAutoFocus();

                    mModeController.getSCGCameraParameters()
                            .setFlash(PANORAMA_FLASH_MODE);
                    break;
                }
                // Resizes the preview strip using the sizes in arg1 and arg2, but only while
                // capturing.
                case 10000: {
                    if (mPanoramaModeUI == null || mModeStatus != ModeStatus.CAPTUREING) {
                        return;
                    }
                    // scroll orientation: 3 when left to right, 5 otherwise
                    mPanoramaModeUI.changeImageViewSize(msg.arg1, msg.arg2, mIsLeft2Right ? 3 : 5);
                    break;
                }
            }
        }
    };

    /**
     * Consumes a pending stop by breaking the continuous shot and starting the loading animation,
     * then forwards non-null data to mHandler. It always returns true. Because mWaitStop is
     * cleared before the frame is handled, the save branch in handleFrameData depends on
     * mPanoramaFinish or on a later stop request.
     */
    @Override
    public boolean OnPanoramaPictureTaken(byte[] data, boolean restartPreview) {
        Log.w(TAG, "OnPanoramaPictureTaken bRestartPreview " + restartPreview + " mWaitStop "
                + mWaitStop);
        if (mWaitStop) {
            stopContinuousCapture();
            mModeController.startLoadingAnimate(getMode(), false);
            mWaitStop = false;
        }

        if (data != null) {
            Message msg = Message.obtain();
            msg.what = NEW_FRAME_IN;
            msg.obj = data;
            msg.arg1 = (restartPreview == true) ? 1 : 0;
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
        }

        return true;
    }

    /**
     * Decodes packed notify codes with ExFeature. Type 1 carries warnings that become hints or
     * stop requests, type 3 the input rotation, type 4 thumbnail geometry and moving direction,
     * and type 5 the result size. Within a type, each getter is tried in turn and the first result
     * above -1 is used.
     */
    @Override
    public boolean OnPanoramaErrorNotify(int error) {
        int fileType = ExFeature.getMsgType(error);
        int nTmp;

        switch (fileType) {
            case 1: {
                switch (error) {
                    // Speeds up the UI animation and shows the hint that ShowHintByStatus maps to
                    // the too-fast string.
                    case -1895825397: {
                        if (mPanoramaModeUI != null) {
                            mPanoramaModeUI.animQuick(true);
                        }
                        ShowHintByStatus(-1895825397);
                        break;
                    }
                    case -1895825396: {
                        ShowHintByStatus(-1895825396);
                        break;

                    }
                    case -1895825394: {
                        ShowHintByStatus(-1895825394);
                        break;

                    }
                    // A wrong direction ends the sweep. Setting mPanoramaFinish as well lets the
                    // next restartPreview frame save.
                    case -1895825393: {
                        Log.w(TAG, "LeFeature msg: LESCF_MSG_NOTIFY_WARNING_WRONG_DIRECTION "
                                + "mWaitStop set true");
                        ShowHintByStatus(-1895825393);
                        mWaitStop = true;
                        mPanoramaFinish = true;
                        break;

                    }
                    // Only sets mWaitStop, not mPanoramaFinish, and slows the animation again.
                    case -1895825392: {
                        Log.w(TAG, "LeFeature msg: LESCF_MSG_NOTIFY_WHOLE_AREA_COMPLETE "
                                + "mWaitStop set true");
                        mWaitStop = true;
                        if (mPanoramaModeUI != null) {
                            mPanoramaModeUI.animQuick(false);
                        }
                        break;

                    }
                    default:
                        // Any other type 1 code above -1895825402 shows a toast containing the raw
                        // code.
                        if (error > -1895825402) {
                            Toast.makeText(mContext, "Base warning " + error,
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
                break;
            case 3: {
                nTmp = ExFeature.getPanoramaRotation(error);
                if (nTmp > -1) {
                    Log.w(TAG, "LeFeature msg: getPanoramaRotation: " + nTmp);
                    mPanoramaInputRotated = nTmp;
                }
            } 
                break;
            case 4: {

                // Thumbnail width and height and the negative offsets are only logged. Only the
                // YUV size and the positive offsets are stored.
                nTmp = ExFeature.getThumbnailWidth(error);
                if (nTmp > -1) {
                    Log.w(TAG, "LeFeature msg: mThumbnailWidth: " + nTmp);
                    break;
                }
                nTmp = ExFeature.getThumbnailHeight(error);
                if (nTmp > -1) {
                    Log.w(TAG, "LeFeature msg: mThumbnailHeight: " + nTmp);
                    break;
                }
                nTmp = ExFeature.getThumbnailYuvWidth(error);
                if (nTmp > -1) {
                    Log.w(TAG, "LeFeature msg: mThumbnailYuvWidth: " + nTmp);
                    mThumbnailYUVWidth = nTmp;
                    break;
                }
                nTmp = ExFeature.getThumbnailYuvHeight(error);
                if (nTmp > -1) {
                    mThumbnailYUVHeight = nTmp;
                    break;
                }
                nTmp = ExFeature.getThumbnailOffsetMinusX(error);
                if (nTmp > -1) {
                    Log.w(TAG, "LeFeature msg: mThumbnailOffsetX: " + (0 - nTmp));
                    break;
                }
                nTmp = ExFeature.getThumbnailOffsetPlusX(error);
                if (nTmp > -1) {
                    Log.w(TAG, "LeFeature msg: mThumbnailOffsetX: " + nTmp);
                    mThumbnailYUVLeft = nTmp;
                    break;
                }
                nTmp = ExFeature.getThumbnailOffsetMinusY(error);
                if (nTmp > -1) {
                    Log.w(TAG, "LeFeature msg: mThumbnailOffsetY: " + (0 - nTmp));
                    break;
                }
                nTmp = ExFeature.getThumbnailOffsetPlusY(error);
                if (nTmp > -1) {
                    Log.w(TAG, "LeFeature msg: mThumbnailOffsetY: " + nTmp);
                    mThumbnailYUVTop = nTmp;
                    break;
                }
                nTmp = ExFeature.getMovingDirection(error);
                // Unlike the checks above, -1 is accepted here; it equals DIRECTION_UNKNOW and
                // skips the direction test.
                if (nTmp >= -1) {
                    Log.w(TAG, "LeFeature msg: MovingDirection: " + nTmp);
                    mMovingDirection = nTmp;
                    // Example: with input rotation 1 and a left-to-right sweep, any reported
                    // direction other than 0 sets both stop flags. With rotation 0 the expected
                    // values are 3 for left to right and 2 otherwise.
                    if (mPanoramaInputRotated == 1) {
                        if (mMovingDirection != DIRECTION_UNKNOW) {
                            if (mMovingDirection != (mIsLeft2Right ? 0 : 1)) {
                                Log.w(TAG, "Wrong Direction " + "mWaitStop set true");
                                mWaitStop = true;
                                mPanoramaFinish = true;
                            }
                            
                        }
                    } else if (mPanoramaInputRotated == 0) {
                        if (mMovingDirection != DIRECTION_UNKNOW) {
                            if (mMovingDirection != (mIsLeft2Right ? 3 : 2)) {
                                Log.w(TAG, "Wrong Direction " + "mWaitStop set true");
                                mWaitStop = true;
                                mPanoramaFinish = true;
                            }
                        }
                    }
                    break;
                }
                break;
            }
            case 5: {      
                nTmp = ExFeature.getPictureWidth(error);
                if (nTmp > -1) {
                    mPictureWidth = nTmp;
                    Log.w(TAG, "LeFeature msg: getPictureWidth: " + nTmp);

                    break;
                }

                // The height code also sets mPanoramaFinish, so the restartPreview frame handled
                // after it is saved using both sizes.
                nTmp = ExFeature.getPictureHeight(error);
                if (nTmp > -1) {
                    mPictureHeight = nTmp;
                    Log.w(TAG, "LeFeature msg: getPictureHeight: " + nTmp);
                    mPanoramaFinish = true;
                    break;
                }

            }
            default:
                break;
        }

        return false;
    }

    /**
     * Maps a stitcher warning code, SHOWHINT or LONGTIMESAMEFRAME to a string and shows it; any
     * other code, HIDEHINT included, shows null. Warnings hide after 500 ms through HINT_TIMEOUT
     * and cancel a pending first hint. Moving back to SHOWHINT from another state re-posts
     * FIRST_SHOW_HINT after 40 ms.
     */
    private void ShowHintByStatus(int error) {
        if (mPanoramaModeUI == null) {
            return;
        }

        String str = null;
        switch (error) {
            case -1895825397:
                str = getContext().getString(R.string.camera_panorama_capture_warn_too_fast);
                break;
            case -1895825396:
                str = getContext().getString(R.string.camera_panorama_capture_warn_shake_too_big);
                break;
            case -1895825394:
                str = getContext().getString(R.string.camera_panorama_capture_warn_move_slope);
                break;
            case -1895825393:
                str = getContext().getString(R.string.camera_panorama_capture_error_wrong_direction);
                break;
            case 0:
            	str = getContext().getString(R.string.camera_panorama_capture_hint);
                break;
            case 1:
            	str = getContext().getString(R.string.camera_panorama_capture_same_frame_longtime);
                break;
            default:
                break;
        }
        mPanoramaModeUI.showHint(str);
        if (str != null) {
            mHandler.removeMessages(HINT_TIMEOUT);
            // Example: 500 ms after a too-fast warning, HINT_TIMEOUT passes HIDEHINT and mError
            // becomes -1. The next SHOWHINT call then posts FIRST_SHOW_HINT, which calls again
            // with mError already 0, so no further message is posted.
            if (error != SHOWHINT) {
                mHandler.removeMessages(FIRST_SHOW_HINT);
                mHandler.sendEmptyMessageDelayed(HINT_TIMEOUT, 500);
            } else if (mError != SHOWHINT) {
                mHandler.sendEmptyMessageDelayed(FIRST_SHOW_HINT, 40);
            }
        }

        mError = error;

    }

    /**
     * Stores the chosen direction for the direction check and re-centres the preview at x 30, half
     * the screen height.
     */
    @Override
    public void onExpectedDirectionChanged(boolean isLeft2Right) {
        mIsLeft2Right = isLeft2Right;
        if (mPanoramaModeUI != null) {
            mPanoramaModeUI.setPreviewTextureShow(true);
            mPanoramaModeUI.setIsLeft2Right(isLeft2Right);
            mPanoramaModeUI.setPreviewViewCenterPointInScreen(30, CameraUtil.mScreenHeight / 2);
            mPanoramaModeUI.needDrawHintBG(true);
        }       
    }

    @Override
    public void onStartChangeExpectedDirection() {
        // hide the preview texture and hint background while the direction changes
        mPanoramaModeUI.setPreviewTextureShow(false);
        mPanoramaModeUI.needDrawHintBG(false);
    }

    /**
     * Reports false while a sweep's result is pending, from CAPTUREING until FINISHED.
     */
    @Override
    public boolean isTakePictureFinish() {
        return mIsTakePictureFinish;
    }

    /**
     * Uses mContext from enter, so it must not run before enter.
     */
    private int getDimensOfResource(int id) {
        return mContext.getResources().getDimensionPixelSize(id);
    }

	/**
	 * Registered with the controller when the stub is entered. Entering film mode hides the
	 * overlay and stops a running sweep, and leaving film mode restores the full camera UI.
	 */
	private PhotoView.OnFilmModeChangeListener mOnFilmModeChangeListener = new PhotoView.OnFilmModeChangeListener() {

		@Override
		public void onFilmModeChange(boolean isFilm) {
			Log.w(TAG, "onFilmModeChange bIsFilm " + isFilm);
			if (isFilm) {
				onUIStatusChange(UIStatus.PICTUREFILM);
				if (mModeStatus == ModeStatus.CAPTUREING) {
					mWaitStop = true;
				}
			} else {
				onUIStatusChange(UIStatus.FULLCAMERA);
			}
		}
	};
	
	/**
	 * Shifts exposure compensation in the cached parameters by one step and pushes them to the
	 * device: add lowers it, otherwise it is raised. Example: 0 becomes -1 at capture start and
	 * returns to 0 at FINISHED.
	 */
	private void setExposure(boolean add) {
		int exValue = mController.getParametersInCache().getExposureCompensation();
		Log.d(TAG, "before: " + exValue);
		if (add)
			mController.getParametersInCache().setExposureCompensation(exValue - 1);
		else
			mController.getParametersInCache().setExposureCompensation(exValue + 1);
		mController.setParametersToCameraDevices(mController.getParametersInCache());
		Log.d(TAG, "after : " + mController.getParametersInCache().getExposureCompensation());
	}
	
	/**
	 * Resets per-sweep sizes and counters. mPanoramaInputRotated, mMovingDirection and
	 * mPanoramaFinish are not reset here.
	 */
	private void initialValues(){
		mThumbnailYUVWidth = 0;
		mThumbnailYUVHeight = 0;
		mThumbnailYUVLeft = 0;
		mThumbnailYUVTop = 0;
		mPictureWidth = 0;
		mPictureHeight = 0;
		sameFrameCount = 0;
	}

}
