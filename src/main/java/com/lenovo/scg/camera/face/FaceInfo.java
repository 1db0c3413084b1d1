/*
 * Holds per-face results in parallel arrays indexed by face, with mFaceNumber saying how many
 * leading entries are valid. The constructor preallocates every Rect so a producer can fill them
 * in place instead of replacing them.
 */
package com.lenovo.scg.camera.face;

import android.graphics.Rect;

public class FaceInfo {

    public int mFaceNumber = 0;

    public Rect[] mFaceRectArray = null;

    public int[] mFaceRollArray = null;

    public int[] mSmileResultArray = null;

    public int[] mAgeResultArray = null;

    public int[] mGenderResultArray = null;

    public FaceInfo(int faceNumber) {
        mFaceRectArray = new Rect[faceNumber];
        for (int i = 0; i < faceNumber; i++) {
            mFaceRectArray[i] = new Rect();
        }
        mFaceRollArray = new int[faceNumber];
        mSmileResultArray = new int[faceNumber];
        mAgeResultArray = new int[faceNumber];
        mGenderResultArray = new int[faceNumber];
    }
}
