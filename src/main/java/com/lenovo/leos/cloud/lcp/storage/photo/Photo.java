/*
 * Declares what callers can do with one stored photo: read its id, name, owner, URL, size and
 * pixel dimensions, fetch or save its bytes with optional progress, get a sized thumbnail, delete
 * or rotate it, and request a share link.
 */
package com.lenovo.leos.cloud.lcp.storage.photo;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.storage.photo.exception.LcpPhotoException;

import java.io.File;
import java.io.IOException;

public interface Photo
{
    String getId();

    String getName();
    String getUserId();

    String getUrl();

    long getSize();
    
    int getWidth();
    int getHeight();

    byte[] getData() throws IOException;

    byte[] getData(ProgressListener progressListener) throws IOException;

    void save(File saveFile,ProgressListener progressListener) throws IOException;

    Thumb getThumb(int width, int height);

    boolean delete() throws LcpPhotoException;

    boolean rotate(int degree, int width, int height) throws LcpPhotoException;

    String getOutsideUrl() throws LcpPhotoException;
}
