/*
 * Turns raw touch events into AE/AF lock gestures through one shared instance. onActionDown asks
 * the listener which region was hit and posts a delayed message after the long-press timeout.
 * onActionMove tracks the finger and fades the zoom bar, and onActionUp cancels pending long
 * presses. A second finger held past the tap timeout posts a two-point message. When a delayed
 * message arrives, the handler re-checks the state and how far the finger drifted before it marks
 * AE and/or AF as locked and reports to the listener. The points, lock flags and mState are shared
 * between the touch methods and the handler.
 */
package com.lenovo.scg.camera.focus;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.ui.ZoomBarCanver;

import java.util.HashMap;

public class GestrueAssistantForAeAfLock {
    private static final String TAG = "GestrueAssistantForAeAfLock";
    public enum AESTATE {
        AE_LOCK , AE_NOLOCK
    }
    public enum AFSTATE {
        AF_LOCK, AF_NOLOCK
    }
    /**
     * Holds the first pointer's position and the AF point captured at pointer-down. A single
     * instance is reused as the message payload, so a later pointer-down overwrites the values of
     * a message that is still pending.
     */
    private class AeAfDifferLockPos {
        int x1;
        int y1;
        int x2;
        int y2;
    }
    /**
     * onActionDown moves the state to TOUCH_IN_AE or TOUCH_IN_AF; every other value reaches it
     * only through setState.
     */
    public enum AEAFLOCKSTATE {
        NO_LOCK,
        AEAF_LOCKED,
        AEAF_LEAVE,
        TOUCH_IN_AE,       //选择AE状态
        TOUCH_IN_AF,       //选择AF状态
        AEAF_DIFFER_LOCKED
    }

    private static final int MSG_IS_LONG_PRESS = 0;
    private static final int MSG_IS_POINTER_TAP = 1;
    private static final int MSG_LONG_PRESS_AE = 2;
    private static final int MSG_LONG_PRESS_AF = 3;
    /**
     * The checks use a strict greater-than, so a drift of 5 px still counts as a hold and a drift
     * of 6 px cancels it.
     */
    private static final int HAS_MOVE = 5;          ///点后手指抖动限制范围
    /**
     * Y band in which the zoom bar fades: at or above 1800 its alpha is 0, and at or below 1400
     * its alpha is 1.
     */
    private static final float MAX_CHANGE_ALPHA_Y = 1800f;
    private static final float MIN_CHANGE_ALPHA_Y = 1400f;
    private static GestrueAssistantForAeAfLock mAssistant =new
                                GestrueAssistantForAeAfLock();
    /**
     * System delays that gate the long-press messages and the two-finger tap message.
     */
    private int mLongPressTimeout = ViewConfiguration.getLongPressTimeout();
    private int mTapTimeout =  ViewConfiguration.getTapTimeout();

    AeAfDifferLockPos mAeAfDifferLockPos = new AeAfDifferLockPos();
    private ZoomBarCanver mZoomBarCanver = ZoomBarCanver.getInstance();
    /**
     * While this is null, every handler case logs or returns without changing any lock.
     */
    private AeAfLockListener mListener = null;

