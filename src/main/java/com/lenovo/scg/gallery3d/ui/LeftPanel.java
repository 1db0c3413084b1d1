/*
 * Slides a side panel in from the left edge by stepping its left margin, and fades a cover view
 * over the main page while the panel is open. togglePanel, toggleOffPanle and toggleOffPanleNoAnim
 * each start an AsynTaskShowLeftPanel with a signed step: plus to open, minus to close. That task
 * moves the margin one step per UI-thread message until it reaches an end stop, then clears
 * isShowing. setContentView must run first, because it finds the GL root view, cover and menu
 * button in the parent that the other methods use. A leftward fling on the panel closes it.
 */
package com.lenovo.scg.gallery3d.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lenovo.scg.R;

public class LeftPanel extends LinearLayout implements View.OnTouchListener,
        GestureDetector.OnGestureListener {
    /**
     * Pixels the left margin moves on each slide step, in either direction.
     */
    private static final int STEP_SIZE = 60;
    private GestureDetector mGestureDetector;

    private GLRootView mGLRootView;

    private LinearLayout mGalleryPageContainer;
    private View mMainPageCover;
    private ImageButton mLeftMenuBtn;

    private Animation mAlphaUpAnim;
    private Animation mAlphaDownAnim;

    /**
     * Full panel width; the closed margin is its negative. It is set once, in the constructor.
     */
    private int left_panel_width = 0;
    /**
     * True while a slide is running, not whether the panel is open. It is set when a slide starts
     * and cleared by the task's handler at an end stop.
     */
    private boolean isShowing = false;

    private Animation.AnimationListener mAlphaUpAnimListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation arg0) {
        }

        public void onAnimationRepeat(Animation arg0) {

        }

        // Once the cover has faded in, the menu button shows the arrow icon.
        public void onAnimationEnd(Animation arg0) {
            mLeftMenuBtn
                    .setBackgroundResource(R.drawable.btn_bg_left_arrow);
        }
    };

    private Animation.AnimationListener mAlphaDownAnimListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation arg0) {
        }

        public void onAnimationRepeat(Animation arg0) {

        }

        public void onAnimationEnd(Animation arg0) {
            mLeftMenuBtn
                    .setBackgroundResource(R.drawable.btn_bg_left_menu);
        }
    };

    public LeftPanel(Context context, int width, int height) {
        super(context);

        mAlphaUpAnim = AnimationUtils.loadAnimation(context,
                R.anim.pscenter_alpha_up_anim);
        mAlphaUpAnim.setAnimationListener(mAlphaUpAnimListener);
        mAlphaDownAnim = AnimationUtils.loadAnimation(context,
                R.anim.pscenter_alpha_down_anim);
        mAlphaDownAnim
                .setAnimationListener(mAlphaDownAnimListener);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                LayoutParams.MATCH_PARENT);
        // The panel starts fully hidden past the left edge: a width of 300 gives a margin of -300.
        lp.leftMargin = - lp.width;
        left_panel_width = Math.abs(lp.leftMargin);
        this.setLayoutParams(lp);
        this.setOnTouchListener(this);
        // Being long-clickable makes the view consume ACTION_DOWN even though onDown returns
        // false, so the later move and up events, and with them flings, still reach the detector.
        this.setLongClickable(true);
        mGestureDetector = new GestureDetector(context, this);
    }

    /**
     * Call this after the panel has been added to its LinearLayout parent, since getParent() is
     * cast and searched by id for the views the toggle methods dereference.
     */
    public void setContentView(View v) {
        addView(v);
        mGalleryPageContainer = (LinearLayout) this.getParent();

        mGLRootView = (GLRootView) mGalleryPageContainer
                .findViewById(R.id.gl_root_view);
        mMainPageCover = mGalleryPageContainer
                .findViewById(R.id.main_page_cover);

        mLeftMenuBtn = (ImageButton) mGalleryPageContainer
                .findViewById(R.id.btnLeftMenu);
    }

    /**
     * bind the view to toggle panel show or hide
     */
    public void setBindView(View bindView) {
        bindView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                togglePanel();
            }
        });
    }

    /**
     * toggle the panel horizontally, show or hide dependent on the current
     * state
     */
    public void togglePanel() {
        // A tap during a slide is ignored. Otherwise the GL view is disabled here, and only the
        // closing branch re-enables it.
        if (isShowing) {
            return;
        } else {
            mGLRootView.setEnabled(false);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
            // A negative margin means hidden or part-way closed, so this branch opens the panel
            // and fades the cover in over the page.
            if (lp.leftMargin < 0) {
                new AsynTaskShowLeftPanel().execute(STEP_SIZE);
                mMainPageCover.setVisibility(View.VISIBLE);
                mMainPageCover.setAnimation(mAlphaUpAnim);
                mAlphaUpAnim.start();
            } else if (lp.leftMargin >= 0) {
                new AsynTaskShowLeftPanel().execute(-STEP_SIZE);
                mMainPageCover.setVisibility(View.GONE);
                mMainPageCover.setAnimation(mAlphaDownAnim);
                mAlphaDownAnim.start();
                mGLRootView.setEnabled(true);
            }
            // Marks a slide as running, so further taps are dropped until the handler sees an end
            // stop.
            isShowing = true;
        }
    }

    /**
     * The slide never pushes the margin above 0, so this is true when fully open, and also before
     * the first step of a close has run.
     */
    public boolean isPanleShow() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        return lp.leftMargin >= 0;
    }

    /**
     * Closes only when shown. Unlike togglePanel, it does not check isShowing.
     */
    public void toggleOffPanle() {
        // The menu icon is reset here at once, as well as by the fade-out listener when it ends.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        if (lp.leftMargin >= 0) {
            new AsynTaskShowLeftPanel().execute(-STEP_SIZE);
            isShowing = true;
            mGLRootView.setEnabled(true);
            mMainPageCover.setVisibility(View.GONE);
            mMainPageCover.setAnimation(mAlphaDownAnim);
            mAlphaDownAnim.start();
         mLeftMenuBtn
            .setBackgroundResource(R.drawable.btn_bg_left_menu);
        }

    }

    public void toggleOffPanleNoAnim() {

        // The cover is hidden at once with no fade attached. The GL view is re-enabled and the
        // menu icon reset even when the panel was already closed.
        mMainPageCover.setVisibility(View.GONE);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        if (lp.leftMargin >= 0) {
            new AsynTaskShowLeftPanel().execute(-STEP_SIZE);
            isShowing = true;
        }
        mGLRootView.setEnabled(true);
        mAlphaDownAnim.start();
        mLeftMenuBtn
                .setBackgroundResource(R.drawable.btn_bg_left_menu);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Closes on any leftward fling longer than 20 px: a fling from x=200 to x=150 gives 50 >
        // 20 and closes the panel.
        if ((e1.getX() - e2.getX() > 20 && Math.abs(velocityX) > 0)) {
            toggleOffPanle();
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Every touch on the panel goes to the gesture detector, which calls back into the
        // OnGestureListener methods above.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * doInBackground only publishes the step once. The actual stepping runs on the UI thread as a
     * loop between onProgressUpdate and mHandler, with one step per message.
     */
    class AsynTaskShowLeftPanel extends AsyncTask<Integer, Integer, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            publishProgress(params);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            // A negative step closes the panel: from 0 with width 266, the margin goes -60, -120,
            // -180, -240, then is held at -266.
            if (values[0] < 0) {
                // Clamped to the end stops, minus the panel width (closed) and 0 (open), so a
                // width that is no multiple of the step still stops: 266 opens -266, -206, ...,
                // -26, 0.
                mLayoutParams.leftMargin = Math.max(mLayoutParams.leftMargin
                        + values[0], -left_panel_width);
            } else {
                // A positive step opens the panel, held at 0.
                mLayoutParams.leftMargin = Math.min(mLayoutParams.leftMargin
                        + values[0], 0);
            }
            setLayoutParams(mLayoutParams);
            // The message carries the same step array, so the handler can publish that step again.
            Message message = new Message();
            message.what = 100;
            message.arg1 = mLayoutParams.leftMargin;
            message.obj = values;
            mHandler.sendMessage(message);

        }

        /**
         * The handler is created along with the task, on the thread that builds it, so
         * handleMessage runs on the thread that called the toggle method.
         */
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case 100: {
                    LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                    // The slide ends at 0 or at minus the current view width, and clearing
                    // isShowing lets the next toggle through. A close ends here when getWidth()
                    // equals the width given to the constructor.
                    if (mLayoutParams.leftMargin == 0
                            || mLayoutParams.leftMargin == -getWidth()) {
                        isShowing = false;
                        return;
                    }
                    // No end stop yet, so the same step is queued again.
                    AsynTaskShowLeftPanel.this.publishProgress((Integer[]) msg.obj);
                    break;
                }
                }
            }
        };

    }

}
