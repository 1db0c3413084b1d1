/*
 * Persists five on/off cloud-album settings (auto sync, Wi-Fi only, compression, and the Wi-Fi and
 * mobile-network reminders) as booleans in the gallery's local SharedPreferences. Callers normally
 * go through getInstance, which builds one shared object. Each setting then has two methods: a
 * one-argument setter that writes and commits at once, and a no-argument getter that reads the
 * stored value or falls back to its default.
 */
package com.lenovo.scg.gallery3d.cloudalbum.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

public class CloudSettingPreferences {
    
    /** Key:whether the local cloud is auto sync */
    private static final String KEY_AUTO_SYNC =
            "cloud is auto sync key";
    private static final String KEY_JUST_WIFI =
            "cloud is just wifi key";
    private static final String KEY_IS_COMPRESSION =
            "cloud is compression key";
    private static final String KEY_WIFI_REMIND =
            "cloud is remind wifi key";
    private static final String KEY_MOBILE_REMIND =
            "cloud is remind 2G/3G key";
    
    /**
     * Returned when a key has never been written: auto sync starts off, while Wi-Fi only,
     * compression and both reminders start on.
     */
    private final boolean DEFAULT_AUTO_SYNC = false;
    private final boolean DEFAULT_JUST_WIFI = true;
    private final boolean DEFAULT_IS_COMPRESSION = true;
    private final boolean DEFAULT_WIFI_REMIND = true;
    private final boolean DEFAULT_MOBILE_REMIND = true;
    
    private SharedPreferences mSharedPreferences = null;
    private Context mContext = null;
    private static volatile CloudSettingPreferences instance;

    /**
     * To get this instance.
     * 
     * @param context
     *            The context to set this instance.
     * @return This instance.
     */
    public static CloudSettingPreferences getInstance(Context context) {
        // Double-checked locking: the volatile field lets this unlocked check skip the lock once
        // the object exists, and the second check inside the lock stops two threads that both saw
        // null from each building an object. A context passed on any later call is ignored.
        if (instance == null) {
            synchronized (CloudSettingPreferences.class) {
                if (instance == null) {
                    instance = new CloudSettingPreferences(context);
                }
            }
        }
        return instance;
    }

    public CloudSettingPreferences(Context context) {
        mContext = context;
        // The preferences come from this shared utility, not from the given context.
        mSharedPreferences = SharedPreferenceUtils
                .getGalleryLocalPreferences();
    }
    
    public void isAutoSync(boolean is) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_AUTO_SYNC, is);
        // commit writes synchronously on the calling thread and its success result is not checked;
        // every setter below follows the same pattern.
        editor.commit();
    }
    
    public boolean isAutoSync() {
        return mSharedPreferences.getBoolean(KEY_AUTO_SYNC, DEFAULT_AUTO_SYNC);
    }
    
    public void isJustWifi(boolean is) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_JUST_WIFI, is);
        editor.commit();
    }
    
    public boolean isJustWifi() {
        return mSharedPreferences.getBoolean(KEY_JUST_WIFI, DEFAULT_JUST_WIFI);
    }
    
    public void isCompression(boolean is) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_IS_COMPRESSION, is);
        editor.commit();
    }
    
    public boolean isCompression() {
        return mSharedPreferences.getBoolean(KEY_IS_COMPRESSION,
                DEFAULT_IS_COMPRESSION);
    }
    
    public void remindWifi(boolean remind) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_WIFI_REMIND, remind);
        editor.commit();
    }
    
    public boolean remindWifi() {
        return mSharedPreferences.getBoolean(KEY_WIFI_REMIND, DEFAULT_WIFI_REMIND);
    }
    
    public void remindMobile(boolean remind) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_MOBILE_REMIND, remind);
        editor.commit();
    }
    
    public boolean remindMobile() {
        return mSharedPreferences.getBoolean(KEY_MOBILE_REMIND,
                DEFAULT_MOBILE_REMIND);
    }
}
