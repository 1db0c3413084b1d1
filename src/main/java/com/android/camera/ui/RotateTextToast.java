package com.android.camera.ui;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A long toast whose text is turned to the screen orientation (degrees) that the camera shows.
 */
public class RotateTextToast {
    private final Toast mToast;

    public RotateTextToast(Activity activity, String text, int orientation) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setRotation(orientation);
        mToast = new Toast(activity);
        mToast.setView(view);
        mToast.setDuration(Toast.LENGTH_LONG);
    }

    public void show() {
        mToast.show();
    }
}
