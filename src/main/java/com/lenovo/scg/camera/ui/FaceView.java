/*
 * Draws frames over the camera preview around the faces that the camera reports, and can label
 * them with smile and age values read by reflection. Face arrays enter through setFaces, are kept
 * in mFaces, and onDraw maps each face rectangle through mMatrix and shifts it by mOffsetY before
 * drawing. A switch between having faces and having none is applied after a delay by mHandler,
 * which also ends the focusing state that hides all frames. prepareMatrix is rerun by each of
 * setPreviewSize, setDisplayOrientation and setMirror, and onDraw draws nothing until a preview
 * size has been set. The centre of the first face drawn is kept for getFaceScreenX and
 * getFaceScreenY.
 */
package com.lenovo.scg.camera.ui;

import com.lenovo.scg.gallery3d.tiltshift.Rotatable;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.facebeauty.FaceBeautyUtil;
import com.lenovo.scg.camera.focus.FocusIndicator;
import com.lenovo.scg.camera.front.FrontUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as a focus indicator: showStart and clear reset the frame colour to the focusing colour,
 * while showSuccess and showFail only request a redraw and leave the colour as it is.
 */
@TargetApi(14) public class FaceView extends View implements FocusIndicator, Rotatable {
    private static final String TAG = "CAM FaceView";
    private final boolean LOGV = false;

    private int mDefaultTopSpace = 0;

    private static final int SHADOW_COLOR = 0xFF000000;
    private static final int MALE_COLOR = 0xFF99DEFE;
    private static final int FEMALE_COLOR = 0xFFFAA3B9;
    private static final int NORMAL_COLOR = 0xFFFFFFFF;
    /**
     * Read from the face_detect_start colour resource; it is the only value mColor is ever given.
     */
    private final int mFocusingColor;
    private static final int SHADOW_X = 3;
    private static final int SHADOW_Y = 3;
    private static final int SHADOW_RADIUS = 5;
    /**
     * Tried in this order by getSmile; the second name is used only when the first field does not
     * exist.
     */
    private static final String FIELD_SMILE_LEVEL_0 = "smileDegree";
    private static final String FIELD_SMILE_LEVEL_1 = "smilelevel";
    private static final String FIELD_SEX = "sex";
    private static final String FIELD_AGE = "age";
    /**
     * Cached after the first successful lookup; while a lookup fails the field stays null, so the
     * reflection is repeated on every later call.
     */
    private Field fSmile = null;
    private Field fSex = null;
    private Field fAge = null;
    private Paint mPaint;
    private int mColor;
    private int mFaceRectRadius;
    /**
     * Volatile, so a value written by setBlockDraw on another thread is seen by onDraw.
     */
    private volatile boolean mBlocked;
    /**
     * While true, setFaces drops every update, so the last faces stay drawn until clear or resume.
     */
    private boolean mPause;
    private boolean mMirror;
    private int mDisplayOrientation;
    private int mOrientation;
    private Camera.Face[] mFaces;
    /**
     * Holds the newest array waiting for the delayed MSG_SWITCH_FACES; repeated calls within the
     * delay overwrite it, so only the latest is applied.
     */
    private Camera.Face[] mPendingFaces;
    private Matrix mMatrix = new Matrix();
    private RectF mRect = new RectF();
    /**
     * True while a MSG_SWITCH_FACES message is queued, which keeps at most one such message in the
     * queue.
     */
    private boolean mStateSwitchPending = false;
    private boolean mIsCanVisible = true;
    private Camera.Size mPreviewSize;

