/*
 * Holds one process-wide blur setup in static fields and uses it to paint a view's background with
 * a blurred, downscaled copy of a bitmap. blurInitDefault sizes the overlay from the screen and
 * the default factors, and creates the RenderScript context and blur script. blurNew draws the
 * source into the overlay, blurs it through fastblur and sets the result as the view's background.
 * startBlur and stopBlur show or hide the registered view and track a flag, and blurUninit
 * releases the bitmap and RenderScript objects. blurNew does nothing until a RenderScript context
 * exists, and only blurInitDefault creates one.
 */
package com.lenovo.scg.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;

import com.lenovo.scg.camera.CameraUtil;

public class SCGBlur {
    private static String TAG = "SCGBlur";
    public static float mScaleFactor = 0;
    public static int mRadius = 0;
    public static Bitmap mOverlay = null;
    public static Paint  mPaint = null;
    private static View mBlurView = null;
    private static boolean bCanBlur = false;

    private static  float  DEFAULT_SCALE = 7;
    private static  int  DEFAULT_RADIUS = 11;
    private static RenderScript rs = null;
    private static final Allocation input = null;
    private static final Allocation output = null;

    private static ScriptIntrinsicBlur script = null;

    /**
     * Sets the factors and makes a new overlay the size of the source divided by scaleFactor, e.g.
     * 1080x1920 with factor 4 gives 270x480. It creates no RenderScript objects.
     */
    public static void  blurInit(Bitmap bkg, float scaleFactor, int radius, View view) {
        Log.v(TAG, "blurInit ++ ");
        mScaleFactor = scaleFactor;
        mRadius = radius;
        mOverlay = Bitmap.createBitmap((int) (bkg.getWidth() / scaleFactor),
                        (int) (bkg.getHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        mPaint = new Paint();
        mPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
        mBlurView = view;


        Log.v(TAG, "blurInit -- ");
    }

    /**
     * Objects that already exist are kept, so repeated calls reuse them. The script's radius is
     * set only when the script is created. With a 1080x1920 screen and scale 7, the overlay is
     * 154x274 after truncation.
     */
    public static void  blurInitDefault(Context mContext, View view) {

        Log.v(TAG, "blurInit ++ ");
        mScaleFactor = DEFAULT_SCALE;
        mRadius = DEFAULT_RADIUS;
        if (mOverlay == null) {
            mOverlay = Bitmap.createBitmap((int) (CameraUtil.getScreenWidth() / mScaleFactor),
                    (int) (CameraUtil.getScreenHeight() / mScaleFactor), Bitmap.Config.ARGB_8888);
        }
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
        }
        mBlurView = view;
        if (rs == null) {
            rs = RenderScript.create(mContext);
        }

        if (script == null) {
            script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // ScriptIntrinsicBlur accepts radii above 0 and up to 25, and the default 11 is within
            // that range.
            script.setRadius(mRadius);

        }

        Log.v(TAG, "blurInit -- ");

    }

    /**
     * Maps the source so that overlay pixel (0,0) lines up with the view's top-left: a point p
     * lands at (p - offset) / scale. For example, top 210 and scale 7 put source row 210 on
     * overlay row 0. The blurred result replaces mOverlay, and it becomes the background only
     * while the view is shown and visible.
     */
    public static void blurNew(Bitmap bkg, View view) throws RuntimeException {
        if (mOverlay == null || bkg == null || view == null || mRadius == 0 || rs == null) {
            return;
        }
        Canvas mCanvas = new Canvas(mOverlay);
        mCanvas.translate(-view.getLeft() / mScaleFactor, -view.getTop() / mScaleFactor);
        mCanvas.scale(1 / mScaleFactor, 1 / mScaleFactor);
        mCanvas.drawBitmap(bkg, 0, 0, mPaint);
        mOverlay = fastblur(mOverlay);
        if (!mOverlay.isRecycled() && mOverlay != null && view.isShown() && view.getVisibility() == View.VISIBLE) {
            try {
                view.setBackground(new BitmapDrawable(mOverlay));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "dev blurNew drawBitmap");
            }
        }
    }



    /**
     * Returns false and leaves the view alone until an overlay exists.
     */
    public static boolean startBlur() {
        Log.v(TAG, "startBlur ");
        if (mOverlay == null)  {
            Log.v(TAG, "pls blurInit first.");
            bCanBlur = false;
        } else {
            bCanBlur = true;
            if (mBlurView != null) {
                mBlurView.setVisibility(View.VISIBLE);
            }
        }
        return bCanBlur;
    }
    
    /**
     * Sets the flag without changing the view's visibility.
     */
    public static void setForceUpdateBlurStatus(boolean bBlurStatus) {
        bCanBlur = bBlurStatus;
    }
    
    public static boolean getBlurStatus() {
        return bCanBlur;
    }

    public static void stopBlur() {
        Log.v(TAG, "stopBlur ++");
        bCanBlur = false;
        if (mBlurView != null ) {
            mBlurView.setVisibility(View.GONE);
        }
        Log.v(TAG, "stopBlur --");
    }

    /**
     * Setting mRadius back to 0 makes blurNew return early until the next init.
     */
    public static void blurUninit() {
        Log.v(TAG, "blurUninit ++");
        mScaleFactor = 0;
        mRadius = 0;
        if (mOverlay != null) {
            mOverlay.recycle();
            mOverlay = null;
        }
        if (mBlurView != null) {
            mBlurView.setBackground(null);
        }
        if (rs != null) {
            rs.destroy();
            rs = null;
        }
        if (script != null) {
            script.destroy();
            script = null;
        }
        mPaint = null;
        Log.v(TAG, "blurUninit --");
    }

    /**
     * Blurs the input into a mutable copy through the shared script. The U8_4 element matches
     * ARGB_8888 pixels. Both allocations are destroyed after the copy, and a new bitmap is
     * returned each call.
     */
    private static Bitmap fastblur(Bitmap sentBitmap) {
        Bitmap bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        Allocation input = Allocation.createFromBitmap(rs, sentBitmap, Allocation.MipmapControl.MIPMAP_NONE,Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());
        script.setInput(input);
        script.forEach(output);
        output.copyTo(bitmap);
        input.destroy();
        output.destroy();
        return bitmap;
    }
}
