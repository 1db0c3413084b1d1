/*
 * A circular selector view: an image cropped into an oval, a wheel drawable over it, and an
 * indicator drawable rotated to the current element. mElemCount elements are spread evenly between
 * mThetaMin and mThetaMax. Touches are turned into an angle around the wheel centre and then into
 * an element index, reported through WheelCallback while dragging and on release. Indices are
 * reversed between angle order and mCurIndex, both in drawing (getIndex) and in touch handling.
 * Call setSize before setAngleInterval, or make the view visible afterwards, because only
 * updateAngleParams recomputes the angle step from mElemCount.
 */
package com.lenovo.scg.camera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lenovo.scg.R;

public class Wheel extends View
{
    /**
     * onIndexChanged fires during a gesture each time the touched index differs from mCurIndex.
     * onIndexSelected fires once when the finger lifts.
     */
    public interface WheelCallback
    {
        void onIndexChanged(View v, int index);
        /**
         * Called the index is locked.
         */
        void onIndexSelected(View v, int index);
    }
    
    private static final String TAG = "Wheel";
    
    private Drawable mWheelBmp;
    private Drawable mIndicatorBmp;
    private Drawable mIndicatorBmpHl;
    private Bitmap mMagBmp;
    private Matrix mMatrix = new Matrix();
    private Rect mBmpRect = new Rect();
    private final Path mClipPath = new Path();
    
    private Rect mRect;
    private RectF mRectF;
    private Point mCenter = new Point();
    
    private int mElemCount;
    /**
     * Stays -1 until select or the first touch.
     */
    private int mCurIndex = -1;
    private double mThetaMin = -DEFAULT_MAX_ANGLE;
    private double mThetaMax = DEFAULT_MAX_ANGLE;
    /**
     * Angle between neighbouring elements, set only by updateAngleParams.
     */
    private double mThetaIvl; // radian.
    /**
     * mThetaMin wrapped into [0, 2π); it is the rotation base for the indicator.
     */
    private double mThetaOffset; // radian.
    
    private static final double TWO_PI = 2 * Math.PI;
    private static final double PI_HALF = Math.PI / 2;
    private static final double DEFAULT_MAX_ANGLE = 0.7036355;
    private static final double DEFAULT_MIN_ANGLE = -DEFAULT_MAX_ANGLE;
    
    /**
     * Static, so shared by all instances and overwritten by every constructor; it is 1 until a
     * Wheel is constructed.
     */
    private static float sPixelDensity = 1;
    private Paint mIndicatorPaint = new Paint();
    
    private WheelCallback mCallback;
    
    /**
     * With density 2.0, 25 dp gives 50 px.
     */
    public static int dpToPixel (int dp)
    {
        return Math.round (sPixelDensity * dp);
    }
    
    public Wheel (Context context)
    {
        this (context, null);
    }
    
    public Wheel (Context context, AttributeSet attrs)
    {
        this (context, attrs, 0);
    }
    
    /**
     * The styled attributes are read by position: wheel, indicator, and pressed indicator. The
     * wheel drawable must be present, since its intrinsic size is used at once for mCenter and
     * mRect. mRectF is that rectangle inset by 25 dp on every side and bounds the image oval. A
     * 300 px wheel at density 2 gives an oval from 50 to 250.
     */
    public Wheel (Context context, AttributeSet attrs, int defStyle)
    {
        super (context, attrs, defStyle);
        mIndicatorPaint.setAntiAlias (true);
        mIndicatorPaint.setFilterBitmap (true);
        TypedArray ta = context.obtainStyledAttributes (attrs, R.styleable.Wheel, defStyle, 0);
        mWheelBmp = ta.getDrawable (0);
        mIndicatorBmp = ta.getDrawable (1);
        mIndicatorBmpHl = ta.getDrawable (2);
        ta.recycle ();
        
        DisplayMetrics metrics = new DisplayMetrics ();
        WindowManager wm = (WindowManager) context.getSystemService (Context.WINDOW_SERVICE);
        wm.getDefaultDisplay ().getMetrics (metrics);
        sPixelDensity = metrics.density;
        mCenter.x = mWheelBmp.getIntrinsicWidth () / 2;
        mCenter.y = mWheelBmp.getIntrinsicHeight () / 2;
        
        mRect = new Rect ();
        mRect.left = 0;
        mRect.right = mWheelBmp.getIntrinsicWidth ();
        mRect.top = 0;
        mRect.bottom = mWheelBmp.getIntrinsicHeight ();
        mRectF = new RectF (mRect);
        mRectF.left = dpToPixel (25);
        mRectF.right -= dpToPixel (25);
        mRectF.top = dpToPixel (25);
        mRectF.bottom -= dpToPixel (25);
        
        this.setLayerType (View.LAYER_TYPE_SOFTWARE, null);
    }
    
