/*
 * Shows a base photo and an optional effect photo scaled to fit inside the view and centred,
 * either upright or turned 90 degrees when the shared static landscape flag is set, and draws a
 * nine-patch frame over each detected face. Face positions come in as percentages of the base
 * bitmap (setRelativeRects) and as pixel rects on it (setFaceRectOnBaseBmp).
 * drawBaseBitmapToScreen sets the portrait scale and centring offsets, which
 * setOnCalFaceRectCompleteListener then uses to build portrait and landscape screen rects, report
 * them to a callback and cache RectF copies for onDraw, so the portrait rects are only meaningful
 * after that first call. Bitmaps are shared through the BitmapData singleton.
 */
package com.lenovo.scg.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.facepretty.utils.BitmapData;
import com.lenovo.scg.utils.BitmapUtils;

public class EffectImageView extends ImageView {
    public final static String LOG_TAG = "MyImageView";
    private BitmapUtils mUtils = null;
    private BitmapData mBitmapData = null;
    private Paint drawRountRectPaint = null;
    private Bitmap maskBitmap = null;
    /**
     * Size of the base bitmap once divided by scallValue; used only to centre the portrait image.
     */
    private int scallViewW = 0;
    private int scallViewH = 0;
    /**
     * Static, so every instance reads and writes the same flag; onDraw picks the upright or
     * rotated branch from it.
     */
    public static boolean islandscape = false;
    /**
     * Area the image is fitted into; the constructor derives it from the display size and the
     * listener overwrites it with the caller's values.
     */
    private int effectImageViewWidth = -1;
    private int effectImageViewHeight = -1;
    /**
     * Left and top offsets of the centred portrait image; added to every portrait face rect.
     */
    private int startDrawX = 0;
    private int startDrawY = 0 ;
    /**
     * Side length in pixels of the square face thumbnails.
     */
    private int mCircleViewSize = -1;
    private CalFaceRecCompleteCallback mCallback;
    /**
     * Divisor from bitmap pixels to view pixels in portrait; stays -1 until drawBaseBitmapToScreen
     * runs.
     */
    private double scallValue = -1;
    /**
     * Same divisor with the view's width and height swapped, for the rotated drawing.
     */
    private double scallLand = -1 ;
    /**
     * Face rects as percentages (0 to 100) of the base bitmap's width and height, as the division
     * by 100 in the converters shows.
     */
    private Rect[] relativeRects = null;
    /**
     * Portrait screen rects of the faces; null means no faces, and both thumbnail methods return
     * null in that case.
     */
    private Rect[] mFaceRectsOnScreen = null;
    private Rect[] mFaceRectsOnScreenLandRects = null;
    /**
     * Face rects in base bitmap pixels; the thumbnail methods crop around these.
     */
    private Rect[] mFaceOnPic = null;
    /**
     * RectF copies of the screen rects that onDraw stretches the frame nine-patch over.
     */
    private RectF[] port_small_FaceRects = null;
    private RectF[] land_small_FaceRects = null;
    private Bitmap faceRectBitmap = null;
    private NinePatch faceNinePatch = null;
    private Context mContext = null;

