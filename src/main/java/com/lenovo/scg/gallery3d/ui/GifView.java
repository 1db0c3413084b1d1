/*
 * Reads the whole content at a uri into memory and decodes it first as a Movie. If there is no
 * movie, or its duration is zero, it decodes the data as a still bitmap instead. onDraw scales the
 * result to fit inside the view and centres it. A movie is drawn at the time elapsed since setUri,
 * looped, and redrawn every FRAME_DELAY milliseconds for as long as it stays set.
 */
package com.lenovo.scg.gallery3d.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF (or shows a still picture) fitted to the view, centred.
 */
public class GifView extends View {
    private static final String TAG = "GifView";
    /**
     * Milliseconds between animation redraws, about 33 frames a second.
     */
    private static final int FRAME_DELAY = 30;

    private Movie mMovie;
    private Bitmap mStill;
    private long mStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the picture at the uri; false when it can't be read or decoded. */
    public boolean setUri(Uri uri) {
        // Both are cleared first, so a failed load shows nothing instead of the previous picture.
        mMovie = null;
        mStill = null;
        byte[] data = read(uri);
        if (data != null) {
            Movie movie = Movie.decodeByteArray(data, 0, data.length);
            if (movie != null && movie.duration() > 0) {
                mMovie = movie;
            } else {
                // This may be null when the data is not an image, and then setUri returns false.
                mStill = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        }
        mStart = SystemClock.uptimeMillis();
        invalidate();
        return mMovie != null || mStill != null;
    }

    private byte[] read(Uri uri) {
        InputStream in = null;
        try {
            in = getContext().getContentResolver().openInputStream(uri);
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + uri, e);
            return null;
        } finally {
            // The stream is closed on both the success and the failure path; a failure to close is
            // only logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.w(TAG, "close fail", e);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = mMovie != null ? mMovie.width() : (mStill != null ? mStill.getWidth() : 0);
        int h = mMovie != null ? mMovie.height() : (mStill != null ? mStill.getHeight() : 0);
        // With nothing loaded, nothing is drawn and no redraw is scheduled.
        if (w <= 0 || h <= 0) return;
        // Example: a 540x400 picture in a 1080x1920 view gives min(2, 4.8) = 2, so it is drawn at
        // 1080x800 with y offset (1920-800)/2 = 560.
        float scale = Math.min((float) getWidth() / w, (float) getHeight() / h);
        canvas.save();
        canvas.translate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
        canvas.scale(scale, scale);
        if (mMovie != null) {
            // Wrapping by the duration loops the animation: at 2350 ms elapsed in a 1000 ms movie,
            // frame time 350 is shown.
            mMovie.setTime((int) ((SystemClock.uptimeMillis() - mStart) % mMovie.duration()));
            mMovie.draw(canvas, 0, 0);
            postInvalidateDelayed(FRAME_DELAY);
        } else {
            canvas.drawBitmap(mStill, 0, 0, null);
        }
        canvas.restore();
    }
}
