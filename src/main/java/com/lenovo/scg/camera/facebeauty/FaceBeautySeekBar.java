/*
 * Draws a seek bar whose progress layer stops at the thumb's left edge and whose background layer
 * starts at its right edge, so the two tracks never overlap under the thumb. onDraw replaces the
 * default drawing without calling super: it forces the progress layer to full level, trims the
 * bounds of both layers around the thumb, then draws progress, background and thumb on a saved
 * canvas shifted by the padding.
 */
package com.lenovo.scg.camera.facebeauty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class FaceBeautySeekBar extends SeekBar {

    public FaceBeautySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FaceBeautySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceBeautySeekBar(Context context) {
        super(context);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        Drawable thumb = getThumb();
        Rect thumbRect = null;
        if (thumb != null) {
            thumbRect = thumb.getBounds();
        }
        Drawable proDrawable = getProgressDrawable();
        Drawable progress = null;
        if (proDrawable != null) {
            // The cast assumes the progress drawable is a LayerDrawable; any other type throws
            // ClassCastException here and again below.
            progress = ((LayerDrawable) proDrawable).findDrawableByLayerId(android.R.id.progress);
        }

        Rect progressRect = null;
        if (progress != null) {
            // Level 10000 is the maximum drawable level, so the layer fills its whole bounds; its
            // visible length is set only by the right edge below.
            progress.setLevel(10000);
            progressRect = progress.getBounds();
        }


        Drawable background = null;
        if (proDrawable != null) {
            background = ((LayerDrawable) proDrawable).findDrawableByLayerId(android.R.id.background);
        }



        if (progressRect != null && thumbRect != null) {
            // Example: thumb left 120 and thumb offset 16 give a progress right edge of 104.
            progressRect.right = thumbRect.left - getThumbOffset();
            progress.setBounds(progressRect);
        }

        // If the background layer or the thumb is missing, nothing at all is drawn, because the
        // framework's own drawing is skipped.
        if (background != null && thumbRect != null) {
            Rect backgroundRect = background.getBounds();
            backgroundRect.left = thumbRect.right - getThumbOffset();
            background.setBounds(backgroundRect);

            canvas.save();

            // Drawable bounds are relative to the padded content area, so the canvas is moved by
            // the padding before drawing.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            if (progress != null) {
                progress.draw(canvas);
            }

            background.draw(canvas);

            // The thumb is drawn shifted left by the thumb offset relative to the tracks.
            canvas.translate(-getThumbOffset(), 0);
            if (thumb != null) {
                thumb.draw(canvas);
            }
            canvas.restore();
        }
    }
}
