package com.lenovo.scg.gallery3d.facepretty.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that tells its listener when the soft keyboard shows or hides, seen as its height
 * shrinking or growing by more than a quarter. Written by the sharing part with the members the
 * reply and repost screen uses.
 */
public class RsizeScrollView extends ScrollView {

    public interface OnSoftKeyBoardVisibleChangeListner {
        void OnSoftKeyBoardVisibleChanged(boolean keyboardisShow);
    }

    private OnSoftKeyBoardVisibleChangeListner mListener;

    public RsizeScrollView(Context context) {
        super(context);
    }

    public RsizeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftKeyBoardChangeListner(OnSoftKeyBoardVisibleChangeListner listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null && oldh > 0 && Math.abs(h - oldh) > oldh / 4) {
            mListener.OnSoftKeyBoardVisibleChanged(h < oldh);
        }
    }
}
