/*
 * Plays an animated GIF decoded by GifDecoded, read either from a content Uri or from a file path.
 * bmp holds the frame to draw next. onDraw paints it, takes the following frame from the decoder
 * and schedules the next draw, with the frame delay divided by delta. run() is a separate loop for
 * a worker thread: it posts invalidates while ifRun is set and waits on this view's monitor while
 * isStop is set. setStop sets both of those flags.
 */
package com.lenovo.scg.gallery3d.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.lenovo.scg.gallery3d.app.GifDecoded;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Draws the current GIF frame centred and scaled. Each onDraw advances a frame and asks for the
 * next draw after the frame delay, so playback drives itself from drawing.
 */
public class PlayerGifView extends View implements Runnable {
    private GifDecoded mGifDecoder = null;
    private Bitmap bmp;
    private boolean isStop = false;
    private boolean ifRun = false;
    /**
     * Divisor applied to each frame delay. A value of 2 plays twice as fast, so a 100 ms delay
     * becomes 50 ms.
     */
    private int delta = 1;
    Context mContext;
    int width = 0;
    int height = 0;
    private float mScaleRate = 1.0f;
    /**
     * Frames narrower than this many pixels ignore the fit scale in onDraw.
     */
    private static final int M_GIF_WIDTH = 190;

    public PlayerGifView(Context context) {
        this(context, null);
    }

    public PlayerGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

    }

    public void setStop() {
        isStop = true;
        ifRun = false;
    }

    /**
     * Returns true only when the stream opened and was read without a FileNotFoundException. A
     * null uri returns false but still replaces the decoder. The stream is closed in every case,
     * and postInvalidate starts the draw cycle.
     */
    public boolean setUri(Uri uri) {
        boolean reuslt = false;
        mGifDecoder = new GifDecoded();
        InputStream in = null;
        if (uri != null) {
            try {
                ContentResolver cr = getContext().getContentResolver();
                in = cr.openInputStream(uri);
                mGifDecoder.read(in);
                bmp = mGifDecoder.getImage();
                reuslt = true;
                postInvalidate();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return reuslt;
    }

    /**
     * Same loading as setUri, from a file path, with no success flag.
     */
    public void setSrcFromFilePath(String picPath) {
        mGifDecoder = new GifDecoded();
        InputStream in = null;
        try {
            in = new FileInputStream(picPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        mGifDecoder.read(in);
        bmp = mGifDecoder.getImage();
        postInvalidate();
    }

    public void setDelta(int i) {
        delta = i;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bmp != null) {
            mScaleRate = getScale();
            // Small GIFs get a fixed 3.5 scale: a 100 px wide frame is drawn 350 px wide, whatever
            // the view size.
            if (bmp.getWidth() < M_GIF_WIDTH) {
                mScaleRate = 3.5f;
            }
            canvas.save();
            Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            // Centres the scaled frame. In a 1080 px wide view, a 540 px frame at scale 2 gives
            // left = (1080 - 1080) / 2 = 0.
            float left = (int) ((getWidth() - bmp.getWidth() * mScaleRate) / 2);
            float top = (int) ((getHeight() - bmp.getHeight() * mScaleRate) / 2);
            int right = (int) ((bmp.getWidth() * mScaleRate));
            int bottom = (int) ((bmp.getHeight() * mScaleRate));
            Rect dst = new Rect(0, 0, right, bottom);
            canvas.translate(left, top);
            canvas.drawBitmap(bmp, src, dst, null);
            canvas.restore();
            // The frame is advanced after it is painted, so the next draw shows the next frame.
            bmp = mGifDecoder.nextBitmap();
            // The next draw is asked for after the frame delay, so the drawing thread never waits.
            postInvalidateDelayed(mGifDecoder.nextDelay() / delta);
        }
    }

    /**
     * Fit-inside scale, the smaller of the two ratios. A 1080x1920 view and a 540x540 frame give 2
     * and about 3.56, so 2 is used.
     */
    private float getScale() {
        float scaleX = (float) getWidth() / (float) bmp.getWidth();
        float scaleY = (float) getHeight() / (float) bmp.getHeight();
        float scale = scaleX >= scaleY ? scaleY : scaleX;
        return scale;
    }

    /**
     * Holds this view's monitor for the whole loop. While isStop is set, it blocks in wait() until
     * notified. Every exception, including interruption, is swallowed and the loop goes on.
     */
    public void run() {
        synchronized (this) {
            while (true) {
                try {
                    if (ifRun) {
                        postInvalidate();
                        Thread.sleep(mGifDecoder.nextDelay() / delta);
                    }
                    if (isStop)
                        this.wait();
                } catch (Exception e) {
                }
            }
        }
    }

}
