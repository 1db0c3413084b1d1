/*
 * Runs a background update check when a broadcast arrives, if the device is connected, and on
 * Wi-Fi when the config requires it. Before checking, it resets the stored last-prompted version
 * code to -1. Its helpers are created anew on each onReceive, because isAutoCheckUpdate reads
 * them.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lenovo.scg.gallery3d.about.lenovoabout.api.AboutConfig;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.SusUpdateInspector;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.UpdateInspector;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.UpdatePrefHelper;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.base.NetworkHelper;

public class UpdateAlarmReceiver extends BroadcastReceiver {

    private AboutConfig mAboutConfig;
    private NetworkHelper mNetworkHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("UpdateAlarmReceiver", "onReceive: Auto Check Update");
        this.mNetworkHelper = new NetworkHelper(context);
        this.mAboutConfig = new AboutConfig(context);
        if (this.isAutoCheckUpdate()) {
            // The reset happens before the check starts, so the check sees -1 as the last prompted
            // version.
            this.clearLastPromtVersionCode(context);
            UpdateInspector updateInspector = new SusUpdateInspector(context);
            updateInspector.hideToast();
            updateInspector.asyncCheckUpdate(true, false);
        }
    }

    void clearLastPromtVersionCode(Context context) {
        new UpdatePrefHelper(context).setLastPromtVersionCode(-1);
    }

    /**
     * Unlike the activity's test, no auto-check config flag or package match is needed; only
     * connectivity and the Wi-Fi-only rule decide.
     */
    boolean isAutoCheckUpdate() {
        boolean ret = false;
        if (!mNetworkHelper.isConnected()) {
            ret = false;
        } else {
            ret = true;
            if (this.mAboutConfig.isAutoCheckUpdateOnlyWiFi()) {
                ret = this.mNetworkHelper.isWiFiConnected();
            }
        }
        return ret;
    }
}
