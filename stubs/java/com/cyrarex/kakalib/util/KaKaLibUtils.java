/*
 * Stand-in for the KaKa library's helpers (com.cyrarex.kakalib.util.KaKaLibUtils): clipboard,
 * opening URLs and apps, and underlining the URLs in a text.
 */
package com.cyrarex.kakalib.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Each helper calls the Android platform directly; a missing browser is only logged and a missing
 * launch intent does nothing, so callers see no error.
 */
public class KaKaLibUtils {

    public static boolean copyTextToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || text == null) {
            return false;
        }
        cm.setPrimaryClip(ClipData.newPlainText("kaka", text));
        return true;
    }

    public static void openAnUrlByBrowser(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addCategory(Intent.CATEGORY_BROWSABLE));
        } catch (ActivityNotFoundException e) {
            KakaLibLog.Loge("KaKaLibUtils", "no browser for " + url);
        }
    }

    /** Opens the URL in a browser; the library's own browser screen is not part of this app. */
    public static void openAnUrlByNativeBrowserActivity(Context context, String url) {
        openAnUrlByBrowser(context, url);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void setTextViewFilterUrl(Context context, TextView view, String text) {
        view.setText(text);
        Linkify.addLinks(view, Linkify.WEB_URLS);
    }
}
