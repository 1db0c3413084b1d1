/*
 * Fetches a picture over HTTP and decodes it. It returns null instead of throwing when any
 * exception occurs.
 */
package com.lenovo.scg.minicamera.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network helpers of the result dialogs.
 */
public class MiniCameraNetUtils {
    private static final String TAG = "MiniCameraNetUtils";

    /** Downloads and decodes the picture at url; null when it can't be had. */
    public static Bitmap getNetBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading may each take up to 10 seconds before failing.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                // Returns null when the bytes are not a picture that can be decoded.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A bad URL, a timeout, an HTTP error or an I/O error all end here as null.
            Log.w(TAG, "getNetBitmap failed, url = " + url + ", e = " + e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on both success and failure, after the stream has been closed.
                conn.disconnect();
            }
        }
    }
}
