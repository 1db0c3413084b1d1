/*
 * Draws a bitmap given to setImageBitmap, scaled to fill the padded content area with
 * centre-cropping and clipped to a rounded rectangle. setImageBitmap stores the bitmap and
 * computes the crop matrix. The first onDraw that has a bitmap and a real size computes the matrix
 * again and builds the paint and the clip rectangle. Drawing goes through an off-screen layer: the
 * rounded rectangle is painted first, then the bitmap with SRC_IN, so only pixels inside the
 * rectangle remain.
 */
package com.lenovo.scg.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lenovo.scg.R;

public class RoundCornerImageView extends ImageView {

    private static final String TAG = "RoundCornerImageView";

    private float roundPx = 8;
    private float roundPy = 8;
    private Bitmap srcBitmap;
    private Paint commonPaint;
    private RectF commonRectF;
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private static final int LAYERS_FLAGS = Canvas.MATRIX_SAVE_FLAG
            | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
            | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
    private Matrix mDrawMatrix = null;

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundCornerImageView);
        // Both radii are read from styleable index 0, so when the attribute is set they get the
        // same value. Otherwise each stays at 8 px.
        roundPx = typedArray.getDimension(0, roundPx);
        roundPy = typedArray.getDimension(0, roundPy);
        typedArray.recycle();

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        srcBitmap = bm;
        if (bm != null) {
            initMatrix();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inherited ImageView drawing goes onto the canvas first, beneath the rounded layer.
        super.onDraw(canvas);
        if (this.getWidth() > 0 && this.getHeight() > 0) {
            if (commonPaint == null && srcBitmap != null) {
                initMatrix();
                initParams();
            }
            // The layer covers the padded area. restoreToCount composites it back onto the view.
            @SuppressWarnings("deprecation")
            int viewLayerId = canvas.saveLayer(getPaddingLeft(),
                    getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom(), null, LAYERS_FLAGS);
            if (commonPaint != null && srcBitmap != null) {
                commonPaint.setAlpha(255);

                commonPaint.setXfermode(null);
                canvas.drawRoundRect(commonRectF, roundPx, roundPy, commonPaint);

                // SRC_IN keeps bitmap pixels only where the rounded rectangle has already been
                // drawn in this layer.
                commonPaint.setXfermode(xfermode);

                canvas.concat(mDrawMatrix);
                canvas.drawBitmap(srcBitmap, getPaddingLeft(), getPaddingTop(),
                        commonPaint);
            }
            canvas.restoreToCount(viewLayerId);
        }
    }

    private void initParams() {
        commonPaint = new Paint();
        commonPaint.setAntiAlias(true);

        Rect bitmapRect = new Rect(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        commonRectF = new RectF(bitmapRect);
    }

    /**
     * Centre-crops by scaling with the larger of the two size ratios and centring whatever
     * overflows. Example: a 400x300 bitmap in a 200x200 area gives 400*200 > 200*300. So scale =
     * 200/300 ≈ 0.667 and dx = (200 - 266.7)/2 ≈ -33.3, which (int)(dx+0.5) turns into -32.
     */
    private void initMatrix() {
        final int dwidth = srcBitmap.getWidth();
        final int dheight = srcBitmap.getHeight();
        final int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int vheight = getHeight() - getPaddingTop() - getPaddingBottom();

        mDrawMatrix = new Matrix();
        float scale;
        float dx = 0, dy = 0;
        if (dwidth * vheight > vwidth * dheight) {
            scale = (float) vheight / (float) dheight;
            dx = (vwidth - dwidth * scale) * 0.5f;
        } else {
            scale = (float) vwidth / (float) dwidth;
            dy = (vheight - dheight * scale) * 0.5f;
        }
        mDrawMatrix.setScale(scale, scale);
        mDrawMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    }
}
