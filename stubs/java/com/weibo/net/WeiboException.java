/*
 * Stand-in for the older Sina Weibo SDK's error (com.weibo.net): the server's error text and the
 * status code.
 */
package com.weibo.net;

public class WeiboException extends Exception {
    private static final long serialVersionUID = 1L;
    private int mStatusCode = -1;

    public WeiboException(String message) {
        super(message);
    }

    public WeiboException(String message, int statusCode) {
        super(message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
