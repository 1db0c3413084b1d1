package com.lenovo.scg.data;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import com.lenovo.scg.app.GalleryApp;

/**
 * The media of this device's MediaStore:
 * /local/all and /local/image (the folders), /local/all/BUCKET and /local/image/BUCKET (one
 * folder), /local/camera (the camera's pictures) and /local/image/item/ID (one picture).
 */
class LocalSource extends MediaSource {
    private final GalleryApp mApplication;

    public LocalSource(GalleryApp context) {
        super("local");
        mApplication = context;
    }

    @Override
    public MediaObject createMediaObject(Path path) {
        String[] segments = path.split();
        GalleryApp app = mApplication;
        if (segments.length == 2) {
            if ("all".equals(segments[1]) || "image".equals(segments[1])) {
                return new LocalAlbumSet(path, app);
            }
            if ("camera".equals(segments[1])) {
                return new LocalMergeAlbumForCamera(path, app);
            }
        } else if (segments.length == 3
                && ("all".equals(segments[1]) || "image".equals(segments[1]))) {
            int bucketId = Integer.parseInt(segments[2]);
            return new LocalAlbum(path, app, bucketId, null);
        } else if (segments.length == 4 && "image".equals(segments[1])
                && "item".equals(segments[2])) {
            return new LocalImage(path, app, Integer.parseInt(segments[3]));
        }
        throw new RuntimeException("bad path: " + path);
    }

    @Override
    public Path findPathByUri(Uri uri, String type) {
        try {
            if (MediaStore.AUTHORITY.equals(uri.getAuthority())
                    && uri.getPathSegments().contains("images")) {
                long id = ContentUris.parseId(uri);
                if (id >= 0) return LocalImage.ITEM_PATH.getChild(id);
            }
        } catch (NumberFormatException e) {
            return null;
        } catch (UnsupportedOperationException e) {
            return null;
        }
        return null;
    }
}
