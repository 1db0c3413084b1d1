/*
 * Serializes user input across the process with one static lock flag. lockInput claims the flag,
 * unlockInput releases it after a delay, and a timeout releases it if unlock never comes. The
 * private constructor starts a thread with its own Looper and handler and waits on a latch until
 * the handler exists, so static calls can post messages right after getInstance. The flag is
 * guarded by the class monitor and is cleared on the looper thread by handler messages. Wrapped
 * click listeners run a click only when the lock can be taken. When AndroidUtils.isUSERType()
 * returns false, toasts show busy and timeout hints.
 */
package com.lenovo.scg.gallery3d.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.concurrent.CountDownLatch;

import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.loger.SCGAssert;

/**
 * 过滤器
 * 封装输入检测，输入锁定功能
 */

public class SCGInputFilter {

    private static final int MSG_QUIT = 0;
    private static final int MSG_UNLOCK = 1;
    private static final int MSG_UNLOCK_TIMEOUT = 2;
    private static final int MSG_SHOW_HINT = 3;
    /**
     * Milliseconds; LOCK_TIME_OUT is restored to this each time a timeout fires.
     */
    private static final int LOCK_TIME_OUT_DEFAULT = 5000;
    private static SCGInputFilter mInstance = null;
    /**
     * Zero-length array used only as the monitor for creating the singleton.
     */
    private static byte[] mLock = new byte[0];
    private static boolean mInputLocked = false;
    private static String mInfo = "";
    /**
     * Lock time from the latest successful lockInput; reused as the unlock delay and in the
     * timeout calculation.
     */
    private static int MAX_DELAY_TIME = 0;
    /**
     * Changed through setMaxLockTimeOut and kept until the next timeout fires, which resets it to
     * the default.
     */
    private static int LOCK_TIME_OUT = LOCK_TIME_OUT_DEFAULT;
    /**
     * Default lock time for lockInput(String) and the two-argument setOnClickListener, and also
     * the margin added to long timeouts.
     */
    private static int COMMON_DELAY_TIME = 100;
    private static Handler mCountHandler = null;
    private static Context mContext = null;
    private static long mTimeStartLock = 0;
    private ModeBaseController.WindowStatus mWndStatus = ModeBaseController.WindowStatus.STATUS_NORMAL;
    private final CountDownLatch mHandlerReady = new CountDownLatch(1);
    private Runnable mRunnableCount = new Runnable() {
        public void run() {
            // Must come before the handler is built so that the handler binds to this thread's
            // looper.
            Looper.prepare();
            mCountHandler = new Handler() {

                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_QUIT:
                            // Quitting makes loop() return, which then runs the flag reset below.
                            getLooper().quit();
                            hideHint();
                            return;

                        case MSG_SHOW_HINT:
                            showHint();
                            return;

                        // Normal release posted by delayUnlock; it clears the owner text so the
                        // next lock starts fresh.
                        case MSG_UNLOCK:
                            synchronized (SCGInputFilter.class) {
                                mInputLocked = false;
                            }
                            Utils
                                    .TangjrLogEx("%s unlock input,time=%d", mInfo,
                                            MAX_DELAY_TIME);
                            mInfo = "";
                            hideHint();
                            return;

                        // Reached only when no unlock arrived in time; it releases the input and
                        // restores the default timeout.
                        case MSG_UNLOCK_TIMEOUT:
                            synchronized (SCGInputFilter.class) {
                                mInputLocked = false;
                            }
                            Utils.TangjrLogEx("%s input locke timeout !!!", mInfo);
                            mInfo = "";
                            hideHint();
                            LOCK_TIME_OUT = LOCK_TIME_OUT_DEFAULT;

                            if (!AndroidUtils.isUSERType()) {
                                Toast.makeText(mContext,
                                        "输入保护超时，允许新的输入", Toast.LENGTH_LONG).show();
                            }
                            return;
                    }

                }
            };
            // Signalled only after mCountHandler is assigned, so the constructor never returns
            // while the handler is still null.
            mHandlerReady.countDown();
            Looper.loop();
            // Ensures input is not left locked once the looper thread ends.
            synchronized (SCGInputFilter.class) {
                mInputLocked = false;
            }
            Utils.TangjrLog("run end: set mInputLocked = false");
        }

    };

    private SCGInputFilter() {
        try {
            Thread td = new Thread(mRunnableCount);
            td.start();
            // Blocks the caller until the handler thread is ready; an exception here leaves the
            // flag cleared.
            mHandlerReady.await();
        } catch (Exception e) {
            mInputLocked = false;
        }
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Fast path skips locking once created; the second check inside the monitor stops two threads
     * from each starting a handler thread.
     */
    public static SCGInputFilter getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (mLock) {
            if (mInstance != null) {
                return mInstance;
            }
            mInstance = new SCGInputFilter();
        }

        return mInstance;
    }

    public static void releaseInstance() {
        // Stops the current looper thread; the next getInstance creates a new instance and a new
        // thread.
        mCountHandler.sendEmptyMessage(MSG_QUIT);
        mInstance = null;
    }

    public void setWindowStatus(ModeBaseController.WindowStatus status) {
        mWndStatus = status;
    }

    public ModeBaseController.WindowStatus getWindowStatus() {
        return mWndStatus;
    }

    /**
     * Fails fast if already locked and posts a hint. For example, lockInput("a", 300) with the
     * default timeout locks the input, schedules a timeout at 5000 ms and returns true, and a
     * later unlockInput releases the lock 300 ms after that call.
     */
    public static synchronized boolean lockInput(String sInfo, int nLockTime) {
        if (mInputLocked) {
            mCountHandler.sendEmptyMessage(SCGInputFilter.MSG_SHOW_HINT);
            if (!TextUtils.isEmpty(mInfo))
                Utils.TangjrLogEx(
                        "%s lockInput failed,input has been locked by %s", sInfo, mInfo);
            return false;
        }
        if (nLockTime < 0) {
            SCGAssert.ThrowExceptionIfTure(true,
                    "the time value is out of range");
        }
        mInputLocked = true;
        MAX_DELAY_TIME = nLockTime;
        // An empty sInfo keeps the previous owner text.
        if (!TextUtils.isEmpty(sInfo)) mInfo = sInfo;
        // getInstance also guarantees mCountHandler exists before messages are posted.
        getInstance().startTimeOutDetect();
        Utils.TangjrLogEx("%s lockInput is ok, time=%d", sInfo, MAX_DELAY_TIME);
        mTimeStartLock = System.currentTimeMillis();
        return true;
    }

    public static synchronized  boolean lockInput(String sInfo) {
        return lockInput(sInfo, COMMON_DELAY_TIME);
    }

    public static synchronized  void unlockInput() {
        getInstance().delayUnlock();
    }

    public static synchronized boolean isInputLocked() {
        return mInputLocked;
    }

    public static void showTips() {
        getInstance().showBusyHint();
    }

    public static void setMaxLockTimeOut(int lMaxTime) {
        getInstance().setTimeOut(lMaxTime);
    }

    public static String getInfo() {
        return mInfo;
    }

    private void setTimeOut(int lTimeOut) {
        LOCK_TIME_OUT = lTimeOut;
    }

    /**
     * Cancels the pending timeout and any earlier unlock, so the input stays locked for
     * MAX_DELAY_TIME after the most recent unlockInput.
     */
    private void delayUnlock() {
        mCountHandler.removeMessages(MSG_UNLOCK_TIMEOUT);
        mCountHandler.removeMessages(MSG_UNLOCK);
        mCountHandler.sendEmptyMessageDelayed(MSG_UNLOCK, MAX_DELAY_TIME);
    }

    /**
     * The timeout always exceeds the lock time; with LOCK_TIME_OUT 5000 and MAX_DELAY_TIME 8000 it
     * becomes 8100, and with MAX_DELAY_TIME 300 it stays 5000.
     */
    private void startTimeOutDetect() {
        mCountHandler.removeMessages(MSG_UNLOCK_TIMEOUT);

        long lTimeOut = LOCK_TIME_OUT;
        if (MAX_DELAY_TIME > lTimeOut) {
            lTimeOut = MAX_DELAY_TIME + COMMON_DELAY_TIME;
        }
        mCountHandler.sendEmptyMessageDelayed(MSG_UNLOCK_TIMEOUT, lTimeOut);
    }

    private Toast mToast = null;
    private Toast mHintToast = null;

    /**
     * Reuses the same toast while one exists, so repeated refused locks do not stack new toasts.
     */
    private synchronized void showHint() {
        if (!AndroidUtils.isUSERType() && mContext != null) {
            if (mToast != null) {
                mToast.show();
            } else {
                mToast = Toast.makeText(mContext, "正努力处理中，请稍候...", Toast.LENGTH_SHORT);
                mToast.show();
            }
        }
    }

    //开始生成图片时调用
    private synchronized void showBusyHint() {
        if (!AndroidUtils.isUSERType() && mContext != null) {
            if (mHintToast == null) {
                mHintToast = Toast.makeText(mContext, "照片生成中，请稍候，超过５秒仍不返回麻烦您找开发反馈。。。", Toast.LENGTH_SHORT);
            }
            mHintToast.show();
        }
    }

    /**
     * Called on unlock, timeout, quit and onPause; dropping the references makes the next hint
     * build a fresh toast.
     */
    private synchronized void hideHint() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        if (mHintToast != null) {
            mHintToast.cancel();
            mHintToast = null;
        }
    }

    public static void onPause() {
        getInstance().hideHint();
    }

    /**
     * Runs the wrapped listener only when the lock is free, then releases the lock after its own
     * delay, so further clicks within that delay are refused.
     */
    private class ScgOnClickListener implements View.OnClickListener {
        private View mView = null;
        private View.OnClickListener mListener = null;
        private int mDelayTime = 0;

        public ScgOnClickListener(int nDelayTime) {
            mDelayTime = nDelayTime;
        }

        @Override
        public void onClick(View v) {
            //检测锁定
            if (lockInput("ScgOnClickListener", mDelayTime)) {
                try {
                    mListener.onClick(mView);
                } catch (Exception e) {
                    Utils.TangjrLogEx("ScgOnClickListener error : %s", e.getLocalizedMessage());
                    e.printStackTrace();
                }
                unlockInput();
            }
        }

        public void setOnClickListener(View view, View.OnClickListener listener) {
            mView = view;
            mListener = listener;
            // Registers this wrapper on the view in place of any listener set earlier.
            view.setOnClickListener(this);
        }
    }

    public static void setOnClickListener(View v,
                                          View.OnClickListener listener) {
        // Reads mInstance directly, so getInstance must already have been called.
        ScgOnClickListener l = mInstance.createListener(COMMON_DELAY_TIME);
        l.setOnClickListener(v, listener);
    }

    public static void setOnClickListener(View v,
                                          View.OnClickListener listener, int nDelayTime) {
        ScgOnClickListener l = mInstance.createListener(nDelayTime);
        l.setOnClickListener(v, listener);
    }


    private ScgOnClickListener createListener(int nDelayTime) {
        return new ScgOnClickListener(nDelayTime);
    }
}
