/*
 * Draws two levelling lines across the screen from the device orientation reported by an
 * OrientationEventListener. Each event stores the angle, recomputes the slope and the second line,
 * then posts a redraw. onDraw adds a first line that is vertical or horizontal depending on the
 * quadrant. The listener runs only while the view is attached. Only the single-argument
 * constructor creates the listener, paints and points; the attribute constructor stores just the
 * context.
 */
package com.lenovo.scg.camera.shortcut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;

import com.lenovo.scg.camera.CameraUtil;

public class Level extends View{
    private final String TAG = "Level";
    private Context mContext;
    private MyOrientationEventListener mListener;
    private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    private Paint mPaint1;
    private Paint mPaint2;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mCenterX;
    private int mCenterY;
    private double mK;
    
    /**
     * Endpoints start at (-1, -1) and are reused; each event overwrites their coordinates instead
     * of allocating new points.
     */
    private Line l1;
    private Line l2;
    
    class Line {
        public Point p1;
        public Point p2;
    }
    
    public Level(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e(TAG, "Level");
        mContext = context;
    }
    public Level(Context context) {
        super(context);
        Log.e(TAG, "Level");
        mContext = context;
        // A plain View may skip onDraw; this makes sure onDraw runs.
        setWillNotDraw(false);
        
        mListener = new MyOrientationEventListener(mContext);
        
        mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint1.setColor(Color.BLUE);
        mPaint1.setStyle(Paint.Style.STROKE);
        mPaint1.setStrokeWidth(30);
        
        mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint2.setColor(Color.RED);
        mPaint2.setStyle(Paint.Style.STROKE);
        mPaint2.setStrokeWidth(30);
        
        mScreenWidth = CameraUtil.getScreenWidth();
        mScreenHeight = CameraUtil.getScreenHeight();
        
        mCenterX = mScreenWidth / 2;
        mCenterY = mScreenHeight / 2;
        
        l1 = new Line();
        l1.p1 = new Point(-1, -1);
        l1.p2 = new Point(-1, -1);
        
        l2 = new Line();
        l2.p1 = new Point(-1, -1);
        l2.p2 = new Point(-1, -1);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.e(TAG, "onFinishInflate");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e(TAG, "onAttachedToWindow");
        mListener.enable();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e(TAG, "onDetachedFromWindow");
        mListener.disable();
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e(TAG, "onDraw");
        // ORIENTATION_UNKNOWN is reported when the device lies flat; nothing is drawn then.
        if(mOrientation!=OrientationEventListener.ORIENTATION_UNKNOWN){
            if (mOrientation >= 45 && mOrientation <= 135 || mOrientation >= 225 && mOrientation <= 315) {
                l1.p1.x = mCenterX;
                l1.p1.y = 0;
                l1.p2.x = mCenterX;
                l1.p2.y = mScreenHeight;
            } else {
                l1.p1.x = 0;
                l1.p1.y = mCenterY;
                l1.p2.x = mScreenWidth;
                l1.p2.y = mCenterY;
            }
            canvas.drawLine(l1.p1.x, l1.p1.y, l1.p2.x, l1.p2.y, mPaint1);
            canvas.drawLine(l2.p1.x, l2.p1.y, l2.p2.x, l2.p2.y, mPaint2);
        }
    }
    
    /**
     * Line 2 runs through the centre with slope mK and crosses the top and bottom screen edges.
     * The 0, 180 and 90 degree cases are set directly because the slope there is zero or unbounded.
     */
    private void calculateLine2() {
        if (mOrientation == 0 || mOrientation == 180) {
            l2.p1.x = 0;
            l2.p1.y = mCenterY;
            l2.p2.x = mScreenWidth;
            l2.p2.y = mCenterY;
        } else if (mOrientation == 90) {
            l2.p1.x = mCenterX;
            l2.p1.y = 0;
            l2.p2.x = mCenterX;
            l2.p2.y = mScreenHeight;
        } else {
            // Example on 1080x1920 at 45 degrees: mK is -1, so p1 is (540 + 960, 0) = (1500, 0)
            // and p2 is (540 - 960, 1920) = (-420, 1920), so endpoints may lie off screen. At 270
            // degrees the tangent is huge in magnitude but finite, so both divisions cast to 0 and
            // both x values become the centre, 540.
            l2.p1.x = mCenterX - (int)(mCenterY/mK);
            l2.p1.y = 0;
            l2.p2.x = mCenterX - (int)((mCenterY - mScreenHeight)/mK);
            l2.p2.y = mScreenHeight;
        }
    }
    
    private class MyOrientationEventListener extends OrientationEventListener {

        public MyOrientationEventListener(Context context) {
            super(context);
        }
        @Override
            public void onOrientationChanged(int orientation) {
            Log.e(TAG, "onOrientationChanged = " + orientation);
            // Written in the listener callback and read in onDraw; postInvalidate schedules the
            // redraw on the UI thread.
            mOrientation = orientation;
            mK = -Math.tan(Math.toRadians(mOrientation));
            Log.e(TAG, "mK = " + mK);
            calculateLine2();
            postInvalidate();
        }
    }
}
