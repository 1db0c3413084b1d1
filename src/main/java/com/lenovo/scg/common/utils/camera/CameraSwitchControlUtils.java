/*
 * Keeps a global flag marking a camera switch in progress; it is set by startSwitchCamera and
 * stays set until endSwitchCamera clears it.
 */
package com.lenovo.scg.common.utils.camera;

public class CameraSwitchControlUtils {
    public static boolean mIsSwitching = false;

    public final static int mDelayTime = 250;

    public static void startSwitchCamera() {
        mIsSwitching = true;
    }

    public static void endSwitchCamera() {
        mIsSwitching = false;
    }

    public static boolean isSwitchingCamera() {
        return mIsSwitching;
    }
}
