/*
 * Lets a scroll view forward raw touches and toggle whether clicks count.
 */
package com.lenovo.scg.gallery3d.specialEffects;

import android.view.MotionEvent;

public interface OnTouchViewListener {
	public abstract void onTouch(MotionEvent ev);
	public abstract void setIsCanClick(boolean clickIsCanClick);	
}
