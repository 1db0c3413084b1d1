package com.lenovo.scg.camera.focus;

public class SmartFocusGroup extends FocusGroup {
    private static final String TAG = "SmartFocusGroup";
    /**
     * Clears the shared AE/AF lock listener, so lock gestures reach no group.
     */
    public SmartFocusGroup() {
        GestrueAssistantForAeAfLock.getInstance().setAeAfLockListenter(null);
    }
    @Override
    protected boolean startPosChangeDet() {
        // Detection is started, but always reported as not started.
        super.startPosChangeDet();
        return false;
    }
}
