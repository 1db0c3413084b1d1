/*
 * Stand-in for the Sina Weibo Android SDK's page error of the OAuth dialog (com.weibo.sdk.android).
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
    private static final long serialVersionUID = 1L;
    private final int mErrorCode;
    private final String mFailingUrl;

    public WeiboDialogError(String message, int errorCode, String failingUrl) {
        super(message);
        mErrorCode = errorCode;
        mFailingUrl = failingUrl;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getFailingUrl() {
        return mFailingUrl;
    }
}
