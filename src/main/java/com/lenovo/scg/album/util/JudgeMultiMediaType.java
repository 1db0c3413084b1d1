/*
 * initReflect must run first for the platform table to be used; if it was never called or failed,
 * only the extension lookup is used. getMediaFileType turns the MIME type it finds into one of the
 * four type codes by its prefix.
 */
package com.lenovo.scg.album.util;

import android.webkit.MimeTypeMap;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Tells pictures from other files by their name: the platform's media file table when it can be
 * reached (android.media.MediaFile, through reflection), else the MIME type of the extension.
 */
public class JudgeMultiMediaType {
    public static final int FILE_TYPE_UNKNOWN = 0;
    public static final int FILE_TYPE_IMAGE = 1;
    public static final int FILE_TYPE_VIDEO = 2;
    public static final int FILE_TYPE_AUDIO = 3;

    private Method mGetMimeType;

    public void initReflect() {
        try {
            Class<?> mediaFile = Class.forName("android.media.MediaFile");
            mGetMimeType = mediaFile.getMethod("getMimeTypeForFile", String.class);
        } catch (Exception e) {
            // A missing class or method leaves the field null, so lookups go to the extension
            // table.
            mGetMimeType = null;
        }
    }

    public int getMediaFileType(String path) {
        String mime = null;
        if (mGetMimeType != null) {
            try {
                // The method is static, so it is invoked with no receiver.
                mime = (String) mGetMimeType.invoke(null, path);
            } catch (Exception e) {
                mime = null;
            }
        }
        if (mime == null) {
            // The text after the last dot, lower-cased with Locale.US so "IMG.JPG" gives "jpg" in
            // any device language; a name with no dot stays unknown.
            int dot = path.lastIndexOf('.');
            if (dot >= 0) {
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        path.substring(dot + 1).toLowerCase(Locale.US));
            }
        }
        if (mime == null) return FILE_TYPE_UNKNOWN;
        // E.g. "image/jpeg" gives FILE_TYPE_IMAGE; a type outside image, video and audio is
        // unknown.
        if (mime.startsWith("image/")) return FILE_TYPE_IMAGE;
        if (mime.startsWith("video/")) return FILE_TYPE_VIDEO;
        if (mime.startsWith("audio/")) return FILE_TYPE_AUDIO;
        return FILE_TYPE_UNKNOWN;
    }

    public boolean isImageFile(int fileType) {
        return fileType == FILE_TYPE_IMAGE;
    }
}
