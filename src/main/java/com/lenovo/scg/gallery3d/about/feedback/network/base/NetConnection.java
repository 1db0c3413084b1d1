package com.lenovo.scg.gallery3d.about.feedback.network.base;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads whole files over HTTP for the feedback screens.
 */
public class NetConnection {
    private static final int TIMEOUT = 20 * 1000;
    private static final NetConnection INSTANCE = new NetConnection();

    /**
     * Progress of a download in percent; returning true stops it.
     */
    public interface DownloadProgessListener {
        boolean onDownloadProgess(int progress, int oldProgress, long size);
    }

    private NetConnection() {
    }

    public static NetConnection Instance() {
        return INSTANCE;
    }

    /** The body, or null on any failure or a status other than 200. */
    public byte[] download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
