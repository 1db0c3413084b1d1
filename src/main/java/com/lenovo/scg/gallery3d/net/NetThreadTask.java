package com.lenovo.scg.gallery3d.net;

/**
 * Base for network tasks that run on their own thread. Every setter here is empty, so a subclass
 * must keep its own parameters, listener and cancel state.
 */
public abstract class NetThreadTask extends Thread {

	/**
	 * @see NetThreadTaskFactory#createInstance
	 * **/
	public NetThreadTask() {
	}

	/***
	 * 
	 * <p>
	 * <b>Warning：</b> default implement。
	 * </p>
	 * 
	 * @param dataType
	 *            {@link NetDataConst.EnumNetDataType}
	 * @param dataUrl
	 *            {@link java.lang.String}
	 * @param nRetryCnt
	 *            connect net trycount
	 */
	public void setTaskPara(Object dataType, Object dataUrl, int nRetryCnt) {

	}

	/**
	 * <p>
	 * <b>Warning：</b> default implement, make sure set parm userContext.
	 * </p>
	 * 
	 * @param listener
	 * @param userContext
	 */
	public void setListener(NetTaskDoneListener listener, Object userContext) {

	}

	/**
	 * <p>
	 * <b>Warning：</b> Try cancel thread task, if task want detect anytime.
	 * </p>
	 */
	public void cancelTask() {

	}

	public void setTaskGcListener(TaskGcListener listener) {

	}

	/**
	 * A task calls this at the end of run so its owner can release it.
	 */
	public interface TaskGcListener {
		/**
		 * called when task finished.
		 * 
		 * @param task
		 *            task finished
		 */
		public void onTaskGc(NetThreadTask task);
	}
}
