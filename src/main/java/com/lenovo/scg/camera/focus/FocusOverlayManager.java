/*
 * Passes camera focus events, taps and queries to the object returned by
 * FocusGroupManager.getInstance(), and mostly to that object's current focus group. The
 * constructor stores the preferences, parameters, listener, mirror flag, UI and context, then
 * initFocusGroupManager pushes them into the group manager. Group-level calls first check
 * getFocusGroup() for null. When there is no group, actions are skipped and queries return fixed
 * defaults: null name, state 0, focus completed true, the other flags false. The two
 * updateFocusGroup variants run on the UI thread only when the stored context is an Activity. The
 * AE/AWB lock flag is kept only in this object.
 */
package com.lenovo.scg.camera.focus;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.ui.ZoomBarCanver;
import com.lenovo.scg.gallery3d.common.Utils;

import java.util.List;

public class FocusOverlayManager {
    private static final String TAG = "CAM_FocusManager";

    private boolean mIsRealTakePicture;
    private FocusUI mUI;
    Listener mListener;
    private ParametersSync mParameters;
    private ComboSharedPreferences mPreferences;
    private boolean mMirror;
    /**
     * Fetched once, when the object is built; every method below works through this instance.
     */
    private FocusGroupManager mFocusGroupManager = FocusGroupManager.getInstance();
    /**
     * Only setAeAwbLock and getAeAwbLock touch this flag; it is never passed to the group manager.
     */
    private boolean mAeAwbLock;
    private Handler mHandler;

    private Context mContext;

    /**
     * initFocusGroupManager hands this listener to the group manager; the only call this class
     * makes on it directly is cancelAutoFocus, when focus visibility is turned off.
     */
    public interface Listener {
        public void autoFocus();

        public void cancelAutoFocus();

        public boolean capture();

        public void setFocusParameters();

        public void setFocusParametersOnly();

        public void startFaceDetection();

        public void stopFaceDetection();
    }

    /**
     * Wrapped with preferences and context in a FoucsGroupPara for the group manager; this class
     * itself calls only clearFocus, resetPreViewCenter and setFocusAndFaceCanVisible.
     */
    public interface FocusUI {
        public void setFocusPosition(int x, int y);

        public void setFocusPosition2(int x, int y);

        public void clearFocus();

        public void onFocusStarted(boolean tapped);

        public void onFocusSucceeded(boolean tapped);

        public void onFocusFailed(boolean tapped);

        public void pauseFaceDetection();

        public void resumeFaceDetection();

        public boolean isInside(int x, int y);

        public boolean isInAE(int x, int y);

        public boolean isInAF(int x, int y);

        public boolean hasFaces();

        public void onMeteringStarted();

        public void setFocusAndFaceCanVisible(boolean enable);

        public void startFocusAnimation();

        public void showTouchCaptureAnim();

        public void showAeAfLockAnim();

        public void showAeAfLeaveAndLockAnim(boolean leave, boolean lock, boolean showItelfImage);

        public void resetPreViewCenter();

        public int getPreViewCenterX();

        public int getPreViewCenterY();

        int getOffsetYForPreview();

        public void onInfinityStarted();

        public void showFocusResultHint(String text, int color);
    }

    public FocusOverlayManager(ComboSharedPreferences preferences, String[] defaultFocusModes,
            ParametersSync parameters, Listener listener,
            boolean mirror, Looper looper, FocusUI ui, Context context) {
        Log.d(TAG, "looper = " + looper);
        mPreferences = preferences;
        mListener = listener;
        mUI = ui;
        mContext = context;
        mParameters = parameters;
        mMirror = mirror;
        // Must stay after the assignments above, because initFocusGroupManager reads these fields;
        // moving it earlier would push nulls and a false mirror flag.
        initFocusGroupManager();
    }

    private void initFocusGroupManager() {
        Log.d(TAG, "initFocusGroupManager : mUI= " + mUI);
        mFocusGroupManager.setContext(mContext);
        mFocusGroupManager.setComboSharedPreferences(mPreferences);
        mFocusGroupManager.setListener(mListener);
        // The bundle captures mUI, mPreferences and mContext as they are now; later changes reach
        // the manager only through updateFocusUi.
        mFocusGroupManager.setFocusGroupPara(new FoucsGroupPara(mUI, mPreferences, mContext));
        handOverParameters(mParameters);
        setMirror(mMirror);
    }

    /**
     * Replaces only the UI, the context and the parameter bundle; the listener, parameters and
     * mirror flag stay as first set. The new context also decides whether the updateFocusGroup
     * methods run at all, since they need an Activity.
     */
    public void updateFocusUi(FocusUI ui, Context context){
        Log.d(TAG, "updateFocusUi : ui= " + ui);
        Log.d(TAG, "updateFocusUi : mUI= " + mUI);
        mUI = ui;
        mContext = context;
        mFocusGroupManager.setFocusGroupPara(new FoucsGroupPara(mUI, mPreferences, mContext));
    }

