/*
 * Process-wide singleton that holds one frame bitmap, decoded from a drawable chosen by the
 * resolution scale. BestLive uses the frame's size as its window size and calls compose on each
 * window bitmap to draw the frame on top. initComposeImages must run before getFrameWidth,
 * getFrameHeight or compose are useful. destory recycles the frame and clears the singleton, so
 * the next getInstance builds a new one.
 */
package com.lenovo.scg.camera.mode.bestlive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;

import com.lenovo.scg.R;

public class FrontViewComposeManager{
    private static final String TAG = "FrontViewComposeManager";
    /**
     * Holds the Context of the first getInstance caller until destory clears it.
     */
    private static FrontViewComposeManager mComposeManager = null;
    private Context mContext;
    private Bitmap mFrameImage = null;

    private FrontViewComposeManager(Context context) {
        Log.d(TAG, "FrontViewComposeManager");
        mContext = context;
    }

    /**
     * Once an instance exists, the context argument is ignored.
     */
    public static FrontViewComposeManager getInstance(Context context) {
        if (mComposeManager == null) {
            mComposeManager = new FrontViewComposeManager(context);
        }
        return mComposeManager;
    }

    /**
     * Uses exact float equality: 2.0 picks small, 1.3333 picks middle, and anything else,
     * including 1.0, picks big. Replaces any previously decoded frame without recycling it.
     */
    public void initComposeImages(float scaleValue) {
        int id = 0;
        Log.d(TAG, "initComposeImages scaleValue = " + scaleValue);
        if (BestLive.FRONT_SCALE_SMALL_DEVIDE_VALUE == scaleValue) {
            id = R.drawable.best_live_frame_small;
            Log.d(TAG, "best_live_frame_small");
        } else if (BestLive.FRONT_SCALE_MIDDLE_DEVIDE_VALUE == scaleValue) {
            id = R.drawable.best_live_frame_middle;
            Log.d(TAG, "best_live_frame_middle");
        } else {
            id = R.drawable.best_live_frame_big;
            Log.d(TAG, "best_live_frame_big");
        }
        mFrameImage = BitmapFactory.decodeResource(mContext.getResources(), id);
        Log.d(TAG, "initComposeImages mFrameImage : " + mFrameImage.getWidth() + " * "
                + mFrameImage.getHeight());
    }

    /**
     * Returns -1 before initComposeImages or after destory.
     */
    public int getFrameWidth() {
        if (mFrameImage != null) {
            return mFrameImage.getWidth();
        } else {
            return -1;
        }
    }

    public int getFrameHeight() {
        if (mFrameImage != null) {
            return mFrameImage.getHeight();
        } else {
            return -1;
        }
    }
    
    /**
     * Draws the frame image unscaled at (0,0) onto the given bitmap in place and returns that same
     * bitmap. It returns null if the bitmap or the frame image is null or recycled. The bitmap
     * should match the frame size for the frame to cover it exactly.
     */
    public Bitmap compose(Bitmap bitmap) {
    	if (bitmap != null) {
    		Log.d(TAG, "compose start with sourceBitmap " + bitmap.getWidth() + " * " + bitmap.getHeight());
    	}
    		Long start;
    		Canvas canvas;
	    	if (bitmap == null || bitmap.isRecycled()) {
	    		Log.e(TAG, "compose ERROR: sourceBitmap == null || sourceBitmap.isRecycled()");
	    		bitmap = null;
	    	}else if (mFrameImage == null || mFrameImage.isRecycled()) {
	    		Log.e(TAG, "compose ERROR: mFrameImage == null || mFrameImage.isRecycled()");
	    		bitmap = null;
	    	}else {
	    		 Log.d(TAG, "compose check done");
	
	    	    start = System.currentTimeMillis();
	    	    canvas = new Canvas(bitmap);
	    	    // Turns on anti-aliasing and bitmap filtering for draws on this canvas.
	    	    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));

	        long t1 = System.currentTimeMillis();
	        Log.d(TAG, "compose draw frame bitmap costs " + (t1 - start) + " ms");
	        canvas.drawBitmap(mFrameImage, 0, 0, null);
	        long t2 = System.currentTimeMillis();
	        Log.d(TAG, "compose draw frame bitmap costs " + (t2 - t1) + " ms");
	        long t3 = System.currentTimeMillis();
	        Log.d(TAG, "compose draw preivew bitmap costs " + (t3 - t2) + " ms");
	        long t4 = System.currentTimeMillis();
	        Log.d(TAG, "compose draw brand bitmap costs " + (t4 - t3) + " ms");
	        // The save is restored immediately with nothing drawn in between, so it leaves the
	        // canvas state unchanged.
	        canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                    | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
    	    canvas.restore();
	        long t5 = System.currentTimeMillis();
	        Log.d(TAG, "compose save canvas and release bitmap costs " + (t5 - t4) + " ms");
	        Log.d(TAG, "compose end");
    	}
        
        return bitmap;
    }

    /**
     * Recycles the frame bitmap and drops the singleton, so getFrameWidth/Height return -1 on this
     * instance afterwards.
     */
    public void destory() {
        Log.d(TAG, "destory");
        if (mFrameImage != null && !mFrameImage.isRecycled()) {
        	mFrameImage.recycle();
        	mFrameImage = null;
		}
        mComposeManager = null;
    }
}
