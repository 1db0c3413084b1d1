/*
 * Keeps one executor-backed pool per EnumPoolType and runs NetThreadTask objects on it.
 * getInstance creates a pool on first use and caches it in a static map. getTask builds a task
 * through NetThreadTaskFactory with the Context from setContext, which is static, so it is shared
 * by all pools and must be set before getTask. runTask records each task in mArrTasks and submits
 * it. A task leaves that list through removeTask, through the TaskGC callback, or when
 * releaseInstance shuts the pool down, and mLock serializes every change to it.
 */
package com.lenovo.scg.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetThreadPool {
    private static final String TAG = "ThreadPool";
    private static final int CORE_POOL_SIZE = 8;
    private static final int MAX_POOL_SIZE = 16;
    private static final int KEEP_ALIVE_TIME = 10;
    private final ThreadPoolExecutor mThreadExecutor;
    private static HashMap<NetDataConst.EnumPoolType, NetThreadPool> mMapThreadPool = new HashMap<NetDataConst.EnumPoolType, NetThreadPool>();
    private static Context mContext = null;
    private NetDataConst.EnumPoolType mPoolType;
    private Object       mLock = new Object();
    private TaskGC       mTaskGC = null;
    private ArrayList<NetThreadTask> mArrTasks = null;

    private NetThreadPool(NetDataConst.EnumPoolType poolType) {
        mPoolType = poolType;
        mArrTasks = new ArrayList<NetThreadTask>();
        mTaskGC = new TaskGC();
        // Once 8 core threads are busy, new tasks wait in the unbounded queue; the executor only
        // grows toward 16 threads when the queue refuses a task, which this queue does not.
        mThreadExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NetPriorityThreadFactory("scg net thread-pool", android.os.Process.THREAD_PRIORITY_BACKGROUND));
    }
    
    public static NetThreadPool getInstance(final NetDataConst.EnumPoolType poolType) {
        NetThreadPool inst = mMapThreadPool.get(poolType);
        if(inst == null) {
            inst = new NetThreadPool(poolType);
            mMapThreadPool.put(poolType, inst);
        }
        return inst;
    }
    
    public void releaseInstance() {
        NetThreadPool inst =  mMapThreadPool.get(mPoolType);
        // The identity check stops an already replaced pool from shutting down the one now
        // registered for its type.
        if(inst == this) {
            inst.shutDown();
            mMapThreadPool.remove(mPoolType);
        }
    }
    
    private void shutDown() {
        synchronized(mLock) {
            // Disable new tasks from being submitted
            mThreadExecutor.shutdown();
            // shutdown still lets queued tasks run, so each tracked task is canceled here as well.
            // Afterwards execute throws RejectedExecutionException, so callers must get a new pool
            // from getInstance.
            int size = mArrTasks.size();
            for(int i = 0; i < size; i++) {
                NetThreadTask task = mArrTasks.get(i);
                task.cancelTask();
                task.interrupt();
            }
            mArrTasks.clear();
        }
    }
    
    public void setContext(final Context context) {
        mContext = context;
    }

    public NetThreadTask getTask(final NetDataConst.EnumTaskType taskType, final NetDataConst.EnumActionType actionType) {
        NetThreadTask task = NetThreadTaskFactory.createInstance(taskType, mContext, actionType);
        return task;
    }
    
    /**
     * The listener and GC hook are set before execute so they are in place when a worker calls
     * run.
     */
    public void runTask(final NetThreadTask task, final NetTaskDoneListener listener, final Object context) {
        synchronized(mLock) {
            task.setListener(listener, context);
            task.setTaskGcListener(mTaskGC);
            mArrTasks.add(task);
            mThreadExecutor.execute(task);
        }
    }
    
    public void removeTask(final NetThreadTask task) {
        synchronized(mLock) {
            // Dequeues the task only if it is still queued; it is canceled either way, which also
            // stops it on the pool worker if it is already running.
            mThreadExecutor.remove(task);
            int nIndex = mArrTasks.indexOf(task);
            if(nIndex >= 0) {
                mArrTasks.remove(nIndex);
            }
            task.cancelTask();
        }
    }
    
    private class TaskGC implements NetThreadTask.TaskGcListener {
        @Override
        public void onTaskGc(NetThreadTask task) {
            synchronized(mLock) {
                int nIndex = mArrTasks.indexOf(task);
                if(nIndex >= 0) {
                    mArrTasks.remove(nIndex);
                }
            }
        }
    }

}
