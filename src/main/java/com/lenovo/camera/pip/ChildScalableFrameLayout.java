/*
 * Acts as a plain FrameLayout with the code and XML constructors, adding no behavior of its own.
 */
package com.lenovo.camera.pip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ChildScalableFrameLayout extends FrameLayout {
    public ChildScalableFrameLayout(Context context) {
        super(context);
    }

    public ChildScalableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
