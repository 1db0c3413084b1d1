/*
 * Stand-in for the older Sina Weibo SDK's sign-in callback (com.weibo.net).
 */
package com.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onError(DialogError e);

    void onCancel();
}
