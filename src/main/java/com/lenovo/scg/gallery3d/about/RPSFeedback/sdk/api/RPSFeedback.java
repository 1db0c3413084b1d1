package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.callbacklistener.OnQueryMessageListener;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.callbacklistener.OnSendMessageListener;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.callbacklistener.OnVoteListener;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.FetchFilter;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.FileAttachment;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.UserInfo;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.Header.Mode;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.ServerFetchFilter;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.task.DispatchQueryMessageModel;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.task.DispatchSendMessageModel;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.task.DispatchVoteModel;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.task.TaskManager;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.Constants.Task.TaskType;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.PlusUtil;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.TLog;

import java.util.List;

/**
 * Static facade over the SDK. Every public call initializes the SDK on first use and validates its
 * arguments. It throws only for bad arguments; failures after validation are logged and swallowed.
 */
public final class RPSFeedback {
	
	private final static String TAG = "RPSFeedback";

	/**
	 * Set on the first initialize. The network receiver is registered on this same context and
	 * later unregistered from it, so the context must stay valid until finish().
	 */
	protected static Context context;
	private static boolean isInitialized = false;
	/**
	 * Only toggled by enable()/disable() and reported by isEnabled().
	 */
	private static boolean isEnabled = true;
	private static BroadcastReceiver receiver = null;
	
	/**
	 * Built at class load, but init() runs only inside initialize().
	 */
	private static TaskManager taskMgr = new TaskManager();
	
	/**
	 * Clear the cache of user information
	 */
	public static void clearUserInfo(){
		try {
			TaskManager.getLocalCfgMgr().clearUserInfo();
		} catch (Exception e) {
			TLog.e(TAG, "clearUserInfo", e);
		}
	}
	
	/**
	 * You can call it through this method to close RPS Feedback SDK
	 */
	public static void disable(){
		isEnabled = false;
	}
	
	/**
	 * You can call it through this method to enable RPS Feedback SDK
	 */
	public static void enable(){
		isEnabled = true;
	}
	
	/**
	 * You can call it through this method to release resources of RPS Feedback SDK.
	 */
	public static void finish(){
		TLog.d(TAG, "finish");
		
		try {
			// Does nothing before initialization. Clearing receiver and the flag lets a later call
			// run initialize() again and register a fresh receiver. If unregisterReceiver throws,
			// both stay set.
			if (isInitialized){
				if (null != receiver){
					context.unregisterReceiver(receiver);
					receiver = null;
				}
				
				isInitialized = false;
			}
		} catch (Exception e){
			TLog.e(TAG, "finish", e);
		}
	}
	
	/**
	 * Initialize the RPS Feedback SDK.
	 * @param Context Application的上下文环境.
	 * @return
	 */
	private static synchronized boolean initialize(Context Context){
		if (!isInitialized){
			try {
				// context must be stored first, because setOnNetworkListener registers its
				// receiver on this field. Network status is read here so it is known before the
				// first connectivity broadcast.
				context = Context;
				PlusUtil.NetworkStatus.setNetworkStatus(context);
				taskMgr.init(Context);
				setOnNetworkListener();
				// Set last, and only with a registered receiver, so an exception in any earlier
				// step leaves the SDK uninitialized and the next call retries the whole sequence.
				isInitialized = null != receiver;
			} catch (Exception e){
				TLog.e(TAG, "initialize", e);
			}
		}
		
		return true;
	}
	
	
	/**
	 * If the status of RPS Feedback SDK is enabled. The return value is true, otherwise, return false.
	 * @return
	 */
	public static boolean isEnabled(){
		return isEnabled;
	}

	/**
	 * Initialize RPS Fecdback SDK
	 * @param Context The current running the context of APP.
	 */
	public static void initForFeedback(Context Context){
		// The unsynchronized check only skips the lock. initialize() repeats it under the lock.
		if (!isInitialized){
			initialize(Context);
		}
	}
	
