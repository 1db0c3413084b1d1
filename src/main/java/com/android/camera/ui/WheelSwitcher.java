package com.android.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The switch on the camera's mode wheel; the views added with addTouchView (the wheel's frame)
 * take touches for it too.
 */
public class WheelSwitcher extends Switcher {
    public WheelSwitcher(Context context) {
        super(context);
    }

    public WheelSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTouchView(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        });
    }
}