    /**
     * The context is cast to Activity to read the display size, so this view can only be inflated
     * inside an Activity.
     */
    public EffectImageView(Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        mBitmapData = BitmapData.getInstance(context);

        Point mPoint = new Point();
        ((Activity)context).getWindowManager().getDefaultDisplay().getSize(mPoint);

        effectImageViewWidth = mPoint.x;
        // Height left for the image is the display height minus the top banner, the null view
        // height counted twice and the bottom banner; e.g. 1920 - 144 - 24 - 24 - 192 = 1536.
        effectImageViewHeight = mPoint.y - context.getResources().getDimensionPixelSize(R.dimen.face_pretty_top_banner_layout_height)
                - context.getResources().getDimensionPixelSize(R.dimen.face_pretty_top_banner_null_view_hetght)
                - context.getResources().getDimensionPixelSize(R.dimen.face_pretty_top_banner_null_view_hetght)
                - context.getResources().getDimensionPixelSize(R.dimen.face_pretty_bottom_banner_height);

        if (mUtils == null) {
            mUtils = new BitmapUtils(getContext());
        }
        mCircleViewSize = (int) mUtils.getCircleSize(context,R.dimen.face_pretty_circleview_layout_width);
        // The mask is decoded once and kept in the shared BitmapData, so other views using the
        // singleton reuse the same bitmap.
        if (mBitmapData.getMaskBitmap() == null) {
            mBitmapData.setMaskBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.face_pertty_effect_mask));
        }
        maskBitmap = mBitmapData.getMaskBitmap();
        if (mBitmapData.getFaceRectClickBmp() == null) {
            mBitmapData.setFaceRectClickBmp(BitmapFactory.decodeResource(getResources(), R.drawable.face_pretty_face_rect_bmp_3));
        }
        faceRectBitmap = mBitmapData.getFaceRectClickBmp();
        if (faceRectBitmap != null) {
            faceNinePatch = new NinePatch(faceRectBitmap, faceRectBitmap.getNinePatchChunk(), null);
        }
        if (drawRountRectPaint == null) {
            drawRountRectPaint = new Paint();
            // 去锯齿
            drawRountRectPaint.setAntiAlias(true);
        }
    }

    /**
     * Receives the portrait and landscape face rects on screen, or two nulls when neither could be
     * computed.
     */
    public interface CalFaceRecCompleteCallback {
         void onComplete(Rect[] port_mFaceRectsOnScreen, Rect[] land_mFaceRectsOnScreen);
    }

    /**
     * inRects must not be null. Cloning the array copies only the references, so the Rect objects
     * stay shared with the caller.
     */
    public void setFaceRectOnBaseBmp(Rect[] inRects) {
        if (mFaceOnPic == null) {
            mFaceOnPic = new Rect[inRects.length];
        }

        mFaceOnPic = inRects.clone();
    }

    public Rect[] getFaceOnPic() {
        return mFaceOnPic;
    }

    /**
     * A null argument clears the rects, after which the listener's conversions return null and no
     * frames are built.
     */
    public void setRelativeRects(Rect[] relativeRects){
        Log.d("WDY:FacePrettyActivity", "setRelativeRects is null   " + (relativeRects == null));
        if(relativeRects != null){
            this.relativeRects = relativeRects.clone();
        }else{
            this.relativeRects = null;
        }
    }

    public Bitmap getNeedEffectBasedOnBitmap() {
        return Bitmap.createBitmap(mBitmapData.getBaseBitmap());
    }

    /**
     * -1 until drawBaseBitmapToScreen or the listener has computed it.
     */
    public double getScallLand() {
        return this.scallLand;
    }

    public Bitmap getEffectBitmap() {
        return mBitmapData.getEffectBitmap();
    }

    public void doinvalidate() {
        invalidate();
    }

    //Calculate Face rect
    private Rect[] calcuateFaceRectonScreen(int baseBitmapW, int baseBitmapH,
                                            Rect[] inRelativeRects, double inScall) {
        // Returns null when the scale is zero or no relative rects are set.
        if (inScall == 0 || inRelativeRects == null) {
            return null;
        }

        Rect[] mFacesRects = new Rect[inRelativeRects.length];

        for (int i = 0; i < inRelativeRects.length; i++) {
            mFacesRects[i] = new Rect();
            // Example: bitmap 3000 wide, left 20, scale 2.5, startDrawX 60 gives 3000 * 0.2 / 2.5
            // + 60 = 300; the int cast truncates.
            mFacesRects[i].left = (int) (baseBitmapW * (inRelativeRects[i].left / 100.0f) / inScall) + startDrawX;
            mFacesRects[i].top = (int) (baseBitmapH * (inRelativeRects[i].top / 100.0f) / inScall) + startDrawY;
            mFacesRects[i].right = (int) (baseBitmapW * (inRelativeRects[i].right / 100.0f) / inScall) + startDrawX;
            mFacesRects[i].bottom = (int) (baseBitmapH * (inRelativeRects[i].bottom / 100.0f) / inScall) + startDrawY;
        }

        return mFacesRects;
    }

    //Calculate Face rect
    private Rect[] calcuateFaceRectonScreen_Land(int baseBitmapW, int baseBitmapH,
                                                 Rect[] inRelativeRects, double inScall) {

        // The centring offsets are left out here because the listener adds its own offsets when it
        // rotates these rects.
        if (inScall == 0 || inRelativeRects == null) {
            return null;
        }

        Rect[] mFacesRects = new Rect[inRelativeRects.length];

        for (int i = 0; i < inRelativeRects.length; i++) {
            mFacesRects[i] = new Rect();

            // Coordinates are in the scaled bitmap's own space, e.g. left 20 of a 4000-wide bitmap
            // at scale 2.778 gives 288.
            mFacesRects[i].left = (int) (baseBitmapW * (inRelativeRects[i].left / 100.0f) / inScall);
            mFacesRects[i].top = (int) (baseBitmapH * (inRelativeRects[i].top / 100.0f) / inScall);
            mFacesRects[i].right = (int) (baseBitmapW * (inRelativeRects[i].right / 100.0f) / inScall);
            mFacesRects[i].bottom = (int) (baseBitmapH * (inRelativeRects[i].bottom / 100.0f) / inScall);
        }

        return mFacesRects;
    }

    /**
     * Get select face
     *
     * @param faceRectIndex Selected index
     * @param inBitmap      BaseBitmap
     */
    public Bitmap getSelectFaceBitmap(int faceRectIndex, Bitmap inBitmap) {
        Bitmap tmpBitmaptmp = inBitmap;

        // The guard checks the screen rects, but the crop reads mFaceOnPic, so faceRectIndex must
        // be a valid index there.
        if (mFaceRectsOnScreen == null) {
            return null;
        }
        if (mFaceRectsOnScreen.length == 0) {
            return null;
        }
        // A null input falls back to the shared base bitmap.
        if (tmpBitmaptmp == null) {
            tmpBitmaptmp = mBitmapData.getBaseBitmap();
        }
        Rect selectRect = new Rect(mFaceOnPic[faceRectIndex]);

        // Widens the face rect by half its size on each side, doubling it around the same centre:
        // (200,300,300,380) becomes (150,260,350,420).
        int offectWidth = selectRect.width() / 2;
        int offectHeight = selectRect.height() / 2;
        selectRect.left -= offectWidth;
        selectRect.top -= offectHeight;
        selectRect.right += offectWidth;
        selectRect.bottom += offectHeight;

        // The source rect is drawn onto the whole square, so a non-square crop is stretched to
        // fit.
        Rect dstRect = new Rect(0, 0, mCircleViewSize, mCircleViewSize);
        Bitmap tmpBitmap = Bitmap.createBitmap(mCircleViewSize, mCircleViewSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmpBitmap);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Saves the canvas and clips to the circle inscribed in the square; the restore below
        // removes the clip.
        cutCanvasToCircle(canvas, dstRect.centerX(), dstRect.centerY(), mCircleViewSize / 2);
        canvas.drawBitmap(tmpBitmaptmp, selectRect, dstRect, mPaint);

        // With no usable mask the source rect is null, and drawBitmap then takes the whole decoded
        // bitmap as source.
        Rect scrRect = (maskBitmap == null || maskBitmap.isRecycled()) ? null : new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
        Rect mdstRect = new Rect(0, 0, mCircleViewSize, mCircleViewSize);

        if (maskBitmap == null || maskBitmap.isRecycled()) {
            // This fallback decodes the resource again on every call; nothing caches it.
            canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.face_pertty_effect_mask), scrRect, mdstRect, mPaint);
        } else {
            canvas.drawBitmap(maskBitmap, scrRect, mdstRect, mPaint);
        }
        // Ends the circle clip so the ring overlay below can draw over the full square.
        canvas.restore();
        // The overlay is drawn at the origin at its own size, not scaled to the thumbnail.
        canvas.drawBitmap(mBitmapData.getCircleBitmap(), 0, 0, mPaint);

        return tmpBitmap;
    }

    /**
     * Cut Canvas to a circle; saves the canvas state before clipping
     */
    private void cutCanvasToCircle(Canvas dstCanvas, int circle_x, int circle_y, int circle_r) {
        // Leaves one saved state on the canvas; the caller must call restore once to drop the
        // clip.
        Path mCirclePath = new Path();
        mCirclePath.addCircle(circle_x, circle_y, circle_r, Path.Direction.CW);
        dstCanvas.save();
        dstCanvas.clipPath(mCirclePath);
    }

    //Get select face from effect bitmap
    public Bitmap getSelectFaceEffectBitmap(int faceRectIndex, Bitmap inBitmap) {
        Bitmap tmBitmap = null;
        // Draws from a copy of the input when one is given; otherwise uses the shared effect
        // bitmap, and the base bitmap if there is no effect.
        if (inBitmap != null) {
            tmBitmap = Bitmap.createBitmap(inBitmap);
        }
        if (mFaceRectsOnScreen == null) {
            return null;
        }
        if (mFaceRectsOnScreen.length == 0) {
            return null;
        }
        if (tmBitmap == null) {
            tmBitmap = mBitmapData.getEffectBitmap();
        }
        if (tmBitmap == null) {
            tmBitmap = mBitmapData.getBaseBitmap();
        }
        // Same doubled crop as getSelectFaceBitmap, but without the mask layer.
        Rect selectRect = new Rect(mFaceOnPic[faceRectIndex]);

        int offectWidth = selectRect.width() / 2;
        int offectHeight = selectRect.height() / 2;
        selectRect.left -= offectWidth;
        selectRect.top -= offectHeight;
        selectRect.right += offectWidth;
        selectRect.bottom += offectHeight;

        Rect dstRect = new Rect(0, 0, mCircleViewSize, mCircleViewSize);
        Bitmap tmpBitmap = Bitmap.createBitmap(mCircleViewSize, mCircleViewSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmpBitmap);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        cutCanvasToCircle(canvas, dstRect.centerX(), dstRect.centerY(), mCircleViewSize / 2);
        canvas.drawBitmap(tmBitmap, selectRect, dstRect, mPaint);
        canvas.restore();
        canvas.drawBitmap(mBitmapData.getCircleBitmap(),0,0,null);

        return tmpBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base and the effect are fitted the same way, so the effect is drawn over the base in
        // the same place.
        super.onDraw(canvas);
        Bitmap baseBitmap = mBitmapData.getBaseBitmap();
        Bitmap mEffectBitmap = mBitmapData.getEffectBitmap();
        if (!islandscape) { //竖屏情况下

            if (baseBitmap != null && !baseBitmap.isRecycled()) {
                scallBitmapAndDrawToScreen(canvas, baseBitmap);
            }

            if (mEffectBitmap != null && !mEffectBitmap.isRecycled()) {
                scallBitmapAndDrawToScreen(canvas, mEffectBitmap);
            }
            // The guard tests the portrait screen rects, while the loop walks the RectF copies the
            // listener built from them.
            if(mFaceRectsOnScreen != null){
                // port_small_FaceRects is rebuilt on each listener call that yields faces.
                int faceNumber = port_small_FaceRects.length;
                for (int i = 0; i < faceNumber; i++) {
                    // If the shared frame bitmap was recycled, it is decoded again and put back
                    // into BitmapData.
                    if (mBitmapData.getFaceRectClickBmp() == null || mBitmapData.getFaceRectClickBmp().isRecycled()) {
                        mBitmapData.setFaceRectClickBmp(BitmapFactory.decodeResource(getResources(), R.drawable.face_pretty_face_rect_bmp_3));
                    }
                    // The nine-patch is rebuilt whenever its bitmap is missing or recycled.
                    if (faceRectBitmap == null || faceRectBitmap.isRecycled()) {
                        faceRectBitmap = mBitmapData.getFaceRectClickBmp();
                        faceNinePatch = new NinePatch(faceRectBitmap, faceRectBitmap.getNinePatchChunk(), null);
                    }
                    // An exception while drawing one frame is caught and ignored, and the loop
                    // moves on to the next face.
                    try {
                        faceNinePatch.draw(canvas, port_small_FaceRects[i]);
                    } catch (Exception e) {
                    }

                }
            }
        }
        // A separate check rather than an else; the flag is static and is read again here.
        if (islandscape) {

            if (baseBitmap != null && !baseBitmap.isRecycled()) {
                rotateCanvas_DrawPic(canvas, baseBitmap);
            }
            if (mEffectBitmap != null && !mEffectBitmap.isRecycled()) {
                rotateCanvas_DrawPic(canvas, mEffectBitmap);
            }
            if(mFaceRectsOnScreenLandRects != null){
                if(land_small_FaceRects != null){
                    int faceNumber = land_small_FaceRects.length;
                    for (int i = 0; i < faceNumber; i++) {
                        if (mBitmapData.getFaceRectClickBmp() == null || mBitmapData.getFaceRectClickBmp().isRecycled()) {
                            mBitmapData.setFaceRectClickBmp(BitmapFactory.decodeResource(getResources(), R.drawable.face_pretty_face_rect_bmp_3));
                        }
                        if (faceRectBitmap == null || faceRectBitmap.isRecycled()) {
                            faceRectBitmap = mBitmapData.getFaceRectClickBmp();
                            faceNinePatch = new NinePatch(faceRectBitmap, faceRectBitmap.getNinePatchChunk(), null);
                        }
                        faceNinePatch.draw(canvas, land_small_FaceRects[i]);
                    }
                }
            }

        }

    }

    /**
     * Recycles only the bitmap this view holds. From then on getSelectFaceBitmap takes its
     * fallback and decodes the mask on each call.
     */
    public void recycleMaskBitmap() {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    /**
     * Fits the bitmap inside the canvas: the axis with the larger bitmap-to-canvas ratio fills the
     * canvas and the other is centred. For 4000x3000 on 1080x1536 the ratios are 3.70 and 1.95, so
     * the height becomes 810 and the top is (1536 - 810) / 2 = 363.
     */
    private void scallBitmapAndDrawToScreen(Canvas canvas, Bitmap baseBitmap) {
        float scaleWidth;
        float scaleHeight;

        int width = baseBitmap.getWidth();
        int height = baseBitmap.getHeight();
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        scaleWidth = (float) baseBitmap.getWidth() / (float) canvasWidth;
        scaleHeight = (float) baseBitmap.getHeight() / (float) canvasHeight;

        Rect src = new Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
        Rect dst = new Rect(0, 0, canvasWidth, canvasHeight);

        if (scaleWidth >= scaleHeight) {
            dst.top = (int) (((float) canvasHeight - (float) height / (float) scaleWidth) / 2);
            dst.bottom = (int) (dst.top + ((float) height / (float) scaleWidth));
        } else {
            dst.left = (int) (((float) canvasWidth - (float) width / (float) scaleHeight) / 2);
            dst.right = (int) (dst.left + ((float) width / (float) scaleHeight));
        }
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        canvas.drawBitmap(baseBitmap, src, dst, mPaint);
    }

    /**
     * Turns the canvas 90 degrees clockwise, then shifts it back by the canvas width so the
     * drawing stays on screen. The drawing space is then as wide as the canvas is tall, which is
     * why width and height are swapped below before the same fit-inside sums.
     */
    private void rotateCanvas_DrawPic(Canvas canvas, Bitmap baseBitmap) {
        float scaleWidth;
        float scaleHeight;
        canvas.save();
        canvas.rotate(90);
        canvas.translate(0, -canvas.getWidth());
        int width = baseBitmap.getWidth();
        int height = baseBitmap.getHeight();

        int canvasWidth = canvas.getHeight();
        int canvasHeight = canvas.getWidth();

        scaleWidth = (float) baseBitmap.getWidth() / (float) canvasWidth;
        scaleHeight = (float) baseBitmap.getHeight() / (float) canvasHeight;

        Rect src = new Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
        Rect dst = new Rect(0, 0, canvasWidth, canvasHeight);

        if (scaleWidth >= scaleHeight) {
            dst.top = (int) (((float) canvasHeight - (float)height / (float) scaleWidth) / 2);
            dst.bottom = (int) (dst.top + (float) height / (float) scaleWidth);
        } else {
            dst.left = (int) (((float) canvasWidth - (float) width / (float) scaleHeight) / 2);
            dst.right = (int) (dst.left + ((float) width / (float) scaleHeight));
        }

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        canvas.drawBitmap(baseBitmap, src, dst, mPaint);
        // Undoes the rotation and the shift so later drawing on this canvas is upright again.
        canvas.restore();

    }

    /**
     * Writes the static flag for every instance and does not redraw; the caller must invalidate.
     */
    public void setisNeedRotate(boolean click) {
        islandscape = click;
    }

    public boolean getScreenOrientation() {
        return islandscape;
    }

    /**
     * Returns the larger of the two bitmap-to-screen ratios, so dividing by it makes the bitmap
     * fit inside the screen; for 4000x3000 into 1080x1536 that is max(3.70, 1.95) = 3.70.
     */
    public float getScallValue(Bitmap iBitmap, int screenW, int screenH) {
        int bmpW = iBitmap.getWidth();
        int bmpH = iBitmap.getHeight();

        float scallW = (float) bmpW / (float) screenW;
        float scallH = (float) bmpH / (float) screenH;
        int scallW_int = (int) (scallW * 1000);
        int scallH_int = (int) (scallH * 1000);

        if (scallW_int == 1000 && scallH_int == 100) {
            return 1;
        } else {
            // A result below 1 means the bitmap is smaller than the area and will be scaled up.
            return Math.max(scallH, scallW);
        }

    }

    public int getStartX() {
        return startDrawX;
    }

    public int getStartY() {
        return startDrawY;
    }

    /**
     * Returns null for a null bitmap and the same instance when the scale is exactly 1. Otherwise
     * it returns a new filtered copy, e.g. 4000x3000 at scale 2.5 gives 1600x1200.
     */
    public Bitmap creatScallBitmap4Screen(Bitmap baseBmp, double scall) {
        Bitmap scallBitmap4Screen = null;
        if (baseBmp != null) {
            if (scall == 1) {
                return baseBmp;
            }
            scallBitmap4Screen = Bitmap.createScaledBitmap(baseBmp, (int) (baseBmp.getWidth() / scall), (int) (baseBmp.getHeight() / scall), true);
        }

        return scallBitmap4Screen;
    }

    public void drawBaseBitmapToScreen() {
        Bitmap baseBitmap = mBitmapData.getBaseBitmap();
        if (baseBitmap != null) {
            // Example: 4000x3000 into 1080x1536 gives scale 3.70 and a scaled size of about
            // 1080x810, so startDrawX is 0 and startDrawY is (1536 - 810) / 2 = 363.
            scallValue = getScallValue(baseBitmap, effectImageViewWidth, effectImageViewHeight);
            scallViewW = (int) (baseBitmap.getWidth() / scallValue);
            scallViewH = (int) (baseBitmap.getHeight() / scallValue);
            startDrawX = (effectImageViewWidth - scallViewW) / 2;
            startDrawY = (effectImageViewHeight - scallViewH) / 2;

            Log.d("EffectImage startXXX", " : "+startDrawX);
            Log.d("EffectImage startYYY", " : "+startDrawY);

            // Swapping width and height yields the scale used when the image is drawn turned
            // sideways.
            scallLand = getScallValue(baseBitmap, effectImageViewHeight, effectImageViewWidth);
        }
        // Redraws even when there is no base bitmap, so the view still updates.
        doinvalidate();
    }

    public void setOnCalFaceRectCompleteListener( CalFaceRecCompleteCallback callback, int imageViewWidth,
                                                  int imageViewHeight,int screenWidth,int screenHeight) {

        // Changing the dimensions here does not recompute scallValue or startDrawX/Y; the portrait
        // rects keep the values from the last drawBaseBitmapToScreen.
        mCallback = callback;
        Bitmap baseBitmap = mBitmapData.getBaseBitmap();
        effectImageViewWidth = imageViewWidth;
        effectImageViewHeight = imageViewHeight;

        // Without a base bitmap this returns before the callback is called or any rects change.
        if (baseBitmap == null)
            return;

        Rect[] faceRectsOnScreemTmp = calcuateFaceRectonScreen(baseBitmap.getWidth(), baseBitmap.getHeight(), relativeRects, scallValue);
        Log.d("WDY:FacePrettyActivity", "EffectImageView == relativeRects   " + (relativeRects == null));
        // Recomputed because the view dimensions may have just changed.
        scallLand = getScallValue(baseBitmap, effectImageViewHeight, effectImageViewWidth);
        Rect[] faceRectsOnScreenTmpLand = calcuateFaceRectonScreen_Land(baseBitmap.getWidth(), baseBitmap.getHeight(), relativeRects, scallLand);

        if (faceRectsOnScreenTmpLand != null) {
            for (int i = 0; i < faceRectsOnScreenTmpLand.length; i++) {
                // Determine coordinates
                Rect tmp = new Rect(faceRectsOnScreenTmpLand[i]);
                int x1 = tmp.left;
                int y1 = tmp.top;
                int x2 = tmp.right;
                int y2 = tmp.bottom;
                // Rotate Axis
                int X_center = (int)((double) baseBitmap.getWidth() / scallLand / 2);
                int Y_center = (int)((double) baseBitmap.getHeight() / scallLand / 2);
                faceRectsOnScreenTmpLand[i].left = Y_center + X_center - y1 + (int) (( (double)effectImageViewWidth - (double)baseBitmap.getWidth() / scallLand) / 2);
                faceRectsOnScreenTmpLand[i].top = x1 + Y_center - X_center + (int) (( (double)effectImageViewHeight - (double)baseBitmap.getHeight() / scallLand) / 2) - mContext.getResources().getDimensionPixelSize(R.dimen.face_pretty_top_banner_null_view_hetght);
                // Because right comes from bottom and left from top, right ends up smaller than
                // left; the RectF built below swaps them back.
                faceRectsOnScreenTmpLand[i].right = Y_center + X_center - y2 + (int) (( (double)effectImageViewWidth - (double)baseBitmap.getWidth() / scallLand) / 2);
                faceRectsOnScreenTmpLand[i].bottom = x2 + Y_center - X_center + (int) (( (double)effectImageViewHeight - (double)baseBitmap.getHeight() / scallLand) / 2) - mContext.getResources().getDimensionPixelSize(R.dimen.face_pretty_top_banner_null_view_hetght);
            }
        }
        mFaceRectsOnScreen = faceRectsOnScreemTmp;

        // Reports two nulls only when both conversions failed; otherwise it passes copies of both
        // arrays.
        if (faceRectsOnScreemTmp == null && faceRectsOnScreenTmpLand == null) {
            mCallback.onComplete(null, null);
            Log.e("WDY:FacePrettyActivity","mCallback.onComplete(null, null)===========");
        } else {
            mCallback.onComplete(faceRectsOnScreemTmp.clone(), faceRectsOnScreenTmpLand.clone());
            // used for draw Land RectF
            mFaceRectsOnScreenLandRects = new Rect[faceRectsOnScreenTmpLand.length];
            mFaceRectsOnScreenLandRects = faceRectsOnScreenTmpLand.clone();
        }

        // The small rect arrays are rebuilt on each call. A null face result returns early and leaves
        // the landscape array unbuilt for this call.
        port_small_FaceRects = null;
        land_small_FaceRects = null;
        if (port_small_FaceRects == null) {
            if (mFaceRectsOnScreen == null) {
                return;
            }

            // The copies keep the integer corners of the portrait rects unchanged.
            port_small_FaceRects = new RectF[mFaceRectsOnScreen.length];
            int faceNumber = mFaceRectsOnScreen.length;

            for (int i = 0; i < faceNumber; i++) {
                port_small_FaceRects[i] = new RectF(mFaceRectsOnScreen[i]);
            }

        }

        if (land_small_FaceRects == null) {
            if (mFaceRectsOnScreenLandRects == null) {
                return;
            }

            land_small_FaceRects = new RectF[mFaceRectsOnScreenLandRects.length];
            int faceNumber = mFaceRectsOnScreenLandRects.length;


            // Swaps right and left so that each RectF has left smaller than right after the
            // rotation reversed them.
            for (int i = 0; i < faceNumber; i++) {
                land_small_FaceRects[i] = new RectF(mFaceRectsOnScreenLandRects[i].right, mFaceRectsOnScreenLandRects[i].top,
                        mFaceRectsOnScreenLandRects[i].left, mFaceRectsOnScreenLandRects[i].bottom);
            }
        }

    }
}
