/*
 * Keeps the switch that enables messages; the server sets it under the category "MsgEnable", and
 * reset restores it to true.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.config.server;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.TLog;

class MsgTaskConfig implements IServerConfig {
    private static final String TAG = "MsgTasskConfig";
    private boolean isEnabledMsg = true;

    @Override
    public boolean includeCategory(String category) {
        // Unlike the other settings, a null category throws NullPointerException here.
        return category.equals("MsgEnable");
    }

    public boolean isEnableMsg() {
        return isEnabledMsg;
    }

    @Override
    public void reset() {
        isEnabledMsg = true;
    }

    @Override
    public void save(String category, String value) {
        try {
            if (category.equals("MsgEnable")) {
                // Boolean.parseBoolean yields true only for "true" in any letter case; anything
                // else, including null, turns messages off.
                isEnabledMsg = Boolean.parseBoolean(value);
                TLog.d(TAG, category + " : " + isEnabledMsg);
            }
        } catch (Exception e) {
            TLog.e(TAG, "Wrong Value: " + value, e);
        }
    }

}
