/*
 * Stand-in for the brush library (cn.garrilix.lib.advanceedit.brush, not to be had): a pen
 * that strokes the touched path onto the path bitmap of InkCanvas with android.graphics.
 * Each subclass gives its own Paint. While a stroke is drawn the bitmap as it was at the
 * touch-down is kept, and the whole path is drawn again over it on each move, so a
 * translucent pen does not darken where the segments join.
 */
package cn.garrilix.lib.advanceedit.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;

public abstract class DrawState {
    protected Bitmap mPathBitmap;
    protected int mPenColor = Color.RED;
    protected int mPenWidth = 30;
    protected final Path mPath = new Path();
    private Bitmap mStrokeBase;
    private float mLastX;
    private float mLastY;

    protected DrawState(Bitmap pathBitmap) {
        mPathBitmap = pathBitmap;
    }

    public void setPathBitmap(Bitmap pathBitmap) {
        mPathBitmap = pathBitmap;
    }

    public void setPenColor(int color) {
        mPenColor = color;
    }

    public void setPenWidth(int width) {
        mPenWidth = width;
    }

    public int getPenWidth() {
        return mPenWidth;
    }

    public void mouseDown(Point p) {
        if (mPathBitmap == null) {
            return;
        }
        mStrokeBase = mPathBitmap.copy(Bitmap.Config.ARGB_8888, false);
        mPath.reset();
        mPath.moveTo(p.x, p.y);
        // a dot where the stroke starts
        mPath.lineTo(p.x + 0.1f, p.y);
        mLastX = p.x;
        mLastY = p.y;
        redraw();
    }

    public void mouseMove(Point p) {
        if (mStrokeBase == null) {
            return;
        }
        mPath.quadTo(mLastX, mLastY, (mLastX + p.x) / 2f, (mLastY + p.y) / 2f);
        mLastX = p.x;
        mLastY = p.y;
        redraw();
    }

    public void mouseUp(Point p) {
        if (mStrokeBase == null) {
            return;
        }
        mPath.lineTo(p.x, p.y);
        redraw();
        mStrokeBase.recycle();
        mStrokeBase = null;
    }

    private void redraw() {
        Canvas canvas = new Canvas(mPathBitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(mStrokeBase, 0, 0, null);
        drawStroke(canvas, mPath);
    }

    /** A round-capped stroke paint in the pen colour and width. */
    protected Paint strokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(mPenColor);
        paint.setStrokeWidth(mPenWidth);
        return paint;
    }

    protected void drawStroke(Canvas canvas, Path path) {
        canvas.drawPath(path, strokePaint());
    }
}
