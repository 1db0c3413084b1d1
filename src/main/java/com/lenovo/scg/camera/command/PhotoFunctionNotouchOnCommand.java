/*
 * Marks NOTOUCH "on" in CaptureWayManager's shared status map, then calls onWayStatusChanged so
 * the notification sees the new value.
 */
package com.lenovo.scg.camera.command;

import com.lenovo.scg.camera.way.CaptureWayFactory;
import com.lenovo.scg.camera.way.CaptureWayManager;

public class PhotoFunctionNotouchOnCommand implements Command{

    @Override
    public void execute() {
        CaptureWayManager.getInstance().getMapWay2Status().put(CaptureWayFactory.WAY.NOTOUCH, "on");
        CaptureWayManager.getInstance().onWayStatusChanged();
    }

}
