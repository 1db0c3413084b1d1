package com.lenovo.scg.camera.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the camera's setting popups: a rotating layout that the screen shows over the preview
 * and takes away again.
 */
public abstract class AbstractSettingPopup extends RotateLayout {
    public AbstractSettingPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
