/*
 * Marks both VSIGN and WAVE "off" in CaptureWayManager's status map. It then sends one
 * onWayStatusChanged after both updates, so the notification sees the two values together.
 */
package com.lenovo.scg.camera.command;

import com.lenovo.scg.camera.way.CaptureWayFactory;
import com.lenovo.scg.camera.way.CaptureWayManager;

public class PhotoFunctionGestureOffCommand implements Command{

    @Override
    public void execute() {
        CaptureWayManager.getInstance().getMapWay2Status().put(CaptureWayFactory.WAY.VSIGN, "off");
        CaptureWayManager.getInstance().getMapWay2Status().put(CaptureWayFactory.WAY.WAVE, "off");
        CaptureWayManager.getInstance().onWayStatusChanged();
    }

}
