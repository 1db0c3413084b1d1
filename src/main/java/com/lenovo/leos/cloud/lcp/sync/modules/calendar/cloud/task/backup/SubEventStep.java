/*
 * Runs the sub-event backup with the same three chained stages as the other backup steps. The
 * checksum request is sent only when it holds sub-event checksums, and the backup request goes to
 * the partbackup endpoint. Progress codes 1011 to 1015 are reported in rising order. Either stage
 * can return null when there is nothing to send, and the next stage receives that null unchanged.
 * Every stage wraps its failures in a BusinessException.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.backup;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.SubEventBackupRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.SubEventBackupResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.ChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncRequestBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncResponseHandler;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.SubEventChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.SubEventSyncRequestBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.SubEventSyncResponseHandler;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.BaseStep;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.manager.vo.TaskResult;

public class SubEventStep extends BaseStep<EventChecksumResponse, SubEventBackupResponse, TaskResult> {

	public SubEventStep(Task task, Context context, String accountName) {
		super(task, context, accountName);
	}

	@Override
	public EventChecksumResponse doCheckSum() throws BusinessException {
		// Reports 1011 before the checksums are built and 1012 once they are ready, whether or not
		// a request is then sent.
		setProgressStatus(1011);
		// The builder is built outside the try, so an exception from its constructor escapes
		// unwrapped.
		ChecksumBuilder checksumBuilder = new SubEventChecksumBuilder(context,task);
		try {
			EventChecksumRequest checksumRequest = checksumBuilder.buildChecksumRequest(this);
			EventChecksumResponse checksumResponse = null;
			
			setProgressStatus(1012);
			// Only the sub-event checksum count decides whether the request is posted. When that
			// count is zero, null is returned.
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
	 * Reports 1013 on entry and 1014 only when the built request is non-empty. Returns null and
	 * skips the partbackup post when the request is empty.
	 */
	@Override
	public SubEventBackupResponse doAction(EventChecksumResponse checksumResponse) throws BusinessException {
		setProgressStatus(1013);
		SyncRequestBuilder syncRequestBuilder = new SubEventSyncRequestBuilder(context, task);
		try {
			 // A builder result of another type fails this cast, and that error is wrapped below.
			 SubEventBackupRequest request = (SubEventBackupRequest)syncRequestBuilder.buildBackupRequest(checksumResponse, this);
			 SubEventBackupResponse backupResponse = null;
			 if(request.getBackupReqSize() > 0) {
				 setProgressStatus(1014);
				 BizURIRoller roller = buildURIRoller("v1/partbackup.action");
				 String respStr = postForText(roller, request.toBytes(), true);
				 // No status is reported after 1014 if parsing the reply throws.
				 backupResponse = new SubEventBackupResponse(respStr);
			 }
			 return backupResponse;
		}catch(Exception e) {
			 throw new BusinessException(e);
		}
	}

	/**
	 * Reports 1015 before the handler runs, including when the reply is null.
	 */
	@Override
	public TaskResult handleResult(SubEventBackupResponse backupResponse) throws BusinessException {
		setProgressStatus(1015);
		try {
			SyncResponseHandler respHandler = new SubEventSyncResponseHandler(this.context, this.task);
			TaskResult taskResult = respHandler.handleBackupResponse(backupResponse, this);
			return taskResult;
		}catch(Exception e) {
			throw new BusinessException(e);
		}
	}

}
