/*
 * Checked exception for photo service failures; the constructors that take a cause also keep it in
 * rootCause, which getRootCauseException returns and which stays null for the other constructors.
 */
package com.lenovo.leos.cloud.lcp.storage.photo.exception;

/**
 * Lcp相册服务异常
 */
public class LcpPhotoException extends Exception {
    private static final long serialVersionUID = 3954083136436029578L;

    private Throwable rootCause;

    public LcpPhotoException() {
    }

    public LcpPhotoException(String msg) {
        super(msg);
    }

    public LcpPhotoException(Throwable t) {
        super(t);
        rootCause = t;
    }

    public LcpPhotoException(String msg, Throwable t) {
        super(msg, t);
        rootCause = t;
    }

    public Throwable getRootCauseException() {
        return rootCause;
    }
}
