/*
 * Shows a reset notice for the current function and tells a listener when its text has fully
 * appeared. show stores the orientation, builds and positions the view, then starts the typing
 * chain on a per-show Handler. When the chain runs out, it resets the index and calls onShow.
 * startHideAnim simply detaches the view, with no animation.
 */
package com.lenovo.scg.common.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.ui.RotateLayout;

/**
 * A toast whose text depends on the function. Each show() inflates a fresh layout into
 * mLayoutRoot in place of any earlier one still shown, then types the text one character every
 * 50 ms.
 */
public class FunctionChangeToast {

    private Context mContext;
    private ViewGroup mLayoutRoot;
    private Handler mHandler;

    private RotateLayout mRotateLayout;
    private TextView mMessageView;
    private FunctionUIFactory.FUNC mFunction;
    private String mText;
    private int mCurrentTextIndex;
    private int mOrientation;
    private ToastListener mListener;

    public FunctionChangeToast(Context context, ViewGroup layoutRoot, FunctionUIFactory.FUNC func) {
        mContext = context;
        mLayoutRoot = layoutRoot;
        mFunction = func;
    }

    private void initToast() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Removing the earlier view first keeps at most one toast in the root across repeated show
        // calls.
        if (mRotateLayout != null) {
            mLayoutRoot.removeView(mRotateLayout);
        }
        // With attachToRoot false, the root only supplies layout params, and addView then attaches
        // the view once.
        View view = inflater.inflate(R.layout.common_change_bg_toast_layout, mLayoutRoot, false);
        mLayoutRoot.addView(view);
        mMessageView = (TextView) view.findViewById(R.id.toast_text);
        // SFUNC gets the auto reset message; every other function gets the pro one.
        if (mFunction == FunctionUIFactory.FUNC.SFUNC) {
            mMessageView.setText(R.string.auto_setting_reset);
        } else {
            mMessageView.setText(R.string.pro_setting_reset);
        }

        mRotateLayout = (RotateLayout) view.findViewById(R.id.common_change_bg_toast_rotate);
        mRotateLayout.setOrientation(mOrientation, true);
        // Drops typing steps still queued from a previous show, so an earlier chain does not
        // continue into the new text view; a fresh Handler then starts from index zero.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mCurrentTextIndex = 0;
        mHandler = new Handler();
        updateLayout();
    }

    private void updateLayout() {
        mRotateLayout.setOrientation(mOrientation, false);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mRotateLayout
                .getLayoutParams();
        // Orientation 0 or 180 centres the toast; 90 or 270 pins it to the left edge, centred
        // vertically and inset by the dimen margin.
        if (mOrientation % 180 == 0) {
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            p.addRule(RelativeLayout.CENTER_VERTICAL);
            int leftMargin = (int) mContext.getResources()
                    .getDimension(R.dimen.function_change_toast_left_margin);
            p.leftMargin = leftMargin;
        }
    }

    public void show(int orientation) {
        mOrientation = orientation;
        initToast();
        if (mMessageView != null) {
            // The resource string just set is read back as the full text to type, before
            // startShowAnim overwrites the view with its first prefix.
            mText = mMessageView.getText().toString();
            startShowAnim();
        }
        mRotateLayout.setVisibility(View.VISIBLE);
    }

    public void startShowAnim() {
        // Each call shows one more character and reschedules itself 50 ms later; the call after
        // the last character resets the index and fires onShow. For a five-character text,
        // prefixes appear at 0, 50, 100, 150 and 200 ms, and onShow runs at about 250 ms. An empty
        // text fires onShow at once.
        if (mCurrentTextIndex < mText.length()) {
            mCurrentTextIndex++;
            String text = mText.subSequence(0, mCurrentTextIndex).toString();
            if (text.length() <= mText.length()) {
                mMessageView.setText(text);
                if (mCurrentTextIndex <= mText.length()) {
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            startShowAnim();
                        }
                    }, 50);
                }
            }else{
                if (mListener != null) {
                    mListener.onShow();
                }
            }
        } else {
            mCurrentTextIndex = 0;
            if (mListener != null) {
                mListener.onShow();
            }
        }
    }

    public void startHideAnim() {
        // Detaches the view immediately; a later show rebuilds it from scratch.
        mLayoutRoot.removeView(mRotateLayout);
        mRotateLayout = null;
    }

    public void setToastListener(ToastListener listener) {
        mListener = listener;
    }

    public static interface ToastListener {
        public void onShow();
    }

}
