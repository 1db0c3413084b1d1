package com.lenovo.leos.cloud.lcp.common.exception;

/**
 * The user stopped the operation.
 */
public class UserCancelException extends Exception {
    private static final long serialVersionUID = 1L;

    public UserCancelException() {
        super();
    }
}
