/*
 * Plays a short full-screen capture effect on an AnimationView attached to the activity's root
 * layout, timing each frame against the wall clock. startAnimation works out a vertical offset for
 * 4:3 sizes and posts a start message; the handler centres the view, shows it and records the
 * start time. Each draw computes the elapsed milliseconds, paints the matching frame and posts an
 * invalidate, so the view redraws itself until the time runs out. It then posts an end message,
 * which hides the view; the next draw sees it invisible and posts nothing, which stops the loop.
 * All view changes pass through mHandler, which runs on the Looper of the constructing thread.
 */
package com.lenovo.scg.common.animation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.AnimManager;
import com.lenovo.scg.camera.CameraUtil;

public class CaptureAnimManager1 implements AnimManager {
    private Activity mContext;
    private ViewGroup mParentView;
    private AnimationView mView;
    private boolean mIsZSD;
    /**
     * Shared between startAnimation, which sets it, and the start message, which subtracts it from
     * the screen-centre y; it is reset to 0 for each non-4:3 start.
     */
    private int yOffset;

    /**
     * The view is created even if the root layout is missing; it is then never attached, and later
     * visibility changes have no visible effect.
     */
    public CaptureAnimManager1(Activity context) {
        mParentView = (ViewGroup) context.findViewById(R.id.camera_app_root);
        mContext = context;
        mView = new AnimationView(context);
        if (mParentView != null) {
            mParentView.addView(mView);
            Log.d(TAG, "mParentView.addView");
        } else {
            Log.d(TAG, "CaptureAnimManager1: rootview == null return");
        }
        Log.d(TAG, "new AnimationView done");
    }

    public void setOrientation(int animOrientation) {
        return;
    }

    /**
     * Only the closed size affects the result; the preview size is ignored. The start message is
     * sent even when mView is null, and the handler then builds a new view.
     */
    public void startAnimation(int previewWidth, int previewHeight, int closedWidth,int closedHeight) {
        Log.d(TAG, "startAnimation");
        if (mView != null) {
            Log.d(TAG, "mView != null");
            yOffset = 0;

            boolean bRatio_4_3 = false;
            float fRatio = 0.0f;
            // Example: closed 1080x1440 gives 1440/1080 = 1.3333, within 0.01 of 4:3, so the
            // offset is applied; 1080x1920 gives 1.7778 and leaves yOffset at 0.
            fRatio = (float) closedHeight / (float) closedWidth;
            if (Math.abs(fRatio - 1.3333334f) < 0.01f) {
                bRatio_4_3 = true;
            }
            if (bRatio_4_3) {
                // Half the gap between the screen height and the closed height, minus a fixed 4:3
                // translation. This moves the animation centre up by that amount so it lines up
                // with a 4:3 frame.
                yOffset = (int) (((CameraUtil.mScreenHeight - closedHeight) / 2) - CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y);
                Log.d(TAG, "reset yOffset while bRatio_4_3");
            }
        }
        mHandler.sendEmptyMessage(MSG_START_ANIM);
    }

    public void animateFlashAndSlide() {
        return;
    }


    public void animateFlash() {
        return;
    }

    public void animateSlide() {
        return;
    }

    public void setIsZSD(boolean isZSD) {
        this.mIsZSD = isZSD;
    }

    /**
     * Only hides the view; the running draw loop ends because both draw paths check visibility
     * before posting another invalidate.
     */
    public void stopCaptureAnim() {
        if (mView != null) {
            mView.setVisibility(View.INVISIBLE);
        }
    }

    private class AnimationView extends View {
        /**
         * Alpha levels on Paint's 0 to 255 scale.
         */
        private static final int ALPHA_1 = 89;
        private static final int ALPHA_2 = 204;
        private static final int ALPHA_3 = 229;
        private static final int ALPHA_MIN = 0;
        /**
         * Circle radii in pixels, each animated between its MIN and MAX.
         */
        private static final int CIRCLE_1_R_MAX = 1090;
        private static final int CIRCLE_1_R_MIN = 200;
        private static final int CIRCLE_2_R_MAX = 1090;
        private static final int CIRCLE_2_R_MIN = 115;
        private static final int CIRCLE_3_R_MAX = 115;
        private static final int CIRCLE_3_R_MIN = 0;
        /**
         * Timeline points in milliseconds after mStartAnimTime; TIME_1 to TIME_5 drive the circle
         * animation and TIME_B1 to TIME_B3 drive the full-screen fade.
         */
        private static final int TIME_1 = 333;
        private static final int TIME_2 = 433;
        private static final int TIME_3 = 500;
        private static final int TIME_4 = 600;
        private static final int TIME_5 = 666;
        private static final int TIME_B1 = 100;
        private static final int TIME_B2 = 166;
        private static final int TIME_B3 = 266;
        private int mCenterX = 0;
        private int mCenterY = 0;
        private long mStartAnimTime;
        private Paint mPaint = new Paint();

