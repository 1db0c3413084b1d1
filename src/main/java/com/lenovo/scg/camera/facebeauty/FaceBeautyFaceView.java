/*
 * Draws face frames over the front-camera preview for the beauty mode. setController attaches the
 * settings controller, and setMaxFaceNum fills the rectangle pool; both must run before setRect.
 * setRect maps face boxes from preview coordinates to screen coordinates, keeps the gender and age
 * arrays, and schedules a redraw. onDraw turns the canvas about each face to undo the device
 * orientation, then draws either a gender-coloured open frame with smile and age labels (beauty
 * mode 1) or a plain white rounded rectangle. reset sets the face count to zero, so the next draw
 * shows nothing.
 */
package com.lenovo.scg.camera.facebeauty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.front.FrontUtil;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.way.CaptureWayManager;

public class FaceBeautyFaceView extends View {

    private static final String TAG = "FaceBeautyFaceView";
    private Paint mPaint;
    private Paint mMalePaint, mFemalePaint, mTextPaint, mNumberPaint, mClearPaint;
    private Context mContext;
    private CameraSettingController mCameraSettingController;
    private RectF[] mFaceRect;
    /**
     * Corner radius in pixels, used for the rounded-rectangle corners and for the three corner
     * arcs drawn in drawFaceRect.
     */
    private int mFaceRectRadius;
    private int mFaceNumber;
    /**
     * Per-face gender codes stored by reference from setRect, so they reflect whatever the caller
     * later writes into that array; 0 picks the male paint, any other value the female paint.
     */
    private int[] mSex;
    private int[] mFaceAge;
    private RectF mClearRect = new RectF();

    /**
     * Counts onDraw calls that got past the early return, so that the adjective indices below
     * change only now and then.
     */
    private int counter = 0;
    private int mAgeIndexChild = 0;
    private int mAgeIndexMiddle = 0;

    private static final int SHADOW_COLOR = Color.BLACK;
    private static final int SHADOW_X = 3;
    private static final int SHADOW_Y = 3;
    private static final int SHADOW_RADIUS = 5;

    /**
     * Text bounds measured once in the constructor; their widths and heights place the labels and
     * size the gap left in each face frame.
     */
    private Rect mAgeRect = new Rect();
    private Rect mHappyRect = new Rect();
    private Rect mNumberRect = new Rect();

    private String mAge;
    private String mHappy;

    private String[] mAgeAdjChild;
    private String[] mAgeAdjMiddle;

    public FaceBeautyFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        Log.d(TAG, "FaceBeautyFaceView");

        // Turns off the draw-skipping flag so that onDraw is called for this view.
        setWillNotDraw(false);

