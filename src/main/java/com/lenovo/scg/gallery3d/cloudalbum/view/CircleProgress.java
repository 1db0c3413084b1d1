package com.lenovo.scg.gallery3d.cloudalbum.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.lenovo.scg.R;

public class CircleProgress extends View {
    private Context mContext = null;
    private Paint mPaint = null;
    private RectF mOval = null;
    private Resources mResource = null;
    /** Circle progress attributes */
    // width of the ring
    private int mRingWidth = 0;
    // color of the ring
    private int mRingColor = 0;
    
    // progress of the circle
    private long mProgress = 0;
    // max value of progress
    private long mMaxProgress = 100;
    // color of the progress
    private int mProgressColor = 0;
    
    //color of progress number text;
    private int mTextProgresColor = 0;
    //progress number text size,we use the MAX value for calculate it;
    private int mTextProgresSize = 0;
    // text under circle
    private int mTextColor = 0;
    private int mTextSize = 0;
    /** Circle progress attributes end */
    
    private final int default_start_angle = 120;
    private final int default_end_angle = 300;
    
    private final int default_ring_color = R.color.cloud_default_ring_color;
    private final int default_progress_color = R.color.cloud_default_progress_color;
    private final int default_text_progress_color = R.color.cloud_default_progress_text_color;
    private final int default_text_progress_size = 100;
    
    private final int default_text_color = R.color.cloud_default_text_color;
    private final int default_text_size = 40;
    
    private final int fail_ring_color = R.color.cloud_fail_ring_color;
    private final int success_text_color = R.color.cloud_success_text_color;
    private final int fail_text_color = R.color.cloud_fail_text_color;
    
    
    private String mTextProgres  = "";
    private String mText  = "";
    
    public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        mContext = context;
        mPaint = new Paint();
        mOval = new RectF();
        
        mResource = mContext.getResources();
        
        mPaint.setAntiAlias(true);
        // use dp instead of px for ring width
        setRingWidth(6);
        setRingColor(default_ring_color);
        setProgressColor(default_progress_color);
        setTextProgresColor(default_text_progress_color);
        setTextProgresSize(default_text_progress_size);
        setTextColor(default_text_color);
        setTextSize(default_text_size);
    }

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        
        // The circle fits the shorter side and is centred at (radius, radius). In a non-square
        // view it therefore hugs the top-left corner.
        int radius = Math.min(width, height)/2;
        // The arc is inset by half the stroke so the stroke stays inside the view. For example, a
        // 200 px view with a 12 px ring gives an arc radius of 94, and the stroke spans 88 to 100.
        int radius_progress = radius - (mRingWidth / 2);
        
        mOval.set(radius-radius_progress, radius-radius_progress, 
                radius+radius_progress, radius+radius_progress);

        // background
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mRingColor);
        mPaint.setStrokeWidth(mRingWidth);

        canvas.drawArc(mOval, default_start_angle, default_end_angle, false, mPaint);

        //progress
        mPaint.setColor(mProgressColor);
        // mProgress is already a percentage, so the sweep is 300 * p / 100 in integer math. For
        // example, 50% sweeps 150 degrees.
        canvas.drawArc(mOval, default_start_angle, default_end_angle * mProgress / 100, false, mPaint);

        // inner text
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextProgresColor);
        mPaint.setStrokeWidth(0);
        mPaint.setTextSize(mTextProgresSize);
        mPaint.setTypeface(Typeface.DEFAULT);
        mTextProgres = mProgress + "%";
        float textWidth_progress = mPaint.measureText(mTextProgres);
        // Setting the baseline a quarter of the text size below the centre roughly centres the
        // digits vertically. At size 100 the baseline sits 25 px below the centre.
        canvas.drawText(mTextProgres, radius - textWidth_progress/2, mTextProgresSize/4+radius, mPaint);
        
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        float textWidth = mPaint.measureText(mText);
        // The label baseline sits a quarter of its size above the bottom of the circle.
        canvas.drawText(mText, radius - textWidth/2, radius*2-mTextSize/4, mPaint);
        
        // others
        super.onDraw(canvas);
    }
    
    /**
     * Set the progress of the circle
     * 
     * @param progress
     *        The value to set as the progress of the circle progress, which
     *        should be greater or equal than 0, and smaller than max
     */
    public void setProgress(long progress) {
        // Only values from 0 up to but excluding max are accepted; anything else is ignored and
        // the old value stays. The value is stored as a truncated percentage: with max 250, a
        // progress of 125 is stored as 50.
        if((progress >=0) && (progress < mMaxProgress)) {
            mProgress = 100 * progress / mMaxProgress;
            invalidate();
        }
    }
    
    /**
     * Set the max of progress
     *
     * @param max
     *        The value to set as the max progress of the circle progress, which
     *        should be greater than 0
     */
    public void setMax(long max) {
        // Changing max does not rescale the stored percentage. With max at 0 or below, setProgress
        // accepts nothing, so it never divides by zero.
        mMaxProgress = max;
        invalidate();
    }
    
    public long getMax() {
        return this.mMaxProgress;
    }
    
    /**
     * Reset and success both keep the default ring colour; only failure changes the ring.
     */
    public void setResultReset() {
        setRingColor(default_ring_color);
        setTextColor(default_text_color);
        invalidate();
    }
    
    /**
     * Render the success state.
     */
    public void setResultSuccess() {
        setRingColor(default_ring_color);
        setTextColor(success_text_color);
        invalidate();
    }
    
    public void setResultFail() {
        setRingColor(fail_ring_color);
        setTextColor(fail_text_color);
        invalidate();
    }
    
    /**
     * the size is max,because size of one char is fixed.
     * @param size
     */
    public void setTextProgresSize(int size){
        // This size is used as raw px and is not converted from dp, unlike the ring width. The
        // same applies to setTextSize.
        mTextProgresSize=size;
    }
    
    public void setTextProgresColor(int color){
        // The colour setters take colour resource ids, not ARGB values, and resolve them
        // immediately. setText likewise takes a string resource id.
        mTextProgresColor=mResource.getColor(color);
    }
    
    public void setProgressColor(int color) {
        mProgressColor = mResource.getColor(color);
    }

    public void setText(int text) {
        mText = mResource.getString(text);
    }

    public void setTextSize(int size) {
        mTextSize = size;
    }

    public void setTextColor(int color) {
        mTextColor = mResource.getColor(color);
    }
    
    public void setRingColor(int color) {
        mRingColor = mResource.getColor(color);
    }

    /**
     * The input value should be in dp unit
     * 
     * @param width
     */
    public void setRingWidth(int width) {
        mRingWidth = dp2px(width);
    }

    private int dp2px(int dp) {
        DisplayMetrics metrics = mResource.getDisplayMetrics();
        // Adding 0.5 rounds to the nearest pixel. For example, 2 dp at density 1.75 is 3.5 + 0.5,
        // which gives 4 px.
        return (int)(dp * metrics.density + 0.5f);
    }
}
