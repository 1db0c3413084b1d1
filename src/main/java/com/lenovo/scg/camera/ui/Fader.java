/*
 * Horizontal slider view that draws a track drawable centred vertically and a knob drawable
 * shifted right in proportion to the value's position within [min, max]. Touch events turn the
 * finger's x position, clamped to the padded area, into a value. Each distinct value is reported
 * to the listener and triggers a redraw. When the finger lifts or the gesture is cancelled, the
 * value snaps to the nearest multiple of step before stop-tracking is reported. Range, step, value
 * and drawables come from styled attributes; initFader runs first so its defaults (-5..5, step 1,
 * value 0) serve as the attribute fallbacks.
 */
package com.lenovo.scg.camera.ui;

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

	private Drawable mTrack;
	private Drawable mKnob;
	private Drawable mKnobHilight;
	private float mMin;
	private float mMax;
	private float mValue;
	private float mStep;
	private float mStep_Exposure;
	private TextPaint mTextPaint;
	private OnFaderChangeListener mOnFaderChangeListener;

	public Fader(Context context) {
		this(context, null);
	}

	public Fader(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Fader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initFader();

		// Attributes are read by index: 0 min, 1 max, 2 step, 3 initial value, 4 track, 5 knob, 6
		// pressed-knob drawable.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Fader, defStyle, 0);

		mTrack = a.getDrawable(4);
		mKnob = a.getDrawable(5);
		mKnobHilight = a.getDrawable(6);

		setMin(a.getFloat(0, mMin));
		setMax(a.getFloat(1, mMax));
		setStep(a.getFloat(2, mStep));
		// No listener can be registered yet, so this initial setValue only stores the value and
		// invalidates; it notifies nobody.
		setValue(a.getFloat(3, mValue));

		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Track and knob are both required to draw anything; the pressed-knob drawable is
		// optional.
		if (mTrack == null || mKnob == null) {
			return;
		}

		canvas.save();

		float offsetTrackX = 0;
		float offsetTrackY = 0;
		// Integer halves centre the track, e.g. a 60 px view with a 20 px track gives an offset of
		// 20. The knob is not centred this way and stays at the top.
		offsetTrackY = getMeasuredHeight() / 2 - mTrack.getIntrinsicHeight()
				/ 2;
		canvas.translate(offsetTrackX, offsetTrackY);

		mTrack.draw(canvas);

		canvas.restore();

		canvas.save();

		float offsetKnobX = 0;
		float offsetKnobY = 0;
		// The knob travels the track width minus its own width. For example, track 200, knob 20,
		// range -5..5 and value 0 give 180 / 10 * 5 = 90 px.
		offsetKnobX = (mTrack.getIntrinsicWidth() - mKnob.getIntrinsicWidth())
				/ (mMax - mMin) * (mValue - mMin);
		canvas.translate(offsetKnobX, offsetKnobY);

		if (isPressed() && mKnobHilight != null) {
			mKnobHilight.draw(canvas);
		} else {
			mKnob.draw(canvas);
		}

		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Drawables keep their intrinsic size at the origin; onDraw places them with canvas
		// translations, so the view size never stretches them.
		if (mTrack != null) {
			mTrack.setBounds(0, 0, mTrack.getIntrinsicWidth(),
					mTrack.getIntrinsicHeight());
		}
		if (mKnob != null) {
			mKnob.setBounds(0, 0, mKnob.getIntrinsicWidth(),
					mKnob.getIntrinsicHeight());
		}
		if (mKnobHilight != null) {
			mKnobHilight.setBounds(0, 0, mKnobHilight.getIntrinsicWidth(),
					mKnobHilight.getIntrinsicHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The wanted size is the larger of track and knob in each dimension plus padding, then
		// reconciled with the parent's measure spec.
		int dw = Math.max(mTrack != null ? mTrack.getIntrinsicWidth() : 0,
				mKnob != null ? mKnob.getIntrinsicWidth() : 0);
		int dh = Math.max(mTrack != null ? mTrack.getIntrinsicHeight() : 0,
				mKnob != null ? mKnob.getIntrinsicHeight() : 0);

		dw += getPaddingLeft() + getPaddingRight();
		dh += getPaddingTop() + getPaddingBottom();

		setMeasuredDimension(resolveSize(dw, widthMeasureSpec),
				resolveSize(dh, heightMeasureSpec));
	}

	// 这里主要捕捉手指点击和移动的行为在事件中的处理
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On down, pressed is set before the first value update. On up, the last position is
		// applied, then snapped, then pressed is cleared. On move, the parent is asked not to
		// intercept so a scrolling container does not steal the drag. On cancel, the current value
		// is snapped without reading the event position.
		switch (event.getAction()) {
		// 1.手指第一次接触到屏幕时所产生的事件
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			onStartTrackingTouch();
			trackTouchEvent(event);
			break;

		// 2.手指在接触到屏幕后再离开屏幕时所产生的事件
		case MotionEvent.ACTION_UP:
			trackTouchEvent(event);
			onStopTrackingTouch();
			setPressed(false);
			invalidate();
			break;

		// 3.手指在接触到屏幕后进行滑动时所产生的事件
		case MotionEvent.ACTION_MOVE:
			trackTouchEvent(event);
			attemptClaimDrag();
			break;

		// 4.在发生触摸事件出现错误时所出现的事件，或触摸事件被取消时所出现的事件
		case MotionEvent.ACTION_CANCEL:
			onStopTrackingTouch();
			setPressed(false);
			invalidate();
			break;
		}

		// Returning true for every action keeps the later move and up events coming to this view.
		return true;
	}

	private void attemptClaimDrag() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void trackTouchEvent(MotionEvent event) {
		final int width = getWidth();
		// Example: width 220 with 10 px padding on each side and x = 110 gives scale 100 / 200 =
		// 0.5, which maps to 0 on a -5..5 range.
		final int available = width - getPaddingLeft() - getPaddingRight();

		float scale;
		final float x = event.getX();

		if (x < getPaddingLeft()) {
			scale = 0.0f;
		} else if (x > width - getPaddingRight()) {
			scale = 1.0f;
		} else {
			scale = (x - getPaddingLeft()) / (float) available;
		}

		final float value = scale * (getMax() - getMin()) + getMin();
		setValue(value);
	}

	/**
	 * No clamping or snapping here; the listener and a redraw fire only when the value actually
	 * differs, so a drag reports every new intermediate value.
	 */
	public synchronized void setValue(float value) {
		if (mValue != value) {
			mValue = value;

			onValueChanged(this, value);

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
	
	public synchronized float getmStep_Exposure() {
		return mStep_Exposure;
	}

	/**
	 * Stored and returned only; snapping in onStopTrackingTouch uses mStep, not this value.
	 */
	public synchronized void setmStep_Exposure(float mStepExposure) {
		mStep_Exposure = mStepExposure;
	}

	/**
	 * Min and max are set before the value so the knob redraw uses the new range; the step goes to
	 * mStep_Exposure, leaving the snapping step unchanged.
	 */
	public void setFader(float min, float max, float value, float step) {
		setMin(min);
		setMax(max);
		setValue(value);
		setmStep_Exposure(step);
	}

	private void initFader() {
		mMin = -5.0f;
		mMax = 5.0f;
		mStep = 1.0f;
		mValue = 0.0f;

		mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.rgb(0xe9, 0xe9, 0xe9));
		// COMPLEX_UNIT_PX returns the number unchanged, so the text size is 18 pixels whatever the
		// screen density.
		float textSizeInPixels = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PX, 18.0f, getResources()
						.getDisplayMetrics());
		mTextPaint.setTextSize(textSizeInPixels);
	}

	private int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Height from the font's top to its descent, rounded up, plus 2 pixels.
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}

	public synchronized float getMin() {
		return mMin;
	}

	public synchronized float getMax() {
		return mMax;
	}

	public synchronized float getStep() {
		return mStep;
	}

	public synchronized float getValue() {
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
	 * Calls arrive in the order start, value changes, then stop; the stop call follows any change
	 * caused by snapping.
	 */
	public interface OnFaderChangeListener {
		void onValueChanged(Fader fader, float value);

		void onStartTrackingTouch(Fader fader);

		void onStopTrackingTouch(Fader fader);
	}

	void onValueChanged(Fader fader, float value) {
		if (mOnFaderChangeListener != null) {
			mOnFaderChangeListener.onValueChanged(this, value);
		}
	}

	void onStartTrackingTouch() {
		if (mOnFaderChangeListener != null) {
			mOnFaderChangeListener.onStartTrackingTouch(this);
		}
	}

	void onStopTrackingTouch() {
		// Snaps to multiples of step counted from zero, not from min. For example, 2.6 with step 1
		// becomes round(2.6) = 3, so 3.0. If the snapped value differs, setValue reports it before
		// the stop callback.
		final float value = Math.round(mValue / mStep) * mStep;
		setValue(value);

		if (mOnFaderChangeListener != null) {
			mOnFaderChangeListener.onStopTrackingTouch(this);
		}
	}
}
