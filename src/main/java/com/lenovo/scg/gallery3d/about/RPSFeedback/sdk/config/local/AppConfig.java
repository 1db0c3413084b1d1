package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.config.local;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.StringUtil;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.TLog;

/**
 * [Usage] The class is used to provide application information.
 */
public class AppConfig {
    /******************************************************************
     * Constants
     ******************************************************************/
    private static final String TAG = "AppConfig";
    /**
     * Both constants are copied into the instance during init. The channel field keeps its "All"
     * default only if init fails before reaching the channel step.
     */
    public static final String CHANEL = "lestore";
    public static final String APP_TOKEN = "YOUR_APP_TOKEN";

    /******************************************************************
     * Fields
     ******************************************************************/
    private String applicationToken;
    private String channel = "All";
    private int versionCode;
    private String versionName;

    /******************************************************************
     * Methods
     ******************************************************************/

    /**
     * Get current application's token.
     * 
     * @return
     */
    public String getApplicationToken() {
        return applicationToken;
    }

    /**
     * Get current application's channel.
     */
    public String getChannel() {
        return channel;
    }

    /**
     * Get current application's version code.
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Get current application's version name.
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * This function is called when the class is initiated. Initialize and
     * assign value for the params.
     * 
     * @param context
     */
    public void init(Context context) {
        // Any failure is logged and swallowed. Fields already assigned keep their values, the rest
        // stay null or 0, and replaceInvalidCharacter is skipped, so the getters can return null.
        try {
            TLog.d(TAG, "init");
            PackageManager pm = context.getPackageManager();
            String pkgname = context.getPackageName();

            // Query the application info with meta data; the result is not used.
            pm.getApplicationInfo(pkgname,
                    PackageManager.GET_META_DATA);

            PackageInfo packageInfo = pm.getPackageInfo(pkgname, 0);
            this.versionName = packageInfo.versionName;
            this.versionCode = packageInfo.versionCode;

            this.applicationToken = APP_TOKEN;

                String channel_tmp = CHANEL;
                if (channel_tmp != null) {
                    this.channel = String.valueOf(channel_tmp);
                }

            // Replace invalid characters
            replaceInvalidCharacter();
            // This runs after replaceInvalidCharacter, which guarantees that versionName is
            // non-null. A null here would make the StringBuilder constructor throw.
            if (TLog.isTestMode()) {
                TLog.i(TAG, (new StringBuilder(versionName)).append("; ")
                        .append(versionCode).append("; ")
                        .append(applicationToken).append("; ").append(channel)
                        .toString());
            }
        } catch (Exception e) {
            TLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The function is called by init function. It is used to replace invalid
     * character with empty string.
     */
    private void replaceInvalidCharacter() {
        // After a successful init, null becomes "", so these getters never return null.
        // versionCode is an int and needs no cleaning.
        this.channel = channel == null ? "" : StringUtil
                .replaceInvalidCharacter(channel);
        this.versionName = versionName == null ? "" : StringUtil
                .replaceInvalidCharacter(versionName);
        this.applicationToken = applicationToken == null ? ""
                : StringUtil.replaceInvalidCharacter(applicationToken);
    }
}
