/*
 * Draws a circular selector: an image clipped to an inner oval, a wheel drawable over it, and an
 * indicator drawable rotated to point at the selected slot. There are mElemCount slots spread
 * evenly between mThetaMin and mThetaMax. Touches become an angle around the wheel center, then a
 * slot index, which is stored in mCurIndex and reported through WheelCallback. Slot numbering is
 * reversed between the touch angle and mCurIndex, and drawIndicator reverses it back through
 * getIndex, so both directions must stay in step. After setSize, the angle step matches the new
 * count only after setAngleInterval is called or the view becomes visible.
 */
package com.android.camera.ui;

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

public class Wheel extends View {
    private static final String TAG = "Wheel";

    private static final double TWO_PI = 2.0 * Math.PI;

    /**
     * Shared by every Wheel and overwritten by each constructor with the display density. It stays
     * 1 until the first Wheel is built, so dpToPixel returns raw dp before then.
     */
    private static float sPixelDensity = 1f;

    private static final double PI_HALF = Math.PI / 2;

    private Paint mIndicatorPaint = new Paint();

    /**
     * Default half-range in radians. The slots span from its negation to it, symmetric around the
     * straight-down direction used by getAngleRestricted.
     */
    private static final double DEFAULT_MAX_ANGLE = 0.7036355;
    private static final double DEFAULT_MIN_ANGLE = -DEFAULT_MAX_ANGLE;

    private Drawable mWheelBmp, mIndicatorBmp, mIndicatorBmpHl;
    private Point mCenter;
    private int mElemCount;
    /**
     * Stays -1 until a touch or select sets it.
     */
    private int mCurIndex = -1;
    private double mThetaMin = DEFAULT_MIN_ANGLE, mThetaMax = DEFAULT_MAX_ANGLE;
    /**
     * The angle between neighbouring slots, and the wrapped angle of slot 0. Only
     * updateAngleParams recomputes them.
     */
    private double mThetaIvl, mThetaOffset;

    private Matrix mMatrix = new Matrix();
    private Rect mBmpRect = new Rect();
    private Rect mRect;
    private RectF mRectF;

    // Offscreen bitmap shown inside the wheel
    private Bitmap mMagBmp;

    // Mask used to clip the drawing of the buffer
    private final Path mClipPath = new Path();

    private WheelCallback mCallback;

    /**
     * Both methods are called from onTouchEvent with an index in mCurIndex numbering, before
     * mCurIndex itself is updated, so getCurIndex still returns the previous index inside the
     * callbacks.
     */
    public interface WheelCallback {
        /**
         * Called when the wheel is in the middle of user rotation.
         * 
         * @param wheel
         * @param index
         */
        public void onIndexChanged(View wheel, int index);

        /**
         * Called when the user rotation ends.
         * 
         * @param wheel
         * @param index
         */
        public void onIndexSelected(View wheel, int index);
    }

    public Wheel(Context context) {
        this(context, null);
    }

    public Wheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static int dpToPixel(int dp) {
        return Math.round(sPixelDensity * dp);
    }

    /**
     * Reads the wheel, indicator and pressed-indicator drawables from the Wheel styleable in that
     * order. The wheel drawable must be present, because its intrinsic size fixes the rotation
     * center and the clip oval.
     */
    public Wheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCenter = new Point();
        mIndicatorPaint.setAntiAlias(true);
        mIndicatorPaint.setFilterBitmap(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Wheel, defStyle, 0);
        mWheelBmp = a.getDrawable(0);
        mIndicatorBmp = a.getDrawable(1);
        mIndicatorBmpHl = a.getDrawable(2);
        a.recycle();

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // The density must be set before the dpToPixel calls below. For example, density 2 turns
        // 25 dp into 50 px.
        sPixelDensity = dm.density;
        mCenter.x = mWheelBmp.getIntrinsicWidth() / 2;
        mCenter.y = mWheelBmp.getIntrinsicHeight() / 2;

