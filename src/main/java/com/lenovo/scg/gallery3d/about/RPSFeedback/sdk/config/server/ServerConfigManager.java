/*
 * Manages three server-controlled settings (message switch, HTTP timeout and refresh interval).
 * They are held in memory and stored in the "FeedbackCommon" preferences, and the last refresh
 * time is kept in "FeedbackConfigUpdate". initialize must run first, because it supplies the
 * Context that every preference call uses and registers the settings. Server JSON enters through
 * updatePreference, which stores each entry and routes it through tryAdd to the matching setting.
 * checkUpdateTimestamp and the isUpdating flag decide when to refresh again.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.config.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.TLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfigManager {

    private static final String TAG = "ServerConfigManager";
    private Context context;

    private MsgTaskConfig msgTaskConfig = new MsgTaskConfig();
    private HttpTimeoutConfig httpTimeoutConfig = new HttpTimeoutConfig();
    private UpdateIntervalConfig updateIntervalConfig = new UpdateIntervalConfig();
    /**
     * Order matters for tryAdd: the first setting whose category matches gets the value.
     */
    private ArrayList<IServerConfig> list = new ArrayList<IServerConfig>();

    /**
     * Milliseconds since the epoch of the last saved refresh; it stays 0 until loaded or saved.
     */
    private long timestampMills;

    private boolean isUpdating;

    /**
     * Returns true when a refresh is due. The elapsed time is divided by 1000 and then by 60, so
     * it is compared in minutes: with the default 360 and a refresh 120 minutes ago, 120 < 360
     * gives false. A negative elapsed time, as after the clock moves back, also counts as due.
     * Nothing is due while isUpdating is set.
     */
    public boolean checkUpdateTimestamp() {
        if (!isUpdating) {
            long offset = System.currentTimeMillis() - timestampMills;
            long offsetHours = offset / 1000 / 60;
            if (0 <= offsetHours && offsetHours < getUpdateInterval()) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public void clearExistPreference() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "FeedbackCommon", Context.MODE_PRIVATE);

        // Only the settings file is cleared; the last-refresh time in "FeedbackConfigUpdate"
        // stays.
        sharedPreferences.edit().clear().commit();
        reset();
    }

    public int getHttpTimeoutMillis() {
        return httpTimeoutConfig.getHttpTimeoutMillis();
    }

    public int getUpdateInterval() {
        return updateIntervalConfig.getUpdateInterval();
    }

    public void initialize(Context context) {
        this.context = context;

        list.add(msgTaskConfig);
        list.add(httpTimeoutConfig);
        list.add(updateIntervalConfig);

        // Defaults are applied first, so the stored values loaded next override them and absent
        // keys keep their defaults.
        reset();
        loadServerConfigFromPreferences();
    }

    public boolean isEnableMsg() {
        return msgTaskConfig.isEnableMsg();
    }

    public boolean isUpdating() {
        return isUpdating;
    }

    private void loadServerConfigFromPreferences() {
        try {
            TLog.v(TAG, "Loading Configuration From Preferences...");
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "FeedbackCommon", Context.MODE_PRIVATE);

            Map<String, ?> all = sharedPreferences.getAll();

            // Values are converted with toString because tryAdd takes strings; any exception ends
            // the whole load and is only logged.
            for (Map.Entry<String, ?> m : all.entrySet()) {
                tryAdd(m.getKey(), m.getValue().toString());
            }

            timestampMills = context.getSharedPreferences(
                    "FeedbackConfigUpdate", Context.MODE_PRIVATE).getLong(
                    "LastUpdateTimestamp", 0);
        } catch (Exception e) {
            TLog.e(TAG, "load config from preferences error. " + e.getMessage());
        }
    }

    public void reset() {
        TLog.v(TAG, "ServerConfigStorage is Reset");
        for (IServerConfig config : list) {
            config.reset();
        }
    }

    public void saveUpdateTimestamp() {
        // The in-memory time is updated before the commit, so a failed commit still delays the
        // next refresh in this process.
        timestampMills = System.currentTimeMillis();

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "FeedbackConfigUpdate", Context.MODE_PRIVATE);
        boolean editSucc = sharedPreferences.edit()
                .putLong("LastUpdateTimestamp", timestampMills)
                .commit();

        if (editSucc) {
            if (TLog.isTestMode()) {
                TLog.d(TAG, "Configuration Timestamp Has Saved: "
                        + new Date(System.currentTimeMillis()).toString());
            }
        } else {
            TLog.w(TAG, "Configuration Timestamp Save Failed.");
        }
    }

    public void setUpdating(boolean isUpdating) {
        this.isUpdating = isUpdating;
    }

    public void tryAdd(String key, String values) {
        // A comma-separated value is saved piece by piece, so for a number setting the last
        // parsable piece wins; for example, "10,x,30" leaves 30.
        String[] valueArray = values.split(",");
        for (IServerConfig config : list) {
            if (config.includeCategory(key)) {
                for (String value : valueArray) {
                    config.save(key, value);
                }
                break;
            }
        }
    }

    public void updatePreference(JSONArray jsonResult) {

        SharedPreferences sp = context.getSharedPreferences(
                "FeedbackCommon", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        int length = jsonResult.length();
        JSONObject obj;
        String key;
        String value;
        for (int i = 0; i < length; i++) {
            try {
                obj = jsonResult.getJSONObject(i);
                key = "";

                // If an object has several keys, only the last one the iterator returns is used.
                // An empty object leaves key empty, so getString throws and that element is
                // skipped.
                Iterator<?> iter = obj.keys();
                while (iter.hasNext()) {
                    key = iter.next().toString();
                }

                value = obj.getString(key);

                editor.putString(key, value);

                tryAdd(key, value);

            } catch (JSONException e) {
                TLog.w(TAG, e.getMessage());
            }
        }
        // One commit after the loop writes every accepted entry together, while tryAdd has already
        // applied them in memory.
        editor.commit();
    }

}
