/*
 * Queues window-switch requests on the inherited mHandler and replays them on a
 * SwitchModeController. showShowModeWindow and changeWindowMode pack the window mode into a Bundle
 * under WINDOW_MODE, and onHandleMessage reads it back and calls the controller method of the same
 * name. Unlike ShowModeControllerProxy, pending messages are not removed before sending, so every
 * call is delivered in order.
 */
package com.lenovo.scg.camera.cameramode;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.lenovo.scg.common.le3d.Le3dController;
import com.lenovo.scg.common.le3d.Le3dControllerProxy;

public class SwitchModeControllerProxy extends Le3dControllerProxy {

    private static final int SHOW_SHOW_MODE_WINDOW = 1100;
    private static final int CHANGE_CAMERA_MODE = 1101;
    private static final String WINDOW_MODE = "WINDOW_MODE";

    public SwitchModeControllerProxy(Le3dController controller) {
        super(controller);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // When the controller is a SwitchModeControllerImpl, CHANGE_CAMERA_MODE ends in
        // destroyWindow, hideLe3dFrame and changeFunction, in that order.
        switch (msg.what) {
        case SHOW_SHOW_MODE_WINDOW: {
            Bundle data = msg.getData();
            int windowMode = data.getInt(WINDOW_MODE);
            ((SwitchModeController) mController).showShowModeWindow(windowMode);
            break;
        }
        case CHANGE_CAMERA_MODE: {
            Bundle data = msg.getData();
            int windowMode = data.getInt(WINDOW_MODE);
            ((SwitchModeController) mController).changeWindowMode(windowMode);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Show camera mode UI.
     * 
     * @param windowMode the mode of current window UI
     */
    public void showShowModeWindow(int windowMode) {
        Bundle data = new Bundle();
        data.putInt(WINDOW_MODE, windowMode);
        Message msg = Message.obtain();
        msg.setData(data);
        msg.what = SHOW_SHOW_MODE_WINDOW;
        mHandler.sendMessage(msg);
    }

    /**
     * Change camera mode.
     * 
     * @param windowMode the mode of current window
     */
    public void changeWindowMode(int windowMode) {
        // Logs the requested window mode at info level before posting.
        Log.i("jsmith","===============changeWindowMode---windowMode:" + windowMode);
        Bundle data = new Bundle();
        data.putInt(WINDOW_MODE, windowMode);
        Message msg = Message.obtain();
        msg.setData(data);
        msg.what = CHANGE_CAMERA_MODE;
        mHandler.sendMessage(msg);
    }
}
