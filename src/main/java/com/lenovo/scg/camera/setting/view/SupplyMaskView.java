/*
 * Paints a coloured band above and below a window inside the view, in a colour the caller chooses,
 * such as one of the pink or orange constants. The band rectangles come from setIs11, setOffsets
 * or setRects. They must be set before the first draw, because onDraw passes them straight to the
 * canvas. setColor and setAlpha change only the Paint and do not request a redraw.
 */
package com.lenovo.scg.camera.setting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class SupplyMaskView extends View {
    public static final String SUPPLY_VALUE_OFF = "off";
    public static final String SUPPLY_VALUE_PINK = "pink";
    public static final String SUPPLY_VALUE_ORANGE = "orange";
    
    public static final int COLOR_PINK_43 = 0xffffddf3;
    public static final int COLOR_ORANGE_43 = 0xffffd4ae;
    public static final int COLOR_PINK_169 = 0x66ffbde7;
    public static final int COLOR_ORANGE_169 = 0x66ffbb7e;
	
	private Paint mPaint = null;
	private int mColor;
	private Rect mTopRect =  null;
	private Rect mBottomRect = null;
	
	private static final String TAG = "SupplyMaskView";
	
	public SupplyMaskView(Context context) {
		super(context);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	public SupplyMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (null == mPaint) {
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
		}
	}

	public SupplyMaskView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	
	public void setAlpha(int num) {
	    mPaint.setAlpha(num);
	}
	
	/**
	 * Paint.setColor also replaces the alpha, so call setAlpha after this, not before.
	 */
	public void setColor(int color) {
	    mColor = color;
	    mPaint.setColor(color);
	}
	
	public int getColor() {
	    return mColor;
	}
    
    /**
     * Centres a square whose side is the width: width 1080 and height 1920 give bands from 0 to
     * 420 and from 1500 to 1920.
     */
    public void setIs11(int width, int height) {
        int offsetTop = (height - width) / 2;
        int offsetBottom = offsetTop + width;
        
        setOffsets(offsetTop, offsetBottom, width, height);
    }
	
	/**
	 * Reuses the Rect objects already held, so after setRects this overwrites the caller's own
	 * rectangles in place.
	 */
	public void setOffsets(int offsetTop, int offsetBottom, int width, int height) {
        if (null == mTopRect) {
            mTopRect = new Rect();
        }
        mTopRect.set(0, 0, width, offsetTop);
        if (null == mBottomRect) {
            mBottomRect = new Rect();
        }
        mBottomRect.set(0, offsetBottom, width, height);
	}
	
	public void setRects(Rect top, Rect bottom) {
	    mTopRect = top;
	    mBottomRect = bottom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Log.i(TAG, "onDraw");

		canvas.drawRect(mTopRect, mPaint);
		canvas.drawRect(mBottomRect, mPaint);
	}
}
