/*
 * A single shared manager that decides which capture ways (objects that take a photo on touch,
 * timer, voice, gesture, smile and similar triggers) are open for the current camera and mode, and
 * keeps them keyed by their enum in mOpenedWay. On camera 0 one way is read from the
 * "camera_setting_takepicture_type_key" preference and opened through open(String). On camera 1
 * several on/off preferences fill mMapWay2Status, and onWayStatusChanged turns that map into add
 * and reduce calls. Every change to the open set passes through onOpenedWaysChanged, which
 * registers or unregisters the GesturesDetectAssist preview callback when a frame-hungry way is
 * present. setPara has to run before ways are opened, and a Handler drives the front 3-second
 * countdown, the delayed capture permission and the delayed resumption of ways.
 */
package com.lenovo.scg.camera.way;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.ShutterButton;
import com.lenovo.scg.camera.focus.FocusGroupManager;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.CaptureListener;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.previewcallback.PreviewCallbackManager;
import com.lenovo.scg.common.utils.camera.CameraSwitchControlUtils;

import java.util.HashMap;

public class CaptureWayManager {
    /**
     * Created on the first getInstance call; every caller shares this instance and the static maps
     * below.
     */
    private static CaptureWayManager mManager;
    private final String TAG = "WayManager";
    public static final String WAY_STATUS_ON = "on";
    public static final String WAY_STATUS_OFF = "off";
    private static final String READ_ERROR = "error";
    /**
     * Turns the string stored in the back camera preference into a way, for example "2" to TIMER.
     * The "error" default maps to null, so a missing preference and an unknown value are handled
     * the same way: open(String) logs and opens nothing.
     */
    private static HashMap<String, CaptureWayFactory.WAY> mMapKey2Way = new HashMap<String, CaptureWayFactory.WAY>() {
        {
            put("0", CaptureWayFactory.WAY.EMPTY);
            put("1", CaptureWayFactory.WAY.TOUCH);
            put("2", CaptureWayFactory.WAY.TIMER);
            put("3", CaptureWayFactory.WAY.VOICE);
            put("4",    CaptureWayFactory.WAY.SMILE);
            put("5", CaptureWayFactory.WAY.WAVE);
            put(READ_ERROR, null);
        }
    };
    /**
     * Front camera on/off status per way, filled by resumeFrontWayStatus and acted on by
     * onWayStatusChanged and set3sDelayOn. Only ways that are keys here are ever opened or closed
     * through that status path.
     */
    private static HashMap<CaptureWayFactory.WAY, String> mMapWay2Status = new HashMap<CaptureWayFactory.WAY, String>() {
        {
            put(CaptureWayFactory.WAY.TOUCH, WAY_STATUS_OFF);
            put(CaptureWayFactory.WAY.VOICE, WAY_STATUS_OFF);
            put(CaptureWayFactory.WAY.BLINK, WAY_STATUS_OFF);
            put(CaptureWayFactory.WAY.VSIGN, WAY_STATUS_OFF);
            put(CaptureWayFactory.WAY.WAVE,  WAY_STATUS_OFF);
            put(CaptureWayFactory.WAY.NOTOUCH,  WAY_STATUS_OFF);
        }
    };

    //judge this way is available at this mode
    private static HashMap<ModeFactory.MODE, Boolean> mMapMode2WayUsable = new HashMap<ModeFactory.MODE, Boolean>() {
        {
            // A mode that is absent from this map is treated by setCurrentMode as unusable, and
            // every way is closed.
            put(ModeFactory.MODE.NORMAL, true);
            put(ModeFactory.MODE.PANORAMA, false);
            put(ModeFactory.MODE.NIGHT, true);
            put(ModeFactory.MODE.HDR, true);
            put(ModeFactory.MODE.SUPERNIGHT, false);
            put(ModeFactory.MODE.PANORAMA360, false);
            put(ModeFactory.MODE.SPECIAL_EFFECTS, false);
            put(ModeFactory.MODE.ART_HDR, false);
            put(ModeFactory.MODE.FRONTCAMERA,true);
            put(ModeFactory.MODE.FRONTBEAUTYCAMERA,true);
            put(ModeFactory.MODE.SMART,true);
            put(ModeFactory.MODE.PORTRAIT,true);
            put(ModeFactory.MODE.LANDSCAPE,true);
            put(ModeFactory.MODE.IMAGECAPTURE, false);
        }
    };

