/*
 * Receives drag deltas, fling start points with velocities, and scale factors with their focus
 * point from a gesture detector.
 */
package com.lenovo.scg.album.ui.photoview.gestures;

public interface OnGestureListener {
    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX, float velocityY);

    public void onScale(float scaleFactor, float focusX, float focusY);
}
