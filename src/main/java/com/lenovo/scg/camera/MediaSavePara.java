package com.lenovo.scg.camera;

import android.location.Location;

import com.lenovo.scg.camera.exif.ExifInterface;

/**
 * One picture on its way to {@link MediaSaveService}: the data in the format that type names, its
 * size, orientation, place and EXIF, and how it is to be cut (trim11: to a square) or mirrored.
 */
public class MediaSavePara {
    public enum SavePicType {
        JPG, YUV, RGBA
    }

    public byte[] data;
    public SavePicType type = SavePicType.JPG;
    public Location location;
    /** 0 means: read from the picture size when saving. */
    public int width;
    public int height;
    public int orientation;
    public ExifInterface exif;
    public boolean trim11;
    public boolean mirror;
    public int orientationForMirror;
    /** The capture time; -1 means: the time the shot started. */
    public long time = -1;
    /** True: name the file from the time instead of the queue of pending names. */
    public boolean needCreateName;
}