    private Context mContext;
    private CaptureListener mCaptureListener;
    private CaptureWayPara mPara = null;
    private SharedPreferences mPreferences;
    /**
     * Stays -1 until switch2Camera sets it. Throughout the class 0 is handled as the back camera
     * and 1 as the front camera. onPause sets it back to -1, so the next switch2Camera call passes
     * its same-id check and reopens ways.
     */
    private int mCameraId = -1;
    private PhotoModule mPhotoModule;
    /**
     * A key being present is what isWayOpened tests. Each way put here has had open() called, and
     * reduce and destoryOpenedWays call close() before they remove it.
     */
    private HashMap<CaptureWayFactory.WAY, CaptureWay> mOpenedWay = new HashMap<CaptureWayFactory.WAY, CaptureWay>();
    /**
     * Records whether onOpenedWaysChanged last registered the preview callback, so that register
     * and unregister calls stay paired.
     */
    private boolean isPreviewCallbackOn = false;
    private PreviewCallbackManager mPreviewManager;
    private GesturesDetectAssist mGesturesDetectAssist = GesturesDetectAssist.getInstance();
    /**
     * Front delay setting. When it is true, a plain front shutter click starts a FRONT_TIME
     * countdown, and open ways get a shutter timer of FRONT_TIME seconds instead of 0.
     */
    private boolean isCapture3sDelayOn = false;
    /**
     * Counts as a need for preview frames in needPreviewProcess even when no gesture way is open.
     */
    private boolean isProcessSmileLevel = false;
    /**
     * Gates onSingleTapUp and is pushed to every open way. It only changes through the private
     * setAllowWayCapture.
     */
    private boolean isAllowWayCapture = false;
    private TimerUI mTimerUI = TimerUI.getInstance();
    /**
     * In milliseconds. It is used whole for a delayed allow and halved to 500 ms before
     * resumeOpenedWays runs.
     */
    private final static int ALLOW_CAPTURE_DELAY = 1000;
    private final static int FRONT_TIME = 3;

    private final static int MSG_UPDATE_TIME = 0;
    private final static int MSG_SET_ALLOW_CAPTURE = 1;
    private final static int MSG_RESUME_OPENED_WAYS = 2;

