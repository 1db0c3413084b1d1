/*
 * Shared download and install steps for the app restore tasks. For each cloud app, isDownloadApp
 * compares the installed version code with the cloud one: a newer local copy is uninstalled, and
 * an equal one is skipped. Otherwise the APK is fetched over HTTP into a device file and installed
 * silently through AppInstallerProxy, whose raw code is also stored in the task params.
 * singleDowloadAppData can then download the app's data archive to the path BackupUtils gives for
 * the package, and restore it using the installed app's uid. Download, install and missing-package
 * failures are raised as IOException.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.cloud.task.restore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.LenovoId;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.util.IOUtil;
import com.lenovo.leos.cloud.lcp.common.util.LDSUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.app.cloud.task.AbsAppTask;
import com.lenovo.leos.cloud.lcp.sync.modules.app.installer.AppInstallerProxy;
import com.lenovo.leos.cloud.lcp.sync.modules.app.installer.LeSyncSlientAppInstaller;
import com.lenovo.leos.cloud.lcp.sync.modules.app.model.CloudAppInfo;
import com.lenovo.leos.cloud.lcp.sync.modules.app.model.LocalAppInfo;
import com.lenovo.leos.cloud.lcp.sync.modules.app.util.BackupUtils;
import com.lenovo.leos.cloud.lcp.sync.modules.app.util.Devices;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

/**
 * 应用以及应用数据下载入口
 *
 */
public abstract class ParentRestoreTask extends AbsAppTask {
    /** 安装代码 */
    public static final String APP_INSTALLER_RESULT_CODE = "APP_INSTALLER_RESULT_CODE";
    private static final String TAG = "ParentRestoreTask";
    protected BackupUtils backupUtil;
    /**
     * Filter package name passed to BackupUtils during data restore; cached once problemResolver
     * returns a non-empty value.
     */
    private String neddFilterPacakgeName;
    /**
     * One proxy per task, so the installer it selects on first use is reused for every app this
     * task installs.
     */
    private AppInstallerProxy installer;

    public ParentRestoreTask(TaskID taskId, Context context) {
        super(taskId, context);
        this.backupUtil = new BackupUtils(context);
        this.installer = new AppInstallerProxy();
    }

    /**
     * 单个App数据获取
     * 
     * @param appItem
     */
    protected int singleDowloadAppData(CloudAppInfo appItem) throws IOException {
        // Data is restored only after the app step returns 0, because the data restore looks up
        // the installed package's uid.
        int result = singleDowloadApp(appItem);
        if (result == 0) {
            result = this.appDataDowloadExecute(appItem);
        }
        return result;
    }

    private int appDataDowloadExecute(CloudAppInfo app) throws IOException {
        // Any stale data file for the package is deleted before the new download writes to the
        // same path.
        File temp = getDownloadFile(app);
        HttpResponse response = getAppDataResponse(app);
        // A non-200 response makes wapperResult return null, and that is reported here as an
        // IOException.
        if (wapperResult(response, temp) == null) {
            throw new IOException("App data download failed");
        }
        // Does nothing when the downloaded file is missing or empty, so the method still returns 0
        // in that case.
        restoreDataFromSD(app, temp);
        result = 0;
        return result;
    }

    public File getDownloadFile(CloudAppInfo app) {
        // The path is obtained before the delete, so the returned File names the now-empty
        // location the download will fill.
        File temp = backupUtil.getDataFile(app.getPackageName());
        if (backupUtil.isDataFileExists(app.getPackageName())) {
            backupUtil.deleteDataFile(app.getPackageName());
        }
        return temp;
    }

    public HttpResponse getAppDataResponse(CloudAppInfo app) throws IOException {
        String downloadUrl = app.getDataurl();
        LenovoId lenovoId = LcpConfigHub.init(mContext).getLenovoId();
        // The request combines the server from LDSUtil.getPhotoServer, the app's data URL and the
        // current LenovoId.
        BizURIRoller roller = new BizURIRoller(LDSUtil.getPhotoServer(mContext), downloadUrl, lenovoId,
                "photo.cloud.example");
        HttpResponse response = getHttpMachine().get(roller);
        return response;
    }