        public AnimationView(Context context) {
            super(context);
            // Required so the framework calls draw on this plain View, which has no background of
            // its own.
            setWillNotDraw(false);
        }

        private void init(int x, int y) {
            Log.d(TAG, "setCenter(" + x + ", " + y +");");
            mCenterX = x;
            mCenterY = y;
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setColor(0xffffffff);
            mPaint.setAntiAlias(true);
        }

        /**
         * Restarts the timeline from now; the first invalidate triggers the self-repeating draw
         * loop.
         */
        public void startAnim() {
            mStartAnimTime = System.currentTimeMillis();
            invalidate();
        }

        /**
         * Three-layer circle animation lasting 666 ms: a white wash fades in and out with a
         * growing clear hole in the middle, a circle shrinks during the first 500 ms, and a second
         * circle shrinks from 500 to 666 ms.
         */
        public void drawNoZSL(Canvas canvas) {
            super.draw(canvas);
            int currentAlpha1 = 0, currentAlpha2 = 0, currentAlpha3 = 0;

            int currentCircle1Radius = 0, currentCircle2Radius = 0, currentCircle3Radius = 0;
            if (this.getVisibility() == View.VISIBLE) {
                long currentTime = System.currentTimeMillis();
                long passTime = currentTime - mStartAnimTime;
                if (passTime > TIME_5) {
                    mHandler.sendEmptyMessage(MSG_END_ANIM);
                } else {
                    mPaint.setXfermode(null);

                    if (passTime <= TIME_5) {
                        currentCircle3Radius =
                                (int) (CIRCLE_3_R_MIN + ((float) passTime / (float) (TIME_5) * (float) (CIRCLE_3_R_MAX - CIRCLE_3_R_MIN)));
                    }

                    if (passTime <= TIME_1) {
                        currentAlpha3 =
                                (int) (ALPHA_MIN + (float) passTime / (float) (TIME_1) * (float) (ALPHA_1 - ALPHA_MIN));
                    } else if (passTime > TIME_1 && passTime <= TIME_4) {
                        currentAlpha3 = ALPHA_1;
                    } else if (passTime > TIME_4 && passTime <= TIME_5) {
                        currentAlpha3 =
                                (int) (ALPHA_1 - (float) (passTime - TIME_4) / (float) (TIME_5 - TIME_4) * (float) (ALPHA_1 - 0));

                    }

                    // The clip persists for the rest of this draw, so circles 1 and 2 are also cut
                    // out inside the hole. At passTime 0 the radius is 0, so no wash or clip is
                    // drawn.
                    if (currentCircle3Radius != 0) {
                        canvas.drawARGB(currentAlpha3, 0xff, 0xff, 0xff);
                        Path p = new Path();
                        p.addCircle(mCenterX, mCenterY, currentCircle3Radius, Path.Direction.CW);
                        canvas.clipPath(p, Region.Op.DIFFERENCE);
                    }

                    // Example at passTime 250: radius 1090 - 250/500*890 = 645, and alpha
                    // 250/333*89 truncates to 66.
                    if (passTime <= TIME_3) {
                        currentCircle1Radius =
                                (int) (CIRCLE_1_R_MAX - ((float) passTime / (float) TIME_3 * (float) (CIRCLE_1_R_MAX - CIRCLE_1_R_MIN)));
                    }

                    if (passTime <= TIME_1) {
                        currentAlpha1 =
                                (int) (ALPHA_MIN + (float) passTime / (float) (TIME_1) * (float) (ALPHA_1 - ALPHA_MIN));
                    } else if (passTime >= TIME_1 && passTime <= TIME_2) {
                        currentAlpha1 = ALPHA_1;
                    } else if (passTime >= TIME_2 && passTime <= TIME_3) {
                        currentAlpha1 =
                                (int) (ALPHA_1 - (float) (passTime - TIME_2) / (float) (TIME_3 - TIME_2) * (float) (ALPHA_1 - 0));
                    }

                    if (currentCircle1Radius != 0) {
                        mPaint.setAlpha(currentAlpha1);
                        canvas.drawCircle(mCenterX, mCenterY, currentCircle1Radius, mPaint);
                    }

                    // Circle 2 exists only between 500 and 666 ms. At 600 ms its radius is 1090 -
                    // 100/166*975, about 502, and its alpha is still 89.
                    if (passTime >= TIME_3 && passTime <= TIME_5) {
                        currentCircle2Radius =
                                (int) (CIRCLE_2_R_MAX - ((float) (passTime - TIME_3) / (float) (TIME_5 - TIME_3) * (float) (CIRCLE_2_R_MAX - CIRCLE_2_R_MIN)));
                    }

                    if (passTime >= TIME_3 && passTime <= TIME_4) {
                        currentAlpha2 = ALPHA_1;
                    } else if (passTime >= TIME_4 && passTime <= TIME_5) {
                        currentAlpha2 =
                                (int) (ALPHA_1 - (float) (passTime - TIME_4) / (float) (TIME_5 - TIME_4) * (float) (ALPHA_1 - 0));
                    }

                    if (currentCircle2Radius != 0) {
                        mPaint.setAlpha(currentAlpha2);
                        canvas.drawCircle(mCenterX, mCenterY, currentCircle2Radius, mPaint);
                    }

                    // Each frame posts the next redraw, keeping the animation running until the
                    // elapsed-time check posts the end message instead.
                    mHandler.sendEmptyMessage(MSG_INVALIDATE);
                }
            }
        }

