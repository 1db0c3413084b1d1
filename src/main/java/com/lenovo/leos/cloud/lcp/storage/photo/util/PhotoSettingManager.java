/*
 * Reads and writes two boolean photo-backup switches in one named SharedPreferences file owned by
 * the sync package. Every app that uses this code therefore shares the same values. getPreference
 * returns the app's own context when it already runs as that package; otherwise it opens a package
 * context for it. Every helper catches all exceptions: reads fall back to the default, contains
 * reports false, and failed writes are only logged.
 */
package com.lenovo.leos.cloud.lcp.storage.photo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;

/**
 * 
 * 存储关于相册客户相关的配置项到乐云(com.lenovo.leos.cloud.sync)
 * 
 */
public class PhotoSettingManager {
    /**
     * Package whose preference file holds the settings, wherever this code runs.
     */
    public static final String LENOVO_SYNC_PACKAGE_NAME = "com.lenovo.leos.cloud.sync";
    public static final String PREFERENCE_NAME = "com_lenovo_photo_setting_preference";
    // 系统相册是否自动备份
    public static final String SYS_PHOTO_IS_AUTO_SYNC = "SYS_PHOTO_IS_AUTO_SYNC";
    // 系统相册是否只在wifi环境下自动备份
    public static final String SYS_PHOTO_IS_AUTO_SYNC_WLAN = "SYS_PHOTO_IS_AUTO_SYNC_WLAN";
    private static final String TAG = "PhotoSettingManager";
    
    /**
     * 读取系统相册自动备份开关
     * 
     * @param defValue
     * @return 返回读取的值
     */
    public static boolean readPhotoAutoSyncIsOpen(boolean defValue){
        // Gives defValue when the key is absent or the sync package cannot be opened.
        return readBoolean(SYS_PHOTO_IS_AUTO_SYNC, defValue);
    }
    
    /**
     * 读取系统相册自动备份(WLAN)开关
     * 
     * @param defValue
     * @return 返回读取的值
     */
    public static boolean readPhotoAutoSyncWlanIsOpen(boolean defValue){
        return readBoolean(SYS_PHOTO_IS_AUTO_SYNC_WLAN, defValue);
    }
    /**
     * 写系统相册自动备份开关
     * @param value
     */
    public static void writePhotoAutoSyncIsOpen(boolean value){
        saveBoolean(SYS_PHOTO_IS_AUTO_SYNC, value);
    }
    /**
     * 写系统相册自动备份(WLAN)开关
     * @param value
     */
    public static void writePhotoAutoSyncWlanIsOpen(boolean value){
        saveBoolean(SYS_PHOTO_IS_AUTO_SYNC_WLAN, value);
    }
    
    /**
     * 检查乐云(com.lenovo.leos.cloud.sync)上是否有相册备份相关的配置项,两项都存在才返回true
     * @return
     */
    public static boolean checkContainsPhotoSettings(){
        // Both keys must exist; for example, if only the auto-backup switch was ever written, this
        // returns false.
        return contains(SYS_PHOTO_IS_AUTO_SYNC) && contains(SYS_PHOTO_IS_AUTO_SYNC_WLAN);
    }
    /**
     * 存储Boolean值
     * @param key KEY
     * @param value 值
     * 
     */
    private static void saveBoolean(String key, boolean value) {
        try {
            SharedPreferences uploadPreferences = getPreference();
            SharedPreferences.Editor editor = uploadPreferences.edit();
            editor.putBoolean(key, value);
            // commit writes synchronously and returns a success flag, which is ignored here.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Unexcepted Exception in method saveBoolean:" + key);
        }
    }
    /**
     * 读取Boolean值
     * @param key KEY
     * @return
     */
    private static boolean readBoolean(String key, boolean defValue) {
        // Preset to the default so that any exception below still returns it.
        boolean retVal = defValue;
        try {
            SharedPreferences remindUploadPreferences = getPreference();
            retVal = remindUploadPreferences.getBoolean(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Unexcepted Exception in method readBoolean:" + key);
        }
        return retVal;
    }
    
    /**
     * 检查配置项是否存在
     * @param key
     * @return
     */
    private static boolean contains(String key) {
        // Stays false if the preference file cannot be opened.
        boolean retVal = false;
        try {
            SharedPreferences uploadPreferences = getPreference();
            retVal = uploadPreferences.contains(key);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Unexcepted Exception in method existsConfigItem:" + key);
        }
        return retVal;
    }
    
    private static SharedPreferences getPreference() throws PackageManager.NameNotFoundException {
        Context currentAppContext = LcpConfigHub.getInstance().getContext();
        Context lenovoSynContext = currentAppContext;
        // Package names are compared case-insensitively.
        if (!currentAppContext.getPackageName().equalsIgnoreCase(LENOVO_SYNC_PACKAGE_NAME)) {
            // Throws NameNotFoundException when the sync package is missing; the callers above
            // catch it.
            lenovoSynContext = currentAppContext.createPackageContext(LENOVO_SYNC_PACKAGE_NAME,
                    Context.CONTEXT_IGNORE_SECURITY);
        }
        // MODE_MULTI_PROCESS makes the platform recheck the file for changes made by other
        // processes when it is fetched again.
        SharedPreferences uploadPreferences = lenovoSynContext.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_MULTI_PROCESS
                        | Context.MODE_WORLD_READABLE);
        return uploadPreferences;
    }
}
