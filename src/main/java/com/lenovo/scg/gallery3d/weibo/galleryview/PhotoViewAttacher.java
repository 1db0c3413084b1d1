package com.lenovo.scg.gallery3d.weibo.galleryview;

import android.view.View;

/**
 * The touch handling of the picture viewer's pages (WeiboGalleryPhotoView); its listener hears a
 * single tap at a point of the picture.
 */
public class PhotoViewAttacher {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
