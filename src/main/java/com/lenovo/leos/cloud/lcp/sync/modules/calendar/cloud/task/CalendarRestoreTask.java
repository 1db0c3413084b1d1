/*
 * Restores calendars, then main events, then sub events from the cloud, mirroring the backup task
 * but with restore steps. Each phase creates its step with this task, the context and currentUser,
 * calls doCheckSum, and calls doAction only on a non-null checksum and handleResult only on a
 * non-null action response; handleResult's result code becomes the task result. Exceptions pass
 * through rethrow, so startTask sees only authentication, user-cancel or I/O failures.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.CalendarRestoreResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventRestoreResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.SubEventRestoreResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.restore.CalendarStep;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.restore.MainEventStep;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.restore.SubEventStep;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.manager.vo.TaskResult;

import java.io.IOException;

public class CalendarRestoreTask extends AbsCalendarTask {

	private Context context;
	
	public CalendarRestoreTask(TaskID taskID, Context context) {
		super(taskID, context);
		this.context = context;
	}

	@Override
	protected void startCalendarTask() throws AuthenticationException,
			UserCancelException, IOException {
		// With fallbackResult at 0, a null restore response that is not due to cancellation is
		// treated as success, and later phases proceed.
		int fallbackResult = 0;
		CalendarStep step = new CalendarStep(this, context, currentUser);
		
		try {
		/*****Checksum*****/
		EventChecksumResponse checksumCalendarsResponse = step.doCheckSum();
		
		if(checksumCalendarsResponse!=null){
		/*****Restore*****/
			
			CalendarRestoreResponse RestoreCalendarsRequest = step.doAction(checksumCalendarsResponse);
			
			if(RestoreCalendarsRequest != null){
		/*****Save*****/
			TaskResult RestoreResult = step.handleResult(RestoreCalendarsRequest);
			result = RestoreResult.result;
			}else{
				result = isCancelled() ? 1 : fallbackResult;
			}
		}else{
			// A null checksum response sets result to 0, so the next restore phase is not skipped.
			result = 0;
		}
		} catch (Exception e) {
			e.printStackTrace();
			// After an exception, rethrow leaves this method only by throwing.
			rethrow(e);
		}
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
		/*****Restore*****/
			
			MainEventRestoreResponse RestoreMainEventRequest = step.doAction(checksumCalendarsResponse);
			
			if(RestoreMainEventRequest != null){
		/*****Save*****/
			TaskResult RestoreResult = step.handleResult(RestoreMainEventRequest);
			// These counts come from the main-event phase only and replace any earlier values;
			// getParams returns them to the caller.
			opAddCount = RestoreResult.opAdd;
			opDeleteCount = RestoreResult.opDelete;
			opUpdateCount = RestoreResult.opUpdate;
			
			result = RestoreResult.result;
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
		// Sub-event restore is the last phase and stores only the result code, not the counts.
		SubEventStep step = new SubEventStep(this, context, currentUser);
		
		try {
		/*****Checksum*****/
		EventChecksumResponse checksumCalendarsResponse = step.doCheckSum();
		
		if(checksumCalendarsResponse!=null){
		/*****Restore*****/
			
			SubEventRestoreResponse RestoreCalendarsRequest = step.doAction(checksumCalendarsResponse);
			
			if(RestoreCalendarsRequest != null){
		/*****Save*****/
			TaskResult RestoreResult = step.handleResult(RestoreCalendarsRequest);
			result = RestoreResult.result;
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

	/**
	 * Keeps authentication, cancel and I/O exceptions (including UnknownHostException) as they
	 * are, so startTask can tell them apart; any other exception is wrapped in IOException and
	 * ends as code 3, or 1 if cancelled.
	 */
	private static void rethrow(Exception e) throws AuthenticationException,
			UserCancelException, IOException {
		if (e instanceof AuthenticationException) {
			throw (AuthenticationException) e;
		}
		if (e instanceof UserCancelException) {
			throw (UserCancelException) e;
		}
		if (e instanceof IOException) {
			throw (IOException) e;
		}
		throw new IOException(e);
	}

	
}
