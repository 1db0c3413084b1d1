/*
 * Shared upload logic for the app backup tasks. An APK whose status is EXISTS is linked by posting
 * its JSON to v3/applink; any other APK is uploaded as a multipart file to v3/appupload with
 * descriptive headers. The headers built for an upload stay in the headers field, and
 * beforeRequest adds them to every later request this task sends, links included. Before a
 * subclass uploads app data, BackupUtils copies it to storage and zips it.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.cloud.task.backup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.sync.modules.app.AppStatus;
import com.lenovo.leos.cloud.lcp.sync.modules.app.cloud.task.AbsAppTask;
import com.lenovo.leos.cloud.lcp.sync.modules.app.model.LocalAppInfo;
import com.lenovo.leos.cloud.lcp.sync.modules.app.util.AppUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.app.util.BackupUtils;
import com.lenovo.leos.cloud.lcp.sync.modules.app.util.Devices;
import com.lenovo.leos.cloud.lcp.sync.modules.app.util.FileBodyOffset;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParentBackupTask extends AbsAppTask {
    private static final String TAG = "ParentBackupTask";
    protected BackupUtils backupUtil;
    /**
     * Set by each appUploadExecute call and not cleared in this class, so it reflects the last
     * uploaded app.
     */
    Map<String, String> headers;

    public ParentBackupTask(TaskID taskId, Context context) {
        super(taskId, context);
        backupUtil = new BackupUtils(context);
    }

    /**
     * 压缩应用数据
     * 
     * @param appItem
     * @throws IOException
     */
    public File zipAppdata(LocalAppInfo appItem) throws IOException {
        // The copy must succeed and produce an existing, non-empty archive; otherwise this throws
        // before the size is recorded on appItem.
        if (!backupUtil.backupDataToSD(appItem.getPackageName())) {
            throw new RuntimeException("数据拷贝到SD错误！");
        }
        File zipFile = backupUtil.getDataFile(appItem.getPackageName());
        if (!zipFile.exists() || zipFile.length() == 0) {
            throw new FileNotFoundException("zip app data error!");
        }
        appItem.setAppDataSize(zipFile.length());
        return zipFile;
    }

    /**
     * 上传应用APk
     * 
     * @throws IOException
     */
    protected int singleUploadApp(LocalAppInfo appItem) throws IOException {
        int result;
        // Apps with status EXISTS send only their description; every other status, null included,
        // sends the whole APK.
        if (appItem.getAppStatus() == AppStatus.EXISTS) {
            result = appLinkExecute(appItem);
        } else {
            result = appUploadExecute(appItem);
        }
        return result;
    }

    @Override
    public boolean beforeRequest(HttpRequestBase request, Exception retryReasonException) {
        // Headers are added to every request, retries included, because retryReasonException is
        // not examined.
        if (headers != null && !headers.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = headers.entrySet();
            for (Map.Entry<String, String> header : entrySet) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        return false;
    }

    private int appUploadExecute(LocalAppInfo app) throws IOException {

        StringBuffer urlSb = new StringBuffer("v3/appupload");
        // Example: package com.a with version 7 gives
        // v3/appupload?package_name=com.a&version_code=7, with the values appended as they are.
        urlSb.append("?package_name=").append(app.getPackageName());
        urlSb.append("&version_code=").append(app.getVersionCode());

        URIRoller roller = AppUtil.getAppURIRoller(mContext, urlSb.toString());
        headers = buildHeaders(app);

        File appFile = app.asFile();
        if (!appFile.exists()) {
            throw new FileNotFoundException(appFile.getAbsolutePath());
        }
        Charset charset = Charset.forName("UTF-8");
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
            null, charset);
        // The body starts at offset 0 and uses app.getSize(), matching the Upload-Offset and
        // Apk-Length headers.
        FileBodyOffset filePart = new FileBodyOffset(appFile, "UTF-8", 0, app.getSize());
        // Upload progress is reported through the task's progressListener.
        filePart.setListener(progressListener, this);
        entity.addPart("file", filePart);

        String respStr;
        int optInt;
        try {
            respStr = postForText(roller, entity);
            JSONObject json = new JSONObject(respStr);
            // optInt gives 0 when result is missing, so a reply without that key counts as
            // success.
            optInt = json.optInt("result");
        } catch (JSONException e) {
            Log.w(TAG, e);
            // A reply that isn't JSON is reported as result 2.
            optInt = 2;
        }
        return optInt;
    }

    private Map<String, String> buildHeaders(LocalAppInfo app) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Upload-Offset", "0");
        headers.put("Apk-Length", Long.toString(app.getSize()));
        headers.put("Apk-PublicKey", app.getPKMD5());
        headers.put("Apk-Dpi", Devices.dpi);

        String name = app.getName();
        try {
            // The display name is URL-encoded, so spaces become + and non-ASCII text becomes %XX
            // escapes; if encoding fails, the raw name is sent.
            name = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        headers.put("Apk-Name", name);

        // Only when the default locale is exactly zh_CN is the same encoded name also sent under a
        // language-specific header.
        if (Locale.CHINA.equals(Locale.getDefault())) {
            headers.put("Apk-Name-" + Devices.getLanguage(Locale.SIMPLIFIED_CHINESE), name);
        }

        String versionName = app.getVersionName();
        if (TextUtils.isEmpty(versionName)) {
            // An empty or null version name is sent as "0".
            versionName = "0";
        }
        headers.put("Version-Name", versionName);

        return headers;
    }

    private int appLinkExecute(LocalAppInfo appItem) throws IOException {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        // The request body is {"applist":[app json]} and holds exactly one app.
        array.put(appItem.asJson());

        int optInt;
        try {
            json.put("applist", array);
            String bckupUrl = "v3/applink";
            URIRoller roller = AppUtil.getAppURIRoller(mContext, bckupUrl);
            String respStr = postForText(roller, json.toString().getBytes(),
                false);

            JSONObject object = new JSONObject(respStr);
            optInt = object.optInt("result");
        } catch (JSONException e) {
            Log.w(TAG, e);
            // As in the upload path, an unparsable reply maps to 2 and a missing result to 0.
            optInt = 2;
        }
        return optInt;
    }
}
