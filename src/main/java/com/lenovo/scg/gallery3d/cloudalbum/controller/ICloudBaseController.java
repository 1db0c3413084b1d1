/*
 * Shared controller contract: request data described by a Bundle, request a refresh, and close the
 * page.
 */
package com.lenovo.scg.gallery3d.cloudalbum.controller;

import android.os.Bundle;

public interface ICloudBaseController {

    public void requestData(Bundle bundle);
    
    public void requestUpdateData();

    public void closePage();
}
