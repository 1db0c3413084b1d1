/*
 * Uploads one feedback message to the feedback host as a multipart POST and reports the outcome to
 * the send-message listener held by TaskManager. init must run first because it builds the Header
 * and the single UploadParam that processHttpRequest, getUploadParamJson and onFail read. Title,
 * body, label and attachments are set through the setters before the task runs. processHttpRequest
 * builds the URL and the multipart parts and sends the request. A 200 reply goes to
 * parseResponseResult. Every other status and every caught error goes to onFail with a numeric
 * code.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.task;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.FileAttachment;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.Header;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.HttpRPSResponseUpload;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.UploadParam;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.Constants;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.JsonUtil;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.TLog;
import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommitMessageTask extends AbstractHttpRequestTask {

    private static final String TAG = "CommitMessageTask";

    /**
     * Read by index: the j-th data type entry of the message is paired with the j-th attachment's
     * file path.
     */
    private List<FileAttachment> attachment;
    private Header headerJson;
    private String msgBody;
    private String msgLabel;
    private String msgTitle;
    /**
     * init creates this array with one element, and the getter, the URL and onFail all read index
     * 0.
     */
    private UploadParam uploadParamJson[];
	
    /**
     * Set just before and after execute so the elapsed time of the upload can be logged.
     */
    long mBeginTime = 0;
	long mEndTime = 0;

    /**
     * @return the attachment
     */
    public List<FileAttachment> getAttachment() {
        return attachment;
    }

    /**
     * @return the headerJson
     */
    public Header getHeaderJson() {
        return headerJson;
    }

    /**
     * @return the msgBody
     */
    public String getMsgBody() {
        return msgBody;
    }

    /**
     * @return the msgLabel
     */
    public String getMsgLabel() {
        return msgLabel;
    }

    /**
     * @return the msgTitle
     */
    public String getMsgTitle() {
        return msgTitle;
    }

    /**
     * @return the uploadParamJson
     */
    public UploadParam getUploadParamJson() {
        // Throws NullPointerException if init has not been called yet.
        return uploadParamJson[0];
    }

    /**
     * initialize
     */
    public void init() {
        TLog.d(TAG, "init()");
        // Both objects are built from the local configuration manager. processHttpRequest
        // dereferences headerJson and uploadParamJson[0] without null checks.
        this.headerJson = new Header(TaskManager.getLocalCfgMgr());
        uploadParamJson = new UploadParam[1];
        this.uploadParamJson[0] = new UploadParam(TaskManager.getLocalCfgMgr());
    }

    /**
     * parse the response from server
     *
     * @param entity server response data
     * @param messageID message ID
     */
    protected void parseResponseResult(String entity, String messageID) {

        if (TLog.isTestMode()) {
            TLog.d(TAG, "parseResponseResult:" + entity
                + " messageID:" + messageID);
        }

        // The reply is mapped onto HttpRPSResponseUpload, and its isSuccess flag picks onSuccess
        // or onFail. If no listener is registered, the parsed result is not reported anywhere.
        HttpRPSResponseUpload httpResponseUpload = JsonUtil.fromJson(entity, HttpRPSResponseUpload.class);
        boolean isSuccess =  httpResponseUpload.isSuccess();
        if(null != TaskManager.getSendMessageListener()) {
            if(isSuccess) {
                LogUtil.log(getClass(), "onSuccess");
                TaskManager.getSendMessageListener().onSuccess(messageID);
            }else {
                LogUtil.log(getClass(), "onFail,  ErrorCode:" + httpResponseUpload.getErrorCode());
                TaskManager.getSendMessageListener().onFail(messageID, httpResponseUpload.getErrorCode());
            }
        }

    }

    @Override
    protected void processHttpRequest() {
        StringBuilder sb = new StringBuilder();
        StringBuilder sbContentName = new StringBuilder();

        // The URL takes the form {host}/upload?mode={mode}&appKey={application
        // token}&messageID={id}. The values are appended as they are, with no URL encoding.
        StringBuilder uploadURL = new StringBuilder(TaskManager.getLocalCfgMgr().getRpsFeedbackHost())
                .append("/upload")
                .append("?")
                .append("mode=")
                .append(headerJson.getMode())
                .append("&appKey=")
                .append(TaskManager.getLocalCfgMgr().getApplicationToken())
                .append("&messageID=")
                .append(uploadParamJson[0].getMsgInfo().getMessageID());

        if (TLog.isTestMode()) {
            TLog.d(TAG, new StringBuilder()
                .append("processHttpRequest uploadURL:")
                .append(uploadURL)
                .toString());
        }

        ContentBody contentFile = null;
        ContentBody contentbody = null;
        // This JSON object holds title, body and label and becomes the text of every MSG content
        // part below.
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("title", msgTitle);
            msgJson.put("body", msgBody);
            msgJson.put("label", msgLabel);
        } catch (JSONException e) {
            TLog.e(TAG, "JSONException: " + e.getMessage());
            // Reports code 1250 to the listener.
            onFail(1250);
        }

        // The single UploadParam is wrapped in a JSON array, so its JSON text {…} is sent as
        // [{…}].
        StringBuilder sbUpload = new StringBuilder();
        sbUpload.append("[");
        sbUpload.append(uploadParamJson[0].toJsonString());
        sbUpload.append("]");

        if (TLog.isTestMode()) {
            TLog.d(TAG, sb.append("header: ")
                .append(JsonUtil.toJson(headerJson))
                .append(" hardEnvironmentJson: ")
                .append(JsonUtil.toJson(TaskManager.getHardEnvironment()))
                .append(" softEnvironmentJson: ")
                .append(JsonUtil.toJson(TaskManager.getSoftEnvironment()))
                .append(" uploadParamsJson: ")
                .append(sbUpload.toString())
                .append(" msg: ")
                .append(msgJson.toString())
                .toString());
            // sb is cleared so that the later Entity log line starts from an empty builder.
            sb.delete(0, sb.length());
        }

        // Four fixed UTF-8 text parts (Header, HardEnvironment, SoftEnvironment, UploadParam) come
        // before the per-message content parts.
        MultipartEntity reqEntity = new MultipartEntity();
        try {
            reqEntity.addPart("Header", new StringBody(JsonUtil.toJson(headerJson), Charset.forName(HTTP.UTF_8)));
            reqEntity.addPart("HardEnvironment", new StringBody(JsonUtil.toJson(TaskManager.getHardEnvironment()), Charset.forName(HTTP.UTF_8)));
            reqEntity.addPart("SoftEnvironment", new StringBody(JsonUtil.toJson(TaskManager.getSoftEnvironment()), Charset.forName(HTTP.UTF_8)));
            reqEntity.addPart("UploadParam", new StringBody(sbUpload.toString(), Charset.forName(HTTP.UTF_8)));
        } catch (UnsupportedEncodingException e1) {
            TLog.e(TAG, "processHttpRequest:UnsupportedEncodingException body" + e1.getMessage());
            onFail(1231);
        }

        // The header's count sets how many UploadParam entries are read, indexed by i. The data
        // type and local file name fields are comma-separated lists that are walked in parallel by
        // j.
        int msgCount = headerJson.getCount();
        for (int i = 0; i < msgCount; i++) {
            String[] contentList = uploadParamJson[i].getMsgInfo().getDataType().split(",");
            String[] uploadFileList = uploadParamJson[i].getMsgInfo().getLocalFileName().split(",");
            for (int j = 0, listLen = contentList.length; j < listLen; j++) {
                sbContentName.delete(0, sbContentName.length());
                // Each part name encodes the message and item position. For example, data type
                // "MSG,X" in the first message gives parts "Content:1-1:MSG" and "Content:1-2:X".
                sbContentName.append("Content:").append(i + 1).append("-").append(j + 1).append(":").append(contentList[j]);
                if (TLog.isTestMode()) {
                    TLog.d(TAG, sbContentName.toString());
                }
                // An entry equal to the MSG enum name carries the message JSON. Any other entry
                // streams a file, named by the j-th local file name and read from the j-th
                // attachment's path.
                if (contentList[j].equals(Constants.MsgConstants.DataType.MSG.name())) {
                    try {
                        contentbody = new StringBody(msgJson.toString(), Charset.forName(HTTP.UTF_8));
                        reqEntity.addPart(sbContentName.toString(), contentbody);
                    } catch (UnsupportedEncodingException e) {
                        TLog.e(TAG, "processHttpRequest:UnsupportedEncodingException contentbody" + e.getMessage());
                        onFail(1231);
                    }
                } else {
                    try {
                        String filename = uploadFileList[j];
                        // The stream is handed to InputStreamBody and read only when the entity is
                        // written during execute.
                        InputStream in = new FileInputStream(attachment.get(j).getFilePath());
                        contentFile = new InputStreamBody(in, filename);
                        reqEntity.addPart(sbContentName.toString(), contentFile);
                    } catch (FileNotFoundException fnfe) {
                        TLog.e(TAG, "Attachment file not found:" + fnfe.getMessage());
                        // Reports code 1240 when the attachment path cannot be opened.
                        onFail(1240);
                    }
                }
            }
        }

        // A retry count of 0 turns off automatic retries, and false means requests that were
        // already sent are not retried either.
        DefaultHttpRequestRetryHandler httpRequestRetryHandler
                = new DefaultHttpRequestRetryHandler(0, false);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.setHttpRequestRetryHandler(httpRequestRetryHandler);

        HttpPost request = new HttpPost(uploadURL.toString());
        HttpParams reqParams = new BasicHttpParams();
        // The connection timeout is the configured value, and the socket read timeout is 500 times
        // it. For example, 20000 ms gives a read timeout of 10,000,000 ms.
        reqParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TaskManager.getServerConfig().getHttpTimeoutMillis());
        reqParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, TaskManager.getServerConfig().getHttpTimeoutMillis() * 500);
        request.setParams(reqParams);
        request.setEntity(reqEntity);
        try {
            mBeginTime = System.currentTimeMillis();
			HttpResponse response = httpClient.execute(request);
			mEndTime = System.currentTimeMillis();
            LogUtil.log(CommitMessageTask.class, "visit the Avatar \uff0ctakes time\uff1a" + (mEndTime-mBeginTime) + "");
            int statusCode = response.getStatusLine().getStatusCode();
            // Only a 200 reply is parsed. Any other status code is passed to onFail as the error
            // code itself, for example 404.
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity resEntity = response.getEntity();
                String entityStr = EntityUtils.toString(resEntity);
                if (TLog.isTestMode()) {
                    LogUtil.log(TAG, sb.append("Entity:").append(entityStr).toString());
                    sb.delete(0, sb.length());
                }
                parseResponseResult(entityStr, uploadParamJson[0].getMsgInfo().getMessageID());
                // Releases the response entity after its text has been read and handled.
                resEntity.consumeContent();
            } else {
                onFail(statusCode);
            }
        } catch (ClientProtocolException e) {
            LogUtil.error(TAG, "ClientProtocolException: " + e.getMessage());
            onFail(1200);
        } catch (ParseException parseException) {
            LogUtil.error(TAG, "ParseException:" + parseException.getMessage());
            onFail(1230);
        } catch (Exception e) {
            LogUtil.error(TAG, "Exception:" + e.getMessage());
            onFail(1210);
        } finally {
            // Runs on every path, so connections are released whether the request succeeded,
            // failed or threw.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
    
    /**
     * Does nothing when no listener is registered. Otherwise it reports the given code against the
     * message ID of the single UploadParam.
     */
    private void onFail(int errorCode) {
        if (null != TaskManager.getSendMessageListener()) {
            String messageID = uploadParamJson[0].getMsgInfo().getMessageID();
            TaskManager.getSendMessageListener().onFail(messageID, errorCode);
        }
    }

    /**
     * @param attachment the attachment to set
     */
    public void setAttachment(List<FileAttachment> attachment) {
        this.attachment = attachment;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    /**
     * @param msgLabel the msgLabel to set
     */
    public void setMsgLabel(String msgLabel) {
        this.msgLabel = msgLabel;
    }

    /**
     * @param msgTitle the msgTitle to set
     */
    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }
}
