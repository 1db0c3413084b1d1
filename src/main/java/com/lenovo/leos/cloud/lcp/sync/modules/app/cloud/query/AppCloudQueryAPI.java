/*
 * Runs the app backup pre-check against the cloud. It lists the locally installed apps, posts them
 * as JSON to the app server's v3/backupcheck endpoint and parses the reply into a
 * BackupCheckResult. One shared instance is built lazily and keeps the Context and LenovoId of its
 * first caller, and every request goes through the single HttpRequestMachine it holds.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.cloud.query;

import android.content.Context;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.LenovoId;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.util.LDSUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.app.cloud.protocol.BackupCheckResult;
import com.lenovo.leos.cloud.lcp.sync.modules.app.model.AppInfo;
import com.lenovo.leos.cloud.lcp.sync.modules.app.model.SelectableAppInfo;
import com.lenovo.leos.cloud.lcp.sync.modules.app.util.AppUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.app.util.Devices;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用管理系统
 */
public final class AppCloudQueryAPI {

    private static final String TAG = "AppCloudQueryAPI";

    private Context context;
    private LenovoId lenovoId;
    private HttpRequestMachine machine = new HttpRequestMachine();

    /**
     * Per-thread error code, so concurrent callers don't see each other's value; appChecksum
     * clears the calling thread's entry before each request.
     */
    private ThreadLocal<Integer> lastError = new ThreadLocal<Integer>();

    private static AppCloudQueryAPI queryAPIInstance;

    private AppCloudQueryAPI(Context context, LenovoId lenovoId) {
        this.context = context;
        this.lenovoId = lenovoId;
    }

    /**
     * Synchronized so two first calls can't both build an instance; later calls ignore their
     * context argument.
     */
    public static synchronized AppCloudQueryAPI getInstance(Context context) {
        if (queryAPIInstance == null) {
            LenovoId lenovoId = LcpConfigHub.init(context).getLenovoId();
            queryAPIInstance = new AppCloudQueryAPI(context, lenovoId);
        }
        return queryAPIInstance;
    }

    public Integer getLastError() {
        return this.lastError.get();
    }

    // ==================== 应用备份预检查 ====================

    public BackupCheckResult backupCheck() throws IOException{
    	return backupCheck(false);
    }
    
    /**
     * 应用备份预检查
     * 
     * @return
     * @throws IOException
     */
    public BackupCheckResult backupCheck(boolean isCheckAppData) throws IOException {
        try {
            // 1. prepare param body
            JSONObject json = new JSONObject();
            List<SelectableAppInfo> localAppList = Devices.localAppList(context, false);
            JSONArray array = new JSONArray();

            for (AppInfo appInfo : localAppList) {
                array.put(appInfo.asJson());
            }

            // The request body has the shape {"applist":[app json, ...], "datalist":true|false};
            // an empty device list still sends an empty array.
            json.put("applist", array);
            json.put("datalist", isCheckAppData);

            String data = json.toString();

            // 2. request
            Log.d(TAG, data);
            BackupCheckResult result = appChecksum(data);
            return result;

        } catch (JSONException e) {
            // Reached both while building the request and when the reply fails to parse as JSON,
            // turning either case into an unchecked exception. IOException from the network passes
            // through unchanged.
            throw new IllegalStateException("Unexcepted JSONException occured", e);
        }
    }

    private BackupCheckResult appChecksum(String request) throws IOException, JSONException {
    	lastError.remove();
        final String bckupUrl = "v3/backupcheck";
        // The URI combines the app server address from LDSUtil, the fixed endpoint path, the
        // stored LenovoId and a fixed service string.
        BizURIRoller roller = new BizURIRoller(LDSUtil.getAppServer(context), bckupUrl, lenovoId, "contact.service.example");
        String responseString = machine.postForText(roller, AppUtil.getBytes(request));
        JSONObject respJson = new JSONObject(responseString);
        return (BackupCheckResult) new BackupCheckResult().parse(respJson);
    }

}
