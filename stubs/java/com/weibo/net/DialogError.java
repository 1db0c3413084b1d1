/*
 * Stand-in for the older Sina Weibo SDK's page error of the OAuth dialog (com.weibo.net).
 */
package com.weibo.net;

public class DialogError extends Throwable {
    private static final long serialVersionUID = 1L;
    private final int mErrorCode;
    private final String mFailingUrl;

    public DialogError(String message, int errorCode, String failingUrl) {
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
