package com.lenovo.scg.gallery3d.boxcontrol;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One picture of an {@link IImageList}: where it is stored and its thumbnails.
 */
public interface IImage {

    public IImageList getContainer();

    public Uri getmUri();

    public String getDataPath();

    public String getMimeType();

    public long getDateTaken();

    public String getTitle();

    public int getWidth();

    public int getHeight();

    /** A thumbnail about the size of a grid cell, turned upright when asked. */
    public Bitmap thumbBitmap(boolean rotateAsNeeded);

    /** The smallest thumbnail, for album covers and the selected strip. */
    public Bitmap miniThumbBitmap();
}
