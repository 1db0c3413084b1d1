/*
 * Applies the server's reply to a backup or restore, keeping the per-user local-to-server id
 * mapping in PrivateDBHelper current and counting operations into a TaskResult. Items are visited
 * only when the result code is 0; otherwise the TaskResult holds just that code with zero counts.
 * Each visitor returns whether the task is still not cancelled.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl;

import android.content.Context;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cache.TaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.BaseCalendarProtocol;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.CalendarBackupResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.CalendarRestoreResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncResponseHandler;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.privatedata.PrivateDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Calendar;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.manager.vo.TaskResult;

public class CalendarSyncResponseHandler implements SyncResponseHandler {

	private CalendarDao dao;
	private Context context;
	private Task superTask;
	private String currentUser;
	
	public CalendarSyncResponseHandler(Context context, Task task) {
		this.context = context;
		this.dao = new CalendarDaoImpl(this.context);
		this.superTask = task;
		this.currentUser = LSFUtil.getUserName(context);
	}
	
	@Override
	public TaskResult handleBackupResponse(BaseCalendarProtocol response,
			StepProgressListener stepProgressListener) throws Exception {
		final TaskResult tr = new TaskResult();
		CalendarBackupResponse calendarResponse = (CalendarBackupResponse)response;
		tr.result = calendarResponse.getResult();
		if(tr.result == 0){
			//更新PrivateDB里的CSID和SID关系
			calendarResponse.tranverseResponse(new CalendarBackupResponse.CalendarBackupVisitor() {
				@Override
				public boolean onVisit(Long cid, Long sid, String opType) {
					// An "add" stores the new server id for its local id, and an "update" is only
					// counted. Any other opType is counted as a delete, and it drops the id pair
					// for the local id that TaskCache holds for that server id.
					if("add".equals(opType)){
						tr.opAdd++;
						PrivateDBHelper.setCalendarSID(context, currentUser, cid, sid);//保存新建的项的CID和SID
					}else if("update".equals(opType)){
						tr.opUpdate++;
					}else{
						tr.opDelete++;
						PrivateDBHelper.delCalendarSID(context, currentUser, TaskCache.getCalendarCid(sid));//删除本地和云端删除的项的CID和SID的关系
					}
					return !superTask.isCancelled();
				}
			});
		}
		return tr;
	}

	@Override
	public TaskResult handleRestoreResponse(BaseCalendarProtocol response,
			StepProgressListener stepProgressListener) throws Exception {
		final TaskResult tr = new TaskResult();
		CalendarRestoreResponse calendarResponse = (CalendarRestoreResponse)response;
		tr.result = calendarResponse.getResult();
		if(tr.result == 0){
			
			calendarResponse.tranverseResponse(new CalendarRestoreResponse.CalendarVisitor() {
				
				@Override
				public boolean onVisit(Calendar calendar) {
					// If TaskCache has a positive local id for the calendar's server id, that
					// local row is overwritten. Otherwise the calendar is inserted and the new
					// local id is paired with its server id. For example, server id 100 cached as
					// local id 5 updates row 5, while an uncached server id 200 is inserted.
					Long cid = TaskCache.getCalendarCid(calendar.getSid());
					if(cid != null && cid > 0){
						calendar.set_id(cid);
						dao.updateCalendar(calendar);
						tr.opUpdate++;
					}else{
						try {
							Long _id = dao.insertCalendar(calendar);
							PrivateDBHelper.setCalendarSID(context, currentUser, _id, calendar.getSid());//保存新插入日历项的CID和SID
							tr.opAdd++;
						} catch (Exception e) {
							Log.i(CalendarSyncResponseHandler.class.getSimpleName(), String.valueOf(e.getMessage()));
						}
					}
					return !superTask.isCancelled();
				}
			});
		}
		return tr;
	}

}
