/*
 * Draws a circular poster view made of an outer ring, a progress track with a clockwise arc
 * starting at the top, a frame circle and, in the middle, a bitmap cropped to a circle. The
 * constructor converts sizes from dp to pixels and loads a default poster. setBitmap, setProgress
 * and setProgressMax change the state and ask for a redraw. onDraw shrinks one radius variable
 * step by step as it moves inward, then calls drawBitmap, which replaces mBitmap with a circular
 * copy sized to the space left.
 */
package com.lenovo.scg.gallery3d.cloudalbum.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudUtils;

public class PhotoBooth extends View {

	
	/**
	 * Pixel sizes and resolved colors, set once in the constructor and read on every draw.
	 */
	private int mRingWidth;
	private int mRingPadding;
	private int mRingColor;
	private int mProgressWidth;
	private int mProgressBg;
	private int mProgressColor;
	private int mFrameWidth;
	private int mFrameMargin;
	private int mFrameColor;
	
	private Context mContext = null;
	private Resources mResource = null;
	private Paint mPaint = null;
	private RectF mOval = null;
	private Bitmap mBitmap;
	
	/**
	 * Starts at half of the default maximum, so a new view shows a half-filled arc until
	 * setProgress is called.
	 */
	private int mProgress = 50;
    private int mProgressMax = 100;
    /**
     * Canvas angles run clockwise from 3 o'clock, so 270 is the top. end_angle is the sweep of a
     * full circle and is scaled by progress in onDraw.
     */
    private final int start_angle = 270;
    private final int end_angle = 360;
    
    public PhotoBooth(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mBitmap = null;
        
        mContext = context;
        
        mResource = mContext.getResources();
        
        mPaint = new Paint();
        mOval = new RectF();
        
        // For example, at density 2 the ring is 4 px, its padding 12 px, the progress and frame
        // strokes 8 px each and the frame margin 6 px.
        mRingWidth = dp2px(2);
        mRingPadding = dp2px(6);
        mRingColor = mResource.getColor(R.color.cloud_ring_color);
        
        mProgressWidth = dp2px(4);
        mProgressBg = mResource.getColor(R.color.cloud_progress_bg_color);
        mProgressColor = mResource.getColor(R.color.cloud_progress_color);
        
        mFrameWidth = dp2px(4);
        mFrameMargin = dp2px(3);
        mFrameColor = mResource.getColor(R.color.cloud_frame_color);
        
        // default poster
        setBitmap(R.drawable.cloud_default_poster);
    }
    
    public PhotoBooth(Context context) {
        this(context, null);
    }

