/*
 * Resizes the front-camera box with a two-finger pinch, measured only by the horizontal distance
 * between the fingers. The first scale call with both points inside the box stores a baseline
 * distance. Later calls resize the box by the change once it exceeds 5 pixels, and the box keeps
 * its centre. upReset clears the baseline so the next gesture starts fresh. The new size and
 * margins go into the shared PIPPreviewSizeManager.
 */
package com.lenovo.camera.pip;

import android.graphics.Matrix;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FrontCameraScaleManager {
	private static final String TAG = "PIP";
	private static FrontCameraScaleManager mManager = new FrontCameraScaleManager();
	private PIPPreviewSizeManager fPreviewSize;
	private RelativeLayout frontLayout;
	private PIPFrontCameraPreview  preview;
	private Matrix matrix;
	private ImageView frameView;
	/**
	 * Baseline finger distance for the current gesture; -1 means none has been taken yet.
	 */
	private int xDistence;
	
	private FrontCameraScaleManager() {
		frontLayout = null;
		preview = null;
		frameView = null;
		fPreviewSize = PIPPreviewSizeManager.newInstance();
		matrix = null;
		xDistence = -1;
	}
	
	public static FrontCameraScaleManager newInstance() {
		return mManager;
	}
	
	/**
	 * 
	 * @param x0 : finger x0 for scale
	 * @param y0 : finger y0 for scale
	 * @param x1 : finger x1 for scale
	 * @param y1 : finger y1 for scale
	 */
	public void scale(int x0, int y0, int x1, int y1) {
		if (isPreviewIn(x0,y0) && isPreviewIn(x1,y1)) {
			if( frontLayout == null){
				Log.d(TAG, "scale: frontLayout == null && return");
				return;
			}
			int d = Math.abs(x1 - x0);
			if (xDistence == -1) {
				xDistence = d;
				// The first valid call only records the baseline and does not resize.
				return;
			}
			int delta = d - xDistence;
			// The baseline advances only after a resize, so changes of 5 or less build up across
			// calls until one exceeds the threshold.
			if (setRaiseValue(delta)) {
				xDistence = d;
			}
		} else {
			Log.d(TAG, "scale: the point not in preview && return");
		}
	}
	
	private boolean setRaiseValue(int delta) {
		if ((delta <= 5 && delta >= -5) || frontLayout == null) {
			return false;
		}
		
		int raiseValueX = delta;
		// Height changes by 4/3 of the width change, with integer division: a delta of 30 adds 30
		// to the width and 40 to the height. The margins move back by 15 and 20, so the box grows
		// around its centre.
		int raiseValueY = 4 * delta /3;
		int width = fPreviewSize.getFLayoutMarginLeft() - raiseValueX/2;
		int height = fPreviewSize.getFLayoutMarginTop() - raiseValueY/2;
		int x = fPreviewSize.getFLayoutWidth() + raiseValueX;
		int y = fPreviewSize.getFLayoutHeight() + raiseValueY;
		
		frontLayout.layout(width, height, width + x, height + y);
		if (preview != null) {
			preview.layout(0, 0, x, y);
		}
		if (frameView != null) {
			frameView.layout(0, 0, x, y);
		}
		fPreviewSize.setFLayoutMarginLeft(width);
		fPreviewSize.setFLayoutMarginTop(height);
		fPreviewSize.setFLayoutWidth(x);
		fPreviewSize.setFLayoutHeight(y);
		
		Log.d(TAG, "setRaiseValue, raise = " + delta + ", viewW = " + x);
		return true;
	}
	
	public void downMark(int x0, int y0, int x1, int y1) {
	}
	
	public void upReset() {
		xDistence = -1;
	}
	
	private boolean isPreviewIn(int x, int y) {
		return (x > fPreviewSize.getFLayoutMarginLeft()) && (x < (fPreviewSize.getFLayoutMarginLeft() + fPreviewSize.getFLayoutWidth())) && (y > fPreviewSize.getFLayoutMarginTop()) && (y < (fPreviewSize.getFLayoutMarginTop() + fPreviewSize.getFLayoutHeight()));
	}
	
	public void setFrontLayoutAndView(RelativeLayout layout, PIPFrontCameraPreview frontCameraPreview, ImageView frameView) {
		this.frontLayout = layout;
		this.preview = frontCameraPreview;
		this.frameView = frameView;
	}
	
    public void setMatrix(Matrix m) {
        matrix = m;
    }
    
    private void updateMatrix(float scale){
    	if (matrix != null) {
    		matrix.postScale(scale, scale);
    	} 
    }
	
}
