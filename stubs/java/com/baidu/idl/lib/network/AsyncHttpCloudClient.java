/*
 * Stand-in for the Baidu IDL SDK's HTTP worker (com.baidu.idl.lib.network.AsyncHttpCloudClient):
 * a thread that sends the request with HttpURLConnection (entity written as is) and hands the
 * body, or null on any failure or non-200 status, back to the request on the main thread.
 */
package com.baidu.idl.lib.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpCloudClient extends Thread {

    private final HttpRequest mHttpRequest;
    private final Object mTag;
    private final HttpUriRequest mRequest;

    public AsyncHttpCloudClient(HttpRequest httpRequest, Object tag, HttpUriRequest request) {
        mHttpRequest = httpRequest;
        mTag = tag;
        mRequest = request;
    }

    @Override
    public void run() {
        final byte[] body = send();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mHttpRequest.onResult(body, mTag);
            }
        });
    }

    private byte[] send() {
        if (mRequest == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mRequest.getURI().toString()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod(mRequest.getMethod());
            for (Header h : mRequest.getAllHeaders()) {
                conn.setRequestProperty(h.getName(), h.getValue());
            }
            if (mRequest instanceof HttpEntityEnclosingRequest) {
                HttpEntity entity = ((HttpEntityEnclosingRequest) mRequest).getEntity();
                if (entity != null) {
                    conn.setDoOutput(true);
                    if (entity.getContentType() != null) {
                        conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                    }
                    OutputStream out = conn.getOutputStream();
                    entity.writeTo(out);
                    out.close();
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            in.close();
            return bos.toByteArray();
        } catch (Exception e) {
            Log.w("IDLSDK", "request failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
