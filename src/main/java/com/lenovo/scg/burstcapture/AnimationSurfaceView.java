/*
 * Renders a frame-counted text animation onto a surface that overlays the window, drawing from a
 * dedicated HandlerThread that re-posts its own draw message every TIME_FPS milliseconds.
 * surfaceChanged records the size that gates drawing, surfaceCreated sends the first message
 * (building the thread only if none exists), and surfaceDestroyed stops the loop. onFrameDraw maps
 * the shared mDrawCount to a stage that locks the holder's canvas, draws and posts it; setTimer
 * must supply the timer text before the stage that measures it.
 */
package com.lenovo.scg.burstcapture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lenovo.scg.R;

// Draws the burst start animation on a SurfaceView.
public class AnimationSurfaceView extends SurfaceView
        implements SurfaceHolder.Callback {

    private static String TAG = "AnimationView";
    private static String SNAPIT = "SNAPIT";
    private static String SNAP = "SNAP";
    private static String IT = "IT";
    private static final long TIME_FPS = 33;//frame interval = 1000 / fps

    private static final int MSG_DRAW_ONE_FRAME = 1;

    private HandlerThread mHandlerThread;
    private Handler mHandler;

    private SurfaceHolder mHolder;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    /**
     * Frame index, advanced only on the draw thread; it picks the stage in onFrameDraw and feeds
     * each stage's size formulas.
     */
    private int mDrawCount;
    private Paint mPaint = null;
    private String mTimer;


    private int mSnapitTextSize;
    private int mTimerTextSize;
    private int mTextColorWhite;
    private int mTextColorBlue;

    private Rect mSnapTimerItRect;
    private Rect mSnapitRect;


    /**
     * Constructor.
     * @param context
     */
    public AnimationSurfaceView(Context context) {
        super(context);
        setWillNotDraw(false);
        init();
        // Because the thread is built here, the first surfaceCreated finds mHandlerThread
        // non-null, skips its own setup and keeps mDrawCount at its default of 0.
        mHandlerThread = new HandlerThread("camera_start_anim_thread");
        mHandlerThread.start();

        //step1 :
        mHandler = new Handler(mHandlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what) {
                    case MSG_DRAW_ONE_FRAME:
                        // Until surfaceChanged reports a non-zero size, nothing is drawn and the
                        // count does not advance, yet the message is still re-posted, so the loop
                        // keeps polling every 33 ms.
                        if(mScreenWidth > 0 && mScreenHeight > 0) {
                            onFrameDraw(mDrawCount);
                            mDrawCount++;
                        }

                        //loop
                        sendEmptyMessageDelayed(MSG_DRAW_ONE_FRAME, TIME_FPS);
                        break;
                }
            }
        };

    }

    /**
     * init.
     */
    public void init() {
        mScreenWidth = 0;
        mScreenHeight = 0;
        mPaint = new Paint();
        mHolder = this.getHolder();
        mHolder.addCallback(this);
        // Z-order on top plus a TRANSLUCENT format let the surface sit above the window while
        // undrawn pixels stay see-through.
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
        setFocusable(true);

        mTimerTextSize = 130;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
        if (mScreenWidth != width || mScreenHeight != height) {
            Log.d(TAG, "setScreen(" + mScreenWidth + ", " + mScreenHeight + ");");
            mScreenWidth = width;
            mScreenHeight = height;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // only start the draw thread once
        if (mHandlerThread == null) {
            mDrawCount = 0;

            mHandlerThread = new HandlerThread("camera_start_anim_thread");
            mHandlerThread.start();

            //step1 :
            mHandler = new Handler(mHandlerThread.getLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch(msg.what) {
                        case MSG_DRAW_ONE_FRAME:
                            if(mScreenWidth > 0 && mScreenHeight > 0) {
                                onFrameDraw(mDrawCount);
                                mDrawCount++;
                            }

                            //loop
                            sendEmptyMessageDelayed(MSG_DRAW_ONE_FRAME, TIME_FPS);
                            break;
                    }
                }
            };
        }

        // Runs on every surfaceCreated, so each new surface gets one initial frame message;
        // mHandler is set here by either the constructor or the block above.
        beginDraw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        if (mHandlerThread != null) {
            final Handler handler = mHandler;
            // Pending frames are removed, then the quit is queued behind any frame being handled,
            // so the looper stops after that frame; quitting also drops a frame re-posted
            // meanwhile, since its 33 ms delay places it after the quit.
            handler.removeMessages(MSG_DRAW_ONE_FRAME);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.getLooper().quit();
                }
            });
            // Clearing both fields lets the next surfaceCreated build a fresh thread and restart
            // from frame 0.
            mHandlerThread = null;
            mHandler = null;
        }
    }

    public void setTimer(String timer) {
        mTimer = timer;
    }

    //step2 : begin draw anim .
    private void beginDraw() {
        mTextColorWhite = getResources().getColor(R.color.burst_white);
        mTextColorBlue = getResources().getColor(R.color.burst_blue);

        mHandler.sendEmptyMessage(MSG_DRAW_ONE_FRAME);

        mPaint.setStrokeWidth(3F);
    }

    public void startAnim() {
        // Only schedules an ordinary View redraw; the surface animation is driven by the frame
        // loop, not by this call.
        invalidate();
    }

    /**
     * Stages by frame: 0–1 drawSnapitBegin, 2–25 drawSnapit, 26–30 drawSnapTimerIt, 31–45 nothing.
     * Past 45 the loop keeps ticking without drawing.
     */
    private void onFrameDraw(int drawCount) {
        // draw ..
        if(mDrawCount <= 45) {
            //snap anim
            if(mDrawCount < 2) {
                drawSnapitBegin();
            } else if(mDrawCount < 26) {
                drawSnapit();
            } else if(mDrawCount < 31) {
                drawSnapTimerIt();
            } else if(mDrawCount < 46) {
            	
            }

        }
    }

    private void loadRect() {
        // mSnapitRect covers the whole surface and is what clear() wipes; the second rect is
        // SNAPIT.length() text sizes wide and centered, e.g. width 1080 and size 65 give 390 px,
        // from x 345 to 735.
        mSnapitRect = new Rect(0, 0, mScreenWidth, mScreenHeight);
        mSnapTimerItRect = new Rect((mScreenWidth - SNAPIT.length() * mSnapitTextSize) / 2, mScreenHeight / 4,
                (mScreenWidth + SNAPIT.length() * mSnapitTextSize) / 2, (mScreenHeight / 4) * 2);
    }

    private void drawSnapitBegin() {
        loadRect();
        Canvas canvas = mHolder.lockCanvas();
        if(canvas != null) {
            mPaint.setColor(mTextColorWhite);
            Log.d(TAG, "drawSnapitBegin mDrawCount :" + mDrawCount);

            // Two-step pop-in, 55 at frame 0 then 65; 65 stays in mSnapitTextSize for all later
            // stages.
            if(mDrawCount < 1) {
                mSnapitTextSize = 55 ;
            } else {
                mSnapitTextSize = 65;
            }
            mPaint.setTextSize(mSnapitTextSize);
            float textLength = mPaint.measureText(SNAPIT);
            canvas.drawText(SNAPIT, (mScreenWidth  - textLength) / 2, mScreenHeight / 4, mPaint);

            mPaint.setStrokeWidth(3F);
            canvas.drawLine(0, mScreenHeight/2 , mScreenWidth, mScreenHeight/2, mPaint);

            mHolder.unlockCanvasAndPost(canvas);
        }
    }

    private void drawSnapit() {
        Canvas canvas = mHolder.lockCanvas();
        if(canvas != null) {

            Log.d(TAG, "drawSnapit mDrawCount :" + mDrawCount);
            mPaint.setColor(mTextColorWhite);
            mPaint.setTextSize(mSnapitTextSize);
            float textLength = mPaint.measureText(SNAPIT);
            canvas.drawText(SNAPIT, (mScreenWidth  - textLength) / 2, mScreenHeight / 4, mPaint);

            mHolder.unlockCanvasAndPost(canvas);
            
        }
    }

    private void drawSnapTimerIt() {
        loadRect();
        Canvas canvas = mHolder.lockCanvas();

        if(canvas != null) {
            Log.d(TAG, "drawSnapTimerIt mDrawCount :" + mDrawCount);

            mPaint.setColor(mTextColorBlue);
            // The denominator 31 − frame runs 5 down to 1 over frames 26–30, so base 130 gives
            // sizes 26, 32, 43, 65, 130 under integer division, never dividing by zero here.
            int timerTextSize = mTimerTextSize / (30 - mDrawCount + 1);
            mPaint.setTextSize(timerTextSize);
            float textTimerLength = mPaint.measureText(mTimer);
            canvas.drawText(mTimer, (mScreenWidth - textTimerLength) / 2, mScreenHeight / 4, mPaint);

            mPaint.setColor(mTextColorWhite);
            mPaint.setTextSize(mSnapitTextSize);
            float textSnapitLength = mPaint.measureText(SNAP);
            // SNAP ends exactly at the timer's left edge: its x is the timer's start minus SNAP's
            // own width.
            canvas.drawText(SNAP, (mScreenWidth - textTimerLength) / 2 - textSnapitLength, mScreenHeight / 4, mPaint);


            mHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Sets the region from the last loadRect to fully transparent via CLEAR mode, which ignores
     * paint color; it runs on the caller's thread, outside the frame loop.
     */
    public void clear() {
        Canvas canvas = mHolder.lockCanvas(mSnapitRect);
        if (canvas != null) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            mHolder.unlockCanvasAndPost(canvas);
        }
    }
}
