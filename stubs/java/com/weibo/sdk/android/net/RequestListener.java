/*
 * Stand-in for the Sina Weibo Android SDK's request callback (com.weibo.sdk.android.net).
 */
package com.weibo.sdk.android.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.weibo.sdk.android.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onComplete4binary(ByteArrayOutputStream responseOS);

    void onIOException(IOException e);

    void onError(WeiboException e);
}
