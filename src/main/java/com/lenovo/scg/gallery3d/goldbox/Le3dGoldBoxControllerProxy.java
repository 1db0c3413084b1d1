/*
 * Wraps a gold box controller so that each action is handed to the base proxy's sendFunction as a
 * string, not called directly.
 */
package com.lenovo.scg.gallery3d.goldbox;

import android.os.Message;

import com.lenovo.scg.common.le3d.Le3dController;
import com.lenovo.scg.common.le3d.Le3dControllerProxy;

public class Le3dGoldBoxControllerProxy extends Le3dControllerProxy implements
        Le3dGoldBoxController {
    static final String TAG = "Le3dGoldBoxControllerProxy";

    /**
     * Accepts any Le3dController, but getController assumes it also implements
     * Le3dGoldBoxController.
     */
    public Le3dGoldBoxControllerProxy(Le3dController controller) {
        super(controller);
    }

    private Le3dGoldBoxController getController() {
        // Throws ClassCastException if the wrapped controller is not a gold box controller.
        return (Le3dGoldBoxController) mController;
    }

    @Override
    protected void onHandleMessage(Message msg) {
    }

    @Override
    public void startCamera() {
        // Each string passed matches the name of the method that sends it, so renaming a method
        // needs a matching string change.
        sendFunction("startCamera");
    }

    @Override
    public void startFaceEffect() {
        sendFunction("startFaceEffect");
    }

    @Override
    public void startPuzzle() {
        sendFunction("startPuzzle");
    }

    @Override
    public void startMaterialCenter() {
        sendFunction("startMaterialCenter");
    }

    @Override
    public void startQRCode() {
        sendFunction("startQRCode");
    }

    @Override
    public void exit() {
        sendFunction("exit");
    }

}
