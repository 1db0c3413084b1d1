/*
 * Installs an APK by sending an install broadcast to an external store app and waiting for the
 * result. installApp registers a receiver for success, failure and permission broadcasts, sends
 * the request with path, package and version code, blocks in waitInstallEnd, then unregisters. The
 * receiver and the waiting thread share the volatile fields. A matching result broadcast ends the
 * wait with its code, and a permission-granted broadcast lets the wait run past about six seconds.
 * The loop also ends by itself once Devices.isAppInstalled sees the requested version, or after
 * about sixty seconds.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.sync.modules.app.util.Devices;

/**
 * 使用LeStore 进行应用安装
 *
 */
public class LeStoreAppInstaller implements AppInstaller {
    public static final String ACTION_SYNC_APP_INSTALL = "com.lenovo.leos.cloud.sync.intent.ACTION_APP_INSTALL";
    private static final String ACTION_SYNC_APP_INSTALL_SUCCESS = "com.lenovo.leos.cloud.sync.intent.ACTION_PACKAGE_ADDED";
    private static final String ACTION_SYNC_APP_INSTALL_FAIL = "com.lenovo.leos.cloud.sync.intent.ACTION_PACKAGE_INSTALL_FAIL";
    private static final String ACTION_PACKAGE_INSTALL_PERMISSION = "com.lenovo.leos.cloud.sync.intent.ACTION_PACKAGE_INSTALL_PERMISSION";
    private static final String INSTALL_PARAMS_FILEPATH = "filepath";
    private static final String INSTALL_PARAMS_PACKAGENAME = "packagename";
    private static final String INSTALL_PARAMS_VERSIONCODE = "versioncode";

    public static final String INSTALL_PARAMS_RESULT_CODE = "resultcode";
    public static final String INSTALL_PARAMS_PERMISSION = "permission";
    public static final String LESTORE_PACKAGE_NAME = "com.lenovo.leos.appstore";
    /**
     * Value is in seconds; the wait loop allows 10 * 60 = 600 passes of 100 ms each.
     */
    private static final int LESTORE_RESP_TIMEOUT = 60;

    private int leStoreSurpportFlag = -1; // 是否支持静默安装,-1:没有判断过，0：不支持，1：支持
    private Context context;
    private BroadcastReceiver callbackReceiver;

    /**
     * Identifies the request in progress; result broadcasts for any other package or version pair
     * are ignored.
     */
    private String currentPackageName = null;
    private String currentVersionCode = null;

    /**
     * Written by the receiver on the main thread and read by the blocked installing thread, hence
     * volatile; waitInstallEnd resets all three before each wait.
     */
    volatile boolean bContinueWait = true;
    volatile int installResult = -999;
    volatile boolean bLeStorePermissionGranted = false;

    public LeStoreAppInstaller(Context context) {
        this.context = context;
        callbackReceiver = new LeStoreAppInstallerBrodcastReceiver();
    }

    @Override
    public int installApp(String filePath, String packageName, String versionCode) {
        // Empty arguments are rejected before any broadcast, so every request has a package and
        // version that callbacks can match.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(versionCode)) {
            throw new IllegalArgumentException();
        }
        int result;

        if (!isLeStoreSurpportSilentInstall()) {
            // -999 is also the value returned when a wait ends with no result at all.
            result = -999;
        } else {
            // The receiver is registered before the request is sent, so a quick reply cannot
            // arrive unheard.
            registerInstallCallbackReceiver();
            sendInstallBrodcast(filePath, packageName, versionCode);
            result = waitInstallEnd();
            unRegisterInstallCallbackReceiver();
        }

