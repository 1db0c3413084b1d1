/*
 * Builds the page object for a page type after writing that type into the bundle it receives.
 */
package com.lenovo.scg.gallery3d.cloudalbum.manager;

import android.os.Bundle;

import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;

public class CloudPageFactory {
    public static CloudBasePage createCloudPage(int pageType, CloudActivity activity,Bundle data) {
        CloudBasePage newPage = null;
        // The type is always stored in the bundle, creating one if null, so the base constructor
        // can read it back into mPageTye.
        if(data != null)
        { 
	        data.putInt("cloud_page_type_id", pageType);
        }
        else
        {
            data = new Bundle();
            data.putInt("cloud_page_type_id", pageType);
        }
        
        switch (pageType) {
            case CloudPageType.CLOUD_ALBUMSET_PAGE:
                newPage = new CloudAlbumSetPage(activity, data);
                break;
            case CloudPageType.CLOUD_ALBUM_PAGE:
                newPage = new CloudAlbumPage(activity, data);
                break;
            case CloudPageType.CLOUD_PHOTO_PAGE:
                newPage = new CloudPhotoPage(activity, data);
                break;
            default:
                // An unknown type returns null; the assert only fails when assertions are enabled.
                assert (false);
        }
        return newPage;
    }
}