    public void handOverParameters(ParametersSync parameters) {
        mFocusGroupManager.handOverParameters(parameters);
    }

    public void setPreviewSize(int previewWidth, int previewHeight) {
        mFocusGroupManager.setPreviewSize(previewWidth, previewHeight);
    }

    public void setMirror(boolean mirror) {
        mFocusGroupManager.setMirror(mirror);
    }

    public void setDisplayOrientation(int displayOrientation) {
        mFocusGroupManager.setDisplayOrientation(displayOrientation);
    }

    public void onShutterDown() {
    }

    public void onShutterUp() {
    }

    /**
     * With no current group, no capture happens at all; the request is only logged.
     */
    public void doSnap() {
        if (mFocusGroupManager.getFocusGroup() != null) {
            mFocusGroupManager.getFocusGroup().doSnap();
        } else {
            Log.d(TAG, "doSnap getFocusGroup is NULL");
            Utils.TangjrLog("doSnap getFocusGroup is NULL, will not call capture---------------!!!");
        }
    }

    /**
     * Only the focused flag is forwarded; without a group the focus result is dropped.
     */
    public void onAutoFocus(boolean focused, boolean shutterButtonPressed) {
        if (mFocusGroupManager.getFocusGroup() != null) {
            mFocusGroupManager.getFocusGroup().onAutoFocus(focused);
        }
    }

    public void onAutoFocusMoving(boolean moving) {

        if (mFocusGroupManager.getFocusGroup() != null) {
            mFocusGroupManager.getFocusGroup().onAutoFocusMoving(moving);
        }
    }

    public String getFocusGroupName() {
        return mFocusGroupManager.getFocusGroup() != null ? mFocusGroupManager.getFocusGroup()
                .getFocusGroupName() : null;
    }

    public void onSingleTapUp(int x, int y) {
        mFocusGroupManager.onSingleTapUp(x, y);
    }

    public void onSingleTapUp(int x, int y, boolean show, boolean onlyAeLock,
            boolean showItelfImage, boolean isPreLock, boolean hasFaces) {
        mFocusGroupManager.onSingleTapUp(x, y, show, onlyAeLock, showItelfImage, isPreLock,
                hasFaces);
    }

    public void loadMeteringLogicEnable() {
        mFocusGroupManager.loadMeteringLogicEnable();
    }

    public void onPreviewStopped() {
        mFocusGroupManager.onPreviewStopped();
    }

    public void onCameraStopped() {
        mFocusGroupManager.onCameraClosed();
    }

    public String getFocusMode() {
        Log.i(TAG, "getFocusMode");
        return mFocusGroupManager.getFocusMode();
    }

    public List getFocusAreas() {
        return mFocusGroupManager.getFocusAreas();
    }

    public List getMeteringAreas() {
        return mFocusGroupManager.getMeteringAreas();
    }

    public void resetTouchFocus() {
        if (mFocusGroupManager.getFocusGroup() != null) {
            mFocusGroupManager.getFocusGroup().resetTouchFocus();
        }
    }

    /**
     * 0 stands in for the state when there is no group.
     */
    public int getFocusState() {
        return mFocusGroupManager.getFocusGroup() != null ? mFocusGroupManager.getFocusGroup()
                .getFocusState() : 0;
    }

    /**
     * A missing group reads as focus already completed, unlike the other flags, which read false.
     */
    public boolean isFocusCompleted() {
        return mFocusGroupManager.getFocusGroup() != null ? mFocusGroupManager.getFocusGroup()
                .isFocusCompleted() : true;
    }

    public boolean isFocusingSnapOnFinish() {
        return mFocusGroupManager.getFocusGroup() != null ? mFocusGroupManager.getFocusGroup()
                .isFocusingSnapOnFinish() : false;
    }

    public void removeMessages() {
        if (mFocusGroupManager.getFocusGroup() != null) {
            mFocusGroupManager.getFocusGroup().removeMessages();
        }
    }

    public void overrideFocusMode(String focusMode) {
        mFocusGroupManager.overrideFocusMode(focusMode);
    }

    public void setAeAwbLock(boolean lock) {
        mAeAwbLock = lock;
    }

    public boolean getAeAwbLock() {
        return mAeAwbLock;
    }

