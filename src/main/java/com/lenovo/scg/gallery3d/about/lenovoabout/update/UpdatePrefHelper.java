/*
 * Stores update-check state for one package in a private SharedPreferences file and keeps the
 * latest UpdateInfo in memory. When the package differs from the context's own, the file name gets
 * a suffix derived from that package, so each tracked package has its own values. Every setter
 * writes through its own editor with apply(). The last UpdateInfo lives in a static map keyed by
 * the same suffix, so helper instances in one process share it, but it is never written to the
 * file.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.scg.gallery3d.about.lenovoabout.utils.UpdateInfo;

import java.util.HashMap;

public class UpdatePrefHelper {
    public static final String SHARED_PREF_NAME_UPDATE_INFO = "update_info";
    public static final String SHARED_PREF_NAME_ABOUT = "update_config_about";

    /**
     * Stays empty for the context's own package, so that package uses the plain file name and the
     * empty key in sSuffixToUpdateInfo.
     */
    private String mPrefNameSuffix = "";
    public static final String PREF_IS_UPGRADE_BUTTON_CLICKED = "about_update_click";
    public static final String PREF_LAST_UPDATE_VERSION_CODE = "update_vercode";
    public static final String PREF_LAST_PROMT_VERSION_CODE = "newversion_prompt_code";
    public static final String PREF_PROMT_NEW_VERSION = "newversion_prompt";
    public static final String PREF_MIN_CHECK_INTERVAL = "min_check_interval_time";
    public static final String PREF_LAST_CHECK_UPDATE_TIME = "last_check_update_time";
    public static final String PREF_LAST_UPDATE_INFO_FETCHED_TIME = "last_update_info_fetched_time";
    public static final String PREF_BACKGROUND_DATA_PROMPT_AGAIN = "background_data_prompt";

    public static final String FILE_LAST_QUERY_RESULT = "last_query_result";

    Context mContext;
    SharedPreferences mSharedPrefAbout;
    /**
     * Shared by all helpers in the process and keyed by mPrefNameSuffix, not by package name.
     */
    static HashMap<String, UpdateInfo> sSuffixToUpdateInfo = new HashMap<String, UpdateInfo>();

    public UpdatePrefHelper(Context context) {
        this(context, context.getPackageName());
    }

    public UpdatePrefHelper(Context context, String package_name) {
        mContext = context;

        // Example: context package "com.example.host" with package_name "com.example.app" gives
        // the suffix "_com_example_app" and the file "update_config_about_com_example_app". A null
        // package_name fails at replace.
        if (!mContext.getPackageName().equals(package_name)) {
            mPrefNameSuffix = "_" + package_name.replace(".", "_");
        }

        mSharedPrefAbout = mContext.getSharedPreferences(
                SHARED_PREF_NAME_ABOUT + mPrefNameSuffix, Context.MODE_PRIVATE);
    }

    public boolean isUpgradeButtonClicked() {
        return mSharedPrefAbout.getBoolean(PREF_IS_UPGRADE_BUTTON_CLICKED, false);
    }

    public void setUpgradeButtonClicked(boolean clicked) {
        edit().putBoolean(PREF_IS_UPGRADE_BUTTON_CLICKED, clicked).apply();
    }

    public int getLastUpdateVersionCode() {
        return mSharedPrefAbout.getInt(PREF_LAST_UPDATE_VERSION_CODE, 0);
    }

    public void setLastUpdateVersionCode(int versionCode) {
        edit().putInt(PREF_LAST_UPDATE_VERSION_CODE, versionCode).apply();
    }

    public int getLastPromtVersionCode() {
        return mSharedPrefAbout.getInt(PREF_LAST_PROMT_VERSION_CODE, 0);
    }

    public void setLastPromtVersionCode(int versionCode) {
        edit().putInt(PREF_LAST_PROMT_VERSION_CODE, versionCode).apply();
    }

    /**
     * Defaults to true, so new-version prompts stay on until setPromtNewVersion(false) is stored.
     */
    public boolean isPromtNewVersion() {
        return mSharedPrefAbout.getBoolean(PREF_PROMT_NEW_VERSION, true);
    }

    public void setPromtNewVersion(boolean promt) {
        edit().putBoolean(PREF_PROMT_NEW_VERSION, promt).apply();
    }

    public void setMinCheckIntervalTime(long minCheckIntervalTime) {
        edit().putLong(PREF_MIN_CHECK_INTERVAL, minCheckIntervalTime).apply();
    }

    /**
     * A default of -1 marks a value that has never been set.
     */
    public long getMinCheckIntervalTime() {
        return mSharedPrefAbout.getLong(PREF_MIN_CHECK_INTERVAL, -1);
    }

    public void setLastCheckUpdateTime(long lastCheckUpdateTime) {
        edit().putLong(PREF_LAST_CHECK_UPDATE_TIME, lastCheckUpdateTime).apply();
    }

    /**
     * A default of -1 marks "never checked"; SusUpdateInspector.shouldCheckingUpdateNow treats any
     * negative value as permission to check.
     */
    public long getLastCheckUpdateTime() {
        return mSharedPrefAbout.getLong(PREF_LAST_CHECK_UPDATE_TIME, -1);
    }

    public long getLastUpdateInfoFetchedTime() {
        return mSharedPrefAbout.getLong(PREF_LAST_UPDATE_INFO_FETCHED_TIME, -1);
    }

    public void setLastUpdateInfoFetchedTime(long time) {
        edit().putLong(PREF_LAST_UPDATE_INFO_FETCHED_TIME, time).apply();
    }

    public void setLastUpdateInfo(UpdateInfo updateInfoItem) {
        sSuffixToUpdateInfo.put(mPrefNameSuffix, updateInfoItem);
    }

    public void clearLastLastUpdateInfo() {
        sSuffixToUpdateInfo.remove(mPrefNameSuffix);
    }

    /**
     * Returns null if no result has been cached for this suffix in the current process, for
     * example after a restart or after clean.
     */
    public UpdateInfo getLastUpdateInfo() {
        return sSuffixToUpdateInfo.get(mPrefNameSuffix);
    }

    /**
     * The key is supplied by the caller. Once set, the value is only ever true; a later reset
     * needs clean.
     */
    public boolean isCmccDontPromt(String pref_promt) {
        return mSharedPrefAbout.getBoolean(pref_promt, false);
    }

    public void setCmccDontPromt(String pref_promt) {
        edit().putBoolean(pref_promt, true).apply();
    }

    public boolean isBackGroundDataDontPromt() {
        return mSharedPrefAbout.getBoolean(PREF_BACKGROUND_DATA_PROMPT_AGAIN, false);
    }

    public void setBackGroundDataDontPromt() {
        edit().putBoolean(PREF_BACKGROUND_DATA_PROMPT_AGAIN, true).apply();
    }

    /**
     * Each call returns a new editor, so each setter commits only its own single change.
     */
    SharedPreferences.Editor edit() {
        return mSharedPrefAbout.edit();
    }

    /**
     * Clears only this package's preference file but empties the whole static map, which also
     * drops the cached UpdateInfo of every other package.
     */
    public void clean() {
        edit().clear().apply();
        sSuffixToUpdateInfo.clear();
    }
}
