/*
 * Draws a full-screen RelativeLayout overlay that later views subclass to show smart-engine
 * composition hints on the camera preview. The constructor reads the display size and text scale
 * once, and it needs an Activity context to do so. setPreviewSize turns the preview resolution
 * into an on-screen preview area and a vertical offset for subclasses to lay out against.
 * setSEStructParameter stores the newest engine readings and, once initialized() has created the
 * handler, posts a message that invalidates the view so a subclass redraws in onDraw. While
 * attached, the view keeps the window's screen-on flag set.
 */
package com.lenovo.scg.camera.smartengine;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;

public class AbstractStructView extends RelativeLayout {
    private static String TAG = "AbstractStructView";
    protected static boolean DEBUG = false;
    /**
     * Every instance is given this same id in the constructor.
     */
    public static int VIEWID = 0xfefefe;
    private static final int INVALIDE = 1;
    protected int mLastPreviewOffsetY;
    protected int mPercentTextSize;
    protected TypefaceSpan mTypefaceSpan;
    public int mOrientation = 0;
    public int mLastOrientationCompensation = -1;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected int mPreviewOffsetY = 0;
    protected int mPreviewOnScreenWidth;
    protected int mPreviewonScreenHeight;
    private Context mContext;
    protected static String COMEIN;
    protected static String COMEOUT;

    private MyHandler mHandler;
    protected StructParameters mStructParameters;

    /**
     * The context must be an Activity, because initUtilScreenSize casts it to reach the window
     * manager. COMEIN and COMEOUT are static, so the latest constructed instance sets them for all
     * instances.
     */
    public AbstractStructView(Context context) {
        super(context);
        mContext = context;
        initUtilScreenSize();
        mTypefaceSpan = new TypefaceSpan("roboto");
        COMEIN = context.getString(R.string.smart_draft_from_near);
        COMEOUT = context.getString(R.string.smart_draft_stay_away);
        setId(VIEWID);
    }

    /**
     * Handler() binds to the Looper of the calling thread, so invalidations run there. Until this
     * is called, setSEStructParameter only stores the parameters and triggers no redraw.
     */
    public synchronized void initialized() {
        mHandler = new MyHandler();
    }

    public void setOrientation(int orientaion) {
        mOrientation = orientaion;
    }
    private void setPreviewOffsetY(int previewOffsetY) {
        mPreviewOffsetY = previewOffsetY;
    }

