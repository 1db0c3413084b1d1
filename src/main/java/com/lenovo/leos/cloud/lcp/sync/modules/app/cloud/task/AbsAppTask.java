/*
 * Base class for the app cloud tasks. It adds a cancellation check, looks up input lists through
 * the problem resolver, and restarts progress at 1 of 100 steps when a task begins. reaperRecord
 * does nothing here.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.cloud.task;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;
import com.lenovo.leos.cloud.lcp.sync.modules.common.task.CloudTask;

/**
 * 抽象应用备份任务
 */
public abstract class AbsAppTask extends CloudTask{
	public static final int ONGOING_CHECKSUM_PRE = 101;
	/**
	 * The backup and restore phases share the codes 101 and 102, so a listener can't tell them
	 * apart by value.
	 */
	public static final int ONGOING_CHECKSUM_RESTORE_PRE = 101;
	
    public static final int ONGOING_CHECKSUM_NET = 102;
    public static final int ONGOING_CHECKSUM_RESTORE_NET = 102;
    
    public static final int ONGOING_MOCK_ENCRPYT = 103;
    public static final int ONGOING_MOCK_GZIP  = 104;

    public static final int STEP_ONGOING = 100;
    
    public AbsAppTask(TaskID taskId, Context context) {
        super(taskId, context);
    }
    
    /**
     * Turns a pending cancellation into UserCancelException, which ends the caller's work at that
     * point.
     */
    protected void tryCanceled() throws UserCancelException {
        // try cancelled
        if (isCancelled()) {
            throw new UserCancelException();
        }
    }
    
    
    @Override
    protected void reaperRecord(String category, String action, String label, int value, long count, 
    		String dim, int other)
    {
    }
    
    protected Object getParamList(String problemKey) {
        // Returns null when no resolver is set or it gives no answer; the backup tasks treat null
        // as no list supplied.
        Object param = null;
        if (problemResolver!=null) {
            param = problemResolver.resolve(problemKey, null);
        }
        return param;
    }
    
    /**
     * 重置进度步数，并将初始进度设为1
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void notifyStart() {
        super.notifyStart();
        setProgressStep(STEP_ONGOING);
        notifyProgress(1F);
    }

}
