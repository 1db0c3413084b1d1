/*
 * Builds matrices that map a bitmap into a view's bounds, either fitting it whole or covering the
 * view, always with uniform scaling and centring along one axis. Each method compares the height
 * and width ratios, picks one ratio as the scale, and centres the bitmap along the other axis.
 * Applying preScale after preTranslate scales a point first and then translates it.
 */
package com.lenovo.scg.gallery3d.tiltshift;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

public class ImageViewMatrixHelper {
    /**
     * Uses the smaller ratio so the whole bitmap fits. Example: a 1080x1920 view and a 2000x1000
     * bitmap give ratios of 1.92 (height) and 0.54 (width), so the scale is 0.54 and the offset is
     * (1920-540)/2=690 down.
     */
    public static Matrix getFitCenterMatrix(View view, Bitmap srcBitmap) {

        Matrix matrix = new Matrix();
        matrix.reset();
        float transX = 0;
        float transY = 0;
        float scale = 1;

        float ccHeightScale = (float) view.getHeight() / srcBitmap.getHeight();
        float ccWidthScale = (float) view.getWidth() / srcBitmap.getWidth();
        if (ccHeightScale > ccWidthScale) {
            scale = ccWidthScale;
            transX = 0;
            transY = (view.getHeight() - srcBitmap.getHeight() * scale) / 2;
        } else {
            scale = ccHeightScale;
            transY = 0;
            transX = (view.getWidth() - srcBitmap.getWidth() * scale) / 2;
        }

        matrix.preTranslate(transX, transY);
        matrix.preScale(scale, scale);

        return matrix;
    }

    /**
     * Uses the larger ratio so the bitmap covers the view. With the same 1080x1920 view and
     * 2000x1000 bitmap the scale is 1.92, and transX=(1080-3840)/2=-1380 pushes the overflow
     * equally off both sides.
     */
    public static Matrix getCenterCropMatrix(View view, Bitmap srcBitmap) {
        Matrix matrix = new Matrix();
        matrix.reset();
        float transX = 0;
        float transY = 0;
        float scale = 1;

        float ccHeightScale = (float) view.getHeight() / srcBitmap.getHeight();
        float ccWidthScale = (float) view.getWidth() / srcBitmap.getWidth();
        if (ccWidthScale > ccHeightScale) {
            scale = ccWidthScale;
            transX = 0;
            transY = (view.getHeight() - srcBitmap.getHeight() * scale) / 2;
        } else {
            scale = ccHeightScale;
            transY = 0;
            transX = (view.getWidth() - srcBitmap.getWidth() * scale) / 2;
        }

        matrix.preTranslate(transX, transY);
        matrix.preScale(scale, scale);
        return matrix;
    }
}
