package com.lenovo.scg.camera.front;

import android.graphics.Rect;

/**
 * Holds data about a detected face.
 */
public class FaceData {
    /**
     * mFaceRect is bounds for face.
     */
    public Rect mFaceRect;

    /**
     * The face area.
     */
    public int mFaceRectArea;

    /**
     * The face orientation.
     */
    public int mOrient;

    /**
     * The sex parameter.
     */
    public int sex;

    /**
     * The age parameter.
     */
    public int age;

    /**
     * Constructor.
     */
    public FaceData() {
        // Starts with an empty rect so the bounds are never null.
        mFaceRect = new Rect();
    }

    /**
     * Constructor.
     * 
     * @param r is the rectangle of face.
     */
    public FaceData(Rect r) {
        // Keeps the given rect itself, so null stays null and later changes to it show here.
        mFaceRect = r;
    }
}
