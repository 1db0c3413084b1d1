package com.lenovo.scg.camera.ui;

import android.view.View;

/**
 * Lets a listener be told when a view's layout changes.
 */
public interface LayoutChangeNotifier {

    void setOnLayoutChangeListener(Listener listener);

    interface Listener{
        /**
         * Receives the view with its left, top, width and height.
         */
        void onLayoutChange(View view, int left, int top, int width, int height);
    }
}