	/**
	 * fetchType must be non-null; a null throws at equals and is only logged. REPLY queries use
	 * topicID and ignore user, while TOPIC queries use user and ignore topicID. A null filter
	 * leaves the model's own filter in place.
	 */
	private static void queryTopic(Context context, FetchFilter filter,
			OnQueryMessageListener queryMessageListener,
			ServerFetchFilter.FetchType fetchType,
			DispatchQueryMessageModel.USER user,
			String topicID) {
		
		
		try {
			if (!isInitialized){
				initialize(context);
			}
			
			DispatchQueryMessageModel model = new DispatchQueryMessageModel();
			if (null != filter){
				model.setFilter(filter);
			}
			 
			model.setMode(Mode.QUERY);
			model.setFetchType(fetchType);
			model.setListener(queryMessageListener);
			
			if (fetchType.equals(ServerFetchFilter.FetchType.REPLY)){
				model.setMessageID(topicID);
			} else {
				model.setUser(user);
			}
			
			taskMgr.dispatch(TaskType.TASK_TYPE_MSG_QUERY, model);
		} catch (Exception e){
			TLog.e(TAG, "queryTopic", e);
		}
	}
	
	/**
	 * Query all topics contained the user data
	 * @param context  APP current running environmental variables
	 * @param filter Filter
	 * @param queryMessageListener Query Callback Listener MessageTopic 
	 * @throws Exception Invalid parameter
	 */
	public static void queryAllTopic(Context context, FetchFilter filter,
			OnQueryMessageListener queryMessageListener) throws Exception {
		
		TLog.d(TAG, "query all topic");
		
		if (null == context){
			TLog.e(TAG, "query all topic: context is null");
			
			throw new Exception(RPSFeedbackException.InvalidParameters);
		}
		
		try {
			queryTopic(context, filter, queryMessageListener,
					ServerFetchFilter.FetchType.TOPIC,
					DispatchQueryMessageModel.USER.ALL, null);
		} catch (Exception e){
			TLog.e(TAG, "queryAllTopic", e);
		}
	}
	
	/**
	 * Query the topics of the current user or device
	 * @param context APP current running environmental variables
	 * @param filter Filter
	 * @param queryMessageListener  Q uery Callback Listener
	 * @throws Exception Invalid Parameter
	 */
	public static void queryMyTopic(Context context, FetchFilter filter,
			OnQueryMessageListener queryMessageListener) throws Exception {
		
		TLog.d(TAG, "query user own or device topic");
		
		if (null == context){
			TLog.e(TAG, "query user own or device topic: context is null");
			
			throw new Exception(RPSFeedbackException.InvalidParameters);
		}
		
		try {
			queryTopic(context, filter, queryMessageListener,
					ServerFetchFilter.FetchType.TOPIC,
					DispatchQueryMessageModel.USER.OWN, null);
		} catch (Exception e){
			TLog.e(TAG, "queryMyTopic", e);
		}
	}
	
	
	/**
	 * Query all replies from a specified message
	 * @param context APP current running environmental variables
	 * @param topicID The specified MessageTopic 
	 * @param filter  Filter
	 * @param queryMessageListener  Query Callback Listener
	 * @throws Exception  Invalid Parameter  
	 */
	public static void queryTopicReply(Context context, String topicID,
			FetchFilter filter, OnQueryMessageListener queryMessageListener)
			throws Exception {
		
		TLog.d(TAG, "query reply of the specified topic");
		
		if (null == context){
			TLog.e(TAG, "query reply of the specified topic: context is null");
			
			throw new Exception(RPSFeedbackException.InvalidParameters);
		} else if (TextUtils.isEmpty(topicID)){
			TLog.e(TAG, "query reply of the specified topic: topicID is null");
			
			throw new Exception(RPSFeedbackException.InvalidParameters);
		}	
		
		try {
			queryTopic(context, filter, queryMessageListener,
					ServerFetchFilter.FetchType.REPLY, null, topicID);
		} catch (Exception e){
			TLog.e(TAG, "queryTopicReply", e);
		}
	}
	