    /**
     * Counts down from 3 to 0. A value of 0 means the countdown has finished: the next tick
     * captures, and the next front click resets the value to 3.
     */
    private int mFrontCurrentTimer = FRONT_TIME;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Each tick shows the remaining count and reposts itself one second later.
                // Starting from 3, the reminders show 3, 2 and 1, and the fourth tick, about 3
                // seconds after the first, finds 0 and captures without reposting, which ends the
                // loop.
                case MSG_UPDATE_TIME:
                    Log.d(TAG, "handleMessage: MSG_UPDATE_TIME : mFrontCurrentTimer = " + mFrontCurrentTimer);
                    if (mFrontCurrentTimer <= 0) {
                        if (mCaptureListener != null) {
                            // isFromTouch comes from the argument of the onShutterButtonClick call
                            // that started the countdown.
                            String from = isFromTouch?"Touch & Timer":"Front Timer";
                            mCaptureListener.capture(from);
                        }
                     } else {
                        // When the timer UI reports itself destroyed, the countdown is dropped and
                        // reset to 3, so the next click starts a full countdown again.
                        if (TimerUI.getInstance().isDestroyed()) {
                            mFrontCurrentTimer = FRONT_TIME;
                            mHandler.removeMessages(MSG_UPDATE_TIME);
                            break;
                        }
                        TimerUI.getInstance().showTimerRemind(mContext, mFrontCurrentTimer);
                        mFrontCurrentTimer--;
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1 * 1000);
                    }
                    break;
                case MSG_SET_ALLOW_CAPTURE:
                    // obj is the Boolean placed there by the public setAllowWayCapture overloads.
                    Boolean allow = (Boolean) msg.obj;
                    setAllowWayCapture(allow.booleanValue());
                    Log.d(TAG, "handleMessage: MSG_SET_ALLOW_CAPTURE: isAllowWayCapture = " + isAllowWayCapture);
                    break;
                case MSG_RESUME_OPENED_WAYS:
                    // Posted by onResume after half of ALLOW_CAPTURE_DELAY.
                    resumeOpenedWays();
                    break;
            }
        }
    };

    private boolean isFromTouch = false;

    private CaptureWayManager() {

    }

    public static CaptureWayManager getInstance() {
        if (mManager == null) {
            mManager = new CaptureWayManager();
        }

        return mManager;
    }

    /**
     * If the way is already open, the existing object is returned, so a repeated read of the
     * preference does not create a duplicate. On camera 0 every open way is closed first, which
     * keeps at most one way open there. A newly created way is opened here, but the caller has to
     * record it in mOpenedWay.
     */
    private CaptureWay open(CaptureWayFactory.WAY way, Object para) {
        Log.d(TAG, "open: " + way);
        CaptureWay cw = null;

        if (isWayOpened(way)) {
            Log.d(TAG, "open capture way repeat && return");
            cw = mOpenedWay.get(way);
        } else {
            if (mCameraId == 0) {
                destoryOpenedWays();
            }
            cw = CaptureWayFactory.createWay(way, para);
            if (cw != null) {
                cw.open();
            }
        }
        return cw;
    }

    /**
     * Call this method to open one capture way
     * @param value is the captures way's key
     */
    public void open(String value) {
        // While the current function type is PFUNC, no way is opened by key.
        if(FunctionUIFactory.FUNC.PFUNC != FunctionUIManager.getInstance().getCurFunctionType()){
        CaptureWayFactory.WAY mTagetWay = mMapKey2Way.get(value);
        if (mTagetWay == null) {
            Log.e(TAG, "SharedPreference read error && return");
        } else {
            CaptureWay cw = open(mTagetWay, getWayPara());
            if (cw != null) {
                // The way is recorded only when the factory returned one. onOpenedWaysChanged then
                // re-checks whether preview frames are needed.
                mOpenedWay.put(mTagetWay, cw);
                onOpenedWaysChanged();
            }
        }
    }
    }

    /**
     * Stops a running countdown, closes every way, drops the preview callback, tears down the
     * shared UI helpers, and resets the countdown, the cached para and the camera id.
     */
    public void onPause() {
        Log.d(TAG, "onPause");
        if(mHandler.hasMessages(MSG_UPDATE_TIME)) {
            mHandler.removeMessages(MSG_UPDATE_TIME );
        }
        destoryOpenedWays();
        // destoryOpenedWays already unregisters when no frame-needing way is left. This step also
        // covers the case where isProcessSmileLevel kept the callback registered.
        if (isPreviewCallbackOn) {
            mGesturesDetectAssist.unregistPreviewCallback();
            isPreviewCallbackOn = false;
        }
        mTimerUI.destory();
        CaptureWayTips.getInstance().destory();
        Prompter.getInstance().destory();
        VsignWayPositionDisplayer.getInstance().onPause();
        mFrontCurrentTimer = FRONT_TIME;
        // Cleared so that the next getWayPara builds a para from whatever setPara supplied most
        // recently.
        mPara = null;
        mCameraId = -1;
    }

    public void onResume() {
        Log.d(TAG, "onResume");
        // onPause closed every way, so this delayed resume reaches only ways opened after that,
        // for example by switch2Camera.
        mHandler.sendEmptyMessageDelayed(MSG_RESUME_OPENED_WAYS, ALLOW_CAPTURE_DELAY / 2);
        mTimerUI.resume(mContext);
    }
    public void onDestory() {
        // Dropped unconditionally so that a later getWayPara rebuilds the para with the current
        // context.
        mPara = null;
        // Only a destroyed screen's references and messages are dropped; another camera screen may
        // have set its own since.
        if (mContext instanceof CameraActivity && ((CameraActivity) mContext).isDestroyed()) {
            mHandler.removeCallbacksAndMessages(null);
            mContext = null;
            mCaptureListener = null;
            mPhotoModule = null;
        }
    }

    /**
     * The loop walks the enum rather than the map, because removing entries while iterating the
     * map itself would throw ConcurrentModificationException. clear() then drops anything left
     * over. onOpenedWaysChanged runs once, even when nothing was open.
     */
    private void destoryOpenedWays() {
        for (CaptureWayFactory.WAY way : CaptureWayFactory.WAY.values()) {
            if (isWayOpened(way)) {
                CaptureWay mCaptureWay = mOpenedWay.get(way);
                if (mCaptureWay != null) {
                    mCaptureWay.close();
                }
                mOpenedWay.remove(way);
            }
        }
        mOpenedWay.clear();
        onOpenedWaysChanged();
    }

    /**
     * Passes onResume to each open way, in enum order.
     */
    public void resumeOpenedWays() {
        for (CaptureWayFactory.WAY way : CaptureWayFactory.WAY.values()) {
            if (isWayOpened(way)) {
                CaptureWay mCaptureWay = mOpenedWay.get(way);
                if (mCaptureWay != null) {
                    mCaptureWay.onResume();
                }
            }
        }
    }

    /**
     * Passes onPause to each open way, in enum order.
     */
    public void pauseOpenedWays() {
        for (CaptureWayFactory.WAY way : CaptureWayFactory.WAY.values()) {
            if (isWayOpened(way)) {
                CaptureWay mCaptureWay = mOpenedWay.get(way);
                if (mCaptureWay != null) {
                    mCaptureWay.onPause();
                }
            }
        }
    }

    /**
     * @param isTouch identifier click from front-screen or native button.
     * @return True means shutterButton consume this button.
     */
    public boolean onShutterButtonClick(boolean isTouch) {
        Log.d(TAG, "onShutterButtonClick()");
        // On camera 0 with the timer way open, the click goes to the timer way only in HDR, NORMAL
        // or SMART mode. In any other mode it falls through to return false, so the click is not
        // consumed.
        if (mCameraId == 0 && isWayOpened(CaptureWayFactory.WAY.TIMER)) {
            if (!canTimeSnapshot()) {
                Log.d(TAG, "onShutterButtonClick() back camera && timer way is on");

            } else {
                Log.d(TAG, "onShutterButtonClick() return timer way shutterClick()");
                return mOpenedWay.get(CaptureWayFactory.WAY.TIMER).onShutterButtonClick();
            }
        } else {
            // Kept so that the countdown's capture label shows where the click came from.
            isFromTouch = isTouch;
            if (1 == mCameraId) {
                Log.d(TAG, "onShutterButtonClick() front camera: isShutterFromWay = "
                        + CaptureWay.isShutterFromWay);
                // A click that a way produced itself clears the flag once and skips the countdown,
                // so a way-triggered shutter never starts a second delay.
                if (CaptureWay.isShutterFromWay) {
                    CaptureWay.isShutterFromWay = false;
                    Log.d(TAG, "onShutterButtonClick() ### set isShutterFromWay = false");
                } else {
                    Log.d(TAG, "onShutterButtonClick() : isCapture3sDelayOn = " + isCapture3sDelayOn + ", mFrontCurrentTimer = " + mFrontCurrentTimer);
                    // The countdown never applies in video mode.
                    if (isCapture3sDelayOn && !ModeManager.getInstance().isVideoMode()) {
                        // A click while the countdown runs is consumed and changes nothing. A
                        // click with the counter above 0 starts the countdown and is consumed. A
                        // click that finds it at 0, as after a finished countdown, resets it to 3
                        // and is not consumed, so the shutter goes ahead without a second
                        // countdown.
                        if (mHandler.hasMessages(MSG_UPDATE_TIME)) {
                            return true;
                        } else if(mFrontCurrentTimer > 0) {
                            mHandler.sendEmptyMessage(MSG_UPDATE_TIME);
                            return true;
                        } else {
                            mFrontCurrentTimer = FRONT_TIME;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isCapture3sDelayOn() {
        return isCapture3sDelayOn;
    }

    /**
     * These are the only three modes in which the back camera timer way takes over the shutter
     * click.
     */
    private boolean canTimeSnapshot() {
        ModeFactory.MODE mMode = ModeManager.getInstance().getCurrentMode();
        return mMode == ModeFactory.MODE.HDR || mMode == ModeFactory.MODE.NORMAL || mMode == ModeFactory.MODE.SMART;
    }

    public boolean onSingleTapUp() {
        // A tap fires the touch way only after capture is allowed. Returning true tells the caller
        // the tap was used.
        if (isAllowWayCapture && isWayOpened(CaptureWayFactory.WAY.TOUCH)) {
            mOpenedWay.get(CaptureWayFactory.WAY.TOUCH).clickShutterButton();
            return true;
        }
        return false;
    }

    /**
     * The cast requires that the way stored under SMILE is a SmileWay.
     */
    public void onFaceDetection(Camera.Face[] faces) {
        if (isWayOpened(CaptureWayFactory.WAY.SMILE)) {
            ((SmileWay) mOpenedWay.get(CaptureWayFactory.WAY.SMILE)).onFaceDetection(faces);
        }
    }

    public boolean isVoiceShutterOn() {
        return isWayOpened(CaptureWayFactory.WAY.VOICE);
    }

    public void closeAllCaptureWay() {
        destoryOpenedWays();
    }

    /**
     * Reopens ways from preferences for the current camera. Camera 1 rebuilds the status map,
     * camera 0 opens its single stored way, and with id -1 nothing happens.
     */
    public void resumeCaptureWay() {
        if (mPreferences == null) {
            Log.d(TAG, "resumeFrontWayStatus : preferences == null && return");
        } else if (1 == mCameraId) {
            resumeFrontWayStatus(mPreferences);
        } else if (mCameraId == 0) {
            // With the "error" default, a missing key resolves to null in mMapKey2Way and nothing
            // opens.
            String value = mPreferences.getString("camera_setting_takepicture_type_key", getErrorSign());
            open(value);
        }
    }

    /**
     * Returns early for a null mode or while the camera is switching, leaving the open ways
     * unchanged.
     */
    public void setCurrentMode(ModeFactory.MODE mode) {
        Log.d(TAG, "updateByMode( " + mode + ")");

        boolean killWays = false;

        if (mode == null) {
            Log.d(TAG, "updateByMode : mode == null && return");
            return;
        } else if (CameraSwitchControlUtils.isSwitchingCamera()) {
            Log.d(TAG, "updateByMode : isSwitchingCamera && return");
            return;
        }

        // Under PFUNC, or for an unlisted mode, every way is closed. Otherwise the map decides:
        // PANORAMA maps to false, so killWays is true and all ways close; NIGHT maps to true, so
        // ways are reopened from preferences.
        if (mMapMode2WayUsable.containsKey(mode) && FunctionUIFactory.FUNC.PFUNC != FunctionUIManager.getInstance().getCurFunctionType()) {
            Boolean isUsable = mMapMode2WayUsable.get(mode);
            killWays = !isUsable;
            Log.d(TAG, "updateByMode : killWays from map is : " + killWays);
        } else {
            Log.d(TAG, "updateByMode : mode not contains in mMapMode2WayUsable");
            killWays = true;
        }
        if(killWays) {
            Log.d(TAG, "updateByMode :killWays && closeAllCaptureWay");
            closeAllCaptureWay();
        } else {
            Log.d(TAG, "updateByMode : !killWays && resumeCaptureWay");
            resumeCaptureWay();
        }
    }

    public boolean isTimerShutterOn() {
        return isWayOpened(CaptureWayFactory.WAY.TIMER);
    }

    public boolean isTimering() {
        // True only when the timer way is open, is a TimerWay, and reports that it is counting.
        if (isWayOpened(CaptureWayFactory.WAY.TIMER)) {
            CaptureWay cw = mOpenedWay.get(CaptureWayFactory.WAY.TIMER);
            if (cw != null && cw instanceof TimerWay) {
                return ((TimerWay)cw).isTimering();
            }
        }

        return false;
    }

    public boolean isTouchWayOn() {
        return isWayOpened(CaptureWayFactory.WAY.TOUCH);
    }

    /**
     * Must run before getWayPara, and so before any open or add that uses it. resumeFrontWayStatus
     * also reads string resources through mContext.
     */
    public void setPara(Context context, CaptureListener captureListener, SharedPreferences preferences, PhotoModule photoModule) {
        mContext = context;
        mCaptureListener = captureListener;
        mPreferences = preferences;
        mPhotoModule = photoModule;
        mGesturesDetectAssist.setContext(mContext);
    }

    /**
     * Builds the para once and caches it. onPause and onDestory reset the cache, but a later
     * setPara call does not change a para that is already cached.
     */
    public CaptureWayPara getWayPara() {
        if (mContext == null) {
            Log.e(TAG, "getWayPara: mContext == null");
            throw new NullPointerException();
        }
        if (mCaptureListener == null) {
            Log.e(TAG, "getWayPara: mCaptureListener == null");
            throw new NullPointerException();
        }
        if (mPara == null) {
            mPara  = new CaptureWayPara(mContext, mCaptureListener, mPreferences, mPhotoModule);
        }
        return mPara;
    }

    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Ignored when there is no PhotoModule yet, or when the module serves a capture intent.
        if (mPhotoModule == null) {
            Log.e(TAG, "onSharedPreferenceChanged mPhotoModule == null && return");
            return;
        } else if (mPhotoModule != null && mPhotoModule.isCaptureIntent()) {
            Log.d(TAG, "onSharedPreferenceChanged isCaptureIntent && return");
            return;
        }
        // The changed value is looked up in mMapKey2Way whatever the key is. When it matches no
        // entry, nothing opens.
        String value = preferences.getString(key, READ_ERROR);
        Log.d(TAG, "OnSharedPreferenceChangeListener: value = " + value);
        open(value);
    }

    public String getErrorSign() {
        return READ_ERROR;
    }

    /**
     * Does nothing for the same id or for a capture intent; mPhotoModule must already be set. On a
     * real change it closes every way and restores the new camera's ways from preferences.
     */
    public void switch2Camera(int newCamId) {
        Log.d(TAG, "switch to camera : " + newCamId);
        if (mCameraId == newCamId) {
            Log.d(TAG, "switch2Camera: mCameraId == id && return");
        } else if (mPhotoModule.isCaptureIntent()) {
            Log.d(TAG, "switch2Camera: isImageCaptureIntent && return");
        } else {
            mCameraId = newCamId;
            if (1 == mCameraId) {
                destoryOpenedWays();
                resumeFrontWayStatus(mPreferences);
            } else if (mCameraId == 0) {
                destoryOpenedWays();
                resumeBackWayStatus(mPreferences);
                // The 3-second icon belongs to the front delay, so the back camera shows the
                // normal shutter image.
                setShutter3sImage(false);
            }
        }
    }

    /**
     * Open new CaptureWay, it return the created captureWay and maintain it
     *
     * @param obj the creation parameters for the CaptureWay
     * @return created captureWay object, null if way has been opened and repeat
     * open
     */
    public CaptureWay add(CaptureWayFactory.WAY way, Object obj) {
        // Unlike the private open, a repeat returns null. Before recording the way, it also wires
        // in the preview manager, the face manager and the orientation from mPhotoModule, which
        // must not be null.
        CaptureWay mWayObj = null;
        if (isWayOpened(way)) {
            Log.d(TAG, "add(), " + way + " has opened && return");
            return null;
        }
        mWayObj = CaptureWayFactory.createWay(way, obj);
        Log.d(TAG, "creatWay " + way + ", mWayObj = " + mWayObj);
        if (mWayObj != null) {
            mWayObj.open();
            mWayObj.setPreviewCallbackManager(mPreviewManager, mPhotoModule.getFaceManager());
            mWayObj.setOrientation(mPhotoModule.getOrientation());
            mOpenedWay.put(way, mWayObj);
            onOpenedWaysChanged();
        }

        return mWayObj;
    }

    /**
     * Delete the CaptureWay
     */
    public void reduce(CaptureWayFactory.WAY way) {
        // After closing and removing the way, onOpenedWaysChanged decides whether preview frames
        // are still needed.
        Log.d(TAG, "reduce Way : " + way);
        if (!isWayOpened(way)) {
            Log.d(TAG, "reduce(): " + way + " has not opened && return");
        } else {
            CaptureWay mWayObj = mOpenedWay.get(way);
            if (mWayObj != null) {
                mWayObj.close();
            }
            mOpenedWay.remove(way);
            onOpenedWaysChanged();
        }
    }

    public boolean isWayOpened(CaptureWayFactory.WAY way) {
        return mOpenedWay.containsKey(way);
    }

    /**
     * Kept for ways added later, and pushed now, together with the PhotoModule face manager, to
     * the assist and to every open way. mPhotoModule must already be set.
     */
    public void setPreviewCallbackManager(PreviewCallbackManager manager) {
        mPreviewManager = manager;
        mGesturesDetectAssist.setPreviewCallbackManager(mPreviewManager);
        mGesturesDetectAssist.setFaceManager(mPhotoModule.getFaceManager());
        for (CaptureWayFactory.WAY way : CaptureWayFactory.WAY.values()) {
            if (isWayOpened(way)) {
                CaptureWay mCaptureWay = mOpenedWay.get(way);
                if (mCaptureWay != null) {
                    mCaptureWay.setPreviewCallbackManager(manager, mPhotoModule.getFaceManager());
                }
            }
        }
    }

    /**
     * The callback is registered only on the change from not needed to needed, and unregistered
     * only on the reverse, so repeated calls never register twice. The map object itself is handed
     * to the assist each time. The focus group refresh is skipped in video mode.
     */
    private void onOpenedWaysChanged() {
        Log.d(TAG, "onpenedWaysChanged: needPreviewProcess = " + needPreviewProcess() + ", isPreviewCallbackOn = " + isPreviewCallbackOn);
        if (needPreviewProcess() && !isPreviewCallbackOn) {
            mGesturesDetectAssist.registPreviewCallback();
            isPreviewCallbackOn = true;
        } else if (!needPreviewProcess() && isPreviewCallbackOn) {
            mGesturesDetectAssist.unregistPreviewCallback();
            isPreviewCallbackOn = false;
        }
        mGesturesDetectAssist.setOpenedWayList(mOpenedWay);

        if(!ModeManager.getInstance().isVideoMode()) {
            FocusGroupManager.getInstance().updateFocusGroupOnUiThread();
        }
    }

    private boolean needPreviewProcess() {
        // These four ways and smile-level detection are the cases that need preview frames; all
        // other ways run without them.
        return isWayOpened(CaptureWayFactory.WAY.VSIGN) || isWayOpened(CaptureWayFactory.WAY.WAVE) || isWayOpened(CaptureWayFactory.WAY.BLINK) || isWayOpened(CaptureWayFactory.WAY.SMILE_AS) || isProcessSmileLevel;
    }

    public void setPreviewSize(int width, int height) {
        Log.d(TAG, "setPreviewSize AS : " + width + " X " + height);
    }

    /**
     * Returns the shared static map itself. Callers change statuses in it and then call
     * onWayStatusChanged.
     */
    public HashMap<CaptureWayFactory.WAY, String> getMapWay2Status() {
        return mMapWay2Status;
    }

    /**
     * For each way that has a status: "on" and closed leads to add, with a 3-second timer if the
     * delay is on and 0 otherwise; "off" and open leads to reduce. Any other value leaves the way
     * as it is. If the gesture preference is "on", both VSIGN and WAVE are added.
     */
    public void onWayStatusChanged() {
        Log.d(TAG, "onWayStatusChanged");
        if (mMapWay2Status != null) {
            for (int i = 0; i < CaptureWayFactory.WAY.values().length; i++) {
                CaptureWayFactory.WAY way = CaptureWayFactory.WAY.values()[i];
                if (mMapWay2Status.containsKey(way)) {
                    if (WAY_STATUS_ON.equals(mMapWay2Status.get(way)) && !isWayOpened(way)) {
                        Log.d(TAG, "onWayStatusChanged: open Way : " + way);

                        CaptureWay cw = add(way, getWayPara());
                        if(cw != null) {
                            cw.setShtterTimer(isCapture3sDelayOn ? FRONT_TIME : 0);
                        }
                    } else if (WAY_STATUS_OFF.equals(mMapWay2Status.get(way)) && isWayOpened(way)) {
                        Log.d(TAG, "onWayStatusChanged: close Way : " + way);
                        reduce(way);
                    }
                }
            }
        }
    }

    private void resumeFrontWayStatus(SharedPreferences preferences) {
        // Front ways are not restored in video mode.
        if (ModeManager.getInstance().isVideoMode()) {
            return;
        } else if (preferences == null) {
            Log.d(TAG, "resumeFrontWayStatus : preferences == null && return");
            return;
        } else if (mPreferences.getString("camera_front_guimi_key",
                        mContext.getString(R.string.camera_front_guimi_default))
                .equals("on")) {

            // With this preference "on", only the delay is switched off; the statuses and the open
            // ways stay as they were.
            set3sDelayOn(false);
        } else {

            // Each status falls back to its string-resource default when the preference is
            // missing.
            String status = preferences.getString("camera_front_touch", mContext.getString(R.string.camera_front_touch_default));
            mMapWay2Status.put(CaptureWayFactory.WAY.TOUCH, status);

            status = preferences.getString("camera_front_voice", mContext.getString(R.string.camera_front_voice_default));
            mMapWay2Status.put(CaptureWayFactory.WAY.VOICE, status);

            status = preferences.getString("camera_front_blink", mContext.getString(R.string.camera_front_blink_default));
            mMapWay2Status.put(CaptureWayFactory.WAY.BLINK, status);

            status = preferences.getString("camera_front_gesture", mContext.getString(R.string.camera_front_gesture_default));
            mMapWay2Status.put(CaptureWayFactory.WAY.VSIGN, status);
            mMapWay2Status.put(CaptureWayFactory.WAY.WAVE, status);

            status = preferences.getString("camera_front_notouch", mContext.getString(R.string.camera_front_notouch_default));
            mMapWay2Status.put(CaptureWayFactory.WAY.NOTOUCH, status);

            // Ways added here first get their timer from the previous delay setting. set3sDelayOn
            // below then applies the stored setting to every open way whose status is on.
            onWayStatusChanged();

            status = preferences.getString("camera_front_delay", mContext.getString(R.string.camera_front_delay_default));
            set3sDelayOn(WAY_STATUS_ON.equals(status) ? true : false);
        }

    }

    private void resumeBackWayStatus(SharedPreferences preferences) {
        // No way is opened from the back preference in special effects or panorama mode.
        ModeFactory.MODE mMode = ModeManager.getInstance().getCurrentMode();
        if (mMode == ModeFactory.MODE.SPECIAL_EFFECTS || mMode == ModeFactory.MODE.PANORAMA) {
            return;
        }

        if (preferences == null) {
            Log.d(TAG, "resumeBackWayStatus : preferences == null && return");
            return;
        }
        String value = preferences.getString("camera_setting_takepicture_type_key", getErrorSign());
        open(value);
    }

    /**
     * Updates the shutter icon and the shutter timer of each way that is both "on" in the status
     * map and open: 3 seconds when enabled, 0 otherwise.
     */
    public void set3sDelayOn(boolean enable) {
        Log.d(TAG, "set3sDelayOn(" + enable + ");");

        isCapture3sDelayOn = enable;
        setShutter3sImage(isCapture3sDelayOn);
        for (int i = 0; i < CaptureWayFactory.WAY.values().length; i++) {
            CaptureWayFactory.WAY way = CaptureWayFactory.WAY.values()[i];
            if (mMapWay2Status.containsKey(way)) {
                if (WAY_STATUS_ON.equals(mMapWay2Status.get(way))) {
                    Log.d(TAG, "set3sDelayOn: Way : " + way
                            + ", -------> " + isCapture3sDelayOn);

                    CaptureWay cw = mOpenedWay.get(way);
                    if(cw != null) {
                        cw.setShtterTimer(isCapture3sDelayOn? FRONT_TIME : 0);
                    }
                }
            }
        }
    }

    /**
     * Acts only when the context is a CameraActivity that has a shutter button. Enabling shows the
     * timer icon with no background. Disabling restores an icon except in panorama, special
     * effects, super night or video mode; under PFUNC only NORMAL mode gets the pro icon, and
     * other modes keep what is already shown.
     */
    public void setShutter3sImage(boolean enable) {
        Log.d(TAG, "setShutter3sImage( " + enable + " )");
        ShutterButton mShutter;
        if (mContext instanceof CameraActivity) {
            mShutter = ((CameraActivity) mContext).getShutterButton();
            Log.d(TAG, "setShutter3sImage() mShutter = " + mShutter);
            if (mShutter != null) {
                if (enable) {
                    mShutter.setImageResource(R.drawable.camera_btn_shutter_timer);
                    mShutter.setBackground(null);
                } else 
                    if (ModeManager.getInstance().getCurrentMode() != ModeFactory.MODE.PANORAMA
                            && ModeManager.getInstance().getCurrentMode() != ModeFactory.MODE.SPECIAL_EFFECTS
                            && ModeManager.getInstance().getCurrentMode() != ModeFactory.MODE.SUPERNIGHT
                            && !ModeManager.getInstance().isVideoMode()) {
                        if(FunctionUIManager.getInstance().getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC) {
                            if(ModeManager.getInstance().getCurrentMode() == ModeFactory.MODE.NORMAL) {
                                mShutter.setImageResource(R.drawable.camera_btn_shutter_pro);
                                mShutter.setBackgroundResource(R.drawable.camera_btn_shutter_pro_bg);
                            }
                        } else {
                            mShutter.setImageResource(R.drawable.camera_btn_shutter_auto);
                            mShutter.setBackgroundResource(R.drawable.camera_btn_shutter_auto_bg);
                        }
                    }
                
            }
        }
    }

    /**
     * Sets the flag both here, where needPreviewProcess reads it, and in the assist's detect
     * parameters under the assist's monitor. It then re-checks the preview callback. Nothing
     * happens if the flag is already on.
     */
    public void setSmileLevelDetectOn() {
        Log.d(TAG, "SMILE_LEVEL: setSmileLevelDetectOn: isProcessSmileLevel = " + isProcessSmileLevel);
        if (!isProcessSmileLevel) {
            isProcessSmileLevel = true;
            synchronized(mGesturesDetectAssist) {
                mGesturesDetectAssist.getDetectPara().mbProcessSmileLevel = true;
            }
            onOpenedWaysChanged();
        }
    }

    /**
     * The mirror of setSmileLevelDetectOn: it clears both flags and lets onOpenedWaysChanged
     * unregister the callback if no frame-needing way remains.
     */
    public void setSmileLevelDetectOff() {
        Log.d(TAG, "SMILE_LEVEL: setSmileLevelDetectOff: isProcessSmileLevel = " + isProcessSmileLevel);
        if (isProcessSmileLevel) {
            isProcessSmileLevel = false;
            synchronized(mGesturesDetectAssist) {
                mGesturesDetectAssist.getDetectPara().mbProcessSmileLevel = false;
            }
            onOpenedWaysChanged();
        }
    }

    /**
     * Returns the array held in the detect parameters directly, read under the same monitor that
     * guards the flag.
     */
    public int[] getSmileLevel() {
        Log.d(TAG, "SMILE_LEVEL: getSmileLevel");
        synchronized(mGesturesDetectAssist) {
            return mGesturesDetectAssist.getDetectPara().mSmileLevelArray;
        }
    }

    /**
     * With quickly the value is applied at once; otherwise it is posted after ALLOW_CAPTURE_DELAY.
     * A disallow removes every pending permission message first. For example, allow at 0 ms and
     * disallow at 500 ms leaves only the disallow, applied at 1500 ms. An allow does not cancel a
     * pending disallow.
     */
    public void setAllowWayCapture(boolean allow, boolean quickly) {
        Log.d(TAG, "setAllowWayCapture: allow = " + allow);
        Log.d(TAG, "setAllowWayCapture: immediately = " + quickly);
        if (quickly) {
            setAllowWayCapture(allow);
        } else {
            if(!allow && mHandler.hasMessages(MSG_SET_ALLOW_CAPTURE)) {
                mHandler.removeMessages(MSG_SET_ALLOW_CAPTURE);
            }
            Message msg = mHandler.obtainMessage(MSG_SET_ALLOW_CAPTURE, Boolean.valueOf(allow));
            mHandler.sendMessageDelayed(msg, ALLOW_CAPTURE_DELAY);
        }
    }

    /**
     * Same as the other overload, but uses the caller's delay in milliseconds.
     */
    public void setAllowWayCapture(boolean allow, int delay) {
        Log.d(TAG, "setAllowWayCapture: allow = " + allow);
        Log.d(TAG, "setAllowWayCapture: delay = " + delay);
        if(!allow && mHandler.hasMessages(MSG_SET_ALLOW_CAPTURE)) {
            mHandler.removeMessages(MSG_SET_ALLOW_CAPTURE);
        }
        Message msg = mHandler.obtainMessage(MSG_SET_ALLOW_CAPTURE, Boolean.valueOf(allow));
        mHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * While the preview callback is in use, it is registered only when capture is allowed.
     * isPreviewCallbackOn is left unchanged, so onOpenedWaysChanged still treats the callback as
     * on. Each open way is then told the new value.
     */
    private void setAllowWayCapture(boolean allow) {

        isAllowWayCapture = allow;
        if (isPreviewCallbackOn) {
            if(allow) {
                mGesturesDetectAssist.registPreviewCallback();
            } else {
                mGesturesDetectAssist.unregistPreviewCallback();
            }
        }
        for (CaptureWayFactory.WAY way : CaptureWayFactory.WAY.values()) {
            if (isWayOpened(way)) {
                CaptureWay mCaptureWay = mOpenedWay.get(way);
                if (mCaptureWay != null) {
                    mCaptureWay.setAllowWayCapture(allow);
                }
            }
        }
    }

    public boolean isAllowWayCapture() {
        return isAllowWayCapture;
    }

    /**
     * Accepts the text and does nothing with it.
     */
    public void showRemind(String string) {
    }
    public void clearScreen() {
        // Hides the timer level UI.
        mTimerUI.setLevelUiVisibility(View.INVISIBLE);
    }
    public void displayScreen() {
        // Shows the timer level UI again.
        mTimerUI.setLevelUiVisibility(View.VISIBLE);
    }

    /**
     * Captures at once with a fixed label, without any countdown. Does nothing when no listener is
     * set.
     */
    public void captureForFrontTouchNo3sDelay() {
        if (mCaptureListener != null) {
            mCaptureListener.capture("captureForFrontTouchNo3sDelay");
        }
    }

    /**
     * Reaches only the ways that are open now; add gives later ways their orientation from
     * mPhotoModule.
     */
    public void setOrientation(int orientation) {
        for (CaptureWayFactory.WAY way : CaptureWayFactory.WAY.values()) {
            if (isWayOpened(way)) {
                CaptureWay mCaptureWay = mOpenedWay.get(way);
                if (mCaptureWay != null) {
                    mCaptureWay.setOrientation(orientation);
                }
            }
        }
    }
}
