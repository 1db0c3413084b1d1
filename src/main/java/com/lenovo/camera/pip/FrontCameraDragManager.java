/*
 * Moves the front-camera picture-in-picture box under one finger and keeps the box on screen. On
 * touch-down inside the box, downMark records where the finger sits within it. Each move then
 * computes a clamped top-left corner that keeps that offset, and lays out the container and its
 * two children at that corner. Touch-up writes the final corner into the layout params and clears
 * the offset. Position and size live in the shared PIPPreviewSizeManager singleton, so the margins
 * written here are what the scaling and picture-composition code later read. Nothing moves until
 * setFrontLayoutAndView has supplied the container.
 */
package com.lenovo.camera.pip;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.camera.Util;

public class FrontCameraDragManager {
	
	private static final String TAG = "PIP";
	/**
	 * Created eagerly; newInstance always returns this one object, so every caller shares the same
	 * drag offset and views.
	 */
	private static FrontCameraDragManager mManager = new FrontCameraDragManager();
	private PIPPreviewSizeManager fPreviewSize;
	private RelativeLayout frontLayout;
	private PIPFrontCameraPreview  preview;
	private ImageView frameView;
	/**
	 * Finger offset from the box's top-left corner, set on touch-down; -1 on both axes means no
	 * offset is recorded, and getCorrectPos then centres the box on the finger.
	 */
	private int touchPointInPreviewX;
	private int touchPointInPreviewY;
	
	private FrontCameraDragManager() {
		frontLayout = null;
		preview = null;
		frameView = null;
		fPreviewSize = PIPPreviewSizeManager.newInstance();
		touchPointInPreviewX = -1;
		touchPointInPreviewY = -1;
	}
	
	public static FrontCameraDragManager newInstance() {
		return mManager;
	}
	
	/**
	 * A move whose point lies outside the box as last placed is ignored, because getCorrectPos
	 * returns null. The margins are updated after layout so the next hit test follows the box.
	 */
	public void drag(int x, int y) {
		ViewPosition vp = getCorrectPos(x, y);
		if (vp == null || frontLayout == null) {
			return;
		}

		frontLayout.layout(vp.getX(), vp.getY(), vp.getX() + fPreviewSize.getFLayoutWidth(), vp.getY() + fPreviewSize.getFLayoutHeight());
		if (preview != null) {
			preview.layout(0, 0, fPreviewSize.getFLayoutWidth(), fPreviewSize.getFLayoutHeight());
		}
		if (frameView != null) {
			frameView.layout(0, 0, fPreviewSize.getFLayoutWidth(), fPreviewSize.getFLayoutHeight());
		}
		fPreviewSize.setFLayoutMarginLeft(vp.getX());
		fPreviewSize.setFLayoutMarginTop(vp.getY());
		
	}
	
	public void downMark(int x, int y) {
		// A touch-down outside the box leaves the offsets at -1.
		if (isPreviewIn(x,y)) {
			markTouchPointInPreview(x, y);
		} 
	}
	
	public void upReset(int x, int y) {
		// The position is computed before clearTouchPointInPreview, so the release point still
		// uses the recorded offset.
		ViewPosition vp = getCorrectPos(x, y);
		if (vp != null) {
			// layout() in drag only places views for the current pass, so the margins are set here
			// to make the final spot persist.
			resetPosition(vp.getX(), vp.getY());
			fPreviewSize.setFLayoutMarginLeft(vp.getX());
			fPreviewSize.setFLayoutMarginTop(vp.getY());
		}
		clearTouchPointInPreview();
	}
	
	/**
	 * Record the touch point coodination in preview frame
	 * And judge the touch point whether in preview
	 */
	private void markTouchPointInPreview(int touchX, int touchY) {
		// Example: with left margin 230 and a touch at x 300, the offset is 70.
		touchPointInPreviewX = touchX - fPreviewSize.getFLayoutMarginLeft();
		touchPointInPreviewY = touchY - fPreviewSize.getFLayoutMarginTop();
		if (frontLayout != null) {
			// An offset outside 0..width falls back to the box centre, e.g. 201 for the default
			// width 402.
			if (touchPointInPreviewX < 0 || touchPointInPreviewX > fPreviewSize.getFLayoutWidth()) {
				touchPointInPreviewX = fPreviewSize.getFLayoutWidth() / 2;
			}
			if (touchPointInPreviewY < 0 || touchPointInPreviewY > fPreviewSize.getFLayoutHeight()) {
				touchPointInPreviewY = fPreviewSize.getFLayoutHeight() / 2;
			}
		} 
	}
	
	private void clearTouchPointInPreview() {
		touchPointInPreviewX = -1;
		touchPointInPreviewY = -1;
	}
	
	/**
	 * Compute the frontLayout position for the touch point
	 * This method will make sure the frontLayout won't be out of the screen
	 */
	private ViewPosition getCorrectPos(int touchX, int touchY) {
		ViewPosition pos = null;
		if (frontLayout != null && isPreviewIn(touchX, touchY)) {
			// Default placement centres the box: with width 402, a touch at x 500 gives a left
			// edge of 299.
			int x = touchX - fPreviewSize.getFLayoutWidth() / 2;
			int y = touchY - fPreviewSize.getFLayoutHeight() / 2;
			
			if (touchPointInPreviewX != -1 && touchPointInPreviewY != -1) {
				// With a recorded offset of 70 and a touch at 500, x becomes 430, so the box
				// follows the finger without jumping.
				x = touchX - touchPointInPreviewX;
				y = touchY - touchPointInPreviewY; 
			}
			// The four clamps keep the whole box inside Util.mScreenWidth by Util.mScreenHeight;
			// e.g. a 720-wide screen and a 402-wide box give an x range of 0..318.
			if (x < 0) {
				x = 0;
			}
			if (x > (Util.mScreenWidth - fPreviewSize.getFLayoutWidth())) {
				x = Util.mScreenWidth - fPreviewSize.getFLayoutWidth();
			}
			if (y < 0 ) {
				y = 0;
			}
			if (y > (Util.mScreenHeight - fPreviewSize.getFLayoutHeight())) {
				y = Util.mScreenHeight - fPreviewSize.getFLayoutHeight();
			}
			
			pos = new ViewPosition(x, y);
			
			return pos;			
		} else {
			return pos;
		}
		
	}

	
	private void resetPosition(int x, int y) {
		if (frontLayout != null) {
			// The cast requires the container's parent to supply FrameLayout.LayoutParams.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frontLayout.getLayoutParams();
			layoutParams.leftMargin = x;
			layoutParams.topMargin = y;												
		} 
	}
	
	public boolean isPreviewIn(int x, int y) {
		// Strict comparisons, so a point exactly on an edge counts as outside.
		return (x > fPreviewSize.getFLayoutMarginLeft()) && (x < (fPreviewSize.getFLayoutMarginLeft() + fPreviewSize.getFLayoutWidth())) && (y > fPreviewSize.getFLayoutMarginTop()) && (y < (fPreviewSize.getFLayoutMarginTop() + fPreviewSize.getFLayoutHeight()));
	}
	
	public void setFrontLayoutAndView(RelativeLayout layout, PIPFrontCameraPreview frontCameraPreview, ImageView frameView) {
		this.frontLayout = layout;
		this.preview = frontCameraPreview;
		this.frameView = frameView;
	}
	
}
