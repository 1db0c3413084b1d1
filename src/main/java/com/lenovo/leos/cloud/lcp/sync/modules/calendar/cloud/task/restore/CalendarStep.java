/*
 * Runs the calendar-level restore in three chained stages. doCheckSum posts the local calendar
 * checksums, doAction builds a restore request from the reply and posts it to the calendarrevert
 * endpoint, and handleResult gives the restore reply to CalendarSyncResponseHandler. This step
 * reports the same progress codes, 1002 to 1005, as the calendar backup step. Any failure is
 * wrapped in a BusinessException.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.restore;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.CalendarRestoreResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.CommonRestoreRequest;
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

public class CalendarStep extends BaseStep<EventChecksumResponse, CalendarRestoreResponse, TaskResult> {
	
	public CalendarStep(Task task, Context context, String accountName) {
		super(task, context, accountName);
	}

	/**
	 * Returns null without posting when the built request holds no calendar checksums. This
	 * builder is given only the context.
	 */
	@Override
	public EventChecksumResponse doCheckSum() throws BusinessException {
		try {
			CalendarChecksumBuilder checksumBuilder = new CalendarChecksumBuilder(context);
			EventChecksumRequest checksumRequest = checksumBuilder.buildChecksumRequest(this);
			EventChecksumResponse checksumResponse = null;
			
			setProgressStatus(1002);
			if(checksumRequest.getCalendarChecksumSize() > 0) {
				BizURIRoller roller = buildURIRoller("v1/checksum.action");
				String respStr = postForText(roller, checksumRequest.toBytes(), true);
				checksumResponse = new EventChecksumResponse(respStr);
			}
			return checksumResponse;
		}catch(Exception e) {
			throw new BusinessException(e);
		}
	}

	/**
	 * Reports 1003 on entry, then 1004 and 1005 only when a non-empty restore request is posted.
	 * Returns null when the request is empty.
	 */
	@Override
	public CalendarRestoreResponse doAction(EventChecksumResponse checksumResponse) throws BusinessException {
		setProgressStatus(1003);
		SyncRequestBuilder syncRequestBuilder = new CalendarSyncRequestBuilder(context, task);
		try {
			 // buildRestoreRequest is used here instead of buildBackupRequest. Its result must be
			 // a CommonRestoreRequest, or the cast error is wrapped below.
			 CommonRestoreRequest request = (CommonRestoreRequest)syncRequestBuilder.buildRestoreRequest(checksumResponse, this);
			 CalendarRestoreResponse restoreResponse = null;
			 if(request.getRestoreReqSize() > 0) {
				 setProgressStatus(1004);
				 BizURIRoller roller = buildURIRoller("v1/calendarrevert.action");
				 String respStr = postForText(roller, request.toBytes(), true);
				 // The finally reports 1005 even if parsing the reply throws.
				 try {
					 restoreResponse = new CalendarRestoreResponse(respStr);
				 } finally {
					 setProgressStatus(1005);
				 }
			 }
			 return restoreResponse;
		}catch(Exception e) {
			 throw new BusinessException(e);
		}
	}

	/**
	 * Reports 1005 before the handler runs. When doAction posted a request, that code has already
	 * been sent once by its finally.
	 */
	@Override
	public TaskResult handleResult(CalendarRestoreResponse restoreResponse) throws BusinessException {
		setProgressStatus(1005);
		try {
			SyncResponseHandler respHandler = new CalendarSyncResponseHandler(this.context, this.task);
			TaskResult taskResult = respHandler.handleRestoreResponse(restoreResponse, this);
			return taskResult;
		}catch(Exception e) {
			throw new BusinessException(e);
		}
	}
}
