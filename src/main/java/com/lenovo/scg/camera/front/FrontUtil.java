/*
 * A static holder for front-preview geometry. init records the screen size and default top margin
 * from resources. setRatio then derives the preview size and the top and bottom spacing for
 * full-screen (BIG) or 4:3 (SAMLL) layouts, and the getters expose the results. setRatio reads the
 * values init stores, so init must run first or everything is computed from zeros. mirrorRect
 * flips a rectangle horizontally about the middle of a given width, in place.
 */
package com.lenovo.scg.camera.front;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;

public class FrontUtil {

    private static final String TAG = "FrontUtil";
    public static boolean sShowBeautyRect = true;
    public static final int MAX_FACE_NUM = 5;

    public static enum RATIO {SAMLL, BIG};
    /**
     * SAMLL is the starting ratio, but the spacing fields stay 0 until setRatio is called.
     */
    private static RATIO mRatio = RATIO.SAMLL;

    private static int mPreviewScreenWidth;
    private static int mPreviewScreenHeight;
    public static int mDefaultTopSpace;
    private static int mTopSpace;
    private static int mBottomSpace;
    public static int mScreenWidth;
    public static int mScreenHeight;

    public static int getTopSpace(){
        return mTopSpace;
    }

    public static int getBottomSpace(){
        return mBottomSpace;
    }

    public static int getPreviewScreenWidth(){
        return mPreviewScreenWidth;
    }

    public static int getPreviewScreenHeight(){
        return mPreviewScreenHeight;
    }

    public static RATIO getRatio(){
        return mRatio;
    }

    /**
     * Worked example for SAMLL with screen 1080x1920 and top space 100: preview height is 1080*4/3
     * = 1440, and bottom space is 1920-1440-100 = 380. Multiplying before dividing keeps integer
     * precision. A null ratio matches neither branch, so only the log runs.
     */
    public static void setRatio(RATIO ratio) {
        if(ratio == RATIO.BIG) {
            mRatio = RATIO.BIG;
            mPreviewScreenWidth = mScreenWidth;
            mPreviewScreenHeight = mScreenHeight;
            mTopSpace = 0;
            mBottomSpace = 0;
        }
        else if(ratio == RATIO.SAMLL){
            mRatio = RATIO.SAMLL;
            mPreviewScreenWidth = mScreenWidth;
            mPreviewScreenHeight = mScreenWidth*4/3;
            mTopSpace = mDefaultTopSpace;
            mBottomSpace = mScreenHeight - mPreviewScreenHeight - mTopSpace;
        }
        Log.i(TAG, "mTopSpace = " + mTopSpace
                + ", mBottomSpace = " + mBottomSpace
                + ", mPreviewScreenHeight = " + mPreviewScreenHeight);
    }

    public static void init(Context context) {
        mDefaultTopSpace = (int) context.getResources().getDimension(R.dimen.front_preview_topmargin);
        Log.i(TAG, "mDefaultTopSpace = " + mDefaultTopSpace);
        mScreenWidth = CameraUtil.getScreenWidth();
        mScreenHeight = CameraUtil.getScreenHeight();
        Log.i(TAG, "mScreenWidth = " + mScreenWidth);
        Log.i(TAG, "mScreenHeight = " + mScreenHeight);
    }

    /**
     * All three branches give right = 2*divideLine - rect.left, so the old left edge is reflected
     * into the new right edge. Example: width 1080 with left 100 and right 300 gives divideLine
     * 540, distance -440, right 980 and left 780. For odd widths the axis is width/2 rounded down.
     */
    public static void mirrorRect(Rect rect, int width) {
        int divideLine = width / 2;
        Log.i(TAG, "divideLine = " + divideLine);
        int distance = rect.left - divideLine;
        Log.i(TAG, "distance = " + distance);
        int right = 0;
        if(rect.left - divideLine < 0) {
            right = divideLine + Math.abs(distance);
        }
        else if(rect.left - divideLine > 0) {
            right = divideLine - Math.abs(distance);
        }
        else if(rect.left - divideLine == 0) {
            right = divideLine;
        }

        // rect.width() is read here before left and right are overwritten, so the rectangle keeps
        // its width.
        int left = right - rect.width();

        rect.left = left;
        rect.right = right;
    }
}
