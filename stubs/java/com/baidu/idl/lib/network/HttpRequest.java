/*
 * Stand-in for the Baidu IDL SDK's request base (com.baidu.idl.lib.network.HttpRequest).
 * Subclasses name the URL, the parameters and the response type; execute() sends them (form
 * POST, or GET when postOrGet() is 1) on an AsyncHttpCloudClient, whose answer reaches the
 * listener on the main thread.
 */
package com.baidu.idl.lib.network;

import com.baidu.idl.lib.utils.LogUtils;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class HttpRequest {

    public interface OnResponseListener {
        void onGetResponse(HttpResponse resp);
    }

    protected OnResponseListener mOnResponseListener;
    protected Object mTag;
    protected HttpUriRequest mRequest;
    protected AsyncHttpCloudClient mClient;

    protected abstract String getUrl();

    protected void fillParams(List<NameValuePair> params) {
    }

    protected abstract HttpResponse getResponse(byte[] rst, Object tag);

    /** 0 = POST, 1 = GET. */
    protected abstract int postOrGet();

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void execute(OnResponseListener listener) {
        mOnResponseListener = listener;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        fillParams(params);
        try {
            if (postOrGet() == 1) {
                mRequest = new HttpGet(getUrl() + "?" + URLEncodedUtils.format(params, "UTF-8"));
            } else {
                HttpPost post = new HttpPost(getUrl());
                post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                mRequest = post;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mClient = new AsyncHttpCloudClient(this, mTag, mRequest);
        mClient.start();
    }

    protected void logPostParams(String url, List<NameValuePair> params) {
        LogUtils.d("IDLSDK", "POST " + url + " " + params);
    }

    /** Called by AsyncHttpCloudClient on the main thread; rst is null when nothing came back. */
    void onResult(byte[] rst, Object tag) {
        if (mOnResponseListener != null) {
            mOnResponseListener.onGetResponse(getResponse(rst, tag));
        }
    }
}