	/**
	 * Send a message to add an attachment
	 * @param context  APP running current environmental variable 
	 * @param messageID The specified MessageTopic 
	 * @param fileAttachments Attachment file 
	 * @throws Exception Invalid parameter
	 */
	public static void sendMessage(Context context, String messageID, List<FileAttachment> fileAttachments)
			throws Exception {
		
		TLog.d(TAG, "sendMessage add an attachment");
		
		if (TextUtils.isEmpty(messageID) || null == context){
			TLog.e(TAG, "sendMessage add an attachment: messageID is null");
			
			throw new Exception(RPSFeedbackException.InvalidParameters);
		}
		
		// fileAttachments must be non-null; a null list throws NullPointerException here, outside
		// the try. Every file is checked before dispatch, so one missing or oversized file rejects
		// the whole send. The first bad file decides which message is thrown.
		for (FileAttachment file : fileAttachments) {
			if(!file.exists()){
				TLog.e(TAG, "filePath is null");
				throw new Exception(RPSFeedbackException.FileNotFound);
			} else if (!file.isLengthLimit()){
				TLog.e(TAG, "the file size is larger than 30M");
				throw new Exception(RPSFeedbackException.FileTooLarger);
			}
		}
		try {
			if (!isInitialized){
				initialize(context);
			}
			
			DispatchSendMessageModel model = new DispatchSendMessageModel();
			// ATTACH adds files to the message named by messageID. No body, title or label is set.
			model.setMode(Mode.ATTACH);
			model.setMessageID(messageID);
			model.setFileAttachments(fileAttachments);
			
			taskMgr.dispatch(TaskType.TASK_TYPE_MSG_SEND, model);
		} catch (Exception e){
			TLog.e(TAG, "sendMessage add an attachment", e);
		}
	}
	
	/**
	 * Send a new MessageTopic previous user does not exist
	 * @param context APP running the current environmental variables
	 * @param title  Message title (optional)
	 * @param body  Body message
	 * @param label Label
	 * @return Topic ID
	 * @throws 参数异常
	 */
	public static String sendMessage(Context context, String title,
			String body, String label) throws Exception {
		
		TLog.d(TAG, "sendMessage a new message without attachment");
		
		// Stays empty when dispatch throws, since that exception is only logged. An empty return
		// is then the caller's only sign of the failure.
		String tmpMsgID = "";
		
		if (TextUtils.isEmpty(body) || null == context){
			TLog.e(TAG, "sendMessage a new message: body is null");
			
			throw new Exception(RPSFeedbackException.InvalidParameters);
		}	
		
		try {
			if (!isInitialized){
				initialize(context);
			}
			
			DispatchSendMessageModel model = new DispatchSendMessageModel();
			
			model.setBody(body);
			model.setLabel(label);
			model.setTitle(title);
			model.setMode(Mode.NEW);
			
			// Whatever dispatch returns is handed back as the topic ID.
			tmpMsgID = taskMgr.dispatch(TaskType.TASK_TYPE_MSG_SEND, model);
		} catch (Exception e){
			TLog.e(TAG, "sendMessage a new message without attachment", e);
		}
		
		return tmpMsgID;
	}