        /**
         * Full-screen black flash lasting 266 ms. It draws nothing when the view is not visible,
         * which is how hiding it ends the loop.
         */
        public void drawZSL(Canvas canvas) {
            if (this.getVisibility() == View.VISIBLE) {
                long currentTime = System.currentTimeMillis();
                long passTime = currentTime - mStartAnimTime;
                if (passTime > TIME_B3) {
                    mHandler.sendEmptyMessage(MSG_END_ANIM);
                } else {
                    int alphaAni = 0;

                    // Piecewise alpha: it rises 0 to 204 over 0 to 100 ms, rises 204 to 229 by 166
                    // ms, then falls 229 to 0 by 266 ms. Example: at 50 ms it is 102; at 200 ms it
                    // is 229 - 34/100*229, which truncates to 151.
                    if (passTime <= TIME_B1) {
                        alphaAni = (int) ((passTime / (float) TIME_B1) * ALPHA_2 + ALPHA_MIN);
                    } else if (passTime > TIME_B1 && passTime <= TIME_B2) {
                        alphaAni =
                                (int) (ALPHA_2 + (float) (passTime - TIME_B1) / (float) (TIME_B2 - TIME_B1)
                                        * (float) (ALPHA_3 - ALPHA_2));
                    } else if (passTime > TIME_B2 && passTime <= TIME_B3) {
                        alphaAni =
                                (int) (ALPHA_3 - (float) (passTime - TIME_B2) / (float) (TIME_B3 - TIME_B2) * (float) (ALPHA_3 - ALPHA_MIN));
                    }

                    Rect frame = new Rect(0, 0, CameraUtil.mScreenWidth, CameraUtil.mScreenHeight);
                    // setColor replaces the alpha as well, so setAlpha must come after it; init's
                    // white colour is overwritten here on every frame.
                    mPaint.setColor(Color.BLACK);
                    mPaint.setAlpha(alphaAni);
                    canvas.drawRect(frame, mPaint);
                    mHandler.sendEmptyMessage(MSG_INVALIDATE);
                }
            }
        }

        /**
         * Only the flash path runs; drawNoZSL is not called here.
         */
        @Override
        public void draw(Canvas canvas) {
            drawZSL(canvas);
        }
    }
    /**
     * Handles the messages from startAnimation, the draw loop and the end of the timeline, so view
     * changes and redraws all run on this Handler's thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_ANIM:
                    Log.d(TAG, "MSG_START_ANIM");
                    if (mView == null) {
                        mView = new AnimationView(mContext);
                        Log.d(TAG, "new AnimationView");
                        try {
                            mParentView.addView(mView);
                            Log.d(TAG, "mParentView.addView");
                        } catch (IllegalStateException e) {
                            Log.d(TAG, "has added");
                        }
                    }

                    // Centres on the screen, shifted up by yOffset. The view must be visible
                    // before startAnim, or the first draw would skip painting and the loop would
                    // never start.
                    mView.init(CameraUtil.mScreenWidth / 2, CameraUtil.mScreenHeight / 2 - yOffset);
                    Log.d(TAG, "mView.init");
                    mView.setVisibility(View.VISIBLE);
                    mView.startAnim();
                    Log.d(TAG, "mView.startAnim");
                    break;

                case MSG_INVALIDATE:
                    if (mView == null) {
                        Log.d(TAG, "drawAnimation: mView == null && return false: anim end");
                    } else {
                        mView.invalidate();
                    }
                    break;

                // Hides the view without detaching it, so a later start reuses the same view.
                case MSG_END_ANIM:
                    stopCaptureAnim();
                    break;

                default:
                    break;
            }
        }
    };

    private static final String TAG = "CaptureAnimManager1";

    private static final int MSG_START_ANIM = 0;
    private static final int MSG_INVALIDATE = 1;
    private static final int MSG_END_ANIM = 2;

}
