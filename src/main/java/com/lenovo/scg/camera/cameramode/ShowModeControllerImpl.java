/*
 * Forwards mode-window requests to a Le3dFrameManager supplied through setLe3dFrameManager, and
 * most calls do nothing while none is set. A Handler delays hiding the mode window:
 * delayHideShowModeWindow raises mIsDelayHide, which makes direct hide calls do nothing until the
 * posted message clears the flag and performs the hide. showFunctionDetailsWindow reads a
 * first-use preference to choose between opening the tutorial and changing function directly.
 */
package com.lenovo.scg.camera.cameramode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.common.le3d.Le3dFrameManager;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

public class ShowModeControllerImpl implements ShowModeController {
    private Le3dFrameManager mManager;
    /**
     * Preference key read in showFunctionDetailsWindow; when no value is stored it counts as true,
     * which leads to the tutorial branch.
     */
    public static String FIRST_CAMERA_FUNCTION_CHANGED = "FIRST_CAMERA_FUNCTION_CHANGED";
    private static final String WINDOW_MODE = "WINDOW_MODE";
    private static final int HIDE_WINDOW_MODE = 10001;
    /**
     * True from a delayHideShowModeWindow call until its message is handled; while it is set,
     * hideShowModeWindow does nothing.
     */
    private boolean mIsDelayHide = false;

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates this object.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_WINDOW_MODE:
                    int windowMode = msg.getData().getInt(WINDOW_MODE);
                    // The flag is cleared before the call, because hideShowModeWindow would
                    // otherwise ignore this hide as well.
                    mIsDelayHide = false;
                    hideShowModeWindow(windowMode);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void hideShowModeWindow(int windowMode) {
        if (!mIsDelayHide && mManager != null) {
            //Destroy frame
            mManager.hideCameraModeWindow(windowMode);
            mManager.destroyWindow();
            mManager.hideLe3dFrame();
        }
    }

    @Override
    public void showSwitchModeWindow(int windowMode) {
        if (mManager != null) {
            mManager.showSwitchModeWindow(windowMode);
        }
    }

    @Override
    public void enterMode(CameraMode cameraMode) {
        // Needs setLe3dFrameManager to have been called, since this method uses mManager without a
        // null check.
        if (cameraMode != null) {
            ModeFactory.MODE mode = cameraMode.getMode();
            if (mode != null) {
                mManager.enterMode(mode);
            }
        }
    }

    public void setLe3dFrameManager(Le3dFrameManager le3dFrameManager) {
        this.mManager = le3dFrameManager;
    }

    @Override
    public void setBackground(int color) {
        if (mManager != null) {
            mManager.setBackgroundColor(color);
        }
    }

    @Override
    public void restoreBackground() {
        if (mManager != null) {
            mManager.restoreBackground();
        }
    }

    @Override
    public void showCameraViews() {
        if (mManager != null) {
            mManager.showCameraViews();
        }
    }

    @Override
    public void showFunctionDetailsWindow(int windowMode) {
        if (mManager != null) {
            Context context = mManager.getContext();
            if (context == null) {
                return;
            }

            SharedPreferences prefs = SharedPreferenceUtils.getSCGPreferences();
            if (prefs == null) {
                return;
            }
            boolean firstChangeFunction = prefs.getBoolean(FIRST_CAMERA_FUNCTION_CHANGED, true);
            // When isROW is true the tutorial branch is skipped, whatever the preference says.
            if (CameraConfig.getInstance(context).isROW()) {
                firstChangeFunction = false;
            }
            // On first use it ends the blur scene, closes the window and frame, then opens the
            // tutorial; otherwise it closes them and changes function directly.
            if (firstChangeFunction) {
                if (mManager != null) {
                    mManager.finishGaussExt();
                    mManager.destroyWindow(windowMode);
                    mManager.hideLe3dFrame();
                    mManager.showTutorialWindow();
                }
            } else {
                mManager.destroyWindow(windowMode);
                mManager.hideLe3dFrame();
                mManager.changeFunction();
            }
        }
    }

    @Override
    public void finishGaussExt() {
        if (mManager != null) {
            mManager.finishGaussExt();
        }
    }

    @Override
    public void delayHideShowModeWindow(int windowMode, CameraMode cameraMode) {
        mIsDelayHide = true;
        // Pending hide messages are removed first, so repeated calls restart the delay and only
        // the last requested window mode is hidden.
        mHandler.removeMessages(HIDE_WINDOW_MODE);
        Bundle data = new Bundle();
        data.putInt(WINDOW_MODE, windowMode);
        Message msg = Message.obtain();
        msg.setData(data);
        msg.what = HIDE_WINDOW_MODE;
        // QRCODE waits 500 ms before hiding, while any other mode or a null cameraMode waits 50
        // ms; for example, switching into QRCODE hides the window half a second later.
        if (cameraMode != null && cameraMode.getMode() == ModeFactory.MODE.QRCODE) {
            mHandler.sendMessageDelayed(msg, 500);
        } else {
            mHandler.sendMessageDelayed(msg, 50);
        }
    }

    @Override
    public void displayCurrentModeViews() {
        if (mManager != null) {
            mManager.displayCurrentModeViews();
        }
    }

    @Override
    public void hideGaussBlur2DBitmap() {
        if (null != mManager) {
            mManager.hideGaussBlur2DBitmap();
        }
    }

    @Override
    public void onModeFrameBackPressed() {
        if (mManager != null) {
            mManager.onModeFrameBackPressed();
        }
    }
}