        mRect = new Rect();
        mRect.left = 0;
        mRect.right = mWheelBmp.getIntrinsicWidth();
        mRect.top = 0;
        mRect.bottom = mWheelBmp.getIntrinsicHeight();
        // The clip oval is the wheel bounds inset by 25 dp on every side, measured from the view's
        // top-left corner. For a 300 px wheel at density 2 it spans 50 to 250 on each axis.
        mRectF = new RectF(mRect);
        mRectF.left = dpToPixel(25);
        mRectF.right = mRectF.right - dpToPixel(25);
        mRectF.top = dpToPixel(25);
        mRectF.bottom = mRectF.bottom - dpToPixel(25);

        // Gives the path clip in onDraw a software layer to draw into.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Create or recreate the off-screen bitmap
     */
    private void createBitmap(int width, int height) {
        // A bitmap of the wrong size is recycled first, so the check below creates a new one; a
        // bitmap of matching size is kept.
        if (mMagBmp != null && ((mMagBmp.getWidth() != width) || (mMagBmp.getHeight() != height))) {
            mMagBmp.recycle();
            mMagBmp = null;
        }

        if (mMagBmp == null) {
            Log.d(TAG, "creating bitmap");

            mMagBmp = Bitmap.createBitmap(width, height,
                    Bitmap.Config.RGB_565);

            Log.d(TAG, String.format("%dx%d", mMagBmp.getWidth(), mMagBmp.getHeight()));
        }
    }

    /**
     * Called when the buffer contents need to be updated
     */
    public void setImage(Bitmap bitmap) {
        Log.v("rewind", "setImage bitmap == null" + (bitmap == null));
        // A null bitmap is ignored, leaving the previous image on screen.
        if (bitmap != null) {
            mMagBmp = bitmap;
            invalidate();
        }
    }

    /**
     * Select the given index.
     * 
     * @param index Selected index
     */
    public void select(int index) {
        // The value is not checked against mElemCount; drawIndicator uses whatever index is given.
        mCurIndex = index;
        invalidate();
    }

    /**
     * Specify the total number of selectable items.
     * 
     * @param size Number of elements
     */
    public void setSize(int size) {
        if (size <= 0)
            throw new IllegalArgumentException("size must greater than 0.");

        // The angle step is not recomputed here; it follows on the next setAngleInterval or when
        // the view becomes visible. A size of 1 gives a step of zero.
        mElemCount = size;
        invalidate();
    }

    /**
     * Set the min/max angle (in radian) the wheel can be rotated.
     * 
     * @param angleMin Min angle
     * @param angleMax Max angle
     */
    public void setAngleInterval(double angleMin, double angleMax) {
        mThetaMin = angleMin;
        mThetaMax = angleMax;

        updateAngleParams();
    }

    private void updateAngleParams() {
        // Example with the default angles and 5 slots: step = 1.407271 / 4 = 0.35181775 rad, and
        // slot 0's offset wraps from -0.7036355 to 5.5795498. With one slot the step is zero, so
        // every index points at mThetaMin.
        mThetaIvl = mElemCount > 1 ? (mThetaMax - mThetaMin) / (mElemCount - 1) : 0;
        mThetaOffset = mThetaMin;
        mThetaOffset = wrapAngle(mThetaOffset);
    }

