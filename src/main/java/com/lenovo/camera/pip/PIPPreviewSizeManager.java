/*
 * Eagerly created singleton holding the mutable geometry shared by the PIP classes: the front
 * camera frame size, the on-screen box size and its top-left margins. It also keeps fixed default
 * values for the size key and the margins. The box size normally comes from a size key at a 3:4
 * ratio, but the pinch-scaling code overwrites width and height directly.
 */
package com.lenovo.camera.pip;

public class PIPPreviewSizeManager {
	
	private static final PIPPreviewSizeManager mManager = new PIPPreviewSizeManager();
	private int FRONT_PREVIEW_WIDTH = 320;
    private int FRONT_PREVIEW_HEIGHT = 240;
    
    private final int RESUME_SIZE_KEY = 134;
    private int DEFAULT_FRONT_LAYOUT_SIZE_KEY = RESUME_SIZE_KEY;
    /**
     * The default key 134 gives a 402 by 536 box.
     */
    private int FRONT_LAYOUT_WIDTH = DEFAULT_FRONT_LAYOUT_SIZE_KEY * 3;
    private int FRONT_LAYOUT_HEIGHT = DEFAULT_FRONT_LAYOUT_SIZE_KEY * 4;
    
    /**
     * These values are only handed out by the getResume getters; nothing here copies them back
     * into the margins.
     */
    private final int RESUME_MARGIN_LEFT = 230;
    private final int RESUME_MARGIN_TOP = 150;
    private int MARGIN_LEFT = RESUME_MARGIN_LEFT;
	private int MARGIN_TOP = RESUME_MARGIN_TOP;
	private final int DEFAULT_SCREEN_WIDTH = 720;
	private final int DEFAULT_SCREEN_HEIGHT = 1280;
	
	private PIPPreviewSizeManager() {
		
	}
	
	public static PIPPreviewSizeManager newInstance() {
		return mManager;
	}
	
	public int getFLayoutSizeKey() {
		return DEFAULT_FRONT_LAYOUT_SIZE_KEY;
	}
	
	public void setFLayoutSizeKey(int key) {
		// Recomputes the width as 3 × key and the height as 4 × key, e.g. key 100 gives 300 by
		// 400. This overwrites any size set directly and leaves the margins unchanged.
		DEFAULT_FRONT_LAYOUT_SIZE_KEY = key;
		FRONT_LAYOUT_WIDTH = DEFAULT_FRONT_LAYOUT_SIZE_KEY * 3;
	    FRONT_LAYOUT_HEIGHT = DEFAULT_FRONT_LAYOUT_SIZE_KEY * 4;
	}
	
	public int getResumeSizeKey() {
        return RESUME_SIZE_KEY;
    }
	
	public int getResumeMarginLeft() {
        return RESUME_MARGIN_LEFT;
    }
	
	public int getResumeMarginTop() {
        return RESUME_MARGIN_TOP;
    }
	
	public int getFLayoutWidth() {
		return FRONT_LAYOUT_WIDTH;
	}
	
	public int getFLayoutHeight() {
		return FRONT_LAYOUT_HEIGHT;
	}
	
	public void setFLayoutWidth(int width) {
	    // Direct setters leave the key unchanged, so after a pinch getFLayoutSizeKey no longer
	    // matches the box size.
	    FRONT_LAYOUT_WIDTH = width;
	}
	public void setFLayoutHeight(int height) {
	    FRONT_LAYOUT_HEIGHT = height;
	}
	
	public int getFLayoutMarginLeft() {
		return MARGIN_LEFT;
	}
	
	public int getFLayoutMarginTop() {
		return MARGIN_TOP;
	}
	
	public int getDefaultScreenWidth() {
        return DEFAULT_SCREEN_WIDTH;
    }
	
	public int getDefaultScreenHeight() {
        return DEFAULT_SCREEN_HEIGHT;
    }
	
	public int getFrontPreviewWidth() {
	    return FRONT_PREVIEW_WIDTH;
	}
	
	public void setFrontPreviewWidth(int width) {
	    FRONT_PREVIEW_WIDTH = width;
	}
	
	public int getFrontPreviewHeight() {
        return FRONT_PREVIEW_HEIGHT;
    }
	
	public void setFrontPreviewHeight(int height) {
	    FRONT_PREVIEW_HEIGHT = height;
	}
	
	public void setFLayoutMarginLeft(int marginLeft) {
		MARGIN_LEFT = marginLeft;
	}
	
	public void setFLayoutMarginTop(int marginTop) {
		MARGIN_TOP = marginTop;
	}
}
