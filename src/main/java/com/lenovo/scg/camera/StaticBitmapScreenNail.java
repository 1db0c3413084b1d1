/*
 * Holds a bitmap as a screen nail whose recycle() does nothing, overriding the parent's recycle.
 */
package com.lenovo.scg.camera;

import android.graphics.Bitmap;

import com.lenovo.scg.gallery3d.ui.BitmapScreenNail;

public class StaticBitmapScreenNail extends BitmapScreenNail {
    public StaticBitmapScreenNail(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    public void recycle() {
    }
}
