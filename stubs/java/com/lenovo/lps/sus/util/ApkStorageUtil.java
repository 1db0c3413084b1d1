/*
 * Stand-in for the update service SDK's storage helper (com.lenovo.lps.sus.util.ApkStorageUtil,
 * not available): finds an installed package's APK, checks free space, and keeps one stored
 * digest per package version in shared preferences.
 */
package com.lenovo.lps.sus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class ApkStorageUtil {
    private static final String PREFS = "sus_apk_md5";

    private ApkStorageUtil() {
    }

    public static File getApkFile(Context context, String packageName) {
        try {
            String dir = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            return dir == null ? null : new File(dir);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean hasFreeSpace(long bytes) {
        File dir = Environment.getExternalStorageDirectory();
        return dir != null && dir.getUsableSpace() >= bytes;
    }

    public static String getStoredMd5(Context context, String packageName, String versionName,
            String versionCode) {
        return prefs(context).getString(key(packageName, versionName, versionCode), null);
    }

    public static void saveMd5(Context context, String packageName, String versionName,
            String versionCode, String md5) {
        prefs(context).edit().putString(key(packageName, versionName, versionCode), md5).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String packageName, String versionName, String versionCode) {
        return packageName + "/" + versionName + "/" + versionCode;
    }
}
