/*
 * One overlay region: its screen rectangle and whether it shows the add icon.
 */
package com.lenovo.scg.camera.mode.ui;

import android.graphics.Rect;

public class RemoveModeUIInfo {

    public Rect rect = new Rect();
    public boolean isAdd;
}
