/*
 * Horizontal scroll view that hands each touch event it receives to an optional listener before
 * scrolling handles it.
 */
package com.lenovo.scg.gallery3d.specialEffects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class SpecialEffectScrollView extends HorizontalScrollView {

	private OnTouchViewListener mOnTouchViewListener;
	
	public SpecialEffectScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnTouchViewListener(OnTouchViewListener listener) {
		mOnTouchViewListener = listener;
	}
	
	
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
		if (mOnTouchViewListener != null) {
			mOnTouchViewListener.onTouch(ev);
		}
        // Passing the event on afterwards keeps normal scrolling; the listener cannot consume it.
        return super.onTouchEvent(ev);
    }

}