	/**
	 * Send a new MessageTopic previous user does not exist and can add attachments
	 * @param context APP running the current environmental variables
	 * @param title  Message title (optional)
	 * @param body  Body message
	 * @param label  Label
	 * @param fileAttachments  Attachment file
	 * @throws 参数异常
	 * @return Topic ID
	 */
	public static String sendMessage(Context context, String title,
			String body, String label, List<FileAttachment> fileAttachments) throws Exception {
		
		TLog.d(TAG, "sendMessage a new message with attachment");
		
		String tmpMsgID = "";
		
		if (TextUtils.isEmpty(body) || null == context){
			TLog.e(TAG, "sendMessage a new message with attachment: body is null");
			
			throw new Exception(RPSFeedbackException.InvalidParameters);
		}
		
		// Same all-or-nothing file check as above, and a null list throws here as well.
		for (FileAttachment file : fileAttachments) {
			if(!file.exists()){
				TLog.e(TAG, "filePath is null");
				throw new Exception(RPSFeedbackException.FileNotFound);
			} else if (!file.isLengthLimit()){
				TLog.e(TAG, "the file size is larger than 30M");
				throw new Exception(RPSFeedbackException.FileTooLarger);
			}
		}
		
		try {
			if (!isInitialized){
				initialize(context);
			}
			
			DispatchSendMessageModel model = new DispatchSendMessageModel();
			
			model.setBody(body);
			model.setLabel(label);
			model.setTitle(title);
			model.setMode(Mode.NEW);
			model.setFileAttachments(fileAttachments);
			
			tmpMsgID = taskMgr.dispatch(TaskType.TASK_TYPE_MSG_SEND, model);
		} catch (Exception e){
			TLog.e(TAG, "sendMessage a new message without attachment", e);
		}
		
		return tmpMsgID;
	}

	/**
	 * Send a reply to a topic just like sendMessage but without attachments
	 * @param context APP current running environmental variables
	 * @param messageID  The specified topic of initiative
	 * @param title  Message title (optional)
	 * @param body Body Message
	 * @param label Label
	 * @return
	 * @throws 参数异常
	 */
	public static String sendMessage(Context context, String messageID,
			String title, String body, String label) throws Exception {
		
		TLog.d(TAG, "reply message without attachment");

		String tmpMsgID = "";
		
		// Only body and context are checked. messageID goes to the model as given, whereas the
		// attachment-only overload rejects an empty one.
		if (TextUtils.isEmpty(body) || null == context){
			TLog.e(TAG, "reply message without attachment: body is null or context is null");
			
			throw new Exception(RPSFeedbackException.InvalidParameters);
		}
		
		try {
			if (!isInitialized){
				initialize(context);
			}
			
			DispatchSendMessageModel model = new DispatchSendMessageModel();
			
			model.setBody(body);
			model.setLabel(label);
			model.setTitle(title);
			model.setMode(Mode.REPLY);
			model.setMessageID(messageID);
			
			tmpMsgID = taskMgr.dispatch(TaskType.TASK_TYPE_MSG_SEND, model);
		} catch (Exception e){
			TLog.e(TAG, "reply message without attachment", e);
		}
		
		return tmpMsgID;
	}


	/**
	 * Send a message that allows the reply to a topic
	 * @param context APP current running environmental variables
	 * @param messageID  The specified topic of initiative
	 * @param title Message title (optional)
	 * @param body  Body Message
	 * @param label Label
	 * @param fileAttachments Attachment file 
	 * @return
	 * @throws 参数异常
	 */
	public static String sendMessage(Context context, String messageID,
			String title, String body, String label,List<FileAttachment> fileAttachments)
			throws Exception {

		TLog.d(TAG, "sendMessage: reply with attachment");

		String tmpMsgID = "";

		if (TextUtils.isEmpty(body) || null == context){
			TLog.e(TAG, "sendMessage: reply message with attachment: body is null or context is null");
			
			throw new Exception(RPSFeedbackException.InvalidParameters);
		}
		
		for (FileAttachment file : fileAttachments) {
			if(!file.exists()){
				TLog.e(TAG, "filePath is null");
				throw new Exception(RPSFeedbackException.FileNotFound);
			} else if (!file.isLengthLimit()){
				TLog.e(TAG, "the file size is larger than 30M");
				throw new Exception(RPSFeedbackException.FileTooLarger);
			}
		}

		try {
			if (!isInitialized) {
				initialize(context);
			}

			DispatchSendMessageModel model = new DispatchSendMessageModel();

			model.setBody(body);
			model.setLabel(label);
			model.setTitle(title);
			model.setMode(Mode.REPLY);
			model.setMessageID(messageID);
			model.setFileAttachments(fileAttachments);

			tmpMsgID = taskMgr.dispatch(TaskType.TASK_TYPE_MSG_SEND, model);
		} catch (Exception e) {
			TLog.e(TAG, "reply message without attachment", e);
		}

		return tmpMsgID;
	}

