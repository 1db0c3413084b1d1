/*
 * Both public methods build an Intent and pass it to one private start method, which reports
 * success as a boolean rather than letting a missing handler throw.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a web page or a new e-mail in another app; returns false when no app takes it.
 */
public class IntentHelper {
    private final Context mContext;

    public IntentHelper(Context context) {
        mContext = context;
    }

    public boolean openUrl(String url) {
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public boolean sendEmail(String address) {
        return start(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    private boolean start(Intent intent) {
        try {
            if (!(mContext instanceof android.app.Activity)) {
                // A context that is not an Activity has no task to open the new screen in, so
                // startActivity needs the new-task flag there.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // No installed app handles the Intent, so the caller gets false instead of an
            // exception.
            return false;
        }
    }
}