    /**
     * Delay in milliseconds, as passed to sendEmptyMessageDelayed.
     */
    private static final int SWITCH_DELAY = 70;
    private static final int MSG_SWITCH_FACES = 1;
    private static final int MSG_RESET_FOCUSING_STATUS = 2;
    private int mFaceScreenX = 0;
    private int mFaceScreenY = 0;
    /**
     * Vertical shift added to every mapped face rectangle; set by prepareMatrix.
     */
    private int mOffsetY = 0;
    /**
     * While true, onDraw returns before drawing any frame.
     */
    private boolean isFocuing = false;

    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that builds the
     * view, and the face swap and focus reset run on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SWITCH_FACES:
                    mStateSwitchPending = false;
                    mFaces = mPendingFaces;
                    invalidate();
                    break;
                case MSG_RESET_FOCUSING_STATUS:
                    isFocuing = false;
                    break;
            }
        };
    };

    /**
     * Counts updates taken by the else branch of setFaces; only its parity is used.
     */
    private int counterT=0;

    /**
     * Example: with two faces shown, an empty array queues the switch and keeps the two frames; if
     * faces come back within 70 ms the else branch removes the queued message, so the frames never
     * vanish. When mFaces is null, as at start or after clear, any array is taken at once.
     */
    public void setFaces(Camera.Face[] faces) {

        // Ignore any call back when the preview is paused
        if (mPause) {
            return;
        }

        // A change between having faces and having none is applied after a
        // short delay, so a brief change does not make the frame flicker.
        if (mFaces != null && ((faces.length > 0 && mFaces.length == 0)
                || (faces.length == 0 && mFaces.length > 0))) {
            mPendingFaces = faces;
            if (!mStateSwitchPending) {
                mStateSwitchPending = true;
                mHandler.sendEmptyMessageDelayed(MSG_SWITCH_FACES, SWITCH_DELAY);
            }
        } else {
            if (mStateSwitchPending) {
                mStateSwitchPending = false;
                mHandler.removeMessages(MSG_SWITCH_FACES);
            }
            // On a skipped update the new faces are stored but appear only at the next redraw from
            // any source.
            mFaces = faces;
            // Only every second update is redrawn
            if(counterT++ % 2 == 0 ){
                invalidate();
            }
        }
    }

    /**
     * Each setter reruns prepareMatrix, which does nothing until setPreviewSize has given a size,
     * so the three may be called in any order.
     */
    public void setDisplayOrientation(int orientation) {
        mDisplayOrientation = orientation;
        prepareMatrix();
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Only used in beauty mode, where the labels are rotated by its negative; the animation
        // flag is ignored.
        mOrientation = orientation;
        Log.v(TAG, "mOrientation=" + mOrientation);
        invalidate();
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
        prepareMatrix();
    }

    public void setPreviewSize(Camera.Size size) {
        mPreviewSize = size;
        prepareMatrix();
    }

    /**
     * Uses the two-argument constructor, so the view is meant to be built from a layout.
     */
    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources res = getResources();
        mFocusingColor = res.getColor(R.color.face_detect_start);

        // The white set on mPaint below is replaced by mColor before each plain frame is drawn.
        mColor = mFocusingColor;

        // Create a paint object
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#FFFFFF"));
        mPaint.setAlpha(235);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(res.getDimension(R.dimen.face_circle_stroke));
        mFaceRectRadius = (int)res.getDimension(R.dimen.face_circle_radius);
        // Becomes mOffsetY in prepareMatrix when the screen is taller than the scaled preview.
        mDefaultTopSpace = (int)context.getResources().getDimension(R.dimen.front_preview_topmargin);

        // Kept for the lazy initBeautyFrame call on the first beauty-mode draw.
        mContext = context;
    }

    /**
     * Reports the applied faces only, not an array still waiting in mPendingFaces.
     */
    public boolean faceExists() {
		boolean mFaceExist = mFaces != null && mFaces.length > 0;
		Log.d(TAG, "faceExists = " + mFaceExist);
        return  mFaceExist;
    }

    @Override
    public void showStart(boolean isTF) {
        mColor = mFocusingColor;
        invalidate();
    }

    @Override
    public void showSuccess(boolean timeout) {
        invalidate();
    }

    @Override
    public void showFail(boolean timeout) {
        invalidate();
    }

    /**
     * Setting mFaces to null also makes the next setFaces call apply its array without the delay.
     */
    @Override
    public void clear() {
        mColor = mFocusingColor;
        mFaces = null;
        invalidate();
    }

    @Override
    public void setCanVisible(boolean vis) {
        Log.d(TAG, "setCanVisible(" + vis + ")");
        mIsCanVisible = vis;
        invalidate();
    }

    /**
     * Mark pause FaceView, preventing calling back of specific callback when
     * preview is paused.
     */
    public void pause() {
        Log.d(TAG, "pause()");
        mPause = true;
    }

    /**
     * Resume callback. Permit all callbacks.
     */
    public void resume() {
        Log.d(TAG, "resume()");
        mPause = false;
    }

    /**
     * Block drawing faces rectangle on preview screen.
     *
     * @param block {@code true}: if block drawing faces rectangle on preview
     *            screen; {@code false}: if breach the block
     */
    public void setBlockDraw(boolean block) {
        Log.d(TAG, "setBlockDraw(" + block + ")");
        mBlocked = block;
    }

    /**
     * Dropping the queued reset stops an earlier resetIsFocusingStatus from ending this new focus
     * early; no redraw is requested, so frames already drawn stay until the next one.
     */
    public void setIsFocusingStatus() {
        mHandler.removeMessages(MSG_RESET_FOCUSING_STATUS);
        isFocuing = true;
    }

    /**
     * The reset does not invalidate, so frames come back only at the next redraw after the delay.
     */
    public void resetIsFocusingStatus(long delay) {
        // Each call queues a reset; a new focus (setIsFocusingStatus) drops those still queued.
        mHandler.sendEmptyMessageDelayed(MSG_RESET_FOCUSING_STATUS, delay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each early return below leaves the view empty, because nothing was drawn on the canvas
        // yet.
        if (mIsCanVisible == false) {
            return;
        }
        if (mPreviewSize == null) {
            return;
        }
        if(isFocuing){
            return;
        }
        if (mBlocked == false && mFaces != null && mFaces.length > 0) {
            for (int i = 0; i < mFaces.length; i++) {
                // Skip faces with a low detection score
                if (mFaces[i].score < 50) {
                    continue;
                }

                // mRect is reused for every face; the matrix maps it from the camera's face
                // coordinates to view pixels, and the offset is added after mapping so it is in
                // screen pixels.
                mRect.set(mFaces[i].rect);
                mMatrix.mapRect(mRect);
                mPaint.setColor(mColor);
                mRect.offset(0, mOffsetY);
                if (CameraUtil.CameraId != 1) {
                    mRect = scaleFaceRect(mRect);
                }
                // The canvas is rotated around the frame centre so the labels follow the device
                // orientation, and restored so the next face is not affected.
                if (FaceBeautyUtil.mBeautyMode != 0) {
                    canvas.save();
                    canvas.rotate(-mOrientation, mRect.centerX(), mRect.centerY());
                    drawBeautyFrame(canvas, mRect, getSex(mFaces[i]), getAge(mFaces[i]),
                            getSmile(mFaces[i]));
                    canvas.restore();
                } else {
                    canvas.drawRoundRect(mRect, mFaceRectRadius, mFaceRectRadius, mPaint);
                }

                // Only face 0 sets the centre, and only when its score passes the check above;
                // otherwise the previous values stay.
                if (i == 0) {
                    mFaceScreenX = (int) mRect.centerX();
                    mFaceScreenY = (int) mRect.centerY();
                }
            }
        }
        super.onDraw(canvas);
    }

    private RectF scaleFaceRect(RectF currentRect) {
        return currentRect;
    }

    private int mAgeIndexChild = 0;
    private int mAgeIndexMiddle = 0;
    private String mAge;
    private String mHappy;
    private String[] mAgeAdjChild;
    private String[] mAgeAdjMiddle;
    private Context mContext;
    List<Boolean> mList = new ArrayList<Boolean>();

    private int counter = 0;
    private Paint mTextPaint = null;
    private Paint mNumberPaint;
    private Paint mClearPaint;
    private Rect mAgeRect = new Rect();

    private Rect mHappyRect = new Rect();
    private Rect mNumberRect = new Rect();
    private RectF mClearRect = new RectF();

    /**
     * Text bounds are measured once here; drawBeautyFrame and drawBeautyRect place labels and the
     * frame gap from these sizes, so they must not be used before this runs.
     */
    private void initBeautyFrame(Context context) {

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(NORMAL_COLOR);
        mTextPaint.setShadowLayer(SHADOW_RADIUS, SHADOW_X, SHADOW_Y, SHADOW_COLOR);
        mTextPaint.setTextSize(context.getResources().getDimension(
                R.dimen.camera_front_face_frame_text_size));
        mNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNumberPaint.setColor(NORMAL_COLOR);
        mNumberPaint.setShadowLayer(SHADOW_RADIUS, SHADOW_X, SHADOW_Y, SHADOW_COLOR);
        mNumberPaint.setTextSize(context.getResources().getDimension(
                R.dimen.camera_front_face_frame_number_size));

        mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mClearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mAge = context.getResources().getString(R.string.camera_front_facebeauty_age);
        mHappy = context.getResources().getString(R.string.camera_front_facebeauty_happy);
        // Only measured, giving the size of the number text used for spacing.
        String tempNumber = "/100";

        mTextPaint.getTextBounds(mAge, 0, mAge.length(), mAgeRect);
        mTextPaint.getTextBounds(mHappy, 0, mHappy.length(), mHappyRect);
        mNumberPaint.getTextBounds(tempNumber, 0, tempNumber.length(), mNumberRect);

        mAgeAdjChild = context.getResources().getStringArray(
                R.array.face_beauty_age_adj_child);
        mAgeAdjMiddle = context.getResources().getStringArray(
                R.array.face_beauty_age_adj_middle_age);
    }

    /**
     * Mode 1 with a known sex draws a coloured frame with labels; any other mode or sex value
     * draws a plain white round rectangle.
     */
    private void drawBeautyFrame(Canvas canvas, RectF rect, int sex, int age, int smile) {

        if (mTextPaint == null) {
            initBeautyFrame(mContext);
        }
        if (FaceBeautyUtil.mBeautyMode != 0
                && FrontUtil.sShowBeautyRect) {

            // sex: 0 is male, 1 is female
            if (FaceBeautyUtil.mBeautyMode == 1
                    && (sex == 0 || sex == 1)) {
                if (sex == 0) {
                    mPaint.setColor(MALE_COLOR);
                } else {
                    mPaint.setColor(FEMALE_COLOR);
                }
                drawBeautyRect(canvas, rect);
                // draw smile score
                canvas.drawText(mHappy, rect.left, rect.bottom, mTextPaint);
                canvas.drawText("/" + smile, rect.left + mHappyRect.width(), rect.bottom,
                        mNumberPaint);

                // draw age, or a phrase for children and older faces
                if ((sex == 0 && age >= 13 && age <= 45)
                        || (sex == 1 && age >= 13 && age <= 29)) {
                    // The age line sits above the smile line by the number text height plus 10
                    // pixels.
                    canvas.drawText(mAge, rect.left, rect.bottom - mNumberRect.height() - 10,
                            mTextPaint);
                    canvas.drawText("/" + age, rect.left + mAgeRect.width(), rect.bottom
                            - mNumberRect.height() - 10, mNumberPaint);
                } else {
                    if (age < 13) {
                        canvas.drawText(mAgeAdjChild[mAgeIndexChild], rect.left, rect.bottom
                                - mNumberRect.height() - 10, mTextPaint);
                    } else {
                        canvas.drawText(mAgeAdjMiddle[mAgeIndexMiddle], rect.left, rect.bottom
                                - mNumberRect.height() - 10, mTextPaint);
                    }
                }
            } else {
                mPaint.setColor(NORMAL_COLOR);
                canvas.drawRoundRect(rect, mFaceRectRadius, mFaceRectRadius, mPaint);
            }

            // Pick new age phrases every 300 frames
            counter++;
            // The counter grows once per face drawn, not per frame, so with two faces on screen
            // the phrases change every 150 frames. Math.random() is below 1, so each index stays
            // within its array.
            if (counter >= 300) {
                if (mAgeAdjChild.length > 1) {
                    mAgeIndexChild = (int) (Math.random() * mAgeAdjChild.length);
                }
                if (mAgeAdjMiddle.length > 1) {
                    mAgeIndexMiddle = (int) (Math.random() * mAgeAdjMiddle.length);
                }
                Log.d(TAG, "mAgeIndexChild:" + mAgeIndexChild + " mAgeIndexMiddle:"
                        + mAgeIndexMiddle);
                counter = 0;
            }

        } else {
            Log.d(TAG, "OnDraw return. mBeautyMode:" + FaceBeautyUtil.mBeautyMode
                    + " FrontUtil.sShowBeautyRect:" + FrontUtil.sShowBeautyRect);
        }
    }

    /**
     * Draws the frame as lines and three corner arcs, leaving a gap at the bottom left where the
     * labels sit. The left edge stops at mClearRect.top and the bottom edge starts at
     * mClearRect.right; the bottom-left arc is not drawn.
     */
    private void drawBeautyRect(Canvas canvas, RectF rect) {
        mClearRect.set(rect);
        // The gap is two number heights plus 20 pixels tall and as wide as the happy label plus
        // the number text, so both label lines fit inside it.
        mClearRect.top = mClearRect.bottom - mNumberRect.height() * 2 - 20;
        mClearRect.right = rect.left + mNumberRect.width() + mHappyRect.width();
        mClearRect.left -= 2;
        mClearRect.bottom += 2;

        canvas.drawLine(rect.left, rect.top + mFaceRectRadius, rect.left, mClearRect.top, mPaint);
        canvas.drawLine(rect.left + mFaceRectRadius, rect.top, rect.right - mFaceRectRadius,
                rect.top, mPaint);
        canvas.drawLine(rect.right, rect.top + mFaceRectRadius, rect.right, rect.bottom
                - mFaceRectRadius, mPaint);
        canvas.drawLine(mClearRect.right, rect.bottom, rect.right - mFaceRectRadius, rect.bottom,
                mPaint);

        // Each arc box is a square of twice the corner radius placed in one corner; the sweeps
        // start at 180, -90 and 0 degrees for top-left, top-right and bottom-right.
        RectF arc = new RectF();
        arc.set(rect);
        arc.right = arc.left + mFaceRectRadius * 2;
        arc.bottom = arc.top + mFaceRectRadius * 2;
        canvas.drawArc(arc, 180f, 90f, false, mPaint);

        arc.set(rect);
        arc.left = arc.right - mFaceRectRadius * 2;
        arc.bottom = arc.top + mFaceRectRadius * 2;
        canvas.drawArc(arc, -90, 90f, false, mPaint);

        arc.set(rect);
        arc.left = arc.right - mFaceRectRadius * 2;
        arc.top = arc.bottom - mFaceRectRadius * 2;
        canvas.drawArc(arc, 0f, 90f, false, mPaint);
    }

    /**
     * get smile level for single face
     *
     * @param detectedFace for the single face
     * @return smile level
     */
    private int getSmile(Camera.Face detectedFace) {
        if (fSmile == null) {
            Class<?> faceclass = null;
            try {
                faceclass = Class.forName("android.hardware.Camera$Face");
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "android.hardware.Camera$Face: CLASS NOT FOUND !!");
            }
            if (faceclass == null)
                return 0;

            try {
                fSmile = faceclass.getField(FIELD_SMILE_LEVEL_0);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "getFiled: " + FIELD_SMILE_LEVEL_0 + " : Illegel ARG: "
                        + e.getMessage());

            } catch (NoSuchFieldException e) {
                Log.e(TAG, "No " + FIELD_SMILE_LEVEL_0 + " Field Found !!");
                try {
                    fSmile = faceclass.getField(FIELD_SMILE_LEVEL_1);
                } catch (IllegalArgumentException iae) {
                    Log.e(TAG, "getFiled: " + FIELD_SMILE_LEVEL_1 + " : Illegel ARG: "
                            + e.getMessage());
                } catch (NoSuchFieldException nsfe) {
                    Log.e(TAG, "No " + FIELD_SMILE_LEVEL_1 + " Field Found !!");
                }
            }
            if (fSmile == null)
                return 0;
        }
        int smileLevel = 0;
        try {
            smileLevel = fSmile.getInt(detectedFace);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "get smileLevel IllegalArgument ERROR: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "get smileLevel IllegalAccess ERROR: " + e.getMessage());
        }
        return smileLevel;
    }

    /**
     * get age level for single face
     *
     * @param detectedFace for the single face
     * @return age level
     */
    private int getAge(Camera.Face detectedFace) {
        if (fAge == null) {
            Class<?> faceclass = null;
            try {
                faceclass = Class.forName("android.hardware.Camera$Face");
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "android.hardware.Camera$Face: CLASS NOT FOUND !!");
            }
            if (faceclass == null)
                return -1;

            try {
                fAge = faceclass.getField(FIELD_AGE);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "getFiled: " + FIELD_AGE + " : Illegel ARG: " + e.getMessage());

            } catch (NoSuchFieldException e) {
                Log.e(TAG, "No " + FIELD_AGE + " Field Found !!");
            }
            if (fAge == null)
                return -1;
        }
        int age = -1;
        try {
            age = fAge.getInt(detectedFace);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "get age IllegalArgument ERROR: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "get age IllegalAccess ERROR: " + e.getMessage());
        }
        return age;
    }

    /**
     * get gender level for single face
     *
     * @param detectedFace for the single face
     * @return gender level
     */
    private int getSex(Camera.Face detectedFace) {
        if (fSex == null) {
            Class<?> faceclass = null;
            try {
                faceclass = Class.forName("android.hardware.Camera$Face");
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "android.hardware.Camera$Face: CLASS NOT FOUND !!");
            }
            if (faceclass == null)
                return -1;

            try {
                fSex = faceclass.getField(FIELD_SEX);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "getFiled: " + FIELD_SEX + " : Illegel ARG: " + e.getMessage());

            } catch (NoSuchFieldException e) {
                Log.e(TAG, "No " + FIELD_SEX + " Field Found !!");
            }
            if (fSex == null)
                return -1;
        }
        int sex = -1;
        try {
            sex = fSex.getInt(detectedFace);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "get sex IllegalArgument ERROR: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "get sex IllegalAccess ERROR: " + e.getMessage());
        }
        return sex;
    }

    /**
     * Example: a 1280x720 preview with display orientation 90 swaps to 720x1280; on a screen 1080
     * wide the scale is 1.5, giving 1080x1920. A screen 1920 high gives an offset of 0; one 2160
     * high uses mDefaultTopSpace in place of 120; one 1800 high gives -60, centring the taller
     * preview.
     */
    private void prepareMatrix() {
        if (mPreviewSize != null) {
            Log.d(TAG, "prepareMatrix()");
            int rw = mPreviewSize.width;
            int rh = mPreviewSize.height;
            if ((rh > rw) && (mDisplayOrientation == 0 || mDisplayOrientation == 180) ||
                    (rw > rh) && (mDisplayOrientation == 90 || mDisplayOrientation == 270)) {
                rw = mPreviewSize.height;
                rh = mPreviewSize.width;
            }

            if (rw != CameraUtil.mScreenWidth) {
                float scale = (float) CameraUtil.mScreenWidth / rw;
                rw = CameraUtil.mScreenWidth;
                rh = (int) (scale * rh);
            }
            // Reset first so the matrix is built fresh from the current mirror, orientation and
            // scaled size.
            mMatrix.reset();
            CameraUtil.prepareMatrix(mMatrix, mMirror, mDisplayOrientation, rw, rh);
            mOffsetY = (CameraUtil.mScreenHeight - rh) / 2;
            if (CameraUtil.mScreenHeight - rh > 0) {
                mOffsetY = mDefaultTopSpace;
            }
        }
    }

    /**
     * Values come from the last onDraw that drew face 0; they are 0 until then and are not cleared
     * by clear.
     */
    public int getFaceScreenX() {
        return mFaceScreenX;
    }

    public int getFaceScreenY() {
        return mFaceScreenY;
    }
}
