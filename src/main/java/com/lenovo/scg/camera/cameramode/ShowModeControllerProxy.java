/*
 * Marshals show-mode UI requests onto the inherited mHandler and replays them on a
 * ShowModeController. Each public sender first removes any pending message with its own code,
 * packs its arguments into a Bundle under fixed keys, and sends a fresh Message. onHandleMessage
 * switches on msg.what, reads the same keys back, casts mController to ShowModeController and
 * calls the matching method. Because of the removal step, several calls made before the handler
 * runs collapse into the latest one. The controller given to the constructor must implement
 * ShowModeController, or the casts in onHandleMessage fail.
 */
package com.lenovo.scg.camera.cameramode;

import android.os.Bundle;
import android.os.Message;

import com.lenovo.scg.common.le3d.Le3dController;
import com.lenovo.scg.common.le3d.Le3dControllerProxy;

/**
 * Controller Proxy for ShowMode
 *
 */
public class ShowModeControllerProxy extends Le3dControllerProxy {
    /**
     * Message codes run from 1000 to 1009; SwitchModeControllerProxy uses 1100 and up, so the two
     * proxies' codes do not overlap.
     */
    public static final int SHOW_MODE_WINDOW_BACK_PRESSED = 1000;
    public static final int SHOW_SWITCH_MODE_WINDOW = 1001;
    public static final int ENTER_MODE = 1002;
    public static final int UPDATE_BACKGROUND = 1003;
    public static final int RESTORE_BACKGROUND = 1004;
    public static final int SHOW_CAMERA_VIEWS = 1005;
    public static final int FINISH_GAUSS_EXT= 1006;
    public static final int DISPLAY_CURRENT_MODE_VIEWS= 1007;
    public static final int HIDE_GAUSS_BLUR_BITMAP =1008;
    public static final int ON_MODE_FRAME_BACK_PRESSED =1009;
    
    /**
     * Bundle keys shared by the senders and onHandleMessage; a sender and its handler case must
     * use the same key, or getInt yields 0 and getSerializable yields null.
     */
    private static final String CAMERA_MODE = "CAMERA_MODE";
    private static final String WINDOW_MODE = "WINDOW_MODE";
    private static final String BACKGROUNDCOLOR = "BACKGROUNDCOLOR";

    public ShowModeControllerProxy(Le3dController controller) {
        super(controller);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // With no controller the message is dropped, which also skips every cast below.
        if (mController == null) {
            return;
        }

        switch (msg.what) {
        case UPDATE_BACKGROUND: {
            Bundle data = msg.getData();
            // Bundle.getInt returns 0 when the key is absent, so a message without a colour would
            // set colour 0.
            int color = data.getInt(BACKGROUNDCOLOR);
            ((ShowModeController) mController).setBackground(color);
            break;
        }
        case RESTORE_BACKGROUND: {
            ((ShowModeController) mController).restoreBackground();
            break;
        }
        case SHOW_SWITCH_MODE_WINDOW: {
            Bundle data = msg.getData();
            int windowMode = data.getInt(WINDOW_MODE);
            ((ShowModeController) mController).showFunctionDetailsWindow(windowMode);
            break;
        }
        case ENTER_MODE: {
            Bundle data = msg.getData();
            // windowMode and cameraMode are read once and passed to both calls;
            // delayHideShowModeWindow runs before enterMode within the same message.
            int windowMode = data.getInt(WINDOW_MODE);
            // The CameraMode travels through the Bundle as a Serializable and is cast back here;
            // it is null if the sender passed null.
            CameraMode cameraMode = (CameraMode) data.getSerializable(CAMERA_MODE);
            ((ShowModeController) mController).delayHideShowModeWindow(windowMode, cameraMode);
            ((ShowModeController) mController).enterMode(cameraMode);
            break;
        }
        // This back-press code is posted by the public hideShowModeWindow below and served by the
        // controller's hideShowModeWindow.
        case SHOW_MODE_WINDOW_BACK_PRESSED: {
            Bundle data = msg.getData();
            int windowMode = data.getInt(WINDOW_MODE);
            ((ShowModeController) mController).hideShowModeWindow(windowMode);
            break;
        }
        case SHOW_CAMERA_VIEWS: {
            ((ShowModeController)mController).showCameraViews();
            break;           
        }
        case FINISH_GAUSS_EXT: {
            ((ShowModeController)mController).finishGaussExt();
            break;
        }
        case DISPLAY_CURRENT_MODE_VIEWS: {
            ((ShowModeController)mController).displayCurrentModeViews();
            break;           
        }
        case HIDE_GAUSS_BLUR_BITMAP: {
            ((ShowModeController)mController).hideGaussBlur2DBitmap();
            break;           
        }
        case ON_MODE_FRAME_BACK_PRESSED: {
            ((ShowModeController)mController).onModeFrameBackPressed();
            break;           
        }
        default:
            break;
        }
    }

