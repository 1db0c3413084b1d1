/*
 * Custom view that draws three translucent green circles in a row, vertically centred, with radii
 * of 10, 8 and 6 px. On every draw it recomputes the spacing and resizes its own layout width to
 * fit the circles. The stored speed value does not affect drawing.
 */
package com.lenovo.scg.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class SpeedIndicator extends View {
    private static final String TAG = "SpeedIndicator";
    private int[] mCircleRadius = new int[3];// 结构为int[3]={x0,x1,x2}，即从远离窗口中心向内数，由外向内，由大到小
    private int[] mCircleLength = new int[4];
    private Paint mPaint;
    private int mSpeed;

    public SpeedIndicator(Context context, AttributeSet attrs){
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(Color.GREEN);
        mPaint.setAntiAlias(true);
        mPaint.setAlpha(75);
        mCircleRadius[0] = 10;
        mCircleRadius[1] = 8;
        mCircleRadius[2] = 6;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Log.w(TAG, "this.getWidth() "+ (this.getWidth()));
        super.onDraw(canvas);
        updateCircleLength();
        // Each centre is the previous centre plus twice the previous radius plus the next spacing
        // value. With radii 10, 8 and 6 this gives centres at x = 10, 48 and 78.
        canvas.drawCircle(mCircleLength[0], this.getHeight() / 2, mCircleRadius[0], mPaint);
        canvas.drawCircle(mCircleLength[0] + 2*mCircleRadius[0] + mCircleLength[1], this.getHeight() / 2, mCircleRadius[1], mPaint);
        canvas.drawCircle(mCircleLength[0] + 2*mCircleRadius[0]+ mCircleLength[1] + 2*mCircleRadius[1] + mCircleLength[2], this.getHeight() / 2, mCircleRadius[2], mPaint);
    }

    public void setSpeed(int speed) {
        this.mSpeed = speed;
    }

    /**
     * The spacings depend only on the radii, so they are 10, 18, 14 and 6. The width becomes
     * (10+8+6)*2 + (10+18+14+6) = 96 px. This needs layout params to be present, so it only works
     * once the view is attached to a parent.
     */
    private void updateCircleLength(){
        mCircleLength[0]=mCircleRadius[0];
        mCircleLength[1]=mCircleRadius[0] + mCircleRadius[1];
        mCircleLength[2]=mCircleRadius[1] + mCircleRadius[2];
        mCircleLength[3]=mCircleRadius[2];

        ViewGroup.LayoutParams params= this.getLayoutParams();
        params.width = (mCircleRadius[0]+mCircleRadius[1]+mCircleRadius[2])*2+(mCircleLength[0] +mCircleLength[1] + mCircleLength[2] + mCircleLength[3]);
        this.setLayoutParams(params);
    }
}
