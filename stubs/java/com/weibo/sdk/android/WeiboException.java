/*
 * Stand-in for the Sina Weibo Android SDK's error (com.weibo.sdk.android): the server's error text
 * (its JSON body) and the HTTP status code.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
    private static final long serialVersionUID = 1L;
    private int mStatusCode = -1;

    public WeiboException() {
    }

    public WeiboException(String message) {
        super(message);
    }

    public WeiboException(String message, int statusCode) {
        super(message);
        mStatusCode = statusCode;
    }

    public WeiboException(Exception cause) {
        super(cause);
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
