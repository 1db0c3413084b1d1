/*
 * Process-wide static holder for the current album and photo lists; the setters keep the caller's
 * list object itself, so later changes through either reference are seen by every getter caller.
 */
package com.lenovo.scg.gallery3d.cloudalbum.data;

import java.util.List;

public class CloudData {

    private static List<CloudAlbum> mAlbumList = null;
    private static List<CloudPhoto> mPhotoList = null;

    public static List<CloudAlbum> getmAlbumList() {
        return mAlbumList;
    }

    public static void setmAlbumList(List<CloudAlbum> mAlbumList) {
        CloudData.mAlbumList = mAlbumList;
    }

    public static List<CloudPhoto> getmPhotoList() {
        return mPhotoList;
    }

    public static void setmPhotoList(List<CloudPhoto> mPhotoList) {
        CloudData.mPhotoList = mPhotoList;
    }

    public static void clearCloudData() {
        // Only a non-empty list is cleared and dropped; an empty list keeps its reference, so the
        // getter still returns it instead of null.
        if (mAlbumList != null && mAlbumList.size() > 0) {
            mAlbumList.clear();
            mAlbumList = null;
        }

        if (mPhotoList != null && mPhotoList.size() > 0) {
            mPhotoList.clear();
            mPhotoList = null;
        }
    }

}
