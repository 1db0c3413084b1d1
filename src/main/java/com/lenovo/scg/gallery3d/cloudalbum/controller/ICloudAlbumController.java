/*
 * Extends the base controller with album-page calls: deleting photos by an id list, opening a
 * photo page, cancelling loads, and requesting shared data or outside URLs for one or many ids.
 */
package com.lenovo.scg.gallery3d.cloudalbum.controller;

import android.os.Bundle;

import java.util.List;

public interface ICloudAlbumController extends ICloudBaseController {
    
    public void toDeletePhoto(List<String> deleteIds);

    public void startPhotoPage(Bundle bundle);
    
    public void cancelLoadData();
    
    public void requestSharedAlbumData(String id);
    
    public void requestSingelOutsideUrl(String id);
    
    public void requestMultSharedUrl(List<String> ids);
    
}
