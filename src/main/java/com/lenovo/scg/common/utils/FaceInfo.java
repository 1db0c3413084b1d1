/*
 * Holds face detection results: face rectangles, per-face orientations and a separate count of
 * faces found.
 */
package com.lenovo.scg.common.utils;

import android.graphics.Rect;

public class FaceInfo {
    private Rect[] mRects = null;
    private int nFace = 0;
    private int[] mFaceOrient = null;

    public FaceInfo() {
    }

    /**
     * Preallocates mFaceNumber empty rectangles and orientation slots for a detector to fill; the
     * face count stays 0 until setFaceNumber is called.
     */
    public FaceInfo(int mFaceNumber) {
        mRects = new Rect[mFaceNumber];
        for (int i = 0; i < mFaceNumber; ++i) {
            mRects[i] = new Rect();
        }
        mFaceOrient = new int[mFaceNumber];
    }

    /**
     * Getters and setters pass the array references themselves, so changes made on either side are
     * seen by both.
     */
    public Rect[] getFaceRects() {
        return mRects;
    }

    public void setFaceRects(Rect[] mFaceRects) {
        mRects = mFaceRects;
    }

    public int getFaceNumber() {
        return nFace;
    }

    public void setFaceNumber(int mFaceNumber) {
        nFace = mFaceNumber;
    }

    public int[] getFaceOrients() {
        return mFaceOrient;
    }

    public void setFaceOrients(int[] mFaceOrients) {
        mFaceOrient = mFaceOrients;
    }
}
