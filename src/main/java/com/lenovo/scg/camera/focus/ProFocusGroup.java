/*
 * Runs tap-to-focus for a mode whose AE/AF lock state lives in the GestrueAssistantForAeAfLock
 * singleton, read through the gesture and mGesture fields (both from getInstance()). A tap resets
 * that singleton's AE and AF states to unlocked and sets its points. On the back camera the tap
 * goes straight to the AE/AF lock listener. On other cameras the tap sets the static isFocusLocked
 * flag, which unlockFocus, onPosChanged and onFocusKeyUp clear later. getFocusMode turns the
 * gesture state and the isshowAeAfFocusOrClerar flag into a preview mode before asking the base
 * class. autoFocus arms a 4000 ms timeout message, and onAutoFocus, cancelAutoFocus and
 * onFocusKeyUp drop it.
 */
package com.lenovo.scg.camera.focus;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.focus.FocusOverlayManager.FocusUI;
import com.lenovo.scg.camera.focus.GestrueAssistantForAeAfLock.AEAFLOCKSTATE;
import com.lenovo.scg.camera.focus.GestrueAssistantForAeAfLock.AESTATE;
import com.lenovo.scg.camera.focus.GestrueAssistantForAeAfLock.AFSTATE;
import com.lenovo.scg.common.utils.camera.PreviewSizeFacade;

public class ProFocusGroup extends FocusGroup {
    private static final String TAG = "ProFocusGroup";
    private static final int MSG_UNLOCK_FOCUS = 0;
    /**
     * Static, so every instance shares it; unlockFocus sets it false and destory sets it back to
     * true.
     */
    private static boolean showMovingIndicator = true;
    /**
     * Static and public, so the flag is shared by all instances. While it is set, resetTouchFocus
     * does nothing, and a tap inside the focus indicator unlocks instead of refocusing.
     */
    public static boolean isFocusLocked = false;
    /**
     * Copies the lock argument of the seven-argument tap, and onAutoFocus uses it to choose its
     * locked path; onAutoFocus and cancelAutoFocus clear it.
     */
    public boolean isLocked = false;
    /**
     * The last seven-argument tap point; onAutoFocus replays it when a locked focus fails.
     */
    public int mLastX = 0;
    public int mLastY = 0;
    public int mOnSingleX = 0;
    public int mOnSingleY = 0;
    public boolean isFirstenter = true;

    /**
     * Always true, so every branch guarded by it runs.
     */
    private static final boolean isAeAfDifferLockSupport = true;
	private GestrueAssistantForAeAfLock gesture = GestrueAssistantForAeAfLock.getInstance();;
	/**
	 * 0 means normal, 1 is set by the two-argument tap and 2 by the seven-argument tap; any value
	 * other than 0 makes the next getFocusMode choose PM_Lock and reset it to 0.
	 */
	public int isshowAeAfFocusOrClerar = SHOW_AEAF_FOCUS_CLEAR_NORMAL;
	private static final int SHOW_AEAF_FOCUS_CLEAR_NORMAL = 0;
	private static final int SHOW_AEAF_FOCUS_CLEAR_ONSINGLETAPUP = 1;
	private static final int SHOW_AEAF_FOCUS_CLEAR_ONSINGLETAPUP_OVERRIDE = 2;
    public ProFocusGroup() {
        if(isAeAfDifferLockSupport){
        	// Field initializers, including mGesture declared further down, run before this body,
        	// so mGesture is already set here.
        	mGesture.setAeAfLockListenter(mAeAfLockListener);
        }
    }
    private FocusUI mUi = null;
    /**
     * Caches mPara.getFocusUi() on first use; if that returns null, the next call asks again.
     */
    private FocusUI getUI() {
        if (mUi == null) {
            mUi = mPara.getFocusUi();
        }
        return mUi;
    }

    private GestrueAssistantForAeAfLock mGesture = GestrueAssistantForAeAfLock.getInstance();
    