    /**
     * Normalises to landscape order first, so 1080x1440 is treated as 1440x1080.
     */
    public void setPreviewSize(int previewWidth, int previewHeight) {
        if (previewWidth < previewHeight) {
            int tmp = previewWidth;
            previewWidth = previewHeight;
            previewHeight = tmp;
        }
        // 1440/1080 = 1.3333 lies within 0.01 of 4/3, so it counts as 4:3; 16:9 gives 1.7778 and
        // does not.
        boolean bRatio_4_3 = (Math.abs(previewWidth / (float)previewHeight - (4.0f / 3.0f))
                < 0.01f ? true : false);
        int previewOffsetY= (bRatio_4_3 == true && SmartEngine.Adjust_Postion_Y_4_3 == true?
                (int) CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y : 0);
        setPreviewOffsetY(previewOffsetY);
        // Integer math, height first multiplied then divided: a screen width of 1080 with a
        // 1440x1080 preview gives 1080*1440/1080 = 1440 as the preview height on screen.
        if (SmartEngine.Adjust_Postion_Y_4_3 == true) {
            mPreviewOnScreenWidth= mScreenWidth;
            mPreviewonScreenHeight = mScreenWidth * previewWidth / previewHeight;
        } else {
            mPreviewOnScreenWidth= mScreenWidth;
            mPreviewonScreenHeight = mScreenHeight;
        }
        Log.d(TAG, "setPreviewSize mPreviewOnScreenWidth:" +mPreviewOnScreenWidth
                + " mPreviewonScreenHeight: " +mPreviewonScreenHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        keepScreenOn();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetScreenOn();
        mContext = null;
    }

    public void initUtilScreenSize() {
        // Text size scales with density and the user's font scale: density 3.0 and fontScale 1.0
        // give 4*3*1 = 12.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)(getContext())).getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm != null) {
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
            float fontscale = getContext().getResources().getConfiguration().fontScale;
            mPercentTextSize = (int) (4 * dm.density * fontscale);
            Log.d(TAG, "initUtilScreenSize fontScale:" + fontscale + " mPercentTextSize:"
                    + mPercentTextSize);
            Log.d(TAG, "mScreenWidth = " + mScreenWidth);
        }
        Log.d(TAG, "mScreenWidth:" + mScreenWidth + " mScreenHeight:" + mScreenHeight);
    }
    /**
     * Wraps the child to its content and centres it in the parent, so stacked children share one
     * centre.
     */
    protected void addBGView(View view, ViewGroup parent) {
        LayoutParams mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(view, Integer.MIN_VALUE,mLayoutParams);
    }
    //add view with layoutparams centerinparent is false
    protected void addVeiwWithoutCenter(View view, ViewGroup parent) {
        LayoutParams mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        parent.addView(view, mLayoutParams);
    }
    /**
     * Takes the view out of whatever parent it currently has; a null view is skipped.
     */
    protected void removeBGView(View view) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }

    /**
     * Stores the reference itself, not a copy. The message is posted rather than invalidate()
     * being called directly, so a caller on another thread still gets the redraw on the handler's
     * thread. It is synchronized with initialized() so the null check sees the handler once it has
     * been created.
     */
    public synchronized void setSEStructParameter(StructParameters structParameters) {
        mStructParameters = structParameters;
        if(mHandler != null) {
            mHandler.sendEmptyMessage(INVALIDE);
        }
    }
    public int getScreenWidth() {
        return mScreenWidth;
    }
    public int getScreenHeight() {
        return mScreenHeight;
    }

    /**
     * Mutable holder for one set of engine readings that the subclass's onDraw reads. The
     * constructor starts it from reset().
     */
    public static class StructParameters {
        public boolean mFlag; //0 positive, 1 nagative
        //Ratio Angle
        public float mRadioAngle;
        public int mLevel;
        //Position
        public int mPositionX, mPositionY;
        //screen orientation
        public int mScreenOrientation;
        //txt scope
        public int mScope;
        public boolean mDistanceOK;
        public boolean mAngleOK;
        //ratio
        public int[] mTargetRatio = new int[2];

        public StructParameters() {
            reset();
        }

        /**
         * Overwrites every field in one call. The two ratio values go into mTargetRatio slots 0
         * and 1.
         */
        void set(boolean flag, float radio, int level,
                int posX, int posY, int orientation, int scope,
                boolean distanceOK, boolean angleOK, int ratioLeft, int ratioRight) {
            mFlag = flag;
            mRadioAngle = radio;
            mLevel = level;
            mPositionX = posX;
            mPositionY = posY;
            mScreenOrientation = orientation;
            mScope = scope;
            mDistanceOK = distanceOK;
            mAngleOK = angleOK;
            mTargetRatio[0] = ratioLeft;
            mTargetRatio[1] = ratioRight;
        }

        void reset() {
            mFlag = false;
            mRadioAngle = 0;
            mLevel = 0;
            mPositionX = 0;
            mPositionY = 0;
            mScreenOrientation = 0;
            mScope = 0;
            mDistanceOK = false;
        }
    }

    /**
     * Adds FLAG_KEEP_SCREEN_ON to the Activity's window. The flag is cleared again by
     * resetScreenOn on detach.
     */
    private void keepScreenOn() {
        if(mContext != null) {
            ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }
    private void resetScreenOn() {
        if (mContext != null) {
            ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Turns each INVALIDE message into invalidate() on the handler's thread; other message codes
     * are ignored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INVALIDE:
                    invalidate();
                    break;
            }
        }
    }
}
