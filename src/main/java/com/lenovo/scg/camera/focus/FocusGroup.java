/*
 * Tracks tap-to-focus, continuous-focus and AE/AF lock state for a camera preview, and turns
 * screen taps into camera focus and metering areas. Callers first hand over camera Parameters and
 * the preview size; the size builds the inverted tap matrix and marks the groups initialized.
 * Taps, autofocus results and continuous-focus moving events then move mState among the STATE_
 * constants and redraw the indicator through the focus UI that mPara supplies. A Handler runs the
 * delayed steps: the touch-focus reset, motion polling after a successful focus, removal of the
 * continuous-focus indicator and a 4-second autofocus timeout. The capture, lock, initialized and
 * metering flags are static, so every instance shares them.
 */
package com.lenovo.scg.camera.focus;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera.Area;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.ActivityBase;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.setting.SettingStatusReader;
import com.lenovo.scg.camera.focus.FocusGroupFactory.PreviewMode;
import com.lenovo.scg.camera.focus.FocusGroupFactory.ShutterMode;
import com.lenovo.scg.camera.focus.FocusGroupFactory.TouchMode;
import com.lenovo.scg.camera.focus.FocusOverlayManager.FocusUI;
import com.lenovo.scg.camera.focus.FocusOverlayManager.Listener;
import com.lenovo.scg.camera.focus.GestrueAssistantForAeAfLock.AEAFLOCKSTATE;
import com.lenovo.scg.camera.focus.GestrueAssistantForAeAfLock.AeAfLockListener;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.lescf.LeSCFPlatformSupport;
import com.lenovo.scg.camera.setting.view.SquareMaskView;
import com.lenovo.scg.camera.ui.ZoomBarCanver;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.common.utils.camera.CameraStartTimeUtils;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.gallery3d.common.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds one preview's focus state machine; getFocusGroupName returns the runtime class's simple
 * name, so a subclass instance reports its own name rather than this one.
 */
public class FocusGroup {
    private static final String TAG = "FocusGroupBase";

    // AutoFocus -- Contanst
    protected static final int STATE_IDLE = 0; // Focus is not active.
    protected static final int STATE_FOCUSING = 1; // Focus is in progress.
    /**
     * A touch focus is running and a picture must be taken as soon as onAutoFocus delivers the
     * result; doSnap sets it from STATE_FOCUSING.
     */
    protected static final int STATE_FOCUSING_SNAP_ON_FINISH = 2;
    protected static final int STATE_SUCCESS = 3; // Focus finishes and
                                                  // succeeds.
    protected static final int STATE_FAIL = 4; // Focus finishes and fails.
    /**
     * Both continuous states are entered from onAutoFocusMoving(true); doSnap sets the
     * SNAP_ON_FINISH one, which captures when the lens stops, on the next start event or when the
     * indicator timer fires.
     */
    protected static final int STATE_CONTINOUS_FOCUSING = 5; // Focusing
                                                             // continuously
    protected static final int STATE_CONTINOUS_FOCUSING_SNAP_ON_FINISH = 6;

    /**
     * Handler message codes; they only need to be distinct within mHandler, since every removal
     * and check is done by code.
     */
    protected static final int RESET_TOUCH_FOCUS = 0;
    protected static final int MSG_CHECK_POSTION = 1;
    private static final int MSG_REMOVE_CF_INDICATOR = 2;
    protected static final int MSG_AUTOFOCUS_TIMEOUT_PROTECT = 3;

    /**
     * Poll interval in ms for the motion check that follows a successful touch focus; the touch
     * reset fires 3000 ms after a failed focus or a tap without focus-area support.
     */
    protected static final int MSG_CHECK_POSTION_DELAY = 500;
    protected static final int RESET_TOUCH_FOCUS_DELAY = 3000;
    /**
     * Static, so shared by every focus group: raised by a capture the listener accepts and cleared
     * by onPictrueTakenDone, destory or setCaptureing; motion checks keep polling without acting
     * while it is set.
     */
    protected static boolean isCaptureing = false;
    /**
     * Consumed once by onPictrueTakenDone, which clears it and re-sends the focus parameters.
     */
    protected static boolean isNeedSetParametersAfterCapture = false;
    /**
     * Re-enables activity swiping; its handler case checks that the context is a CameraActivity
     * before casting.
     */
    protected static final int MSG_ENABLE_SWIPING = 4;
    protected static final int MSG_ENABLE_SWIPING_DELAY = 300;

    /**
     * @param isNeedSetParametersAfterCapture true if the focus parameters must be
     * set again once onPictrueTakenDone is called
     */
    public static void setIsNeedSetParametesAfterCapture(boolean isNeedSetParametersAfterCapture) {
        FocusGroup.isNeedSetParametersAfterCapture = isNeedSetParametersAfterCapture;
    }

    /**
     * Set by the single-point AE/AF lock. While set, getMeteringAreas returns the metering area
     * whatever the metering setting says, and onAutoFocus only records success or failure.
     */
    protected static boolean isAutoExposureLock = false;
    protected static boolean isAutoFocusLock = false;
    /** Set to the group's name while a subclass runs the base tap handling. */
    protected String isFocusGroupName = "";
    /**
     * Remembers the keepAeAfLock argument of the latest extended onSingleTapUp call, for
     * getIsTouchForLock.
     */
    private boolean mIsTouchForLock;
    /**
     * Checked first by both lock gestures; when false they return without changing any state.
     */
    protected static boolean isAeAfLockEnable = true;
    /**
     * Static and set only by setMatrix once both preview dimensions are non-zero; until then taps,
     * resetTouchFocus, updateFocusUI, doSnap and onAutoFocusMoving return early. Nothing in this
     * class sets it back to false, and one group's preview size initializes every group.
     */
    private static boolean mInitialized;
    /**
     * When set, the next onAutoFocus clears it and re-sends the focus parameters before it handles
     * the result.
     */
    private static boolean isUpdateParametersAfterFocus = false;
    /**
     * Shared motion detector: it is marked after a successful touch focus, polled by
     * MSG_CHECK_POSTION and released in onPause.
     */
    protected static PositionChangeDetector mPosChangeDet = PositionChangeDetector.getInstance();
    private static boolean mEnableCFResult = true;

