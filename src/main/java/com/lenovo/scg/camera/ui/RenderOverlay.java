/*
 * Hosts the PieRenderer as a full-size child layer over the preview.
 */
package com.lenovo.scg.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The layer over the preview on which the focus ring (PieRenderer) is drawn.
 */
public class RenderOverlay extends FrameLayout {
    public RenderOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRenderer(PieRenderer renderer) {
        // Adding twice does nothing, and a renderer held by another parent is detached first,
        // since addView throws for a view that already has a parent.
        if (renderer.getParent() == this) return;
        if (renderer.getParent() != null) {
            ((ViewGroup) renderer.getParent()).removeView(renderer);
        }
        addView(renderer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
