/*
 * Chooses and drives an APK installer. Each public entry point first parses the APK with
 * PackageManager to get its package name and version code, and returns 4 if the APK cannot be
 * parsed. Files under the data directory are made readable by others through chmod. A silent
 * install tries the broadcast-based LeStoreAppInstaller once, when a receiver for its action
 * exists. It then falls back to LeSyncSlientAppInstaller when this app holds INSTALL_PACKAGES, or
 * to LeSyncRootAppInstaller otherwise. The chosen installer is kept in appInstaller for later
 * calls, and a result of 1 means installed.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.installer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.sync.modules.app.util.Devices;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class AppInstallerProxy {

    /**
     * Null until the first silent install chooses an installer; set inside synchronized
     * trySlientInstall and reused afterwards.
     */
    AppInstaller appInstaller = null;

    /**
     * 优先调用静默安装，如果静默安装失败 则采用普通安装
     * 
     * @param context
     * @param apk
     * @return result
     */
    public int normalInstallApk(Context context, File apk) {
        // Any code other than 1 triggers the normal installer, but the value returned is still the
        // silent code (or 4), since the normal installer's result is not read.
        int slientInstallapkresult = slientInstallApk(context, apk);
        if (slientInstallapkresult != 1) {
            String filePathString = apk.getPath();
            PackageManager pManager = context.getPackageManager();
            PackageInfo info = pManager.getPackageArchiveInfo(filePathString, PackageManager.GET_ACTIVITIES);
            // The same archive is parsed a second time; a null result here keeps the return value
            // at 4 and skips the normal installer.
            if (info == null) {
                slientInstallapkresult = 4;
            } else {
                String packageName = info.packageName;
                String versionCode = String.valueOf(info.versionCode);
                AppInstaller normalAppInstaller = new LeSyncNormalAppInstaller(context);
                normalAppInstaller.installApp(filePathString, packageName, versionCode);
            }
        }
        return slientInstallapkresult;
    }

    /**
     * 静默安装，无法解析安装包时返回4
     * 
     * @param context
     * @param apk
     * @return result
     */
    public int slientInstallApk(Context context, File apk) {
        int result;

        String filePathString = apk.getPath();
        PackageManager pManager = context.getPackageManager();
        // GET_ACTIVITIES is only a flag for the parse; only the package name and version code are
        // used afterwards.
        PackageInfo info = pManager.getPackageArchiveInfo(filePathString, PackageManager.GET_ACTIVITIES);
        if (info == null) {
            result = 4;
        } else {
            String packageName = info.packageName;
            String versionCode = String.valueOf(info.versionCode);
            // File modes are widened before the install, so an installer running in another
            // process can read the APK.
            requestAuth(apk);
            result = trySlientInstall(context, filePathString, packageName, versionCode);
        }

        return result;
    }

    // 首次调用时选定安装器，乐商店安装失败则改用本应用的安装器
    private synchronized int trySlientInstall(Context context, String filePathString, String packageName,
            String versionCode) {
        int result;
        // First call only. If the store installer returns 1, it is kept and its result is
        // returned. Otherwise the fallback is chosen, and the same APK is installed again by it
        // below. Later calls reuse whichever installer was chosen, with no new check.
        if (appInstaller == null) {
            if (leStoreExistAndSupportSilentInstall(context)) {
                appInstaller = new LeStoreAppInstaller(context);
                result = appInstaller.installApp(filePathString, packageName, versionCode);
                if (result == 1) {
                    return result;
                } else {
                    appInstaller = getLeSyncSlientAppInstaller(context);
                }
            } else {
                appInstaller = getLeSyncSlientAppInstaller(context);
            }
        }
        result = appInstaller.installApp(filePathString, packageName, versionCode);

        return result;
    }

    /**
     * 仅通过乐商店静默安装，乐商店不支持时返回3
     * 
     * @param context
     * @param apk
     * @return result
     */
    public synchronized int tryLeStoreSlientInstall(Context context, File apk) {
        int result;

        String filePathString = apk.getPath();
        PackageManager pManager = context.getPackageManager();
        PackageInfo info = pManager.getPackageArchiveInfo(filePathString, PackageManager.GET_ACTIVITIES);
        if (info == null) {
            result = 4;
        } else {
            String packageName = info.packageName;
            String versionCode = String.valueOf(info.versionCode);
            requestAuth(apk);
            // Unlike trySlientInstall, this path creates a fresh store installer each time and
            // never falls back.
            if (leStoreExistAndSupportSilentInstall(context)) {
                LeStoreAppInstaller leStoreAppInstaller = new LeStoreAppInstaller(context);
                result = leStoreAppInstaller.installApp(filePathString, packageName, versionCode);
            } else {
                // 3 means the store route is unavailable, distinct from 4 for an APK that cannot
                // be parsed.
                result = 3;
            }
        }

        return result;
    }

    private AppInstaller getLeSyncSlientAppInstaller(Context context) {
        // The silent fallback needs the INSTALL_PACKAGES grant; without it, the root-based
        // installer is used.
        return leSyncSupportSilentInstall(context) ? new LeSyncSlientAppInstaller(context) : new LeSyncRootAppInstaller();
    }

    private boolean leStoreExistAndSupportSilentInstall(Context context) {
        return Devices.isReceiverAvailable(context, LeStoreAppInstaller.ACTION_SYNC_APP_INSTALL);
    }

    private boolean leSyncSupportSilentInstall(Context context) {
        boolean result = false;
        // Checks both this app and its caller; any result other than PERMISSION_GRANTED selects
        // the root installer.
        int permission = context.checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES");
        if (permission == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        return result;
    }

    private void requestAuth(File file) {
        // Only paths under the data directory are changed; files elsewhere keep their modes. The
        // parent directory gets 705 so others can enter and list it, and the file gets 604 so
        // others can read it.
        if (file.getPath().startsWith(Environment.getDataDirectory().toString())) {
            run("chmod", "705", file.getParent());// MODE_WORLD_READABLE
            run("chmod", "604", file.toString()); // MODE_WORLD_READABLE
        }
    }

    /**
     * Runs the command directly, without a shell, and concatenates its stdout lines without
     * separators, returning them trimmed. An IOException is logged and whatever was read so far,
     * possibly empty, is returned. The process is destroyed in finally on every path.
     */
    private static String run(String... command) {
        StringBuilder s = new StringBuilder();
        Runtime runtime = Runtime.getRuntime();
        Process exec = null;
        BufferedReader br = null;

        try {
            exec = runtime.exec(command);
            InputStream is = exec.getInputStream();
            Charset forName = Charset.defaultCharset();

            InputStreamReader isr = new InputStreamReader(is, forName);
            br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                s.append(line);
            }
            br.close();
        } catch (IOException e) {
            Log.w("SerialUtil", "IOException", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
            if (exec != null) {
                exec.destroy();
            }
        }

        return s.toString().trim();
    }
}
