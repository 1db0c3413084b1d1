/*
 * Runs the calendar-level backup in three stages. doCheckSum posts the local calendar checksums,
 * doAction builds and posts a backup request from that reply, and handleResult turns the backup
 * reply into a TaskResult. Each method returns the type the next one takes. Every stage uses the
 * context and task held by BaseStep and wraps any failure in a BusinessException.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.backup;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.CalendarBackupRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.CalendarBackupResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncRequestBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncResponseHandler;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.CalendarChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.CalendarSyncRequestBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.CalendarSyncResponseHandler;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.BaseStep;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.manager.vo.TaskResult;

public class CalendarStep extends BaseStep<EventChecksumResponse, CalendarBackupResponse, TaskResult> {
	
	public CalendarStep(Task task, Context context, String accountName) {
		super(task, context, accountName);
	}

	/**
	 * Returns null without a network call when the built request holds no calendar checksums, so
	 * doAction must accept a null argument.
	 */
	@Override
	public EventChecksumResponse doCheckSum() throws BusinessException {
		try {
			// Unlike the event-level builders, this builder is given only the context and not the
			// task.
			CalendarChecksumBuilder checksumBuilder = new CalendarChecksumBuilder(context);
			EventChecksumRequest checksumRequest = checksumBuilder.buildChecksumRequest(this);
			EventChecksumResponse checksumResponse = null;
			
			setProgressStatus(1002);
			if(checksumRequest.getCalendarChecksumSize() > 0) {
				BizURIRoller roller = buildURIRoller("v1/checksum.action");
				// The serialized request goes to the checksum endpoint that all steps share, and
				// the EventChecksumResponse constructor parses the returned text.
				String respStr = postForText(roller, checksumRequest.toBytes(), true);
				checksumResponse = new EventChecksumResponse(respStr);
			}
			return checksumResponse;
		}catch(Exception e) {
			throw new BusinessException(e);
		}
	}

	/**
	 * The checksum reply, which may be null, goes straight to the request builder. A builder
	 * result of another type fails the cast, and that error is wrapped below. Returns null when
	 * the built request is empty.
	 */
	@Override
	public CalendarBackupResponse doAction(EventChecksumResponse checksumResponse) throws BusinessException {
		setProgressStatus(1003);
		SyncRequestBuilder syncRequestBuilder = new CalendarSyncRequestBuilder(context, task);
		try {
			 CalendarBackupRequest request = (CalendarBackupRequest)syncRequestBuilder.buildBackupRequest(checksumResponse, this);
			 CalendarBackupResponse backupResponse = null;
			 if(request.getBackupReqSize() > 0) {
				 setProgressStatus(1004);
				 BizURIRoller roller = buildURIRoller("v1/calendarbackup.action");
				 String respStr = postForText(roller, request.toBytes(), true);
				 // The finally reports 1005 even when parsing the reply throws, so that code is
				 // sent before the error is wrapped.
				 try {
					 backupResponse = new CalendarBackupResponse(respStr);
				 } finally {
					 setProgressStatus(1005);
				 }
			 }
			 return backupResponse;
		}catch(Exception e) {
			 throw new BusinessException(e);
		}
	}

	/**
	 * A null reply from doAction is passed to the handler unchanged.
	 */
	@Override
	public TaskResult handleResult(CalendarBackupResponse backupResponse) throws BusinessException {
		try {
			SyncResponseHandler respHandler = new CalendarSyncResponseHandler(this.context, this.task);
			TaskResult taskResult = respHandler.handleBackupResponse(backupResponse, this);
			return taskResult;
		}catch(Exception e) {
			throw new BusinessException(e);
		}
	}
}