    public PhotoBooth(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        
        // Centers use the shorter side on both axes, so in a non-square view the drawing sits in
        // the top-left square. Worked example with a 200 x 200 view at density 2: 100 becomes 96,
        // and the outer ring is drawn centered at 100 with radius 96.
        int radius = Math.min(width, height)/2;
        
        radius = radius - mRingWidth;
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mRingColor);
        mPaint.setStrokeWidth(mRingWidth);//画笔宽度  
        canvas.drawCircle(radius+mRingWidth, radius+mRingWidth, radius, mPaint);//外圈
        // Strokes are centered on their path, so this moves inward by the padding plus half the
        // progress stroke: 96 - (12 + 4) = 80, and the center expression adds those amounts back,
        // giving 80 + 4 + 12 + 4 = 100.
        radius = radius - (mRingPadding + mProgressWidth/2);
        mPaint.setColor(mProgressBg);
        mPaint.setStrokeWidth(mProgressWidth);
        canvas.drawCircle(radius+mRingWidth+mRingPadding+mProgressWidth/2, 
               radius+mRingWidth+mRingPadding+mProgressWidth/2, 
                   radius,mPaint);//刻度背景
        //progress
        mOval.set(radius+mRingWidth+mRingPadding+mProgressWidth/2-radius, 
                radius+mRingWidth+mRingPadding+mProgressWidth/2-radius, 
                    radius+mRingWidth+mRingPadding+mProgressWidth/2+radius,
                        radius+mRingWidth+mRingPadding+mProgressWidth/2+radius);
        mPaint.setColor(mProgressColor);
        // Integer sweep of 360 * progress / max: for example, 25 of 100 gives 90 degrees, a
        // quarter turn clockwise from the top.
        canvas.drawArc(mOval, start_angle, end_angle * mProgress / mProgressMax, false, mPaint);//刻度
        // frame
        radius = radius - (mProgressWidth/2 + mFrameMargin + mFrameWidth/2);
        mPaint.setColor(mFrameColor);
        mPaint.setStrokeWidth(mFrameWidth);
        canvas.drawCircle(radius+mRingWidth+mRingPadding+mProgressWidth/2+mFrameMargin+mFrameWidth/2, 
                radius+mRingWidth+mRingPadding+mProgressWidth/2+mFrameMargin+mFrameWidth/2, 
                    radius,mPaint);//边框
        // draw bitmap
        int diameter = (radius - mFrameWidth/2) * 2;
        // In the example, the frame step leaves a radius of 80 - (4 + 6 + 4) = 66, so the diameter
        // is (66 - 4) * 2 = 124.
        drawBitmap(diameter);
        // mBitmap was just replaced by drawBitmap, and it is placed so its center sits at half the
        // shorter side: 100 - 62 = 38 in the example. Later draws start from this already cropped
        // copy.
        canvas.drawBitmap(mBitmap, Math.min(width, height)/2 - diameter/2, Math.min(width, height)/2 - diameter/2, mPaint);  
        // others
        super.onDraw(canvas);
    }
    
    private void drawBitmap(int diameter) {
        // scale bitmap
        Bitmap bitmap = mBitmap;

        int bitmapWidth = bitmap.getWidth(); //源图宽度  
        int bitmapHeight = bitmap.getHeight(); //源图高度  

        // Scales so the shorter source side equals the diameter; for example, a 400 x 300 source
        // with diameter 124 scales by about 0.41, to roughly 165 x 124.
        int rect = Math.min(bitmapWidth, bitmapHeight);
        float scaleWidth = (float) diameter / rect;
        //缩放比例
        Matrix theMatrix = new Matrix();  
        theMatrix.postScale(scaleWidth, scaleWidth); //长和宽放大缩小的比例

        Log.i(CloudUtils.TAG, "width="+bitmapWidth+";height="+bitmapHeight+";scale="+scaleWidth);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, theMatrix, true);  
        // createBitmap can return the source itself when nothing changes, such as a scale of
        // exactly 1, so the source is recycled only when a separate bitmap came back.
        if (resizedBitmap != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();  //释放源图资源
        }
        
        // create the circle bitmap
        Bitmap output = Bitmap.createBitmap(diameter,diameter,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        
        final int color = 0xff424242;
        Paint paint = new Paint();
        
        final Rect rectSrc = new Rect(0, 0, diameter, diameter);
        final RectF rectF = new RectF(rectSrc);
     
        paint.setAntiAlias(true);
        // Clears to fully transparent, so everything outside the disc stays transparent once
        // SRC_IN is applied.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        
        // Corner radii of half the side turn the square into a full disc. Only the disc's coverage
        // matters, not its color, because SRC_IN keeps photo pixels just where the disc was
        // painted.
        canvas.drawRoundRect(rectF, diameter/2, diameter/2, paint);


        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same source and destination rectangle draws the top-left diameter square of the
        // scaled image without scaling; in the 165 x 124 example, the right-hand 41 columns are
        // dropped.
        canvas.drawBitmap(resizedBitmap, rectSrc, rectSrc, paint);

        if (!resizedBitmap.isRecycled()) {
            resizedBitmap.recycle();  //释放原图资源
        }
        
        // onDraw draws mBitmap right after this returns, so the field must point at the new
        // circular result here.
        mBitmap = Bitmap.createBitmap(output);
        if (!output.isRecycled()) {
          output.recycle();
        }
    }
    
    public void setBitmap(int drawable) {
        // The old bitmap is recycled before the new resource is decoded; the circular crop happens
        // later, on the next draw.
        if (mBitmap != null) {
          mBitmap.recycle();
        }
        mBitmap = BitmapFactory.decodeResource(mResource, drawable);

        
        invalidate();
    }
    
    /**
     * Set the progress of the circle
     * 
     * @param progress
     *        The value to set as the progress of the circle progress, which
     *        should be greater or equal than 0, and not greater than max
     */
    public void setProgress(int progress) {
        // Values below 0 or above the maximum are ignored and leave the arc unchanged; both ends
        // of the range are accepted.
        if((progress >=0) && (progress <= mProgressMax)) {
            mProgress = progress;
            invalidate();
        }
    }
    
    /**
     * Redraws only when the maximum actually changes; the current progress is kept and not clamped
     * to the new maximum.
     */
    public void setProgressMax(int max) {
        if(mProgressMax != max) {
            mProgressMax = max;
            invalidate();
        }
    }
    
    /**
     * Adds 0.5 before truncating: 2 dp at density 1.5 is 3.0 + 0.5 = 3.5, which gives 3, while 3
     * dp gives 4.5 + 0.5 = 5.
     */
    private int dp2px(int dp) {
        DisplayMetrics metrics = mResource.getDisplayMetrics();
        return (int)(dp * metrics.density + 0.5f);
    }
}
