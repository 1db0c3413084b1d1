/*
 * Holds a single boolean, mIsCircle, with a getter and setter; clearParams leaves it unchanged.
 */
package com.lenovo.scg.gallery3d.tiltshift;

public class TiltShiftParams {
    private boolean mIsCircle = false;

    public boolean ismIsCircle() {
        return mIsCircle;
    }

    public void setmIsCircle(boolean mIsCircle) {
        this.mIsCircle = mIsCircle;
    }

    public void clearParams(){
        
    }
}