        return result;
    }

    private boolean isLeStoreSurpportSilentInstall() {
        boolean result = false;

        // The receiver lookup runs at most once per instance; later calls use the cached flag.
        if (leStoreSurpportFlag == -1) {
            result = Devices.isReceiverAvailable(context, ACTION_SYNC_APP_INSTALL);
            leStoreSurpportFlag = result ? 1 : 0;
        } else {
            result = (leStoreSurpportFlag == 1) ? true : false;
        }

        return result;
    }

    private void sendInstallBrodcast(String filePath, String packageName, String versionCode) {
        currentPackageName = packageName;
        currentVersionCode = versionCode;
        Intent installIntent = new Intent(ACTION_SYNC_APP_INSTALL);
        installIntent.putExtra(INSTALL_PARAMS_FILEPATH, filePath);
        installIntent.putExtra(INSTALL_PARAMS_PACKAGENAME, packageName);
        installIntent.putExtra(INSTALL_PARAMS_VERSIONCODE, versionCode);
        context.sendBroadcast(installIntent);
    }

    private void registerInstallCallbackReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SYNC_APP_INSTALL_SUCCESS);
        intentFilter.addAction(ACTION_SYNC_APP_INSTALL_FAIL);
        intentFilter.addAction(ACTION_PACKAGE_INSTALL_PERMISSION);
        context.registerReceiver(callbackReceiver, intentFilter);
    }

    private void unRegisterInstallCallbackReceiver() {
        try {
            context.unregisterReceiver(callbackReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 等待安装结果
     */
    private int waitInstallEnd() {
        int loopTimes = 0;
        boolean bInstalled = false;
        bContinueWait = true;
        installResult = -999;
        bLeStorePermissionGranted = false;

        // Worked cases: with no permission broadcast, the loop breaks at pass 60, about 6 s. With
        // permission granted, it can run to pass 600, about 60 s. A matching failure broadcast
        // clears bContinueWait and sets installResult, so the next check exits with that code.
        while (bContinueWait && loopTimes < 10 * LESTORE_RESP_TIMEOUT && !bInstalled) {
            loopTimes++;
            // 未获得乐商店权限时，约6秒后停止等待
            if (loopTimes >= 60 && !bLeStorePermissionGranted) {
                break;
            }

            try {
                Thread.sleep(100);

                // Polling the installed state lets success be detected even when no success
                // broadcast arrives.
                bInstalled = Devices.isAppInstalled(context, currentPackageName, currentVersionCode);

                if (bInstalled) {
                    installResult = 1;

                    break;
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Log.i("DEBUG_TAG", "LeStore status bLeStorePermissionGranted:" + bLeStorePermissionGranted);

        // Returns 1 when the install was seen, the broadcast code if one matched, or -999
        // otherwise.
        return installResult;
    }

    private class LeStoreAppInstallerBrodcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null)
                return;
            String intentAction = intent.getAction();
            String packageName = intent.getStringExtra(INSTALL_PARAMS_PACKAGENAME);
            String versionCode = intent.getStringExtra(INSTALL_PARAMS_VERSIONCODE);
            Log.d("AppInstaller", " ########LeStoreAppInstallerBrodcastReceiver, action:" + intentAction + ",packageName:"
                    + packageName + ",versionCode:" + versionCode);

            if (ACTION_PACKAGE_INSTALL_PERMISSION.equals(intentAction)) {
                // A missing extra defaults to -1 and is treated as not granted.
                int permission = intent.getIntExtra(INSTALL_PARAMS_PERMISSION, -1);
                // 0:授予权限；-1：未授予权限
                setLeStorePermissionGrantedFlag(permission == 0 ? true : false);
            } else {
                // Success and failure actions take the same path; the result code extra decides,
                // and defaults to -999.
                int resultCode = intent.getIntExtra(INSTALL_PARAMS_RESULT_CODE, -999);
                // Callbacks without a package name or version code are dropped, so they cannot end
                // the wait.
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(versionCode)) {
                    installCallback(resultCode, packageName, versionCode);
                }

            }

        }

    }

    /**
     * lestore安装回调
     * 
     * @param resultCode
     * @param packageName
     * @param versionCode
     */
    private void installCallback(int resultCode, String packageName, String versionCode) {
        // Both must equal the pending request; a callback for an earlier or different install
        // leaves the wait running.
        if (packageName.equals(currentPackageName) && versionCode.equals(currentVersionCode)) {
            installResult = resultCode;
            bContinueWait = false;
        }
    }

    private void setLeStorePermissionGrantedFlag(boolean bGranted) {
        bLeStorePermissionGranted = bGranted;
    }

}
