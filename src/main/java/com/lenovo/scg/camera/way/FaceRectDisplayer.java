/*
 * View that outlines detected faces from two sources, AS in green and ISP in red. Each setter
 * stores the source array and count and converts every rectangle into a reused screen rectangle
 * with toScreen(); onDraw() then strokes the converted rectangles. The setters do not request a
 * redraw themselves.
 */
package com.lenovo.scg.camera.way;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

public class FaceRectDisplayer extends View {

    private final String TAG = "FaceRectDisplayer";
    private Rect[] mASFaceRect = null;
    private Rect[] mISPFaceRect = null;
    private int mASFaceNumber = 0;
    private int mISPFaceNumber = 0;
    private Rect[] mAS2ScreenRect;
    private Rect[] mISP2ScreenRect;
    /**
     * Constant that toScreen() subtracts image y values from.
     */
    private final int mScreenHeight = 1080;
    private final int MAX_FACE_NUMBER = 5;

    private Paint mPaintGreen = new Paint();
    private Paint mPaintRed = new Paint();

    public FaceRectDisplayer(Context context) {
        super(context);
        // The screen arrays hold at most MAX_FACE_NUMBER rectangles. So the number passed to a
        // setter must not exceed 5, and the source array must hold at least that many entries.
        mAS2ScreenRect = new Rect[MAX_FACE_NUMBER];
        mISP2ScreenRect = new Rect[MAX_FACE_NUMBER];
        init();
    }

    public void init() {
        mPaintGreen.setColor(Color.GREEN);
        mPaintGreen.setStyle(Paint.Style.STROKE);
        mPaintGreen.setStrokeWidth(3f);

        mPaintRed.setColor(Color.RED);
        mPaintRed.setStyle(Paint.Style.STROKE);
        mPaintRed.setStrokeWidth(3f);

        // Clears the will-not-draw flag so onDraw() is called for this view.
        setWillNotDraw(false);
    }

    public void setASFaceRect(Rect[] rect, int number) {
        mASFaceRect = rect;
        mASFaceNumber = number;
        // Screen rectangles are allocated once per slot and reused; a null source entry leaves
        // that slot's previous values.
        for (int i = 0; i < number; i++) {
            if (mAS2ScreenRect[i] == null) {
                mAS2ScreenRect[i] = new Rect();
            }
            toScreen(mASFaceRect[i], mAS2ScreenRect[i]);
        }
    }

    public void setISPFaceRect(Rect[] rect, int number) {
        mISPFaceRect = rect;
        mISPFaceNumber = number;
        for (int i = 0; i < number; i++) {
            if (mISP2ScreenRect[i] == null) {
                mISP2ScreenRect[i] = new Rect();
            }
            toScreen(mISPFaceRect[i], mISP2ScreenRect[i]);
        }
    }

    /**
     * Rotates a quarter turn: image (left 100, top 200, right 300, bottom 400) becomes screen left
     * 680, top 100, right 880, bottom 300.
     */
    private void toScreen(Rect rImage, Rect rScreen) {
        if (rImage != null && rScreen != null) {
            rScreen.left = mScreenHeight - rImage.bottom;
            rScreen.right = mScreenHeight - rImage.top;
            rScreen.top = rImage.left;
            rScreen.bottom = rImage.right;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(TAG, "onDraw");
        drawASFace(canvas);
        drawISPFace(canvas);
    }

    private void drawASFace(Canvas canvas) {
        // Draws only while a source array is set; a count of 0 draws nothing.
        if (mASFaceRect != null) {
            for (int i = 0; i < mASFaceNumber; i++) {
                canvas.drawRect(mAS2ScreenRect[i], mPaintGreen);
            }
        }
    }

    private void drawISPFace(Canvas canvas) {
        if (mISPFaceRect != null) {
            for (int i = 0; i < mISPFaceNumber; i++) {
                canvas.drawRect(mISP2ScreenRect[i], mPaintRed);
            }
        }
    }
}
