package com.lenovo.scg.camera.shortcut;

/**
 * Lets an adapter hide the big panel for a given preference.
 */
public interface ShortcutAdapterController {
    void hideBigPanel(String preference);

}
