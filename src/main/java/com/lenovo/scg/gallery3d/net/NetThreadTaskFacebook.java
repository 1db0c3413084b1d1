/*
 * Facebook task with four overrides, all with empty bodies, so parameters, listeners and cancel
 * are ignored and run returns at once.
 */
package com.lenovo.scg.gallery3d.net;

/**
 * @hide
 * **/
class NetThreadTaskFacebook extends NetThreadTask {

	@Override
	public void setTaskPara(Object dataType, Object dataUrl, int nRetryCnt) {
	}

	@Override
	public void run() {
	}

	@Override
	public void setListener(NetTaskDoneListener listener, Object userContext) {
	}

	@Override
	public void cancelTask() {
	}

}
