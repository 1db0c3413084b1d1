/*
 * Shows a caller-supplied view as a full-screen overlay window and removes it again, sequencing
 * each step through a Handler so window changes run on the thread whose Looper was current when
 * this helper was built. startAniamtion posts a message that adds the view to the WindowManager
 * and makes it visible, invalidateAnimation posts a delayed redraw, and endAnimation hides the
 * view and removes its window. Every public call only enqueues a message, so the work happens
 * later and in the order the messages run. A null view is logged and the message dropped.
 */
package com.lenovo.scg.common.animation;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class AnimationHelper {
    private ViewGroup mParentView;

    AnimationHelper(ViewGroup container) {
        mParentView = container;
    }

    /**
     * Created with the no-argument Handler constructor, so messages run on the Looper of the
     * constructing thread; all three animation steps are applied here rather than in the public
     * methods.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            View view = null;
            switch (msg.what) {
                case MSG_START_ANIM:
                    Log.d(TAG, "MSG_START_ANIM");
                    view = (View) msg.obj;
                    if (view == null) {
                        Log.e(TAG, "There is no view for aniamtion");
                        break;
                    }
                    // WindowManager.addView throws IllegalStateException when the view is already
                    // added, so a repeated start only logs and still makes the view visible.
                    try {
                        addView(view);
                        Log.d(TAG, "addView");
                    } catch (IllegalStateException e) {
                        Log.d(TAG, "has added");
                    }
                    view.setVisibility(View.VISIBLE);
                    break;

                case MSG_INVALIDATE:
                    view = (View) msg.obj;
                    if (view == null) {
                        Log.e(TAG, "There is no view for aniamtion");
                        break;
                    }
                    view.invalidate();
                    break;

                case MSG_END_ANIM:
                    view = (View)msg.obj;
                    if (view == null) {
                        Log.e(TAG, "There is no view for aniamtion");
                        break;
                    }
                    view.setVisibility(View.INVISIBLE);
                    removeView(view);
                    break;

                default:
                    break;
            }
        }
    };

    public void startAniamtion(View view) {

        Message msg = mHandler.obtainMessage();
        msg.what = MSG_START_ANIM;
        msg.obj = view;
        mHandler.sendMessage(msg);
    }

    /**
     * The delay is in milliseconds and only postpones the redraw; the view stays attached
     * meanwhile.
     */
    public void invalidateAnimation(View view, long delay) {

        Message msg = mHandler.obtainMessage();
        msg.what = MSG_INVALIDATE;
        msg.obj = view;
        mHandler.sendMessageDelayed(msg, delay);
    }

    public void endAnimation(View view) {

        Message msg = mHandler.obtainMessage();
        msg.what = MSG_END_ANIM;
        msg.obj = view;
        mHandler.sendMessage(msg);
    }

    /**
     * Builds an overlay covering the whole screen at (0,0) that passes touches through and keeps
     * per-pixel transparency, so the view draws over other content without blocking input.
     */
    private void addView(View view) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        layoutParams.alpha = 1.0f;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.token = view.getWindowToken();

        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.addView(view, layoutParams);
    }

    /**
     * Uses the WindowManager from the view's own context, the same service addView used.
     */
    private void removeView(View view) {
        if (view != null) {
            WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(view);
        }
    }

    private static final String TAG = "AnimationHelper";

    private static final int MSG_START_ANIM = 0;
    private static final int MSG_INVALIDATE = 1;
    private static final int MSG_END_ANIM = 2;
}
