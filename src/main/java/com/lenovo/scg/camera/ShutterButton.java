package com.lenovo.scg.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.gallery3d.common.Utils;

/**
 * Has a listener to respond to clicks.
 */
public class ShutterButton extends RotateImageView implements View.OnLongClickListener {

    /**
     * When false, touches reach neither the base view nor the long-press and click handling below.
     */
    private boolean mTouchEnabled = true;

    /**
     * Set after an accepted long press. The next ACTION_UP clears it and fires a single click.
     */
    private boolean mLongPressedDown = false;
    /**
     * Interface for the class to callback user operation event.
     */
    public interface OnShutterButtonListener {
        /**
         * Call when the user click shutter button.
         * @param b The shutter button be clicked. 
         */
        void onShutterButtonClick(ShutterButton b);

        /**
         * Call when the user operate on shutter button.
         * @param pressed Whether the button be pressed.
         */
        void onShutterButtonFocus(boolean pressed);
        
        /**
         * Call when the user long clicks the shutter button.
         * @param pressed Whether the button be pressed.
         */
        boolean onShutterButtonLongPressed(boolean pressed);
    }

    private OnShutterButtonListener mListener;
    private boolean mOldPressed;
    
    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(this);
    }

    /**
     * Set the listener to watch the click.
     * @param listener The call back interface.
     */
    public void setOnShutterButtonListener(OnShutterButtonListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.v("ShutterButton", "dispatchTouchEvent MotionEvent = " + ev);
        boolean bResult = false;
        if (mTouchEnabled) {
            bResult = super.dispatchTouchEvent(ev);
        }
        // In video mode the main shutter drops its pressed state on every ACTION_UP, even while
        // touch is disabled.
        if (ModeManager.getInstance().isVideoMode()
                && R.id.shutter_button == getId() && MotionEvent.ACTION_UP == ev.getAction()) {
            setPressed(false);
        }
        return bResult;
    }
    
    @Override
    public void setPressed(boolean pressed)
    {
        Log.d("ShutterButton", "ShutterButton setPressed = " + pressed);
        super.setPressed(pressed);
    }

    /**
     * If the shutter button is touched and processed.
     * @param enable Set true if need the button process the touch.
     */
    public void enableTouch(boolean enable) {
        mTouchEnabled = enable;
    }

    @Override
    protected void drawableStateChanged() {
        if (isClickable()) {
            super.drawableStateChanged();
            final boolean pressed = isPressed();
            // Only real edges reach the listener, so repeated drawable-state refreshes do not call
            // back twice with the same value.
            if (pressed != mOldPressed) {
                if (!pressed) {
                    // When pressed changes to false, it's likely that actionUp
                    // will be called. We want to callback onShutterButtonFocus
                    // after actionUp, so we post this to the event queue.
                    post(new Runnable() {
                        public void run() {
                            callShutterButtonFocus(pressed);
                        }
                    });
                } else {
                    callShutterButtonFocus(pressed);
                }
                mOldPressed = pressed;
            }
        }
    }

    private void callShutterButtonFocus(boolean pressed) {
        if (mListener != null) {
            mListener.onShutterButtonFocus(pressed);
        }
    }

    @Override
    public boolean performClick() {
        // A button that is not clickable still reports the click as handled.
        boolean result = true;
        if (isClickable()) {
            result = super.performClick();
            Utils.TangjrLog("shutter button performClick mListener != null " + (mListener == null ? false : true));

            if (mListener != null && getVisibility() == View.VISIBLE) {
                   Log.d("ShutterButton", "handle performClick");
               // A click while the timer shutter holds the input lock releases it
               if (SCGInputFilter.isInputLocked()
                       && CaptureWayManager.getInstance().isTimerShutterOn()) {
                    SCGInputFilter.unlockInput();
                    mListener.onShutterButtonClick(this);
                } else {
                    // Allow extra lock time for timer and delayed captures
                	int nMaxLockTimeout = 60000;
                    // Lock timeout is 60000 ms, or 69000 ms with the timer shutter, or 63000 ms
                    // with the 3 s delay.
                    if (CaptureWayManager.getInstance().isTimerShutterOn()) {
                        SCGInputFilter.setMaxLockTimeOut(nMaxLockTimeout + 9000);
                    } else if (CaptureWayManager.getInstance().isCapture3sDelayOn()) {
                        SCGInputFilter.setMaxLockTimeOut(nMaxLockTimeout + 3000);
                    } else {
                        SCGInputFilter.setMaxLockTimeOut(nMaxLockTimeout);
                    }
                    // The listener runs only if the lock is taken, so a click while input is
                    // already locked is dropped.
                    if(SCGInputFilter.lockInput("shutterbutton onclick"))
                    {
                       mListener.onShutterButtonClick(this);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bRet = true;
        if (isClickable()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Utils.TangjrLog("onTouchEvent shutter button: ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_UP:
                    Utils.TangjrLog("onTouchEvent shutter button: ACTION_UP");
                    // A long press ends as one click on release. Returning early skips the base
                    // handler, which could otherwise report its own click for the same touch.
                    if (mLongPressedDown) {
                        mLongPressedDown = !mLongPressedDown;
                        if (mListener != null) {
                            setPressed(false);
                            // Release the pressed look and snap after a long press
                            performClick();
                            return bRet;
                        }
                    }
                    break;
            }
            bRet = super.onTouchEvent(event);
        }
        return bRet;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean bRet = true;
        if (mListener != null && v.getId() == R.id.shutter_button) {
            if(SCGInputFilter.lockInput("onShutterButtonLongPressed"))
            {
               if (!mListener.onShutterButtonLongPressed(true)) {
                   SCGInputFilter.unlockInput();
                   return !bRet;
               }
               mLongPressedDown = true;
               setPressed(true);
               SCGInputFilter.unlockInput();
            }
        }
        return !bRet;
    }
    
    /**
     * Clears both long-press and edge tracking so the next press starts from an unpressed baseline
     * and reports a fresh edge.
     */
    public void resetStatus() {
        mLongPressedDown = false;
        mOldPressed = false;
        setPressed(false);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }
    
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

}
