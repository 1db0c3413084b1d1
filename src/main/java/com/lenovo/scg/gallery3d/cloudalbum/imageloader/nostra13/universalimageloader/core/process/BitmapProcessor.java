/*
 * Declares a single hook that turns one bitmap into a processed bitmap.
 */
package com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core.process;

import android.graphics.Bitmap;

public abstract interface BitmapProcessor
{
	public abstract Bitmap process(Bitmap bitmap);
}
