/*
 * Device and installed-app helpers: language tags from the locale, free external space, the list
 * of installed apps, install checks and the locations of downloaded APKs. App details are cached
 * in a map from package name to weak references. getAppInfoFromCache drops collected or size-zero
 * entries and reloads them from the package manager. Download files are looked up first under the
 * data directory, then under the external public directory with the same relative path.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.sync.modules.app.model.AppInfo;
import com.lenovo.leos.cloud.lcp.sync.modules.app.model.LocalAppInfo;
import com.lenovo.leos.cloud.lcp.sync.modules.app.model.SelectableAppInfo;
import com.lenovo.leos.cloud.lcp.sync.modules.app.model.Version;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Devices {

    public static String dpi = "mdpi";

    public static int iconWidth = 48;

    public static int iconHeight = 48;

    private static final String TAG = "Devices";

    /**
     * ConcurrentHashMap lets several threads use the cache; the weak values let cached infos be
     * collected, so any entry's referent can turn null at any time.
     */
    private static Map<String, WeakReference<LocalAppInfo>> apps = new ConcurrentHashMap<String, WeakReference<LocalAppInfo>>();
    
    /**
     * A relative path, resolved against both the data directory and the external public directory.
     */
    private static final String DIRECTORY_DOWNLOADS = "data/com.lenovo.leos.cloud.sync/apps";

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return getLanguage(locale);
    }

    static String getLanguage(Context mContext) {
        try {
            Configuration configuration = mContext.getResources().getConfiguration();
            // Locale.toString uses underscores, so en_US becomes en-US. Any exception falls back
            // to "zh-CN".
            return configuration.locale.toString().replace('_', '-');
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "zh-CN";
    }

    public static String getLanguage(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // For language "en" and country "US" this gives "en-US"; an empty country gives just "en".
        if (!TextUtils.isEmpty(country)) {
            language += "-" + country;
        }
        return language;
    }

    public static Long getExternalAvailable() {
        Long AvailableSize = 0L;
        String state = Environment.getExternalStorageState();
        // When external storage is not mounted, the result stays 0.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File dir = Environment.getExternalStorageDirectory();
            AvailableSize = getFileSize(dir);
        }
        return AvailableSize;
    }

    private static Long getFileSize(File file) {
        Long AvailableSize = 0L;
        if (file != null) {
            StatFs stat = new StatFs(file.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Available blocks times block size in long arithmetic; for example, 1000 blocks of
            // 4096 bytes give 4096000.
            AvailableSize = availableBlocks * blockSize;
        }
        return AvailableSize;
    }

    private Devices() {
    }

    public static List<SelectableAppInfo> localAppList(Context context, boolean containSysApp) {
        List<ApplicationInfo> list = context.getPackageManager().getInstalledApplications(0);
        List<SelectableAppInfo> result = new ArrayList<SelectableAppInfo>();
        for (ApplicationInfo i : list) {
            boolean systemApp = isSystemApp(i);
            LocalAppInfo localAppInfo;
            // Packages already keyed in the cache go through the cache check, which may reload
            // them; new packages are built directly and are not added to the cache here.
            if (apps.containsKey(i.packageName)) {
                localAppInfo = getAppInfoFromCache(context, i.packageName);
            } else {
                localAppInfo = LocalAppInfo.newAppInfo(context, i);
            }
            // Null infos are dropped, and system apps (FLAG_SYSTEM set) are kept only when
            // containSysApp is true.
            if (localAppInfo != null) {
                if(systemApp){
                    if (containSysApp) {
                        result.add(localAppInfo);
                    } else {
                        continue;
                    }
                }else {
                    result.add(localAppInfo);
                }
            }
        }
        return result;
    }

    /**
     * 如果versionCode 不为空，则必须验证package 和 versionCode
     * 
     * @param context
     * @param packageName
     * @param versionCode
     * @return
     */
    public static boolean isAppInstalled(Context context, String packageName, String versionCode) {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                if (packageInfo == null) {
                    return false;
                }
                if (versionCode != null) {
                    // Versions are compared as text, so an installed 12 matches "12" but not
                    // "012".
                    return String.valueOf(packageInfo.versionCode).equals(versionCode);
                }
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "APP not installed");
        }
        return false;
    }

    private static void addCache(String pName, LocalAppInfo localAppInfo) {
        apps.put(pName, new WeakReference<LocalAppInfo>(localAppInfo));
    }

    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        return ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public static LocalAppInfo getAppInfoFromCache(Context context, String pName) {
        if (apps.containsKey(pName)) {
            WeakReference<LocalAppInfo> ref = apps.get(pName);
            // The null check also covers an entry removed between containsKey and get.
            if (ref != null) {
                LocalAppInfo el = ref.get();
                if (el != null) {
                    // 所有的APP是否被搬移都是需要考查一下的
                    if (!isMoved(el)) {
                        return el;
                    }
                }
            }
            // Collected or moved entries are removed before a reload is tried.
            apps.remove(pName);
        }
        // With a null context no reload is tried and null is returned.
        if (context != null) {
            LocalAppInfo el = tryToLoad(context, pName);
            if (el != null) {
                addCache(pName, el);
                return el;
            }
        }
        return null;
    }

    /**
     * size为0的app视为已被搬移
     * 
     * @param app
     * @return
     */
    public static boolean isMoved(LocalAppInfo app) {
        return (app.getSize() == 0);
    }

    public static double getMBSize(long size) {
        BigDecimal byteSize = new BigDecimal(size);
        // Dividing by 1048576 always gives an exact decimal, so no rounding mode is needed before
        // setScale; 1572864 bytes give 1.5, then 1.50, then 1.5.
        return byteSize.divide(new BigDecimal(1024 * 1024)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static LocalAppInfo tryToLoad(Context context, String pName) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(pName, 0);
            return LocalAppInfo.newAppInfo(context, ai);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    /**
     * Returns the internal file if it exists. Otherwise it uses the external file only when
     * fileSize is strictly below the free external space, which is 0 if storage is unmounted. In
     * any other case the missing internal path is returned.
     */
    public static File getDownloadFile(String packageName, long fileSize) {
        String filename = packageName + ".apk";
        // getInternalFile creates the internal directory as a side effect.
        File file = getInternalFile(filename);
        if (!file.exists()) {
            if (fileSize < getExternalAvailable()) {
                file = getExternalFile(filename, file);
            }
        }
        return file;
    }

    public static File getDownloadFile(String packageName) {
        String filename = packageName + ".apk";
        File file = getInternalFile(filename);
        if (!file.exists()) {
            // Unlike the sized variant, this switches to external storage without checking free
            // space.
            file = getExternalFile(filename, file);
        }
        return file;
    }

    /**
     * 获取apk应用目录的文件/data/com.lenovo.leos.cloud.sync/apps<br>
     * 
     * @param filename
     * @return 如果不存在此目录，则创建
     */
    private static File getInternalFile(String filename) {
        File dir = getPhoneAppDataDirectory();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, filename);
    }

    public static File getPhoneAppDataDirectory() {
        return new File(Environment.getDataDirectory(), DIRECTORY_DOWNLOADS);
    }

    public static File getExternalAppDataDirectory() {
        String state = Environment.getExternalStorageState();
        File dir = null;
        if (TextUtils.equals(Environment.MEDIA_MOUNTED, state)) {
            // Returns null when external storage is not mounted, so callers must check.
            dir = Environment.getExternalStoragePublicDirectory(DIRECTORY_DOWNLOADS);
        }
        return dir;
    }

    /**
     * sd卡存在的情况获取/data/com.lenovo.leos.cloud.sync/apps<br>
     * 
     * @param filename
     * @return
     */
    public static File getExternalFile(String filename, File file) {
        String state = Environment.getExternalStorageState();
        if (TextUtils.equals(Environment.MEDIA_MOUNTED, state)) {
            File dir = Environment.getExternalStoragePublicDirectory(DIRECTORY_DOWNLOADS);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // When storage is not mounted, the passed-in file comes back unchanged.
            file = new File(dir, filename);
        }
        return file;
    }

    public static boolean isDownload(AppInfo appInfo, Version version) {
        boolean isDownload = false;
        File file = getDownloadFile(appInfo.getPackageName());
        // An APK counts as downloaded only when its length equals the version size exactly.
        if (file.exists() && file.length() == version.getSize()) {
            isDownload = true;
        }
        return isDownload;
    }

    public static boolean isReceiverAvailable(Context context, String action) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        List<ResolveInfo> list = null;
        if (packageManager != null) {
            list = packageManager.queryBroadcastReceivers(intent, 1);
        }
        // Returns true when at least one receiver resolves for the action, and false when the
        // PackageManager is null.
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

}
