/*
 * Draws a horizontal slider from a track drawable and a knob drawable, maps touches to a float
 * value between a minimum and a maximum, and reports changes to one optional listener. Defaults
 * are set in initFader and then overridden by layout attributes. onSizeChanged pins each
 * drawable's bounds to its intrinsic size at the origin, and onDraw moves them into place with
 * canvas translations. A gesture runs through onTouchEvent and trackTouchEvent into setValue; on
 * release or cancel the value is snapped to a multiple of mStep before the stop callback fires.
 */
package com.android.camera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.scg.R;

public class Fader extends View {

	private Drawable mKnob;
    private Drawable mKnobHilight;
    private Drawable mTrack;

    private OnFaderChangeListener mOnFaderChangeListener;
    
    private TextPaint mTextPaint;
    private float mStep_Exposure;

    public interface OnFaderChangeListener {

        void onValueChanged(Fader fader, float value);

        void onStartTrackingTouch(Fader fader);

        void onStopTrackingTouch(Fader fader);
        
    }
    

    public Fader(Context context) {
        this(context, null);
    }
	
    public Fader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	/**
	 * initFader runs first so that mMin, mMax, mStep and mValue already hold -5, 5, 1 and 0 when
	 * they are passed as fallbacks for missing attributes. The listener is still null here, so the
	 * setValue call below fires no callback.
	 */
	public Fader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initFader();

        TypedArray a = context.obtainStyledAttributes(attrs,
																  R.styleable.Fader, defStyle, 0);
        // Indices into R.styleable.Fader: 0 min, 1 max, 2 step, 3 value, 4 track, 5 knob, 6 knob highlight
        mTrack = a.getDrawable(4);
        mKnob = a.getDrawable(5);
        mKnobHilight = a.getDrawable(6);
        this.setMin(a.getFloat(0, mMin));
        this.setMax(a.getFloat(1, mMax));
        this.setStep(a.getFloat(2, mStep));
        this.setValue(a.getFloat(3, mValue));

