/*
 * A singleton builds, shows and removes a horizontal zoom slider overlay inside the activity's
 * camera controls layout. init() must run first to supply the activity, zoom range, ratio table
 * and drawables. creat() adds a vertical LinearLayout holding a NumberView (ratio text) above a
 * ZoomView (track, knob, minus and plus indicators), and destory() removes that layout and drops
 * the view references. Both inner views read and write the outer fields mSlideBarPos, mZoom,
 * mZoomMax and mZoomRatios, so the knob's pixel position is shared state. Touch, volume keys and
 * stepped animation all move it, and it is converted to a zoom index that is sent to the
 * OnZoomChangedListener. A delayed Handler message removes the bar three seconds after the last
 * volume-key use.
 */
package com.lenovo.scg.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.focus.FocusDebugTool;
import com.lenovo.scg.camera.mode.ModeFactory;

import java.util.List;

public class ZoomBarCanver {

    private static final String TAG = "ZoomBarCanver";

    /**
     * Message id for the delayed teardown; only the outer mHandler posts and handles it.
     */
    private static final int MSG_DESTORY_ZOOM_BAR = 0;

    /**
     * Milliseconds between the last volume-key step and the automatic destory().
     */
    private static final int TIMER_DESTORY_DELAY = 3000;

    // >>>>>>>view>>>>>>>

    private RelativeLayout mZoomRootView = null;

    /**
     * Created by creat() and set back to null by destory(), so every use outside the view's own
     * drawing must null-check it.
     */
    private ZoomView mZoomBarView = null;

    /**
     * Same lifecycle as mZoomBarView; recreated on each creat() after a destory().
     */
    private NumberView mZoomNumberView = null;

    /**
     * Container added to the camera controls layout; its parent is checked in creat() to avoid
     * adding it twice.
     */
    private LinearLayout mZoomLayout = null;

    // <<<<<<<view<<<<<<<

    private Activity mContext = null;

    // <<<<<<<ui<<<<<<<<<

    private int mZoomMax = 0;

    /**
     * Zoom index in 0..mZoomMax, used to look up mZoomRatios and to place the knob.
     */
    private int mZoom = 0;

    /** 滑动条的位置，不代表真实的zoom值 */
    private int mSlideBarPos = 500;

    /**
     * Device orientation in degrees; NumberView draws text only for 0, 90, 180 and 270, and any
     * other value draws nothing.
     */
    private int mOrientation = 0;

    // <<<<<<<ui<<<<<<<<<

    private long mTimeActionDown = 0l;

    /**
     * Ratio table where 100 means 1.0x; it is read at index mZoom and at mZoomMax, so it needs at
     * least mZoomMax + 1 entries.
     */
    private List<Integer> mZoomRatios = null;

    /**
     * Receives onZoomStart on a knob grab, onZoomValueChanged with an index, and onZoomEnd when a
     * gesture or step animation finishes.
     */
    private ZoomRenderer.OnZoomChangedListener mZoomChangedListener = null;

    /**
     * In effects mode, a true value makes volume-key updates hide the layout; setDisPlayZoomBar
     * also writes it as the inverse of visibility.
     */
    private boolean mEffectSelEnable = false;

    private boolean isInEffectMode = false;

    /**
     * Chooses VISIBLE or GONE for the layout each time creat() runs.
     */
    private boolean canDisPlayZoomBar = true;

    // <<<<<<<camera config<<<<<<<<<

    private boolean isZoomUsable = true;

    /**
     * Only stored and returned by the pinch accessors in this class.
     */
    private boolean isPinchEnable = true;

    /**
     * Records whether this class has turned off CameraUtil scrolling, so enableScroll(false) and
     * enableScroll(true) are each called once per show and hide.
     */
    private boolean isDoubleTouch = false;

    /**
     * Last mode passed to setCurrentMode.
     */
    private ModeFactory.MODE mCurrentMode = ModeFactory.MODE.NORMAL;

    // <<<<<<<camera config<<<<<<<<<

    private Drawable mReduceDrawable = null;

    private Drawable mReduceZeroDrawable = null;

    private Drawable mBlueLineDrawable = null;

    private Drawable mSlideBarDrawable = null;

    private Drawable mWhiteLineDrawable = null;

    private Drawable mAddDrawable = null;

    // <<<<<<<drawable<<<<<<<<<

    private int mScreenWidth = 1080, mScreenHeight = 1920, mViewHeight = 198/* 128+70 */,
            mViewTop = 1336/* 1452-116 */;

    /**
     * Eagerly created single instance; its fields outlive each creat/destory cycle, because
     * destory() clears only the view references.
     */
    private static ZoomBarCanver mCanver = new ZoomBarCanver();

    /**
     * Returns the one shared instance; callers must call init() on it before creat().
     */
    public static ZoomBarCanver getInstance() {
        return mCanver;
    }

