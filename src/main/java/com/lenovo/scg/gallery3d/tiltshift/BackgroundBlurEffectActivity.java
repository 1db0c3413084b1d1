/*
 * Shows a photo with a sharp focus region, either a circle or a straight band, and blurs the rest
 * of the image outside it. The photo comes from the app's current bitmap for the given
 * filter-stack index, or is loaded from a path through a callback; either way it is blurred once
 * into mBlurBitmap. Touch and slider input change the shared focus state (mX, mY, mSolidRadius,
 * mAngle, mBlurType), and updateMask redraws a quick preview overlay on every change. When a
 * gesture or slider drag ends, a Timer task posts UPDATE_UI to mHandler so that updateBitmap
 * renders the overlay through CMTProcessor on the UI thread. Saving draws that overlay over the
 * original, records the result in the filter stack and then runs the exit checks.
 */
package com.lenovo.scg.gallery3d.tiltshift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.utils.LogUtils;
import cn.garrilix.sdkdemo.utils.ImageViewMatrixHelper;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.gallery3d.app.GalleryAppImpl;
import com.lenovo.scg.edit.Command;
import com.lenovo.scg.gallery3d.edit.EditUtils;
import com.lenovo.scg.edit.FilterStack;
import com.lenovo.scg.gallery3d.edit.PhotoEditActionBarController;
import com.lenovo.scg.gallery3d.facepretty.views.SCGSeekBar;
import com.lenovo.scg.gallery3d.photoeditor.LoadScreennailTask;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class BackgroundBlurEffectActivity extends Activity implements View.OnTouchListener{
    private static final String TAG = "GlobalBlurEffect";
    /**
     * Touch modes kept in mMode: DRAG moves the focus centre, ZOOM resizes and rotates it with two
     * fingers, and NONE means no gesture is active.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Both delays are 0, so updateBitmapDelay schedules the render at once whichever branch it
     * takes.
     */
    private static final int MASK_DELAY_TIME_SHORT = 0;
    private static final int MASK_DELAY_TIME = 0;
    /**
     * Message codes handled by mHandler.
     */
    private static final int UPDATE_UI = 0;
    private static final int EXIT = 3;
    private static final int SHOW_DIALOG = 4;
    private static final int IMAGE_SIZE = 640;

    /**
     * mGroundImageView shows the unblurred original; mMaskImageView sits above it with the same
     * image matrix and shows the overlay, so bitmap pixel coordinates line up in both.
     */
    private ImageView mGroundImageView, mMaskImageView;
    private ImageView mImageSave, mImageCancel;
    private LinearLayout mTypeCircle;
    private LinearLayout mTypeLine;
    private SCGSeekBar mSeekBar;
    /**
     * mOriginBitmap is the source photo, mBlurBitmap is its blurred copy made once at load, and
     * mMaskBitmap is whichever overlay was drawn last, either the preview or the rendered result.
     */
    private Bitmap mOriginBitmap = null;
    private Bitmap mBlurBitmap = null;
    private Bitmap mMaskBitmap = null;
    private Paint mPaint,mPaint2, clearPaint;
    private Paint whitePaint, grayPaint;

    private int mWidth;
    private int mHeight;
    /**
     * Focus centre in bitmap pixel coordinates, kept within 0..mWidth and 0..mHeight by onTouch.
     */
    private int mX;
    private int mY;
    /**
     * Radius of the sharp circle, or half the width of the sharp band, in bitmap pixels; gestures
     * keep it between mMin/2 and mMax/2.
     */
    private int mSolidRadius;
    /**
     * mMax is the longer side of the bitmap and mMin is a tenth of it; the slider's 0..100 range
     * maps onto mMin..mMax, which is then halved to give a radius.
     */
    private int mMax;
    private int mMin;
    private float mScale;
    private ImageView mUnfoldView;
    private ImageView mfoldView;
    private RelativeLayout mControlLayout;

    /**
     * mTwoFingerAngle is the last measured angle between two pointers; mAngle is the band rotation
     * in radians, built up from the changes between those readings.
     */
    private double mTwoFingerAngle = 0;
    private double mAngle = 0;
    private float mOldDist = 0;

    public enum BlurType {
        ByCircle, ByLine
    }
    private BlurType mBlurType = BlurType.ByCircle;

    private PointF mLastEventPosition = new PointF();
    /**
     * Set on a pointer-up so the next drag move only re-bases mLastEventPosition and does not jump
     * the centre by the gap between the two fingers.
     */
    private boolean skipOneFrame=false;
    private int mMode = NONE;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private ImageView mCircleView;
    private ImageView mLineView;
    public int mInitMapWidth = 0;
    public int mInitMapHeight = 0;
    /**
     * Defaults only; updateImageView2 replaces the width with a dimension resource and the height
     * with mSystemHeight minus the bar height.
     */
    private int mTiltViewWidth = 1080;
    private int mTiltViewHeight = 1440;
    private int mSystemWidth = 1080;
    private int mSystemHeight = 1092;
    public int mViewStartLeft = 0;
    public int mViewStartTop = 0;

    /**
     * Shown when no bitmap could be loaded; the dialog cannot be cancelled, and its button posts
     * EXIT, which finishes with RESULT_OK.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.special_effect_pic_error);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mHandler.sendEmptyMessage(EXIT);
            }
        });
        builder.setCancelable(false);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        SCGUtils.setSCGTypeface(mAlertDialog);
    }

    /**
     * Created together with the activity, so messages sent from the Timer thread are handled on
     * the UI thread, where views may be touched.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_UI:
                   updateBitmap();
                    break;

                case EXIT:
                    setResult(RESULT_OK, new Intent());
                    finish();
                    break;
                case SHOW_DIALOG:
                    showExitDialog();
                    break;
                default:
                    break;
            }
            // After handling any message, the timer and its task are cancelled so that the
            // one-shot Timer thread does not stay alive.
            if (mTimer != null) {
                mTimer.cancel();
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
        }
    };

    private int mFilterStackIndex;
    private GalleryApp mApplication;

    /**
     * Sets up a full-screen layout, the five paints used by the preview and the controls, and then
     * gets the image: first from the application by filter-stack index (default -1), otherwise by
     * opening the PHOTO_PATH extra asynchronously. The activity finishes if there is no path or
     * the open call fails. With an in-memory bitmap the fit-centre layout of updateImageView2 is
     * used; an async load goes through the callback to updateImageView1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AnalyticsTracker.getInstance().trackEvent("category_TiltShiftActivity", "action_TiltShiftActivity_oncreate", null, 0);
        setContentView(R.layout.activity_background_blur);
        mGroundImageView = (ImageView) this.findViewById(R.id.image);
        mMaskImageView = (ImageView) this.findViewById(R.id.mask);

        mImageSave =(ImageView) this.findViewById(R.id.save_button);
        mTypeCircle =(LinearLayout) this.findViewById(R.id.circle_layout);
        mTypeLine =(LinearLayout) this.findViewById(R.id.line_layout);
        mImageCancel =(ImageView) this.findViewById(R.id.cancel_button);
        mSeekBar = (SCGSeekBar) this.findViewById(R.id.blur_radius);
        mUnfoldView = (ImageView)findViewById(R.id.unfold_id);
        mfoldView = (ImageView)findViewById(R.id.fold_id);
        mControlLayout = (RelativeLayout)findViewById(R.id.control_layout);
        mCircleView = (ImageView) this.findViewById(R.id.circle_icon_id);
        mLineView = (ImageView) this.findViewById(R.id.line_icon_id);
        mMaskImageView.setOnTouchListener(this);
        initViews();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(80);
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(3);

        // Two dashed strokes, 3 px and 5 px wide with dash phases 0 and 10, are drawn over each
        // other to form the outline of the focus shape.
        PathEffect mEffects = new DashPathEffect(new float[]{5, 5, 5, 5}, 0);
        mPaint.setPathEffect(mEffects);

        mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        mPaint2.setColor(Color.WHITE);
        mPaint2.setAlpha(80);
        mPaint2.setStyle(Style.STROKE);
        mPaint2.setStrokeWidth(5);

        PathEffect mEffects2 = new DashPathEffect(new float[]{5, 5, 5, 5}, 10);
        mPaint2.setPathEffect(mEffects2);

        // CLEAR punches fully transparent pixels into the overlay, so the sharp original below
        // shows through.
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setAlpha(75);
        whitePaint.setStyle(Style.FILL);

        grayPaint = new Paint();
        grayPaint.setAntiAlias(true);
        grayPaint.setColor(Color.GRAY);
        grayPaint.setAlpha(50);
        grayPaint.setStyle(Style.FILL);
        mMaskImageView.setOnTouchListener(this);
        mMode = DRAG;

        TextView tiltTitleTextView = (TextView) findViewById(R.id.title_name);
        TextView circleTextView = (TextView) findViewById(R.id.circle_text_id);
        TextView lineTextView = (TextView) findViewById(R.id.line_text_id);
        TextView scaleTextView = (TextView) findViewById(R.id.scale_text_id);
        // For languages other than Chinese the two type labels shrink to 80%; px / scaled density
        // gives the sp value setTextSize takes. Example: 30 px at scaled density 3 gives 8.
        if (!getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
            float scaleVal = getResources().getDisplayMetrics().scaledDensity;
            circleTextView.setTextSize((getResources().getDimensionPixelSize(R.dimen.tilt_shift_view_text_size))/scaleVal*0.8F);
            lineTextView.setTextSize((getResources().getDimensionPixelSize(R.dimen.tilt_shift_view_text_size))/scaleVal*0.8F);

        }

        SCGUtils.setSCGTypeface(tiltTitleTextView);
        SCGUtils.setSCGTypeface(circleTextView);
        SCGUtils.setSCGTypeface(lineTextView);
        SCGUtils.setSCGTypeface(scaleTextView);
        changeCircleIcon();

        mApplication = (GalleryApp) getApplicationContext();
        // The index selects which of the application's bitmaps and filter stacks this screen reads
        // from and saves to.
        mFilterStackIndex = getIntent().getIntExtra(PhotoEditActionBarController.FILTERSTACKINDEX, -1);
        mOriginBitmap = mApplication.getCurrentBitmap(mFilterStackIndex);

        if (mOriginBitmap != null) {
            mApplication.setScaleBitmap(mOriginBitmap, mFilterStackIndex);
            updateImageView2(mOriginBitmap);
        } else {
            String path = getIntent().getStringExtra("PHOTO_PATH");
            if (path == null) {
                finish();
                return;
            }

            boolean success = EditUtils.openPhoto(this, null, path, creatScallBmpCallback);
            if (!success) {
                finish();
            }
        }
    }

    /**
     * The type buttons rebuild the overlay only when the type actually changes, but they always
     * refresh the highlighted icon. Slider moves only redraw the preview; lifting off the slider
     * also sets mMode to NONE and schedules the full render.
     */
    private void initViews(){
        mImageSave.setOnClickListener(new OnClickListener (){
            @Override
            public void onClick(View v) {
               save();
            }
        });
        mTypeCircle.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if (mBlurType != BlurType.ByCircle) {
                    changeBlurType(BlurType.ByCircle);
                }
                changeCircleIcon();
            }
        });
        mTypeLine.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if (mBlurType != BlurType.ByLine) {
                    changeBlurType(BlurType.ByLine);
                }
                changeLineIcon();
            }
        });
        mImageCancel.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent("category_TiltShiftActivity", "action_TiltShiftActivity_click_quit_btn", null, 0);
                exitTiltShift();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Example: mMin 100, mMax 1000, progress 50 gives (900*50/100)+100 = 550, so the
                // radius is 275.
                mSolidRadius = getValueFromDegree(seekBar.getProgress(),mMin,mMax) / 2;
                updateMask();
                mMode = NONE;
                updateBitmapDelay(true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mMode = NONE;
                }
                mSolidRadius = getValueFromDegree(progress,mMin,mMax) / 2;
                updateMask();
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
    }

    /**
     * Inverse of getValueFromDegree with integer division. Example: value 275 on the range 50..500
     * gives 225*100/450 = 50.
     */
    private int getDegreeFromValue(int value,int min,int max){
        return (value - min)*100/(max - min);
    }
    /**
     * Maps a 0..100 slider degree linearly onto min..max. The division truncates, so a round trip
     * through both methods can lose a few pixels.
     */
    private int getValueFromDegree(int degree,int min,int max){
        return ((max - min)*degree/100) + min;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Used after an async load. It applies a centre-crop matrix to both views, blurs the whole
     * image once, and places a default focus circle at the image centre whose radius is a quarter
     * of the width, with the slider set to match.
     */
    private void updateImageView1(Bitmap bm) {
        if (bm != null) {
            mGroundImageView.setImageBitmap(bm);
            Matrix matrix = ImageViewMatrixHelper.getCenterCropMatrix(mGroundImageView, bm);
            mGroundImageView.setImageMatrix(matrix);
            mMaskImageView.setImageMatrix(matrix);

            // Sizes are read from mOriginBitmap, which the load callback sets to the same bitmap
            // before calling this method.
            mWidth = mOriginBitmap.getWidth();
            mHeight = mOriginBitmap.getHeight();
            mMax = mWidth > mHeight ? mWidth : mHeight;
            mMin = mMax / 10;

            // fastAverageBlur works on the pixel array in place; the blurred array is then wrapped
            // as mBlurBitmap. This is the only blur pass, and every later preview and render
            // starts from it.
            int[] pixels = new int[mWidth * mHeight];
            mOriginBitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
            CMTProcessor.fastAverageBlur(pixels, mWidth, mHeight, 20);
            mBlurBitmap = Bitmap.createBitmap(pixels, mWidth, mHeight, Config.ARGB_8888);

            mSolidRadius = mWidth / 4;
            // Example: an 800x600 image gives mMax 800, mMin 80 and a radius of 200, so the
            // progress is (200-40)*100/(400-40) = 44.
            mSeekBar.setProgress(getDegreeFromValue(mSolidRadius,mMin/2,mMax/2));

            mX = mWidth / 2;
            mY = mHeight / 2;

            updateMask();
        }
    }

    /**
     * Used when the bitmap is already in memory. It fits the image inside the tilt view and
     * centres it horizontally, and vertically below the top offset, then does the same blur and
     * default focus setup as updateImageView1.
     */
    private void updateImageView2(Bitmap bm) {
        if (bm != null) {
            mGroundImageView.setImageBitmap(bm);
            mInitMapWidth = mOriginBitmap.getWidth();
            mInitMapHeight = mOriginBitmap.getHeight();
            mTiltViewWidth = (int)(getResources().getDimension(R.dimen.tilt_bar_width));
            int barHeight = (int)(getResources().getDimension(R.dimen.tilt_bar_height));
            int startTop = (int)(getResources().getDimension(R.dimen.tilt_bar_top));
            mTiltViewHeight = mSystemHeight-barHeight;
            // getScale picks the smaller axis ratio so the whole image fits. Example: a 1080x900
            // view and a 1600x1200 image give min(0.675, 0.75) = 0.675, so the left offset is 0
            // and the top offset is (900-810)/2 = 45 plus startTop.
            mScale = getScale();
            mViewStartLeft = (int) (mTiltViewWidth - mInitMapWidth*mScale) / 2;
            mViewStartTop = (int) (mTiltViewHeight - mInitMapHeight*mScale)/2 + startTop;
            Matrix mMatrix = new Matrix();
            mMatrix.setScale(mScale, mScale);
            mMatrix.postTranslate(mViewStartLeft, mViewStartTop);
            mGroundImageView.setImageMatrix(mMatrix);
            mMaskImageView.setImageMatrix(mMatrix);

            mWidth = mOriginBitmap.getWidth();
            mHeight = mOriginBitmap.getHeight();
            mMax = mWidth > mHeight ? mWidth : mHeight;
            mMin = mMax / 10;

            int[] pixels = new int[mWidth * mHeight];
            mOriginBitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
            CMTProcessor.fastAverageBlur(pixels, mWidth, mHeight, 20);
            mBlurBitmap = Bitmap.createBitmap(pixels, mWidth, mHeight, Config.ARGB_8888);

            mSolidRadius = mWidth / 4;
            mSeekBar.setProgress(getDegreeFromValue(mSolidRadius,mMin/2,mMax/2));
            mX = mWidth / 2;
            mY = mHeight / 2;

            updateMask();
        }
    }

    /**
     * Always returns true so the mask view receives the whole gesture. Any touch first cancels a
     * pending render, so a render runs only after the gesture has ended.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        // Only pointer 0 is read here; pointer 1 is read separately in the two-finger cases. Both
        // points pass through DualPoint.mapPointBmToView with the mask view's image matrix.
        PointF mEventPosition = DualPoint.mapPointBmToView(new PointF(event.getX(), event.getY()),mMaskImageView.getImageMatrix());
        int dx, dy;
        float newDis;
        PointF mPointer;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                LogUtils.d("BLUR", "action down");
                mLastEventPosition.set(mEventPosition.x, mEventPosition.y);
                mMode = DRAG;
                updateMask();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                LogUtils.d("BLUR", "action pointer down");
                PointF mEventPointer = DualPoint.mapPointBmToView(new PointF(event.getX(1), event.getY(1)),mMaskImageView.getImageMatrix());
                // Records the starting finger gap and angle; the angle change returned by
                // updateAngle is dropped here because this call only sets the baseline.
                mOldDist = spacing(mEventPosition, mEventPointer);
                updateAngle(mEventPosition, mEventPointer);
                mMode = ZOOM;
                break;

            case MotionEvent.ACTION_UP:
                LogUtils.d("BLUR", "action up");
                mMode = NONE;
                updateBitmapDelay(true);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                LogUtils.d("BLUR", "action pointer up");
                mMode = DRAG;
                // The pointer that remains may be a different finger from the one last recorded,
                // so the next move is used only to re-base the position.
                skipOneFrame=true;
                break;

            case MotionEvent.ACTION_MOVE:
                LogUtils.d("BLUR", "action move");
                if (mMode == DRAG) {
                	if(skipOneFrame){
                		mLastEventPosition.set(mEventPosition.x, mEventPosition.y);
                   	 	skipOneFrame=false;
                	}else{
                    	// The centre moves by half the finger movement, with integer division.
                    	// Example: a 30 px move shifts mX by 15, while a 3 px move shifts it by 1.
                    	dx = (int) (mEventPosition.x - mLastEventPosition.x);
                    	dy = (int) (mEventPosition.y - mLastEventPosition.y);
                        mX = mX + dx/2;
                        mY = mY + dy/2;
                        if (mX < 0) {
                        	mX = 0;
                        }
                        if (mY < 0) {
                        	mY = 0;
                        }
                        if (mX > mWidth) {
                        	mX = mWidth;
                        }
                        if (mY > mHeight) {
                        	mY = mHeight;
                        }
                        mLastEventPosition.set(mEventPosition.x, mEventPosition.y);
                	}
                } else if (mMode == ZOOM) {
                	mPointer = DualPoint.mapPointBmToView(new PointF(event.getX(1), event.getY(1)),mMaskImageView.getImageMatrix());
                	newDis = spacing(mEventPosition, mPointer);
                    // The radius grows or shrinks by the change in finger gap; the float sum is
                    // truncated back to int by the compound assignment, then clamped to
                    // mMin/2..mMax/2.
                    mSolidRadius += newDis - mOldDist;
                    if (mSolidRadius > mMax / 2) {
                		mSolidRadius = mMax / 2;
                	}
                    if (mSolidRadius < mMin / 2) {
                        mSolidRadius = mMin / 2;
                    }
                    // Keeps the slider position in step with the pinch size.
                    mSeekBar.setProgress(getDegreeFromValue(mSolidRadius,mMin/2,mMax/2));

                    mOldDist = newDis;
                    // Each move adds the change in pointer angle, so twisting two fingers rotates
                    // the band step by step.
                    mAngle += updateAngle(mEventPosition, mPointer);
                }
                updateMask();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Cheap preview built on every change: a copy of the blurred image with a faint white wash,
     * the focus area cleared, and dashed outlines drawn on it. It returns early until the blurred
     * bitmap exists.
     */
    private void updateMask() {
        if (mBlurBitmap == null || mMaskImageView == null) {
            return;
        } else {
            // A mutable copy is needed each time so that mBlurBitmap stays unchanged for the next
            // preview and for updateBitmap.
            mMaskBitmap = mBlurBitmap.copy(Config.ARGB_8888, true);
            Canvas canvas = new Canvas(mMaskBitmap);
            canvas.drawPaint(whitePaint);

            if (mBlurType == BlurType.ByCircle) {
                // Circle mode clears the hole first and then draws a faint gray tint inside it.
                canvas.drawCircle(mX, mY, mSolidRadius, clearPaint);
                canvas.drawCircle(mX, mY, mSolidRadius, grayPaint);
                canvas.drawCircle(mX, mY, mSolidRadius, mPaint);
                canvas.drawCircle(mX, mY, mSolidRadius, mPaint2);
            } else {
                // The band's centre line goes through (mX, mY) at angle mAngle and is written as
                // y*cos - x*sin = c. Example: angle 0 gives cos 1, sin 0 and c = mY, which is the
                // horizontal line y = mY.
                float cos = (float) Math.cos(mAngle);
                float sin = (float) Math.sin(mAngle);
                float c = mY * cos - mX * sin;
                drawRect(canvas, cos, sin, c, mSolidRadius, grayPaint);
                // In line mode the clear comes after the gray, so the band ends fully transparent,
                // unlike the tinted circle.
                drawRect(canvas, cos, sin, c, mSolidRadius, clearPaint);
                drawLine(canvas, cos, sin, c, mSolidRadius);
                // The two edges lie at c+r and c-r, which is the perpendicular distance
                // mSolidRadius on each side of the centre line.
                drawLine(canvas, cos, sin, c, -mSolidRadius);
            }
            mMaskImageView.setImageBitmap(mMaskBitmap);
            mMaskImageView.invalidate();
        }
    }

    /**
     * Renders the overlay from the blurred pixels through CMTProcessor, with mSolidRadius as the
     * inner size and mSolidRadius plus getGradualSize as the outer size. The result replaces the
     * preview as mMaskBitmap, which merge later draws over the original. It runs from the
     * UPDATE_UI message and directly from merge.
     */
    private void updateBitmap() {
        if (mBlurBitmap != null) {
            int[] blurpixels = new int[ mWidth * mHeight];
            mBlurBitmap.getPixels(blurpixels, 0, mWidth, 0, 0, mWidth, mHeight);

            if (mBlurType == BlurType.ByCircle) {
                CMTProcessor.blurBackgroundEffectByCircle(blurpixels, mWidth,
                        mHeight, mX, mY, mSolidRadius, mSolidRadius + getGradualSize(mWidth, mHeight, mSolidRadius));
            } else {
                // The band render takes the angle in radians as a float, the same mAngle the
                // preview uses.
                float angle = (float) mAngle;
                LogUtils.d("GlobalBlurEffect", "angle: " + String.valueOf(angle));

                CMTProcessor.blurBackgroundEffectByLine(blurpixels, mWidth,
                        mHeight, mX, mY, mSolidRadius, mSolidRadius + getGradualSize(mWidth, mHeight, mSolidRadius), angle);
            }
            mMaskBitmap = Bitmap.createBitmap(blurpixels, mWidth, mHeight,Config.ARGB_8888);
            mMaskImageView.setImageBitmap(mMaskBitmap);
            mMaskImageView.invalidate();
        }
    }

    /**
     * Draws one edge of the band, offset by d along the normal from the centre line, across the
     * whole canvas with both dashed paints.
     */
    private void drawLine(Canvas canvas, float cos, float sin, float c,float d) {
        float x0;
        float y0;
        float x1;
        float y1;
        c = c + d;

        // When cos is near 0 the line is almost vertical and solving for y would divide by nearly
        // zero, so a vertical line at x = mX - d is drawn instead.
        if (Math.abs(cos) < 0.001) {
            x0 = mX - d;
            y0 = 0;
            x1 = mX - d;
            y1 = canvas.getHeight();
        } else {
            // Solves the line for y at the left and right canvas edges. Example: angle 0, mY 300
            // and d 100 give a horizontal line at y = 400.
            x0 = 0;
            y0 = c / cos;
            x1 = canvas.getWidth();
            y1 = (x1 * sin + c) / cos;
        }

        canvas.drawLine(x0, y0, x1, y1, mPaint);
        canvas.drawLine(x0, y0, x1, y1, mPaint2);
    }

    /**
     * Fills the quadrilateral between the two band edges c-d and c+d, clipped to the canvas width,
     * or the vertical strip mX-d..mX+d when cos is near 0.
     */
    private void drawRect(Canvas canvas, float cos, float sin, float c,
                          float d, Paint paint) {
        float x0, x1, x2, x3;
        float y0, y1, y2, y3;
        float c1 = c + d;
        float c2 = c - d;

        if (Math.abs(cos) >= 0.001) {
            x0 = 0;
            x1 = canvas.getWidth();
            x2 = canvas.getWidth();
            x3 = 0;

            y0 = c2 / cos;
            y1 = (x1 * sin + c2) / cos;
            y2 = (x1 * sin + c1) / cos;
            y3 = c1 / cos;
        } else {
            x0 = mX - d;
            x1 = mX + d;
            x2 = mX + d;
            x3 = mX - d;

            y0 = 0;
            y1 = 0;
            y2 = canvas.getHeight();
            y3 = canvas.getHeight();
        }

        Path mPath = new Path();
        mPath.moveTo(x0, y0);
        mPath.lineTo(x1, y1);
        mPath.lineTo(x2, y2);
        mPath.lineTo(x3, y3);
        mPath.close();
        canvas.drawPath(mPath, paint);
    }

    /**
     * Each call creates a fresh Timer and task. The flag only picks between two delay constants
     * that are both 0, so the render message is posted at once in either case.
     */
    public void updateBitmapDelay(boolean b) {
        mTimer = new Timer();
        initTimerTask();
        int delay;

        if (b) {
            delay = MASK_DELAY_TIME;
            mTimer.schedule(mTimerTask, delay);
        } else {
            delay = MASK_DELAY_TIME_SHORT;
            mTimer.schedule(mTimerTask, delay);
        }
    }

    /**
     * The task runs on the Timer's own thread, so it hands over to mHandler instead of touching
     * views itself.
     */
    private void initTimerTask() {
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessageDelayed(UPDATE_UI,0);;
            }
        };
    }

    /**
     * Width of the soft edge between sharp and blurred: half the gap from the radius to half the
     * longer side, and at least 1. Example: 800x600 with r 200 gives (400-200)/2 = 100, so the
     * outer size is 300; r 400 gives 0, which is raised to 1.
     */
    private int getGradualSize(int w, int h, int r) {
        int m = Math.max(w, h);
        return Math.max((m / 2 - r) / 2, 1);
    }

    /**
     * Euclidean distance between the two pointers. Example: offsets of 3 and 4 give 5.
     */
    private float spacing(PointF event, PointF eventPointer) {
        double x = event.x - eventPointer.x;
        double y = event.y - eventPointer.y;
        return FloatMath.sqrt((float) (x * x + y * y));
    }

    /**
     * Measures the angle of the line from the first pointer to the second with atan, which gives a
     * value between -pi/2 and pi/2; pointers less than 1 px apart horizontally count as pi/2. It
     * stores that angle and returns its change since the last call. Example: 0.2 then 0.5 returns
     * 0.3.
     */
    private double updateAngle(PointF event, PointF eventPointer) {
        double x0 = event.x;
        double x1 = eventPointer.x;
        double y0 = event.y;
        double y1 = eventPointer.y;
        double t;

        if (Math.abs(x0 - x1) < 1) {
            t = Math.PI / 2;
        } else {
            t = Math.atan((y1 - y0) / (x1 - x0));
        }
        LogUtils.d("GlobalBlurEffect", String.format("%f", t));
        double d = t - mTwoFingerAngle;
        mTwoFingerAngle = t;
        LogUtils.d("GlobalBlurEffect", String.format("%f", mTwoFingerAngle));
        return d;
    }

    /**
     * Cancels any pending render so it cannot use the old type, then shows the new preview and
     * schedules a fresh render.
     */
    private void changeBlurType(BlurType blurType) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        mBlurType = blurType;
        updateMask();
        updateBitmapDelay(true);
    }

    /**
     * Merges the current effect into one bitmap and records it on this index's filter stack
     * together with a command whose execute returns null. Nothing is recorded if there is no
     * stack; either way the exit checks run afterwards.
     */
    private void save(){
        AnalyticsTracker.getInstance().trackEvent("category_TiltShiftActivity", "action_TiltShiftActivity_click_save_btn", null, 0);
        Bitmap command = merge();
        FilterStack filterstack = mApplication.getFilterStack(mFilterStackIndex);
        if (filterstack != null) {
            filterstack.addCommand(new Command() {
                @Override
                public Bitmap execute(Bitmap bitmap) {
                    return null;
                }
            }, command);
        }
        exitTiltShift();
    }

    /**
     * Returns null if there is no original or no overlay. Otherwise it cancels any pending render
     * and runs updateBitmap synchronously, so the overlay drawn is the full render and not the
     * preview. It then draws the original and that overlay, both at full bitmap size, into a new
     * bitmap.
     */
    private Bitmap merge() {
        if (mOriginBitmap == null || mMaskBitmap == null) {
            return null;
        } else {
            if (mTimer != null) {
                mTimer.cancel();
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }

            mMode = NONE;
            updateBitmap();

            Paint bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setDither(true);
            bitmapPaint.setFilterBitmap(true);

            Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight,Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Both bitmaps are mWidth x mHeight and drawn at 0,0, so the overlay lines up with the
            // original pixel for pixel.
            canvas.drawBitmap(mOriginBitmap, 0, 0, bitmapPaint);
            canvas.drawBitmap(mMaskBitmap, 0, 0, bitmapPaint);

            return bitmap;
        }
    }
    private void showTopBar() {
        mImageSave.setVisibility(View.VISIBLE);
        mImageCancel.setVisibility(View.VISIBLE);
    }
    /**
     * Finishes with RESULT_OK only if the app's current image path, once decoded, is an existing
     * file or starts with "content". Otherwise, or if any step throws, it shows the deleted-image
     * dialog and returns without finishing; the dialog's button then finishes the activity.
     */
    private void exitTiltShift(){
        try
        {
           String mOriginalBitmapPath = ((GalleryAppImpl)mApplication).mCurrentImagePath;
    	   mOriginalBitmapPath = Uri.decode(mOriginalBitmapPath);
    	   File file = new File(mOriginalBitmapPath);
           if (file!=null && file.exists())
            { 	
               setResult(RESULT_OK, new Intent());
            }
           else if(mOriginalBitmapPath != null && mOriginalBitmapPath.startsWith("content"))
            {
        	   setResult(RESULT_OK, new Intent());
            }
           else
            {
           	 showOriginalImageIsDeletedDialog();
             return;
            }
          } catch (Exception e) {
           showOriginalImageIsDeletedDialog();
           e.printStackTrace();
           return;
          }
         finish();	
    }
    /**
     * Cannot be cancelled, so the only way out is its button, which sets RESULT_OK with no intent
     * and finishes.
     */
    private void showOriginalImageIsDeletedDialog()
    {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(R.string.special_effect_ori_image_deleted);
    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
    	 @Override
    	 public void onClick(DialogInterface dialog, int which) {
    		 dialog.dismiss();
             setResult(RESULT_OK, null);
             finish();
    	 }
    });
    builder.setCancelable(false);
    AlertDialog mAlertDialog = builder.create();
    mAlertDialog.show();
    SCGUtils.setSCGTypeface(mAlertDialog);
    }
    /**
     * Back goes through the same exit checks as the cancel button.
     */
    public void onBackPressed () {
        AnalyticsTracker.getInstance().trackEvent("category_TiltShiftActivity", "action_TiltShiftActivity_click_return_btn", null, 0);
        exitTiltShift();

    }

    /**
     * Receives the bitmap from the async open started in onCreate and stores it in the
     * application, even when it is null.
     */
    LoadScreennailTask.Callback creatScallBmpCallback = new LoadScreennailTask.Callback()
    {
        @Override
        public void onComplete(Bitmap bmp)
        {
            mApplication.setScaleBitmap(bmp, mFilterStackIndex);
            mOriginBitmap = bmp;
            // no bitmap loaded, show the error dialog
            if (mOriginBitmap == null) {
            	// Removing a queued SHOW_DIALOG first leaves at most one of them waiting.
            	mHandler.removeMessages(SHOW_DIALOG);
            	mHandler.sendEmptyMessage(SHOW_DIALOG);
            } else {
                updateImageView1(mOriginBitmap);
            }
        }
    };

    /**
     * Highlights the circle icon and resets the line icon; changeLineIcon does the opposite.
     */
    private void changeCircleIcon () {
        mLineView.setImageDrawable(getResources().getDrawable(R.drawable.tilt_line));
        mCircleView.setImageDrawable(getResources().getDrawable(R.drawable.tilt_circle_hi));
        
    }

    private void changeLineIcon () {
        mCircleView.setImageDrawable(getResources().getDrawable(R.drawable.tilt_circle));
        mLineView.setImageDrawable(getResources().getDrawable(R.drawable.tilt_line_hi));
    }

    /**
     * Fit-inside scale: the smaller of the width and height ratios, so the whole image fits within
     * the tilt view area.
     */
    private float getScale(){
        float scaleX, scaleY;

        scaleX = (float)mTiltViewWidth/(float)mInitMapWidth;
        scaleY = (float)mTiltViewHeight/(float)mInitMapHeight;
        return scaleX < scaleY ? scaleX : scaleY;
    }
}
