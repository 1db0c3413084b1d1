/*
 * Listens for connectivity-change broadcasts. When Wi-Fi is connected and the config enables
 * auto-checking on Wi-Fi, it starts an update check through SusUpdateInspector with its toasts
 * hidden.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.lenovo.scg.gallery3d.about.lenovoabout.api.AboutConfig;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.SusUpdateInspector;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.UpdateInspector;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.base.NetworkHelper;

public class LenovoNetReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkHelper networkHelper = new NetworkHelper(context);
            AboutConfig aboutConfig = new AboutConfig(context);
            if (networkHelper.isWiFiConnected() && aboutConfig.isAutoCheckUpdateOnWiFiConnected()) {
                Log.d("LenovoNetReceiver", "onReceive: Auto Check Update");

                UpdateInspector inspector = new SusUpdateInspector(context);
                // Toasts are hidden because this check starts from a broadcast rather than from a
                // user action on screen.
                inspector.hideToast();

                // When the inspector's gate returns false, no check starts and only a debug line
                // is logged.
                if (((SusUpdateInspector)inspector).shouldCheckingUpdateNow())
                    inspector.asyncCheckUpdate(true, false);
                else
                    Log.d("LenovoNetReceiver", "Two soon to check update.");
            }
        }
    }
}
