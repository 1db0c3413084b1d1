/*
 * Routes Runnables to one of four fixed-size thread pools by task type, so config, send, query and
 * vote work never share threads. Each pool queues at most 1000 waiting tasks, and the pools are
 * never shut down here.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.task;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.Constants;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.TLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskHandler {
	private final static String TAG = "TaskHandler";
	
	private final ThreadPoolExecutor configPool = new ThreadPoolExecutor(2, 2, 0,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1000));
	
	/**
	 * One thread only, so message sends run one at a time in submission order.
	 */
	private final ThreadPoolExecutor msgSendPool = new ThreadPoolExecutor(1, 1, 0,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1000));
	
	private final ThreadPoolExecutor msgQueryPool = new ThreadPoolExecutor(2, 2, 0,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1000));
	
	private final ThreadPoolExecutor msgVotePool = new ThreadPoolExecutor(2, 2, 0,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1000));
	
	public void addTask(Constants.Task.TaskType type, Runnable r) {
		TLog.d(TAG, "addTask:" + type.name());
		try {
			// Any type without a case falls to default and is dropped without a log line.
			switch(type) {
				case TASK_TYPE_CONFIG:
					configPool.submit(r);
					break;
					
				case TASK_TYPE_MSG_SEND:
					msgSendPool.submit(r);
					break;
					
				case TASK_TYPE_MSG_QUERY:
					msgQueryPool.submit(r);
					break;
					
				case TASK_TYPE_MSG_VOTE:
					msgVotePool.submit(r);
					break;
					
				default:
					break;
			}
		} catch (RejectedExecutionException e) {
			// When all threads are busy and the queue holds 1000 tasks, the task is logged and
			// lost, not retried. Exceptions the task throws later stay inside the discarded Future
			// that submit returns.
			TLog.e(TAG, "Too Many Task At a Time. Please Wait...");
		} catch (Exception e) {
			TLog.e(TAG, "addTask Exception: " + e.getMessage(), e);
		}
	}
	
	public TaskHandler() {
		
	}
}
