/*
 * Connects the camera UI (PhotoUI and CameraModeController) to a single Le3dFrame. The frame is
 * created lazily from PhotoUI's activity and its 3D frame root. The show, hide and destroy methods
 * map an icon position to a window type: 0 selects the auto-mode type and any other value the
 * pro-mode type. Each controller implementation receives this manager as a back-reference, so its
 * callbacks come back here and are passed on to mController. The orientation is cached so it can
 * be pushed to a frame created, or made visible, later.
 */
package com.lenovo.scg.common.le3d;

import static com.lenovo.scg.common.le3d.Le3dWindowFactory.Type.LE3D_SHOW_AUTO_MODE_VIEW;
import static com.lenovo.scg.common.le3d.Le3dWindowFactory.Type.LE3D_SHOW_PRO_MODE_VIEW;
import static com.lenovo.scg.common.le3d.Le3dWindowFactory.Type.LE3D_SWITCH_AUTO_MODE_VIEW;
import static com.lenovo.scg.common.le3d.Le3dWindowFactory.Type.LE3D_SWITCH_PRO_MODE_VIEW;

import android.content.Context;
import android.util.Log;

import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.PhotoUI;
import com.lenovo.scg.camera.cameramode.CameraModeController;
import com.lenovo.scg.camera.cameramode.ShowModeControllerImpl;
import com.lenovo.scg.camera.cameramode.SwitchModeControllerImpl;
import com.lenovo.scg.camera.mode.ModeFactory.MODE;
import com.lenovo.scg.camera.mode.controller.ModeBaseController.WindowStatus;
import com.lenovo.scg.camera.tutorial.Tutorial;
import com.lenovo.scg.camera.tutorial.TutorialControllerImpl;

public class Le3dFrameManager {

    private Le3dFrame mLe3dFrame;
    private PhotoUI mPhotoUI;
    /**
     * Cached so a frame built or made visible after the last orientation event still receives it.
     */
    private int mOrientation;
    private CameraModeController mController;
    private Tutorial mTutorial;

    public Le3dFrameManager(PhotoUI photoUI,CameraModeController controller) {
        mPhotoUI = photoUI;
        mController = controller;
    }

    /**
     * Creates the frame at most once and returns the same instance afterwards. Returns null only
     * when mPhotoUI is null.
     */
    public Le3dFrame getLe3dFrame() {
        if (mPhotoUI == null) {
            return null;
        }
        if (mLe3dFrame == null) {
            CameraActivity activity = mPhotoUI.getCameraActivity();
            mLe3dFrame = new Le3dFrame(activity,activity.getLe3dFrameRoot());
            // Orientation events that arrived before the frame existed were only cached, so they
            // are applied here.
            mLe3dFrame.onOrientationChanged(mOrientation);
        }
        return mLe3dFrame;
    }

    /**
     * For example, iconPosition 0 opens the auto switch window, while 1 or -1 both open the pro
     * one.
     */
    public void showSwitchModeWindow(int iconPosition) {
        mLe3dFrame = getLe3dFrame();
        SwitchModeControllerImpl controllerImpl= new SwitchModeControllerImpl();
        controllerImpl.setLe3dFrameManager(this);
        if (iconPosition == 0) {
            mLe3dFrame.createWindow(LE3D_SWITCH_AUTO_MODE_VIEW,controllerImpl);
        } else {
            mLe3dFrame.createWindow(LE3D_SWITCH_PRO_MODE_VIEW, controllerImpl);
        }
        // Reapplied after creation because the frame forwards orientation only while visible, and
        // createWindow has just made it visible.
        mLe3dFrame.onOrientationChanged(mOrientation);
    }

    /**
     * Does not open a 3D window. Fetching the frame first is still needed, because getContext
     * reads mLe3dFrame to build the Tutorial over the PhotoUI control view.
     */
    public void showTutorialWindow(){
        mLe3dFrame = getLe3dFrame();
        TutorialControllerImpl controllerImpl= new TutorialControllerImpl();
        controllerImpl.setLe3dFrameManager(this);
        mTutorial = new Tutorial(getContext(),mPhotoUI.getControlView());
        mTutorial.setTutorialController(controllerImpl);
    }

    /**
     * Uses the createWindow overload that plays the entry or show animation when the window is
     * newly created.
     */
    public void showCameraModeWindow(int iconPosition,boolean isEntry) {
        mLe3dFrame = getLe3dFrame();
        Le3dController controller = new ShowModeControllerImpl();
        ((ShowModeControllerImpl)controller).setLe3dFrameManager(this);
        if (iconPosition == 0) {
            mLe3dFrame.createWindow(LE3D_SHOW_AUTO_MODE_VIEW,controller, mOrientation, isEntry);
        } else {
            mLe3dFrame.createWindow(LE3D_SHOW_PRO_MODE_VIEW, controller, mOrientation, isEntry);
        }
        mLe3dFrame.onOrientationChanged(mOrientation);
    }

