/*
 * Task whose every override only calls the base version; the base setters and cancelTask are
 * empty, and run falls to Thread.run, which does nothing here because no Runnable is passed in.
 */
package com.lenovo.scg.gallery3d.net;

public class NetThreadTaskExperience extends NetThreadTask {

	@Override
	public void setTaskPara(Object dataType, Object dataUrl, int nRetryCnt) {
		super.setTaskPara(dataType, dataUrl, nRetryCnt);
	}

	@Override
	public void run() {
		super.run();
	}

	@Override
	public void setListener(NetTaskDoneListener listener, Object userContext) {
		super.setListener(listener, userContext);
	}

	@Override
	public void cancelTask() {
		super.cancelTask();
	}

	@Override
	public void setTaskGcListener(TaskGcListener listener) {
		super.setTaskGcListener(listener);
	}

}
