/*
 * Stand-in for the KaKa library's hand-off to the Taobao client app
 * (com.cyrarex.kakalib.util.KakaLibCallTaoBaoClientUtil): asks the system to search the keyword;
 * without an app that searches, nothing happens.
 */
package com.cyrarex.kakalib.util;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public class KakaLibCallTaoBaoClientUtil {
    public static void goTaobaoClientSearchListActivity(Activity activity, String keyword) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, keyword == null ? "" : keyword);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            KakaLibLog.Loge("KakaLibCallTaoBaoClientUtil", "no search app");
        }
    }
}
