/*
 * Declares the status-bar and platform-HDR hooks a shortcut controller adds on top of
 * ModeBaseController, including reading the status-bar bounds.
 */
package com.lenovo.scg.camera.shortcut;

import android.graphics.Rect;
import android.widget.LinearLayout;

import com.lenovo.scg.camera.mode.controller.ModeBaseController;

public interface ShortcutController extends ModeBaseController{

    public void setStatusBar(LinearLayout statusBarRoot);
    public void setExitPlatformHDR();
    public void setEnterPlatformHDR();

	public Rect getStatusBarRect();
}
