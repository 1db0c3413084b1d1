package com.lenovo.leos.cloud.lcp.file.entity;

import java.io.InputStream;

/**
 * A stream that can be read once; its length is not known beforehand.
 */
public class InputStreamEntity<M> extends Entity<M> {
    private final InputStream in;

    public InputStreamEntity(InputStream in, String name, String contentType) {
        super(name, contentType);
        this.in = in;
    }

    @Override
    public long getLength() {
        return -1;
    }

    @Override
    public InputStream openStream() {
        return in;
    }
}
