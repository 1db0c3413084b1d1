package com.lenovo.scg.gallery3d.ui.LocalTimeAlbumSet;

import android.content.Context;
import android.view.MotionEvent;

import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.ui.GLView;
import com.lenovo.scg.gallery3d.ui.ScrollerHelper;

/**
 * A vertical scroll bar at the right edge of a scrolling GL view: its thumb shows where the
 * view is, and dragging the thumb scrolls the view.
 */
public class ScrollBar {
    private static final int THUMB_COLOR = 0x99FFFFFF;
    private static final int THUMB_PRESSED_COLOR = 0xCC33B5E5;
    private static final int MIN_THUMB_DIP = 32;
    private static final int WIDTH_DIP = 6;
    // the touch area around the thumb is wider than the thumb
    private static final int TOUCH_DIP = 32;

    private final GLView mView;
    private final ScrollerHelper mScroller;
    private final float mDensity;
    private int mScrollHeight;
    private int mWindowWidth;
    private int mWindowHeight;
    private int mYOffset;
    private boolean mPressed;
    private float mDownY;
    private int mDownPosition;

    public ScrollBar(Context context, GLView view, ScrollerHelper scroller) {
        mView = view;
        mScroller = scroller;
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /** The scroll limit of the view and the size of the window that shows it. */
    public void init(int scrollHeight, int windowWidth, int windowHeight) {
        mScrollHeight = scrollHeight;
        setWindowHeight(windowWidth, windowHeight);
    }

    public void setScrollHeight(int scrollHeight) {
        mScrollHeight = scrollHeight;
    }

    public void setWindowHeight(int windowWidth, int windowHeight) {
        mWindowWidth = windowWidth;
        mWindowHeight = windowHeight;
    }

    /** Where the bar's track starts below the top of the view. */
    public void setYOffset(int yOffset) {
        mYOffset = yOffset;
    }

    public boolean getIsPressed() {
        return mPressed;
    }

    private int thumbHeight() {
        int content = mScrollHeight + mWindowHeight;
        if (content <= 0) return mWindowHeight;
        return Math.max(Math.round(MIN_THUMB_DIP * mDensity), mWindowHeight * mWindowHeight / content);
    }

    private int thumbTop() {
        if (mScrollHeight <= 0) return mYOffset;
        int travel = mWindowHeight - thumbHeight();
        return mYOffset + Math.round((float) travel * mScroller.getPosition() / mScrollHeight);
    }

    public void onTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                int top = thumbTop();
                mPressed = mScrollHeight > 0 && x >= mWindowWidth - TOUCH_DIP * mDensity
                        && y >= top && y <= top + thumbHeight();
                mDownY = y;
                mDownPosition = mScroller.getPosition();
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (mPressed) {
                    int travel = mWindowHeight - thumbHeight();
                    if (travel > 0) {
                        int position = mDownPosition
                                + Math.round((event.getY() - mDownY) * mScrollHeight / travel);
                        mScroller.setPosition(Math.max(0, Math.min(mScrollHeight, position)));
                        mView.invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressed = false;
                mView.invalidate();
                break;
        }
    }

    /** True when the bar takes the fling (while its thumb is held). */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return mPressed;
    }

    /** True when the bar takes the scroll (while its thumb is held). */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return mPressed;
    }

    public void paint(GLCanvas canvas) {
        if (mScrollHeight <= 0) return;
        float width = WIDTH_DIP * mDensity;
        canvas.fillRect(mWindowWidth - width, thumbTop(), width, thumbHeight(),
                mPressed ? THUMB_PRESSED_COLOR : THUMB_COLOR);
    }
}
