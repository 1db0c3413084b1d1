/*
 * Plays a decoded GIF Movie in a loop, driven by elapsed time. setGifPath decodes the file and
 * resets the clock. Each onDraw picks the frame for the time since the first draw, fits it
 * centred, then asks for another draw.
 */
package com.lenovo.scg.gallery3d.weibo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays an animated GIF of a Weibo post from a file (setGifPath), looping, scaled to fit.
 */
public class WeiboGifView extends View {
    private Movie mMovie;
    /**
     * Uptime of the first draw since the last setGifPath; 0 means not started yet.
     */
    private long mStart;

    public WeiboGifView(Context context) {
        super(context);
    }

    public WeiboGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifPath(String path) {
        mMovie = Movie.decodeFile(path);
        mStart = 0;
        // Movie draws through a software canvas, so hardware acceleration is turned off for this
        // view.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A file that fails to decode or has no size draws nothing.
        if (mMovie == null || mMovie.width() == 0 || mMovie.height() == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStart == 0) {
            mStart = now;
        }
        // A duration of 0 would make the modulo below divide by zero, so 1000 ms is used instead.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        mMovie.setTime((int) ((now - mStart) % duration));
        // Fits inside while keeping the aspect ratio. A 400x300 view and a 200x100 movie give
        // min(2, 3) = 2: the movie is drawn 400x200 and shifted down (300 - 200) / 2 = 50.
        float scale = Math.min((float) getWidth() / mMovie.width(),
                (float) getHeight() / mMovie.height());
        canvas.save();
        canvas.translate((getWidth() - mMovie.width() * scale) / 2,
                (getHeight() - mMovie.height() * scale) / 2);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        // Asks for the next draw at once, which keeps the animation running while the view is
        // shown.
        invalidate();
    }
}
