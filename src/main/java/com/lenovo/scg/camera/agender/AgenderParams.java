/*
 * Holds the face input and the age and gender results passed to and from the native plugin for one
 * frame or still image.
 */
package com.lenovo.scg.camera.agender;

import android.graphics.Rect;

public class AgenderParams {

    public int mFaceNumber = 0;
    public Rect[] mFaceRect = null;
    public int[] mFaceOriention = null;

    public boolean mbDetectAge = false;
    public boolean mbDetectGender = false;
    public boolean isStaticImage = false;

    public int[] mAgeResultArray = null;
    public int[] mGenderResultArray = null;
}
