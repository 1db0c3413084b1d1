/*
 * Adds opening, closing and a status string for ZSD; open and close take a type.
 */
package com.lenovo.scg.camera.mode.controller;

import com.lenovo.scg.camera.mode.CaptureMode;

public interface ZSDController extends ModeBaseController{
    public boolean openZSD(CaptureMode.ZSDOpenCloseType type);

    public boolean closeZSD(CaptureMode.ZSDOpenCloseType type);

    String getZSDStatus();
    
    
}
