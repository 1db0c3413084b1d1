/*
 * Holds the type and cause of a display failure, which ImageLoader builds from the library's own
 * reason.
 */
package com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core.assist;

/** Why an image could not be shown. */
public class FailReason {
    /**
     * Names must match the library's fail types, because ImageLoader converts them with valueOf.
     */
    public enum FailType {
        IO_ERROR, DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN
    }

    private final FailType type;
    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
