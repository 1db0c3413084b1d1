/*
 * Process-wide holder of one TaskThreadPool. getInstance builds it lazily, and both submit forms
 * forward to the pool and return true whether the task is queued or discarded. destory shuts the
 * pool down and clears the instance, so a later getInstance starts a new pool.
 */
package com.lenovo.scg.weibo.galleryFileManager;

public class TaskScheduler {
	
	private static final String TAG = "wangwf1_TaskScheduler";
	
	private static TaskScheduler mInstance = null;
	private TaskThreadPool mThreadPool;
	
	private TaskScheduler() {
		mThreadPool = new TaskThreadPool();
	}
	
	public synchronized static TaskScheduler getInstance() {
		if(mInstance == null) {
			mInstance = new TaskScheduler();
		} 
		return mInstance;
	}
	
	/**
	 *  提交一个任务，异步执行
	 * @param task
	 * @return
	 */
	public boolean submit(Task task) {
		mThreadPool.submit(task);
		return true;
	}
	
	/**
	 * 提交一个任务,并设置结果返回监听
	 * @param task 需被异步执行的任务
	 * @param listener 任务执行完成后回调
	 * @return
	 */
	public boolean submit(Task task, TaskListener listener) {
		mThreadPool.submit(task, listener);
		return true;
	}
	
	/**
	 * Drops only tasks still waiting in the queue; running tasks continue.
	 */
	public void clear() {
		mThreadPool.clear();
	}
	
	public synchronized static void destory() {
		if(mInstance == null) return;
		mInstance.mThreadPool.shutdown();
		mInstance = null;
	}
	
}
