/*
 * Wraps one SharedPreferences file in typed getters, each with its own default, and an Editor that
 * batches writes. The getters read the preferences on every call, so a value committed through
 * edit() is seen by the next getter. backgroundDataEnable is the only write outside the Editor.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.scg.gallery3d.about.lenovoabout.update.base.SystemVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings of the about, update and feedback screens, kept in the "about_config" preferences.
 * Values that were never set fall back to the app's defaults; region, operator, CTA and
 * background-data flags fall back to the system's (SystemVersion).
 */
public class AboutConfig {
    /**
     * The file name is shared by every instance, so all AboutConfig objects in the process see the
     * same values.
     */
    public static final String PREF_NAME = "about_config";
    public static final String THEME_LIGHT = "light";
    public static final String THEME_DARK = "dark";

    /**
     * The keys are package-visible so that the Editor uses the same names as the getters; renaming
     * a string leaves values stored under the old name unread.
     */
    static final String KEY_APP_ICON = "app_icon";
    static final String KEY_EMAIL = "email";
    static final String KEY_QQ_GROUP = "qq_group";
    static final String KEY_WEIBO = "weibo";
    static final String KEY_WEIBO_URL = "weibo_url";
    static final String KEY_WEBSITE = "website";
    static final String KEY_CHANNEL = "channel";
    static final String KEY_CMCC = "cmcc";
    static final String KEY_ROW = "row";
    static final String KEY_CTA = "cta";
    static final String KEY_BACKGROUND_DATA = "background_data";
    static final String KEY_AUTO_CHECK_ON_CREATE = "auto_check_update_on_create";
    static final String KEY_AUTO_CHECK_ONLY_WIFI = "auto_check_update_only_wifi";
    static final String KEY_AUTO_CHECK_ON_WIFI = "auto_check_update_on_wifi_connected";
    static final String KEY_SHOW_CHECK_UPDATE = "show_check_update";
    static final String KEY_SHOW_FEEDBACK = "show_feedback";
    static final String KEY_THEME = "theme";
    static final String KEY_ACTION_BAR_THEME = "action_bar_theme";
    static final String KEY_NOTIFICATION_ICON = "update_notification_small_icon";
    static final String KEY_SUB_APPS = "sub_apps";
    static final String KEY_SECOND_APP = "second_check_update_app";
    static final String KEY_MIN_CHECK_INTERVAL = "min_check_interval_time";

