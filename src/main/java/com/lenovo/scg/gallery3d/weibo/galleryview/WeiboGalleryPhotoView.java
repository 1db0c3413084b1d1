/*
 * Every touch on the page goes through onTouchEvent to the GestureDetector built in the
 * constructor. Its listener hands confirmed single taps, with their coordinates in view pixels, to
 * the listener set by setOnViewTapListener.
 */
package com.lenovo.scg.gallery3d.weibo.galleryview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * One page of the Weibo picture viewer: the picture, fitted to the page; a single tap goes to the
 * tap listener.
 */
public class WeiboGalleryPhotoView extends ImageView {
    private PhotoViewAttacher.OnViewTapListener mTapListener;
    private final GestureDetector mDetector;

    public WeiboGalleryPhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the detector's onTouchEvent return true, so this
                // view keeps getting the gesture's later events. Without this, no tap would ever
                // be detected.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed taps come only after the double-tap timeout, so a double tap sends
                // nothing. With no listener set, the tap is still consumed.
                if (mTapListener != null) {
                    mTapListener.onViewTap(WeiboGalleryPhotoView.this, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent runs only for events the detector did not consume.
        return mDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
