/*
 * Maps each Type to a window class and returns the window ready to use: both show-mode types build
 * a ShowModeWindow, which also gets the type, and every other type a plain Le3dWindow.
 */
package com.lenovo.scg.common.le3d;

import com.lenovo.scg.camera.cameramode.ShowModeWindow;

/**
 * The kinds of Le3d window and the window that each kind is built as.
 */
public class Le3dWindowFactory {
    public enum Type {
        LE3D_SHOW_AUTO_MODE_VIEW,
        LE3D_SHOW_PRO_MODE_VIEW,
        LE3D_SWITCH_AUTO_MODE_VIEW,
        LE3D_SWITCH_PRO_MODE_VIEW,
        LE3D_GOLDBOX_WINDOW,
        LE3D_TUTORIAL_WINDOW
    }

    public static Le3dWindow create(Type type, Le3dContext context, Le3dController controller) {
        Le3dWindow window;
        switch (type) {
            case LE3D_SHOW_AUTO_MODE_VIEW:
            case LE3D_SHOW_PRO_MODE_VIEW:
                window = new ShowModeWindow(context, type);
                break;
            default:
                window = new Le3dWindow(context);
                break;
        }
        // The controller is set before the views are built and laid out, so initViews and
        // layoutContentPane can reach it; the layout follows the building.
        window.setController(controller);
        window.initViews();
        window.layoutContentPane();
        return window;
    }
}