        a.recycle();
    }
	
	@Override
    protected void onDraw(Canvas canvas) {        
        super.onDraw(canvas);        
      
        // Without both track and knob nothing is drawn, but the view still keeps the size measured
        // in onMeasure.
        if (mTrack == null || mKnob == null) {
            return;
        }

          canvas.save();
        float dx = 0F;
        // Centres the track vertically; the knob below stays at the top edge.
        float dy = (this.getMeasuredHeight() / 2 - mTrack.getIntrinsicHeight() / 2);		
        canvas.translate(dx, dy);
        mTrack.draw(canvas);
        canvas.restore();
              	        
        canvas.save();
        // The knob moves across the track width minus one knob width, in proportion to the value.
        // For example, with a track 300 wide, a knob 40 wide and a range of -5 to 5, a value of 0
        // gives 260 / 10 * 5 = 130.
        dx = (mTrack.getIntrinsicWidth() - mKnob.getIntrinsicWidth() / 1) / (mMax - mMin) * (mValue - mMin);
        dy = 0;
        canvas.translate(dx, dy);
        // The highlight drawable replaces the knob only while the view is pressed, from
        // ACTION_DOWN until release or cancel.
        if(isPressed() && mKnobHilight != null) {
            mKnobHilight.draw(canvas);
        } else {
            mKnob.draw(canvas);
        }
        canvas.restore();       
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {   
        if(mTrack != null) {
            mTrack.setBounds(0, 0, mTrack.getIntrinsicWidth(), mTrack.getIntrinsicHeight());
        }
        if(mKnob != null) {
            mKnob.setBounds(0, 0, mKnob.getIntrinsicWidth(), mKnob.getIntrinsicHeight());
        }
        if(mKnobHilight != null) {
            mKnobHilight.setBounds(0, 0, mKnobHilight.getIntrinsicWidth(), mKnobHilight.getIntrinsicHeight());
        }
    }
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int dw = 0;
        int dh = 0;
        
        // The content size is the larger of the two intrinsic sizes on each axis, plus padding;
        // resolveSize then fits it to the parent's constraints.
        dw = Math.max(mTrack != null ? mTrack.getIntrinsicWidth() : 0, mKnob != null ? mKnob.getIntrinsicWidth() : 0);
        dh = Math.max(mTrack != null ? mTrack.getIntrinsicHeight() : 0, mKnob != null ? mKnob.getIntrinsicHeight() : 0);

        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();

        dw = resolveSize(dw, widthMeasureSpec);
        dh = resolveSize(dh, heightMeasureSpec);

        setMeasuredDimension(dw, dh);
    }
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // On release the final position is tracked before onStopTrackingTouch snaps it. On cancel
        // no position is tracked, so the last value from a move is the one snapped. Returning true
        // keeps the view receiving the rest of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                onStartTrackingTouch();
                trackTouchEvent(event);
                break;

            case MotionEvent.ACTION_UP:
                trackTouchEvent(event);
                onStopTrackingTouch();
                setPressed(false);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                trackTouchEvent(event);
                // Stops a parent such as a scrolling container from taking over the gesture once
                // the finger starts dragging.
                attemptClaimDrag();
                break;

            case MotionEvent.ACTION_CANCEL:
                onStopTrackingTouch();
                setPressed(false);
                invalidate();
                break;
        }
        return true;
    }
	
	
	private void attemptClaimDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
	
	/**
	 * Clamps x to the padded area and scales it linearly into the value range. For example, with
	 * width 300 and padding 10 on each side, x = 150 gives 140 / 280 = 0.5, which is 0 in the
	 * range -5 to 5.
	 */
	private void trackTouchEvent(MotionEvent event) {
        final int width = getWidth();
        final int available = width - getPaddingLeft() - getPaddingRight();
        float x = event.getX();
        float scale;
        float progress = 0;
        if (x < getPaddingLeft()) {
            scale = 0.0f;
        } else if (x > width - getPaddingRight()) {
            scale = 1.0f;
        } else {
            scale = (x - getPaddingLeft()) / (float) available;
        }
		progress = (getMax()-getMin()) * scale + getMin() ;	
        setValue(progress);
    }
	
	private float mMin; 
    private float mMax; 
    private float mStep; 
    private float mValue;
		
	
	 /**
	  * The listener and a redraw are triggered only when the value actually changes. No clamping
	  * is done here; only the touch path keeps values inside the range.
	  */
	 public synchronized void setValue(float value) {
        if (mValue != value) {
            mValue = value;
            onValueChanged (this, value);
            invalidate();
        }
    }
	 
	 public synchronized void setStep(float step) {
	        mStep = step;        
	    }
	 
	 public synchronized void setMax(float max) {
	        mMax = max;        
	    }
	 
	 public synchronized void setMin(float min) {
	        mMin = min;    
	    }
	 public float getmStep_Exposure() {
		return mStep_Exposure;
	}

	public synchronized void setmStep_Exposure(float mStepExposure) {
		mStep_Exposure = mStepExposure;
	}
	
	/**
	 * The step argument is stored in mStep_Exposure. Snapping reads mStep, which this call leaves
	 * unchanged.
	 */
	public void setFader(float min ,float max , float value , float step)
	{
		this.setMin(min);
		this.setMax(max);
		this.setValue(value);
		this.setmStep_Exposure(step);
	}
	
	private void initFader() {        
        mMin = -5;
        mMax = 5;
        mStep = 1;
        mValue = 0;        
              
       mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
   		mTextPaint.setColor(Color.rgb(233, 233, 233));
   		
   		float textFontPxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 18,
   				this.getResources().getDisplayMetrics());
   		mTextPaint.setTextSize(textFontPxSize); 
	}
	
	private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int)Math.ceil(fm.descent - fm.top) + 2;
    }
	
	public float getMin() {
        return mMin;
    }
	
	public float getMax() {
        return mMax;
    }
	
	public float getStep() {
        return mStep;
    }
	
	public float getValue() {
        return mValue;
    }
        
   
    public Drawable getTrack() {
        return mTrack;
    }
    
    public Drawable getKnob() {
        return mKnob;
    }
    
    public void setOnFaderChangeListener(OnFaderChangeListener l) {
        mOnFaderChangeListener = l;
    }
            
    /**
     * Always reports this view, whatever fader argument is passed in.
     */
    void onValueChanged(Fader fader, float value) {
        if(mOnFaderChangeListener != null) {
            mOnFaderChangeListener.onValueChanged(this, value);
        }
    }
    
    void onStartTrackingTouch() {
        if(mOnFaderChangeListener != null) {
            mOnFaderChangeListener.onStartTrackingTouch(this);
        }
    }
    
    void onStopTrackingTouch() {
        // Snap the value to the nearest step
        setValue(Math.round(mValue / mStep) * mStep);        
        if(mOnFaderChangeListener != null) {
            mOnFaderChangeListener.onStopTrackingTouch(this);
        }
    }
    

}