    /**
     * Keeps the current bitmap when it already has size w×h. Otherwise it recycles it and
     * allocates a new RGB_565 bitmap.
     */
    private void createBitmap (int w, int h)
    {
        if (null != mMagBmp)
        {
            if (mMagBmp.getWidth () != w || mMagBmp.getHeight () != h)
            {
                mMagBmp.recycle ();
                mMagBmp = null;
            }
        }
        if (null == mMagBmp)
        {
            Log.d (TAG, "creating bitmap");
            mMagBmp = Bitmap.createBitmap (w, h, Bitmap.Config.RGB_565);
            Log.d (TAG,
                    String.format ("%dx%d", mMagBmp.getWidth (), mMagBmp.getHeight ()));
        }
    }
    
    /**
     * A null bitmap is ignored, so the previous image stays shown. The given bitmap is stored
     * directly, not copied.
     */
    public void setImage (Bitmap bitmap)
    {
        Log.v (TAG, "setImage bitmap == null" + (bitmap == null));
        if (null != bitmap)
        {
            mMagBmp = bitmap;
            invalidate ();
        }
    }
    
    /**
     * Sets the index without range checks and without callbacks.
     */
    public void select (int index)
    {
        mCurIndex = index;
        invalidate ();
    }
    
    /**
     * Set the number of elements in the wheel.
     * 
     * @param size > 0
     */
    public void setSize (int size)
    {
        if (size <= 0)
        {
            throw new IllegalArgumentException ("size must greater than 0.");
        }
        // The angle step is not recomputed here; that happens in setAngleInterval or when the view
        // becomes visible.
        mElemCount = size;
        invalidate ();
    }
    
    /**
     * Set the range allowed for rotation.
     * 
     * @param angleMin left angle.
     * @param angleMax right angle.
     */
    public void setAngleInterval (double angleMin, double angleMax)
    {
        mThetaMin = angleMin;
        mThetaMax = angleMax;
        updateAngleParams ();
    }
    
    /**
     * With 3 elements over (-0.5, 0.5), mThetaIvl is 0.5 and mThetaOffset is about 5.783. With a
     * single element the step is 0.
     */
    private void updateAngleParams ()
    {
        mThetaIvl = mElemCount > 1 ? (mThetaMax - mThetaMin) / (mElemCount - 1) : 0;
        mThetaOffset = mThetaMin;
        mThetaOffset = wrapAngle (mThetaOffset);
    }
    
