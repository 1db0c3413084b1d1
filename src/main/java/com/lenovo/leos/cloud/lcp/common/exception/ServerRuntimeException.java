package com.lenovo.leos.cloud.lcp.common.exception;

/**
 * An unexpected server answer, optionally with the server's result code (5: file not found,
 * 6: no space left).
 */
public class ServerRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private int resultCode = -1;

    public ServerRuntimeException(String message) {
        super(message);
    }

    public ServerRuntimeException(int resultCode) {
        super("server result " + resultCode);
        this.resultCode = resultCode;
    }

    public ServerRuntimeException(Throwable cause) {
        super(cause);
    }

    public int getErrorCode() {
        return resultCode;
    }
}
