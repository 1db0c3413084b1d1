/*
 * Cursor loader over the white list table of WeiboProvider: the constructor turns a query string
 * and mode into the URI, projection, selection and sort order, so all of them are fixed at
 * construction. A non-empty query narrows rows by name through the URI path, and MODE_SHIELD keeps
 * only shielded rows.
 */
package com.lenovo.scg.gallery3d.weibo.util;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.scg.weibo.util.WeiboProvider;

public class WhiteListLoader extends CursorLoader {
    // query mode of white list.
    public static final int MODE_INIT        = 0;
    public static final int MODE_SEARCH      = 1;
    public static final int MODE_SHIELD      = 2;

    private static final String TAG = "WhiteListLoader";
    private int mMode = 0;
    private String mQueryString;

    public static final String[] WHITELIST_PROJECTION = new String[] {
        "user_uid",
        "nick",
        "isshield",
        "portrait",
    };

    public WhiteListLoader(Context context, String queryString, int queryMode) {
        super(context);
        mQueryString = queryString;
        mMode = queryMode;
        setUri(createUri());
        setProjection(getProjections());
        setSelection(createSelection());
        setSortOrder(getSortOrders());
    }

    private Uri createUri() {
        Uri uri = WeiboProvider.WhiteList.CONTENT_URI;

        // A null or empty query keeps the base URI; otherwise the text is encoded so spaces or
        // slashes stay inside one path segment.
        if (!TextUtils.isEmpty(mQueryString)) {
            uri = Uri.withAppendedPath(uri, "name_filter/"
                    + Uri.encode(mQueryString));
        }
        Log.i(TAG, "createUri, uri=" + uri);
        return uri;
    }

    private String[] getProjections() {
        return WHITELIST_PROJECTION;
    }

    private String createSelection() {
        String selection = null;
        // Only MODE_SHIELD filters, binding "1" to isshield; MODE_INIT and MODE_SEARCH get every
        // row the URI returns.
        if (mMode == MODE_SHIELD) {
            createSelectionArgs();
            selection = "isshield=?";
        }
        return selection;
    }

    private void createSelectionArgs() {
        setSelectionArgs(new String[] { "1" });
    }

    private String getSortOrders() {
        return null;
    }
}
