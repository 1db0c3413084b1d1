package com.lenovo.scg.gallery3d.weibo.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.util.Utility;

import org.apache.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Weibo request helpers of the gallery's Weibo screens: the request goes through the Weibo SDK's
 * HTTP helper and the server's answer comes back as text.
 */
public class Utilitys {

    public static String openUrl(Context context, String url, String method,
            WeiboParameters params) throws WeiboException, IOException {
        return Utility.openUrl(url, method, params);
    }

    public static String encodeUrl(WeiboParameters params) {
        return Utility.encodeUrl(params);
    }

    /** The body of an HTTP answer as text. */
    public static String read(HttpResponse response) throws IOException {
        InputStream in = response.getEntity().getContent();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }

    /** The client name of a status's "source" link, e.g. <a href="...">Name</a> gives Name. */
    public static String parseSource(String source) {
        if (source == null) {
            return "";
        }
        int start = source.indexOf('>');
        int end = source.lastIndexOf("</a>");
        return start >= 0 && end > start ? source.substring(start + 1, end) : source;
    }

    public static boolean isWiFiEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Saves a picture as JPEG under name (a new name when null) in the pictures folder. Returns
     * null when there is no picture or it can't be written.
     */
    public static File saveToFile(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "weibo");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name != null ? name : "weibo_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return saved ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
}
