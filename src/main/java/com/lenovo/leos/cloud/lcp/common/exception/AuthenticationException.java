package com.lenovo.leos.cloud.lcp.common.exception;

/**
 * No signed-in user, or the session token was refused.
 */
public class AuthenticationException extends Exception {
    private static final long serialVersionUID = 1L;

    public AuthenticationException() {
        super();
    }

    public AuthenticationException(String message) {
        super(message);
    }
}