    /** One day between automatic update checks. */
    static final long DEFAULT_MIN_CHECK_INTERVAL = 24L * 60 * 60 * 1000;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    public AboutConfig(Context context) {
        // The application context is kept when there is one, so this object doesn't hold on to an
        // activity; a context without one is used as given.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPrefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call wraps a fresh preferences editor, so two Editors don't share pending changes.
     */
    public Editor edit() {
        return new Editor(mPrefs.edit());
    }

    public int getAppIcon() {
        // Falls back to the app's own icon from its ApplicationInfo when no icon was stored.
        return mPrefs.getInt(KEY_APP_ICON, mContext.getApplicationInfo().icon);
    }

    public String getEmail() {
        // The contact and channel getters return null when nothing was stored, so callers must
        // handle null.
        return mPrefs.getString(KEY_EMAIL, null);
    }

    public String getQQGroup() {
        return mPrefs.getString(KEY_QQ_GROUP, null);
    }

    public String getWeibo() {
        return mPrefs.getString(KEY_WEIBO, null);
    }

    public String getWeiboUrl() {
        return mPrefs.getString(KEY_WEIBO_URL, null);
    }

    public String getWebSite() {
        return mPrefs.getString(KEY_WEBSITE, null);
    }

    public String getChannel() {
        return mPrefs.getString(KEY_CHANNEL, null);
    }

    public boolean isCmcc() {
        // Unset flags ask SystemVersion on every call, so the system value applies until one is
        // stored here; a stored false then wins over a system true.
        return mPrefs.getBoolean(KEY_CMCC, SystemVersion.isCmcc());
    }

    public boolean isRow() {
        return mPrefs.getBoolean(KEY_ROW, SystemVersion.isRow());
    }

    public boolean isCTA() {
        return mPrefs.getBoolean(KEY_CTA, SystemVersion.isCta());
    }

    public boolean isBackgroundDataEnabled() {
        return mPrefs.getBoolean(KEY_BACKGROUND_DATA, SystemVersion.isBackgroundDataEnabled());
    }

    public void backgroundDataEnable(boolean enable) {
        // Written with apply, so the file write happens later, though the next getter in this
        // process already sees the new value.
        mPrefs.edit().putBoolean(KEY_BACKGROUND_DATA, enable).apply();
    }

    public boolean isAutoCheckUpdateOnAboutActivityCreate() {
        // This flag and the next four default to true when they were never set.
        return mPrefs.getBoolean(KEY_AUTO_CHECK_ON_CREATE, true);
    }

    public boolean isAutoCheckUpdateOnlyWiFi() {
        return mPrefs.getBoolean(KEY_AUTO_CHECK_ONLY_WIFI, true);
    }

    public boolean isAutoCheckUpdateOnWiFiConnected() {
        return mPrefs.getBoolean(KEY_AUTO_CHECK_ON_WIFI, true);
    }

    public boolean isShowCheckUpdate() {
        return mPrefs.getBoolean(KEY_SHOW_CHECK_UPDATE, true);
    }

    public boolean isShowFeedback() {
        return mPrefs.getBoolean(KEY_SHOW_FEEDBACK, true);
    }

    /** "light" or "dark". */
    public String getTheme() {
        // The dialog builder and base activity treat any stored string other than "dark" as light.
        return mPrefs.getString(KEY_THEME, THEME_LIGHT);
    }

    /** A style resource for a custom action bar, or 0 for the system one. */
    public int getActionBarTheme() {
        return mPrefs.getInt(KEY_ACTION_BAR_THEME, 0);
    }

    public int getUpdateNotificationSmallIcon() {
        // Falls back to the app icon as getAppIcon does, but is stored under its own key.
        return mPrefs.getInt(KEY_NOTIFICATION_ICON, mContext.getApplicationInfo().icon);
    }

    /** Other packages whose updates the about screen also checks; empty by default. */
    public List<String> getSubApps() {
        // The list is stored as one comma-separated string: "a,b" gives [a, b] and "" gives an
        // empty list rather than [""]. Entries are not trimmed, so "a, b" gives "a" and " b".
        String apps = mPrefs.getString(KEY_SUB_APPS, "");
        List<String> list = new ArrayList<String>();
        if (apps.length() > 0) {
            list.addAll(Arrays.asList(apps.split(",")));
        }
        return list;
    }

    public String getSecondCheckUpdateAppPackageName() {
        return mPrefs.getString(KEY_SECOND_APP, null);
    }

    public long getMinCheckIntervalTime() {
        // Falls back to 24 × 60 × 60 × 1000 = 86,400,000 ms when unset.
        return mPrefs.getLong(KEY_MIN_CHECK_INTERVAL, DEFAULT_MIN_CHECK_INTERVAL);
    }

    /** Chained setters; nothing is stored until commit. */
    public static class Editor {
        private final SharedPreferences.Editor mEditor;

        /**
         * Package-private, so outside this package an Editor is obtained through
         * AboutConfig.edit().
         */
        Editor(SharedPreferences.Editor editor) {
            mEditor = editor;
        }

        /**
         * Every setter returns this so that calls chain, as in
         * config.edit().email(e).channel(c).commit().
         */
        public Editor appIcon(int icon) {
            mEditor.putInt(KEY_APP_ICON, icon);
            return this;
        }

        public Editor email(String email) {
            // Storing null through putString removes the key, so the getter returns its null
            // default again.
            mEditor.putString(KEY_EMAIL, email);
            return this;
        }

        public Editor QQGroup(String qqGroup) {
            mEditor.putString(KEY_QQ_GROUP, qqGroup);
            return this;
        }

        public Editor weibo(String weibo) {
            mEditor.putString(KEY_WEIBO, weibo);
            return this;
        }

        public Editor weiboUrl(String url) {
            mEditor.putString(KEY_WEIBO_URL, url);
            return this;
        }

        public Editor channel(String channel) {
            mEditor.putString(KEY_CHANNEL, channel);
            return this;
        }

        public Editor cmcc(boolean cmcc) {
            mEditor.putBoolean(KEY_CMCC, cmcc);
            return this;
        }

        public Editor row(boolean row) {
            mEditor.putBoolean(KEY_ROW, row);
            return this;
        }

        public Editor autoCheckUpdateOnAboutActivityCreate(boolean auto) {
            mEditor.putBoolean(KEY_AUTO_CHECK_ON_CREATE, auto);
            return this;
        }

        public boolean commit() {
            // Writes synchronously, blocking the calling thread, and returns whether the write
            // reached storage.
            return mEditor.commit();
        }
    }
}
