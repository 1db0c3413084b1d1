package com.lenovo.scg.common.le3d;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Hands the calls that a GL window makes on its render thread over to the controller on the main
 * thread: a subclass turns each call into a message on mHandler and applies it to mController in
 * onHandleMessage, or names the controller's method (without arguments) in sendFunction.
 */
public abstract class Le3dControllerProxy {
    private static final String TAG = "Le3dControllerProxy";
    private static final int MSG_FUNCTION = -1;

    protected Le3dController mController;
    protected Handler mHandler;

    public Le3dControllerProxy(Le3dController controller) {
        mController = controller;
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FUNCTION) {
                    invoke((String) msg.obj);
                } else {
                    onHandleMessage(msg);
                }
            }
        };
    }

    protected abstract void onHandleMessage(Message msg);

    /** Calls the controller's method of this name, without arguments, on the main thread. */
    protected void sendFunction(String name) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_FUNCTION, name));
    }

    private void invoke(String name) {
        if (mController == null) {
            return;
        }
        try {
            Method method = mController.getClass().getMethod(name);
            method.invoke(mController);
        } catch (Exception e) {
            Log.e(TAG, "can't call " + name, e);
        }
    }
}
