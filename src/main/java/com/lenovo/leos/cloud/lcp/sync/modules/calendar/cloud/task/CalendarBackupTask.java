/*
 * Backs up calendars, then main events, then sub events. Each phase builds its backup step from
 * this task, the context and currentUser, runs doCheckSum, and, if that returns something, runs
 * doAction and then handleResult, whose result code becomes the task result. Null responses are
 * not errors. Any exception is normalized by rethrow into the three types that startTask maps to
 * result codes.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.CalendarBackupResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventBackupResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.SubEventBackupResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.backup.CalendarStep;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.backup.MainEventStep;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.backup.SubEventStep;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.manager.vo.TaskResult;

import java.io.IOException;

public class CalendarBackupTask extends AbsCalendarTask {

	private Context context;
	
	public CalendarBackupTask(TaskID taskID, Context context) {
		super(taskID, context);
		this.context = context;
	}

	@Override
	protected void startCalendarTask() throws AuthenticationException,
			UserCancelException, IOException {
		// fallbackResult is 0, so a null doAction response without cancellation leaves result at 0
		// and the next phase still runs.
		int fallbackResult = 0;
		CalendarStep step = new CalendarStep(this, context, currentUser);
		
		try {
		/*****Checksum*****/
		EventChecksumResponse checksumCalendarsResponse = step.doCheckSum();
		
		if(checksumCalendarsResponse!=null){
		/*****Backup*****/
			
			CalendarBackupResponse backupCalendarsRequest = step.doAction(checksumCalendarsResponse);
			
			if(backupCalendarsRequest != null){
		/*****Save*****/
			TaskResult backupResult = step.handleResult(backupCalendarsRequest);
			result = backupResult.result;
			}else{
				result = isCancelled() ? 1 : fallbackResult;
			}
		}else{
			// A null checksum response counts as success, so the main-event phase still runs.
			result = 0;
		}
		} catch (Exception e) {
			e.printStackTrace();
			// rethrow always throws, so this method never returns normally after an exception.
			rethrow(e);
		}
	}

	/**
	 * Exceptions that already have a declared type are rethrown unchanged, so an
	 * UnknownHostException still reaches startTask as code 6. Anything else is wrapped in
	 * IOException and becomes code 3, or 1 if cancelled.
	 */
	private static void rethrow(Exception e) throws AuthenticationException,
			UserCancelException, IOException {
		if (e instanceof AuthenticationException) throw (AuthenticationException) e;
		if (e instanceof UserCancelException) throw (UserCancelException) e;
		if (e instanceof IOException) throw (IOException) e;
		throw new IOException(e);
	}
	
	@Override
	protected void startMainEventTask() throws AuthenticationException,
			UserCancelException, IOException {
		int fallbackResult = 0;
		MainEventStep step = new MainEventStep(this, context, currentUser);
		
		try {
		/*****Checksum*****/
		EventChecksumResponse checksumCalendarsResponse = step.doCheckSum();
		
		if(checksumCalendarsResponse!=null){
		/*****Backup*****/
			
			MainEventBackupResponse backupMainEventRequest = step.doAction(checksumCalendarsResponse);
			
			if(backupMainEventRequest != null){
		/*****Save*****/
			TaskResult backupResult = step.handleResult(backupMainEventRequest);
			// Only this phase copies the operation counts, so getParams reports main-event changes
			// alone.
			opAddCount = backupResult.opAdd;
			opDeleteCount = backupResult.opDelete;
			opUpdateCount = backupResult.opUpdate;
			result = backupResult.result;
			}else{
				result = isCancelled() ? 1 : fallbackResult;
			}
		}else{
			result = 0;
		}
		} catch (Exception e) {
			e.printStackTrace();
			rethrow(e);
		}
	}

	@Override
	protected void startSubEventTask() throws AuthenticationException,
			UserCancelException, IOException {
		int fallbackResult = 0;
		// Sub events run last and follow the same checksum, backup and save pattern; their counts
		// are not recorded.
		SubEventStep step = new SubEventStep(this, context, currentUser);
		
		try {
		/*****Checksum*****/
		EventChecksumResponse checksumCalendarsResponse = step.doCheckSum();
		
		if(checksumCalendarsResponse!=null){
		/*****Backup*****/
			
			SubEventBackupResponse backupCalendarsRequest = step.doAction(checksumCalendarsResponse);
			
			if(backupCalendarsRequest != null){
		/*****Save*****/
			TaskResult backupResult = step.handleResult(backupCalendarsRequest);
			result = backupResult.result;
			}else{
				result = isCancelled() ? 1 : fallbackResult;
			}
		}else{
			result = 0;
		}
		} catch (Exception e) {
			e.printStackTrace();
			rethrow(e);
		}
	}

	
}
