package com.lenovo.scg.camera.shortcut;

/**
 * Lets an adapter hide the big panel for a given preference.
 */
public interface ShortcutAdapterController {
    void hideBigPanel(String preference);

    /** True while the camera takes a picture for another app (its settings are kept apart). */
    boolean isImageCapture();

}
