/*
 * Shows at most one centred ImageView in a root view, rotated against the device orientation, and
 * removes it after durationMs. The view and its removal timer are static on the main looper; each
 * show first hides the earlier picture and cancels its timer.
 */
package com.lenovo.scg.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A picture shown over the camera screen for a while (in its centre), turned with the device.
 */
public class ViewAndTextTips {
    public enum TipsType {
        CENTER
    }

    private static ImageView sTip;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared runnable, so removeCallbacks in hide cancels the pending removal of the last picture.
     */
    private static final Runnable sHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public static void show(Context context, ViewGroup root, Drawable drawable, TipsType type,
            int orientation, int durationMs) {
        // Runs before the checks, so the old picture goes even when root or drawable is null.
        hide();
        if (root == null || drawable == null) return;
        ImageView tip = new ImageView(context);
        tip.setImageDrawable(drawable);
        // Turning by minus the orientation keeps the picture upright, e.g. 270 gives -270 degrees.
        tip.setRotation(-orientation);
        root.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        sTip = tip;
        sHandler.postDelayed(sHide, durationMs);
    }

    public static void hide() {
        sHandler.removeCallbacks(sHide);
        ImageView tip = sTip;
        sTip = null;
        // A picture no longer in a parent is simply forgotten.
        if (tip != null && tip.getParent() instanceof ViewGroup) {
            ((ViewGroup) tip.getParent()).removeView(tip);
        }
    }
}
