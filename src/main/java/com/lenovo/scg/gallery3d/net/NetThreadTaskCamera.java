/*
 * Camera task: setTaskPara and run have empty bodies, and setListener and cancelTask only call the
 * base versions, so nothing is fetched.
 */
package com.lenovo.scg.gallery3d.net;

/**
 * @hide
 * **/
class NetThreadTaskCamera extends NetThreadTask {

	@Override
	public void setTaskPara(Object dataType, Object dataUrl, int nRetryCnt) {
	}

	@Override
	public void run() {

	}

	@Override
	public void setListener(NetTaskDoneListener listener, Object userContext) {
		super.setListener(listener, userContext);
	}

	@Override
	public void cancelTask() {
		super.cancelTask();
	}

}
