/*
 * Paints two dark bands across the top and bottom of the screen so that only a centred square
 * stays uncovered, and reports whether a touch point falls on a band. The band geometry is
 * computed once in the two-argument constructor from the display size. The other constructors
 * leave the paint and both rectangles null.
 */
package com.lenovo.scg.camera.setting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.app.CameraAppImpl;

public class SquareMaskView extends View {
	private Paint mPaint = null;
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;
	private int offsetTop = 0;
	private int offSetBottom = 0;
    private Rect mPreviewRect;
	private Rect mTopRect =  null;
	private Rect mBottomRect = null;
	private int offset = 0;
	
	public SquareMaskView(Context context) {
		super(context);
	}

	public SquareMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (null == mPaint) {
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setColor(0xff1a1a1a);
		}
		if (null == mTopRect) {
			mTopRect = new Rect();
		}
		if (null == mBottomRect) {
			mBottomRect = new Rect();
		}
		// Uses the application context's display size rather than this view's measured size, so
		// the bands assume the view covers the whole screen.
		WindowManager wm = (WindowManager) CameraAppImpl.getCameraAppContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point mPoint = new Point();
		display.getSize(mPoint);
		mScreenWidth = mPoint.x;
		mScreenHeight = mPoint.y;
		// For a 1080x1920 display the uncovered square spans y from 420 to 1500.
		offsetTop = (mScreenHeight - mScreenWidth)/2;
		offSetBottom = offsetTop + mScreenWidth;
		// Both bands are then shifted up by this amount. The top band moves as a whole, so its top
		// becomes negative. The bottom band only raises its top edge, so it grows by the same
		// amount.
		offset = (int) (CameraAppImpl.getCameraAppContext().getResources().getDimension(R.dimen.front_preview_topmargin)/2.5);
		mTopRect.set(0, 0, mScreenWidth, offsetTop);
		mTopRect.offset(0, -offset);
		mBottomRect.set(0, offSetBottom, mScreenWidth, mScreenHeight);
		mBottomRect.top -= offset;
		Log.d("SquareMaskView","left : "+mBottomRect.left + " top : "+mBottomRect.top + "right : "+mBottomRect.right+ "bottom : "+mBottomRect.bottom);
	}

	public SquareMaskView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPreviewRect(Rect mRect) {
	    mPreviewRect = mRect;
		invalidate();
	}
	/**
	 * postInvalidate lets this be called from a thread other than the UI thread.
	 */
	public void setMaskColor(int color) {
		if (mPaint != null) {
			mPaint.setColor(color);
		}
		postInvalidate();
	}

	public void resetMaskColor() {
		setMaskColor(0xff1a1a1a);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(mTopRect, mPaint);
		canvas.drawRect(mBottomRect, mPaint);

	}
	public boolean isInMaskArea(int x, int y) {
		if (isInRect(x, y, mTopRect)) {
			 Log.d("isInMaskArea","isInRect(x, y, mTopRect) && return true");
			 return true;
		 }
		 if (isInRect(x, y, mBottomRect)) {
			 Log.d("isInMaskArea","isInRect(x, y, mBottomRect) && return true");
			 return true;
		 }
		 return false;
	}
    /**
     * Uses strict inequalities, so a point exactly on a band edge counts as outside; a null
     * rectangle yields false.
     */
    private boolean isInRect(int x, int y, Rect rect) {
        if (null == rect) {
            return false;
        }
        if (x > rect.left && x < rect.right
                && y > rect.top && y < rect.bottom) {
            return true;
        }
        return false;
    }

}