    private final double wrapAngle(double theta)
    {
        // Adds or subtracts 2π until the angle lies in [0, 2π). A NaN fails both tests and comes
        // back unchanged.
        while (theta < 0.0 || theta >= TWO_PI)
        {
            if (theta < 0.0) {
                theta += TWO_PI;
            } else if (theta >= TWO_PI) {
                theta -= TWO_PI;
            }
        }

        return theta;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The desired size is the larger of the wheel and indicator intrinsic sizes, plus padding.
        // resolveSize then applies the exact or at-most limits from the parent.
        int dw = Math.max(mWheelBmp.getIntrinsicWidth(), mIndicatorBmp.getIntrinsicWidth());
        int dh = Math.max(mWheelBmp.getIntrinsicHeight(), mIndicatorBmp.getIntrinsicHeight());
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(dw, widthMeasureSpec), resolveSize(dh, heightMeasureSpec));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Recomputes the step here so that a setSize made while hidden takes effect before the
        // next draw.
        if (visibility == View.VISIBLE) {
            updateAngleParams();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getVisibility() == View.VISIBLE) {
            canvas.save();

            // Create a clipping path to show only the image in the center circle
            mClipPath.reset();
            mClipPath.addOval(mRectF, Path.Direction.CW);
            canvas.clipPath(mClipPath);

            // Draw the off-screen bitmap
            if (mMagBmp != null) {
                // Centers the bitmap in the view using integer division. The restore below comes
                // before the wheel and indicator are drawn, so those two are not clipped to the
                // oval and draw on top of the image.
                float left = getMeasuredWidth() / 2 - mMagBmp.getWidth() / 2;
                float top = getMeasuredHeight() / 2 - mMagBmp.getHeight() / 2;
                canvas.drawBitmap(mMagBmp, left, top, null);

                Log.v("Wheel", String.format("getMeasuredWidth=%d,getMeasuredHeight=%d", getMeasuredWidth(), getMeasuredHeight()));
                Log.v("Wheel", String.format("mMagBmp.getWidth()=%d,mMagBmp.getHeight()=%d", mMagBmp.getWidth(), mMagBmp.getHeight()));
            }
            // Restore to clear the clipping paths
            canvas.restore();


            // Draw the wheel background
            drawWheel(canvas);

            // Draw the indicator
            drawIndicator(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Bounds stay at the origin at intrinsic size. drawWheel and drawIndicator center the
        // drawables by translating the canvas rather than by moving the bounds.
        if (mWheelBmp != null) {
            mWheelBmp.setBounds(0, 0,
                    mWheelBmp.getIntrinsicWidth(), mWheelBmp.getIntrinsicHeight());
        }
        if (mIndicatorBmp != null) {
            mIndicatorBmp.setBounds(0, 0,
                    mIndicatorBmp.getIntrinsicWidth(), mIndicatorBmp.getIntrinsicHeight());
        }
        if (mIndicatorBmpHl != null) {
            mIndicatorBmpHl.setBounds(0, 0,
                    mIndicatorBmpHl.getIntrinsicWidth(), mIndicatorBmpHl.getIntrinsicHeight());
        }
    }

    /**
     * Reverses mCurIndex for drawing. With 5 slots, index 4 maps to slot 0 at mThetaMin, and index
     * 0 maps to slot 4 at mThetaMax.
     */
    private final int getIndex() {
        return mElemCount - 1 - mCurIndex;
    }

    public int getCurIndex ()
    {
        return mCurIndex;
    }

    private void drawWheel(Canvas canvas) {
        canvas.save();

        float left = getMeasuredWidth() / 2 - mWheelBmp.getIntrinsicWidth() / 2;
        float top = getMeasuredHeight() / 2 - mWheelBmp.getIntrinsicHeight() / 2;

        canvas.translate(left, top);
        mWheelBmp.draw(canvas);
        canvas.restore();
    }

    /**
     * Draw the indicator rotated to the current index.
     */
    private void drawIndicator(Canvas canvas) {
        // The π/2 added here is cancelled by the 90° subtracted below, so the rotation is just the
        // slot angle in degrees. Example with defaults, 5 slots and mCurIndex 4: theta = 0 +
        // 5.5795498 + 1.5707963 = 7.1503461, and degree = 409.68 - 90 = 319.68, the same as
        // -40.32°.
        float theta = (float) (getIndex() * mThetaIvl + mThetaOffset + PI_HALF);
        float degree = (float) (((theta) / TWO_PI) * 360f - 90f);
        canvas.save();
        // draw the indicator
        float left = getMeasuredWidth() / 2 - mWheelBmp.getIntrinsicWidth() / 2;
        float top = getMeasuredHeight() / 2 - mWheelBmp.getIntrinsicHeight() / 2;
        canvas.translate(left, top);

        // Rotates about mCenter, which is the wheel center once the canvas has been translated.
        canvas.rotate(degree, mCenter.x, mCenter.y);

        // The highlight drawable shows from ACTION_DOWN until ACTION_UP or ACTION_CANCEL clears
        // the pressed state.
        if (isPressed()) {
            mIndicatorBmpHl.draw(canvas);
        } else {
            mIndicatorBmp.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A hidden wheel falls back to default View handling. When visible, every event returns
        // true, so the view keeps receiving the whole gesture.
        if (getVisibility() != View.VISIBLE)
            return super.onTouchEvent(event);

        boolean handled = true;
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setPressed(true);
            invalidate();
        }

        // Every action is mapped the same way: angle to slot, clamped, then reversed into
        // mCurIndex numbering. Example with defaults and 5 slots: a touch straight below the
        // center gives angle 0, slot 2, index 2.
        double ea = getAngleRestricted(x, y);
        int index = angleToIndex(ea);
        index = wrapIndex(index, mElemCount);
        index = mElemCount - 1 - index;

        // onIndexChanged fires only when the new index differs from the stored one.
        if (index != mCurIndex && event.getAction() != MotionEvent.ACTION_CANCEL) {
            invalidate();
            if (mCallback != null) {
                mCallback.onIndexChanged(this, index);
            }
        }

        // CANCEL returns before mCurIndex is stored, so a cancelled gesture keeps the index stored
        // by the preceding event.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            setPressed(false);
            invalidate();
            return handled;
        }

        // UP reports the final index through onIndexSelected even when it equals the previous one.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setPressed(false);
            invalidate();

            if (mCallback != null) {
                mCallback.onIndexSelected(this, index);
            }
        }