    /**
     * Hit-tests the AE and AF regions and receives lock, move and up callbacks; when
     * isDispatchEvent returns true, onActionDown ignores the touch.
     */
    interface AeAfLockListener {
        void onAeAfLock(int x, int y);
        boolean isTouchInAE(int x , int y);
        boolean isTouchInAF(int x , int y);
        void onAeAfLeaveAndLock(int x1, int y1, int x2, int y2, boolean aeIsLocked, boolean afIsLocked);
        void onActionMove(int x, int y);
        void onActionUp(int x , int y);
        void onActionDown(int x, int y);
        boolean isDispatchEvent();
    }
    /**
     * mPosX/mPosY hold the AE point and mPosX2/mPosY2 hold the AF point.
     */
    private int mPosX = 0;
    private int mPosY = 0;
    private int mPosX2 = 0;
    private int mPosY2 = 0;
    /**
     * Latest free finger position, used as the reference for the drift checks on a plain long
     * press and on a two-finger tap.
     */
    private int tempPosX = 0;
    private int tempPosY = 0;
    /**
     * Set by the per-region long-press messages and cleared by a two-finger tap; while a flag is
     * true, a new down in that region posts nothing.
     */
    private boolean isAeLocked = false;
    private boolean isAfLocked = false;
    /// whether AE/AF lock is usable in each mode
    public static HashMap<ModeFactory.MODE,Boolean> mMapMode2AeAfLockUsable = new HashMap<ModeFactory.MODE,Boolean>(){
        {
            // HashMap.get returns null for a mode missing from this map, so a missing entry is not
            // the same as false.
            put(ModeFactory.MODE.NORMAL, true);
            put(ModeFactory.MODE.PANORAMA, false);
            put(ModeFactory.MODE.NIGHT,true);
            put(ModeFactory.MODE.HDR, true);
            put(ModeFactory.MODE.SUPERNIGHT, false);
            put(ModeFactory.MODE.PANORAMA360, false);
            put(ModeFactory.MODE.SPECIAL_EFFECTS, false);
            put(ModeFactory.MODE.ART_HDR, false);
            put(ModeFactory.MODE.FRONTCAMERA, false);
            put(ModeFactory.MODE.FRONTBEAUTYCAMERA, false);
            put(ModeFactory.MODE.SMART, true);
            put(ModeFactory.MODE.PORTRAIT, true);
            put(ModeFactory.MODE.LANDSCAPE, true);
            put(ModeFactory.MODE.IMAGECAPTURE, false);
        }
    };
    /**
     * Created without a Looper, so it binds to the Looper of the thread that creates the
     * singleton. Each case re-validates, because the state or the finger may have changed during
     * the delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int x = 0;
            int y = 0;
            switch (msg.what) {
                // Fires for a down outside both regions. It is cancelled if a TOUCH_IN_* state is
                // pending, if the finger drifted more than HAS_MOVE, or if the function type is
                // anything but PFUNC.
                case MSG_IS_LONG_PRESS:
                    Log.d(TAG,"handleMessage(): MSG_IS_LONG_PRESS");
                    if (mListener != null ) {
                        if (mState == AEAFLOCKSTATE.TOUCH_IN_AE ||
                            mState == AEAFLOCKSTATE.TOUCH_IN_AF) {
                            Log.d(TAG,"handleMessage(): MSG_IS_LONG_PRESS : Touch in Ae || " +
                                    "touch in AF && return");
                            return;
                        }
                        x = msg.arg1;
                        y = msg.arg2;
                        Log.d(TAG,"handleMessage(): MSG_IS_LONG_PRESS: x = " + x);
                        Log.d(TAG,"handleMessage(): MSG_IS_LONG_PRESS: y = " + y);
                        // arg1/arg2 hold the down point and tempPos holds the last move. For
                        // example, a down at (500,800) and a last move at (507,800) differ by 7 >
                        // 5, so nothing is locked.
                        if (Math.abs(x - tempPosX) > HAS_MOVE
                                || Math.abs(y - tempPosY) > HAS_MOVE) {
                            Log.d(TAG, "handleMessage(): MSG_IS_LONG_PRESS: moved && return");
                            return;
                        }
                        //AE  + AF lock    /// 锁定AE  + AF
                        if (FunctionUIManager.getInstance().getCurFunctionType() !=
                                FunctionUIFactory.FUNC.PFUNC) {
                            Log.d(TAG, "handleMessage(): MSG_IS_LONG_PRESS: is not Pro && return");
                            return;
                        }
                        // Once mAEState is AE_LOCK, later downs in the AE region skip the AE
                        // branch of onActionDown.
                        setAFState(AFSTATE.AF_LOCK);
                        GestrueAssistantForAeAfLock.this.setAEState(AESTATE.AE_LOCK);
                        mListener.onAeAfLock(x, y);
                    } else {
                        Log.e(TAG,"handleMessage(): MSG_IS_LONG_PRESS : mListener is NULL");
                    }
                    break;
                case MSG_IS_POINTER_TAP:
                    Log.d(TAG, "handleMessage(): MSG_IS_POINT_TAP");
                    if(!(mListener != null ))
                    {
                        return;
                    }
                    // A two-finger tap is ignored while an AE/AF point is being selected or in
                    // AEAF_LEAVE.
                    if (mState == AEAFLOCKSTATE.AEAF_LEAVE ||
                            mState == AEAFLOCKSTATE.TOUCH_IN_AE ||
                            mState == AEAFLOCKSTATE.TOUCH_IN_AF) {
                        Log.d(TAG, "handleMessage(): MSG_IS_POINT_TAP: " +
                                "mState == AEAF_DIFFER_LOCKED" + " && return");
                        return;
                    }
                    // x1/y1 are compared with the latest move position. x2/y2 were copied from the
                    // AF point at pointer-down, so any change to mPosX2/mPosY2 since then cancels
                    // the tap.
                    AeAfDifferLockPos mPos = (AeAfDifferLockPos) msg.obj;
                    /// move slightly
                    if (Math.abs(mPos.x1 - tempPosX) > HAS_MOVE
                            || Math.abs(mPos.y1 - tempPosY) > HAS_MOVE
                            || Math.abs(mPos.x2 - mPosX2) > HAS_MOVE
                            || Math.abs(mPos.y2 - mPosY2) > HAS_MOVE) {
                        Log.d(TAG, "handleMessage(): MSG_IS_POINT_TAP: moved && return");
                        return;
                    }
                    mPosX = mPos.x1;
                    mPosX2 = mPos.x2;
                    mPosY = mPos.y1;
                    mPosY2 = mPos.y2;
                    isAeLocked = false;  ///Needn't to lock AE and AF
                    isAfLocked = false;
                    // Reports both points with isAeLocked and isAfLocked cleared; mAEState and
                    // mAFState are left unchanged.
                    mListener.onAeAfLeaveAndLock(mPosX, mPosY, mPosX2, mPosY2, isAeLocked, isAfLocked);
                    break;
                case MSG_LONG_PRESS_AE:
                    Log.d(TAG,"handleMessage: MSG_LONG_PRESS_AE");
                    if(mListener != null ) {
                        x = msg.arg1;
                        y = msg.arg2;
                        /// move slightly
                        if (Math.abs(x - mPosX) > HAS_MOVE || Math.abs(y - mPosY) > HAS_MOVE) {
                            Log.d(TAG, "handleMessage(): MSG_LONG_PRESS_AE: moved && return");
                            return;
                        }
                        GestrueAssistantForAeAfLock.this.setAEState(AESTATE.AE_LOCK);
                        isAeLocked = true;
                        /// lock AE
                        mListener.onAeAfLeaveAndLock(mPosX, mPosY, mPosX2, mPosY2, isAeLocked, isAfLocked);
                    }
                    break;
                case MSG_LONG_PRESS_AF:
                    Log.d(TAG,"handleMessage: MSG_LONG_PRESS_AF");
                    if(mListener != null ) {
                        x = msg.arg1;
                        y = msg.arg2;
                        /// move slightly
                        if (Math.abs(x - mPosX2) > HAS_MOVE || Math.abs(y - mPosY2) > HAS_MOVE) {
                            Log.d(TAG, "handleMessage(): MSG_LONG_PRESS_AF: moved && return");
                            return;
                        }
                        setAFState(AFSTATE.AF_LOCK);
                        isAfLocked = true;
                        /// lock AF
                        mListener.onAeAfLeaveAndLock(mPosX, mPosY, mPosX2, mPosY2, isAeLocked, isAfLocked);
                    }
                    break;
                default:
            }
        }
    };

    /**
     * Last Y of the AE and AF points; sayToZoomBar uses them to set the zoom bar alpha.
     */
    private int mAeTouchY4Zoom = 0;
    private int mAfTouchY4Zoom = 0;
    private int mOrientation = 0;
    private AESTATE mAEState = AESTATE.AE_NOLOCK;
    private AFSTATE mAFState = AFSTATE.AF_NOLOCK;
    private AEAFLOCKSTATE mState = AEAFLOCKSTATE.NO_LOCK;

