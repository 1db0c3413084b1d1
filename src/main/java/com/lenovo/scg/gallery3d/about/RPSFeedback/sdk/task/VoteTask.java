/*
 * Sends a vote for one message as an HTTP POST to the configured feedback host's /vote endpoint
 * and reports the result to an optional OnVoteListener. processHttpRequest builds the URL from the
 * host and messageID, sets timeouts from the server config and posts an empty multipart body. A
 * 200 body goes to parseResponseResult, where JsonUtil turns it into an HttpRPSResponse whose
 * success flag picks onSuccess or onFail with the server's error code. Other statuses and
 * exceptions reach the listener through onFail. The message ID and listener must be set before the
 * task runs.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.task;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.callbacklistener.OnVoteListener;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.HttpRPSResponse;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.JsonUtil;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.TLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class VoteTask extends AbstractHttpRequestTask {
	private final static String TAG = "VoteTask";
	private String messageID;
	private OnVoteListener voteListener;

	@Override
	protected void processHttpRequest() {
		// The messageID is appended as-is with no URL encoding; a null ID becomes the text "null".
		StringBuilder voteURL = new StringBuilder(TaskManager.getLocalCfgMgr().getRpsFeedbackHost())
				.append("/vote?messageID=").append(messageID);
		if (TLog.isTestMode()) {
			TLog.d(TAG, "processHttpRequest voteURL:" + voteURL);
		}

		HttpEntity entity = null;
		MultipartEntity reqEntity = new MultipartEntity();
		// Zero retries, so a dropped or failed request is reported once and never resent.
		HttpRequestRetryHandler reqRetryHandler = new DefaultHttpRequestRetryHandler(0, false);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.setHttpRequestRetryHandler(reqRetryHandler);
		HttpPost httpost = new HttpPost(voteURL.toString());
		HttpParams httpParams = new BasicHttpParams();
		// The same configured value bounds both connecting and waiting for data on the socket.
		httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TaskManager.getServerConfig()
				.getHttpTimeoutMillis());
		httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, TaskManager.getServerConfig()
				.getHttpTimeoutMillis());
		httpost.setParams(httpParams);

		httpost.setEntity(reqEntity);
		try {
			HttpResponse response = httpClient.execute(httpost);
			int statusCode = response.getStatusLine().getStatusCode();
			// Only exactly 200 counts as success; any other status, even another 2xx, is handed to
			// the listener as its error code.
			if (statusCode == 200) {
				String responseResult = null;
				entity = response.getEntity();
				responseResult = EntityUtils.toString(entity);
				if (TLog.isTestMode()) {
					TLog.d(TAG, "Entity:" + responseResult);
				}
				parseResponseResult(responseResult, messageID);
				// Skipped if parsing or a listener callback throws, but the finally block still
				// shuts the connection manager down.
				entity.consumeContent();
			} else {
				onFail(statusCode);
			}
		} catch (ClientProtocolException e) {
			TLog.e(TAG, "ClientProtocolException: " + e.getMessage());
			onFail(1200);
		} catch (ParseException e) {
			TLog.e(TAG, "ParseException:" + e.getMessage());
			onFail(1230);
		} catch (Exception e) {
			TLog.e(TAG, "Exception:" + e.getMessage());
			onFail(1210);
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Without a listener, failures are dropped silently.
	 */
	private void onFail(int errorCode) {
		if (voteListener != null) {
			this.voteListener.onFail(messageID, errorCode);
		}
	}

	protected void parseResponseResult(String result, String messageID) {
		if (TLog.isTestMode()) {
			TLog.d(TAG, "parseResponseResult: messageID:" + messageID);
		}
		// Malformed JSON does not throw here, because fromJson logs the error and returns an
		// HttpRPSResponse holding only its default field values.
		HttpRPSResponse rpsResponse = JsonUtil.fromJson(result, HttpRPSResponse.class);
		if (voteListener != null) {
			boolean isSuccess = rpsResponse.isSuccess();

			if (isSuccess == true) {
				voteListener.onSuccess(messageID);
			} else {
				voteListener.onFail(messageID, rpsResponse.getErrorCode());
			}
		}
		return;
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public OnVoteListener getVoteListener() {
		return voteListener;
	}

	public void setVoteListener(OnVoteListener voteListener) {
		this.voteListener = voteListener;
	}
}