    // Preview mode
    private static HashMap<PreviewMode, String> mPreviewMode2FocusMode = new HashMap<PreviewMode, String>() {
        {
            put(PreviewMode.PM_Continuous, Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            put(PreviewMode.PM_Continuous_Video, Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            put(PreviewMode.PM_Lock, Parameters.FOCUS_MODE_AUTO);
            put(PreviewMode.PM_Infinity, Parameters.FOCUS_MODE_INFINITY);
        }
    };
    
    // Variable -- Preview Mode/Shutter Mode/Current State/Parameters
    private PreviewMode mPreviewMode = null;
    private ShutterMode mShutterMode = null;
    private TouchMode mTouchMode = null;
    /**
     * Raised by setPreviewMode only when the mode actually changes; it stays raised until a caller
     * or destory clears it.
     */
    private boolean isPreviewModeChanged = false;
    /**
     * Current step of the focus state machine; it is written through setState everywhere except
     * the start branch of onAutoFocusMoving, which assigns it directly.
     */
    protected int mState = STATE_IDLE;

    /**
     * Set by setListener; every call here uses it without a null check, so it must be set before
     * any focus event arrives.
     */
    protected FocusOverlayManager.Listener mListener = null;
    /**
     * Supplies the context, the preferences and the focus UI; like mListener it is used without a
     * null check.
     */
    protected FoucsGroupPara mPara = null;
    private int mDisplayOrientation;
    /**
     * Preview size in pixels, zero until setPreviewSize; taps are ignored while either dimension
     * is zero, and the matrix isn't built.
     */
    protected int mPreviewWidth;
    protected int mPreviewHeight;
    private boolean mMirror;
    /**
     * Inverse of the driver-to-UI matrix from CameraUtil.prepareMatrix; calculateTapArea uses it
     * to map preview pixels to driver coordinates. It stays the identity until setMatrix runs with
     * a non-zero size.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Refreshed from the platform support check each time loadMeteringLogicEnable runs.
     */
    private static boolean mIsSupportCFResult = false;
    // Calculated in handOverParameters()
    protected boolean mFocusAreaSupported;
    // Calculated in handOverParameters()
    private boolean mDeviceMeteringAreaSupported;
    /**
     * Whether a tap also sets a metering area; static and decided by loadMeteringLogicEnable.
     */
    private static boolean mMeteringAreaLogicAllow;
    // Default false
    private boolean mLockAeAwbNeeded;

    /**
     * Each list holds a single Camera.Area of weight 1; the initialize methods create it lazily
     * and then reuse it, so later taps overwrite its rect in place. Null means there is no tap
     * area, which getFocusMode, updateFocusUI and onPictrueTakenDone test.
     */
    protected List<Object> mFocusArea;
    protected List<Object> mMeteringArea;
    protected String mFocusMode;
    /**
     * When non-null, getFocusMode returns it unless the CTA flag forces auto; the lock gestures
     * set it to auto, and unlockAeAf or onPause clear it.
     */
    protected String mOverrideFocusMode;

    protected Parameters mParameters;

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds the group, and every delayed step runs on that thread.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case RESET_TOUCH_FOCUS:
                Log.d(TAG, "handleMessage: RESET_TOUCH_FOCUS");
                // cancelAutoFocus clears the tap areas and stops the autofocus; face detection,
                // which the tap stopped, is then started again.
                cancelAutoFocus();
                mListener.startFaceDetection();
                break;
            case MSG_CHECK_POSTION:
                // Do not start focus while a picture is being taken
                if (mPosChangeDet.isMove() && !isCaptureing) {
                    // onPosChanged posts RESET_TOUCH_FOCUS, so the tap focus is dropped once the
                    // camera has moved since the mark.
                    onPosChanged();
                } else {
                    // Still, or a capture in progress: poll again after MSG_CHECK_POSTION_DELAY
                    // ms. The loop ends only on movement or when the message is removed.
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_POSTION, MSG_CHECK_POSTION_DELAY);
                }
                break;
            case MSG_ENABLE_SWIPING:
                Context context = mPara.getContext();
                if (context != null && context instanceof CameraActivity) {
                    ((ActivityBase) context).setSwipingEnabled(true);
                }
                break;
            case MSG_REMOVE_CF_INDICATOR:
                Log.d(TAG, "handleMessage: RESET_TOUCH_FOCUS");
                // Posted 2000 ms after continuous focus starts moving; if no stop event has
                // removed it by then, the indicator is shown as succeeded and any pending snap is
                // taken.
                mPara.getFocusUi().onFocusSucceeded(true);
                if (mState == STATE_CONTINOUS_FOCUSING_SNAP_ON_FINISH) {
                    capture();
                } else if (mState == STATE_CONTINOUS_FOCUSING) {
                    setState(STATE_IDLE);
                }
                break;
            case MSG_AUTOFOCUS_TIMEOUT_PROTECT:
                // Posted 4000 ms after autoFocus or an AE/AF lock when no result has come.
                // Example: a touch focus still in STATE_FOCUSING goes to STATE_FAIL through
                // onAutoFocus(false), which also schedules the 3 s reset, and then the listener
                // cancels the autofocus. Non-user builds also show a short toast.
                onAutoFocus(false);
                mListener.cancelAutoFocus();
                if(!AndroidUtils.isUSERType()) {
                    Toast.makeText(mPara.getContext(), "对焦超时", Toast.LENGTH_SHORT).show();
                }
                break;

            }
        }

    };

    public FocusGroup() {
        // Each new group registers its own lock listener with the shared gesture singleton.
        GestrueAssistantForAeAfLock.getInstance().setAeAfLockListenter(mAeAfLockListener);
    }

    public void setAeAfLockEnable(boolean enable) {
        isAeAfLockEnable = enable;
    }

    public static boolean isCaptureing() {
        Log.d(TAG, "isCaptureing() -- " + isCaptureing);
        return isCaptureing;
    }

    public PreviewMode getPreviewMode() {
        return mPreviewMode;
    }

    public void setPreviewMode(PreviewMode preViewMode) {
        Log.d(TAG, "setPreviewMode --- " + preViewMode);
        // Setting the mode it already has leaves the changed flag as it was.
        if (mPreviewMode != preViewMode) {
            setIsPreviewModeChanged(true);
            mPreviewMode = preViewMode;
        }
    }

    public boolean isPreviewModeChanged() {
        return isPreviewModeChanged;
    }

    public void setIsPreviewModeChanged(boolean isPreviewModeChanged) {
        this.isPreviewModeChanged = isPreviewModeChanged;
    }

    public ShutterMode getShutterMode() {
        return mShutterMode;
    }

    public void setShutterMode(ShutterMode mShutterMode) {
        this.mShutterMode = mShutterMode;
    }

    public TouchMode getTouchMode() {
        return mTouchMode;
    }

    public void setTouchMode(TouchMode mTouchMode) {
        this.mTouchMode = mTouchMode;
    }

    public void setFocusGroupPara(FoucsGroupPara para) {
        mPara = para;
    }

    public FoucsGroupPara getFocusGroupPara() {
        return mPara;
    }

    /**
     * Both the mirror and the orientation setters rebuild the tap matrix, but setMatrix does
     * nothing until the preview size is known, so values set earlier only take effect at the next
     * setPreviewSize.
     */
    public void setMirror(boolean mirror) {
        mMirror = mirror;
        setMatrix();
    }

    public void setDisplayOrientation(int displayOrientation) {
        mDisplayOrientation = displayOrientation;
        setMatrix();
    }

    /**
     * Passing null drops the override, so getFocusMode again chooses from the tap areas and the
     * preview mode.
     */
    public void overrideFocusMode(String focusMode) {
        mOverrideFocusMode = focusMode;
    }

    public List<Object> getFocusAreas() {
        Log.d(TAG, "getFocusAreas() : " + mFocusArea);
        return mFocusArea;
    }

    public List getMeteringAreas() {
        Log.d(TAG, "getMeteringAreas() : mMeteringAreaLogicAllow = " + mMeteringAreaLogicAllow);
        // Under a single-point AE lock the metering area is returned even if the metering setting
        // forbids it; otherwise null is returned whenever taps may not meter. The result is a raw
        // list of Camera.Area.
        if (isAutoExposureLock) {
            return mMeteringArea;
        }
        return !mMeteringAreaLogicAllow ? null : mMeteringArea;
    }

    public boolean isAutoExposureLock() {
        return isAutoExposureLock;
    }

    public int getFocusState() {
        return mState;
    }

    public boolean isFocusCompleted() {
        return mState == STATE_SUCCESS || mState == STATE_FAIL;
    }

    public boolean isFocusingSnapOnFinish() {
        return mState == STATE_FOCUSING_SNAP_ON_FINISH;
    }

    /**
     * True for touch focus only, with or without a pending snap; the continuous states don't
     * count.
     */
    public boolean isTouchFocusing() {
        return mState == STATE_FOCUSING_SNAP_ON_FINISH || mState == STATE_FOCUSING;
    }

    /**
     * Resets the state to idle and decides whether taps also set a metering area: yes for a front
     * camera without focus areas and for the AUTO function, otherwise only when the preference
     * camera_setting_diance_liandong reads "0", with its default taken from resources. The
     * front-camera test reads mFocusAreaSupported, so handOverParameters should run first.
     */
    public void loadMeteringLogicEnable() {
        boolean isEnable;
        setState(STATE_IDLE);
        // load metering logic
        mIsSupportCFResult = LeSCFPlatformSupport.isShowContinueFocusResult();
        // front camera without focus areas, or AUTO function
        if ((CameraUtil.CameraId == CameraUtil.FRONT_CAMERA && !mFocusAreaSupported)) {
            Log.d(TAG,
                    "loadIsSupportMeteringArea : frontCamera & not FS setMeteringAreaLogicAllow(true)");
            setMeteringAreaLogicAllow(true);
        } else if (FunctionUIManager.getInstance().getCurFunctionType() == FunctionUIFactory.FUNC.AUTO) {
            Log.d(TAG,
                    "loadIsSupportMeteringArea : functionType is AUTO:  setMeteringAreaLogicAllow(false)");
            setMeteringAreaLogicAllow(true);
        } else {
            final String defDiance = mPara.getContext().getResources()
                    .getString(R.string.camera_setting_diance_liandong_default);
            isEnable = mPara.getPreferences()
                    .getString("camera_setting_diance_liandong", defDiance).equals("0");
            setMeteringAreaLogicAllow(isEnable);
            Log.d(TAG, "loadIsSupportMeteringArea: setMeteringAreaLogicAllow( " + isEnable + " )");
        }
    }

    public void handOverParameters(Parameters parameters) {
        // A null Parameters is ignored, keeping the previous Parameters and both support flags;
        // each non-null one recomputes the flags.
        if (parameters != null) {
            this.mParameters = parameters;
            mFocusAreaSupported = CameraUtil.isFocusAreaSupported(parameters);
            mDeviceMeteringAreaSupported = CameraUtil.isMeteringAreaSupported(parameters);
        }
    }


    /**
     * Chooses the focus mode in priority order: auto when CameraUtil.mIsCMCC_CTA is set, then any
     * override, then auto while there are no Parameters, then auto when a supported tap focus area
     * exists or a motion check is pending, else the mode mapped from the preview mode. The choice
     * is cached in mFocusMode.
     */
    public String getFocusMode() {

          if (CameraUtil.mIsCMCC_CTA){
              Log.e(TAG, "getFocusMode cmcc get FOCUS_MODE_AUTO");
              return Parameters.FOCUS_MODE_AUTO;
          }
        // Override the focus mode
        if (mOverrideFocusMode != null) {
            Log.d(TAG, "getFocusMode: return mOverrideFocusMode = " + mOverrideFocusMode);
            return mOverrideFocusMode;
        }

        if (mParameters == null) {
            Log.d(TAG, "getFocusMode: mParameters == null && return  auto");
            return Parameters.FOCUS_MODE_AUTO;
        }

        if (mFocusAreaSupported && mFocusArea != null) {
            Log.d(TAG, "getFocusMode: is not mFocusDefault ---> return : auto");
            mFocusMode = Parameters.FOCUS_MODE_AUTO;
        } else {
            // A pending motion check follows a successful tap focus; staying in auto keeps the
            // camera from going back to continuous focus before it moves.
            if (mHandler.hasMessages(MSG_CHECK_POSTION)) {
                Log.d(TAG, "getFocusMode:mHandler.hasMessages(MSG_CHECK_POSTION) ---> return : auto");
                mFocusMode = Parameters.FOCUS_MODE_AUTO;
            } else {
                mFocusMode = mPreviewMode2FocusMode.get(mPreviewMode);
                Log.d(TAG, "getFocusMode: mPreviewMode2FocusMode.get( " + mPreviewMode + ") = " + mFocusMode);
            }
        }
        // Ensure the focus mode is one of the supported mode
        List<String> supportedFocusModes = mParameters.getSupportedFocusModes();
        if (!CameraUtil.isSupported(mFocusMode, supportedFocusModes)) {
            if (CameraUtil.isSupported(Parameters.FOCUS_MODE_AUTO, mParameters.getSupportedFocusModes())) {
                Log.d(TAG, "getFocusMode: not support [ " + mFocusMode + "] and return " +
                        Parameters.FOCUS_MODE_AUTO);
                mFocusMode = Parameters.FOCUS_MODE_AUTO;
            } else {
                mFocusMode = mParameters.getFocusMode();
            }
        }

        Log.i(TAG, "getFocusMode, mFocusMode=" + mFocusMode);

        return mFocusMode;
    }

    /** The name that the camera screen tells the focus groups apart by. */
    public String getFocusGroupName() {
        return getClass().getSimpleName();
    }

    public void handOverParameters(ParametersSync parameters) {
        // Unwraps the synced parameters; a null wrapper reaches the other overload as null and is
        // ignored there.
        handOverParameters(parameters == null ? null : parameters.getCameraParameters());
    }

    /**
     * A tap with its circumstances: a quick touch action, whether an AE/AF lock is to be kept,
     * whether the tap is on the AE/AF points, whether it takes a picture and whether the touch
     * focus is reset. The lock flag is kept for getIsTouchForLock(); a kept lock isn't released
     * by the tap.
     */
    public boolean onSingleTapUp(int x, int y, boolean isTouchQuickAction, boolean keepAeAfLock,
            boolean isTouchAeAf, boolean isTouchCapture, boolean isResetTouchFocus) {
        // Recorded before the early return, so getIsTouchForLock reflects this tap even when the
        // tap is swallowed.
        mIsTouchForLock = keepAeAfLock;
        // Returning true here keeps the tap away from the plain onSingleTapUp, which calls
        // unlockAeAf in these two lock states.
        if (keepAeAfLock && (GestrueAssistantForAeAfLock.getInstance().getState()
                == AEAFLOCKSTATE.AEAF_LOCKED
                || GestrueAssistantForAeAfLock.getInstance().getState()
                == AEAFLOCKSTATE.AEAF_DIFFER_LOCKED)) {
            return true;
        }
        return onSingleTapUp(x, y);
    }

    public boolean getIsTouchForLock() {
        return mIsTouchForLock;
    }

    /** Taps don't focus while the professional settings dial is shown. */
    public boolean isInterruptFromBigWheel() {
        return SettingStatusReader.isBigWheelShow();
    }

    /** Whether the point lies on the 4:3 preview, which is centred on a taller screen. */
    protected boolean is4x3Area(int x, int y) {
        // Example: a 1080x1920 preview with offset 240 accepts y from 240 to 240 + 1080 * 4 / 3 =
        // 1680, both ends included; the multiplication runs before the division, so integer
        // truncation happens only once.
        int shortSide = Math.min(mPreviewWidth, mPreviewHeight);
        int top = mPara.getFocusUi().getOffsetYForPreview();
        return y >= top && y <= top + shortSide * 4 / 3;
    }

    /** The focus key is let go: a touch focus that isn't taking a picture ends. */
    public void onFocusKeyUp() {
        // A snap waiting on this focus is left alone so the capture still follows; resetTouchFocus
        // only clears the UI and the areas and doesn't change mState.
        if (mState != STATE_FOCUSING_SNAP_ON_FINISH) {
            resetTouchFocus();
        }
    }

    public void showAeAfFocusOrClerar(int x, int y, boolean showorclear) {
        // True shows the indicator at (x, y) in its passive started form and false clears it;
        // neither touches the areas or the camera.
        if (showorclear) {
            mPara.getFocusUi().setFocusPosition(x, y);
            mPara.getFocusUi().onFocusStarted(false);
        } else {
            mPara.getFocusUi().clearFocus();
        }
    }

    public void clearFocusAndMeterArea() {
        mFocusArea = null;
        mMeteringArea = null;
        mPara.getFocusUi().clearFocus();
    }

    /**
     * Also clears both static lock flags, which every group shares, without changing the gesture
     * singleton's state.
     */
    public void resetPreViewCenter() {
        mPara.getFocusUi().resetPreViewCenter();
        isAutoExposureLock = false;
        isAutoFocusLock = false;
        mFocusArea = null;
        mMeteringArea = null;
    }

    public boolean onPictrueTakenDone(int cameraId) {
        return onPictrueTakenDone();
    }

    /**
     * Returns true when the tap is consumed without starting a focus, false when a focus or
     * metering pass was started. It consumes the tap when not initialized, inside the square mask,
     * with a continuous snap pending, under an AE/AF lock (which the tap releases) or while a
     * touch focus runs, checked in that order.
     */
    public boolean onSingleTapUp(int x, int y) {
        Log.d(TAG, "onSingleTapUp: x = " + x + ", y = " + y);
        Log.i(TAG, "onSingleTapUp, mInitialized=" + mInitialized
                + ", mState=" + mState);
        if (!mInitialized) {
            Log.d(TAG, "onSingleTapUp() : !mInitialized  && return");
            return true;
        }

        if (isIn1B1MaskView(x, y)) {
            Log.d(TAG, "onSingleTapUp() : isIn1B1MaskView  && return");
            return true;
        }
        if (mState == STATE_CONTINOUS_FOCUSING_SNAP_ON_FINISH) {
            Log.d(TAG, "onSingleTapUp() : mState == STATE_CONTINOUS_FOCUSING_SNAP_ON_FINISH && return");
            return true;
        }

        if (GestrueAssistantForAeAfLock.getInstance().getState()
                == AEAFLOCKSTATE.AEAF_LOCKED
                        || GestrueAssistantForAeAfLock.getInstance().getState()
                        == AEAFLOCKSTATE.AEAF_DIFFER_LOCKED) {
            Log.d(TAG, "onSingleTapUp() : AEAFLOCKSTATE.AEAF_LOCKED && return");
            unlockAeAf();
            return true;
        }

        if (mState == STATE_FOCUSING || mState == STATE_FOCUSING_SNAP_ON_FINISH) {
            Log.d(TAG, "onSingleTapUp() : mState == STATE_FOCUSING || mState == " +
                    "STATE_FOCUSING_SNAP_ON_FINISH && return");
            return true;
        } else if (mState == STATE_CONTINOUS_FOCUSING) {
            Log.d(TAG, "onSingleTapUp() : STATE_CONTINOUS_FOCUSING  " +
                    "&& mListener.cancelAutoFocus();");
            mListener.cancelAutoFocus();
            mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
            setState(STATE_IDLE);
        }

        // The preview size is unknown until it has been set
        if (mPreviewWidth == 0 || mPreviewHeight == 0) {
            Log.d(TAG, "onSingleTapUp() : preview size is 0 && return");
            return true;
        }

        Log.i(TAG, "onSingleTapUp, mFocusAreaSupported=" + mFocusAreaSupported);
        // The areas are filled before setFocusParametersOnly, so the listener sends the new rects;
        // metering follows the tap only when the device supports metering areas and
        // loadMeteringLogicEnable allowed it.
        if (mFocusAreaSupported) {
            Log.d(TAG, "onSingleTapUp: initializeFocusAreas");
            initializeFocusAreas(x, y);
        }
        Log.i(TAG, "onSingleTapUp, mDeviceMeteringAreaSupported=" + mDeviceMeteringAreaSupported
                + ", mMeteringAreaLogicAllow = " + mMeteringAreaLogicAllow);
        if (mDeviceMeteringAreaSupported && mMeteringAreaLogicAllow) {
            AeAreaDebugAssistant.getInstance().show(x, y);
            initializeMeteringAreas(x, y);
        }
        mPara.getFocusUi().setFocusPosition(x, y);
        mListener.stopFaceDetection();
        mListener.setFocusParametersOnly();
        if (mFocusAreaSupported) {
            autoFocus();
        } else {
            // updateFocusUI draws from the unchanged state; for example, an idle state with a new
            // metering area shows the metering indicator, and the fixed 3000 ms reset below then
            // clears it.
            updateFocusUI();
            // No focus areas: reset the touch focus after a delay
            mHandler.removeMessages(RESET_TOUCH_FOCUS);
            mHandler.sendEmptyMessageDelayed(RESET_TOUCH_FOCUS, RESET_TOUCH_FOCUS_DELAY);
        }
        return false;
    }

    protected boolean isIn1B1MaskView(int x, int y) {
        // Looks the square mask view up in the activity, so mPara's context must be an Activity
        // for the cast; with no mask view every point counts as outside.
        SquareMaskView maskView = (SquareMaskView) ((Activity) mPara.getContext()).findViewById(R.id.square_mask);
        if (maskView == null) {
            Log.d(TAG, "isIn1B1MaskView() : maskView == null && return false;");
            return false;
        }

        boolean in = maskView.isInMaskArea(x, y);

        Log.d(TAG, "isIn1B1MaskView() : in = " + in);
        return in;
    }

    public void resetTouchFocus() {
        Log.i(TAG, "resetTouchFocus(),");
        if (!mInitialized) {
            return;
        }
        Log.i(TAG, "resetTouchFocus, mUI.clearFocus()");
        mPara.getFocusUi().clearFocus();
        // While a motion check is pending the focus area is kept, so getFocusMode stays in auto
        // and the focused spot survives; the metering area is dropped on every initialized call.
        if (!mHandler.hasMessages(MSG_CHECK_POSTION)) {
            Log.d(TAG, "resetTouchFocus(): set mFocusArea AS null");
            mFocusArea = null;
        }
        mMeteringArea = null;
    }

    public void onPreviewStopped() {
        Log.d(TAG, "onPreviewStopped()");
        setState(STATE_IDLE);

        resetTouchFocus();
    }

    /**
     * Stops the motion polling and the timeout and frees the detector. Only a single-point AE lock
     * is released here, with swiping turned back on and the areas and the override cleared; a
     * split lock leaves isAutoExposureLock false, so this block skips it.
     */
    public void onPause() {

        mHandler.removeMessages(MSG_CHECK_POSTION);
        mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
        mPosChangeDet.uninit();
        if (isAutoExposureLock) {
            isAutoExposureLock = false;
            GestrueAssistantForAeAfLock.getInstance().setState(AEAFLOCKSTATE.NO_LOCK);

            Context context = mPara.getContext();
            if (context != null && context instanceof CameraActivity) {
                ((ActivityBase) context).setSwipingEnabled(true);
            }

            mOverrideFocusMode = null;
            mFocusArea = null;
            mMeteringArea = null;
        }
    }

    // AutoFocus - Control
    public boolean autoFocus() {
        Log.v(TAG, "Start autofocus.");
        mListener.autoFocus();
        setState(STATE_FOCUSING);
        mPara.getFocusUi().pauseFaceDetection();
        updateFocusUI();
        mHandler.removeMessages(RESET_TOUCH_FOCUS);
        mHandler.removeMessages(MSG_CHECK_POSTION);
        if (mHandler.hasMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT)) {
            mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
        }
        mHandler.sendEmptyMessageDelayed(MSG_AUTOFOCUS_TIMEOUT_PROTECT, 4000);
        return false;
    }

    /**
     * Undoes a touch focus and returns to idle with face detection resumed. resetTouchFocus runs
     * before the motion check is removed, so a check still pending at that moment keeps the focus
     * area; all reset, motion and timeout messages are removed at the end.
     */
    public boolean cancelAutoFocus() {
        Log.v(TAG, "cancelAutoFocus()");

        resetTouchFocus();
        mListener.cancelAutoFocus();
        mPara.getFocusUi().resumeFaceDetection();
        setState(STATE_IDLE);
        updateFocusUI();
        mHandler.removeMessages(RESET_TOUCH_FOCUS);
        mHandler.removeMessages(MSG_CHECK_POSTION);
        mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
        Log.d(TAG, "cancelAutoFocus() end");
        return false;
    }

    /**
     * Handles an autofocus result according to the current state; the timeout is removed before
     * any branch runs.
     */
    public boolean onAutoFocus(boolean focused) {
        Log.d(TAG, "onAutoFocus: focused = " + focused);
        Log.d(TAG, "onAutoFocus: mState = " + mState);
        AeAreaDebugAssistant.getInstance().clear();

        if (isUpdateParametersAfterFocus) {
            Log.d(TAG, "onAutoFocus: isUpdateParametersAfterFocus");
            isUpdateParametersAfterFocus = false;
            mListener.setFocusParametersOnly();
        }
        mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
        // Under a single-point AE lock only success or failure is recorded; no UI update, capture
        // or motion check follows.
        if (isAutoExposureLock) {
            Log.d(TAG, "onAutoFocus(): isAutoExposureLock && return");
            if (focused) {
                setState(STATE_SUCCESS);
            } else {
                setState(STATE_FAIL);
            }
            return true;
        }

        // A snap waiting on the touch focus is taken whatever the result, after the result
        // indicator is drawn.
        if (mState == STATE_FOCUSING_SNAP_ON_FINISH) {
            if (focused) {
                setState(STATE_SUCCESS);
            } else {
                setState(STATE_FAIL);
            }
            updateFocusUI();
            capture();
        } else if (mState == STATE_CONTINOUS_FOCUSING_SNAP_ON_FINISH) {
            mListener.cancelAutoFocus();
            mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
            mPara.getFocusUi().resumeFaceDetection();
            if (focused) {
                setState(STATE_SUCCESS);
            } else {
                setState(STATE_FAIL);
            }
            updateFocusUI();
            capture();
        } else if (mState == STATE_FOCUSING) {
            // If focus is successful, we start detecting whether hands are held
            // in a fixed position. Check for motionless every
            // MSG_CHECK_POSTION_DELAY ms
            if (focused) {
                setState(STATE_SUCCESS);
                // startPosChangeDet starts the motion polling, or schedules a reset when the
                // device has no supported detector.
                startPosChangeDet();
            } else {
                setState(STATE_FAIL);
                // We reset to take care of the situation if the auto focus
                // takes more than RESET_TOUCH_FOCUS_DELAY to execute.
                mHandler.sendEmptyMessageDelayed(RESET_TOUCH_FOCUS, RESET_TOUCH_FOCUS_DELAY);
            }
            updateFocusUI();
        } else if (mState == STATE_CONTINOUS_FOCUSING) {
            mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
            mPara.getFocusUi().resumeFaceDetection();
            if (focused) {
                setState(STATE_SUCCESS);
            } else {
                setState(STATE_FAIL);
            }
            updateFocusUI();
        } else if (mState == STATE_IDLE) {
            Log.i(TAG, "onAutoFocus, mState = STATE_IDLE, mIsCFSuccess = ");
        }

        return false;
    }

    /**
     * Returns true only when a new motion check was scheduled. The detector is initialized lazily
     * with mPara's context, and a check already pending isn't marked again. Without a supported
     * detector a 3000 ms reset is scheduled when a tap focus area exists, so the tap focus still
     * expires.
     */
    protected boolean startPosChangeDet() {
        boolean ret = false;

        Log.d(TAG, "onTouchFocusCompletes()");
        if (!mPosChangeDet.isInited()) {
            mPosChangeDet.init(mPara.getContext());
        }

        if (mPosChangeDet.isSupported()) {
            Log.d(TAG, "onTouchFocusCompletes(): mPosChangeDet is supported");
            if (mHandler.hasMessages(MSG_CHECK_POSTION)) {
                Log.d(TAG, "startPosChangeDet() : position change detection start yet && return");
            } else {
                mPosChangeDet.mark();
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_POSTION, MSG_CHECK_POSTION_DELAY);
                ret = true;
            }
        } else {
            Log.d(TAG, "onTouchFocusCompletes(): mPosChangeDet is supported");
            if (mFocusArea != null) {
                // Start a timer when camera is supported touch action
                // unsupported position change detector.
                mHandler.sendEmptyMessageDelayed(RESET_TOUCH_FOCUS, RESET_TOUCH_FOCUS_DELAY);
            }
        }

        return ret;
    }

    protected void onPosChanged() {
        // Posts the reset instead of running it inline, so it runs after the current message has
        // been handled.
        mHandler.sendEmptyMessage(RESET_TOUCH_FOCUS);
    }

    // Listener -- Set
    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    // Listener -- Invoke
    public boolean capture() {
        Log.i(TAG, "capture()");

        if (mListener.capture()) {
            Log.i(TAG, "capture() done ### set isCaptureing AS true");
            FocusGroup.isCaptureing = true;
            setState(FocusGroup.STATE_IDLE);
            mHandler.removeMessages(FocusGroup.RESET_TOUCH_FOCUS);
        }

        return false;
    }

    /**
     * Clears the shared capturing flag and re-sends the focus parameters once if that was
     * requested. A kept tap focus area restarts the motion check, so the tap focus holds until the
     * camera moves; without one the focus is cancelled back to idle.
     */
    public boolean onPictrueTakenDone() {

        Log.d(TAG, "onPictureTakenDone(): mFocusArea = " + mFocusArea);
        Log.d(TAG, "onPictureTakenDone(): ### set isCaptureing AS false");
        FocusGroup.isCaptureing = false;
        if (isNeedSetParametersAfterCapture) {
            isNeedSetParametersAfterCapture = false;
            mListener.setFocusParametersOnly();
        }
        if (mFocusArea != null) {
            startPosChangeDet();
        } else {
            cancelAutoFocus();
        }
        return false;
    }

    public static void setCaptureing(boolean isCaptureing) {
        FocusGroup.isCaptureing = isCaptureing;
    }

    /**
     * Maps the state to the indicator: idle clears it or shows metering once, touch focusing shows
     * the active animation, continuous focusing the passive one, and success or failure the
     * result.
     */
    public void updateFocusUI() {
        if (!mInitialized) {
            return;
        }

        Log.d(TAG, "updateFocusUI()");

        if (mState == STATE_IDLE) {
            Log.d(TAG, "updateFocusUI STATE_IDLE : mFocusArea = " + mFocusArea);
            Log.d(TAG, "updateFocusUI STATE_IDLE : mMeteringArea = " + mMeteringArea);
            if (mMeteringArea == null) {
                Log.d(TAG, "updateFocusUI(): clearFocus()");
                mPara.getFocusUi().clearFocus();
            } else {
                Log.d(TAG, "updateFocusUI(): onMeteringStarted()");
                // Clearing the field makes the metering indicator show only once; the next idle
                // redraw clears the UI. In the tap path the area has already been sent through
                // setFocusParametersOnly by then.
                mMeteringArea = null;
                mPara.getFocusUi().onMeteringStarted();
            }
        } else if (mState == STATE_FOCUSING || mState == STATE_FOCUSING_SNAP_ON_FINISH) {
            Log.i(TAG, "updateFocusUI, mState = " + mState + ", mUI.onFocusStarted(true)!!");
            mPara.getFocusUi().startFocusAnimation();
            mPara.getFocusUi().onFocusStarted(true);
        } else if (mState == STATE_CONTINOUS_FOCUSING
                || mState == STATE_CONTINOUS_FOCUSING_SNAP_ON_FINISH) {
            Log.i(TAG, "updateFocusUI, mState = " + mState + ", mUI.onFocusStarted(false)!!");
            mPara.getFocusUi().startFocusAnimation();
            mPara.getFocusUi().onFocusStarted(false);
        } else if (mState == STATE_SUCCESS) {
            Log.d(TAG, "updateFocusUI(): onFocusSucceeded()2");
            mPara.getFocusUi().onFocusSucceeded(true);
        } else if (mState == STATE_FAIL) {
            Log.d(TAG, "updateFocusUI(): onFocusFailed()");
            mPara.getFocusUi().onFocusFailed(true);
        }
    }

    /**
     * Takes a picture now or defers it. A finished focus or idle captures at once, while a running
     * touch or continuous focus is switched to its SNAP_ON_FINISH state, so a later callback or
     * the indicator timer captures. A snap that is already pending matches no branch and nothing
     * happens.
     */
    public void doSnap() {
        if (!mInitialized) {
            Utils.TangjrLog(" !mInitialized ,doSnap will return ");
            return;
        }
        if (mState == STATE_SUCCESS || mState == STATE_FAIL) {
            // focus is completed, no need AutoFocus call, capture
                Log.i(TAG, "doSnap!! no need AutoFocus Call, capture!!");
                Utils.TangjrLog("doSnap will call capture 1 ");
                capture();
            return;
        }
        if (mState == STATE_FOCUSING) {
            // Capture once the running focus finishes
            setState(STATE_FOCUSING_SNAP_ON_FINISH);
            Log.i(TAG, "doSnap!! mState=STATE_FOCUSING -> STATE_FOCUSING_SNAP_ON_FINISH");
            Utils.TangjrLog(" mState == STATE_FOCUSING,doSnap will return ");
            return;
        }

        if (mState == STATE_CONTINOUS_FOCUSING) {
            setState(STATE_CONTINOUS_FOCUSING_SNAP_ON_FINISH);
            Log.d(TAG, "doSnap: mState = STATE_CONTINOUS_FOCUSING -> STATE_CONTINOUS_FOCUSING_SNAP_ON_FINISH");
            Utils.TangjrLog(" mState == STATE_CONTINOUS_FOCUSING, doSnap will return ");
            return;
        }

        // when camera is not busy , here may not be focusing
        if (mState == STATE_IDLE) {
            Log.i(TAG, "doSnap!! mState = STATE_IDLE, mCanNotCapture = ");
                Utils.TangjrLog("doSnap will call capture 2");
                capture();
            return;
        }
    }

    /**
     * Touch metering area support
     * @param supported support to do auto exposure or not
     */
    private void setMeteringAreaLogicAllow(final boolean supported) {
        Log.d(TAG, "setMeteringAreaLogicAllow: support = " + supported);
        mMeteringAreaLogicAllow = supported;
    }

    /**
     * Sets the preview size used to map touch positions to driver coordinates.
     * @param previewWidth preview panel width pixels
     * @param previewHeight preview panel height pixels
     */
    public void setPreviewSize(final int previewWidth, final int previewHeight) {
        Log.d(TAG, "setPreviewSize: " + previewWidth + " X " + previewHeight);
        // Only a real size change rebuilds the matrix; the first non-zero size also marks the
        // groups initialized through setMatrix.
        if (mPreviewWidth != previewWidth || mPreviewHeight != previewHeight) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
            setMatrix();
        }
    }

    /**
     * Whether the CF result can be used
     * @return true if CF result can be used
     */
    public boolean getIsCFResultUsable() {
        return false;
    }

    public void setCFResultEnable(boolean enable) {
        Log.d(TAG, "setCFResultEnable: " + enable);
        mEnableCFResult = enable;
    }

    /**
     * Drops the reset, motion and timeout messages but leaves MSG_REMOVE_CF_INDICATOR and
     * MSG_ENABLE_SWIPING queued.
     */
    public void removeMessages() {
        Log.d(TAG,"removeMessages: RESET_TOUCH_FOCUS");
        mHandler.removeMessages(RESET_TOUCH_FOCUS);
        mHandler.removeMessages(MSG_CHECK_POSTION);
        mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
    }

    /**
     * Last start value seen by onAutoFocusMoving, true at first so that the first stop event is
     * handled; after that a stop only acts when it follows a start.
     */
    private boolean mLoastMoving = true;

    /**
     * Driven by continuous-focus move events. While faces are on screen the indicator is cleared
     * and nothing else happens, and mLoastMoving isn't updated on that path.
     */
    public void onAutoFocusMoving(boolean start) {
        Log.i(TAG, "onAutoFocusMoving, moving=" + start + "--------------------------------");

        if (!mInitialized){
            return;
        }

        if (mPara.getFocusUi().hasFaces()) {
            mPara.getFocusUi().clearFocus();
            return;
        }

        if (start) {

            Log.d(TAG, "onAutoFocusMoving: CFResultUsable: mState = " + mState);
            // A pending continuous snap captures on the next start event.
            if (mState == STATE_CONTINOUS_FOCUSING_SNAP_ON_FINISH) {
                Log.d(TAG, "onAutoFocusMoving: mState == STATE_CONTINOUS_FOCUSING_SNAP_ON_FINISH " +
                        "capture() && return");
                capture();
                return;
            }

            if (mState == STATE_CONTINOUS_FOCUSING) {
                Log.d(TAG, "onAutoFocusMoving: mState == STATE_CONTINOUS_FOCUSING && return");
                return;
            }

            // A start only enters STATE_CONTINOUS_FOCUSING when no touch-focus timeout and no
            // indicator timer are pending; it then shows the passive indicator and arms the 2000
            // ms indicator removal.
            if (mHandler.hasMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT)) {
                Log.d(TAG, "onAutoFocusMoving: hasMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT) && return");
                return;
            }

            if (mHandler.hasMessages(MSG_REMOVE_CF_INDICATOR)) {
                Log.d(TAG, "onAutoFocusMoving: hasMessages(MSG_REMOVE_CF_INDICATOR) && return");
                return;
            }
            mState = STATE_CONTINOUS_FOCUSING;
            mPara.getFocusUi().pauseFaceDetection();
            updateFocusUI();
            mHandler.sendEmptyMessageDelayed(MSG_REMOVE_CF_INDICATOR, 2000);
            CameraStartTimeUtils.startAutoFocus();
        } else {
            // Repeated stop events are ignored: only the first stop after a start resolves the
            // continuous focus, either taking a pending snap or going idle with the success
            // indicator. The timing calls below run on every stop.
            if (mLoastMoving) {
                mPara.getFocusUi().resumeFaceDetection();

                mHandler.removeMessages(MSG_REMOVE_CF_INDICATOR);

                if (mState == STATE_CONTINOUS_FOCUSING_SNAP_ON_FINISH) {
                    mListener.cancelAutoFocus();
                    mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
                    mPara.getFocusUi().resumeFaceDetection();
                    mPara.getFocusUi().onFocusSucceeded(true);
                    capture();
                } else if (mState == STATE_CONTINOUS_FOCUSING) {
                    setState(STATE_IDLE);
                    mPara.getFocusUi().resumeFaceDetection();
                    mPara.getFocusUi().onFocusSucceeded(true);
                }
            }
            CameraStartTimeUtils.endAutoFocus();
            CameraStartTimeUtils.onAutoFoucesDone();
        }
        mLoastMoving = start;
    }


    // Other
    private void setMatrix() {
        // Needs both dimensions non-zero, so calls from setMirror or setDisplayOrientation made
        // before the size arrives only store their values, and the later setPreviewSize applies
        // them.
        if (mPreviewWidth != 0 && mPreviewHeight != 0) {
            Matrix matrix = new Matrix();
            CameraUtil.prepareMatrix(matrix, mMirror, mDisplayOrientation, mPreviewWidth,
                    mPreviewHeight);
            // In face detection, the matrix converts the driver coordinates to
            // UI
            // coordinates. In tap focus, the inverted matrix converts the UI
            // coordinates to driver coordinates.
            matrix.invert(mMatrix);
            mInitialized = true;
        }
    }

    protected void setState(int state) {
        Log.d(TAG, "setState ---> " + state);
        mState = state;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void initializeFocusAreas(int x, int y) {
        // Keeps and reuses the first Area's rect. A multiple of 1 gives a square with half side
        // min(width, height) / 20; for example, a short side of 1080 gives 54, so the square is
        // 108 px.
        if (mFocusArea == null) {
            mFocusArea = new ArrayList<Object>();
            mFocusArea.add(new Area(new Rect(), 1));
        }
        calculateTapArea(x, y, 1f, ((Area) mFocusArea.get(0)).rect);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void initializeMeteringAreas(int x, int y) {
        // Metering uses a multiple of 4.6: a short side of 1080 gives half side (int)(1080 * 4.6 /
        // 20) = 248, a 496 px square. While the debug overlay is shown the multiple follows its
        // size: size * 2 / screen width * 20, so a 200 px area on a 1080-wide screen gives about
        // 7.4.
        if (mMeteringArea == null) {
            mMeteringArea = new ArrayList<Object>();
            mMeteringArea.add(new Area(new Rect(), 1));
        }
        float setRate = 4.6f;
        if (AeAreaDebugAssistant.getInstance().isAeAreaDebugtDisplay()) {
            int size = AeAreaDebugAssistant.getInstance().getAreaSize();
            setRate = (((float) size * 2) / CameraUtil.mScreenWidth) * 20f;
        }

        Log.d(TAG, "initializeMeteringAreas(): setRate = " + setRate);
        calculateTapArea(x, y, setRate, ((Area) mMeteringArea.get(0)).rect);
    }

    /**
     * Compute rect from (x, y). Make sure the center of the rect is at the
     * give (x, y) if possible.
     */
    private void calculateTapArea(int x, int y, float areaMultiple, Rect rect) {
        int areaSize = (int) (Math.min(mPreviewWidth, mPreviewHeight) * areaMultiple / 20);
        int left = CameraUtil.clamp(x - areaSize, 0, mPreviewWidth - 2 * areaSize);
        int top = CameraUtil.clamp(y - areaSize, 0, mPreviewHeight - 2 * areaSize);
        RectF rectF = new RectF(left, top, left + 2 * areaSize, top + 2 * areaSize);
        mMatrix.mapRect(rectF);
        CameraUtil.rectFToRect(rectF, rect);
    }

    protected AeAfLockListener mAeAfLockListener = new AeAfLockListener() {
        @Override
        public void onAeAfLock(int x, int y) {
            Log.d(TAG, "onAeAfLock(" + x + ", " + y + ")");

            if (!isAeAfLockEnable) {
                Log.d(TAG, "onAeAfLock() !isAeAfLockEnable && return");
                return;
            }

            if (CameraUtil.CameraId == CameraUtil.FRONT_CAMERA) {
                Log.d(TAG, "onAeAfLock() CameraUtil.CameraId == CameraUtil.FRONT_CAMERA && return");
                return;
            }

            if (mParameters == null) {
                Log.d(TAG, "onAeAfLock() mParameters == null && return");
                return;
            }

            if (!mParameters.isAutoExposureLockSupported()) {
                Log.d(TAG, "onAeAfLock() !isAutoExposureLockSupported() && return");
                return;
            }
            if (mState == STATE_CONTINOUS_FOCUSING) {
                Log.d(TAG,
                        "onAeAfLock() AT continous focusing && cancelAutoFocus");
                mListener.cancelAutoFocus();
                mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
                setState(STATE_IDLE);
            }

            // A running touch focus isn't interrupted; the lock gesture is ignored.
            if (mState == STATE_FOCUSING) {
                return;
            }

            // Leaving a professional focus lock: its areas are discarded and its shared flag
            // cleared before this lock takes over.
            if (ProFocusGroup.isFocusLocked) {
                Log.d(TAG, "onAeAfLock() isFocusLocked && unlockFocus");
                mFocusArea = null;
                mMeteringArea = null;
                ProFocusGroup.isFocusLocked = false;
            }

            mOverrideFocusMode = Parameters.FOCUS_MODE_AUTO;
            isAutoExposureLock = true;
            GestrueAssistantForAeAfLock.getInstance().setState(AEAFLOCKSTATE.AEAF_LOCKED);

            FocusUI mUI = mPara.getFocusUi();
            mUI.setFocusPosition(x, y);
            mUI.showAeAfLockAnim();
            initializeFocusAreas(x, y);
            initializeMeteringAreas(x, y);
            mListener.setFocusParametersOnly();
            mListener.autoFocus();
            if (mHandler.hasMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT)) {
                mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
            }
            mHandler.sendEmptyMessageDelayed(MSG_AUTOFOCUS_TIMEOUT_PROTECT, 4000);
        }

        @Override
        public boolean isTouchInAE(int x, int y) {
            return mPara.getFocusUi().isInAE(x, y);
        }

        @Override
        public boolean isTouchInAF(int x, int y) {
            return mPara.getFocusUi().isInAF(x, y);
        }

        /** Touches are not taken for AE/AF locks while the professional dial is shown. */
        @Override
        public boolean isDispatchEvent() {
            return isInterruptFromBigWheel();
        }

        /** The gesture that moves the AE and AF points apart locks each at its own point. */
        @Override
        public void onAeAfLeaveAndLock(int x1, int y1, int x2, int y2, boolean aeIsLocked,
                boolean afIsLocked) {
            onAeAfDifferLock(x1, y1, x2, y2);
        }

        // Split lock with metering at (aeX, aeY) and focus at (afX, afY). Besides the single-lock
        // checks it also returns when the preference camera_setting_ae_af_key reads "off", with
        // its default taken from resources.
        public void onAeAfDifferLock(final int aeX, final int aeY, final int afX, final int afY) {
            Log.d(TAG, "onAeAfDefferLock(" + aeX + ", " + aeY + ", " + afX + ", " + afY + ")");

            if (!isAeAfLockEnable) {
                Log.d(TAG, "onAeAfDefferLock() !isAeAfLockEnable && return");
                return;
            }

            if (CameraUtil.CameraId == CameraUtil.FRONT_CAMERA) {
                Log.d(TAG, "onAeAfDefferLock() CameraUtil.CameraId == CameraUtil.FRONT_CAMERA && return");
                return;
            }

            if (ProFocusGroup.isFocusLocked) {
                Log.d(TAG, "onAeAfLock() isFocusLocked && unlockFocus");
                mFocusArea = null;
                mMeteringArea = null;
                ProFocusGroup.isFocusLocked = false;
            }

            String def = mPara.getContext().getResources()
                    .getString(R.string.camera_setting_ae_af_default);

            String value = mPara.getPreferences().getString(
                    "camera_setting_ae_af_key", def);

            Log.d(TAG, "onAeAfDefferLock(): value = " + value);

            if ("off".equals(value)) {
                Log.d(TAG, "onAeAfDefferLock(): settings off && return");
                return;
            }

            if (mParameters == null) {
                Log.d(TAG, "onAeAfDefferLock() mParameters == null && return");
                return;
            }

            if (!mParameters.isAutoExposureLockSupported()) {
                Log.d(TAG, "onAeAfDefferLock() !isAutoExposureLockSupported() && return");
                return;
            }

            if (mState == STATE_CONTINOUS_FOCUSING) {
                Log.d(TAG, "onAeAfDefferLock() AT continous focusing && cancelAutoFocus");
                mListener.cancelAutoFocus();
                mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
                setState(STATE_IDLE);
            }

            if (mState == STATE_FOCUSING) {
                return;
            }

            // Split lock ae and af
            mOverrideFocusMode = Parameters.FOCUS_MODE_AUTO;
            // The shared AE flag stays false, so onAutoFocus handles this lock's result through
            // the normal state branches and onPause doesn't release it.
            isAutoExposureLock = false;
            GestrueAssistantForAeAfLock.getInstance().setState(AEAFLOCKSTATE.AEAF_DIFFER_LOCKED);

            FocusUI mUI = mPara.getFocusUi();
            mUI.setFocusPosition(aeX, aeY);
            mUI.setFocusPosition2(afX, afY);
            mUI.showAeAfLeaveAndLockAnim(true, true, false);
            initializeMeteringAreas(aeX, aeY);
            initializeFocusAreas(afX, afY);
            mListener.setFocusParametersOnly();
            mListener.autoFocus();

            if (mHandler.hasMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT)) {
                mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
            }
            mHandler.sendEmptyMessageDelayed(MSG_AUTOFOCUS_TIMEOUT_PROTECT, 4000);

            // sayToZoomBar
            GestrueAssistantForAeAfLock.getInstance().sayToZoomBar(aeY);
            GestrueAssistantForAeAfLock.getInstance().sayToZoomBar(afY);
            ZoomBarCanver.getInstance().removeDestoryMsg();
            ZoomBarCanver.getInstance().setPinchEnable(false);

            Context context = mPara.getContext();
            if (context != null && context instanceof CameraActivity) {
                ((ActivityBase) context).setSwipingEnabled(false);
            }

        }

        @Override
        public void onActionDown(int x, int y) {

            // Only in a split lock: a press on the AE or AF point chooses which one the drag
            // moves, and a press elsewhere keeps the state.
            if (GestrueAssistantForAeAfLock.getInstance().getState() != AEAFLOCKSTATE.AEAF_DIFFER_LOCKED) {
                Log.d(TAG, "onActionDown() : " + "! AEAF_DIFFER_LOCKED && return");
                return;
            }

            if (mPara.getFocusUi().isInAE(x, y)) {
                GestrueAssistantForAeAfLock.getInstance().setState(AEAFLOCKSTATE.TOUCH_IN_AE);
                Log.d(TAG, "onActionDown() : isInside AE");
            } else if (mPara.getFocusUi().isInAF(x, y)) {
                GestrueAssistantForAeAfLock.getInstance().setState(AEAFLOCKSTATE.TOUCH_IN_AF);
                Log.d(TAG, "onActionDown() : isInside AF");
            }
        }

        @Override
        public void onActionMove(int x, int y) {
            // A drag moves only the indicator; the camera areas change on release.
            if (GestrueAssistantForAeAfLock.getInstance().getState() == AEAFLOCKSTATE.TOUCH_IN_AE) {
                mPara.getFocusUi().setFocusPosition(x, y);
                Log.d(TAG, "onActionMove() : activ --- isInside AE");
            } else if (GestrueAssistantForAeAfLock.getInstance().getState() == AEAFLOCKSTATE.TOUCH_IN_AF) {
                mPara.getFocusUi().setFocusPosition2(x, y);
                Log.d(TAG, "onActionMove() : activ --- isInside AF");
            }
        }

        @Override
        public void onActionUp(int x, int y) {

            // Releasing the AE point moves the metering area and re-sends the parameters;
            // releasing the AF point also runs autofocus again, with no timeout armed. Both return
            // to the split-lock state.
            if (GestrueAssistantForAeAfLock.getInstance().getState() == AEAFLOCKSTATE.TOUCH_IN_AE) {
                isAutoExposureLock = false;
                Log.d(TAG, "onActionUp() : activ --- isInside AE");
                initializeMeteringAreas(x, y);
                mListener.setFocusParametersOnly();
                GestrueAssistantForAeAfLock.getInstance().setState(AEAFLOCKSTATE.AEAF_DIFFER_LOCKED);

            } else if (GestrueAssistantForAeAfLock.getInstance().getState() == AEAFLOCKSTATE.TOUCH_IN_AF) {
                Log.d(TAG, "onActionUp() : activ --- isInside AE");
                initializeFocusAreas(x, y);
                mListener.setFocusParametersOnly();
                mListener.autoFocus();
                GestrueAssistantForAeAfLock.getInstance().setState(AEAFLOCKSTATE.AEAF_DIFFER_LOCKED);
            }

        }

    };

    /**
     * Abandons any running focus: touch focus goes through cancelAutoFocus, and continuous focus
     * is cancelled and set idle. A pending snap is dropped and input is unlocked for it; the
     * indicator is cleared in every case.
     */
    public void onFullScreenChange() {
        Log.d(TAG, "onFullScreenChange() mState = " + mState);
        mHandler.removeMessages(FocusGroup.MSG_AUTOFOCUS_TIMEOUT_PROTECT);
        if (mState == FocusGroup.STATE_FOCUSING) {
            cancelAutoFocus();
        } else if (mState == FocusGroup.STATE_CONTINOUS_FOCUSING) {
            mListener.cancelAutoFocus();
            mPara.getFocusUi().resumeFaceDetection();
            setState(FocusGroup.STATE_IDLE);

            mPara.getFocusUi().clearFocus();
        } else if (mState == FocusGroup.STATE_FOCUSING_SNAP_ON_FINISH) {
            cancelAutoFocus();
            SCGInputFilter.unlockInput();
        } else if (mState == FocusGroup.STATE_CONTINOUS_FOCUSING_SNAP_ON_FINISH) {
            mListener.cancelAutoFocus();
            mPara.getFocusUi().resumeFaceDetection();
            setState(FocusGroup.STATE_IDLE);

            mPara.getFocusUi().clearFocus();
            SCGInputFilter.unlockInput();
        }
        mPara.getFocusUi().clearFocus();
    }

    /**
     * Clears the shared capturing flag, ends any focusing state as idle with the success
     * indicator, clears the preview-mode-changed flag and releases any AE/AF lock.
     */
    public void destory() {
        Log.d(TAG, "destory()");
        isCaptureing = false;
        mHandler.removeMessages(FocusGroup.MSG_AUTOFOCUS_TIMEOUT_PROTECT);

        if (mState == FocusGroup.STATE_CONTINOUS_FOCUSING || mState == FocusGroup.STATE_CONTINOUS_FOCUSING_SNAP_ON_FINISH) {
            mListener.cancelAutoFocus();
            mPara.getFocusUi().resumeFaceDetection();
            setState(FocusGroup.STATE_IDLE);
            mPara.getFocusUi().onFocusSucceeded(true);
        }

        if (mState == FocusGroup.STATE_FOCUSING || mState == FocusGroup.STATE_FOCUSING_SNAP_ON_FINISH) {
            mListener.cancelAutoFocus();
            mPara.getFocusUi().resumeFaceDetection();
            setState(FocusGroup.STATE_IDLE);
            mPara.getFocusUi().onFocusSucceeded(true);
        }

        setIsPreviewModeChanged(false);

        unlockAeAf();
    }

    public void unlockAeAf() {
        Log.d(TAG, "unlockAeAf()");
        // Does nothing without a lock or a drag. Otherwise it undoes both lock kinds: the override
        // and the shared AE flag are cleared, the gesture state goes back to NO_LOCK, swiping and
        // pinch zoom are turned back on, the areas are dropped and the parameters re-sent, and the
        // state goes back to idle.
        if (GestrueAssistantForAeAfLock.getInstance().getState() == AEAFLOCKSTATE.AEAF_LOCKED
                || GestrueAssistantForAeAfLock.getInstance().getState() == AEAFLOCKSTATE.AEAF_DIFFER_LOCKED
                || GestrueAssistantForAeAfLock.getInstance().getState() == AEAFLOCKSTATE.TOUCH_IN_AE
                || GestrueAssistantForAeAfLock.getInstance().getState() == AEAFLOCKSTATE.TOUCH_IN_AF) {
            mOverrideFocusMode = null;
            isAutoExposureLock = false;
            GestrueAssistantForAeAfLock.getInstance().setState(AEAFLOCKSTATE.NO_LOCK);

            Context context = mPara.getContext();
            if (context != null && context instanceof CameraActivity) {
                ((ActivityBase) context).setSwipingEnabled(true);
            }

            mPara.getFocusUi().clearFocus();
            mListener.cancelAutoFocus();
            mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
            mFocusArea = null;
            mMeteringArea = null;
            mListener.setFocusParametersOnly();
            setState(STATE_IDLE);
            ZoomBarCanver.getInstance().destory();
            ZoomBarCanver.getInstance().setPinchEnable(true);
        }
    }
}
