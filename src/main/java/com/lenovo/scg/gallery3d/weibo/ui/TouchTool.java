/*
 * Turns a drag distance into a scroll coordinate measured from a fixed start point, dividing the
 * distance by a damping factor so that images move less than lists for the same drag.
 */
package com.lenovo.scg.gallery3d.weibo.ui;

public class TouchTool {

    private static final String TAG = "TouchTool";
    private float mOffsetImage;
    private float mOffsetList;
    private int mStartX;
    private int mStartY;

    public TouchTool(int startX, int startY) {
        mStartX = startX;
        mStartY = startY;
        mOffsetImage = 5.8f;
        mOffsetList = 2.8f;
    }

    /**
     * Non-positive values are ignored, so the divisor stays positive.
     */
    public void setImageOffset(float offsetimage) {
        if (offsetimage <= 0.0f) {
            return;
        } else {
            mOffsetImage = offsetimage;
        }
    }

    public void setListOffset(float offsetlist) {
        if (offsetlist <= 0.0f) {
            return;
        } else {
            mOffsetList = offsetlist;
        }
    }

    /**
     * Example: start 100 and dx 58 give 100 + 58 / 5.8 = 110; the cast truncates toward zero.
     */
    public int getScrollXImage(float dx) {
        int x = (int) (mStartX + dx /  mOffsetImage);
        return x;
    }

    public int getScrollXList(float dx) {
        int x = (int) (mStartX + dx /  mOffsetList);
        return x;
    }
    
    public int getScrollYImage(float dy) {
        int y = (int) (mStartY + dy /  mOffsetImage);
        return y;
    }

    public int getScrollYList(float dy) {
        int y = (int) (mStartY + dy /  mOffsetList);
        return y;
    }
}
