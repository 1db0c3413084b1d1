/*
 * Shows at most one centred TextView tip in a parent, rotated against the device orientation, and
 * removes it after durationMs. The tip and its removal timer are static and run on the main
 * looper; each show first destroys the earlier tip and cancels its timer.
 */
package com.lenovo.scg.common.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A short line of text shown over the camera screen for a while, turned with the device.
 * One tip shows at a time.
 */
public class TinyTips {
    private static TextView sTip;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared runnable, so removeCallbacks in destroy cancels the timer of whichever tip was
     * shown last.
     */
    private static final Runnable sHide = new Runnable() {
        @Override
        public void run() {
            destroy();
        }
    };

    public static void show(Context context, ViewGroup parent, String text, int orientation,
            int durationMs) {
        // Runs before the null check, so the old tip is removed even when no parent is given.
        destroy();
        if (parent == null) return;
        TextView tip = new TextView(context);
        tip.setText(text);
        tip.setTextColor(0xFFFFFFFF);
        tip.setBackgroundColor(0x99000000);
        tip.setPadding(16, 8, 16, 8);
        // Rotating by the negative orientation keeps the text upright; orientation 90 gives -90
        // degrees.
        tip.setRotation(-orientation);
        parent.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        sTip = tip;
        sHandler.postDelayed(sHide, durationMs);
    }

    public static void destroy() {
        sHandler.removeCallbacks(sHide);
        TextView tip = sTip;
        sTip = null;
        // A tip already detached from its parent is just dropped.
        if (tip != null && tip.getParent() instanceof ViewGroup) {
            ((ViewGroup) tip.getParent()).removeView(tip);
        }
    }
}
