/*
 * Builds bitmap-to-view matrices that reproduce ImageView's FIT_CENTER and CENTER_CROP scaling.
 * Each method compares the view-to-bitmap ratios per axis and keeps one uniform scale. It then
 * centres the bitmap on the other axis. Before layout the view reports size 0, which yields a zero
 * scale.
 */
package cn.garrilix.sdkdemo.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

public class ImageViewMatrixHelper {

	/*
	 * This is to generate matrix similar to setScaleType(ImageView.ScaleType.FIT_CENTER)
	 */
	public static Matrix getFitCenterMatrix(View v, Bitmap srcBm) {
		float scaleRatio, traslatex, traslatey;
		float scaleRatioH, scaleRatioW;
		Matrix m = new Matrix();
		m.reset();
		
		scaleRatioH = (float)v.getHeight() / srcBm.getHeight();
		scaleRatioW = (float)v.getWidth() / srcBm.getWidth();
		// The smaller ratio wins, so the whole bitmap fits. Example: view 1080x1920 and bitmap
		// 1280x960 give ratioH 2.0 and ratioW 0.84375. The scale is 0.84375, the scaled height is
		// 810, and translatey is (1920 - 810) / 2 = 555.
		if (scaleRatioH > scaleRatioW) {
			scaleRatio = scaleRatioW;
			traslatex = 0;
			traslatey = (v.getHeight() - (srcBm.getHeight() * scaleRatio)) / 2;
		} else {
			scaleRatio = scaleRatioH;
			traslatey = 0;
			traslatex = (v.getWidth() - (srcBm.getWidth() * scaleRatio)) / 2;
		}
		
		// Pre-concatenating onto a reset matrix gives translate times scale, so a point is scaled
		// first and shifted second.
		m.preTranslate(traslatex, traslatey);
		m.preScale(scaleRatio, scaleRatio);
		
		return m;
	}
	
	/*
	 * This is to generate matrix similar to setScaleType(ImageView.ScaleType.CENTER_CROP)
	 */
	public static Matrix getCenterCropMatrix(View v,  Bitmap srcBm) {
		float scaleRatio, traslatex, traslatey;
		float scaleRatioH, scaleRatioW;		Matrix m = new Matrix();
		m.reset();
		
		scaleRatioH = (float)v.getHeight() / srcBm.getHeight();
		scaleRatioW = (float)v.getWidth() / srcBm.getWidth();
		// The larger ratio wins, so the bitmap covers the view and the overflow is split evenly as
		// a negative offset. With the same sizes as above, the scale is 2.0, the scaled width is
		// 2560, and translatex is (1080 - 2560) / 2 = -740.
		if (scaleRatioW > scaleRatioH) {
			scaleRatio = scaleRatioW;
			traslatex = 0;
			traslatey = (v.getHeight() - (srcBm.getHeight() * scaleRatio)) / 2;
		} else {
			scaleRatio = scaleRatioH;
			traslatey = 0;
			traslatex = (v.getWidth() - (srcBm.getWidth() * scaleRatio)) / 2;
		}
		
		m.preTranslate(traslatex, traslatey);
		m.preScale(scaleRatio, scaleRatio);
		
		return m;
	}
	
}
