/*
 * A plain FocusGroup that detaches the gesture assistant's AE/AF lock listener.
 */
package com.lenovo.scg.camera.focus;

public class SimpleFocusGroup extends FocusGroup {
    public SimpleFocusGroup() {
        GestrueAssistantForAeAfLock.getInstance().setAeAfLockListenter(null);
    }
}
