/*
 * Switches CaptureWayManager's 3s delay off through set3sDelayOn(false), with no status-map change
 * or notification.
 */
package com.lenovo.scg.camera.command;

import com.lenovo.scg.camera.way.CaptureWayManager;

public class PhotoFunctionDelayOffCommand implements Command{

    @Override
    public void execute() {
        CaptureWayManager.getInstance().set3sDelayOn(false);
        
    }

}
