/*
 * Relays focus-group changes through one static listener: a caller registers it, and each
 * onFocusGroupChanged call forwards the group and its preview, shutter and touch modes to it.
 */
package com.lenovo.scg.common.utils.camera;

import com.lenovo.scg.camera.focus.FocusGroupFactory;

public class CameraFocusGroupChangeUtils {

    /**
     * Only one listener is held; setting another replaces it, and null turns forwarding off.
     */
    private static onFocusGroupListener mFocusGroupListener = null;

    public static void setFocusGroupListener(onFocusGroupListener listener) {
        mFocusGroupListener = listener;
    }

    public static void onFocusGroupChanged(FocusGroupFactory.Group focusgroup,
            FocusGroupFactory.PreviewMode previewMode, FocusGroupFactory.ShutterMode shutterMode,
            FocusGroupFactory.TouchMode touchMode) {
        // Calls made while no listener is set are dropped silently.
        if (mFocusGroupListener != null) {
            mFocusGroupListener.onFocusGroupChanged(focusgroup, previewMode, shutterMode, touchMode);
        }
    }

    public interface onFocusGroupListener {
        public void onFocusGroupChanged(FocusGroupFactory.Group focusgroup,
                FocusGroupFactory.PreviewMode previewMode, FocusGroupFactory.ShutterMode shutterMode,
                FocusGroupFactory.TouchMode touchMode);
    }
}
