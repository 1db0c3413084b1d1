/*
 * Sends one feedback query to the server and reports the outcome to an OnQueryMessageListener.
 * init() builds the header and query-parameter objects, and TaskManager fills them before it
 * queues the task on its query pool. processHttpRequest then posts them, with the hardware and
 * software environments, as a UTF-8 multipart form to the host's /query path. A 200 reply goes
 * through parseResponseResult to onSuccess or onFail; any other status or exception goes to onFail
 * with a code. init() must run first, because the request reads headerJson and queryParamJson.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.task;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.callbacklistener.OnQueryMessageListener;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.Message;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.QueryMessageResult;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.Header;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.HttpRPSResponseQuery;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.QueryParam;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.JsonUtil;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.TLog;
import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class QueryMessageTask extends AbstractHttpRequestTask {
	private final static String TAG = "QueryMessageTask";
	private OnQueryMessageListener queryMessageListener;
	private Header headerJson;
	private QueryParam queryParamJson;
	
	/**
	 * Wall-clock times taken around execute(), used only to log how long the round trip took.
	 */
	long mBeginTime = 0;
	long mEndTime = 0;
	
	/**
	 * Clears any listener left from an earlier use, so setQueryMessageListener must be called
	 * after init(). The Header is built from TaskManager's static local config manager, so a
	 * TaskManager must already exist.
	 */
	public void init() {
		TLog.d(TAG, "init()");
		queryMessageListener = null;
		
		headerJson = new Header(TaskManager.getLocalCfgMgr());
		queryParamJson = new QueryParam();
	}
	
	/**
	 * Does nothing without a listener. A missing result is replaced by an empty one, and a null
	 * message array by an empty one, so onSuccess never receives a null result or array.
	 */
	protected void parseResponseResult(String result) {
		// Parsing runs even when no listener is set. An exception thrown here, or by a listener
		// callback, propagates into processHttpRequest, whose generic handler reports it as code
		// 1220.
		HttpRPSResponseQuery queryResult = JsonUtil.fromJson(result, HttpRPSResponseQuery.class);
		if (null != queryMessageListener) {
			if (queryResult.isSuccess()) {
				QueryMessageResult msgResult = queryResult.getQueryMessageResult();
				if (null == msgResult) {
					msgResult = new QueryMessageResult();
				}
				if (null == msgResult.getMessages()) {					
					msgResult.setMessages(new Message[0]);
				}
				if (msgResult != null){
                    LogUtil.log(this.getClass(),"======>LeftCount:"+msgResult.getLeftCount()+",TotalCount:"+msgResult.getTotalCount());
                    LogUtil.log(this.getClass(),"======>parseResponseResult:"+msgResult.toString());
                }
				queryMessageListener.onSuccess(msgResult);
			} else {
				// The error code the server put in the response is passed on, not an HTTP status.
				queryMessageListener.onFail(queryResult.getErrorCode());
			}
		}
	}

	@Override
	protected void processHttpRequest() {
		// The header mode travels as a query parameter: the host, then "/query?mode=", then the
		// mode's string form.
		StringBuilder queryURL = new StringBuilder();
		queryURL.append(TaskManager.getLocalCfgMgr().getRpsFeedbackHost());
		queryURL.append("/query?mode=");
		queryURL.append(getHeaderJson().getMode());
		
		if (TLog.isTestMode()) {
			TLog.d(TAG, "processHttpRequest: queryURL:" + queryURL);
		}
		
		if (TLog.isTestMode()) {
			TLog.d(TAG, "header: " + JsonUtil.toJson(getHeaderJson()) 
					+ " hardEnvironmentJson: " 
					+ JsonUtil.toJson(TaskManager.getHardEnvironment()) 
					+ " softEnvironmentJson: " 
					+ JsonUtil.toJson(TaskManager.getSoftEnvironment()) 
					+ " queryParamJson: " + getQueryParamJson().toJsonString());
		}
		
		// The body has four named UTF-8 text parts, each a JSON string: the header, both
		// environments from TaskManager, and the query parameters.
		MultipartEntity reqEntity = new MultipartEntity();
		try {
			reqEntity.addPart("Header", new StringBody(JsonUtil.toJson(getHeaderJson()), Charset.forName("UTF-8")));
			reqEntity.addPart("HardEnvironment", new StringBody(JsonUtil.toJson(TaskManager.getHardEnvironment()), Charset.forName("UTF-8")));
			reqEntity.addPart("SoftEnvironment", new StringBody(JsonUtil.toJson(TaskManager.getSoftEnvironment()), Charset.forName("UTF-8")));
			reqEntity.addPart("QueryParam", new StringBody(getQueryParamJson().toJsonString(), Charset.forName("UTF-8")));
			
		} catch (UnsupportedEncodingException e1) {
			TLog.e(TAG, "processHttpRequest:UnsupportedEncodingException body"
					+ e1.getMessage());
			onFail(1231);
		}
		
		// Zero retries and no resending of requests already sent, so one failed attempt goes
		// straight to onFail.
		DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(0, false);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.setHttpRequestRetryHandler(retryHandler);
		HttpParams params = new BasicHttpParams();
		
		HttpPost httppost = new HttpPost(queryURL.toString());
		// The same server-configured value limits both connecting and waiting for data.
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TaskManager.getServerConfig().getHttpTimeoutMillis());
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, TaskManager.getServerConfig().getHttpTimeoutMillis());

		httppost.setParams(params);
		httppost.setEntity(reqEntity);
		
		try {
			mBeginTime =System.currentTimeMillis();
			
			// Blocks the pool thread until the reply arrives or a timeout fires.
			HttpResponse response = httpclient.execute(httppost);
			
			mEndTime =System.currentTimeMillis();
			LogUtil.log(QueryMessageTask.class,"visit the Avatar ，takes time："+ (mEndTime-mBeginTime)+"ms");
			
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				HttpEntity resEntity = response.getEntity();
				String result = EntityUtils.toString(resEntity);
				if (TLog.isTestMode()) {
					TLog.d(TAG, "Entity:" + result);
				}
				
				parseResponseResult(result);

				// Runs after parseResponseResult, so the listener has already been notified when
				// the entity is released.
				resEntity.consumeContent();
			} else {
				// Any non-200 status, such as 404 or 500, is handed to the listener as the error
				// code itself.
				onFail(statusCode);
			}
		} catch (ClientProtocolException e) {
			// Each exception class maps to its own fixed code. Anything not caught by the first
			// two handlers, timeouts included, falls to 1220.
			TLog.e(TAG, "ClientProtocolException: " + e.getMessage());
			onFail(1200);
		} catch (ParseException e) {
			TLog.e(TAG, "ParseException:" + e.getMessage());
			onFail(1230);
		} catch (Exception e) {
			TLog.e(TAG, "Exception:" + e.getMessage());
			onFail(1220);
		} finally {
			// A new client is built for each request, and shutting down its connection manager
			// closes its connections.
			if (null != httpclient) {
				httpclient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Failures are dropped silently when no listener is set.
	 */
	private void onFail(int errorCode) {
		if (null != queryMessageListener) {
			queryMessageListener.onFail(errorCode);
		}
	}

	public OnQueryMessageListener getQueryMessageListener() {
		return queryMessageListener;
	}

	/**
	 * A null argument is ignored, so this cannot clear a listener; only init() resets it.
	 */
	public void setQueryMessageListener(OnQueryMessageListener queryMsgListener) {
		if (null != queryMsgListener) {
			this.queryMessageListener = queryMsgListener;
		}
	}

	public Header getHeaderJson() {
		return headerJson;
	}

	public QueryParam getQueryParamJson() {
		return queryParamJson;
	}
}
