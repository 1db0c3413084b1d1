/*
 * Displays the mode shortcuts in a GridView whose one GridAdapter is created in init and filled by
 * setInfoList. onTouchEvent watches touches that land outside every cell: a down there is copied,
 * and an up within the long-press timeout and inside the touch slop on both axes counts as a tap
 * reported to the blank-position listener. With mDebug on, onDraw overlays cell lines chosen by
 * the stored orientation. Animate objects slide a child view between two rects with a Scroller,
 * asking the handler to redraw after each step.
 */
package com.lenovo.scg.camera.modemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.Scroller;

import com.lenovo.scg.R;

import java.util.HashMap;
import java.util.List;

public class CameraModeViews extends GridView {

    /**
     * Sizes the pool of Animate objects built in init.
     */
    private static final int MAX_ITEMS_NUM = 18;
    private HashMap<Integer, Rect> mCurrentPageRect = new HashMap<Integer, Rect>();
    private AnimationHandler mHandler = new AnimationHandler();
    private Animate[] mAnimate;
    GridAdapter mGridAdapter;
    private ShortcutInfo mCurrentPageLastInfo;
    private ShortcutInfo mDragOutThisInfo;
    private int mDragViewIndex;
    private List<ShortcutInfo> mInfoList;
    private boolean mDebug = false;
    private int mOrientation;
    GridAdapter.OnItemClickListener mItemClickListener;
    Paint paint;
    private OnTouchBlankPositionListener mTouchBlankPosListener;
    /**
     * Copy of the last down that hit no cell; cleared once a touch lands on a cell.
     */
    private MotionEvent mBlankDown;
    private int mSlop;
    private int mTapTimeout;

    public void setItemClickListener(GridAdapter.OnItemClickListener listner) {
        this.mItemClickListener = listner;
        if (mGridAdapter != null) {
            mGridAdapter.setItemClickListener(listner);
        }

    }

    public CameraModeViews(Context context) {
        super(context);
        init(context);
    }