    @Override
    public boolean onSingleTapUp(int x, int y, boolean isTouch, boolean lock, boolean keepUI, boolean touchAE, boolean stopFacedetect) {
        Log.d(TAG, "onSingleTapUp: --------------------------------Pro isLocked = " + isLocked);
        if (isInterruptFromBigWheel()) {
            Log.d(TAG, "onSingleTapUp: isInterruptFromBigWheel && return");
            return true;
        }

        if(isAeAfDifferLockSupport){
            isshowAeAfFocusOrClerar = SHOW_AEAF_FOCUS_CLEAR_ONSINGLETAPUP_OVERRIDE;
        }
        isLocked = lock;

        mLastX = x;
        mLastY = y;
        if (lock) {
        	boolean isSuperOnSingTapUp = false;
			if(isAeAfDifferLockSupport){
				switch (mGesture.getAFState()) {
				case AF_NOLOCK:
					isSuperOnSingTapUp = true;
					break;
				default:
					break;
				}
        	}
			if (isSuperOnSingTapUp) {
				isFocusGroupName = "Pro";
				super.onSingleTapUp(x, y, isTouch, lock, keepUI, touchAE, stopFacedetect);
			}
			// Cleared after the lock path whether or not the base call ran, so "Pro" is set only
			// for the duration of that call.
			isFocusGroupName = "";
        } else {
            return super.onSingleTapUp(x, y, isTouch, lock, keepUI, touchAE, stopFacedetect);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(int x, int y) {
    	if (isAeAfDifferLockSupport) {
    		Log.d(TAG, "onSingleTapUp: isAeAfDifferLockSupport = true");
    		Log.d(TAG, "onSingleTapUp: --------------------------------Pro");
    		if (isInterruptFromBigWheel()) {
    			return true;
    		}
    		if (isIn1B1MaskView(x, y)) {
    			Log.d(TAG, "cwh123 onSingleTapUp() : isIn1B1MaskView && return");
    			return true;
    		}
    		// The size key is built as mPreviewHeight then mPreviewWidth.
    		if(PreviewSizeFacade.is4v3(mPreviewHeight+"x"+mPreviewWidth)){
    			Log.d(TAG, "cwh123 onSingleTapUp() : is4x3Area && return");
    			if(!is4x3Area(x,y)){
    				return true;
    			}
    		}
    		isshowAeAfFocusOrClerar = SHOW_AEAF_FOCUS_CLEAR_ONSINGLETAPUP;
    		gesture.setAEState(AESTATE.AE_NOLOCK);
    		gesture.setAFState(AFSTATE.AF_NOLOCK);
    		gesture.setAeLocked(false);
    		gesture.setAfLocked(false);
    		
    		gesture.setPoint(x, y);
    		gesture.setPoint2(x, y);
    		// Back camera: the tap directly locks AE and AF at the tapped point.
    		if (CameraUtil.CameraId == CameraInfo.CAMERA_FACING_BACK) {
    			mAeAfLockListener.onAeAfLeaveAndLock(x, y, x, y, false, false);
    			return true;
    		}
    		
    		// A second tap inside the focus indicator while locked releases the lock and skips
    		// refocusing.
    		if (isFocusLocked && getUI().isInside(x, y)) {
    			unlockFocus();
    			return true;
    		}
    		Log.d(TAG, "GestrueAssistantForAeAfLock.getInstance().getState()" + GestrueAssistantForAeAfLock.getInstance().getState());
    	
    		// The lock flag is not raised while the gesture is already AEAF_LOCKED or AEAF_LEAVE.
    		if(mGesture.getState() != AEAFLOCKSTATE.AEAF_LOCKED && mGesture.getState() != AEAFLOCKSTATE.AEAF_LEAVE){
    			isFocusLocked = true;
    		}
    		
		}
    	
    	return super.onSingleTapUp(x, y);
    }

    @Override
    public void onAutoFocusMoving(boolean moving) {
        Log.d(TAG, "onAutoFocusMoving: --------------------------------Pro moving = " + moving);

        if (moving) {
            // The coordinates are ignored by showAeAfFocusOrClerar; only moving == true changes
            // anything here.
            showAeAfFocusOrClerar(0, 0, true);
        }
        if (mGesture.getState() != AEAFLOCKSTATE.NO_LOCK) {
            Log.d(TAG, "onAutoFocusMoving: is not AEAFLOCKSTATE.NO_LOCK && return");
            return;
        }
        return;
    }

    @Override
    public String getFocusMode() {
        // setPreviewMode runs before super.getFocusMode on every path. The big wheel forces
        // PM_Manual; otherwise the mode starts as PM_Continuous.
        if (isInterruptFromBigWheel()) {
            setPreviewMode(FocusGroupFactory.PreviewMode.PM_Manual);
            return super.getFocusMode();
        }
        setPreviewMode(FocusGroupFactory.PreviewMode.PM_Continuous);

        Log.d(TAG, "getFocusMode()------Pro = gesture.getState() = " + gesture.getState());
        // The mode stays continuous unless one of these holds: a touch is in AE or AF, the gesture
        // is AEAF_LEAVE, AE or AF is locked, or a tap flag is pending. Example: a two-argument tap
        // sets the flag to 1, so the next call gives PM_Lock and resets it to 0. The call after
        // that returns to continuous unless the gesture itself still holds a lock.
        if(!(gesture.getState() == AEAFLOCKSTATE.TOUCH_IN_AE || gesture.getState() == AEAFLOCKSTATE.TOUCH_IN_AF || gesture.getState() == AEAFLOCKSTATE.AEAF_LEAVE)
                && !(gesture.getAEState() == AESTATE.AE_LOCK || gesture.getAFState() == AFSTATE.AF_LOCK)
                && !(isshowAeAfFocusOrClerar == SHOW_AEAF_FOCUS_CLEAR_ONSINGLETAPUP) &&!(isshowAeAfFocusOrClerar == SHOW_AEAF_FOCUS_CLEAR_ONSINGLETAPUP_OVERRIDE)){
        	Log.d(TAG, "scale anim ---"+"!mFocusAreaSupported"+" && return"+" or other case");
        	return super.getFocusMode();
        }
        isshowAeAfFocusOrClerar = SHOW_AEAF_FOCUS_CLEAR_NORMAL;
        Log.d(TAG, "no scale anim");
        setPreviewMode(FocusGroupFactory.PreviewMode.PM_Lock);
        return super.getFocusMode();
    }

    @Override
    public void updateFocusUI() {
        Log.d(TAG, "updateFocusUI(): onFocusSucceeded()1 : start mState = " + mState);

        // Idle and every focusing state leave drawing to the base class.
        if (mState == FocusGroup.STATE_IDLE) {
            Log.d(TAG, "updateFocusUI(): mState == STATE_IDLE");
            super.updateFocusUI();
        } else if (mState == FocusGroup.STATE_FOCUSING || mState == FocusGroup.STATE_FOCUSING_SNAP_ON_FINISH || mState == FocusGroup.STATE_CONTINOUS_FOCUSING
                || mState == FocusGroup.STATE_CONTINOUS_FOCUSING_SNAP_ON_FINISH) {
            Log.d(TAG, "updateFocusUI(): mState == STATE_IDLE , else if");
            super.updateFocusUI();
        } else if (!getIsTouchForLock() && !Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(mFocusMode)) {
            if (mState == FocusGroup.STATE_SUCCESS) {
                Log.d(TAG, "updateFocusUI(): onFocusSucceeded()2");
                mPara.getFocusUi().onFocusSucceeded(true);
            } else if (mState == FocusGroup.STATE_FAIL) {
                Log.d(TAG, "updateFocusUI(): onFocusFailed()");
                if (mPara.getFocusUi() != null) {
                    mPara.getFocusUi().onFocusFailed(true);
                }
                // A failed focus unlocks 500 ms later.
                mProFocusModeHandler.sendEmptyMessageDelayed(MSG_UNLOCK_FOCUS, 500);
            }
        } else {
            Log.d(TAG, "updateFocusUI(): onFocusSucceeded()1");
            // In this last branch any state other than STATE_SUCCESS is drawn as a failure, with
            // the flag set to the opposite of getIsTouchForLock().
            if(mState == FocusGroup.STATE_SUCCESS){
            	Log.d(TAG, "updateFocusUI(): onFocusSucceeded()1 ： mState = "+mState);
            	mPara.getFocusUi().onFocusSucceeded(getIsTouchForLock() ? false : true);	
            }
            else{
            	mPara.getFocusUi().onFocusFailed(getIsTouchForLock() ? false : true);
            }
        }
    }

    @Override
    public boolean onAutoFocus(boolean focused) {
        Log.d(TAG, "onAutoFocus : onAutoFocus(" + focused + ")");
        Log.d(TAG, "onAutoFocus : isLocked = " + isLocked);
        Log.d(TAG, "onAutoFocus : gesture.getState() =" + gesture.getState());
        // A shot waiting on focus captures whatever the outcome, then clears the lock request.
        if (mState == FocusGroup.STATE_FOCUSING_SNAP_ON_FINISH) {
            if (focused) {
                setState(FocusGroup.STATE_SUCCESS);
            } else {
                setState(FocusGroup.STATE_FAIL);
            }
            capture();
            isLocked = false;
            return false;
        } else if (isLocked && mState == FocusGroup.STATE_FOCUSING) {
            if (focused) {
                setState(FocusGroup.STATE_SUCCESS);
            } else {
                setState(FocusGroup.STATE_FAIL);
                // The state is set to STATE_FAIL before the replay; the replay passes lock=true,
                // keepUI=true, touchAE=false and stopFacedetect=true.
                onSingleTapUp(mLastX, mLastY, false, true, true, false, true);
            }
            // A result has arrived, so pending MSG_AUTOFOCUS_TIMEOUT_PROTECT (armed by autoFocus for
            // 4000 ms) is dropped.
            if (mHandler.hasMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT)) {
                mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
            }
            isLocked = false;
            return false;
        } else if (mState == FocusGroup.STATE_FOCUSING) {
            if (focused) {
                setState(FocusGroup.STATE_SUCCESS);
                if(isAeAfDifferLockSupport){
                	// Without any AE/AF lock, start watching for the preview position to change.
                	if(gesture.getState() == AEAFLOCKSTATE.NO_LOCK){
                		Log.d(TAG, "onAutoFocus : gesture.getState() ="+gesture.getState());
                		startPosChangeDet();
                	}
                }
            } else {
                setState(FocusGroup.STATE_FAIL);
            }
            if (mHandler.hasMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT)) {
                mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
            }
            return true;
        } else {
            return super.onAutoFocus(focused);
        }
    }

