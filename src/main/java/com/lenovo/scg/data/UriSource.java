/*
 * Maps image Uris to gallery paths of the form /uri/ENCODED_URI/ENCODED_TYPE and back again.
 * findPathByUri settles the MIME type and URL-encodes both parts so slashes inside them don't
 * split the path; createMediaObject decodes them into a UriImage.
 */
package com.lenovo.scg.data;

import android.content.ContentResolver;
import android.net.Uri;

import com.lenovo.scg.app.GalleryApp;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Pictures handed in by uri that MediaStore does not name: "/uri/ENCODED_URI/ENCODED_TYPE".
 */
class UriSource extends MediaSource {
    private static final String IMAGE_TYPE_PREFIX = "image/";
    private static final String CHARSET = "UTF-8";

    private final GalleryApp mApplication;

    public UriSource(GalleryApp context) {
        super("uri");
        mApplication = context;
    }

    @Override
    public MediaObject createMediaObject(Path path) {
        String[] segments = path.split();
        // split gives the source name followed by the two encoded parts, so any other count is not
        // a path this source made.
        if (segments.length != 3) {
            throw new RuntimeException("bad path: " + path);
        }
        try {
            String uri = URLDecoder.decode(segments[1], CHARSET);
            String type = URLDecoder.decode(segments[2], CHARSET);
            return new UriImage(mApplication, path, Uri.parse(uri), type);
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this can't happen.
            throw new AssertionError(e);
        }
    }

    private String getMimeType(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            String name = uri.getLastPathSegment();
            String extension = name == null ? null : android.webkit.MimeTypeMap.getFileExtensionFromUrl(name);
            String type = extension == null ? null
                    : android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            if (type != null) return type;
        }
        String type = mApplication.getContentResolver().getType(uri);
        return type == null ? "image/*" : type;
    }

    @Override
    public Path findPathByUri(Uri uri, String type) {
        String mimeType = getMimeType(uri);
        // a uri given with a wild type can still be a picture
        if (type == null || ("image/*".equals(type) && mimeType.startsWith(IMAGE_TYPE_PREFIX))) {
            type = mimeType;
        }
        if (type.startsWith(IMAGE_TYPE_PREFIX)) {
            try {
                return Path.fromString("/uri/" + URLEncoder.encode(uri.toString(), CHARSET)
                        + "/" + URLEncoder.encode(type, CHARSET));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
        // Anything that is not an image gets no path here.
        return null;
    }
}