        mFaceRectRadius =
                (int) mContext.getResources().getDimension(R.dimen.face_circle_radius);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#FFFFFF"));
        // Alpha 235 of 255 leaves each frame slightly see-through over the preview.
        mPaint.setAlpha(235);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mContext.getResources().getDimension(
                R.dimen.face_circle_stroke));

        mMalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMalePaint.setColor(Color.parseColor("#99DEFE"));
        mMalePaint.setAlpha(235);
        mMalePaint.setStyle(Paint.Style.STROKE);
        mMalePaint.setStrokeWidth(mContext.getResources().getDimension(
                R.dimen.face_circle_stroke));

        mFemalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFemalePaint.setColor(Color.parseColor("#FAA3B9"));
        mFemalePaint.setAlpha(235);
        mFemalePaint.setStyle(Paint.Style.STROKE);
        mFemalePaint.setStrokeWidth(mContext.getResources().getDimension(
                R.dimen.face_circle_stroke));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint
                .setShadowLayer(SHADOW_RADIUS, SHADOW_X, SHADOW_Y, SHADOW_COLOR);
        // Label text size is in pixels, so it does not scale with screen density.
        mTextPaint.setTextSize(30);

        mNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNumberPaint.setColor(Color.WHITE);
        mNumberPaint.setShadowLayer(SHADOW_RADIUS, SHADOW_X, SHADOW_Y,
                SHADOW_COLOR);
        mNumberPaint.setTextSize(48);

        mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mClearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mAge = context.getResources().getString(
                R.string.camera_front_facebeauty_age);
        mHappy = context.getResources().getString(
                R.string.camera_front_facebeauty_happy);
        // "/100" is measured in the larger number paint and gives the width of the score column,
        // which drawFaceRect keeps clear of frame lines.
        final String tempNumber = "/100";
        mTextPaint.getTextBounds(mAge, 0, mAge.length(), mAgeRect);
        mTextPaint.getTextBounds(mHappy, 0, mHappy.length(), mHappyRect);
        mNumberPaint.getTextBounds(tempNumber, 0, tempNumber.length(),
                mNumberRect);

        mAgeAdjChild = context.getResources().getStringArray(R.array.face_beauty_age_adj_child);
        mAgeAdjMiddle = context.getResources().getStringArray(R.array.face_beauty_age_adj_middle_age);
    }

    public void setController(CameraSettingController controller) {
        Log.d(TAG, "setController");
        mCameraSettingController = controller;
    }

    /**
     * Replaces the pool with maxFaceNumber empty rectangles. setRect writes into the first
     * `number` of them, so this must have run with a size of at least the largest face count
     * passed to setRect.
     */
    public void setMaxFaceNum(int maxFaceNumber) {
        mFaceRect = new RectF[maxFaceNumber];
        for (int i = 0; i < mFaceRect.length; i++) {
            mFaceRect[i] = new RectF();
        }
    }

    /**
     * Only the count is cleared; the rectangles and arrays stay, and nothing is redrawn until the
     * next invalidate.
     */
    public void reset() {
        mFaceNumber = 0;
    }

    /**
     * Turns face boxes from the preview frame into screen rectangles. The preview is landscape and
     * the screen portrait, so the horizontal scale uses the preview height and the vertical scale
     * uses the preview width. Both axes are flipped by subtracting from the screen edges. When the
     * cached parameters are null, it returns without redrawing.
     */
    public void setRect(int number, Rect[] rect, int[] oriention, int[] sex,
            int[] age) {
        Camera.Parameters mParameters =
                mCameraSettingController.getParametersInCache().getCameraParameters();
        if (mParameters == null) {
            return;
        }
        Camera.Size mPreviewSzie = mParameters.getPreviewSize();
        // When rect or sex is null, or the preview size is zero, the old faces are kept, but a
        // redraw is still posted below.
        if (rect != null && sex != null && mPreviewSzie.width != 0
                && mPreviewSzie.height != 0) {
            Log.d(TAG, "number = " + number);
            float mWScale = 0f, mHScale = 0f;
            // In BIG ratio the preview fills the full screen height. In SAMLL ratio it fills a 4:3
            // area of the screen width, so a 1080-wide screen gives 1440, and a 960-wide preview
            // then gives a vertical scale of 1.5. With any other ratio both scales stay 0.
            if (FrontUtil.getRatio() == FrontUtil.RATIO.BIG) {
                mWScale = (float) FrontUtil.mScreenWidth / mPreviewSzie.height;
                mHScale =
                        (float) FrontUtil.mScreenHeight / mPreviewSzie.width;
            } else if (FrontUtil.getRatio() == FrontUtil.RATIO.SAMLL) {
                mWScale = (float) FrontUtil.mScreenWidth / mPreviewSzie.height;
                mHScale =
                        (FrontUtil.mScreenWidth * 4f / 3f) / mPreviewSzie.width;
            }

            // Screen left comes from the box bottom and screen right from its top, so left stays
            // smaller than right. For example, with a screen width of 1080, a preview height of
            // 720 (scale 1.5) and bottom 400, left = 1080 - 600 = 480.
            for (int i = 0; i < number; i++) {
                mFaceRect[i].left = FrontUtil.mScreenWidth - rect[i].bottom
                        * mWScale;
                mFaceRect[i].top =
                        FrontUtil.mScreenHeight
                                - FrontUtil.getBottomSpace() - rect[i].right
                                * mHScale;
                mFaceRect[i].right =
                        FrontUtil.mScreenWidth - rect[i].top * mWScale;
                mFaceRect[i].bottom =
                        FrontUtil.mScreenHeight
                                - FrontUtil.getBottomSpace() - rect[i].left
                                * mHScale;
            }
            mFaceNumber = number;
            mFaceAge = age;
            mSex = sex;
        } else {
            Log.d(TAG, "rect == null || sex == null");
        }
        // postInvalidate lets this run off the UI thread; the actual drawing happens later in
        // onDraw.
        postInvalidate();
    }

    /**
     * Draws a rounded frame that is open at its bottom-left corner. The left side stops above the
     * two label rows and the bottom side starts right of the label width, so the text sits in the
     * gap. For this reason only three corner arcs are drawn.
     */
    private void drawFaceRect(Canvas canvas, int index) {
        Paint mPaintTemp;
        if (mSex[index] == 0) {
            mPaintTemp = mMalePaint;
        } else {
            mPaintTemp = mFemalePaint;
        }
        mClearRect.set(mFaceRect[index]);
        // The gap is two number-text heights plus 20 pixels tall, which covers the smile row and
        // the age row drawn 10 pixels above it.
        mClearRect.top =
                mClearRect.bottom - mNumberRect.height() * 2 - 20;
        mClearRect.right =
                mFaceRect[index].left + mNumberRect.width()
                        + mHappyRect.width();
        mClearRect.left = mClearRect.left - 2;
        mClearRect.bottom =
                mClearRect.bottom + 2;

        canvas.drawLine(mFaceRect[index].left, mFaceRect[index].top
                + mFaceRectRadius, mFaceRect[index].left, mClearRect.top,
                mPaintTemp);
        canvas.drawLine(mFaceRect[index].left + mFaceRectRadius,
                mFaceRect[index].top, mFaceRect[index].right - mFaceRectRadius,
                mFaceRect[index].top, mPaintTemp);
        canvas.drawLine(mFaceRect[index].right, mFaceRect[index].top
                + mFaceRectRadius, mFaceRect[index].right,
                mFaceRect[index].bottom - mFaceRectRadius, mPaintTemp);
        canvas.drawLine(mClearRect.right, mFaceRect[index].bottom,
                mFaceRect[index].right - mFaceRectRadius,
                mFaceRect[index].bottom, mPaintTemp);

        RectF rect = new RectF();
        rect.set(mFaceRect[index]);
        rect.right = rect.left + mFaceRectRadius * 2;
        rect.bottom = rect.top + mFaceRectRadius * 2;
        // Arc angles run clockwise from the positive x axis: 180 with a sweep of 90 is the
        // top-left corner, -90 is the top-right, and 0 is the bottom-right.
        canvas.drawArc(rect, 180, 90, false, mPaintTemp);

        rect.set(mFaceRect[index]);
        rect.left =
                rect.right - mFaceRectRadius * 2;
        rect.bottom = rect.top + mFaceRectRadius * 2;
        canvas.drawArc(rect, -90, 90, false, mPaintTemp);

        rect.set(mFaceRect[index]);
        rect.left =
                rect.right - mFaceRectRadius * 2;
        rect.top =
                rect.bottom - mFaceRectRadius * 2;
        canvas.drawArc(rect, 0, 90, false, mPaintTemp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when beauty mode is 0, when there are no faces, or when the global
        // rectangle switch is off.
        if (FaceBeautyUtil.mBeautyMode == 0
                || mFaceNumber == 0 || !FrontUtil.sShowBeautyRect) {
            return;
        }
        for (int i = 0; i < mFaceNumber; i++) {
            // The labelled frame needs beauty mode 1 and a gender code of 0 or 1; any other face
            // gets the plain white rounded rectangle.
            if (FaceBeautyUtil.mBeautyMode == 1
                    && (mSex[i] == 0 || mSex[i] == 1)) {
                canvas.save();
                // Rotating by 360 minus the orientation about the face centre keeps the frame and
                // its text upright relative to the device.
                canvas.rotate(360 - mCameraSettingController.getOrientation(),
                        mFaceRect[i].centerX(), mFaceRect[i].centerY());
                drawFaceRect(canvas, i);
                canvas.drawText(mHappy, mFaceRect[i].left,
                        mFaceRect[i].bottom, mTextPaint);
                // The smile-level array is indexed by face, so it must have at least mFaceNumber
                // entries.
                if (CaptureWayManager.getInstance().getSmileLevel() != null) {
                    canvas.drawText(
                            "/" + (CaptureWayManager.getInstance().getSmileLevel())[i],
                            mFaceRect[i].left + mHappyRect.width(),
                            mFaceRect[i].bottom, mNumberPaint);
                }
                // The numeric age is shown only for gender 0 aged 13 to 45, or gender 1 aged 13 to
                // 29. Under 13 shows the child adjective, and every other case shows the
                // middle-age one: a gender-1 face aged 35 gets an adjective, while a gender-0 face
                // aged 35 gets "/35".
                if ((mSex[i] == 0 && (mFaceAge[i] >= 13 && mFaceAge[i] <= 45))
                        || (mSex[i] == 1 && (mFaceAge[i] >= 13 && mFaceAge[i] <= 29))) {
                    canvas.drawText(mAge, mFaceRect[i].left,
                            mFaceRect[i].bottom - mNumberRect.height()
                                    - 10,
                            mTextPaint);
                    canvas.drawText(
                            "/" + mFaceAge[i],
                            mFaceRect[i].left + mAgeRect.width(),
                            mFaceRect[i].bottom - mNumberRect.height()
                                    - 10,
                            mNumberPaint);
                } else if (mFaceAge[i] < 13) {
                     canvas.drawText(
                             mAgeAdjChild[mAgeIndexChild],
                             mFaceRect[i].left,
                             mFaceRect[i].bottom - mNumberRect.height()
                             - 10,
                             mTextPaint);
                } else {
                     canvas.drawText(
                             mAgeAdjMiddle[mAgeIndexMiddle],
                             mFaceRect[i].left,
                             mFaceRect[i].bottom - mNumberRect.height()
                             - 10,
                             mTextPaint);
                }
                canvas.restore();
            } else {
                canvas.save();
                canvas.rotate(360 - mCameraSettingController.getOrientation(),
                        mFaceRect[i].centerX(), mFaceRect[i].centerY());
                canvas.drawRoundRect(mFaceRect[i], mFaceRectRadius,
                        mFaceRectRadius, mPaint);
                canvas.restore();
            }
        }

        counter++;
        // pick new age adjectives every 300 frames
        if (counter >= 300) {
            // Math.random() is below 1, so the scaled index is always inside the array. An array
            // with one entry keeps index 0.
            if (mAgeAdjChild.length > 1) {
                mAgeIndexChild = (int) (Math.random() * mAgeAdjChild.length);
            }
            if (mAgeAdjMiddle.length > 1) {
                mAgeIndexMiddle = (int) (Math.random() * mAgeAdjMiddle.length);
            }
            Log.d(TAG, "mAgeIndexChild:" + mAgeIndexChild + " mAgeIndexMiddle:" + mAgeIndexMiddle);
            counter = 0;
        }
    }
}
