/*
 * Downloads server-side configuration when a config URL is present in the local configuration.
 * Local settings are formatted into a request body, posted to the config URL with a Host header
 * taken from the local configuration, and a 200 reply's JSON array replaces the stored server
 * preferences. The update timestamp is saved only after that replacement succeeds. The server
 * config's updating flag is set before the request and cleared in finally on every path.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.task;

import android.annotation.SuppressLint;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.config.local.LocalConfigManager;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.Constants;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.TLog;

import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public final class ConfigurationUpdateTask extends AbstractHttpRequestTask {
    
    private static final String TAG = "ConfigurationUpdateTask";
    /**
     * A retry count of 0 with false disables automatic retries for this client.
     */
    private DefaultHttpRequestRetryHandler retryHandler 
        = new DefaultHttpRequestRetryHandler(0, false);
    /**
     * Format template for the POST body, filled by String.format with the values listed in
     * processHttpRequest, in the order they appear there.
     */
    private static final String CONFIG_URL = "";
    
    /**
     * @return false if no configuration url is set
     */
    private boolean check() {
        boolean result = true;
        // Only a null URL is rejected here, and the task then logs a warning and sends nothing.
        if(TaskManager.getLocalCfgMgr().getConfigUrl() == null){
            TLog.w(TAG, "server url is null.");
            result = false;
        }
        return result;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void processHttpRequest() {
        if (check()) {
            LocalConfigManager cfg = TaskManager.getLocalCfgMgr();
            // Set before any network work. The finally block resets it, so the flag is true only
            // while the request is in flight.
            TaskManager.getServerConfig().setUpdating(true);
            TLog.i(TAG, "add configuration update task.");
            TLog.i(TAG, cfg.getConfigUrl());
            HttpClient httpclient = new DefaultHttpClient();
            try {
                ((DefaultHttpClient) httpclient).setHttpRequestRetryHandler(retryHandler);
                
                HttpParams reqParams = new BasicHttpParams();
                // Unlike the commit task, both the connect and read timeouts use the configured
                // value unchanged.
                reqParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                    TaskManager.getServerConfig().getHttpTimeoutMillis());
                reqParams.setParameter(CoreConnectionPNames.SO_TIMEOUT,
                    TaskManager.getServerConfig().getHttpTimeoutMillis());
                
                HttpPost httpPost = new HttpPost();
                // Fourteen arguments are supplied: the CONFIG type name followed by SDK, device,
                // application, locale and hardware values from the local configuration.
                String data = String.format(CONFIG_URL,
                    Constants.Task.HeaderType.ConfigType.CONFIG.name(),
                    cfg.getSdkVersion(),
                    cfg.getDeviceIdType(),
                    cfg.getDeviceId(),
                    cfg.getApplicationToken(),
                    cfg.getVersionName(),
                    cfg.getVersionCode(),
                    cfg.getChannel(),
                    cfg.getOsVersion(),
                    cfg.getLanguage(),
                    cfg.getCountry(),
                    cfg.getDeviceModel(),
                    cfg.getManufacture(),
                    cfg.getResolution());
                
                HttpEntity entity = new StringEntity(data);
                httpPost.setEntity( entity);
                // URI.create throws IllegalArgumentException for a malformed URL, which lands in
                // the generic catch below.
                httpPost.setURI(URI.create(cfg.getConfigUrl()));
                httpPost.addHeader("Host", cfg.getReaperServerhost());
                httpPost.setParams(reqParams);
                HttpResponse response = httpclient.execute(httpPost);
                int statusCode = response.getStatusLine().getStatusCode();
                // processResponseResult runs before saveUpdateTimestamp, so if parsing throws,
                // control jumps to the catch and no timestamp is saved.
                if (statusCode == HttpStatus.SC_OK) {
                    HttpEntity resEntity = response.getEntity();
                    String entityStr = EntityUtils.toString(resEntity);
                    processResponseResult(entityStr);
                    TaskManager.getServerConfig().saveUpdateTimestamp();
                    TLog.d(TAG, "ConfigUpdate Success: " + entityStr);
                } else {
                    TLog.w(TAG, new StringBuilder(64).append("Get configuration fail, status code: ")
                        .append(statusCode)
                        .toString());
                }
            } catch (Exception e) {
                // Every failure is only logged, and the request is not retried.
                TLog.e(TAG, "Get configuration error. " + e.getMessage(), e);
            } finally {
                httpclient.getConnectionManager().shutdown();
                TaskManager.getServerConfig().setUpdating(false);
            }
        }
    }
    
    /**
     * Replaces the stored server preferences with the received JSON array.
     *
     * @param entity
     * @throws Exception
     */
    private void processResponseResult(String entity) throws Exception {
        try {
            // An entity that is not a JSON array throws here, before clearing, so the existing
            // preferences stay unchanged.
            JSONArray jsonResult = new JSONArray(entity);
            // Existing preferences are cleared before the new array is written, so only entries
            // from this response remain.
            TaskManager.getServerConfig().clearExistPreference();
            TaskManager.getServerConfig().updatePreference(jsonResult);
        } catch (Exception e) {
            TLog.e(TAG, "process response fail. " + e.getMessage());
            // Rethrown wrapped, so the caller skips saving the update timestamp.
            throw new Exception (e);
        }
    }
}
