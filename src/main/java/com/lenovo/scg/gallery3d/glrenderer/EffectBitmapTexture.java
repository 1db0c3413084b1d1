package com.lenovo.scg.gallery3d.glrenderer;

import android.graphics.Bitmap;

/**
 * A texture of an effect's picture (a bitmap with transparency, drawn blended).
 */
public class EffectBitmapTexture extends BitmapTexture {

    public EffectBitmapTexture(Bitmap bitmap) {
        super(bitmap);
        setOpaque(false);
    }
}
