/*
 * Turns paths under "/local" into MediaStore-backed folder lists, folders and single items, and
 * maps MediaStore content uris back to item paths. createMediaObject branches on the segment count
 * and on the second and third segments. findPathByUri goes the other way, from an images or video
 * uri to an item path.
 */
package com.lenovo.scg.data;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import com.lenovo.scg.app.GalleryApp;

/**
 * The media of this device's MediaStore:
 * /local/all (the folders with their pictures and videos) and /local/image (with their pictures),
 * /local/all/BUCKET, /local/image/BUCKET and /local/video/BUCKET (one folder), /local/camera (the
 * camera's pictures), /local/image/item/ID (one picture) and /local/video/item/ID (one video).
 */
class LocalSource extends MediaSource {
    /**
     * Handed to every object created here; it also supplies the DataManager used for the merged
     * folders.
     */
    private final GalleryApp mApplication;

    public LocalSource(GalleryApp context) {
        super("local");
        mApplication = context;
    }

    @Override
    public MediaObject createMediaObject(Path path) {
        String[] segments = path.split();
        GalleryApp app = mApplication;
        // segments[0] is "local", so two segments mean a top-level list; "/local/video" matches
        // neither branch here and ends in the exception below.
        if (segments.length == 2) {
            if ("all".equals(segments[1]) || "image".equals(segments[1])) {
                return new LocalAlbumSet(path, app);
            }
            if ("camera".equals(segments[1])) {
                return new LocalMergeAlbumForCamera(path, app);
            }
        } else if (segments.length == 3 && "all".equals(segments[1])) {
            // A folder under "/local/all" joins the image set and the video set of the same
            // bucket, e.g. "/local/all/5" merges "/local/image/5" and "/local/video/5".
            DataManager dataManager = app.getDataManager();
            return new LocalMergeAlbum(path, new MediaSet[] {
                    dataManager.getMediaSet("/local/image/" + segments[2]),
                    dataManager.getMediaSet("/local/video/" + segments[2])});
        } else if (segments.length == 3
                && ("image".equals(segments[1]) || "video".equals(segments[1]))) {
            // A non-numeric bucket throws NumberFormatException; true is passed for "image" and
            // false for "video".
            int bucketId = Integer.parseInt(segments[2]);
            return new LocalAlbum(path, app, bucketId, "image".equals(segments[1]), null);
        } else if (segments.length == 4 && "image".equals(segments[1])
                && "item".equals(segments[2])) {
            return new LocalImage(path, app, Integer.parseInt(segments[3]));
        } else if (segments.length == 4 && "video".equals(segments[1])
                && "item".equals(segments[2])) {
            return new LocalVideo(path, app, Integer.parseInt(segments[3]));
        }
        // Any other shape, including an unknown second segment, throws rather than returning null.
        throw new RuntimeException("bad path: " + path);
    }

    @Override
    public Path findPathByUri(Uri uri, String type) {
        try {
            // Only uris whose authority is MediaStore's and whose path has an exact "images"
            // segment are read as pictures; a "video" segment is read as a video below.
            if (MediaStore.AUTHORITY.equals(uri.getAuthority())
                    && uri.getPathSegments().contains("images")) {
                // parseId reads the last segment and returns -1 when there is none, which the id
                // >= 0 check turns into a null result.
                long id = ContentUris.parseId(uri);
                if (id >= 0) return LocalImage.ITEM_PATH.getChild(id);
            }
            if (MediaStore.AUTHORITY.equals(uri.getAuthority())
                    && uri.getPathSegments().contains("video")) {
                long id = ContentUris.parseId(uri);
                if (id >= 0) return LocalVideo.ITEM_PATH.getChild(id);
            }
        } catch (NumberFormatException e) {
            return null;
        } catch (UnsupportedOperationException e) {
            return null;
        }
        return null;
    }
}
