package com.lenovo.scg.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The self-timer's count on the preview; the listener hears when it reaches zero.
 */
public class CountDownView extends FrameLayout {
    public interface OnCountDownFinishedListener {
        void onCountDownFinished();
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
