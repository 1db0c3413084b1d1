/*
 * Runnable base for pool jobs, with an optional debug label that is null by default.
 */
package com.lenovo.scg.weibo.galleryFileManager;

public abstract class Task implements Runnable {
	
	@Override
	public abstract void run();
	/**
	 * 返回任务的调试描述
	 * @return
	 */
	public String getDebugString() {
		return null;
	}
}
