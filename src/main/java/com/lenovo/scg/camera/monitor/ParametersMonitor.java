package com.lenovo.scg.camera.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.loger.SCGAssert;

/**
 * Process-wide singleton. Until init() runs, mOpenMonitor stays false, so every record method
 * except resetRecord() does nothing and mHandler is never used.
 */
public class ParametersMonitor {
    private static final String TAG = "ParametersMonitor";
    private static final int MSG_ONPICTURETAKEN_TIMEOUT = 100;
    private MyHandler mHandler;
    private boolean mOpenMonitor = false;
    //record the count of setParameters() function.
    private int mSetParametersCount = 0;
    //record the start time of the current counting interval.
    private long mLastTime = 0;
    //if this count is reached within 1s, an error Toast is shown.
    private final int SET_PARAMETERS_FREQUENCY_THRESHOLD = 0x14;
    //true between takePicture() and onPictureTaken(); calling setParameters() then is an error.
    private boolean mWaitOnPictureTaken = false;
    private long mRecordTakePictureTime = 0;
    private static ParametersMonitor sInstance = null;
    private Context mContext;

    //Default true: setParameters() between takePicture() and onPictureTaken() is monitored.
    private boolean mEnablePictureTaken = true;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ParametersMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new ParametersMonitor();
        }
        return sInstance;
    }

    private ParametersMonitor() {
    }

    /**
     * The Handler binds to the calling thread's Looper, so the timeout assertion runs on that
     * thread. Monitoring stays off on USER builds.
     */
    public void init(Context context) {
        //Open Monitor Tools, only open when not USER Type;
        mContext = context;
        mOpenMonitor = !AndroidUtils.isUSERType();
        mHandler = new MyHandler();

    }

    public void setEnablePictureTaken(boolean bEnable) {
        mEnablePictureTaken = bEnable;
    }

    public void recordSetParameters(ParametersSync ps) {
        //Panorama mode on CPU type 3 is not monitored.
        if (mOpenMonitor && (ModeManager.getInstance().getCurrentMode() != ModeFactory.MODE.PANORAMA
                || AndroidCPUUtils.getCPUType() != AndroidCPUUtils.CPU_TYPE_QUALCOMM)) {
            // The waiting check runs before the frequency count for the same call.
            if (mEnablePictureTaken) {
                //Between takePicture and onPictureTaken calling setParameters is prohibited.
                monitorWaitOnPictureTaken();
            }
            //20 times/s setParameters frequency monitor
            monitorSetParametersFrequency();

        }
    }

    public void recordTakePicture() {
        //Start waiting for onPictureTaken, assert on a 10s timeout;
        if (mOpenMonitor){
            Log.i(TAG, "recordTakePicture");
            mRecordTakePictureTime = SystemClock.uptimeMillis();
            mWaitOnPictureTaken = true;
            // Removing before posting keeps only one pending timeout, so a second takePicture
            // restarts the 10 s window instead of adding a second timer.
            mHandler.removeMessages(MSG_ONPICTURETAKEN_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(MSG_ONPICTURETAKEN_TIMEOUT, 10000);
        }
    }

    /**
     * Can be called before init(); only the handler access is null-checked.
     */
    public void resetRecord() {
        mSetParametersCount = 0;
        mLastTime = 0;
        mWaitOnPictureTaken = false;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_ONPICTURETAKEN_TIMEOUT);
        }
    }

    public void recordOnPictureTaken() {
        if(mOpenMonitor){
            // If no takePicture was recorded, mRecordTakePictureTime is still 0 and this prints
            // the uptime instead.
            Log.i(TAG, "recordOnPictureTaken time = " + (SystemClock.uptimeMillis() - mRecordTakePictureTime));
            mWaitOnPictureTaken = false;
            mHandler.removeMessages(MSG_ONPICTURETAKEN_TIMEOUT);
        }
    }

    /**
     * Uses fixed windows, not a sliding one: the check runs only when a call arrives more than
     * 1000 ms after the window opened. Example: a window opens at 0 ms, 19 calls follow before
     * 1000 ms and one comes at 1001 ms; the count reaches 20 and the Toast shows. The call that
     * opens a window is not counted.
     */
    private void monitorSetParametersFrequency() {
        //20 times/s setParameters frequency monitor
        mSetParametersCount++;
        long currentTime = SystemClock.uptimeMillis();
        // mLastTime starts at 0, so the first call only opens a window. A burst is reported late,
        // by the first call that arrives after its window.
        if (currentTime - mLastTime > 1000) {
            if (mSetParametersCount >= SET_PARAMETERS_FREQUENCY_THRESHOLD) {
                //get an error Toast message.
                String strErrors = mContext.getResources().getString(R.string.camera_monitor_error_setParameters_frequency);
                Toast.makeText(mContext, strErrors, Toast.LENGTH_LONG).show();
            }
            mLastTime = currentTime;
            mSetParametersCount = 0;
        }
    }

    private void monitorWaitOnPictureTaken() {
        //If setParameters is called while waiting for onPictureTaken, show a Toast,
        //print the stack traces and assert.
        if (mWaitOnPictureTaken) {
            new Thread() {
                @Override
                public void run() {
                    // Toast needs a Looper on the posting thread. loop() blocks this thread until
                    // the Toast is hidden (its view leaves the window, or a text Toast drawn by the
                    // system reports it hidden), which quits its Looper.
                    Looper.prepare();
                    final Looper looper = Looper.myLooper();
                    Toast toast = Toast.makeText(mContext, "在takePicture执行之后，onPictureTaken回调到达之前，" +"执行了setParameters了，这是不允许滴", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    if (view != null) {
                        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {
                                looper.quit();
                            }
                        });
                    } else {
                        toast.addCallback(new Toast.Callback() {
                            @Override
                            public void onToastHidden() {
                                looper.quit();
                            }
                        });
                    }
                    toast.show();
                    Looper.loop();
                }
            }.start();

            // Blocks the thread that called recordSetParameters for 3 s before the stack dump and
            // the assertion run.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Utils.TangjrPrintStackTraces("setParameters not be allowed between takePicture and onPictureTaken-------------!!!!");
        }
        // Sits outside the if but is passed mWaitOnPictureTaken, so it only fires in the waiting
        // state.
        SCGAssert.ThrowExceptionIfTure(mWaitOnPictureTaken, "setParameters not be allowed between takePicture and onPictureTaken");
    }

    public boolean isWaitOnPictureTaken() {
        return mWaitOnPictureTaken;
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reached only if neither recordOnPictureTaken() nor resetRecord() ran within 10 s
                // of recordTakePicture().
                case MSG_ONPICTURETAKEN_TIMEOUT: {
                    Log.i(TAG, "get MSG_ONPICTURETAKEN_TIMEOUT");
                    SCGAssert.ThrowExceptionIfTure(true, "onPictureTaken time out.");
                    break;
                }
            }
        }
    }
}
