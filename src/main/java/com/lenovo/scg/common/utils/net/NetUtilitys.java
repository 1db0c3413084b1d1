package com.lenovo.scg.common.utils.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.lenovo.scg.R;

/**
 * Network helpers of the share center, Weibo and material center screens.
 */
public class NetUtilitys {

    public static boolean isNetworkAvaliable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /** Tells the user that there is no network and offers the wireless settings. */
    public static void showNetworkDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.wb_net_unavailable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Sends a Weibo API request through the Weibo SDK and returns the server's answer. */
    public static String openUrl(Context context, String url, String method,
            com.weibo.sdk.android.WeiboParameters params)
            throws com.weibo.sdk.android.WeiboException, java.io.IOException {
        return com.weibo.sdk.android.util.Utility.openUrl(url, method, params);
    }
}
