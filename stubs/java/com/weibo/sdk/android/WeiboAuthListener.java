/*
 * Stand-in for the Sina Weibo Android SDK's sign-in callback (com.weibo.sdk.android).
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onError(WeiboDialogError e);

    void onCancel();
}
