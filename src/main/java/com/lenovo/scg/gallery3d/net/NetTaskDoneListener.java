/*
 * Receives a finished network task's outcome, result data and caller context.
 */
package com.lenovo.scg.gallery3d.net;

public interface NetTaskDoneListener {
	public void onTaskDone(NetDataConst.EnumResultType result, Object data, Object userContext);
}
