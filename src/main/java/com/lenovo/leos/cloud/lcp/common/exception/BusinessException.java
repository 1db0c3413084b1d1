package com.lenovo.leos.cloud.lcp.common.exception;

/**
 * The server answered, but refused or failed the request.
 */
public class BusinessException extends Exception {
    private static final long serialVersionUID = 1L;

    public BusinessException() {
        super();
    }

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(Throwable cause) {
        super(cause);
    }
}
