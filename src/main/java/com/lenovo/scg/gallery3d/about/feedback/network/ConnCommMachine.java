/*
 * Wraps an HttpClient supplied by the caller. Each request method builds its request, prepare may
 * add a close header, the client executes it, and read turns the response into text or an
 * exception. The only mutable state is isCancel, which one thread may set while another waits on a
 * request.
 */
package com.lenovo.scg.gallery3d.about.feedback.network;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.List;

/**
 * Sends one GET or form POST through a shared HttpClient and returns the body text. A status
 * other than 200 is an IOException. Once isCancel is set, a request still running ends with
 * ColseRequestException.
 */
public class ConnCommMachine {
    /**
     * It is volatile so that a value set from another thread is seen. It is checked only after the
     * body has been read, not before sending.
     */
    public volatile boolean isCancel = false;
    private final HttpClient mClient;
    private final boolean mKeepAlive;

    public ConnCommMachine(HttpClient client) {
        this(client, true);
    }

    public ConnCommMachine(HttpClient client, boolean keepAlive) {
        mClient = client;
        mKeepAlive = keepAlive;
    }

    public String requestGet(String url) throws Exception {
        return read(mClient.execute(prepare(new HttpGet(url))));
    }

    public String requestPost(List<NameValuePair> params, String url) throws Exception {
        HttpPost post = new HttpPost(url);
        if (params != null) {
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        }
        return read(mClient.execute(prepare(post)));
    }

    private <T extends org.apache.http.client.methods.HttpRequestBase> T prepare(T request) {
        // With keep-alive off, each request asks the server to close the connection.
        if (!mKeepAlive) {
            request.addHeader("Connection", "close");
        }
        return request;
    }

    private String read(HttpResponse response) throws Exception {
        // The body is read first, so the entity is consumed even when the cancel check or a bad
        // status then throws.
        String body = EntityUtils.toString(response.getEntity(), "UTF-8");
        if (isCancel) {
            throw new ColseRequestException();
        }
        int status = response.getStatusLine().getStatusCode();
        if (status != 200) {
            throw new IOException("HTTP status " + status);
        }
        return body;
    }
}
