/*
 * Focus group whose constructor clears the shared AE/AF lock gesture listener.
 */
package com.lenovo.scg.camera.focus;

public class AutoFocusGroup extends FocusGroup {

    public AutoFocusGroup() {
        GestrueAssistantForAeAfLock.getInstance().setAeAfLockListenter(null);
    }

}
