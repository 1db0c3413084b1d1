/*
 * Marks BLINK "off" in CaptureWayManager's shared status map, then calls onWayStatusChanged so the
 * notification sees the new value.
 */
package com.lenovo.scg.camera.command;

import com.lenovo.scg.camera.way.CaptureWayFactory;
import com.lenovo.scg.camera.way.CaptureWayManager;

public class PhotoFunctionBlinkOffCommand implements Command{

    @Override
    public void execute() {
        CaptureWayManager.getInstance().getMapWay2Status().put(CaptureWayFactory.WAY.BLINK, "off");
        CaptureWayManager.getInstance().onWayStatusChanged();
    }

}
