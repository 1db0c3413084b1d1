package com.lenovo.scg.gallery3d.weibo.util;

import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;

/**
 * The runner of the share center's HD share (ShareCenterUtil.getIsHdShare): the picture goes up
 * as the original file, through the Weibo SDK's runner.
 */
public class AsyncWeiboRunners {
    public static void request(String url, WeiboParameters params, String httpMethod,
            RequestListener listener) {
        AsyncWeiboRunner.request(url, params, httpMethod, listener);
    }
}
