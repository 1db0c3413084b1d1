/*
 * Lets the user place a tilt-shift focus region over a photo: either a circle or a band between
 * two lines, with a sharp zone and an outer fade ring. Dragging, pinching, two-finger rotation and
 * two seek bars change the centre, radius, ring width and band angle. When a gesture or slider
 * ends, updateBitmap re-renders the activity's mBlurBitmap as a blurred copy of mClearBitmap with
 * the sharp picture masked in by a gradient. onDraw hands that bitmap to the activity's image view
 * and, while mIsVisible is set, strokes guide circles or lines on top. Save adds a
 * TiltShiftExecCommand built from mTiltParams to the application's filter stack. The hosting
 * Context must be a TiltShiftActivity whose mUtil sizes are already set, because the constructor
 * reads them.
 */
package com.lenovo.scg.gallery3d.tiltshift;

import com.lenovo.scg.tiltshift.TiltShiftActivity;

import com.lenovo.scg.tiltshift.TiltShiftParams;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.edit.FilterStack;
import com.lenovo.scg.gallery3d.facepretty.utils.TiltShiftExecCommand;

/**
 * Implements OnGestureListener so that mDetector, fed from onTouchEvent, calls back onScroll to
 * drag the focus centre.
 */
public class TiltShiftView extends RelativeLayout implements GestureDetector.OnGestureListener {
    private final String TAG = "TiltShiftView";

    /**
     * Focus centre in view pixels, and the radius of the fully sharp zone. onScroll clamps the
     * centre to 0..mScreenWidth and 0..mScreenHeight.
     */
    private int mCircleX,
                mCircleY,
                mRadius;

    /** Sub-pixel scroll movement not yet applied to mCircleX and mCircleY. */
    private float mScrollRemX = 0,
                  mScrollRemY = 0;

    private byte[] mClearData;

    /**
     * Width in pixels of the fade ring (circle mode) or fade strip (line mode) beyond mRadius.
     * seekBar1 writes it.
     */
    private int mIncrement;

    /**
     * Pinch zoom clamps mRadius between these; seekBar2 writes mRadius without this clamp.
     */
    private int mMinRadius,
                mMaxRadius;

    private Paint mPaint = null;

    private Paint drawMaskPaint=null;

    /**
     * mIsVisible gates the guide strokes in onDraw. mIsMove is decided on ACTION_DOWN and lets
     * onScroll move the circle.
     */
    private boolean mIsVisible = true,
                    mIsMove = false;// move the circle

    /**
     * Finger distance at the previous pinch step; each two-finger move compares against it and
     * then replaces it.
     */
    private double mOriginalLength = 0;

    public enum MODE {
        CIRCLE,// circle
        LINE ,//two line
    };
    public enum TYPE {
        PREVIEW,
        EDIT
    }
    public MODE mMode = MODE.CIRCLE;
    public TYPE mTYPE = TYPE.PREVIEW;

    /**
     * Message codes for myHandler: DRAWLINE runs the guide fade, DELAYRESET calls reset().
     */
    private final int DRAWLINE = 1;
    private final int DELAYRESET = 2;

    // two line
    private float mOriginalTwoTouch_K = 0,// control the line to rotation
                  mCurrentTwoTouch_K = 0;// control the line to rotation

    /**
     * Kept equal to tan(mBaseLine_Degree) by calculateK; calculateLine divides by it to find where
     * the line meets the top and bottom screen edges.
     */
    private double  mBaseLine_K = 0;//slope of the base line
    /**
     * Starting at 0.01 rather than 0 gives a slope near 0.000175, so calculateLine puts the line's
     * ends millions of pixels to either side, which yields an almost horizontal line.
     */
    private double  mOriginalTwoTouch_Degree = 0,
                    mCurrentTwoTouch_Degree = 0,
                    mBaseLine_Degree = 0.01f;

    /**
     * Each 50 means one halving in updateBitmap, so 150 gives three halvings, which is 1/8 size
     * before scaling back up.
     */
    private int mBlurLevel = 150;//blur level
    /** The whole picture blurred, made once; updateBitmap lays the sharp part over it. */
    private Bitmap mBlurredBitmap;
    /**
     * Alpha steps for the guide paint. DRAWLINE applies one step every 300 ms, so a full fade over
     * the six steps takes about 1.8 s before the guides hide.
     */
    private int [] mAlpha = {255,200,150,100,50,0};//alpha
    private int mAlphaIndex = 0;
    GestureDetector mDetector;

    private ImageView mUnfoldView = null,
                      mfoldView = null;

    private RelativeLayout mControlLayout = null;

    /**
     * Height in pixels of the strips at the top and bottom of the screen where onTouchEvent
     * ignores touches so the bars receive them.
     */
    private int mTopBarHeight = 100;