    public CameraModeViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraModeViews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        if (mDebug) {
            // w and h are the view's own size, so the lines are in local coordinates.
            int w = (this.getRight()) - (this.getLeft());
            int h = (this.getBottom()) - (this.getTop());
            int cellNum = 0;
            if(mGridAdapter != null){
                cellNum =  mGridAdapter.getCount();
            }
            // Rotated a quarter turn draws a 3x3 grid; upright draws 2 columns by 4 rows. Example
            // with h = 400 when rotated: horizontal lines at 0, 133, 266 and 400.
            if (mOrientation % 180 != 0) {
                canvas.drawLine(0, 0, w, 0, paint);
                canvas.drawLine(0, h / 3, w, h / 3, paint);
                canvas.drawLine(0, 2 * h / 3, w, 2 * h / 3, paint);
                canvas.drawLine(0, h, w, h, paint);
                canvas.drawLine(0, 0, 0, h, paint);
                canvas.drawLine(w / 3, 0, w / 3, h, paint);
                canvas.drawLine(2 * w / 3, 0, 2 * w / 3, h, paint);
                canvas.drawLine(3 * w / 3, 0, 3 * w / 3, h, paint);
            } else if (mOrientation % 180 == 0) {
                    canvas.drawLine(0, 0, w, 0, paint);
                    canvas.drawLine(0, h / 4, w, h / 4, paint);
                    canvas.drawLine(0, 2 * h / 4, w, 2 * h / 4, paint);
                    canvas.drawLine(0, 3 * h / 4, w, 3 * h / 4, paint);
                    canvas.drawLine(0, h, w, h, paint);
                    canvas.drawLine(0, 0, 0, h, paint);
                    canvas.drawLine(w / 2, 0, w / 2, h, paint);
                    canvas.drawLine(w, 0, w, h, paint);
            }
        }
    }

    @SuppressLint("Recycle")
    public boolean onTouchEvent(MotionEvent event) {
        // An invisible grid consumes nothing, so touches pass to views beneath.
        if (getVisibility() != VISIBLE)
            return false;

        if (mTouchBlankPosListener != null) {
            if (!isEnabled()) {
                // Matches the framework's handling of disabled views: clickable means consumed,
                // without reaching the listener.
                return isClickable() || isLongClickable();
            }
            if (pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP && mBlankDown != null) {
                    // Example: down at (100,100), up at (105,103) 200 ms later, with a slop of 20
                    // px and a 500 ms timeout, counts as a tap; a 30 px move or a longer hold does
                    // not.
                    if ((event.getEventTime() - mBlankDown.getEventTime()) < mTapTimeout
                            && (Math.abs(event.getX() - mBlankDown.getX()) < mSlop)
                            && (Math.abs(event.getY() - mBlankDown.getY()) < mSlop)) {
                        // The up is still passed to GridView first so its own touch handling sees
                        // the gesture end.
                        super.onTouchEvent(event);
                        return mTouchBlankPosListener.onTouchBlankPosition();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // A copy is kept because the framework reuses event objects after dispatch.
                    mBlankDown = MotionEvent.obtain(event);
                }
            } else {
                mBlankDown = null;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Called from every constructor, so the adapter and animation pool exist before setInfoList or
     * any touch.
     */
    public void init(Context context) {
        mOrientation = 0;
        mGridAdapter = new GridAdapter(context);
        paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setColor(getResources().getColor(R.color.camera_setting_effect_text_color));

        mAnimate = new Animate[MAX_ITEMS_NUM];
        for (int i = 0; i < mAnimate.length; i++) {
            mAnimate[i] = new Animate();
        }
        mSlop = (int) context.getResources().getDimension(R.dimen.pie_touch_slop);
        // The tap window reuses the long-press timeout rather than a separate tap timeout.
        mTapTimeout = ViewConfiguration.getLongPressTimeout();
    }


    public void setOrientation(int orientation) {
        // Only the debug overlay in onDraw reads this value.
        mOrientation = orientation;
    }

    public void setInfoList(List<ShortcutInfo> list, boolean isPreview4To3Ratio) {
        mInfoList = list;
        if (mGridAdapter != null) {
            mGridAdapter.setList(mInfoList);
            mGridAdapter.setIsPreview4To3Ratio(isPreview4To3Ratio);
            // Setting the adapter again makes the grid rebuild its cells from the new list.
            setAdapter(mGridAdapter);
        }
    }

    /**
     * Handler built with the default constructor, so its messages run on the thread that created
     * the view.
     */
    private class AnimationHandler extends Handler {

        public static final int INVALIDATE = 0;
        public static final int ANIMATION_END = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INVALIDATE:
                    invalidate();
                    break;
            }
        }

    }

    /**
     * Each run re-lays out the target at the Scroller's current position and reposts itself until
     * the Scroller finishes.
     */
    class Animate implements Runnable {
        private Scroller mScroller;
        public boolean mIsEnd = true;
        private View mTargetView;

        Animate() {
            DecelerateInterpolator sInterpolator = new DecelerateInterpolator();
            mScroller = new Scroller(getContext(), sInterpolator);
        }

        @Override
        public void run() {
            // The final step still lays the view out at the end position before mIsEnd stops the
            // reposting.
            mIsEnd = !mScroller.computeScrollOffset();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            View v = mTargetView;
            v.layout(x, y, x + v.getWidth(), y + v.getHeight());

            Message msg = Message.obtain();
            msg.what = AnimationHandler.INVALIDATE;
            mHandler.sendMessage(msg);

            if (mIsEnd) {
                msg = Message.obtain();
                msg.what = AnimationHandler.ANIMATION_END;
                mHandler.sendMessage(msg);
            } else {
                post(this);
            }
        }

        public void start(View targetView, Rect source, Rect target) {
            // Cancelling first keeps a restarted animation from having two pending runs on the
            // same Scroller.
            stop();
            mIsEnd = false;
            mTargetView = targetView;
            int deltX = source.left;
            int deltY = source.top;
            int desX = target.left;
            int desY = target.top;
            int dX = desX - deltX;
            int dY = desY - deltY;
            // Example: source top-left (0,0) and target top-left (200,100) scroll by (200,100)
            // over 300 ms; only the top-left corners count, so the size stays the same.
            mScroller.startScroll(deltX, deltY, dX, dY, 300);

            post(this);
        }

        public void stop() {
            // Removes the pending step; the view stays where the last step put it.
            removeCallbacks(this);
        }
    }
    public interface OnTouchBlankPositionListener {
        /**
         * The returned value becomes the result of onTouchEvent for the tap.
         */
        boolean onTouchBlankPosition();
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        mTouchBlankPosListener = listener;
    }
}
