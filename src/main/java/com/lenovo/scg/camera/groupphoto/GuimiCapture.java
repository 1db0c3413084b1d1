/*
 * Counts down a self-timer one second at a time on a Handler, then asks a CaptureListener to take
 * the picture. clickTimerShutter is both the entry point and each tick: while seconds remain it
 * shows the count through TimerUI and posts itself again, and at zero, or with no timer set, it
 * calls capture. setGuimiShutterTimer and setCaptureParams supply the count and the callback, and
 * close cancels a running countdown. The static isOnCapture is only ever set to false here, on
 * paths that end a countdown without capturing.
 */
package com.lenovo.scg.camera.groupphoto;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.scg.camera.mode.CaptureListener;
import com.lenovo.scg.camera.way.TimerUI;

public class GuimiCapture {

    private final String TAG = "GuimiCapture";

    private static final int MSG_GUIMI_UPDATE_TIMER = 1;
    private static final int TIME_1S = 1000;
    /**
     * Both count in seconds, since each tick is posted TIME_1S apart; mCurrentTimer runs down from
     * mShutterTimer.
     */
    private int mShutterTimer = 0;
    private int mCurrentTimer = 0;

    private CaptureListener mCaptureListener;
    private Context mContext;

    public static boolean isOnCapture = false;

    public void setGuimiShutterTimer(int time) {
        this.mShutterTimer = time;
        mCurrentTimer = mShutterTimer;
    }

    public void setCaptureParams(CaptureListener captureListener, Context context) {
        this.mCaptureListener = captureListener;
        this.mContext = context;
    }

    public GuimiCapture() {
    }

    public void open() {
    }

    /**
     * Cancels a pending tick and reloads mCurrentTimer.
     */
    public void close() {
        // isOnCapture is cleared only when a tick was still queued, which means a countdown was in
        // progress.
        if (mHandler.hasMessages(MSG_GUIMI_UPDATE_TIMER)) {
            isOnCapture = false;
        }
        mHandler.removeMessages(MSG_GUIMI_UPDATE_TIMER);
        mCurrentTimer = mShutterTimer;
    }

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * GuimiCapture.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GUIMI_UPDATE_TIMER:
                    clickTimerShutter();
                    break;
            }
        }
    };

    /**
     * With a timer of 3, calls a second apart show 3, 2 and 1. The fourth call finds 0, reloads 3
     * for the next run and falls through to capture. A timer of 0 captures at once.
     */
    public void clickTimerShutter() {
        Log.d(TAG, "clickTimerShutter.");
        if (mShutterTimer != 0) {
            if (mCurrentTimer > 0) {
                // Needn't to show reminder when timerUI is destroy.
                if (TimerUI.getInstance().isDestroyed()) {
                    mHandler.removeMessages(MSG_GUIMI_UPDATE_TIMER);
                    mCurrentTimer = mShutterTimer;
                    isOnCapture = false;
                } else {
                    // The count is shown before it is decremented, so the display reads 3, 2, 1
                    // rather than 2, 1, 0.
                    showTimerReminder(mCurrentTimer);
                    mCurrentTimer--;
                    mHandler.sendEmptyMessageDelayed(MSG_GUIMI_UPDATE_TIMER, TIME_1S);
                }
                return;
            } else {
                mCurrentTimer = mShutterTimer;
            }
        }

        if (mCaptureListener != null && mContext != null) {
            Log.d(TAG, "clickTimerShutter: GuimiCapture is 'CaptureWay'.");
            mCaptureListener.capture("CaptureWay");
        } else {
            Log.d(TAG, "clickTimerShutter: CaptureParams is null.");
            isOnCapture = false;
        }
    }

    private void showTimerReminder(int currentTimer) {

        // Without a listener and context nothing is shown, but the caller still decrements and
        // reposts, so the countdown keeps running.
        if (mCaptureListener != null && mContext != null) {

            // Needn't to show remind when timerUI is destroy.
            if (TimerUI.getInstance().isDestroyed()) {
                mCurrentTimer = mShutterTimer;
                mHandler.removeMessages(MSG_GUIMI_UPDATE_TIMER);
                return;
            } else {
                TimerUI.getInstance().showTimerRemind(mContext, currentTimer);
            }

        } else {
            Log.d(TAG, "showTimerReminder: CaptureParams is null.");
            return;
        }
    }

}
