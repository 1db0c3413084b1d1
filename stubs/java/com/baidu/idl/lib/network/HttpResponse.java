/*
 * Stand-in for the Baidu IDL SDK's response base (com.baidu.idl.lib.network.HttpResponse).
 * error is 0 when a body arrived, ERROR_NETWORK (10001) when the request got no answer.
 */
package com.baidu.idl.lib.network;

public abstract class HttpResponse {
    public static final int ERROR_NETWORK = 10001;

    protected int error;
    protected Object tag;

    public HttpResponse(byte[] rst, Object tag) {
        this.tag = tag;
        if (rst == null) {
            error = ERROR_NETWORK;
        }
    }

    public int getError() {
        return error;
    }
}
