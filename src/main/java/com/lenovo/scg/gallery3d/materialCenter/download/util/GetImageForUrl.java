/*
 * Fetches a URL's body into memory, decodes a picture file and encodes a bitmap as PNG bytes; the
 * fetch and the file decoding give null on failure rather than throwing.
 */
package com.lenovo.scg.gallery3d.materialCenter.download.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Pictures of the material center: fetched by URL, read from a file, encoded as PNG.
 */
public class GetImageForUrl {
    private static final String TAG = "GetImageForUrl";

    /** The bytes at the URL, or null when it cannot be fetched. */
    public static byte[] getHttpBytes(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds for connecting and ten for each read, so a stalled server ends in the
            // catch below with null instead of blocking the caller indefinitely.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 gives null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream; the whole body is
            // held in memory at once.
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            Log.w(TAG, "cannot fetch " + url, e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on every exit, including the early null return and the catch, so the
                // connection is disconnected on each path.
                conn.disconnect();
            }
        }
    }

    /** The picture in the file, or null. */
    public static Bitmap fileToBit(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