    public void hideCameraModeWindow(int iconPostion) {
        mLe3dFrame = getLe3dFrame();
        if (iconPostion == 0) {
            mLe3dFrame.hideWindow(LE3D_SHOW_AUTO_MODE_VIEW);
        } else {
            mLe3dFrame.hideWindow(LE3D_SHOW_PRO_MODE_VIEW);
        }
    }

    public void hideSwitchModeWindow(int iconPostion) {
        mLe3dFrame = getLe3dFrame();
        if (iconPostion == 0) {
            mLe3dFrame.hideWindow(LE3D_SWITCH_AUTO_MODE_VIEW);
        } else {
            mLe3dFrame.hideWindow(LE3D_SWITCH_PRO_MODE_VIEW);
        }
    }

    /**
     * Only the show-mode types are destroyed here. Switch windows are destroyed only by the
     * no-argument destroyWindow, which destroys whichever type was created most recently.
     */
    public void destroyWindow(int iconPostion) {
        mLe3dFrame = getLe3dFrame();
        if (iconPostion == 0) {
            destroyWindow(LE3D_SHOW_AUTO_MODE_VIEW);
        } else {
            destroyWindow(LE3D_SHOW_PRO_MODE_VIEW);
        }
    }

    /**
     * Uses mLe3dFrame directly without getLe3dFrame, so a window must have been shown or the frame
     * fetched before this is called.
     */
    public void destroyWindow(Le3dWindowFactory.Type windowType) {
        mLe3dFrame.destroyWindow(windowType);
    }

    /**
     * Destroys whichever window type the frame recorded from its most recent createWindow call.
     */
    public void destroyWindow() {
        mLe3dFrame = getLe3dFrame();
        mLe3dFrame.destroyWindow();
    }

    public void hideLe3dFrame() {
        Log.i("Le3dFrameManager","Le3dFrameManager------hideLe3dFrame----");
        mLe3dFrame = getLe3dFrame();
        mLe3dFrame.hideLe3dGLSurfaceView();
    }

    public void displayUIScreen() {
        mController.displayUIScreen(null);
    }

    /**
     * Returns the mode controller to its normal window status.
     */
    public void finishGaussExt() {
        mController.setModeStatus(WindowStatus.STATUS_NORMAL);
    }

    /**
     * Unlike the other destroy methods, this does not create a frame when none exists.
     */
    public void onDestroy() {
        if (mLe3dFrame != null) {
            mLe3dFrame.destroyWindow();
        }
    }

    public void changeFunction() {
        if (mController != null) {
            mController.changeFunction();
        }
    }

    public void enterMode(MODE mode) {
        if (mController != null) {
            mController.enterModeClick(mode);
        }
    }

    /**
     * Because && binds tighter than ||, this is true when either the 3D frame or the tutorial is
     * visible.
     */
    public boolean isLe3dFrameVisible() {
        return mLe3dFrame != null && mLe3dFrame.isVisible() || mTutorial != null && mTutorial.isVisible();
    }

    /**
     * Both the frame and the tutorial can receive the same back press. The frame ignores it unless
     * its GL view is visible.
     */
    public void onBackPressed() {
        if(isLe3dFrameVisible()) {
            mLe3dFrame.onBackPressed();
        }
        if (mTutorial != null && mTutorial.isVisible()) {
            mTutorial.onBackPressed();
        }
    }

    public void onModeFrameBackPressed() {
        mController.onModeFrameBackpressed();
    }

    /**
     * Cached even when no frame exists yet, so getLe3dFrame can apply it on creation.
     */
    public void onOrientationChanged(int orientation) {
        mOrientation = orientation;
        if (mLe3dFrame != null) {
            mLe3dFrame.onOrientationChanged(orientation);
        }
    }

    public void setBackgroundColor(int color) {
        mLe3dFrame = getLe3dFrame();
        mLe3dFrame.setGLBackgroundColor(color);
    }

    public void restoreBackground() {
        if (mLe3dFrame == null) {
            mLe3dFrame = getLe3dFrame();
        }
        mLe3dFrame.restoreGLBackgroundColor();
    }

    /**
     * Calls the same controller method as onModeFrameBackPressed, but does nothing when the
     * controller is null.
     */
    public void showCameraViews() {
        if(mController != null) {
            mController.onModeFrameBackpressed();
        }
    }

    /**
     * Requires mLe3dFrame to be set. showTutorialWindow ensures this before calling it.
     */
    public Context getContext() {
        return mLe3dFrame.getContext();
    }

    public void displayCurrentModeViews() {
        mController.displayCurrentModeViews();
    }

    public void hideGaussBlur2DBitmap() {
        if (mController != null) {
            mController.hideGaussBlur2DBitmap();
        }
    }

    public void onKeyCodeVolumeClick() {
        if (mLe3dFrame != null) {
            mLe3dFrame.onKeyCodeVolumeClick();
        }
    }

    public void setFocusAndFaceCanVisible(boolean visible){
        mPhotoUI.setFocusAndFaceCanVisible(visible);
    }
}
