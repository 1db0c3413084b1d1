/*
 * Shows an image with face rectangles drawn over it and animates those rectangles from a
 * background timer. Every 10 ms the timer task updates each FaceRect with the uptime clock and
 * sends an invalidate message to the handler, which calls invalidate on the thread that built the
 * view. Rectangles are drawn only while visibility is on; a touch on a face stops the timer before
 * the rectangle handles the touch, and startDrawingThread must be called again to resume.
 */
package com.lenovo.scg.camera.rewind;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ConcurrentModificationException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class RewindView extends ImageView {

    public static final String TAG = "REwindView";

    private boolean mRectVisible = false;
    /**
     * Shared by onDraw on the UI thread and the timer thread; the timer catches
     * ConcurrentModificationException when the collection changes while it iterates.
     */
    private Vector<FaceRect> mFaceRects = new Vector<FaceRect>();

    private Timer mDrawingTimer = null;
    private DrawingTimerTask mTimerTask;

    private long mAnimIvl = 10;
    private long mAnimDelay = 10;
    private static final int MSG_INVALIDATE = 5;

    public RewindView(Context context) {
        this(context, null);
    }

    public RewindView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewindView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFaceRects(Vector<FaceRect> rects) {
        mFaceRects = rects;
    }

    /**
     * Created with the constructing thread's looper, so invalidate runs there even when the
     * message is sent from the timer thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_INVALIDATE:
                invalidate();
                break;
            default:
                break;
            }
        }
    };

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRects(canvas);
    }

    private void drawRects(Canvas canvas) {
        if (mRectVisible) {
            for (FaceRect rect : mFaceRects) {
                rect.draw(canvas);
            }
        }
    }

    /**
     * Converts a 0 to 1 fraction to a 0 to 255 alpha, e.g. 0.5 gives round(127.5) = 128, and
     * applies it to every rectangle.
     */
    public void setRectAlpha(float alphaPercent) {
    	Log.v(TAG, "setRectAlpha");
    	for (FaceRect rect:mFaceRects) {
            rect.setAlpha(Math.round(255 * alphaPercent));
        }
        invalidate();
    }
    public void setRectVisibility(boolean visibility) {
    	Log.v(TAG, "setRectVisibility");
        mRectVisible = visibility;
        invalidate();
    }

    public void flashRect() {
    	Log.v(TAG, "flashRect");
    	for (FaceRect rect:mFaceRects) {
            rect.flash();
        }
    }

    /**
     * Replaces the image matrix with a uniform scale followed by the offset, so the offset is in
     * view pixels and is not itself scaled.
     */
    public void setOffsetScale(int offsetX, int offsetY,
                                                        float scale) {
        Matrix m = getImageMatrix();
        m.setScale(scale, scale);
        m.postTranslate(offsetX, offsetY);
        setImageMatrix(m);
    }

    /**
     * Stops the timer before forwarding the touch, so the timer does not update the matching
     * rectangle while it changes.
     */
    public void faceOnTouch(int id, int action) {
        for (FaceRect rect : mFaceRects) {
            if (rect.getId() == id) {
                stopDrawingThread();
                // Should sync if the timer can touch te face;
                rect.onTouch(action == MotionEvent.ACTION_DOWN);
                invalidate();
            }
        }
    }

    /**
     * Skips all work while rectangles are hidden; one invalidate message is sent per updated
     * rectangle.
     */
    private class DrawingTimerTask extends TimerTask {
        public void run() {
            long now = SystemClock.uptimeMillis();
            if (mRectVisible) {
                try {
                    for (FaceRect rect : mFaceRects) {
                        rect.update(now);
                        mHandler.sendEmptyMessage(MSG_INVALIDATE);
                    }
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing while a timer exists, so repeated calls do not start a second timer.
     */
    public void startDrawingThread() {
        Log.d(TAG, "startDrawingThread");
        if (mDrawingTimer == null) {
            mDrawingTimer = new Timer();
            mTimerTask = new DrawingTimerTask();
            mDrawingTimer.schedule(mTimerTask,
                                                           mAnimDelay, mAnimIvl);
        }
    }

    /**
     * Pending invalidate messages are removed too, so no redraw queued by the stopped timer runs
     * afterwards.
     */
    public void stopDrawingThread() {
        Log.d(TAG,  "stopDrawingThread");
        if (mDrawingTimer != null) {
            mDrawingTimer.cancel();
            mDrawingTimer.purge();
            mDrawingTimer = null;
            mTimerTask = null;
        }
        mHandler.removeMessages(MSG_INVALIDATE);
    }
}