    private ZoomBarCanver() {

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the singleton, so the
     * teardown runs on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DESTORY_ZOOM_BAR: {
                    Log.d(TAG, "handleMessage:MSG_DESTORY_ZOOM_BAR");
                    // The timer fired with no newer volume input, so the bar is removed.
                    ZoomBarCanver.this.destory();
                }
                    break;
            }
        }
    };

    /**
     * Stores the zoom range and ratio table, loads the six drawables, and scales the layout box to
     * the screen height. Without it mContext stays null, getZoomRootView finds nothing, and
     * creat() returns early.
     */
    public void init(Activity context, int zoomMax, int zoom, List<Integer> zoomRatios) {
        mContext = context;
        mZoomMax = zoomMax;
        mZoom = zoom;
        mZoomRatios = zoomRatios;

        Log.d(TAG, "init mZoomMax = " + mZoomMax);
        Log.d(TAG, "init mZoom = " + mZoom);

        mReduceDrawable = context.getResources().getDrawable(R.drawable.camera_zoom_reduce);
        mReduceZeroDrawable = context.getResources().getDrawable(R.drawable.camera_zoom_reduce_zero);
        mBlueLineDrawable = context.getResources().getDrawable(R.drawable.camera_zoom_blue_line);
        mSlideBarDrawable = context.getResources().getDrawable(R.drawable.camera_zoom_slide_bar);
        mWhiteLineDrawable = context.getResources().getDrawable(R.drawable.camera_zoom_white_line);
        mAddDrawable = context.getResources().getDrawable(R.drawable.camera_zoom_add);

        mScreenWidth = CameraUtil.mScreenWidth;
        mScreenHeight = CameraUtil.mScreenHeight;

        // Height and top are scaled from a 1920 px reference: a 2560 px screen gives 2560*198/1920
        // = 264 and 2560*1336/1920 = 1781 after truncation.
        mViewHeight = CameraUtil.mScreenHeight * 198 / 1920;
        mViewTop = CameraUtil.mScreenHeight * 1336 / 1920;
    }

    /**
     * Applies a zoom index set from elsewhere: it moves the knob to match but does not call the
     * listener. With no ZoomView, only mZoom changes, and the next ZoomView constructor places the
     * knob from it.
     */
    public void setZoomForUi(int zoom) {
        Log.d(TAG, "setZoomForUi: zoom = " + zoom);
        Log.d(TAG, "setZoomForUi: mZoomLayout = " + mZoomLayout);
        mZoom = zoom;

        if (mZoomBarView != null) {
            mSlideBarPos = mZoomBarView.getSlideBarFromZoom(mZoom);
            mZoomBarView.invalidate();
        }
        if (mZoomNumberView != null) {
            mZoomNumberView.invalidate();
        }
    }

    /**
     * A pending teardown message means the bar is already shown, so only the timer is cancelled;
     * otherwise creat() builds the bar. The knob then moves one step, is clamped, and is reported
     * through onZoomChanged, which only fires after a 30 px change.
     */
    public void updateZoomByKeyVolume(boolean up) {
        if (mHandler.hasMessages(MSG_DESTORY_ZOOM_BAR)) {
            mHandler.removeMessages(MSG_DESTORY_ZOOM_BAR);
        } else {
            creat();
        }

        // Volume keys move the knob in pixels, not zoom indices; the index follows from the new
        // position.
        if (up) {
            mSlideBarPos += voluemKeyStep();
        } else {
            mSlideBarPos -= voluemKeyStep();
        }

        if (mZoomNumberView != null) {
            mZoomNumberView.invalidate();
        }

        if (mZoomBarView != null) {
            // Clamps the knob to the track before the redraw and report, so a step past either end
            // stops at the end.
            mZoomBarView.resetSlideBarPos();
            mZoomBarView.invalidate();
            mZoomBarView.onZoomChanged();
        }

        // Volume input in effects mode with effect selection active keeps the bar hidden while
        // still changing zoom.
        if (isInEffectMode && mEffectSelEnable) {
            mZoomLayout.setVisibility(View.GONE);
        }

        // Each volume press pushes the three-second teardown deadline further out.
        destoryTimerStart();
    }

    /**
     * Splits the track into at most 10 key steps. On a 1080 px wide screen the track runs from 194
     * to 886, so it is 692 px long: with mZoomMax 60 a step is 692/10 = 69 px, and with mZoomMax 5
     * it is 692/4 = 173 px. With no ZoomView the assumed length is 700.
     */
    private int voluemKeyStep() {
        int step = 10;
        int maxSteps = 10;
        int slidLength = 700;
        if (mZoomBarView != null) {
            slidLength = mZoomBarView.getSlideBarPosMax() - mZoomBarView.getSlideBarPosMin();
        }
        step = slidLength / (mZoomMax <= maxSteps ? mZoomMax - 1 : maxSteps);
        Log.d(TAG, "voluemKeyStep() step = " + step);
        return step;
    }

    /**
     * Only the text view is redrawn; the bar itself is drawn the same for every orientation.
     */
    public void setOrientation(int orientation) {
        Log.d(TAG, "setOrientation: " + orientation);
        mOrientation = orientation;
        if (mZoomNumberView != null) {
            mZoomNumberView.invalidate();
        }
    }

    /**
     * ZoomView ignores touches while this alpha is below 0.3.
     */
    public void setAlpha(float alpha) {
        if (mZoomLayout != null) {
            mZoomLayout.setAlpha(alpha);
        }
    }

    /**
     * Disabling removes the bar at once and makes creat() return early until it is enabled again.
     */
    public void setEnable(boolean enable) {
        Log.d(TAG, "setEnable --- " + enable);
        FocusDebugTool.logStack("mengmengli");
        isZoomUsable = enable;
        if (!enable) {
            destory();
        }
    }

    public boolean getEnable() {
        return isZoomUsable;
    }

    public void setPinchEnable(boolean enable) {
        isPinchEnable = enable;
    }

    public boolean getPinchEnable() {
        return isPinchEnable;
    }

    public int getZoom() {
        return mZoom;
    }

    /**
     * Maps a camera mode to zoom availability. NORMAL, SMART and HDR enable the bar and allow it
     * to show. SPECIAL_EFFECTS enables it and marks effects mode without changing
     * canDisPlayZoomBar. IMAGECAPTURE and VIDEO enable it only when CameraUtil.CameraId is 0.
     * Every other mode removes and disables it.
     */
    public void setCurrentMode(ModeFactory.MODE mode) {
        Log.d(TAG, "setCurrentMode: mode = " + mode);
        // Reset first so that only SPECIAL_EFFECTS leaves effects mode set.
        isInEffectMode = false;
        if (mode == ModeFactory.MODE.NORMAL  || mode == ModeFactory.MODE.SMART || mode == ModeFactory.MODE.HDR) {
            canDisPlayZoomBar = true;
            setEnable(true);
        } else if (mode == ModeFactory.MODE.SPECIAL_EFFECTS) {
            setEnable(true);
            isInEffectMode = true;
        } else if (mode == ModeFactory.MODE.IMAGECAPTURE || mode == ModeFactory.MODE.VIDEO) {
            canDisPlayZoomBar = true;
            setEnable(CameraUtil.CameraId == 0 ? true : false);
        } else {
            canDisPlayZoomBar = true;
            Log.d(TAG, "setCurrentMode: enable");
            destory();
            setEnable(false);
        }

        mCurrentMode = mode;
    }

    /**
     * Applies visibility to a bar that already exists and stores it for the next creat(); it also
     * sets effect selection to the opposite value.
     */
    public void setDisPlayZoomBar(boolean visible) {
        Log.d(TAG, "setDisPlayZoomBar: visible = " + visible);
        canDisPlayZoomBar = visible;
        mEffectSelEnable = !visible;
        if (visible && mZoomLayout != null) {
            mZoomLayout.setVisibility(View.VISIBLE);
        } else if (mZoomLayout != null) {
            mZoomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turning effect selection on removes the bar on the UI thread through runOnUiThread, which
     * needs mContext from init().
     */
    public void setEffectSelEnable(boolean enable) {
        Log.d(TAG, "setEffectSelEnable: " + enable);

        mEffectSelEnable = enable;
        if (mEffectSelEnable) {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ZoomBarCanver.this.destory();
                }
            });
        }
    }

    public void setZoomChangedListener(ZoomRenderer.OnZoomChangedListener listener) {
        mZoomChangedListener = listener;
    }

    /**
     * Cancels any pending teardown, then returns early when zoom is disabled, when the controls
     * layout cannot be found, or when the layout is already attached (after updating its
     * visibility). On the first attach it positions the layout and stacks the number view above
     * the bar.
     */
    public void creat() {
        Log.d(TAG, "creat()");
        removeDestoryMsg();
        if (!isZoomUsable) {
            Log.d(TAG, "creat(): !isZoomUsable && return");
            return;
        }

        if (isInEffectMode && mEffectSelEnable) {
            Log.d(TAG, "creat(): mEffectSelEnable && return");
        }

        RelativeLayout mLayout = getZoomRootView(mContext);
        if (mLayout == null) {
            Log.d(TAG, "creat: mLayout == null && return");
            return;
        }

        if (mZoomLayout == null) {
            mZoomLayout = new LinearLayout(mContext);
        }

        Log.d(TAG, "creat: canDisPlayZoomBar = " + canDisPlayZoomBar);
        if (canDisPlayZoomBar) {
            mZoomLayout.setVisibility(View.VISIBLE);
        } else {
            mZoomLayout.setVisibility(View.GONE);
        }

        // Adding a view that already has a parent throws IllegalStateException, so a shown bar is
        // left as it is.
        if (mZoomLayout.getParent() != null) {
            Log.d(TAG, "creat(): mZoomBarView has Parent && return");
            return;
        }

        mLayout.addView(mZoomLayout);
        // The params come from the RelativeLayout's addView, which is why the cast holds; they are
        // edited in place to set top, width and height.
        RelativeLayout.LayoutParams mPara = (RelativeLayout.LayoutParams) mZoomLayout.getLayoutParams();
        mPara.topMargin = mViewTop;
        mPara.width = mScreenWidth;
        mPara.height = mViewHeight;

        // A vertical layout puts the number text above the slider.
        mZoomLayout.setOrientation(LinearLayout.VERTICAL);

        if (mZoomBarView == null) {
            mZoomBarView = new ZoomView(mContext);
        }

        if (mZoomNumberView == null) {
            mZoomNumberView = new NumberView(mContext);
        }

        mZoomLayout.addView(mZoomNumberView);
        mZoomLayout.addView(mZoomBarView);
        // Scrolling is turned off while the bar is on screen so that horizontal drags reach the
        // slider; destory() turns it back on.
        if (!isDoubleTouch) {
            CameraUtil.enableScroll(false);
            isDoubleTouch = true;
        }

        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mZoomNumberView
                .getLayoutParams();
        // Weights of 1 and 2.5 give the bar the larger share of the vertical space.
        para.weight = 1f;
        para = (LinearLayout.LayoutParams) mZoomBarView.getLayoutParams();
        para.weight = 2.5f;
    }

    /**
     * Stops any step animation, detaches the layout, and nulls the views and the cached root, so
     * the next creat() builds a fresh ZoomView whose constructor recomputes the knob from mZoom.
     * If the root cannot be found it returns before clearing anything or turning scrolling back
     * on.
     */
    public void destory() {
        Log.d(TAG, "destory()");

        if (mZoomBarView != null) {
            mZoomBarView.removeMsg();
        }

        RelativeLayout mLayout = getZoomRootView(mContext);
        if (mLayout == null) {
            Log.d(TAG, "hide: mLayout == null && return");
            return;
        }

        if (mZoomLayout != null) {
            mLayout.removeView(mZoomLayout);
            mZoomLayout = null;
        }

        // Clearing the cached root makes the next lookup call findViewById again.
        mZoomRootView = null;
        mZoomBarView = null;
        mZoomNumberView = null;

        removeDestoryMsg();

        if (isDoubleTouch) {
            CameraUtil.enableScroll(true);
            isDoubleTouch = false;
        }

    }

    /**
     * Restarts the three-second countdown; any earlier pending message is dropped first, so only
     * the latest call counts.
     */
    public void destoryTimerStart() {
        Log.d(TAG, "destoryTimerStart()");
        if (mHandler.hasMessages(MSG_DESTORY_ZOOM_BAR)) {
            mHandler.removeMessages(MSG_DESTORY_ZOOM_BAR);
        }
        mHandler.sendEmptyMessageDelayed(MSG_DESTORY_ZOOM_BAR, TIMER_DESTORY_DELAY);
    }

    public void removeDestoryMsg() {
        Log.d(TAG, "removeMsg()");
        mHandler.removeMessages(MSG_DESTORY_ZOOM_BAR);
    }

    /**
     * Looks up the camera controls RelativeLayout once and caches it; it returns null when no
     * Activity is given and nothing is cached.
     */
    private RelativeLayout getZoomRootView(Context context) {
        Log.d(TAG, "getZoomRootView()");
        if (mZoomRootView == null && context != null && context instanceof Activity) {
            mZoomRootView = (RelativeLayout) ((Activity) context).findViewById(R.id.camera_controls);
        }

        return mZoomRootView;
    }

    /**
     * Converts the current table entry to a multiplier, for example 250 to 2.5f; it returns 1.0f
     * when no table was given.
     */
    public float getZoomRatios() {
        Log.d(TAG, "getZoomRatios: zoom = " + mZoom);

        return (mZoomRatios == null ? 1.0f : mZoomRatios.get(mZoom) / 100f);
    }

    /**
     * Draws the zoom ratio text at the knob's x position, so the label follows the knob.
     */
    class NumberView extends View {

        private static final int TEXT_COLOR = Color.WHITE;

        /**
         * Text size scales with screen width: 48 px at 1080, 64 px at 1440.
         */
        private int TEXT_SIZE = CameraUtil.mScreenWidth * 48 / 1080;

        private Paint mPaint = new Paint();

        /**
         * Caches the top ratio divided by 10 on first use; each creat() builds a new NumberView,
         * so the cache is refreshed per show.
         */
        private int numberMax = 0;

        public NumberView(Context context) {
            super(context);

            mPaint.setShadowLayer(3f, 0f, 0f, Color.BLACK);

            mPaint.setColor(TEXT_COLOR);
            mPaint.setTextSize(TEXT_SIZE);
            mPaint.setFakeBoldText(true);

            this.setWillNotDraw(false);
        }

        /**
         * The text x is tied to mSlideBarPos so the label tracks the knob. For 90, 180 and 270 the
         * canvas is rotated about a point near the knob so the text stays upright for the device's
         * orientation.
         */
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            switch (mOrientation) {
                case 0:
                    canvas.drawText(getZoomNumber(), mSlideBarPos - TEXT_SIZE, TEXT_SIZE * 2, mPaint);
                    break;
                case 90:
                    canvas.rotate(270, mSlideBarPos + TEXT_SIZE / 2, TEXT_SIZE / 2);
                    canvas.drawText(getZoomNumber(), mSlideBarPos - TEXT_SIZE, TEXT_SIZE / 3, mPaint);
                    break;
                case 180:
                    canvas.rotate(180, mSlideBarPos - TEXT_SIZE / 2, TEXT_SIZE / 2);
                    canvas.drawText(getZoomNumber(), mSlideBarPos - 2 * TEXT_SIZE, TEXT_SIZE / 3, mPaint);
                    break;
                case 270:
                    canvas.rotate(90, mSlideBarPos - TEXT_SIZE / 2, TEXT_SIZE / 2);
                    canvas.drawText(getZoomNumber(), mSlideBarPos - TEXT_SIZE, TEXT_SIZE / 3, mPaint);
                    break;
            }
        }

        /**
         * Formats a table entry with one decimal place: 235 becomes 23, then "2.3X", so the
         * hundredths digit is dropped.
         */
        private String getZoomNumber(int zoom) {
            String ret;
            Log.d(TAG, "getZoomNumber: zoom = " + zoom);
            if (mZoomRatios == null) {
                ret = "0.0X";
            } else {
                int ratios = mZoomRatios.get(zoom);
                ratios = ratios / 10;
                int zoomSig = ratios / 10;
                int zoomFraction = ratios % 10;
                ret = zoomSig + "." + zoomFraction + "X";
            }
            return ret;
        }

        /**
         * Interpolates the label from the knob's pixel position between 1.0x and the top ratio,
         * not from the table. On a 1080 px screen (track 194..886) with top ratio 400, numberMax
         * is 40 and pos 540 gives 10 + 30*346/692 = 25, shown as "2.5X".
         */
        private String getZoomNumber() {
            String ret;
            int pos = mSlideBarPos;
            Log.d(TAG, "----getZoomNumber: pos = " + pos);
            if (mZoomRatios == null) {
                ret = "0.0X";
            } else if (mZoomBarView == null) {
                ret = "0.0X";
            } else {
                int posMin = mZoomBarView.getSlideBarPosMin();
                int posMax = mZoomBarView.getSlideBarPosMax();
                int numberMin = 10;
                if (numberMax == 0) {
                    numberMax = mZoomRatios.get(mZoomMax) / 10;
                }
                int cNumber = numberMin + (numberMax - numberMin) * (pos - posMin) / (posMax - posMin);
                Log.d(TAG, "getZoomNumber: posMin = " + posMin);
                Log.d(TAG, "getZoomNumber: posMax = " + posMax);
                Log.d(TAG, "getZoomNumber: numberMax = " + numberMax);
                Log.d(TAG, "getZoomNumber: cNumber = " + cNumber);
                int zoomSig = cNumber / 10;
                int zoomFraction = cNumber % 10;
                ret = zoomSig + "." + zoomFraction + "X";
            }
            return ret;
        }

    }

    /**
     * Slider view: draws the track, knob and indicators and turns touches into knob moves. A drag
     * near the knob moves it, a tap on the minus or plus zone animates up to 8 steps, holding a
     * zone animates up to 50 steps, and a tap elsewhere on the track jumps the knob there.
     */
    class ZoomView extends View {
        private static final int MSG_ZOOM_ON_ADD_STEP = 0;

        private static final int MSG_ZOOM_ON_REDUCE_STEP = 1;

        /**
         * All sizes scale from a 1080 px wide reference; at 1080 the knob radius is 29 px and each
         * indicator radius is 19 px.
         */
        private int mSlideBarRadius = CameraUtil.mScreenWidth * 29 / 1080;

        /**
         * x where the minus indicator starts; mRightEdge is the matching inset from the screen's
         * right edge for the plus indicator.
         */
        private int mLeftEdge = CameraUtil.mScreenWidth * 130 / 1080;

        private int mRightEdge = CameraUtil.mScreenWidth * 130 / 1080;

        private int mAddIndicatorRadius = CameraUtil.mScreenWidth * 19 / 1080;

        private int mReduceIndicatorRadius = CameraUtil.mScreenWidth * 19 / 1080;

        private int mLineHalfHeight = CameraUtil.mScreenWidth * 6 / 1080;

        /**
         * True while a tap-started step animation runs; a second tap is ignored until it ends.
         */
        private boolean isZoomChangeOnWay = false;

        private int mTouchPointerX = 0;

        private int mDownPointerX = 0;

        /**
         * Set on DOWN when the touch lands within 3 knob radii of the knob; only then do MOVE
         * events drag it.
         */
        boolean canActMove = false;

        /**
         * Pixels moved per animation step: 13 at 1080 px width.
         */
        private int mSlideBarStep = CameraUtil.mScreenWidth * 13 / 1080;

        /**
         * Maximum steps for one tap, so a tap moves at most 8*13 = 104 px at 1080 width.
         */
        private static final int mStepTimes = 8;

        /**
         * Milliseconds between animation steps.
         */
        private static final int mStepTimesSpace = 20;

        private int mCurrentStepTimes = mStepTimes;

        /**
         * Knob position last reported to the listener; the 30 px gate and reportFinalZoom compare
         * against it.
         */
        private int mHasZoomSetSlidePos = 0;

        /**
         * Runs the step animation: each message moves the knob one step and posts the next until
         * the counter reaches zero. This field hides the outer mHandler inside ZoomView.
         */
        private Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case MSG_ZOOM_ON_ADD_STEP: {
                        Log.d(TAG, "handleMessage: MSG_ZOOM_ON_ADD_STEP : mCurrentStepTimes = "
                                + mCurrentStepTimes);
                        // Once the counter is used up it is restored to the default, the busy flag
                        // is cleared, and the final position and gesture end are reported.
                        if (mCurrentStepTimes <= 0) {
                            mCurrentStepTimes = mStepTimes;
                            isZoomChangeOnWay = false;

                            reportFinalZoom();
                            if (mZoomChangedListener != null) {
                                mZoomChangedListener.onZoomEnd();
                            }
                            return;
                        }

                        // The knob can step past the track here; the next draw clamps it, and
                        // onZoomChanged clamps the reported index to 0..mZoomMax.
                        mSlideBarPos += mSlideBarStep;
                        mCurrentStepTimes--;

                        invalidate();
                        mZoomNumberView.invalidate();

                        mHandler.sendEmptyMessageDelayed(MSG_ZOOM_ON_ADD_STEP, mStepTimesSpace);

                        onZoomChanged();
                    }
                        break;

                    case MSG_ZOOM_ON_REDUCE_STEP: {
                        Log.d(TAG, "handleMessage: MSG_ZOOM_ON_REDUCE_STEP : mCurrentStepTimes = "
                                + mCurrentStepTimes);
                        if (mCurrentStepTimes <= 0) {
                            mCurrentStepTimes = mStepTimes;
                            isZoomChangeOnWay = false;
                            reportFinalZoom();
                            if (mZoomChangedListener != null) {
                                mZoomChangedListener.onZoomEnd();
                            }
                            return;
                        }

                        // Mirror of the add step, moving left.
                        mSlideBarPos -= mSlideBarStep;
                        mCurrentStepTimes--;

                        invalidate();
                        mZoomNumberView.invalidate();

                        mHandler.sendEmptyMessageDelayed(MSG_ZOOM_ON_REDUCE_STEP, mStepTimesSpace);

                        onZoomChanged();
                    }
                        break;
                    default:
                        break;
                }
            }
        };

        /**
         * Places the knob from the current zoom index, so a rebuilt bar shows the last zoom.
         */
        public ZoomView(Context context) {
            super(context);

            mSlideBarPos = getSlideBarFromZoom(mZoom);
        }

        /**
         * Stops a running step animation and clears the busy flag so a later tap can start a new
         * one.
         */
        public void removeMsg() {
            mHandler.removeMessages(MSG_ZOOM_ON_ADD_STEP);
            mHandler.removeMessages(MSG_ZOOM_ON_REDUCE_STEP);
            isZoomChangeOnWay = false;
        }

        /**
         * Handles DOWN as a possible knob grab, MOVE as a long press on an indicator or a drag,
         * and UP as the end of a drag, an indicator tap or a jump. It returns true to keep
         * receiving the gesture, except when the bar is nearly transparent.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Log.d(TAG, "onTouchEvent()");
            // A nearly transparent bar returns false so the touch goes to views beneath it.
            if (mZoomLayout.getAlpha() < 0.3f) {
                Log.d(TAG, "onTouchEvent() alpha < 0.3f && return false");
                return false;
            }

            mTouchPointerX = (int) event.getX();
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN: {

                    Log.d(TAG, "onTouchEvent() --- down");
                    mDownPointerX = mTouchPointerX;
                    mTimeActionDown = System.currentTimeMillis();

                    // Grab radius is 3 knob radii, 87 px at 1080 width.
                    if (Math.abs(mDownPointerX - mSlideBarPos) < 3 * mSlideBarRadius) {
                        Log.d(TAG, "onTouchEvent() --- down : && canMove");
                        canActMove = true;

                        if (mZoomChangedListener != null) {
                            mZoomChangedListener.onZoomStart();
                        }
                        ZoomBarCanver.this.removeDestoryMsg();
                    } else {
                        Log.d(TAG, "onTouchEvent() --- down : && ！canMove");
                        canActMove = false;
                    }
                }
                    break;

                case MotionEvent.ACTION_MOVE: {
                    Log.d(TAG, "onTouchEvent() ---- move : canMove = " + canActMove);

                    // Long press is only detected when a MOVE event arrives after the system
                    // long-press timeout with the finger still within 3 indicator radii (57 px at
                    // 1080) of the DOWN point.
                    if (Math.abs(mDownPointerX - event.getX()) < 3 * mAddIndicatorRadius) {
                        Log.d(TAG, "onTouchEvent() ---- move : the same pos as down");

                        long time = System.currentTimeMillis();

                        if (time - mTimeActionDown > ViewConfiguration.getLongPressTimeout()) {
                            Log.d(TAG, "onTouchEvent() ---- move : is long press action");

                            // Plus zone at 1080 width: x between 855 and 1007.
                            if (mTouchPointerX < mScreenWidth - mRightEdge + 3
                                    * mAddIndicatorRadius
                                    && mTouchPointerX > mScreenWidth - mRightEdge - 5
                                            * mAddIndicatorRadius) {
                                Log.d(TAG, "onTouchEvent() ---- move : is long press action ++++");
                                ZoomBarCanver.this.removeDestoryMsg();
                                // A held press allows 50 steps (650 px at 1080), enough to cross
                                // the track; if a step is already queued, only the counter is
                                // refilled and the running animation continues.
                                mCurrentStepTimes = 50;
                                if (!mHandler.hasMessages(MSG_ZOOM_ON_ADD_STEP)) {
                                    mHandler.sendEmptyMessage(MSG_ZOOM_ON_ADD_STEP);
                                }
                                // Leaves the switch so a held indicator press does not also drag
                                // the knob.
                                break;
                            } else if (mTouchPointerX > mLeftEdge - 3 * mReduceIndicatorRadius
                                    && mTouchPointerX < mLeftEdge + 5 * mReduceIndicatorRadius) {
                                // Minus zone at 1080 width: x between 73 and 225.
                                Log.d(TAG, "onTouchEvent() ---- move : is long press action ----");
                                ZoomBarCanver.this.removeDestoryMsg();
                                mCurrentStepTimes = 50;
                                if (!mHandler.hasMessages(MSG_ZOOM_ON_REDUCE_STEP)) {
                                    mHandler.sendEmptyMessage(MSG_ZOOM_ON_REDUCE_STEP);
                                }
                                break;
                            }
                        }
                    }

                    // Dragging puts the knob under the finger, clamped to the track, and reports
                    // only after 30 px changes.
                    if (canActMove) {
                        ZoomBarCanver.this.removeDestoryMsg();

                        mSlideBarPos = mTouchPointerX;
                        resetSlideBarPos();
                        invalidate();
                        mZoomNumberView.invalidate();
                        onZoomChanged();
                    }
                }
                    break;

                // Lifting the finger stops any held-press animation; the counter is zeroed before
                // the tap branches below may start a new one.
                case MotionEvent.ACTION_UP: {
                    Log.d(TAG, "onTouchEvent() ---- up");

                    if (mHandler.hasMessages(MSG_ZOOM_ON_ADD_STEP)) {
                        isZoomChangeOnWay = false;
                        mHandler.removeMessages(MSG_ZOOM_ON_ADD_STEP);
                    }

                    if (mHandler.hasMessages(MSG_ZOOM_ON_REDUCE_STEP)) {
                        isZoomChangeOnWay = false;
                        mHandler.removeMessages(MSG_ZOOM_ON_REDUCE_STEP);
                    }

                    mCurrentStepTimes = 0;

                    // A grabbed knob moved more than 2 radii (58 px at 1080) is treated as a
                    // finished drag: the last position is reported.
                    if (canActMove
                            && Math.abs(mDownPointerX - mTouchPointerX) > 2 * mSlideBarRadius) {
                        Log.d(TAG, "onTouchEvent() ---- up : do MOVE and return");
                        reportFinalZoom();
                        if (mZoomChangedListener != null) {
                            mZoomChangedListener.onZoomEnd();
                        }
                        return true;
                    }

                    // A long swipe that did not grab the knob ends the gesture without moving it.
                    if (Math.abs(mDownPointerX - mTouchPointerX) > 2 * mSlideBarRadius) {
                        Log.d(TAG,
                                "onTouchEvent() ---- up : not same position as DOWN and return");
                        if (mZoomChangedListener != null) {
                            mZoomChangedListener.onZoomEnd();
                        }
                        return true;
                    }

                    // A tap outside the span from the minus indicator to the plus indicator does
                    // nothing, and no onZoomEnd is sent.
                    if (!inIndicator(mTouchPointerX, 3 * mAddIndicatorRadius)) {
                        Log.d(TAG, "onTouchEvent() ---- up : not in indicator and return");
                        return true;
                    }

                    // A tap in the plus or minus zone animates toward the finger; a tap anywhere
                    // else inside the span jumps the knob there and reports at once.
                    if (mTouchPointerX < mScreenWidth - mRightEdge + 3
                            * mAddIndicatorRadius
                            && mTouchPointerX > mScreenWidth - mRightEdge - 5
                                    * mAddIndicatorRadius) {
                        zoomAddOnWay();
                    } else if (mTouchPointerX > mLeftEdge - 3 * mReduceIndicatorRadius
                            && mTouchPointerX < mLeftEdge + 5 * mReduceIndicatorRadius) {
                        zoomReduceOnWay();
                    } else {
                        Log.d(TAG, "up in bar");
                        mSlideBarPos = mTouchPointerX;
                        resetSlideBarPos();
                        invalidate();
                        mZoomNumberView.invalidate();
                        onZoomChanged();
                        reportFinalZoom();
                    }

                    // For indicator taps this fires as soon as the animation starts, and the
                    // animation's last message calls onZoomEnd again.
                    if (mZoomChangedListener != null) {
                        mZoomChangedListener.onZoomEnd();
                    }
                }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A grabbed knob is let go as at the end of a drag.
                    if (canActMove) {
                        canActMove = false;
                        reportFinalZoom();
                        if (mZoomChangedListener != null) {
                            mZoomChangedListener.onZoomEnd();
                        }
                    }
                    break;
                default:

                    break;
            }

            return true;
        }

        /**
         * Leftmost knob center: the minus indicator's right edge plus one knob radius, 130+38+29-3
         * = 194 at 1080 width.
         */
        public int getSlideBarPosMin() {
            int slideLeftEnd = mLeftEdge + 2 * mReduceIndicatorRadius + mSlideBarRadius - 3;
            return slideLeftEnd;
        }

        /**
         * Rightmost knob center: 1080-130-29-38+3 = 886 at 1080 width.
         */
        public int getSlideBarPosMax() {
            int slideRightEnd = mScreenWidth - mRightEdge - mSlideBarRadius - 2
                    * mAddIndicatorRadius + 3;
            return slideRightEnd;
        }

        /**
         * Linear pixel-to-index map with truncation: with mZoomMax 60 on the 194..886 track, pos
         * 540 gives 60*346/692 = 30. Positions off the track give out-of-range values, which
         * callers clamp.
         */
        private int getZoomFromSlideBarPos(int pos) {
            int pMin = getSlideBarPosMin();
            int pMax = getSlideBarPosMax();
            return mZoomMax * (pos - pMin) / (pMax - pMin);
        }

        /**
         * Inverse map: index 30 of 60 gives 692*30/60+194 = 540. Integer rounding means a round
         * trip is not exact for every index.
         */
        public int getSlideBarFromZoom(int zoom) {
            int pMin = getSlideBarPosMin();
            int pMax = getSlideBarPosMax();
            return (pMax - pMin) * zoom / mZoomMax + pMin;
        }

        /**
         * call onZoomChanged() when mSlideBarPos onMove or scroll slight:
         * saparate pixels is at least 30
         */

        private void onZoomChanged() {
            // On a 692 px track with mZoomMax 60, 30 px is about 2.6 index steps, so reports made
            // during a move skip indices; reportFinalZoom sends the exact end position.
            if (Math.abs(mHasZoomSetSlidePos - mSlideBarPos) >= 30) {
                mHasZoomSetSlidePos = mSlideBarPos;
                if (mZoomChangedListener != null) {
                    // mZoom is only recomputed when a listener is set; without one the stored
                    // position still advances.
                    mZoom = getZoomFromSlideBarPos(mHasZoomSetSlidePos);
                    mZoom = Math.max(0, mZoom);
                    mZoom = Math.min(mZoom, mZoomMax);
                    Log.d(TAG, "onZoomChanged: index = " + mZoom);
                    mZoomChangedListener.onZoomValueChanged(mZoom);
                }
            }
        }

        /**
         * Reports the knob's final position when the last move fell under the 30 px step.
         */
        private void reportFinalZoom() {
            // Nothing is sent when the knob has not moved since the last report.
            if (mHasZoomSetSlidePos == mSlideBarPos) {
                return;
            }
            mHasZoomSetSlidePos = mSlideBarPos;
            if (mZoomChangedListener != null) {
                mZoom = getZoomFromSlideBarPos(mHasZoomSetSlidePos);
                mZoom = Math.max(0, mZoom);
                mZoom = Math.min(mZoom, mZoomMax);
                mZoomChangedListener.onZoomValueChanged(mZoom);
            }
            if (mZoomNumberView != null) {
                mZoomNumberView.invalidate();
            }
        }

        /**
         * True when pos lies between the minus indicator's start and the plus indicator's end,
         * widened by offset on both sides: (73, 1007) at 1080 width with offset 57.
         */
        private boolean inIndicator(int pos, int offset) {
            return pos > mLeftEdge - offset
                    && pos < mScreenWidth - mRightEdge + offset;
        }

        /**
         * Number of steps = distance from knob to finger / 13, capped at 8: knob 540 and finger
         * 150 gives 390/13 = 30, capped to 8 (104 px). A finger less than one step away or on the
         * other side gives zero or fewer, so the first message ends at once and only reports.
         */
        private void zoomReduceOnWay() {
            Log.d(TAG, "zoomReduceOnWay()");
            if (isZoomChangeOnWay) {
                Log.d(TAG, "zoomReduceOnWay() isZoomChangeOnWay && return");
                return;
            }
            int space = mSlideBarPos - mTouchPointerX;
            int times = space / mSlideBarStep;
            times = times >= mStepTimes ? mStepTimes : times;
            mCurrentStepTimes = times;

            isZoomChangeOnWay = true;
            mHandler.sendEmptyMessage(MSG_ZOOM_ON_REDUCE_STEP);
        }

        /**
         * Mirror of zoomReduceOnWay, with the distance measured from knob to finger toward the
         * right.
         */
        private void zoomAddOnWay() {
            Log.d(TAG, "zoomAddOnWay()");
            if (isZoomChangeOnWay) {
                Log.d(TAG, "zoomAddOnWay() isZoomChangeOnWay && return");
                return;
            }
            int space = mTouchPointerX - mSlideBarPos;
            int times = space / mSlideBarStep;
            times = times >= mStepTimes ? mStepTimes : times;
            mCurrentStepTimes = times;

            isZoomChangeOnWay = true;
            mHandler.sendEmptyMessage(MSG_ZOOM_ON_ADD_STEP);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            drawZoomIndicator(canvas);
        }

        /**
         * Clamps the knob first so every part is drawn inside the track. Then it paints left to
         * right; the white line is drawn after the knob and overlaps the knob's edge by 3 px.
         */
        private void drawZoomIndicator(Canvas canvas) {
            resetSlideBarPos();
            drawReduceIndicator(canvas);
            drawBlueLine(canvas);
            drawSlideBar(canvas);
            drawWhiteLine(canvas);
            drawAddIndicator(canvas);
        }

        /**
         * Keeps mSlideBarPos within getSlideBarPosMin..getSlideBarPosMax; every caller relies on
         * this before drawing or reporting.
         */
        private void resetSlideBarPos() {
            int slideLeftEnd = getSlideBarPosMin();
            int slideRightEnd = getSlideBarPosMax();
            mSlideBarPos = Math.max(mSlideBarPos, slideLeftEnd);
            mSlideBarPos = Math.min(mSlideBarPos, slideRightEnd);
        }

        private int getHeightCenter() {
            return getHeight() / 2;
        }

        /**
         * The minus indicator uses its zero variant when the zoom index is 0.
         */
        private void drawReduceIndicator(Canvas canvas) {
            Drawable indicator = (mZoom == 0 ? mReduceZeroDrawable : mReduceDrawable);
            if (indicator == null) {
                Log.d(TAG, "drawReduceIndicator: indicator is NULL");
                return;
            }
            int l = mLeftEdge;
            int t = getHeightCenter() - mReduceIndicatorRadius;
            int r = l + 2 * mReduceIndicatorRadius - 3;
            int b = getHeightCenter() + mReduceIndicatorRadius;
            indicator.setBounds(l, t, r, b);
            indicator.draw(canvas);
        }

        /**
         * Filled part of the track, from the minus indicator to the knob's left edge with 3 px
         * overlaps; it is skipped when 2 px or shorter.
         */
        private void drawBlueLine(Canvas canvas) {
            if (mBlueLineDrawable == null) {
                Log.d(TAG, "drawBlueLine: indicator is NULL");
                return;
            }
            int l = mLeftEdge + 2 * mReduceIndicatorRadius - 3;
            int t = getHeightCenter() - mLineHalfHeight;
            int r = mSlideBarPos - mSlideBarRadius + 3;
            int b = getHeightCenter() + mLineHalfHeight;
            Log.d(TAG, "drawBlueLine: length = " + (r - l));
            if (r - l > 2) {
                mBlueLineDrawable.setBounds(l, t, r, b);
                mBlueLineDrawable.draw(canvas);
            }
        }

        private void drawSlideBar(Canvas canvas) {
            if (mSlideBarDrawable == null) {
                return;
            }
            int l = mSlideBarPos - mSlideBarRadius;
            int t = getHeightCenter() - mSlideBarRadius;
            int r = mSlideBarPos + mSlideBarRadius;
            int b = getHeightCenter() + mSlideBarRadius;
            mSlideBarDrawable.setBounds(l, t, r, b);
            mSlideBarDrawable.draw(canvas);
        }

        /**
         * Unfilled part of the track, from the knob's right edge to the plus indicator; with the
         * knob at 886 on a 1080 screen it spans 912..915.
         */
        private void drawWhiteLine(Canvas canvas) {
            if (mWhiteLineDrawable == null) {
                return;
            }
            int l = mSlideBarPos + mSlideBarRadius - 3;
            int t = getHeightCenter() - mLineHalfHeight;
            int r = mScreenWidth - mRightEdge - 2 * mAddIndicatorRadius + 3;
            int b = getHeightCenter() + mLineHalfHeight;
            Log.d(TAG, "drawWhiteLine: length = " + (r - l));
            if (r - l > 2) {
                mWhiteLineDrawable.setBounds(l, t, r, b);
                mWhiteLineDrawable.draw(canvas);
            }
        }

        /**
         * The plus indicator sits in the mRightEdge inset, with its left edge matching the white
         * line's right end.
         */
        private void drawAddIndicator(Canvas canvas) {
            if (mAddDrawable == null) {
                return;
            }
            int l = mScreenWidth - mRightEdge - 2 * mAddIndicatorRadius + 3;
            int t = getHeightCenter() - mAddIndicatorRadius;
            int r = l + 2 * mAddIndicatorRadius;
            int b = getHeightCenter() + mAddIndicatorRadius;
            mAddDrawable.setBounds(l, t, r, b);
            mAddDrawable.draw(canvas);
        }
    }

}
