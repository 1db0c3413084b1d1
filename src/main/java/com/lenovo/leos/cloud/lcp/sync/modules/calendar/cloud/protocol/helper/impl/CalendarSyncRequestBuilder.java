/*
 * Turns the server's checksum comparison into either a backup request (local items to upload,
 * change or delete) or a restore request (server ids to download), walking one checksum category
 * at a time with a visitor. The cur and total fields carry progress across every step of one
 * build, so total is summed from the category sizes before any visitor runs. Each visitor returns
 * whether the task is still not cancelled. The local-to-server id mapping is kept per user through
 * PrivateDBHelper, and TaskCache supplies local ids by server id.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cache.TaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.BaseCalendarProtocol;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.CalendarBackupRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.CommonRestoreRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncRequestBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.privatedata.PrivateDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Calendar;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CalendarSyncRequestBuilder implements SyncRequestBuilder {
	
	private CalendarDao dao;
	private Context context;
	/**
	 * Progress state shared by all visitor callbacks of one build and reset by each build method,
	 * so one instance should not build two requests at the same time.
	 */
	private int cur;
	private int total;
	private Task superTask;
	/**
	 * User name read once at construction and used as the PrivateDBHelper key by the dup,
	 * server-delete and restore steps.
	 */
	private String currentUser;
	
	public CalendarSyncRequestBuilder(Context context, Task task) {
		this.context = context;
		this.dao = new CalendarDaoImpl(this.context);
		this.superTask = task;
		currentUser = LSFUtil.getUserName(context);
	}
	
	@Override
	public BaseCalendarProtocol buildBackupRequest(EventChecksumResponse checksumResp, 
			StepProgressListener stepProgressListener) throws Exception {
		CalendarBackupRequest backupRequest = new CalendarBackupRequest();
		int cAddSize = checksumResp.getCAddSize("calendar");
		int dupSize = checksumResp.getDupSize("calendar");
		int diffSize = checksumResp.getDiffSize("calendar");
		int sDelSize = checksumResp.getSDeleteSize("calendar");
		// For example, 2 CAdd, 1 dup, 1 diff and 0 SDelete items give total 4, with progress
		// running from 0 to 3; the CDelete step reports no progress and so is not counted.
		total = cAddSize + diffSize + sDelSize + dupSize;
		cur = 0;
    
		//1.先将本地新增的项填充到CAdd操作项
		buildBackupCAddOperation(checksumResp, stepProgressListener, backupRequest);
		//2.将本地和云端，计算出的CSID和SID的对应关系，更新到本地
    	buildBackupDupOperation(checksumResp, stepProgressListener);
    	//3.将本地被修改的项填充到CDiff操作项
    	buildBackupDiffOperation(checksumResp, stepProgressListener, backupRequest);
    	//4.将云端删掉的项重新填充到新增操作项
    	buildBackupSDeleteOperation(checksumResp, stepProgressListener, backupRequest);
    	//5.将上次同步的时，本地已删除的项，填充到CDelete操作项
    	buildBackupCDeleteOperation(backupRequest);
    	
		return backupRequest;
	}
	
	private void buildBackupCAddOperation(EventChecksumResponse checksumResp, final StepProgressListener stepProgressListener,
			final CalendarBackupRequest backupRequest) {
		// Calendars are queried once before traversal, and each visit scans this snapshot for a
		// matching local id. The loop does not stop at a match, so the last match wins. A null or
		// unmatched cid adds nothing, but progress still advances.
		final List<Calendar> calendars = dao.queryCalendars();
		checksumResp.tranverseCAdd("calendar", new EventChecksumResponse.ChecksumVisitor() {
			
			@Override
			public boolean onVisit(Long cid, Long sid) {
				Calendar localItem = null;
				for (Calendar calendar : calendars) {
					if (cid != null && cid.equals(calendar.get_id())) {
						localItem = calendar;
					}
				}
				
				if(localItem != null){
					try {
						backupRequest.addCalendar(localItem);
					} catch (JSONException e) {
						// A JSON failure on one calendar is printed and that calendar is skipped;
						// traversal continues.
						e.printStackTrace();
					}
				}
				
				stepProgressListener.onStepProgress(cur++, total, null);
				return !superTask.isCancelled();
			}
		});
	}
	
	private void buildBackupDupOperation(EventChecksumResponse checksumResp, final StepProgressListener stepProgressListener) {
		checksumResp.tranverseDup("calendar", new EventChecksumResponse.ChecksumVisitor() {
			@Override
			public boolean onVisit(Long cid, Long sid) {
				// Dup items exist on both sides unchanged, so only the local-to-server id pair is
				// stored and nothing is added to the request.
				PrivateDBHelper.setCalendarSID(context, currentUser, cid, sid);
				stepProgressListener.onStepProgress(cur++, total, null);
				return !superTask.isCancelled();
			}
		});
	}

	private void buildBackupDiffOperation(final EventChecksumResponse checksumResp, final StepProgressListener stepProgressListener, 
			final CalendarBackupRequest backupRequest) {
		checksumResp.tranverseDiff("calendar", new EventChecksumResponse.ChecksumVisitor() {
			@Override
			public boolean onVisit(Long cid, Long sid) {
				// The local row is found through the TaskCache mapping from server id. If no
				// calendar is found, no change is sent, but the item still counts toward progress.
				Calendar cItem = dao.queryCalendarById(TaskCache.getCalendarCid(sid));
				if(cItem != null){
					try {
						backupRequest.modifyCalendar(sid, cItem);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				stepProgressListener.onStepProgress(cur++, total, null);
				return !superTask.isCancelled();
			}
		});
	}
	
	private void buildBackupSDeleteOperation(final EventChecksumResponse checksumResp, final StepProgressListener stepProgressListener,
			final CalendarBackupRequest backupRequest) {
		checksumResp.tranverseSDelete("calendar", new EventChecksumResponse.ChecksumVisitor() {
			@Override
			public boolean onVisit(Long cid, Long sid) {
				// A calendar deleted on the server but still present locally is sent as a new
				// addition, so backup puts it back on the server.
				Calendar cItem = dao.queryCalendarById(TaskCache.getCalendarCid(sid));
				if(cItem != null){
					try {
						backupRequest.addCalendar(cItem);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				stepProgressListener.onStepProgress(cur++, total, null);
				return !superTask.isCancelled();
			}
		});
	}

	private void buildBackupCDeleteOperation(CalendarBackupRequest backupRequest) {
		//比较上次的备份CSID集合和当前CSID集合
		Map<Long, Long> cdata = new HashMap<Long, Long>(PrivateDBHelper.getCalendarData(context, LSFUtil.getUserName(context)));
		List<Calendar> calendars = dao.queryCalendars();
		if(calendars != null && calendars.size() > 0){
			for(Calendar calendar : calendars){
				cdata.remove(calendar.get_id());
			}
		}
		//获取差值集合的SID，即为本地被删除的项
		Collection<Long> sidList = cdata.values();
		for(Long sid : sidList){
			try {
				backupRequest.deleteCalendar(sid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public BaseCalendarProtocol buildRestoreRequest(EventChecksumResponse checksumResp,
			final StepProgressListener stepProgressListener) throws Exception {
		final CommonRestoreRequest restoreRequest = new CommonRestoreRequest();
		int dupSize = checksumResp.getDupSize("calendar");
		int diffSize = checksumResp.getDiffSize("calendar");
		int sDelSize = checksumResp.getSDeleteSize("calendar");
		int sAddSize = checksumResp.getSAddSize("calendar");
		// Restore does not traverse locally added items, so CAdd is left out of the total.
		total = dupSize + diffSize + sDelSize + sAddSize;
		cur = 0;
		
		//1.将本地和云端，计算出的CSID和SID的对应关系，更新到本地
    	buildRestoreDupOperation(checksumResp, stepProgressListener, restoreRequest);
    	//2.将需要在云端下载的项的sid，填充到restoreRequest对象中
    	buildRestoreDiffOperation(checksumResp, stepProgressListener, restoreRequest);
    	//3.直接删除掉云端已删除的本地项
    	buildRestoreSDeleteOperation(checksumResp, stepProgressListener, restoreRequest);
    	//4.将需要在云端下载的项的sid，填充到restoreRequest对象中
    	buildRestoreSAddOperation(checksumResp, stepProgressListener, restoreRequest);
    	
		return restoreRequest;
	}
	
	private void buildRestoreDupOperation(EventChecksumResponse checksumResp, 
			final StepProgressListener stepProgressListener, final CommonRestoreRequest restoreRequest) {
		checksumResp.tranverseDup("calendar", new EventChecksumResponse.ChecksumVisitor() {
			@Override
			public boolean onVisit(Long cid, Long sid) {
				PrivateDBHelper.setCalendarSID(context, currentUser, cid, sid);
				stepProgressListener.onStepProgress(cur++, total, null);
				return !superTask.isCancelled();
			}
		});
	}

	private void buildRestoreDiffOperation(final EventChecksumResponse checksumResp, 
			final StepProgressListener stepProgressListener, final CommonRestoreRequest restoreRequest) {
		checksumResp.tranverseDiff("calendar", new EventChecksumResponse.ChecksumVisitor() {
			@Override
			public boolean onVisit(Long cid, Long sid) {
				// A differing item is taken from the server copy, so only its server id is
				// requested.
				restoreRequest.addSID(sid);
				stepProgressListener.onStepProgress(cur++, total, null);
				return !superTask.isCancelled();
			}
		});
	}
	
	private void buildRestoreSAddOperation(final EventChecksumResponse checksumResp, 
			final StepProgressListener stepProgressListener, final CommonRestoreRequest restoreRequest) {
		checksumResp.tranverseSAdd("calendar", new EventChecksumResponse.ChecksumVisitor() {
			@Override
			public boolean onVisit(Long cid, Long sid) {
				// Items new on the server are requested by server id; the response handler inserts
				// them locally.
				restoreRequest.addSID(sid);
				stepProgressListener.onStepProgress(cur++, total, null);
				return !superTask.isCancelled();
			}
		});
	}
	
	private void buildRestoreSDeleteOperation(final EventChecksumResponse checksumResp,
			final StepProgressListener stepProgressListener, final CommonRestoreRequest restoreRequest) {
		checksumResp.tranverseSDelete("calendar", new EventChecksumResponse.ChecksumVisitor() {
			@Override
			public boolean onVisit(Long cid, Long sid) {
				// Deletion happens locally while the request is being built, before any server
				// response. Both the calendar row and its stored id pair are removed, using the
				// local id cached in TaskCache for this server id.
				Long calendarCid = TaskCache.getCalendarCid(sid);
				dao.deleteCalendarById(calendarCid);
				PrivateDBHelper.delCalendarSID(context, currentUser, calendarCid);
				
				stepProgressListener.onStepProgress(cur++, total, null);
				return !superTask.isCancelled();
			}
		});
	}
}