    @Override
    public boolean onPictrueTakenDone(int mCameraId) {
        Log.d(TAG, "onPictrueTakenDone.....enter");
        // The state and the capture flag are reset before the early return, so they are cleared on
        // every path.
        setState(FocusGroup.STATE_IDLE);
        isCaptureing = false;
        // Front-camera shots and big-wheel interrupts keep the current AE/AF display.
        if (isInterruptFromBigWheel() || CameraInfo.CAMERA_FACING_FRONT == mCameraId) {
            Log.d(TAG, "isInterruptFromBigWheel..start && return");
            return true;
        }
        isshowAeAfFocusOrClerar = SHOW_AEAF_FOCUS_CLEAR_NORMAL;
        cancelAutoFocus();
        FocusUI mUI = getUI();
        if (mUI != null) {
        	mUI.resetPreViewCenter();
        	// Zeroes the gesture's second point together with the UI preview centre.
        	gesture.setPoint2(0, 0);
        	mUI.showAeAfLeaveAndLockAnim(false, false, false);
        }
        isAutoExposureLock = false;
        isAutoFocusLock = false;
        return true;
    }

    @Override
    public void resetTouchFocus() {
        // Keeps the locked focus area from being reset.
        if (isFocusLocked) {
            return;
        }
        super.resetTouchFocus();
    }

