/*
 * Runs the main-event restore in three chained stages. The main-event checksums go to the shared
 * checksum endpoint, a restore request is built from that reply and posted to eventrevert, and the
 * restore reply is turned into a TaskResult. Unlike the other steps, none of these stages calls
 * setProgressStatus. A stage returns null when its request is empty, and every failure inside a
 * try is wrapped in a BusinessException.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.restore;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.CommonRestoreRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventRestoreResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.ChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncRequestBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncResponseHandler;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.MainEventChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.MainEventSyncRequestBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.MainEventSyncResponseHandler;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.BaseStep;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.manager.vo.TaskResult;

public class MainEventStep extends BaseStep<EventChecksumResponse, MainEventRestoreResponse, TaskResult> {

	public MainEventStep(Task task, Context context, String accountName) {
		super(task, context, accountName);
	}

	/**
	 * Returns null without posting when the request holds no main-event checksums. The builder is
	 * created outside the try, so a failure in its constructor is not wrapped.
	 */
	@Override
	public EventChecksumResponse doCheckSum() throws BusinessException {
		ChecksumBuilder checksumBuilder = new MainEventChecksumBuilder(context, task);
		try {
			EventChecksumRequest checksumRequest = checksumBuilder.buildChecksumRequest(this);
			EventChecksumResponse checksumResponse = null;
			if(checksumRequest.getMainEventChecksumSize() > 0) {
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
	 * Passes a possibly null checksum reply to the builder. Returns null and skips the post when
	 * the restore request is empty.
	 */
	@Override
	public MainEventRestoreResponse doAction(EventChecksumResponse checksumResponse) throws BusinessException {
		SyncRequestBuilder syncRequestBuilder = new MainEventSyncRequestBuilder(context, task);
		try {
			 // The builder must return a CommonRestoreRequest, or the cast error is wrapped below.
			 CommonRestoreRequest request = (CommonRestoreRequest)syncRequestBuilder.buildRestoreRequest(checksumResponse, this);
			 MainEventRestoreResponse restoreResponse = null;
			 if(request.getRestoreReqSize() > 0) {
				 BizURIRoller roller = buildURIRoller("v1/eventrevert.action");
				 String respStr = postForText(roller, request.toBytes(), true);
				 restoreResponse = new MainEventRestoreResponse(respStr);
			 }
			 return restoreResponse;
		}catch(Exception e) {
			 throw new BusinessException(e);
		}
	}

	/**
	 * A null reply from doAction goes to MainEventSyncResponseHandler unchanged.
	 */
	@Override
	public TaskResult handleResult(MainEventRestoreResponse restoreResponse) throws BusinessException {
		try {
			SyncResponseHandler respHandler = new MainEventSyncResponseHandler(this.context, this.task);
			TaskResult taskResult = respHandler.handleRestoreResponse(restoreResponse, this);
			return taskResult;
		}catch(Exception e) {
			throw new BusinessException(e);
		}
	}
}
