/*
 * Plain holder for a face count, face rectangles and per-face orientation values; Init resets the
 * count to zero and both arrays to null.
 */
package com.lenovo.scg.camera.facetracking;

import android.graphics.Rect;

public class MFaceResult {
    public int faceNumber;
    public Rect[] faceRect;
    public int[] faceOriention;

    public MFaceResult() {
        Init();
    }
    
    public void Init() {
        faceNumber = 0;
        faceRect = null;
        faceOriention = null;
    }
}
