package com.android.camera.gif.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF file over and over, scaled to fit the view.
 */
public class TypegifView extends View {
    private Movie mMovie;
    private long mStart;

    public TypegifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The GIF to play; nothing is shown when it can't be decoded. */
    public void setSrcFromFilePath(String path) {
        mMovie = Movie.decodeFile(path);
    }

    /** Plays the GIF from its first frame. */
    public void reStart() {
        mStart = 0;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Movie movie = mMovie;
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStart == 0) {
            mStart = now;
        }
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - mStart) % duration));
        float scale = Math.min((float) getWidth() / movie.width(),
                (float) getHeight() / movie.height());
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        invalidate();
    }
}
