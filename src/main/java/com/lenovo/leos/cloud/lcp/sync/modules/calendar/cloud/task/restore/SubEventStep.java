/*
 * Runs the sub-event restore in three chained stages. The sub-event checksums go to the shared
 * checksum endpoint, a restore request is built from the reply and posted to partrevert, and the
 * restore reply is turned into a TaskResult. It reports the same progress codes, 1011 to 1015, as
 * the sub-event backup step. Each stage passes null on when it has nothing to send and wraps its
 * failures in a BusinessException.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.restore;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.CommonRestoreRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.SubEventRestoreResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.ChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncRequestBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncResponseHandler;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.SubEventChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.SubEventSyncRequestBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.SubEventSyncResponseHandler;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.BaseStep;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.manager.vo.TaskResult;

public class SubEventStep extends BaseStep<EventChecksumResponse, SubEventRestoreResponse, TaskResult> {

	public SubEventStep(Task task, Context context, String accountName) {
		super(task, context, accountName);
	}

	@Override
	public EventChecksumResponse doCheckSum() throws BusinessException {
		// Reports 1011 before the checksums are built and 1012 after. The request is posted only
		// when it holds sub-event checksums.
		setProgressStatus(1011);
		// The builder is created outside the try, so a failure in its constructor is not wrapped.
		ChecksumBuilder checksumBuilder = new SubEventChecksumBuilder(context,task);
		try {
			EventChecksumRequest checksumRequest = checksumBuilder.buildChecksumRequest(this);
			EventChecksumResponse checksumResponse = null;
			
			setProgressStatus(1012);
			if(checksumRequest.getSubEventChecksumSize() > 0) {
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
	 * Reports 1013 on entry and 1014 only when a non-empty restore request is about to be posted.
	 * Otherwise it returns null.
	 */
	@Override
	public SubEventRestoreResponse doAction(EventChecksumResponse checksumResponse) throws BusinessException {
		setProgressStatus(1013);
		SyncRequestBuilder syncRequestBuilder = new SubEventSyncRequestBuilder(context, task);
		try {
			 // A builder result that is not a CommonRestoreRequest fails this cast, and that error
			 // is wrapped below.
			 CommonRestoreRequest request = (CommonRestoreRequest)syncRequestBuilder.buildRestoreRequest(checksumResponse, this);
			 SubEventRestoreResponse backupResponse = null;
			 if(request.getRestoreReqSize() > 0) {
				 setProgressStatus(1014);
				 BizURIRoller roller = buildURIRoller("v1/partrevert.action");
				 String respStr = postForText(roller, request.toBytes(), true);
				 // No status is reported after 1014 if parsing the reply throws.
				 backupResponse = new SubEventRestoreResponse(respStr);
			 }
			 return backupResponse;
		}catch(Exception e) {
			 throw new BusinessException(e);
		}
	}

	/**
	 * Reports 1015 before the handler runs, even when doAction returned null.
	 */
	@Override
	public TaskResult handleResult(SubEventRestoreResponse backupResponse) throws BusinessException {
		setProgressStatus(1015);
		try {
			SyncResponseHandler respHandler = new SubEventSyncResponseHandler(this.context, this.task);
			TaskResult taskResult = respHandler.handleRestoreResponse(backupResponse, this);
			return taskResult;
		}catch(Exception e) {
			throw new BusinessException(e);
		}
	}

}
