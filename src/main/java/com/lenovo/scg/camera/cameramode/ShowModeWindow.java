/*
 * Lists the shooting modes of one group, auto or pro, chosen by the window type. initViews builds
 * the mode list and skips any mode for which no CameraMode is created. startChangeFuncAnim moves
 * the selection and asks for a redraw. Tap and back are handed to the controller only when it is a
 * ShowModeController.
 */
package com.lenovo.scg.camera.cameramode;

import java.util.ArrayList;

import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.common.le3d.Le3dContext;
import com.lenovo.scg.common.le3d.Le3dWindow;
import com.lenovo.scg.common.le3d.Le3dWindowFactory;

/**
 * The Le3d window that lists the camera modes (the auto modes or the pro modes): the volume key
 * moves the selection on, a tap enters the selected mode, back leaves the mode frame.
 */
public class ShowModeWindow extends Le3dWindow {
    private final Le3dWindowFactory.Type mType;
    private final ArrayList<CameraMode> mModes = new ArrayList<CameraMode>();
    /**
     * Index into mModes; it wraps, so with three modes, index 2 advances to 0.
     */
    private int mSelected;

    public ShowModeWindow(Le3dContext le3dContext, Le3dWindowFactory.Type type) {
        super(le3dContext);
        mType = type;
    }

    @Override
    public void initViews() {
        ModeFactory.MODE[] modes = mType == Le3dWindowFactory.Type.LE3D_SHOW_AUTO_MODE_VIEW
                ? CameraModeFactory.AUTO_MODES : CameraModeFactory.PRO_MODES;
        // Cleared first, so calling initViews again rebuilds the list instead of appending
        // duplicates.
        mModes.clear();
        for (ModeFactory.MODE mode : modes) {
            CameraMode cameraMode = CameraModeFactory.createCameraMode(mLe3dContext.getAndroidContext(), mode);
            if (cameraMode != null) {
                mModes.add(cameraMode);
            }
        }
    }

    public void startChangeFuncAnim() {
        if (!mModes.isEmpty()) {
            mSelected = (mSelected + 1) % mModes.size();
            mLe3dContext.requestRender();
        }
    }

    @Override
    public void onSingleTapUp(float x, float y) {
        // The empty check keeps get(mSelected) from failing when no mode could be created.
        if (mController instanceof ShowModeController && !mModes.isEmpty()) {
            ((ShowModeController) mController).enterMode(mModes.get(mSelected));
        }
    }

    @Override
    public void onBackPressed() {
        if (mController instanceof ShowModeController) {
            ((ShowModeController) mController).onModeFrameBackPressed();
        }
    }
}