    /**
     * show switch mode window UI
     * 
     * @param windowMode the mode of new window
     */
    public void showSwitchModeWindow(int windowMode) {
        // Removing pending messages first means that two quick calls with modes 1 and then 2 leave
        // only the message for 2 queued, provided the first had not yet been handled.
        mHandler.removeMessages(SHOW_SWITCH_MODE_WINDOW);
        Bundle data = new Bundle();
        data.putInt(WINDOW_MODE, windowMode);
        Message msg = Message.obtain();
        msg.setData(data);
        msg.what = SHOW_SWITCH_MODE_WINDOW;
        mHandler.sendMessage(msg);

    }

    /**
     * enter a camera mode
     * 
     * @param cameraMode camera mode;
     * @param windowMode current window mode
     */
    public void enterMode(CameraMode cameraMode, int windowMode) {
        mHandler.removeMessages(ENTER_MODE);
        Bundle cameraModeData = new Bundle();
        cameraModeData.putSerializable(CAMERA_MODE, cameraMode);
        cameraModeData.putInt(WINDOW_MODE, windowMode);
        Message cameraModeMsg = Message.obtain();
        cameraModeMsg.setData(cameraModeData);
        cameraModeMsg.what = ENTER_MODE;
        mHandler.sendMessage(cameraModeMsg);

    }

    /**
     * hide mode window UI
     * 
     * @param windowMode the mode of current window
     */
    public void hideShowModeWindow(int windowMode) {
        mHandler.removeMessages(SHOW_MODE_WINDOW_BACK_PRESSED);
        Bundle data = new Bundle();
        data.putInt(WINDOW_MODE, windowMode);
        Message msg = Message.obtain();
        msg.setData(data);
        msg.what = SHOW_MODE_WINDOW_BACK_PRESSED;
        mHandler.sendMessage(msg);
    }

    /**
     * Same coalescing as the other senders: only the latest colour still queued gets applied.
     */
    public void setBackgroundColor(int backgroundColor){
        mHandler.removeMessages(UPDATE_BACKGROUND);
        Bundle backgroundData = new Bundle();
        backgroundData.putInt(BACKGROUNDCOLOR, backgroundColor);
        Message message = Message.obtain();
        message.setData(backgroundData);
        message.what = UPDATE_BACKGROUND;
        mHandler.sendMessage(message);
    }
    
    /**
     * Empty messages carry no Bundle, which suits the cases that read no data; the what code alone
     * selects the handler branch.
     */
    public void restoreBackgroundColor(){
        mHandler.removeMessages(RESTORE_BACKGROUND);
        mHandler.sendEmptyMessage(RESTORE_BACKGROUND);
    }
    
    public void showCameraViews(){
        mHandler.removeMessages(SHOW_CAMERA_VIEWS);
        mHandler.sendEmptyMessage(SHOW_CAMERA_VIEWS);
    }
    public void finishGaussExt(){
        mHandler.removeMessages(FINISH_GAUSS_EXT);
        mHandler.sendEmptyMessage(FINISH_GAUSS_EXT);
    }
    
    public void displayCurrentModeViews(){
        mHandler.removeMessages(DISPLAY_CURRENT_MODE_VIEWS);
        mHandler.sendEmptyMessage(DISPLAY_CURRENT_MODE_VIEWS);
    }
    
    public void hideGaussBlur2DBitmap(){
        mHandler.removeMessages(HIDE_GAUSS_BLUR_BITMAP);
        mHandler.sendEmptyMessage(HIDE_GAUSS_BLUR_BITMAP);
    }
    
    /**
     * Posts ON_MODE_FRAME_BACK_PRESSED, which onHandleMessage routes to onModeFrameBackPressed on
     * the controller.
     */
    public void onModeFrameBackpressed(){
        mHandler.removeMessages(ON_MODE_FRAME_BACK_PRESSED);
        mHandler.sendEmptyMessage(ON_MODE_FRAME_BACK_PRESSED);
    }

}
