/*
 * Stand-in for the Sina Weibo Android SDK's HTTP helper (com.weibo.sdk.android.util). openUrl
 * really sends the request with HttpURLConnection (GET as a query string, POST as a form, or as
 * multipart/form-data when a "pic" file is given) and hands back the server's answer; an answer
 * other than 200 becomes a WeiboException carrying the server's body and status.
 *
 * The system property "scg.weibo.server" (e.g. http://127.0.0.1:8090/) points the requests for
 * https://api.weibo.com/ and https://upload.api.weibo.com/ at another server, such as the local
 * replacement in stubs/java/stubs/weiboapi/WeiboApiServer.java.
 */
package com.weibo.sdk.android.util;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

public class Utility {
    public static final String SERVER_PROPERTY = "scg.weibo.server";
    private static final String[] SERVER_PREFIXES = {
            "https://api.weibo.com/", "https://upload.api.weibo.com/" };
    private static final String BOUNDARY = "7cd4a6d158c";
    private static final int TIMEOUT = 20000;

    /** The URL to call: the Weibo servers' addresses go to the server the property names. */
    public static String resolveUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        if (!server.endsWith("/")) {
            server += "/";
        }
        for (String prefix : SERVER_PREFIXES) {
            if (url.startsWith(prefix)) {
                return server + url.substring(prefix.length());
            }
        }
        return url;
    }

    public static String encodeUrl(WeiboParameters params) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(URLEncoder.encode(params.getKey(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode(params.getValue(i), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            for (String pair : s.split("&")) {
                String[] v = pair.split("=", 2);
                if (v.length == 2) {
                    try {
                        params.putString(URLDecoder.decode(v[0], "UTF-8"),
                                URLDecoder.decode(v[1], "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return params;
    }

    /** The query and fragment parameters of a redirect URL. */
    public static Bundle parseUrl(String url) {
        try {
            URL u = new URL(url.replace("#", "?").replaceFirst("\\?(.*)\\?", "?$1&"));
            return decodeUrl(u.getQuery());
        } catch (IOException e) {
            return new Bundle();
        }
    }

    public static String openUrl(String url, String method, WeiboParameters params)
            throws WeiboException, IOException {
        ByteArrayOutputStream out = openUrlBinary(url, method, params);
        return out.toString("UTF-8");
    }

    public static ByteArrayOutputStream openUrlBinary(String url, String method,
            WeiboParameters params) throws WeiboException, IOException {
        if (params == null) {
            params = new WeiboParameters();
        }
        boolean post = "POST".equalsIgnoreCase(method);
        String target = resolveUrl(url);
        if (!post && params.size() > 0) {
            target += (target.contains("?") ? "&" : "?") + encodeUrl(params);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                String pic = params.getValue("pic");
                if (pic != null && new File(pic).isFile()) {
                    conn.setRequestProperty("Content-Type",
                            "multipart/form-data; boundary=" + BOUNDARY);
                    DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                    writeMultipart(os, params, pic);
                    os.close();
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    byte[] body = encodeUrl(params).getBytes("UTF-8");
                    conn.getOutputStream().write(body);
                    conn.getOutputStream().close();
                }
            } else {
                conn.setRequestMethod(method == null ? "GET" : method.toUpperCase());
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;) {
                    result.write(buf, 0, n);
                }
                in.close();
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new WeiboException(result.toString("UTF-8"), status);
            }
            return result;
        } finally {
            conn.disconnect();
        }
    }

    private static void writeMultipart(DataOutputStream os, WeiboParameters params, String pic)
            throws IOException {
        for (int i = 0; i < params.size(); i++) {
            String key = params.getKey(i);
            if (key.equals("pic")) {
                continue;
            }
            os.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key
                    + "\"\r\n\r\n").getBytes("UTF-8"));
            os.write(params.getValue(i).getBytes("UTF-8"));
            os.write("\r\n".getBytes("UTF-8"));
        }
        os.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
                + new File(pic).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n")
                .getBytes("UTF-8"));
        FileInputStream in = new FileInputStream(pic);
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            os.write(buf, 0, n);
        }
        in.close();
        os.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }
}
