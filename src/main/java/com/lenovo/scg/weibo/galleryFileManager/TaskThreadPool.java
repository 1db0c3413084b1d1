/*
 * Fixed pool of four background-priority threads that share a bounded queue of ten waiting tasks.
 * Each Task is wrapped in a TaskProxy, which catches any Throwable from the task and then calls
 * the optional listener on the same pool thread. A submit that finds all threads busy and the
 * queue full goes to the DiscardPolicy handler, which logs and drops it.
 */
package com.lenovo.scg.weibo.galleryFileManager;

import android.util.Log;
import com.lenovo.scg.util.PriorityThreadFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

//////////////////////////////////////////////////////////////////////////////////////////////////////
//工作线程池
//////////////////////////////////////////////////////////////////////////////////////////////////////
public class TaskThreadPool {
	private static final String TAG = "wangwf1_TaskThreadPool";
	private static final String THREAD_NAME = "TaskThreadPool";
	private static final int CORE_POOL_SIZE = 4;
	private static final int MAX_POOL_SIZE = CORE_POOL_SIZE;
	/**
	 * Applies only to threads above the core size; since the core and max sizes are equal, idle
	 * threads are kept.
	 */
	private static final int KEEP_ALIVE_TIME = 10;
	/**
	 * Four running plus ten waiting allows fourteen tasks in flight, so a fifteenth concurrent
	 * submit is discarded.
	 */
	private static final int QUEUE_SIZE = 10;
	// Job Thread Pool
	private ThreadPoolExecutor mExecutor;
	// 任务等待队列
	private LinkedBlockingQueue<Runnable> mLinkedBlockingQueue = new LinkedBlockingQueue<Runnable>(QUEUE_SIZE);

	// 放弃任务
	private RejectedExecutionHandler mHandler = new ThreadPoolExecutor.DiscardPolicy() {

		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			// Log exception. but do nothing currently
			Log.e(TAG, "rejectedExecution discard current task");
			// DiscardPolicy does nothing, so the rejected task is dropped without an exception
			// reaching the caller.
			super.rejectedExecution(r, executor);
		}
		
	};

	public TaskThreadPool() {
		mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
				KEEP_ALIVE_TIME, TimeUnit.SECONDS, mLinkedBlockingQueue,
				new PriorityThreadFactory(THREAD_NAME,
						android.os.Process.THREAD_PRIORITY_BACKGROUND), mHandler);
	}

	public void submit(Task task, TaskListener listener) {
		Log.e(TAG, "mLinkedBlockingQueue.size() = " + mLinkedBlockingQueue.size());
		TaskProxy taskProxy = new TaskProxy(task, listener);
		// The Future returned by ExecutorService.submit is ignored; the outcome is reported only
		// through the listener.
		mExecutor.submit(taskProxy);
	}

	public void submit(Task task) {
		submit(task, null);
	}
	
	/**
	 * Removed tasks never run, and their listeners are never called.
	 */
	public void clear() {
		mLinkedBlockingQueue.clear();
	}

	public void shutdown() {
		// Queued tasks still finish, but any later submit is rejected and dropped by mHandler.
		mExecutor.shutdown();
	}
	
	 private class TaskProxy implements Runnable {
	        private Task mTask;
	        private TaskListener mListener;

	        public TaskProxy(Task task, TaskListener listener) {
	            mTask = task;
	            mListener = listener;
	        }
	        
	        public Task get() {
	        	return mTask;
	        }

	        public void run() {
	            try {
	            	 mTask.run();
	            } catch (Throwable ex) {
	                Log.w(TAG, "Exception in running a job", ex);
	            }
	            
	            // Called even when the task threw, because the catch above swallows the Throwable.
	            if(mListener != null)
	            	mListener.onDone(mTask);
	        }
	    }
}