    /**
     * Adds or subtracts 2π until the angle lies in [0, 2π); for example, -0.5 becomes about 5.783.
     */
    private final double wrapAngle (double angle)
    {
        while (angle < 0 || angle >= TWO_PI)
        {
            if (angle < 0)
                angle += TWO_PI;
            else
            {
                if (angle >= TWO_PI)
                {
                    angle -= TWO_PI;
                }
            }
        }
        return angle;
    }
    
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure (widthMeasureSpec, heightMeasureSpec);
        // The desired size is the larger of the wheel and indicator intrinsic sizes plus padding.
        // resolveSize then fits it to the parent's constraint.
        int dw = Math.max(mWheelBmp.getIntrinsicWidth(), mIndicatorBmp.getIntrinsicWidth());
        int dh = Math.max(mWheelBmp.getIntrinsicHeight(), mIndicatorBmp.getIntrinsicHeight());
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension (resolveSize (dw, widthMeasureSpec), resolveSize (dh, heightMeasureSpec));
    }
    
    @Override
    protected void onVisibilityChanged (View changedView, int visibility)
    {
        super.onVisibilityChanged (changedView, visibility);
        // Recomputing here lets a setSize made earlier take effect once the wheel is shown.
        if (visibility == View.VISIBLE)
        {
            updateAngleParams ();
        }
    }

    @Override
    protected void onDraw (Canvas canvas)
    {
        super.onDraw (canvas);
        if (getVisibility () == View.VISIBLE)
        {
            canvas.save ();
            mClipPath.reset ();
            mClipPath.addOval (mRectF, Path.Direction.CW);
            // Everything drawn until the restore below is confined to the inset oval.
            canvas.clipPath (mClipPath);
            
            // Crop the image to a centered square before drawing it into the oval.
            Rect src = null == mMagBmp ? new Rect () : new Rect (0, 0, mMagBmp.getWidth(), mMagBmp.getHeight());
            Rect dst = new Rect (0, 0, this.getMeasuredWidth (), this.getMeasuredHeight());
            // A 400×300 image gives a source of left 50, right 350, top 0, bottom 300. A square
            // image keeps its full bounds. The result is scaled to the whole measured area.
            if (null != mMagBmp && mMagBmp.getWidth () > mMagBmp.getHeight ())
            {
                src.left = (mMagBmp.getWidth () - mMagBmp.getHeight ()) / 2;
                src.top = 0;
                src.right = src.left + mMagBmp.getHeight ();
                src.bottom = mMagBmp.getHeight ();
            }
            else if (null != mMagBmp && mMagBmp.getHeight () > mMagBmp.getWidth ())
            {
                src.left = 0;
                src.top = (mMagBmp.getHeight () - mMagBmp.getWidth ()) / 2;
                src.right = mMagBmp.getWidth ();
                src.bottom = src.top + mMagBmp.getWidth ();
            }
            if (null != mMagBmp)
            {
                canvas.drawBitmap (mMagBmp, src, dst, null);
                
                Log.v (TAG, String.format("getMeasuredWidth=%d,getMeasuredHeight=%d", this.getMeasuredWidth(), this.getMeasuredHeight()));
                Log.v (TAG, String.format("mMagBmp.getWidth()=%d,mMagBmp.getHeight()=%d", mMagBmp.getWidth(), mMagBmp.getHeight()));
            }
            // The clip is removed before the wheel and indicator are drawn, so they are not cut to
            // the oval.
            canvas.restore ();
            drawWheel (canvas);
            drawIndicator (canvas);
        }
    }
    
    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh)
    {
        if (null != mWheelBmp)
        {
            // Bounds sit at the origin at intrinsic size; drawWheel and drawIndicator centre them
            // by translating the canvas.
            mWheelBmp.setBounds (0, 0, mWheelBmp.getIntrinsicWidth (), mWheelBmp.getIntrinsicHeight ());
        }

        if (null != mIndicatorBmp)
        {
            mIndicatorBmp.setBounds (0, 0, mIndicatorBmp.getIntrinsicWidth (), mIndicatorBmp.getIntrinsicHeight ());
        }

        if (null != mIndicatorBmpHl)
        {
            mIndicatorBmpHl.setBounds (0, 0, mIndicatorBmpHl.getIntrinsicWidth (), mIndicatorBmpHl.getIntrinsicHeight ());
        }
    }
    
    /**
     * Reverses mCurIndex into angle order. With 5 elements, mCurIndex 4 maps to slot 0. The
     * initial -1 maps to mElemCount.
     */
    private final int getIndex ()
    {
        return mElemCount - 1 - mCurIndex;
    }
    
    public int getCurIndex()
    {
        return mCurIndex;
    }

    private void drawWheel (Canvas canvas)
    {        
        canvas.save ();
        
        // Integer division happens before the cast. A 400 px view and a 300 px wheel give dx = 50.
        float dx = (float) (this.getMeasuredWidth () / 2 - mWheelBmp.getIntrinsicWidth () / 2);
        float dy = (float) (this.getMeasuredHeight () / 2 - mWheelBmp.getIntrinsicHeight () / 2);
        
        canvas.translate (dx, dy);
        mWheelBmp.draw (canvas);
        canvas.restore();
    }
    
    private void drawIndicator (Canvas canvas)
    {
        int index = getIndex ();
        // The added π/2 and the subtracted 90° cancel, so the rotation is just index*mThetaIvl +
        // mThetaOffset in degrees. With 3 elements over (-0.5, 0.5) and mCurIndex 1, this is 0.5 +
        // 5.783 ≈ 2π, i.e. 360°, so the indicator is drawn as in its drawable.
        float angle = (float) (index * mThetaIvl + mThetaOffset + PI_HALF);
        float rotAngle = (float) (angle * 360.0f / TWO_PI - 90.0f);
        
        canvas.save ();
        
        float dx = (float) (this.getMeasuredWidth () / 2 - mWheelBmp.getIntrinsicWidth () / 2);
        float dy = (float) (this.getMeasuredHeight () / 2 - mWheelBmp.getIntrinsicHeight () / 2);
        
        canvas.translate (dx, dy);
        // mCenter is in wheel-drawable coordinates, which match the canvas after the translate
        // above.
        canvas.rotate (rotAngle, mCenter.x, mCenter.y);
        
        // The highlighted indicator is shown between ACTION_DOWN and release or cancel.
        if (isPressed ())
        {
            mIndicatorBmpHl.draw (canvas);
        }
        else
        {
            mIndicatorBmp.draw (canvas);
        }
        canvas.restore ();
    }
    
    @Override
    public boolean onTouchEvent (MotionEvent event)
    {
        // While hidden, the wheel neither consumes touches nor changes the index.
        if (getVisibility() != View.VISIBLE)
        {
            return super.onTouchEvent(event);
        }
        int x = Math.round (event.getX ());
        int y = Math.round (event.getY ());
        
        if (event.getAction () == MotionEvent.ACTION_DOWN)
        {
            setPressed (true);
            invalidate ();
        }
      
        // Angle, then slot in angle order, then clamped, then reversed. With 5 elements over the
        // default range, a touch straight below the centre (angle 0) gives slot 2 and index 2. A
        // touch at -0.35 rad gives slot 1 and index 3.
        double angle = getAngleRestricted (x, y);
        int index = angleToIndex (angle);
        index = wrapIndex (index, mElemCount);
        index = mElemCount - 1 - index;
        // A cancel never reports a change.
        if (index != mCurIndex && event.getAction () != MotionEvent.ACTION_CANCEL)
        {
            
            invalidate ();
            if (null != mCallback)
            {
                mCallback.onIndexChanged (this, index);
            }
        }
        
        // Returns before mCurIndex is stored, so the index from the cancel event itself is
        // discarded.
        if (event.getAction () == MotionEvent.ACTION_CANCEL)
        {
            setPressed (false);
            invalidate ();
            return true;
        }
        
        // The selection is reported on release even when the index did not change.
        if (event.getAction () == MotionEvent.ACTION_UP)
        {
            setPressed (false);
            invalidate ();
            if (null != mCallback)
            {
                mCallback.onIndexSelected (this, index);
            }
        }
        // Stored after the callbacks, so getCurIndex called inside a callback still returns the
        // previous index.
        mCurIndex = index;
        return true;
    }
    
    /**
     * Clamps into [0, size-1]; with size 5, -3 becomes 0 and 7 becomes 4.
     */
    private final int wrapIndex (int index, int size)
    {
        if (index < 0)
            index = 0;
        else if (index >= size)
            index = size - 1;
        return index;
    }
    
    /**
     * Returns 0 for a point straight below mCenter, -π/2 for a point to the right and π/2 for one
     * to the left. The result lies in (-π, π], with -π moved to π. mCenter comes from the wheel
     * drawable's intrinsic size and is shifted by the same offset that drawing uses.
     */
    private final double getAngleRestricted (double x, double y)
    {
        double angle = -Math.atan2 (x - mCenter.x - (this.getMeasuredWidth () / 2 - mWheelBmp.getIntrinsicWidth () / 2),
                y - mCenter.y - (this.getMeasuredHeight () / 2 - mWheelBmp.getIntrinsicHeight () / 2));
        
        if (angle <= -Math.PI)
        {
            angle += TWO_PI;
        }
        return angle;
    }
    
    /**
     * Rounds to the nearest step from mThetaMin. With 5 elements over the default range the step
     * is about 0.352, so angle 0 gives 2 and -0.35 gives 1. Angles below the minimum give 0, and
     * those past the maximum are capped at mElemCount - 1.
     */
    private final int angleToIndex (double angle)
    {
        int index = 0;
        // Angle to index.
        if (angle < mThetaMin)
            index = 0;
        else
            index = (int) Math.round ((angle - mThetaMin) / mThetaIvl);
        
        if (index >= mElemCount)
            index = mElemCount - 1;
        return index;
    }
    
    public void setCallback (WheelCallback cb)
    {
        mCallback = cb;
    }
}