    /**
     * runOnUiThread runs the block at once on the UI thread or posts it otherwise. If mContext is
     * not an Activity, nothing is scheduled and the group is not updated.
     */
    public void updateFocusGroup() {
        Log.d(TAG, "updateFocusGroup()");
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG,
                            "updateFocusGroup run() null != GestrueAssistantForAeAfLock.getInstance().getAeAfLockListenter() && "
                                    + (null != GestrueAssistantForAeAfLock.getInstance()
                                            .getAeAfLockListenter()));
                    // The overlay is cleared and the preview center reset before the group manager
                    // switches groups, but only when both the UI and the AE/AF lock gesture
                    // listener exist.
                    if (null != mUI
                            && null != GestrueAssistantForAeAfLock.getInstance()
                                    .getAeAfLockListenter()) {
                        mUI.clearFocus();
                        mUI.resetPreViewCenter();
                    }
                    mFocusGroupManager.updateFocusGroup();
                }
            });
        }
    }

    /**
     * Same threading and Activity rule as updateFocusGroup, but it skips the UI reset and calls
     * the manager's variant that does not set parameters.
     */
    public void updateFocusGroupWithoutSetPara() {
        Log.d(TAG, "updateFocusGroupWithoutSetPara()");
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFocusGroupManager.updateFocusGroupWithoutSetPara();
                }
            });
        }
    }

    public void resetPreViewCenter() {
        if (mFocusGroupManager != null) {
            mFocusGroupManager.resetPreViewCenter();
        }
    }

    /**
     * The UI is updated first, then the preview center is reset. The CF result toggle below runs
     * even when mUI is null. Hiding also cancels autofocus through the listener. Example: false
     * leads to cancelAutoFocus and setCFResultEnable(false); true only re-enables the CF result.
     */
    public void setFocusAndFaceCanVisible(boolean enable) {
        Log.d(TAG, "setFocusAndFaceCanVisible: vis = " + enable);
        FocusDebugTool.logStack("setFocusAndFaceCanVisible: vis devtester");
        if (mUI != null) {
            mUI.setFocusAndFaceCanVisible(enable);
            resetPreViewCenter();
        }
        if (!enable) {
            if (mListener != null) {
                mListener.cancelAutoFocus();
            }
            // setCFResultEnable is itself a no-op when no focus group is current.
            setCFResultEnable(false);
        } else {
            setCFResultEnable(true);
        }
    }

    public void onPictrueTakenDone(int mCameraId) {
        Log.i(TAG, "onPictrueTakenDone()");
        mFocusGroupManager.onPictrueTakenDone(mCameraId);
    }

    /**
     * Only turns the zoom bar and its pinch gesture back on; the group manager is not told here.
     */
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        ZoomBarCanver.getInstance().setEnable(true);
        ZoomBarCanver.getInstance().setPinchEnable(true);
    }

    /**
     * False when there is no group, so the CF result reads as unusable.
     */
    public boolean getIsCFResultUsable() {
        return mFocusGroupManager.getFocusGroup() != null ? mFocusGroupManager.getFocusGroup()
                .getIsCFResultUsable() : false;
    }

    public void setCFResultEnable(boolean enable) {
        if (mFocusGroupManager.getFocusGroup() != null) {
            mFocusGroupManager.getFocusGroup().setCFResultEnable(enable);
        }
    }

    public void onFullScreenChange() {
        mFocusGroupManager.onFullScreenChange();
    }

    public void onPause() {
        mFocusGroupManager.onPause();
    }

    /**
     * False without a group, even if setAeAwbLock(true) was called, since that flag is separate.
     */
    public boolean isAutoExposureLock() {
        return mFocusGroupManager.getFocusGroup() != null ? mFocusGroupManager.getFocusGroup()
                .isAutoExposureLock() : false;
    }

    /**
     * Showing the preview re-enables AE/AF lock on the current group; onPreviewHide disables it.
     * Both do nothing without a group.
     */
    public void onPreviewShow() {
        if (mFocusGroupManager.getFocusGroup() != null) {
            mFocusGroupManager.getFocusGroup().setAeAfLockEnable(true);
        }
    }

    public void onPreviewHide() {
        if (mFocusGroupManager.getFocusGroup() != null) {
            mFocusGroupManager.getFocusGroup().setAeAfLockEnable(false);
        }
    }

    public void clearFocusGroup() {
        mFocusGroupManager.clearFocusGroup();
    }

    public void onFocusKeyUp() {
        if (mFocusGroupManager != null) {
            mFocusGroupManager.onFocusKeyUp();
        }
    }

    /**
     * Position and flag go straight to the group manager; the null guard here never fails because
     * the field is set at construction.
     */
    public void showAeAfFocusOrClerar(int x, int y, boolean enable) {
        if (mFocusGroupManager != null)
            mFocusGroupManager.showAeAfFocusOrClerar(x, y, enable);
    }

    public boolean isInterruptFromBigWheel() {
        return mFocusGroupManager != null ? mFocusGroupManager.isInterruptFromBigWheel() : false;
    }

    public void clearFocusAndMeterArea() {
        mFocusGroupManager.clearFocusAndMeterArea();
    }

}
