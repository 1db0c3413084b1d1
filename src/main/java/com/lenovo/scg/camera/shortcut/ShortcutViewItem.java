/*
 * A white label of up to two lines, centred horizontally and aligned to the bottom, ending in an
 * ellipsis, with its icon above the text, that can slide itself to a new place. smoothScrollBy
 * starts a 50 ms Scroller run and invalidates. Each following draw calls computeScroll, which lays
 * the whole view out at the scroller's current coordinates and posts another invalidate until the
 * run ends.
 */
package com.lenovo.scg.camera.shortcut;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Scroller;
import android.widget.TextView;

import com.lenovo.scg.camera.CameraUtil;

public class ShortcutViewItem extends TextView {
	 private final String TAG = "ShortcutViewItem";
	 private Scroller mScroller ;
	 
	public ShortcutViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.e(TAG, "ShortcutViewItem");
		
		mScroller = new Scroller(context);
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		// Padding values are raw pixels, not dp.
		setPadding(0, 35, 0, 25);
		
		setTextColor(Color.WHITE);
		setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(2);
        // Non-Chinese text gets 8 dp and Chinese text 10 dp, both within the two-line limit.
        if(!CameraUtil.isChineseLanguage(context)){
        	setTextSize(TypedValue.COMPLEX_UNIT_DIP,8);
        } else {
        	setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        }
	}


	public void setStringAndDrawableId(int drawableId, int stringId) {
		setText(stringId);
		// Places the drawable above the text; an id of 0 leaves that side empty.
		setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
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
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.e(TAG, "onDetachedFromWindow");
	}
	
	/**
	 * startX and startY are the starting left and top; e.g. (0, 100, 0, -100) moves the top from
	 * 100 to 0 over 50 ms.
	 */
	public void smoothScrollBy(int startX, int startY, int dx, int dy) {
		
		Log.e(TAG, "startX = " + startX);
		Log.e(TAG, "startY = " + startY);
		Log.e(TAG, "dx = " + dx);
		Log.e(TAG, "dy = " + dy);
		mScroller.startScroll(startX, startY, dx, dy, 50);
		invalidate();
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		boolean scrolling = mScroller.computeScrollOffset();
		Log.e(TAG, "computeScroll, mScroller.computeScrollOffset()" + scrolling);
		if(scrolling){
			Log.e(TAG, "mScroller.getCurrX() = " + mScroller.getCurrX());
			Log.e(TAG, "mScroller.getCurrY() = " + mScroller.getCurrY());
			Log.e(TAG, "getId() = " + getId());
			Log.e(TAG, "getLeft() = " + getLeft());
			Log.e(TAG, "getTop() = " + getTop());
			// Moves the view's own bounds, keeping its size, rather than scrolling its content.
			layout(mScroller.getCurrX(), mScroller.getCurrY(), 
					mScroller.getCurrX()+getWidth(), mScroller.getCurrY()+getHeight()) ;
			// Requests another frame so computeScroll runs again until computeScrollOffset returns
			// false.
			postInvalidate();
		}
	}
	
}