    private LinearLayout mCircle_layout = null,
                         mLine_layout = null;

    private ImageView mCircleView = null,
                      mLineView = null;

    private Button mSaveButton = null,
                   mCancelButton = null;

    /**
     * seekBar1 drives mIncrement and seekBar2 drives mRadius. Both re-render only when the thumb
     * is released.
     */
    private SeekBar seekBar1 = null,
                    seekBar2 = null;

    private GalleryApp mApplication = null;

    /**
     * Handed to TiltShiftExecCommand on save. reset() swaps in a fresh instance.
     */
    private TiltShiftParams mTiltParams = null;
    private TiltShiftExecCommand mExecCommand = null;

    /**
     * Set to true just before either button calls exitTiltShift.
     */
    public boolean mIsSaveOrCancle = false;
    private RelativeLayout mTopBar = null,
                           mBottomBar = null;
    FrameLayout mTopArea;

    /**
     * The cast throws unless the context is a TiltShiftActivity. mContext and mTiltActivity must
     * be assigned before initCenterXYandRadius, which reads both. The white stroke paint draws the
     * guides. setWillNotDraw(false) is needed so this ViewGroup's onDraw runs at all.
     */
    public TiltShiftView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Log.i(TAG,"TiltShiftView");
        mContext = context;
        mTiltActivity = (TiltShiftActivity)context;
        mApplication = (GalleryApp) context.getApplicationContext();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);

        drawMaskPaint = new Paint();
        drawMaskPaint.setAntiAlias(true);
        setWillNotDraw(false);

        initCenterXYandRadius();

        mDetector = new GestureDetector(context, this);

        mTiltParams = new TiltShiftParams();
    }


    /**
     * Sums measured heights, so every term is 0 until a measure pass has run.
     */
    public int getBarHeight(){
        Log.e("wwf", "top = " + mTopBar.getMeasuredHeight() + " bottom = " + mBottomBar.getMeasuredHeight()
                        + " mUnfoldView = " + mUnfoldView.getMeasuredHeight());
        return  mTopBar.getMeasuredHeight() +mBottomBar.getMeasuredHeight() + mUnfoldView.getMeasuredHeight() ;
    }


    /**
     * Child views exist only once inflation finishes, so findViewId and the listener wiring in
     * dealwithViewEvent must run here rather than in the constructor. Disabling long press stops a
     * held finger from being reported as a long press in place of scrolls.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.e("TiltShiftView", "onFinishInflate");
        setBackgroundResource(android.R.color.transparent);
        setFocusable(true);
        setClickable(true);
        setLongClickable(false);

        mDetector.setIsLongpressEnabled(false);

        findViewId();
        dealwithViewEvent();
        postInvalidate();
    }

    /**
     * Looks up the children of this layout and applies the app typeface to the buttons and labels.
     * Every field looked up here is dereferenced later without null checks.
     */
    private void findViewId() {
        mUnfoldView = (ImageView) findViewById(R.id.unfold_id);
        mfoldView = (ImageView) findViewById(R.id.fold_id);
        mControlLayout = (RelativeLayout) findViewById(R.id.control_layout);
        mCircle_layout = (LinearLayout) findViewById(R.id.circle_layout);
        mLine_layout = (LinearLayout) findViewById(R.id.line_layout);
        mCircleView = (ImageView) findViewById(R.id.circle_icon_id);
        mLineView = (ImageView) findViewById(R.id.line_icon_id);
        mSaveButton = (Button) findViewById(R.id.save_button);
        mCancelButton = (Button) findViewById(R.id.cancel_button);
        seekBar1 = (SeekBar) findViewById(R.id.seekbar1);
        seekBar2 = (SeekBar) findViewById(R.id.seekbar2);
        mTopBar = (RelativeLayout) findViewById(R.id.top_bar);
        mBottomBar = (RelativeLayout)findViewById(R.id.bottom_bar);


        TextView titleNameView, circleTextView,lineTextView,
        scaleTextView, rangeTextView;

        titleNameView = (TextView) findViewById(R.id.title_name);
        circleTextView = (TextView) findViewById(R.id.circle_text_id);
        lineTextView = (TextView) findViewById(R.id.line_text_id);

        scaleTextView = (TextView)findViewById(R.id.scale_text_id);
        rangeTextView = (TextView)findViewById(R.id.range_text_id);

        SCGUtils.setSCGTypeface(mSaveButton);
        SCGUtils.setSCGTypeface(mCancelButton);
        SCGUtils.setSCGTypeface(titleNameView);
        SCGUtils.setSCGTypeface(circleTextView);
        SCGUtils.setSCGTypeface(lineTextView);
        SCGUtils.setSCGTypeface(scaleTextView);
        SCGUtils.setSCGTypeface(rangeTextView);
    }

    /**
     * Wires all child controls. Save commits to the filter stack before exiting. Fold and unfold
     * swap the control panel with its handle. The mode buttons switch between circle and line,
     * re-sync the sliders and re-render.
     */
    private void dealwithViewEvent() {
        mCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent("category_TiltShiftActivity", "action_TiltShiftActivity_click_quit_btn", null, 0);
                mIsSaveOrCancle = true;
                mTiltActivity.exitTiltShift();
            }
        });

        mSaveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent("category_TiltShiftActivity", "action_TiltShiftActivity_click_save_btn", null, 0);
                mIsSaveOrCancle = true;
                saveChangedView();
                mTiltActivity.exitTiltShift();
            }
        });

        mUnfoldView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent("category_TiltShiftActivity", "action_TiltShiftActivity_click_unfold_button", null, 0);
                mUnfoldView.setVisibility(View.INVISIBLE);
                mControlLayout.setVisibility(View.VISIBLE);
                showTopBar();

            }
        });

        mfoldView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent("category_TiltShiftActivity", "action_TiltShiftActivity_click_fold_button", null, 0);
                mControlLayout.setVisibility(View.INVISIBLE);
                mUnfoldView.setVisibility(View.VISIBLE);
                showTopBar();
            }
        });

        mCircle_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the mode that is already active does nothing.
                if (mMode!= MODE.CIRCLE) {
                    AnalyticsTracker.getInstance().trackEvent("category_TiltShiftActivity", "action_TiltShiftActivity_click_circle_btn", null, 0);
                    showTopBar();
                    changeCircleIcon();
                    mMode = MODE.CIRCLE;
                    mIsVisible = true;
                    mTiltParams.setmIsCircle(true);
                    // seekBar1's listener copies any progress back into mIncrement, so if
                    // mIncrement exceeds the bar's max the clamped value replaces it. seekBar2's
                    // listener ignores non-user changes, so this call only moves its thumb.
                    seekBar1.setProgress(mIncrement);
                    seekBar2.setProgress(mRadius);
                    updateBitmap();
                    postInvalidate();
                }
            }
        });

        mLine_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMode!= MODE.LINE) {
                    AnalyticsTracker.getInstance().trackEvent("category_TiltShiftActivity", "action_TiltShiftActivity_click_line_btn", null, 0);
                    showTopBar();
                    changeLineIcon();
                    mMode = MODE.LINE;
                    mIsVisible = true;
                    mTiltParams.setmIsCircle(false);
                    seekBar1.setProgress(mIncrement);
                    seekBar2.setProgress(mRadius);
                    updateBitmap();
                    postInvalidate();
                }
            }
        });

        // Guides show while the thumb is held. On release they hide and the costly render runs
        // once rather than on every progress tick.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsVisible = false;
                updateBitmap();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsVisible = true;
                AnalyticsTracker.getInstance().trackEvent("category_TiltShiftActivity", "action_TiltShiftActivity_click_size_progress", null, 0);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                Log.e("TiltShiftView", "seekBar1 progress : " + progress);
                mIncrement = progress;
                postInvalidate();
            }
        });

        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsVisible = false;
                updateBitmap();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsVisible = true;
                AnalyticsTracker.getInstance().trackEvent("category_TiltShiftActivity", "action_TiltShiftActivity_click_scale_progress", null, 0);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                Log.e("TiltShiftView", "seekBar2 fromUser : " + fromUser);
                Log.e("TiltShiftView", "seekBar2 progress : " + progress);
                // Programmatic setProgress calls from reset, the mode buttons and the pinch
                // handler pass fromUser false, so they leave mRadius alone.
                if (fromUser) {
                    mRadius = progress;
                    postInvalidate();
                }
            }
        });
    }

    /**
     * Builds the command from mTiltParams and pushes it, together with the activity's current
     * mBlurBitmap, onto the filter stack at the activity's index. If there is no stack at that
     * index, nothing is recorded.
     */
    public void saveChangedView(){
        //commit change here

        mExecCommand = new TiltShiftExecCommand(mTiltParams);
        FilterStack mFilterStack = mApplication.getFilterStack(mTiltActivity.getFilterStackIndex());
        if(mFilterStack != null)
        {
            mFilterStack.addCommand(mExecCommand,mTiltActivity.mUtil.mBlurBitmap);
        }
    }

    /**
     * Highlights the circle icon and un-highlights the line icon. onDraw calls this on every frame
     * in circle mode.
     */
    private void changeCircleIcon(){
        mLineView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tilt_line));
        mCircleView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tilt_circle_hi));//change icon to hi

    }

    private void changeLineIcon(){
        mCircleView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tilt_circle));
        mLineView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tilt_line_hi));
    }

    private void showTopBar(){
        mSaveButton.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Restarts the fade at full opacity. Removing pending DRAWLINE messages first keeps only one
     * fade chain running.
     */
    private void sendHandlerAgain() {
        mIsVisible = true;
        myHandler.removeMessages(DRAWLINE);
        mAlphaIndex = 0;
        myHandler.sendEmptyMessage(DRAWLINE);
    }

    /**
     * Stops any fade in progress and restores full guide opacity.
     */
    private void removeHandler() {
        mAlphaIndex = 0;
        myHandler.removeMessages(DRAWLINE);

        mPaint.setAlpha(255);
        postInvalidate();
    }

    /**
     * Each DRAWLINE message applies the next alpha and schedules another one 300 ms later. After
     * the sixth step (alpha 0), the seventh message restores alpha 255 and hides the guides, so
     * the next display starts opaque.
     */
    private Handler myHandler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what) {
                case DRAWLINE:
                    // fade the guide lines out step by step
                    if(mAlphaIndex < mAlpha.length){
                        mPaint.setAlpha(mAlpha[mAlphaIndex++]);
                        postInvalidate();
                        myHandler.sendEmptyMessageDelayed(DRAWLINE,300);
                    }else{
                        mAlphaIndex = 0;
                        mPaint.setAlpha(255);
                        mIsVisible = false;
                    }
                    break;
                case DELAYRESET:
                    reset();
                    break;
            }
        }
    };

    /**
     * Puts the centre in the middle of the displayed image: the view's start offset plus half the
     * shown size, so a start left of 0 and a shown width of 1080 give mCircleX 540. The dimension
     * values come back in pixels and are truncated to int.
     */
    public void initCenterXYandRadius() {
        Log.e("TiltShiftView", "initCenterXYandRadius");
        mCircleX = mTiltActivity.mViewStartLeft+mTiltActivity.mUtil.mShowViewWidth/2;
        mCircleY = mTiltActivity.mViewStartTop+mTiltActivity.mUtil.mShowViewHeight/2;

        mRadius = (int) mContext.getResources().getDimension(R.dimen.microview_radius);
        mIncrement = (int) mContext.getResources().getDimension(R.dimen.microview_increment);

        mMinRadius = 0;
        mMaxRadius = (int) mContext.getResources().getDimension(R.dimen.microview_radius_max);

        Log.i(TAG, "initCenterXYandRadius() mTiltActivity.mUtil.mScreenWidth = " + mTiltActivity.mUtil.mScreenWidth);
        Log.i(TAG, "initCenterXYandRadius() mTiltActivity.mUtil.mScreenHeight = " + mTiltActivity.mUtil.mScreenHeight);
        Log.i(TAG, "initCenterXYandRadius() mTiltActivity.mUtil.mScreenWidth/2 = " + mTiltActivity.mUtil.mScreenWidth/2);
        Log.i(TAG, "initCenterXYandRadius() mTiltActivity.mUtil.mScreenHeight/2 = " + mTiltActivity.mUtil.mScreenHeight/2);
        Log.i(TAG, "initCenterXYandRadius() mTiltActivity.mUtil.mShowViewWidth = " + mTiltActivity.mUtil.mShowViewWidth);
        Log.i(TAG, "initCenterXYandRadius() mTiltActivity.mUtil.mShowViewHeight = " + mTiltActivity.mUtil.mShowViewHeight);
        Log.i(TAG, "initCenterXYandRadius() mTiltActivity.mUtil.mShowViewWidth/2 = " + mTiltActivity.mUtil.mShowViewWidth/2);
        Log.i(TAG, "initCenterXYandRadius() mTiltActivity.mUtil.mShowViewHeight/2 = " + mTiltActivity.mUtil.mShowViewHeight/2);
        Log.i(TAG, "initCenterXYandRadius() mCircleX = " + mCircleX);
        Log.i(TAG, "initCenterXYandRadius() mCircleY = " + mCircleY);
        Log.i(TAG, "initCenterXYandRadius() mRadius = " + mRadius);
        Log.i(TAG, "initCenterXYandRadius() mMaxRadius = " + mMaxRadius);
        Log.i(TAG, "initCenterXYandRadius() mIncrement = " + mIncrement);
    }

    /**
     * Hides save and cancel until the user acts again, restores the default centre and sizes, and
     * moves both slider thumbs to match.
     */
    public void reset(){
        Log.e("TiltShiftView", "reset");
        mSaveButton.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.GONE);
        initCenterXYandRadius();
        seekBar1.setProgress(mIncrement);
        seekBar2.setProgress(mRadius);
        mIsVisible = false;
        if(mTiltParams != null){
            // The cleared params object is replaced by a fresh one for the next edit.
            mTiltParams.clearParams();
            mTiltParams = new TiltShiftParams();
        }
    }

    /**
     * Ratio of the picture's initial width to its displayed width; for example, 3000 and 1080 give
     * about 2.78.
     */
    private float getScaleWitdhValue() {
        return mTiltActivity.mUtil.mInitMapWidth * 1.0f / mTiltActivity.mUtil.mShowViewWidth;
    }

    private float getScaleHeightValue() {
        return mTiltActivity.mUtil.mInitMapHeight * 1.0f / mTiltActivity.mUtil.mShowViewHeight;
    }

    /**
     * Delegates with no data.
     */
    public void updateBitmap(){
        updateBitmap(null);
    }
    /**
     * Renders the tilt-shift into the activity's blur bitmap: the picture blurred, and the sharp
     * picture over it inside the circle (or between the two lines), fading out across the
     * mIncrement ring. The centre and radii are on screen; they are mapped onto the picture.
     */
    public void updateBitmap(byte[] data){
        Bitmap clear = mTiltActivity.mUtil.mClearBitmap;
        Bitmap out = mTiltActivity.mUtil.mBlurBitmap;
        // Returns early when either bitmap is missing or recycled, or when the shown width is not
        // positive, which would make the scale below divide by zero.
        if (clear == null || clear.isRecycled() || out == null || out.isRecycled()
                || mTiltActivity.mUtil.mShowViewWidth <= 0) {
            return;
        }
        // The blurred base is built once and reused by later calls until it is recycled. A
        // 4000x3000 picture at level 150 halves to 500x375, and Math.max keeps each side at least
        // 1 pixel.
        if (mBlurredBitmap == null || mBlurredBitmap.isRecycled()) {
            // halving with filtering averages 2x2 pixels; the blur level sets how often, and the
            // scale back up smooths the blocks
            Bitmap small = clear;
            for (int i = 0; i < mBlurLevel / 50; i++) {
                small = Bitmap.createScaledBitmap(small, Math.max(1, small.getWidth() / 2),
                        Math.max(1, small.getHeight() / 2), true);
            }
            mBlurredBitmap = Bitmap.createScaledBitmap(small, clear.getWidth(), clear.getHeight(), true);
        }
        // The width ratio serves both axes. For example, with mInitMapWidth 3000, a shown width of
        // 1000, mCircleX 640 and mViewStartLeft 40, scale is 3 and cx is 1800.
        float scale = (float) mTiltActivity.mUtil.mInitMapWidth / mTiltActivity.mUtil.mShowViewWidth;
        float cx = (mCircleX - mTiltActivity.mViewStartLeft) * scale;
        float cy = (mCircleY - mTiltActivity.mViewStartTop) * scale;
        float r1 = mRadius * scale;
        // Keeps r2 at least one pixel past r1 so that r1/r2 stays below 1 and the gradient stops
        // stay ordered. With mIncrement 0 and r1 300, r2 becomes 301.
        float r2 = Math.max(r1 + 1, (mRadius + mIncrement) * scale);
        Shader fade;
        if (mMode == MODE.CIRCLE) {
            // Opaque up to r1, then fading to transparent at r2. With r1 300 and r2 450, the inner
            // stop falls at about 0.667.
            fade = new RadialGradient(cx, cy, r2, new int[] {Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                    new float[] {0, r1 / r2, 1}, Shader.TileMode.CLAMP);
        } else {
            // across the band: the normal of the base line (the angle counts with y upwards)
            double a = Math.toRadians(mBaseLine_Degree);
            // With y counted upwards, the line's direction on screen is (cos a, -sin a), and (sin
            // a, cos a) is perpendicular to it. At a near 0 the normal points straight down, so
            // the band is horizontal.
            float nx = (float) Math.sin(a), ny = (float) Math.cos(a);
            // The gradient runs 2·r2 across the centre line. With r1 300 and r2 450 it is 900
            // long, and it stays opaque from 0.167 to 0.833, which is within 300 of the centre.
            fade = new LinearGradient(cx - nx * r2, cy - ny * r2, cx + nx * r2, cy + ny * r2,
                    new int[] {Color.TRANSPARENT, Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                    new float[] {0, (r2 - r1) / (2 * r2), (r2 + r1) / (2 * r2), 1}, Shader.TileMode.CLAMP);
        }
        // Draws into the activity's bitmap in place; a Canvas on an immutable bitmap throws.
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(mBlurredBitmap, 0, 0, null);
        Paint sharp = new Paint(Paint.ANTI_ALIAS_FLAG);
        // In DST_IN mode the sharp bitmap keeps only as much alpha as the gradient has, so it
        // fully covers the blurred base where the gradient is black and leaves the base untouched
        // where it is transparent.
        sharp.setShader(new ComposeShader(new BitmapShader(clear, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP),
                fade, PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, out.getWidth(), out.getHeight(), sharp);
        postInvalidate();
    }

    private void enableControl(){
        mControlLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();

        boolean ret = false;

        if ((currentX>0 && currentX< TiltShiftActivity.getWidth()) && (currentY>0 && currentY<mTopBarHeight)||
                (currentX>0 && currentX< TiltShiftActivity.getWidth()) && (currentY>TiltShiftActivity.getHeight()-mTopBarHeight && currentY<TiltShiftActivity.getHeight()))  {
            return false; //to prevent touch event in the top and bottom bar areas
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            // first touch
            case MotionEvent.ACTION_DOWN: {
                Log.d(TAG, "MotionEvent.ACTION_DOWN");
                mIsVisible = true;

                // Grabbing counts anywhere inside the outer fade radius. With mRadius 200 and
                // mIncrement 100, a touch 250 away allows dragging and a touch 300 away does not.
                double tempRadius =  Math.hypot(event.getX()-mCircleX, event.getY()-mCircleY);//distance to (x,y)

                if (tempRadius >= (mRadius+mIncrement)) {
                    mIsMove = false;
                } else {
                    mIsMove = true;
                }
                Log.i(TAG, "mIsMove = "+mIsMove);

                postInvalidate();
                break;
            }

            // the first touch points up
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "MotionEvent.ACTION_UP");
                mIsVisible = false;
                updateBitmap();
                postInvalidate();
                break;

            // multi-point separation
            case MotionEvent.ACTION_POINTER_UP: {
                Log.d(TAG, "ACTION_POINTER_UP");
                mOriginalLength = 0;
                mOriginalTwoTouch_Degree = 0;
                mCurrentTwoTouch_Degree = 0;
                break;
            }

            // multi-point switch point
            case MotionEvent.ACTION_POINTER_DOWN: {
                Log.d(TAG, "ACTION_POINTER_DOWN");
                Log.d(TAG, "ev.getX(0) = " + (int)event.getX(0));
                Log.d(TAG, "ev.getY(0) = " + (int)event.getY(0));
                Log.d(TAG, "ev.getX(1) = " + (int)event.getX(1));
                Log.d(TAG, "ev.getY(1) = " + (int)event.getY(1));
                //distance between the two points
                mOriginalLength = Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));

                Point p1 = new Point((int)event.getX(0), -(int)event.getY(0));//(x,y)
                Point p2 = new Point((int)event.getX(1), -(int)event.getY(1));//(x,y)

                Log.d(TAG, "p1 = " + p1.toString());
                Log.d(TAG, "p2 = " + p2.toString());

                // Negating y and then negating the difference cancel out, so K is the slope in
                // screen coordinates. Float division makes a vertical finger pair give an infinite
                // slope, which atan turns into ±90°.
                mOriginalTwoTouch_K = (float)-(p2.y-p1.y)/(p2.x-p1.x);

                mOriginalTwoTouch_Degree = Math.toDegrees(Math.atan(mOriginalTwoTouch_K));
                Log.d(TAG, "mOriginalTwoTouch_Degree = " + mOriginalTwoTouch_Degree);

                break;
            }

            // move
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 2) {
                    // distance between the two points

                    double length = Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    Log.d(TAG, "length = " + length);
                    Log.d(TAG, "mRadius = " + mRadius);
                    // The change in finger distance is truncated to int and then divided by 3.
                    // Going from 400 to 460 adds 20, and a step of 5.8 pixels adds 1.
                    mRadius =  mRadius + (int)(length-mOriginalLength)/3;

                    Log.d(TAG, "mRadius = " + mRadius);

                    // In range, the thumb follows and the view redraws; out of range, mRadius is
                    // clamped without moving the thumb.
                    if (mRadius>=mMinRadius && mRadius<=mMaxRadius) {
                        seekBar2.setProgress(mRadius);
                        postInvalidate();
                    } else if (mRadius<mMinRadius) {
                        mRadius = mMinRadius;
                    } else if (mRadius>mMaxRadius) {
                        mRadius = mMaxRadius;
                    }
                    mOriginalLength	= length;

                    if(mMode == MODE.LINE )
                    {
                        Log.d(TAG, "ev.getX(0) = " + (int)event.getX(0));
                        Log.d(TAG, "ev.getY(0) = " + (int)event.getY(0));
                        Log.d(TAG, "ev.getX(1) = " + (int)event.getX(1));
                        Log.d(TAG, "ev.getY(1) = " + (int)event.getY(1));

                        Point p1 = new Point((int)event.getX(0), -(int)event.getY(0));//(x,y)
                        Point p2 = new Point((int)event.getX(1), -(int)event.getY(1));//(x,y)

                        Log.d("lm", "p1 = " + p1.toString());
                        Log.d("lm", "p2 = " + p2.toString());

                        // Only records the current angle; calculateK folds the change into
                        // mBaseLine_Degree during the next line-mode draw.
                        mCurrentTwoTouch_K = -(float)(p2.y-p1.y)/(p2.x-p1.x);

                        mCurrentTwoTouch_Degree = Math.toDegrees(Math.atan(mCurrentTwoTouch_K));
                        Log.d("lm", "mCurrentTwoTouch_Degree = " + mCurrentTwoTouch_Degree);

                        postInvalidate();
                    }
                }
                break;
        }

        // Every event that passes the bar check reaches the detector, which turns drags into
        // onScroll calls.
        ret = mDetector.onTouchEvent(event);
        return ret;
    }

    @Override
    public boolean onDown(MotionEvent e) {

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        Log.i("scall----------------", "onScroll");
        // In circle mode the circle moves only when the drag began inside the outer ring. In line
        // mode any drag moves the band.
        if ((mMode == MODE.CIRCLE && mIsMove)||mMode == MODE.LINE) {
            Log.i(TAG, "move");
            Log.i(TAG, "mCircleX : "+mCircleX);
            Log.i(TAG, "mCircleY : "+mCircleY);
            // distanceX/Y are previous minus current position, so subtracting follows the finger.
            // The fractional part is carried over to the next event.
            mScrollRemX -= distanceX;
            mScrollRemY -= distanceY;
            // For example, a scroll of -0.6 per event moves nothing on the first event, then 1
            // pixel with 0.2 left over on the second.
            mCircleX += (int) mScrollRemX;
            mCircleY += (int) mScrollRemY;
            mScrollRemX -= (int) mScrollRemX;
            mScrollRemY -= (int) mScrollRemY;
            Log.i(TAG, "mCircleX : "+mCircleX);
            Log.i(TAG, "mCircleY : "+mCircleY);
            // Clamps to the full screen size, not to the shown image area.
            if (mCircleX > mTiltActivity.mUtil.mScreenWidth){
                mCircleX = mTiltActivity.mUtil.mScreenWidth;
            }else if (mCircleX < 0){
                mCircleX = 0;
            }

            if (mCircleY > mTiltActivity.mUtil.mScreenHeight){
                mCircleY = mTiltActivity.mUtil.mScreenHeight;
            }else if (mCircleY<0) {
                mCircleY = 0;
            }
        }


        postInvalidate();


        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        mIsVisible = false;

        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e("TiltShiftView", "onDraw");

        if (mMode == MODE.CIRCLE) {
            changeCircleIcon();
            Log.e("TiltShiftView", "onDraw CIRCLE Bitmap");

            drawBlurBitmap(canvas);
            if(mIsVisible)
            {
                canvas.drawCircle(mCircleX, mCircleY, (float)mRadius,mPaint);
                canvas.drawCircle(mCircleX, mCircleY, (float)(mRadius+mIncrement),mPaint);
            }

        } else if (mMode == MODE.LINE) {
          changeLineIcon();
          drawBlurBitmap(canvas);
          if(mIsVisible){
            Log.e("TiltShiftView", "onDraw line");
            // Pending rotation is applied here, so the band angle changes only during line-mode
            // draws with the guides visible.
            calculateK();//calculate Degree
            Line baseLine = calculateLine(mCircleX, mCircleY);
            Log.e("TiltShiftView", "mBaseLine_Degree = "+ mBaseLine_Degree);

            double distancey1,distancey2;
            // Angles whose integer part is 90 are treated as vertical. Otherwise the line is
            // shifted sideways by d / sin(angle), which puts it d pixels away from the base line.
            // At 30° an mRadius of 200 becomes a 400-pixel shift.
            if((int)mBaseLine_Degree == 90){
                distancey1 = mRadius;
                distancey2 = mRadius + mIncrement;
            }else{
                distancey1 = mRadius / (Math.cos(Math.toRadians(90 - mBaseLine_Degree)));
                distancey2 = (mRadius + mIncrement) / (Math.cos(Math.toRadians(90 - mBaseLine_Degree)));
            }

            Log.e("TiltShiftView", "distancey1 = "+distancey1);
            Log.e("TiltShiftView", "distancey2 = "+distancey2);
                // Four parallel lines at the outer and inner edges on both sides. The branch below
                // runs when either end lies at x 0, and it draws horizontal lines at fixed offsets
                // instead.
                if(baseLine.p1.x != 0 && baseLine.p2.x != 0){
                    canvas.drawLine((float)(baseLine.p1.x - distancey2), baseLine.p1.y, (float)(baseLine.p2.x - distancey2), baseLine.p2.y, mPaint);
                    canvas.drawLine((float)(baseLine.p1.x - distancey1), baseLine.p1.y, (float)(baseLine.p2.x - distancey1), baseLine.p2.y, mPaint);
                    canvas.drawLine((float)(baseLine.p1.x + distancey1), baseLine.p1.y, (float)(baseLine.p2.x + distancey1), baseLine.p2.y, mPaint);
                    canvas.drawLine((float)(baseLine.p1.x + distancey2), baseLine.p1.y, (float)(baseLine.p2.x + distancey2), baseLine.p2.y, mPaint);
                }else{
                    canvas.drawLine(baseLine.p1.x , mTiltActivity.mUtil.mShowViewHeight/2-100 , baseLine.p2.x, mTiltActivity.mUtil.mShowViewHeight/2-100, mPaint);
                    canvas.drawLine(baseLine.p1.x , mTiltActivity.mUtil.mShowViewHeight/2 , baseLine.p2.x, mTiltActivity.mUtil.mShowViewHeight/2, mPaint);
                    canvas.drawLine(baseLine.p1.x , baseLine.p1.y+mIncrement, baseLine.p2.x, baseLine.p2.y + mIncrement, mPaint);
                    canvas.drawLine(baseLine.p1.x , baseLine.p1.y+mIncrement + 100, baseLine.p2.x, baseLine.p2.y + mIncrement + 100, mPaint);
                }
            }
        }
    }
    /**
     * Draws nothing on the canvas; it only points the activity's image view at the current render.
     */
    private void drawBlurBitmap(Canvas canvas){
        mTiltActivity.mShowView.setImageBitmap(mTiltActivity.mUtil.mBlurBitmap);
    }

    public Bitmap getCurrentBitmap(){
        return null;
    }

    /*
     * Calculate the current slope of the line, mBaseLine_K, the initial value is 0
     */
    private void calculateK() {
        Log.e("TiltShiftView", "mBaseLine_Degree = "+ mBaseLine_Degree);
        Log.e("TiltShiftView", "mOriginalTwoTouch_Degree = "+ mOriginalTwoTouch_Degree);
        Log.e("TiltShiftView", "mCurrentTwoTouch_Degree = "+ mCurrentTwoTouch_Degree);
        if((int)mCurrentTwoTouch_Degree != 0){//only while a two-finger rotation is in progress
            mBaseLine_Degree += mCurrentTwoTouch_Degree - mOriginalTwoTouch_Degree;
            if(mBaseLine_Degree == 0){//can't be zero
                mBaseLine_Degree = 0.01;
            }
            mOriginalTwoTouch_Degree = mCurrentTwoTouch_Degree;
        }
        Log.e("TiltShiftView", "mBaseLine_K = "+ mBaseLine_K);
        mBaseLine_K  = Math.tan(Math.toRadians(mBaseLine_Degree));
    }

    /*
     * calculate Line
     */
    private Line calculateLine(int x, int y) {
        Line l = new Line();
        l.p1 = new Point(-1, -1);
        l.p2 = new Point(-1, -1);

        //line horizontal
        if(mBaseLine_Degree == 0) {
            l.p1.x = 0;//(x,y)
            l.p1.y = y;//(x,y)

            l.p2.x = mTiltActivity.mUtil.mScreenWidth;//(x,y)
            l.p2.y = y;//(x,y)
        }
        //line vertical
        else if(mBaseLine_Degree == 90){
            l.p1.x = x;//(x,y)
            l.p1.y = 0;//(x,y)

            l.p2.x = x;//(x,y)
            l.p2.y = mTiltActivity.mUtil.mScreenHeight;//(x,y)
        }
        // line diagonal
        else{
                l.p1.x = x - (int)(y / mBaseLine_K);//(x,y)
                l.p1.y = 0;//(x,y)

            l.p2.x = x - (int)((y-mTiltActivity.mUtil.mScreenHeight) / mBaseLine_K);//(x,y)
            l.p2.y = mTiltActivity.mUtil.mScreenHeight;//(x,y)
        }

        return l;
    }

    public void recycle(){

    }

    /**
     * Two endpoints in view pixels, filled in by calculateLine.
     */
    class Line{
        public Point p1,p2;
    }

    /**
     * Schedules a redraw from any thread.
     */
    public void refresh() {
        postInvalidate();
    }

    /**
     * Assigned in the constructor, before anything reads them.
     */
    private Context mContext;
    private TiltShiftActivity mTiltActivity;
}
