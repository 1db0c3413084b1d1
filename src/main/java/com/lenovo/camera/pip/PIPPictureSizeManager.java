/*
 * Maps the on-screen front box into pixel coordinates of the composed photo. Callers set the
 * composed bitmap size, and the back picture size if it differs from the default, and then call
 * calculateFrontPicturePosition. That method turns the box margins and size from
 * PIPPreviewSizeManager into fractions of the visible preview area and scales them by the composed
 * size. getFrontPictureComposePosition returns the rectangle from the last calculation. Landscape
 * swaps the axes and measures from the bottom.
 */
package com.lenovo.camera.pip;

import android.graphics.Rect;

import com.android.camera.Util;

public class PIPPictureSizeManager {
	
	private static final String TAG = "PIP";
	private static PIPPictureSizeManager mManager = new PIPPictureSizeManager();
	/**
	 * Decides through is4b3 whether the preview has letterbox bands; the defaults 4096 by 2304 do
	 * not.
	 */
	private int BACK_PICTURE_WIDTH = 4096;
    private int BACK_PICTURE_HEIGHT = 2304;
    
    private final int PIP_PICTURE_WISH_WIDTH = 3300;
    private int frontPictrueComposeWidth = 0;
    private int frontPictrueComposeHeight = 0;
    
    private int frontPictureLeft = 0;
    private int frontPictureTop = 0;
    
    private int frontPreviewBmpWidth = 0;
    private int frontPreviewBmpHeight = 0;
    private int composedBmpWidth = 0;
    private int composedBmpHeight = 0;
    
    /**
     * Read from Util once, when the eagerly created singleton is constructed; the width is not
     * refreshed later.
     */
    private int previewedScreenWidth = Util.mScreenWidth;
    private int previewedScreenHeight = Util.mScreenHeight;
    private int scrrenTopBlackLine = 0;
    
    private PIPPreviewSizeManager fPreviewSize;
	
	private PIPPictureSizeManager() {
	    fPreviewSize = PIPPreviewSizeManager.newInstance();
	}
	
	public static PIPPictureSizeManager newInstance() {
		return mManager;
	}
	
	public int getBackPictureWidth() {
	    return BACK_PICTURE_WIDTH;
	}
	
    public int getBackPictureHeight() {
        return BACK_PICTURE_HEIGHT;
    }
    
    public void setBackPictureWidth(int width) {
        this.BACK_PICTURE_WIDTH = width;
    }
    public void setBackPictureHeight(int height) {
        this.BACK_PICTURE_HEIGHT = height;
    }
    
    public int getFrontPictureLeft() {
        return frontPictureLeft;
    }
    
    public int getFrontPictureTop() {
        return frontPictureTop;
    }
    
    public int getFrontPictureComposeWidth() {
        return frontPictrueComposeWidth;
    }
    
    public int getFrontPictureComposeHeight() {
        return frontPictrueComposeHeight;
    }
    
    public void setFrontPreviewBmpWidth(int w) {
         frontPreviewBmpWidth = w;
    }
     
    public void setFrontPreviewBmpHeight(int h) {
         frontPreviewBmpHeight = h;
    }
     
    public void setComposedBmpWidth(int w) {
        composedBmpWidth = w;
    }
     
    public void setComposedBmpHeight(int h) {
        composedBmpHeight = h;
    }
     
    public int getPIPWishWidth() {
        int pictureWidth = 3300;
        return pictureWidth;
    }
     
    public void calculateFrontPicturePosition(boolean isVertical) {
         if (is4b3()) {
             //4:3 have two backgroud black lines
        	 previewedScreenHeight = Util.mScreenHeight * 3/4;
        	 scrrenTopBlackLine = Util.mScreenHeight/8;
         } else {
        	 //16:9 no backgroud black lines
        	 previewedScreenHeight = Util.mScreenHeight;
        	 scrrenTopBlackLine = 0;
         }
         if (isVertical) {
             calculateVerticalPosition();
         } else {
             calculateLandPosition();
         }
    }
     
     private void calculateVerticalPosition() {
         // Vertical example: left margin 180 on a 720-wide screen is 0.25, which gives 576 in a
         // 2304-wide composed bitmap. Top margin 150 on a 1280-high 16:9 screen gives 480 in a
         // 4096-high bitmap.
         float widthRatio = (float)fPreviewSize.getFLayoutMarginLeft() / previewedScreenWidth;
         // Subtracting the band makes the top edge of the visible preview map to row 0.
         float heightRatio = (float)(fPreviewSize.getFLayoutMarginTop() - scrrenTopBlackLine) / previewedScreenHeight;
         
         frontPictureLeft = (int) (composedBmpWidth * widthRatio);
         frontPictureTop = (int) (composedBmpHeight * heightRatio);
         
         widthRatio = (float)fPreviewSize.getFLayoutWidth() / previewedScreenWidth;
         heightRatio = (float)fPreviewSize.getFLayoutHeight() / previewedScreenHeight;
         
         frontPictrueComposeWidth = (int) (composedBmpWidth * widthRatio);
         frontPictrueComposeHeight = (int) (composedBmpHeight * heightRatio);
     }
     
     private void calculateLandPosition() {
         // In landscape, the box height relative to screen height sets the compose width, and the
         // box width sets the compose height.
         float widthRatio = (float)fPreviewSize.getFLayoutHeight() / previewedScreenHeight;
         float heightRatio = (float)fPreviewSize.getFLayoutWidth() / previewedScreenWidth;
         
         frontPictrueComposeWidth = (int) (composedBmpWidth * widthRatio);
         frontPictrueComposeHeight = (int) (composedBmpHeight * heightRatio);
         
         //Top and Left should exchange and mirror
         float topShift = (float)(fPreviewSize.getFLayoutMarginTop() - scrrenTopBlackLine) / previewedScreenHeight;
         float leftShift = (float)fPreviewSize.getFLayoutMarginLeft() / previewedScreenWidth;
         
         frontPictureLeft = (int) (composedBmpWidth * topShift);
         // Measured from the bottom: the composed height minus the scaled left offset minus the
         // compose height. Here leftShift is scaled by the composed height.
         frontPictureTop = composedBmpHeight - (int)( composedBmpHeight * leftShift) - frontPictrueComposeHeight;
     }
    
    public Rect getFrontPictureComposePosition() {
        Rect position = null;
        
        // Built from the fields of the last calculation; before any calculation they are all 0,
        // giving an empty rectangle at the origin.
        position = new Rect(getFrontPictureLeft(), getFrontPictureTop(), getFrontPictureLeft() + getFrontPictureComposeWidth(), getFrontPictureTop() + getFrontPictureComposeHeight());
        
        return position;
    }
    
    private boolean is4b3() {
        // Exact 4:3 check: 4000 by 3000 gives 12000 on both sides; 4096 by 2304 does not match.
        return (BACK_PICTURE_HEIGHT * 4 == BACK_PICTURE_WIDTH * 3);
    }
}
