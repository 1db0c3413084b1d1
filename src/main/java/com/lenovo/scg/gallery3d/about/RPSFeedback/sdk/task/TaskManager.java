/*
 * Turns caller requests into network tasks and queues them on a shared TaskHandler. The
 * constructor stores the config managers, handler and environments in static fields. The static
 * getters that tasks call therefore return null until one instance exists, and each new instance
 * replaces them. init(context) must then run before dispatch, which casts the model by task type
 * and fills a CommitMessageTask, QueryMessageTask or VoteTask from it. The send path returns the
 * new message ID at once, while the task itself runs later on a pool thread.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.task;

import android.content.Context;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.callbacklistener.OnSendMessageListener;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.config.local.LocalConfigManager;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.config.server.ServerConfigManager;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.FetchFilter;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.FileAttachment;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.UserInfo;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.HardEnvironment;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.Header;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.MsgInfo;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.QueryParam;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.ServerFetchFilter;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.SoftEnvironment;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.Constants;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.PlusUtil;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.StringUtil;

import java.io.File;
import java.util.List;

public class TaskManager {
	private static LocalConfigManager localCfgMgr;
	private static ServerConfigManager serverConfig;
	private static TaskHandler taskHandler;
	private static HardEnvironment hardEnvironment;
	private static SoftEnvironment softEnvironment;
	private static OnSendMessageListener sendMessageListener;
	
	public TaskManager() {
		localCfgMgr = new LocalConfigManager();
		serverConfig = new ServerConfigManager();
		taskHandler = new TaskHandler();
		hardEnvironment = new HardEnvironment();
		softEnvironment = new SoftEnvironment();
	}

	/**
	 * Both config managers are initialized before the environments, which are built from the local
	 * config.
	 */
	public void init(Context context) {
		// LocalConfig param
		localCfgMgr.initialize(context);
		
		// Server Config param
		serverConfig.initialize(context);
		
		// environment param
		getHardEnvironment().init(localCfgMgr);
		getSoftEnvironment().init(localCfgMgr);
	}
	
	/**
	 * Queues a configuration update only when the device is online, no update is running and the
	 * server config's timestamp check passes.
	 */
	private void addConfigTask() {
		if (!PlusUtil.NetworkStatus.isOnline()) {
			// Network status: disconnected
			return;
		}
		
		if (getServerConfig().isUpdating()) {
			// already in update progress
			return;
		}

		// check next time
		if (getServerConfig().checkUpdateTimestamp()) {
			taskHandler.addTask(Constants.Task.TaskType.TASK_TYPE_CONFIG, new ConfigurationUpdateTask());
		}
	}
	
	private String commitMessageTask(DispatchSendMessageModel disModel) {
		CommitMessageTask msgTask = new CommitMessageTask();
		msgTask.init();

		Header.Mode mode = disModel.getMode();
		MsgInfo msgInfo = msgTask.getUploadParamJson().getMsgInfo();
		// mode must be non-null. NEW starts a topic whose ID is the message ID the task already
		// holds; REPLY links to the caller's message. ATTACH reuses the caller's message ID, so
		// the files join an existing message.
		if (mode.equals(Header.Mode.NEW)) {
			msgInfo.setTopicID(msgInfo.getMessageID());
		} else if(mode.equals(Header.Mode.REPLY)) {
			msgInfo.setReplyToID(disModel.getMessageID());
		} else if (mode.equals(Header.Mode.ATTACH)) {
			msgInfo.setMessageID(disModel.getMessageID());
		}
		UserInfo userinfo = msgTask.getUploadParamJson().getUserInfo();
		// With no user in the upload parameters, one is built from the device ID, with type
		// "DEVICE_" plus the ID type. It is saved in the local config, where OWN queries later
		// read it.
		if(userinfo == null)
		{
		    userinfo = new UserInfo();
		    userinfo.setLoginID(getLocalCfgMgr().getDeviceId());
		    userinfo.setLoginIDType("DEVICE_"+getLocalCfgMgr().getDeviceIdType());
		    getLocalCfgMgr().setUserInfo(userinfo);
		    msgTask.getUploadParamJson().setUserInfo(userinfo);
		}

		// add file attachment :
		StringBuilder dataTypeSB = new StringBuilder();
		StringBuilder localFileNameSB = new StringBuilder();
		List<FileAttachment> fileAttachments = disModel.getFileAttachments();
		// Builds two comma-joined lists in attachment order: the types, and the file names after
		// StringUtil.replaceInvalidFileName.
		if (fileAttachments !=null && fileAttachments.size()>0) {
            msgTask.setAttachment(fileAttachments);
            int size = fileAttachments.size();
            for (int i = 0; i < size; i++) {
                dataTypeSB.append(fileAttachments.get(i).getType());
                dataTypeSB.append(",");
                File file = new File(fileAttachments.get(i).getFilePath());
                localFileNameSB.append(StringUtil.replaceInvalidFileName(file.getName()));
                localFileNameSB.append(",");
            }
		}
		
		// add dataType msg
		String dataType;
        String localFileName;
        // Non-ATTACH modes append entries for the text part after the trailing comma. Types A and
        // B at /x/p.png and /x/q.txt give "A,B,MSG" and "p.png,q.txt,null", and no attachments
        // give "MSG" and "null". ATTACH cuts the trailing comma instead ("A,B", "p.png,q.txt"), so
        // it needs at least one attachment.
        if (mode != Header.Mode.ATTACH){
            dataTypeSB.append(Constants.MsgConstants.DataType.MSG.name());
            localFileNameSB.append("null");
            dataType = dataTypeSB.toString();
            localFileName = localFileNameSB.toString();
        }else {
            dataType = dataTypeSB.toString().substring(0, dataTypeSB.length() - 1);
            localFileName = localFileNameSB.toString().substring(0, localFileNameSB.length() - 1);
        }
		msgInfo.setDataType(dataType);
		msgInfo.setLocalFileName(localFileName);
		
		Header header = msgTask.getHeaderJson();
		header.setMode(mode);
		header.setCount(1);
		// An ATTACH send carries only files, so body, label and title stay unset.
		if (!mode.equals(Header.Mode.ATTACH)) {
			msgTask.setMsgBody(disModel.getBody());
			msgTask.setMsgLabel(disModel.getLabel());
			msgTask.setMsgTitle(disModel.getTitle());
		}
		
		taskHandler.addTask(Constants.Task.TaskType.TASK_TYPE_MSG_SEND, msgTask);
		// The ID is returned before the task runs, so the caller can track the message while it is
		// still queued.
		return msgInfo.getMessageID();
	}
	
	/**
	 * The model must match the task type, or the cast throws ClassCastException. Only
	 * TASK_TYPE_MSG_SEND yields a non-null ID; config and unlisted types do nothing.
	 */
	public String dispatch(Constants.Task.TaskType taskType, Object model) {
		String messageID = null;
		switch (taskType) {
			case TASK_TYPE_MSG_SEND:
				DispatchSendMessageModel disModel = (DispatchSendMessageModel) model;
				messageID = commitMessageTask(disModel);
				break;
				
			case TASK_TYPE_MSG_QUERY:
				DispatchQueryMessageModel disModelQ = (DispatchQueryMessageModel) model;
				queryMessageTask(disModelQ);
				break;
				
			case TASK_TYPE_MSG_VOTE:
				DispatchVoteModel disModelV = (DispatchVoteModel) model;
				voteTask(disModelV);
				break;
				
			default:
				break;
		}
		return messageID;
	}

	private void voteTask(DispatchVoteModel disModel) {
		// Unlike the send and query paths, no init() call is made before the task is queued.
		VoteTask voteTask = new VoteTask();
		
		voteTask.setMessageID(disModel.getMessageID());
        voteTask.setVoteListener(disModel.getListener());
		taskHandler.addTask(Constants.Task.TaskType.TASK_TYPE_MSG_VOTE, voteTask);
	}
	
	public static OnSendMessageListener getSendMessageListener() {
        return sendMessageListener;
    }

	private void queryMessageTask(DispatchQueryMessageModel disModel) {
		QueryMessageTask queryMsgTask = new QueryMessageTask();
		queryMsgTask.init();
		
		queryMsgTask.setQueryMessageListener(disModel.getListener());
		
		Header header = queryMsgTask.getHeaderJson();
		// The header gets count 0 and the caller's mode. User, fetch ID and fetch type always go
		// into the filter, while the FetchFilter fields are copied only when a filter is given.
		header.setCount(0);
		header.setMode(disModel.getMode());
		
		QueryParam param = queryMsgTask.getQueryParamJson();
		ServerFetchFilter serverFilter = param.getFetchFilter();
		serverFilter.setUser(disModel.getUser());
		serverFilter.setFetchID(disModel.getMessageID());
		serverFilter.setFetchType(disModel.getFetchType());
		
		FetchFilter filter = disModel.getFilter(); 
		if (null != filter) {
			serverFilter.setFromMessageID(filter.getFromMessageID());
			serverFilter.setLimit(filter.getLimit());
			serverFilter.setMatchEnvironment(filter.getMatchEnvironment());
			serverFilter.setMatchField(filter.getMatchField());
			serverFilter.setMatchValue(filter.getMatchValue());
			serverFilter.setTimeLimitFar(filter.getTimeLimitFar());
			serverFilter.setTimeLimitNear(filter.getTimeLimitNear());
		}
		
		param.setFetchFilter(serverFilter);
		
		// User is a string compared with the OWN constant's string form, so a null user throws
		// here. For OWN, a device-based UserInfo is created and stored if none exists, so the
		// query below always carries one; other users send none.
		if(disModel.getUser().equals(String.valueOf(DispatchQueryMessageModel.USER.OWN)))
		{
		    UserInfo userInfo = localCfgMgr.getUserInfo();
		    if(userInfo == null)
		    {
		        userInfo = new UserInfo();
	            userInfo.setLoginID(localCfgMgr.getDeviceId());
	            userInfo.setLoginIDType("DEVICE_"+localCfgMgr.getDeviceIdType());
	            localCfgMgr.setUserInfo(userInfo);
		    }
		}
		
		if(disModel.getUser().equals(String.valueOf(DispatchQueryMessageModel.USER.OWN)))
		{
		    param.setUserInfo(getLocalCfgMgr().getUserInfo());
		}
		else
		{
		    param.setUserInfo(null);
		}
		taskHandler.addTask(Constants.Task.TaskType.TASK_TYPE_MSG_QUERY, queryMsgTask);
	}

	/**
	 * Null is ignored, so a listener once set cannot be cleared. The field is static and shared by
	 * all instances.
	 */
	public void setOnSendMessageListener(OnSendMessageListener listener) {
		if (null != listener) {
			sendMessageListener = listener;
		}
	}

	public static LocalConfigManager getLocalCfgMgr() {
        return localCfgMgr;
    }
	
	public static ServerConfigManager getServerConfig() {
        return serverConfig;
    }

    public static HardEnvironment getHardEnvironment() {
		return hardEnvironment;
	}

	public static SoftEnvironment getSoftEnvironment() {
		return softEnvironment;
	}
}
