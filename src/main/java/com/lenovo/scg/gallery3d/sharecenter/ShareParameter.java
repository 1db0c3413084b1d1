/*
 * Bundles the four parts of one queued request (endpoint URL, parameters, HTTP method and result
 * listener), all fixed at construction and read back through getters.
 */
package com.lenovo.scg.gallery3d.sharecenter;

import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.RequestListener;

/**
 * One queued Sina Weibo request of the share center (SinaShareManager.mSPList).
 */
public class ShareParameter {
    private final String mUrl;
    private final WeiboParameters mParams;
    /**
     * Kept exactly as given; nothing here checks the method name.
     */
    private final String mHttpMethod;
    private final RequestListener mListener;

    public ShareParameter(String url, WeiboParameters params, String httpMethod,
            RequestListener listener) {
        mUrl = url;
        mParams = params;
        mHttpMethod = httpMethod;
        mListener = listener;
    }

    public String getUrl() {
        return mUrl;
    }

    public WeiboParameters getParams() {
        return mParams;
    }

    public String getHttpMethod() {
        return mHttpMethod;
    }

    public RequestListener getListener() {
        return mListener;
    }
}
