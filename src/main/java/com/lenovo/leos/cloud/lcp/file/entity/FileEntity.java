/*
 * An upload entity backed by a file, named after that file. Each openStream call opens a new
 * FileInputStream, so the content can be read again.
 */
package com.lenovo.leos.cloud.lcp.file.entity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileEntity<M> extends Entity<M> {
    private final File file;

    public FileEntity(File file, String contentType) {
        super(file.getName(), contentType);
        this.file = file;
    }

    @Override
    public long getLength() {
        // File.length gives 0 for a missing file, not -1.
        return file.length();
    }

    @Override
    public InputStream openStream() throws IOException {
        return new FileInputStream(file);
    }
}
