/*
 * Extends the base controller with single-photo calls, each taking one id: delete, request shared
 * data, and request an outside URL.
 */
package com.lenovo.scg.gallery3d.cloudalbum.controller;

public interface ICloudPhotoController extends ICloudBaseController {

    public void toDeletePhoto(String deleteId);

    public void requestSharedPhotoData(String id);
    
    public void requestPhotoOutsideUrl(String id);

}
