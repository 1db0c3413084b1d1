/*
 * Callback for a finished task; context is the object given to NetThreadPool.runTask.
 */
package com.lenovo.scg.net;

public interface NetTaskDoneListener {
    void onTaskDone(NetDataConst.EnumResultType type, Object data, Object context);
}
