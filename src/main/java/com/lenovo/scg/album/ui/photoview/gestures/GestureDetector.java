/*
 * Defines a touch gesture detector that takes MotionEvents, reports whether a scale or drag is in
 * progress, and passes results to an OnGestureListener.
 */
package com.lenovo.scg.album.ui.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent event);

    public boolean isScaling();

    public boolean isDragging();

    public void setOnGestureListener(OnGestureListener listener);

}
