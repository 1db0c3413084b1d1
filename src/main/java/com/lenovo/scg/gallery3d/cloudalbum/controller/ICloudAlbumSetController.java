/*
 * Extends the base controller with album-list calls: creating, renaming and deleting albums by id,
 * requesting an album's outside URL, opening an album page from a Bundle, and cancelling loads.
 */
package com.lenovo.scg.gallery3d.cloudalbum.controller;

import android.os.Bundle;

import java.util.List;

public interface ICloudAlbumSetController extends ICloudBaseController {

    public void requestAlbumOutsideUrl(String id);

    public void addNewAlbum(String albumName);

    public void toDeleteAlbum(List<String> deleteIds);

    public void renameAlbum(String id, String albumName);

    public void startAlbumPage(Bundle bundle);
    
    public void cancelLoadData();
}