    private GestrueAssistantForAeAfLock(){
    }
    public static GestrueAssistantForAeAfLock getInstance() {
        return mAssistant;
    }

    public void setAeAfLockListenter(AeAfLockListener listener) {
        mListener =  listener;
    }
    public AeAfLockListener getAeAfLockListenter() {
        return mListener;
    }
    public void onActionDown(MotionEvent m) {
        Log.d(TAG, "onActionDown()");
        if(mListener != null && mListener.isDispatchEvent()) {
            Log.d(TAG, "GestrueAssistantForAeAfLock :" + "onActionDown()" +
                    " mListener.isDispatchEvent()&& return");
            return;
        }
        // While AE and AF are locked together, a down starts no new gesture.
        if (mState == AEAFLOCKSTATE.AEAF_LOCKED) return;
        int x = (int) m.getX();
        int y = (int) m.getY();
        int ID2SendLongPressAction = MSG_IS_LONG_PRESS;
        // The AE branch requires mAEState to be AE_NOLOCK; otherwise a touch in the AE region
        // falls through to the AF test or to the plain long press.
        if (mListener != null && mListener.isTouchInAE(x, y)
                && mAEState == AESTATE.AE_NOLOCK) {
            Log.d(TAG, "onActionDow: in AE & send ae logck msg");
            mPosX = x;
            mPosY = y;
            ID2SendLongPressAction = MSG_LONG_PRESS_AE;
            // The point is stored before this return, so even when AE is locked, a down in the AE
            // region still moves the stored AE point.
            if(isAeLocked) {
                Log.d(TAG, "onActionDow: AE is Locked && return");
                return;
            }
            setState(AEAFLOCKSTATE.TOUCH_IN_AE);  //置标志位 为正在 选AE的状态

        } else if (mListener != null && mListener.isTouchInAF(x, y)) {
            Log.d(TAG, "onActionDow: in AF & send af lock msg");
            mPosX2 = x;
            mPosY2 = y;
            ID2SendLongPressAction = MSG_LONG_PRESS_AF;
            if(isAfLocked) {
                Log.d(TAG, "onActionDow: AF is Locked && return");
                return;
            }
            setState(AEAFLOCKSTATE.TOUCH_IN_AF);
        } else {
            // Outside both regions, the down point becomes the drift reference for the plain long
            // press.
            Log.d(TAG, "AEAFLOCKSTATE : mstate = " + getState());
            ID2SendLongPressAction = MSG_IS_LONG_PRESS;
            tempPosX = x;
            tempPosY = y;
        }
        Log.d(TAG, "onActionDow:not in AE & not in AF & send long press msg");
        Message msg = mHandler.obtainMessage(ID2SendLongPressAction);
        msg.arg1 = x;
        msg.arg2 = y;
        // Each down posts one message; onActionUp removes it if the finger lifts first.
        mHandler.sendMessageDelayed(msg, mLongPressTimeout);
    }
    /**
     * Does not remove a pending MSG_IS_POINTER_TAP; only onActionPointerUp does that.
     */
    public void onActionUp(MotionEvent m) {
        Log.d(TAG, "onActionUp()");
        mHandler.removeMessages(MSG_IS_LONG_PRESS);
        mHandler.removeMessages(MSG_LONG_PRESS_AE);
        mHandler.removeMessages(MSG_LONG_PRESS_AF);
        int x = (int)m.getX();
        int y = (int)m.getY();
        if (mListener != null)
            mListener.onActionUp(x,y);
    }
    /**
     * Returns true only while an AE or AF point is being dragged and a listener is set.
     */
    public boolean onActionMove(MotionEvent m) {
        Log.d(TAG, "onActionMove() : mState = " + mState);
        int x = (int) m.getX(); //当前坐标 ，亦即 手指移动的 终止坐标
        int y = (int) m.getY();  ///保存中间数据，便于设置于zoom
        // tempPos follows every move, whatever the state.
        tempPosY = y;
        tempPosX = x;
        if(mState == AEAFLOCKSTATE.TOUCH_IN_AE) {
            mPosX = x;
            mPosY = y;
        } else if (mState == AEAFLOCKSTATE.TOUCH_IN_AF){
            mPosX2 = x;
            mPosY2 = y;
        }
        Log.d(TAG, "onActionMove(): x = " + x);
        Log.d(TAG, "onActionMove(): y = " + y);
        boolean retVal = false;
        if((mState == AEAFLOCKSTATE.TOUCH_IN_AE ||
                mState == AEAFLOCKSTATE.TOUCH_IN_AF) && mListener != null) {
            retVal = true;
            Log.d(TAG, "onActionMove(): retVal = true if enter here ");
            sayToZoomBar(y);
            if (mState == AEAFLOCKSTATE.TOUCH_IN_AE) {
                mListener.onActionMove(mPosX,mPosY);
            } else {
                mListener.onActionMove(mPosX2,mPosY2);
            }
        }
        return retVal;
    }
    /**
     * Stores py as the AE Y in TOUCH_IN_AE and as the AF Y in any other state except AEAF_LEAVE;
     * AEAF_LEAVE reloads both values from the stored points.
     */
    public void sayToZoomBar(int py) {
        if(mState == AEAFLOCKSTATE.AEAF_LEAVE) {
            mAeTouchY4Zoom = mPosY;
            mAfTouchY4Zoom = mPosY2;
        } else if (mState == AEAFLOCKSTATE.TOUCH_IN_AE) {
            mAeTouchY4Zoom = py;
        } else {
            mAfTouchY4Zoom = py;
        }
        // The point with the larger Y decides the fade.
        float y = Math.max(mAeTouchY4Zoom,mAfTouchY4Zoom);

        float alpha;
        // For example, y = 1600 gives 1 - 200/400 = 0.5, and y = 1700 gives 0.25.
        if(y <= MIN_CHANGE_ALPHA_Y)
            alpha = 1;
        else if(y >= MAX_CHANGE_ALPHA_Y)
            alpha = 0;
        else
            alpha = 1 - (y - MIN_CHANGE_ALPHA_Y) / (MAX_CHANGE_ALPHA_Y - MIN_CHANGE_ALPHA_Y);
        Log.d(TAG,"sayToZoomBar() alpha = " + alpha);
        mZoomBarCanver.setAlpha(alpha);
    }
    public void setOrientation(int orientation){
        mOrientation = orientation;
    }
    private boolean isLand(){
        // True for 90 and 270, since 270 % 180 = 90.
        return mOrientation % 180 == 90;
    }
    /**
     * A second finger cancels only a pending plain long press; the AE and AF long presses stay
     * queued.
     */
    public void onActionPointerDown(MotionEvent m){
        Log.d(TAG, "onActionPointerDown()");
        mHandler.removeMessages(MSG_IS_LONG_PRESS);
        mAeAfDifferLockPos.x1 = (int) m.getX(0);
        mAeAfDifferLockPos.y1 = (int) m.getY(0);
        mAeAfDifferLockPos.x2 = mPosX2;
        mAeAfDifferLockPos.y2 = mPosY2;
        Message msg = mHandler.obtainMessage(MSG_IS_POINTER_TAP, mAeAfDifferLockPos);
        mHandler.sendMessageDelayed(msg, mTapTimeout);
    }
    public void onActionPointerUp(MotionEvent m){
        Log.d(TAG, "onActionPointerUp()");
        // The tap check therefore fires only if the second finger stays down for at least the tap
        // timeout.
        mHandler.removeMessages(MSG_IS_POINTER_TAP);
    }
    /**
     * These setters write the same fields that the drift checks and listener callbacks use.
     */
    public void setPoint2(int x, int y){
        this.mPosX2 = x;
        this.mPosY2 = y;
    }
    public void setPoint(int x, int y){
        this.mPosX = x;
        this.mPosY = y;
    }
    public boolean isAfLocked() {
        return isAfLocked;
    }
    public void setAfLocked(boolean afLocked) {
        isAfLocked = afLocked;
    }
    public void setAeLocked(boolean aeLocked) {
        isAeLocked = aeLocked;
    }
    public void setAEState(AESTATE aeState){
        mAEState = aeState;
    }
    public AESTATE getAEState(){
        return mAEState;
    }
    public void setAFState(AFSTATE af){
        mAFState=af;
    }
    public AFSTATE getAFState(){
        return mAFState;
    }
    public void setPosX2(int posX) {
        mPosX2 = posX;
    }
    public void setPosY2(int posY) {
        mPosY2 = posY;
    }
    public AEAFLOCKSTATE getState () {
        return mState;
    }
    /**
     * The handler reads mState when a message is delivered, so a change made after a down affects
     * messages that are still pending.
     */
    public void setState(AEAFLOCKSTATE state) {
        Log.d(TAG,"setState --- " + state);
        mState = state;
    }
}
