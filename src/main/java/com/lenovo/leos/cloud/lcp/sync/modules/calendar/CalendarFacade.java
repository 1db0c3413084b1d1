/*
 * Hands out calendar backup and restore tasks and counts local events, all gated on the device's
 * SDK level being at least 14.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar;

import android.content.Context;
import android.os.Build;

import com.lenovo.leos.cloud.lcp.sync.exception.UnSupportedTaskTypeException;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.CalendarBackupTask;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.CalendarRestoreTask;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;
import com.lenovo.leos.cloud.lcp.sync.modules.common.task.CloudTask;

public class CalendarFacade {
	private Context mContext;

	/**
	 * 判断当前SDK版本是否支持日历
	 */
	private boolean enabled;
	
	public CalendarFacade(Context context){
		this.mContext = context;
		this.enabled = Build.VERSION.SDK_INT>=14;
	}

    public CloudTask newBackupTask() {
		// Returns null on older SDK levels, so callers must check before running the task.
		return enabled?new CalendarBackupTask(TaskID.BackupTaskID.CALENDAR,mContext):null;
    }

    public CloudTask newRestoreTask() {
		return enabled?new CalendarRestoreTask(TaskID.RestoreTaskID.CALENDAR,mContext):null;
    }

    /**
     * Always throws, whatever the SDK level.
     */
    public int doQueryCloudCount() throws UnSupportedTaskTypeException {
		// 云端日历暂时不支持
		throw new UnSupportedTaskTypeException();
	}

	public int doQueryLocalEventCount() throws UnSupportedTaskTypeException  {
		if(enabled){
			// Builds a new DAO on each call.
			return new CalendarDaoImpl(mContext).getEventCount();
		}else{
			// Below SDK 14, counting is refused with the same exception as the cloud query.
			throw new UnSupportedTaskTypeException();
		}
	}

}
