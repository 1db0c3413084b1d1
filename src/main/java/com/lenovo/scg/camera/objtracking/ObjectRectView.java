/*
 * Draws one red outline for a tracked object over the preview. A caller stores a rectangle with
 * setObjRect or clears it with resetObjRect, and either call marks the rectangle as changed. The
 * next onDraw rotates that rectangle by 90 degrees using mnPreviewH, scales it from the default
 * size to the preview size, draws it once and then clears the flag.
 */
package com.lenovo.scg.camera.objtracking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ObjectRectView extends View {

    private static String TAG = "ObjectRectView";
    private Paint mPaint;
    private Rect mObjRect;
    private boolean mObjectChanged = false;
    /**
     * These are the size of the drawn preview and of the space that incoming rects use. onDraw
     * divides by mnDefaultW and mnDefaultH, so both must be nonzero before the first draw.
     */
    public int mnPreviewW;
    public int mnPreviewH;
    public int mnDefaultW;
    public int mnDefaultH;


    public ObjectRectView(Context context) {
        super(context);
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2.0f);
        mPaint.setTextSize(20);
        mObjRect = new Rect();
    }

    public ObjectRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2.0f);
        mPaint.setTextSize(20);
        mObjRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.v(TAG, "rcObject result JAVA is " + mObjRect.toString() + " and the factor is "
                + mnPreviewW / mnDefaultW);
        super.onDraw(canvas);
        if (mObjectChanged) {
            // Rotate the object rect by 90 degrees into view coordinates
            int tempLeft = mObjRect.left;
            int tempTop = mObjRect.top;
            int tempRight = mObjRect.right;
            int tempBottom = mObjRect.bottom;
            // With mnPreviewH 1080, a rect of (100,200,300,400) becomes (680,100,880,300). The
            // result is written back into mObjRect, so a later setObjRect compares against the
            // rotated value.
            mObjRect.left = mnPreviewH - tempBottom;
            mObjRect.top = tempLeft;
            mObjRect.right = mnPreviewH - tempTop;
            mObjRect.bottom = tempRight;
            Log.v(TAG, "rcObject result JAVA switch to " + mObjRect.toString());
            mPaint.setColor(Color.RED);
            // Multiplying before dividing keeps integer precision. For example, left 680 with
            // mnPreviewW 1920 and mnDefaultW 1280 is drawn at x 1020.
            canvas.drawRect(mObjRect.left * mnPreviewW / mnDefaultW, mObjRect.top * mnPreviewH
                    / mnDefaultH,
                    mObjRect.right * mnPreviewW / mnDefaultW, mObjRect.bottom * mnPreviewH
                            / mnDefaultH, mPaint);
            // The flag is cleared after one draw, so a redraw with no new setObjRect draws no
            // outline.
            mObjectChanged = false;
        }
    }

    public void setObjRect(Rect rect) {
        // Copies the caller's Rect into the view's own rect, which onDraw rotates. An equal rect
        // or null is ignored.
        if (rect != null && !rect.equals(mObjRect)) {
            mObjRect.set(rect);
            // setObjRect does not invalidate the view, so the caller has to trigger the redraw.
            mObjectChanged = true;
        }
    }

    public void resetObjRect() {
        mObjRect.left = 0;
        mObjRect.top = 0;
        mObjRect.right = 0;
        mObjRect.bottom = 0;
        // A zero rect is still drawn: onDraw rotates it to (mnPreviewH,0,mnPreviewH,0), which has
        // zero size.
        mObjectChanged = true;
    }

}
