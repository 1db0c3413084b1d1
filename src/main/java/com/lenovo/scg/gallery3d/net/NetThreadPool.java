/*
 * Keeps one pool per EnumPoolType in a static map. getInstance creates each pool lazily and
 * releaseInstance shuts it down and unregisters it. setContext must be called before runTask,
 * because it creates the executor; until then runTask does nothing. Submitted tasks are tracked in
 * mArrTasks so shutDown can cancel them, and each task removes itself through the TaskGC callback.
 * The context is static, so it is shared by every pool and passed to the task factory in getTask.
 */
package com.lenovo.scg.gallery3d.net;

import android.content.Context;
import android.os.Process;

import com.lenovo.scg.gallery3d.net.NetDataConst.EnumActionType;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumPoolType;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumTaskType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetThreadPool
{
	///Fields
	private static final String TAG = "ThreadPool";
	
	/**
	 * Defaults only; setContext overwrites both from its thread count.
	 */
	private int CORE_POOL_SIZE = 2;
	private int MAX_POOL_SIZE = 5;
	private static final int KEEP_ALIVE_TIME = 10;
    private ThreadPoolExecutor mThreadExecutor = null;
	
	private static HashMap<EnumPoolType, NetThreadPool> mMapThreadPool = new HashMap<EnumPoolType, NetThreadPool>();
	private static Context    mContext = null;
	private EnumPoolType	  mPoolType;
	private byte[]			  mLock = null;
	
	// Drops finished tasks from the tracked task list
    private TaskGC mTaskGC = null;
    /**
     * Handed to each task in runTask; the task calls back so it is dropped from mArrTasks.
     */
    private class TaskGC implements NetThreadTask.TaskGcListener
    {
		@Override
		public void onTaskGc(NetThreadTask task) {
			int nIndex = mArrTasks.indexOf(task);
			if(nIndex >= 0){
				mArrTasks.remove(nIndex);
			}
		}
    }
    private ArrayList<NetThreadTask> mArrTasks = null;
    
	private NetThreadPool( EnumPoolType poolType )
	{
		this.mPoolType = poolType;
		this.mArrTasks = new ArrayList<NetThreadTask>();
		this.mTaskGC = new TaskGC();
		mLock = new byte[0];
	}
	
	public static NetThreadPool getInstance( EnumPoolType poolType )
	{		
	    NetThreadPool pool = mMapThreadPool.get( poolType );
		if (  pool == null )
		{
			pool = new NetThreadPool( poolType );
			
			mMapThreadPool.put(poolType, pool);
		}
	    
		return  pool;
	}
	

	/**
	 * Acts only if this object is still the registered instance, so releasing a replaced instance
	 * leaves the newer pool of that type running.
	 */
	public void releaseInstance()
	{		    
	    NetThreadPool pool = mMapThreadPool.get( this.mPoolType );
		if ( pool == this )
		{
			pool.shutDown();
			
			mMapThreadPool.remove( this.mPoolType );
		}
	}

    /**
     * Cancels and interrupts every tracked task. ThreadPoolExecutor.shutdown still runs tasks
     * already queued but accepts no new ones. Nulling the executor makes later runTask and
     * removeTask calls do nothing.
     */
    private void shutDown()
    {
		int nSize = mArrTasks.size();
		for(int i=0;i<nSize;++i){
			NetThreadTask task = mArrTasks.get(i);
			task.cancelTask();
			task.interrupt();
		}
		mArrTasks.clear();
    	if ( this.mThreadExecutor != null )
    	{
    		this.mThreadExecutor.shutdown();
    	}
    	this.mThreadExecutor = null;
    }    
    
	/**
	 * For example, a count of 3 gives a core of 3 and a maximum of 6. With an unbounded
	 * LinkedBlockingQueue, ThreadPoolExecutor adds threads beyond the core only when the queue
	 * rejects work, so it stays at the core size. A previous executor is shut down, and work
	 * already submitted to it still runs.
	 */
	public void setContext(Context context, int nTheadCount)
	{
		mContext = context;
		CORE_POOL_SIZE = nTheadCount;
		MAX_POOL_SIZE = nTheadCount*2;
		if ( this.mThreadExecutor != null )
		{
			this.mThreadExecutor.shutdown();
		}
		// Worker threads run at the lowest Android thread priority.
		this.mThreadExecutor = new ThreadPoolExecutor( CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NetPriorityThreadFactory("scg net thread-pool", Process.THREAD_PRIORITY_LOWEST) );	
	}

	public NetThreadTask getTask(EnumTaskType taskType, EnumActionType actionType)
	{
		NetThreadTask task = NetThreadTaskFactory.createInstance( taskType, mContext, actionType);
		return task;
	}
    
    public void runTask(NetThreadTask task, NetTaskDoneListener listener, Object userContext )
    {
    	if ( this.mThreadExecutor != null )
    	{
    		// The listener, context and GC callback are attached before execute, so they are in
    		// place when the task runs.
    		task.setListener(listener, userContext);
    		task.setTaskGcListener(mTaskGC);
    		mArrTasks.add(task);
    		
    		mThreadExecutor.execute(task);
    	}
    }
    
	public void removeTask(NetThreadTask task)
	{
		if ( this.mThreadExecutor != null )
    	{
			// Dequeues it only if it has not started; it is canceled either way, which also stops
			// it on the pool worker if it is already running.
			mThreadExecutor.remove(task);
			
			// Drops the task from tracking so a later shutDown does not cancel it again.
			int nIndex = mArrTasks.indexOf(task);
			if(nIndex >= 0){
				mArrTasks.remove(nIndex);
			}
			task.cancelTask();
    	}
	}
}