    /**
     * 从SD卡上面恢复数据
     */
    private void restoreDataFromSD(CloudAppInfo app, File temp) throws IOException {
        // A zero-length file, such as a 200 response with an empty body, is treated as having no
        // data and is skipped.
        if (temp != null && temp.exists() && temp.length() != 0) {
            try {
                ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(app.getPackageName(), 0);
                // Hands BackupUtils the package name, the installed app's uid from PackageManager,
                // and the cached filter package name.
                backupUtil.restoreDataFromSD(app.getPackageName(), info.uid, getNeddFilterPakageName());
                Thread.sleep(1000);
                backupUtil.deleteDataFile(app.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                backupUtil.deleteDataFile(app.getPackageName());
                throw new IOException("App not installed: " + app.getPackageName());
            } catch (InterruptedException e) {
                e.printStackTrace();
                backupUtil.deleteDataFile(app.getPackageName());
                // The interrupt flag is restored before the exception is converted to
                // InterruptedIOException, so callers can still see the interruption.
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("Restore interrupted: " + app.getPackageName());
            }
        }
    }

    private String getNeddFilterPakageName() {
        // While the cached value is null or empty, the resolver is asked again on every call.
        if (TextUtils.isEmpty(neddFilterPacakgeName) && this.problemResolver != null) {
            neddFilterPacakgeName = (String) this.problemResolver.resolve("appNeedFilter", null);
        }
        return neddFilterPacakgeName;
    }

    protected int singleDowloadApp(CloudAppInfo appItem) throws IOException {
        int result = 0;
        // Apps that isDownloadApp declines are not touched, and the result stays 0.
        if (isDownloadApp(appItem)) {
            result = this.appDowloadExecute(appItem);
        }
        return result;
    }

    /**
     * 执行到这里是从网络中下载或者更新APP
     * 
     * @param appItem
     * @throws IOException
     */
    public File appDowload(CloudAppInfo appItem) throws IOException {
        String downloadUrl = appItem.getVersion().getUrl();
        LenovoId lenovoId = LcpConfigHub.init(mContext).getLenovoId();
        BizURIRoller roller = new BizURIRoller(LDSUtil.getPhotoServer(mContext), downloadUrl, lenovoId,
                "photo.cloud.example");

        HttpResponse response = getHttpMachine().get(roller);
        // The target file comes from Devices, chosen by package name and the declared size.
        File downloadFile = Devices.getDownloadFile(appItem.getPackageName(), appItem.getSize());
        return wapperResult(response, downloadFile);
    }

    private File wapperResult(HttpResponse response, File downloadFile) throws IOException {
        StatusLine statusLine = response.getStatusLine();
        // Only an exact 200 counts as success; any other status, including 206 partial content,
        // yields null.
        if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
            // The body is un-gzipped when the response is gzip-encoded, then streamed into the
            // file.
            InputStream content = AndroidHttpClient.getUngzippedContent(response.getEntity());
            FileOutputStream fileOutput = new FileOutputStream(downloadFile);
            IOUtil.fromTo(content, fileOutput, true);
        } else {
            downloadFile = null;
        }
        return downloadFile;
    }

    /**
     * 下载并安装APP，本地已有相同版本时跳过
     */
    private int appDowloadExecute(CloudAppInfo appItem) throws IOException {
        // When Devices.isDownload reports the same version already present, neither the download
        // nor the install runs, and the result is 0.
        if (Devices.isDownload(appItem, appItem.getVersion())) { // 本地已有相同版本app
            Log.d(TAG, "The version exists local!");
            result = 0;
            return result;
        } else { // 本地不存在或者版本不一致
            File downloadFilePath = appDowload(appItem);
            if (downloadFilePath == null) {
                throw new IOException("App download failed");
            }
            installApk(downloadFilePath);
            result = 0;
            return result;
        }
    }

    private void installApk(File downloadFilePath) throws IOException {
        if (downloadFilePath != null && downloadFilePath.exists()) {
            int resultCode = this.installer.slientInstallApk(mContext, downloadFilePath);
            // The raw code is stored before it is checked, so callers can read it even when this
            // method throws; 1 is the only success value.
            getParams().putInt(APP_INSTALLER_RESULT_CODE, resultCode);
            if (resultCode != 1) {
                throw new IOException("App install failed: " + resultCode);
            }
        }
    }

    /** 判断当前的app是否需要下载 */
    private boolean isDownloadApp(CloudAppInfo appItem) throws IOException {
        boolean download = true;
        String pn = appItem.getPackageName();
        // A null here means the package is not installed, so download stays true.
        LocalAppInfo localApp = Devices.tryToLoad(mContext, pn);
        if (localApp != null) {
            // Worked cases: local 12 against cloud 10 uninstalls the local copy (using
            // BackupUtils.unInstall if the installer reports failure) and downloads. Equal codes
            // skip the download. Local 8 against cloud 10 downloads over it.
            if (localApp.getVersionCode() > appItem.getVersionCode()) {
                LeSyncSlientAppInstaller appInstaller = new LeSyncSlientAppInstaller(mContext);
                boolean flag = appInstaller.unInstatll(pn);
                if (!flag) {
                    BackupUtils backupUtils = new BackupUtils(mContext);
                    backupUtils.unInstall(pn);
                }
            } else if (localApp.getVersionCode() == appItem.getVersionCode()) {
                download = false;
            }
        }
        return download;
    }

}