        mCurIndex = index;

        return handled;
    }

    /**
     * Clamps rather than wraps: -1 becomes 0, and maxIndex becomes maxIndex - 1.
     */
    private final int wrapIndex(int idx, int maxIndex) {
        if (idx < 0)
            idx = 0;
        else if (idx >= maxIndex)
            idx = maxIndex - 1;

        return idx;
    }

    /**
     * Compute the rotation angle (in radian).
     */
    private final double getAngleRestricted(double x, double y) {
        // 0 points straight down from mCenter, +π/2 points left and -π/2 right. -π, straight up,
        // becomes π, so the range is (-π, π]. mCenter is shifted by the offset that drawing uses.
        double a = -Math.atan2(x - mCenter.x - (getMeasuredWidth() / 2 - mWheelBmp.getIntrinsicWidth() / 2),
                y - mCenter.y - (getMeasuredHeight() / 2 - mWheelBmp.getIntrinsicHeight() / 2));
        if (a <= -Math.PI)
            a += TWO_PI;

        return a;
    }

    private final int angleToIndex(double angle)
    {
        int idx;

        // Angles below mThetaMin pick slot 0. Other angles round to the nearest slot, capped at
        // the last slot. Both compare against the unwrapped mThetaMin, matching the (-π, π] range
        // of getAngleRestricted. Example with defaults and 5 slots: angle 0.5 gives (0.5 +
        // 0.7036355) / 0.35181775 = 3.42, which rounds to slot 3.
        if (angle < mThetaMin)
        {
            idx = 0;
        }
        else
        {
            idx = (int) Math.round((angle - mThetaMin) / mThetaIvl);
        }

        if (idx >= mElemCount)
        {
            idx = mElemCount - 1;
        }

        return idx;
    }

    /**
     * Holds one callback. A new call replaces it, and null stops the notifications.
     */
    public void setCallback(WheelCallback callback) {
        this.mCallback = callback;
    }

}