    @Override
    protected void onPosChanged() {
        // Moving the preview releases the lock and returns to continuous mode before the base
        // handling.
        isFocusLocked = false;
        setPreviewMode(FocusGroupFactory.PreviewMode.PM_Continuous);
        super.onPosChanged();
    }

    @Override
    public void onFullScreenChange() {
        if (isFocusLocked) {
            unlockFocus();
        }
        super.onFullScreenChange();
    }

    /**
     * Does nothing unless isFocusLocked is set. The cleared focus area and the continuous preview
     * mode are in place before mListener.setFocusParametersOnly runs. Face detection is paused
     * while the UI is cleared and then restarted.
     */
    private void unlockFocus() {
        Log.d(TAG, "unlockFocus() isFocusLocked = " + isFocusLocked);
        if (isFocusLocked) {
            mFocusArea = null;
                isFocusLocked = false;
                setPreviewMode(FocusGroupFactory.PreviewMode.PM_Continuous);
                mPara.getFocusUi().clearFocus();
                mPara.getFocusUi().pauseFaceDetection();
                showMovingIndicator = false;
                mListener.setFocusParametersOnly();
                mListener.startFaceDetection();
            setState(FocusGroup.STATE_IDLE);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, and it
     * handles only MSG_UNLOCK_FOCUS.
     */
    Handler mProFocusModeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case MSG_UNLOCK_FOCUS:
                unlockFocus();
                break;
            }
        }
    };

    @Override
    public void destory() {
        Log.d(TAG, "destory() ");
        showMovingIndicator = true;
        // Drops a queued delayed unlock before unlocking now, so none fires after teardown.
        mProFocusModeHandler.removeMessages(MSG_UNLOCK_FOCUS);
        unlockFocus();
        if(isAeAfDifferLockSupport){
        	// Returns the shared gesture singleton to fully unlocked, because the next focus group
        	// sees the same instance.
        	gesture.setState(AEAFLOCKSTATE.NO_LOCK);
        	gesture.setAEState(AESTATE.AE_NOLOCK);
        	gesture.setAFState(AFSTATE.AF_NOLOCK);
        	gesture.setAfLocked(false);
        	gesture.setAeLocked(false);
        	resetPreViewCenter();
        	isshowAeAfFocusOrClerar = SHOW_AEAF_FOCUS_CLEAR_NORMAL;
        	isFirstenter = true;
        }
        FocusUI mUI = getUI();
        if (mUI != null) {
        	mUI.clearFocus();
        }
        super.destory();
    }

    @Override
    public void onFocusKeyUp() {
        if (isInterruptFromBigWheel()) {
            return;
        }
        // The key release always drops the lock flag and any pending timeout.
        isFocusLocked = false;
        
        if(isAeAfDifferLockSupport){
        	if (mHandler.hasMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT)) {
        		mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
        	}
        }
        
        // While a shot waits on focus, onAutoFocus still has to capture, so autofocus is not
        // cancelled here.
        if (mState != FocusGroup.STATE_FOCUSING_SNAP_ON_FINISH) {
            cancelAutoFocus();
            super.onFocusKeyUp();
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "ProFocusGroup : onPause()");
        
        if(isAeAfDifferLockSupport){
        	isFirstenter = true;
        }
        
        super.onPause();
    }

    @Override
    public boolean getIsCFResultUsable() {
        // Always true.
        return (true);
    }
    
    @Override
    public boolean autoFocus() {
        // The focus request is sent before the state becomes STATE_FOCUSING and before any lock is
        // released.
        mListener.autoFocus();
        setState(FocusGroup.STATE_FOCUSING);
		unlockFocus();
        if (null != mPara && null!=mPara.getFocusUi()) {
        	mPara.getFocusUi().pauseFaceDetection();
        }

        mHandler.removeMessages(RESET_TOUCH_FOCUS);
        mHandler.removeMessages(MSG_CHECK_POSTION);
        // Removing before sending leaves at most one timeout pending, restarting the 4000 ms
        // window on each call.
        if (mHandler.hasMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT)) {
    		mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
    	}
        mHandler.sendEmptyMessageDelayed(MSG_AUTOFOCUS_TIMEOUT_PROTECT, 4000);

        // Always false.
        return false;
    }
    
    @Override
    public void showAeAfFocusOrClerar(int x, int y, boolean showorclear){
    		Log.d(TAG, "showAeAfFocusOrClerar = "+showorclear);
    		FocusUI mUI = getUI();
    		if (showorclear && mUI != null) {
    			mUI.showAeAfLeaveAndLockAnim(false, false, false);
    		}else if(mUI != null){
    			mUI.clearFocus();
    		}
    }
    
    @Override
    public boolean cancelAutoFocus() {
        Log.v(TAG, "ProFocusGroup : cancelAutoFocus() isshowAeAfFocusOrClerar="+isshowAeAfFocusOrClerar);
        if(isAeAfDifferLockSupport){
        	isshowAeAfFocusOrClerar = SHOW_AEAF_FOCUS_CLEAR_NORMAL;
        }
        // Cancels through the listener, then drops every pending unlock, reset and timeout
        // message, so none of them fires afterwards. Always returns true.
        mListener.cancelAutoFocus();
        isLocked = false;
        setState(FocusGroup.STATE_IDLE);
        mProFocusModeHandler.removeMessages(MSG_UNLOCK_FOCUS);
        mHandler.removeMessages(RESET_TOUCH_FOCUS);
        
        if(isAeAfDifferLockSupport){
        	mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
        }
        
        Log.d(TAG, "cancelAutoFocus() end");
        return true;
    }
    
	@Override
	public void resetPreViewCenter() {
		FocusUI mUI = getUI();
        if (mUI != null) {
        	mUI.resetPreViewCenter();
        }
        isAutoExposureLock = false;
    	isAutoFocusLock = false;
		mFocusArea = null;
		mMeteringArea = null;	
	}
}
