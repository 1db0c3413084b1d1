package com.lenovo.leos.cloud.lcp.file.entity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Content to upload through the file API, with its name, type and metadata.
 */
public abstract class Entity<M> {
    private final String name;
    private final String contentType;
    private M metaInfo;

    protected Entity(String name, String contentType) {
        this.name = name;
        this.contentType = contentType;
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }

    public M getMetaInfo() {
        return metaInfo;
    }

    public void setMetaInfo(M metaInfo) {
        this.metaInfo = metaInfo;
    }

    /** The byte count, or -1 when unknown. */
    public abstract long getLength();

    public abstract InputStream openStream() throws IOException;
}
