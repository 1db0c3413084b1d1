/*
 * Runs the main-event backup with the same three chained stages as the calendar step. This class
 * uses its own checksum, request and response types and the eventbackup endpoint. Progress codes
 * 1006 to 1010 are reported in rising order as the stages run. When no main-event checksum is
 * sent, doCheckSum returns null, and when no backup data is sent, doAction returns null. Any
 * failure inside a stage reaches the caller wrapped in a BusinessException.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.backup;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventBackupRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventBackupResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.ChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncRequestBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncResponseHandler;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.MainEventChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.MainEventSyncRequestBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.MainEventSyncResponseHandler;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.BaseStep;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.manager.vo.TaskResult;

public class MainEventStep extends BaseStep<EventChecksumResponse, MainEventBackupResponse, TaskResult> {

	public MainEventStep(Task task, Context context, String accountName) {
		super(task, context, accountName);
	}

	/**
	 * Reports 1006 before the local checksums are built and 1007 after. Only the main-event
	 * checksum count decides whether the request is posted.
	 */
	@Override
	public EventChecksumResponse doCheckSum() throws BusinessException {
		setProgressStatus(1006);
		// This builder is created outside the try, so an exception from its constructor is not
		// wrapped.
		ChecksumBuilder checksumBuilder = new MainEventChecksumBuilder(context, task);
		 
		try {
			EventChecksumRequest checksumRequest = checksumBuilder.buildChecksumRequest(this);
			EventChecksumResponse checksumResponse = null;
			
			setProgressStatus(1007);
			if(checksumRequest.getMainEventChecksumSize() > 0) {
				BizURIRoller roller = buildURIRoller("v1/checksum.action");
				// Posts to the same checksum endpoint as the calendar and sub-event steps. The
				// request's own contents set which checksums the server compares.
				String respStr = postForText(roller, checksumRequest.toBytes(), true);
				checksumResponse = new EventChecksumResponse(respStr);
			} 
			return checksumResponse;
		}catch(Exception e) {
			throw new BusinessException(e);
		}
	}

	/**
	 * Reports 1008 first and 1009 only if a non-empty request is about to be posted. There is no
	 * finally here, so nothing follows 1009 if the reply fails to parse.
	 */
	@Override
	public MainEventBackupResponse doAction(EventChecksumResponse checksumResponse) throws BusinessException {
		setProgressStatus(1008);
		SyncRequestBuilder syncRequestBuilder = new MainEventSyncRequestBuilder(context, task);
		try {
			 // A builder result that is not a MainEventBackupRequest fails this cast, and that
			 // error is wrapped below.
			 MainEventBackupRequest request = (MainEventBackupRequest)syncRequestBuilder.buildBackupRequest(checksumResponse, this);
			 MainEventBackupResponse backupResponse = null;
			 if(request.getBackupReqSize() > 0) {
				 setProgressStatus(1009);
				 BizURIRoller roller = buildURIRoller("v1/eventbackup.action");
				 String respStr = postForText(roller, request.toBytes(), true);
				 backupResponse = new MainEventBackupResponse(respStr);
			 }
			 return backupResponse;
		}catch(Exception e) {
			 throw new BusinessException(e);
		}
	}

	/**
	 * Reports 1010 before the handler runs, even when the reply is null because doAction sent
	 * nothing.
	 */
	@Override
	public TaskResult handleResult(MainEventBackupResponse backupResponse) throws BusinessException {
		setProgressStatus(1010);
		try {
			SyncResponseHandler respHandler = new MainEventSyncResponseHandler(this.context, this.task);
			TaskResult taskResult = respHandler.handleBackupResponse(backupResponse, this);
			return taskResult;
		}catch(Exception e) {
			// The handler's exceptions, including a BusinessException, are rewrapped once more.
			throw new BusinessException(e);
		}
	}
}
