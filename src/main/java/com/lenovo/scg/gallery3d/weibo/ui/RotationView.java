package com.lenovo.scg.gallery3d.weibo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

/**
 * The flag of the Weibo list's pull-to-refresh header: a picture turned about its centre by the
 * degrees the list adds while the finger moves.
 */
public class RotationView extends View {
    private Bitmap mBitmap;
    private float mDegree;
    private final Matrix mMatrix = new Matrix();

    public RotationView(Context context) {
        super(context);
    }

    public RotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotatDrawableResource(int id) {
        mBitmap = BitmapFactory.decodeResource(getResources(), id);
        invalidate();
    }

    /** The centre the picture turns about. */
    public float getOX() {
        return getWidth() / 2f;
    }

    public float getOY() {
        return getHeight() / 2f;
    }

    /** The angle in degrees of the point (x, y) seen from (ox, oy), in -180..180. */
    public float detaDegree(float ox, float oy, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - oy, x - ox));
    }

    public void addDegree(float degree) {
        mDegree = (mDegree + degree) % 360;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            mMatrix.setTranslate(getOX() - mBitmap.getWidth() / 2f, getOY() - mBitmap.getHeight() / 2f);
            mMatrix.postRotate(mDegree, getOX(), getOY());
            canvas.drawBitmap(mBitmap, mMatrix, null);
        }
    }
}