	/**
	 * Runs only from initialize(), after context is set. The null check keeps one receiver
	 * registered, and finish() clears it so the next initialize() registers again.
	 * setOffWifiListener is called only when a new receiver is registered.
	 */
	private static void setOnNetworkListener(){
        TLog.v(TAG, "Setting On Network Listener...");
		
        // This action string is the value of ConnectivityManager.CONNECTIVITY_ACTION.
        final IntentFilter mIntenFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");  
        try {
        	if (null == receiver){
        		receiver = new BroadcastReceiver() {  
                	
                    public void onReceive(Context context, Intent intent) {
                    	TLog.i(TAG, "network listener onReceive.");

                        // Uses the broadcast's context, not the stored field.
                        PlusUtil.NetworkStatus.setNetworkStatus(context);
                    }  
                };  
                
                try {
                	context.registerReceiver(receiver, mIntenFilter);
                } catch (RuntimeException e) {
                	receiver = null;
                	throw e;
                }
                
                PlusUtil.DeviceIdentify.setOffWifiListener();
        	}
        } catch (Exception e){
        	TLog.e(TAG, "setOnNetworkListener", e);
        }
	}
	
	/**
	 *   Register send message listener
	 * @param messageListener
	 * @return 成功:true, 失败:false.
	 */
	public static boolean setOnSendMessageListener(Context context, OnSendMessageListener messageListener){
		
		// Returns true whenever context is non-null, even if initialization or setting the
		// listener threw. A null listener is not passed to taskMgr.
		boolean isOK = false;
		
		if (context == null){
			TLog.e(TAG, "setOnSendMessageListener: context is null");
		} else {
			try {
				if (!isInitialized){
					initialize(context);
				}
				
				if (null != messageListener){
					taskMgr.setOnSendMessageListener(messageListener);
				}
			} catch (Exception e){
				TLog.e(TAG, "setOnSendMessageListener", e);
			}
			
			isOK = true;
		}
		
		return isOK;
	}
	
	/**
	 *  Set the user information into memory and save it in your local configuration file
	 * @param userInfo UserInfo接口.
	 * @return Set up and maintain user information into memory by LoginID, such information may become invalid when your App exit so you need to reset it
	 */
	public static boolean setUserInfo(UserInfo userInfo){
		boolean isOK = false;
		
		// A null userInfo, or an empty login ID or ID type, returns false without touching the
		// local config. This path never calls initialize(); it goes through the static
		// getLocalCfgMgr().
		if (null == userInfo
				|| TextUtils.isEmpty(userInfo.getLoginID())
				|| TextUtils.isEmpty(userInfo.getLoginIDType())){
			
		}  else {
			try {
				isOK = TaskManager.getLocalCfgMgr().setUserInfo(userInfo);
			} catch (Exception e){
				TLog.e(TAG, "setUserInfo", e);
			}
		}
		
		return isOK;
	}
	
	/**
	 *   Vote a topic by messageID
	 * @param context APP current running environmental variables
	 * @param messageID  The specified topic of initiative 
	 * @param voteListener Vote callback listener
	 * @throws 参数异常
	 */
	public static void vote(Context context, String messageID, OnVoteListener voteListener)
            throws Exception{
        // voteListener is not checked and may be null.
        if (TextUtils.isEmpty(messageID) || null == context){
            TLog.e(TAG, "vote: messageID is null or context is null");

            throw new Exception(RPSFeedbackException.InvalidParameters);
        }

        try {
            if (!isInitialized) {
                initialize(context);
            }

            DispatchVoteModel model = new DispatchVoteModel();
            model.setListener(voteListener);
            model.setMessageID(messageID);

            taskMgr.dispatch(TaskType.TASK_TYPE_MSG_VOTE, model);
        } catch (Exception e) {
            TLog.e(TAG, "vote", e);
        }
    }
}
