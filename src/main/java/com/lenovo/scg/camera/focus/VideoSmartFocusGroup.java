/*
 * Turns a tap into face-driven focus. A tap only records its point and arms detection; the next
 * face callback then focuses at that point, and if it carries a face rect it also starts tracking
 * and a rounded-rect overlay. While tracking, face moves refocus at the face centre, and each new
 * rect redraws the overlay and cancels any pending stop. When the face disappears, tracking stops
 * either at once or after a three-second delay, through a private handler. The flags
 * mOnFaceDetecting and mIsFaceTracking are shared by these callbacks and also suppress the base
 * focus indicator, while overlay changes and focus work are posted to the activity's UI thread.
 */
package com.lenovo.scg.camera.focus;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;

public class VideoSmartFocusGroup extends FocusGroup implements OTFaceDetectionCallback {
    private static final String TAG = "VideoSmartFocusGroup";
    /**
     * Delay in milliseconds (3000) before a pending face loss is confirmed and tracking ends.
     */
    private static final int FACE_DESPERA_DELAY = 3 * 1000;
    private static final int MSG_FACE_DISPERA_CONFIRM = 0x0;
    private int mTouchX = 0;
    private int mTouchY = 0;
    private boolean mOnFaceDetecting = false;
    private FaceView mFaceView = null;
    private boolean mIsFaceTracking = false;

    /**
     * Created without a Looper, so it binds to the constructing thread's looper. Its only message
     * confirms a face loss, and that message is cancelled whenever a face rect arrives again.
     */
    private Handler mVideoSmartFocusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FACE_DISPERA_CONFIRM:
                    Log.d(TAG, "handleMessage: MSG_FACE_DISPERA_CONFIRM");
                    stopFaceTracking();
                    break;
                default:
                    break;
            }
        }
    };

    public VideoSmartFocusGroup() {
        // Clears the AE/AF lock listener on the shared gesture assistant, so this group registers
        // none.
        GestrueAssistantForAeAfLock.getInstance().setAeAfLockListenter(null);
    }

    /**
     * Drops the face-based focus and metering areas and the overlay, then posts RESET_TOUCH_FOCUS to the
     * base handler. Any later face callback finds no overlay, so onFaceDispear does nothing.
     */
    private void stopFaceTracking() {
        mFocusArea = null;
        mMeteringArea = null;

        hideFaceView();
        mFaceView = null;
        mIsFaceTracking = false;
        mHandler.sendEmptyMessage(RESET_TOUCH_FOCUS);
    }

    @Override
    public void updateFocusUI() {
        Log.d(TAG, "doSuperSingleTapOnUIThread updateFocusUI. mOnFaceDetecting = "
                + mOnFaceDetecting);
        // The base focus UI is drawn only when detection is neither armed nor tracking; otherwise
        // the focus indicator is cleared so only the face overlay shows.
        if (!mOnFaceDetecting && !mIsFaceTracking) {
            Log.d(TAG, "doSuperSingleTapOnUIThread need to show focus UI. mIsFaceTracking = "
                    + mIsFaceTracking);
            super.updateFocusUI();
        } else {
            Log.d(TAG, "Don't need to show focus UI in face detecting status");
            mPara.getFocusUi().clearFocus();
        }
    }

    @Override
    public boolean onSingleTapUp(int x, int y) {
        // Taps are consumed: the point is stored and detection armed, and focus then runs from
        // the face callbacks.
        mTouchX = x;
        mTouchY = y;
        mOnFaceDetecting = true;
        return true;
    }

    @Override
    public void onFaceDetected(Rect r) {
        Log.d(TAG, "onFaceDetected(): rect = " + r);

        // Only the first callback after a tap uses the stored point, and clearing the flag makes
        // later callbacks skip this block until the next tap. With a null rect, focus still runs
        // at the tap point but no tracking starts.
        if (mOnFaceDetecting) {
            mOnFaceDetecting = false;
            if (r != null) {
                mIsFaceTracking = true;
                // The creation runnable is queued on the UI thread ahead of updateFace's runnable
                // below, so the overlay exists by the time the rect is applied.
                initFaceView();
            }
            doSuperSingleTapOnUIThread(mTouchX, mTouchY);
        }

        if (r == null) {
            if (mFaceView != null) {
                mFaceView.clear();
            }
            // With no face, the overlay rect is wiped and the base class restarts position-change
            // detection.
            startPosChangeDet();
        } else {
            // A face seen again cancels any delayed stop scheduled by onFaceDispear.
            if (mVideoSmartFocusHandler.hasMessages(MSG_FACE_DISPERA_CONFIRM)) {
                mVideoSmartFocusHandler.removeMessages(MSG_FACE_DISPERA_CONFIRM);
            }

            // Draw the face rect if it is not null
            updateFace(r);
        }
    }

    @Override
    public void onFaceMoveReFocus(int centerX, int centerY) {
        Log.d(TAG, "onFaceMove( " + centerX + ", " + centerY + " )");

        // Refocuses through the same path as a tap, so a face centred at (400, 300) gets focus and
        // metering areas built around that point.
        doSuperSingleTapOnUIThread(centerX, centerY);
    }

    @Override
    public void onFaceDispear(boolean needWait) {
        Log.d(TAG, "onFaceDispera()");
        // Does nothing when there is no overlay, which is the case after stopFaceTracking or
        // onPause.
        if (mFaceView != null) {
            // The overlay is hidden now, but tracking state is kept for FACE_DESPERA_DELAY. The
            // hasMessages check keeps the first deadline, so losses reported at 0 ms and 1000 ms
            // still stop tracking at 3000 ms.
            if (needWait) {
                if (!mVideoSmartFocusHandler.hasMessages(MSG_FACE_DISPERA_CONFIRM)) {
                    mVideoSmartFocusHandler
                            .sendEmptyMessageDelayed(MSG_FACE_DISPERA_CONFIRM, FACE_DESPERA_DELAY);
                }
                hideFaceView();
            } else {
                // An immediate stop removes any delayed confirmation so stopFaceTracking does not
                // run a second time later.
                if (mVideoSmartFocusHandler.hasMessages(MSG_FACE_DISPERA_CONFIRM)) {
                    mVideoSmartFocusHandler.removeMessages(MSG_FACE_DISPERA_CONFIRM);
                }
                stopFaceTracking();
            }
        }
    }

    private void initFaceView() {
        Log.d(TAG, "initFaceView");
        Context context = mPara.getContext();
        if ((context != null) && (context instanceof Activity)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    // The null check keeps a single overlay even if initFaceView runs again while
                    // one exists.
                    if (mFaceView == null) {
                        mFaceView = new FaceView(mPara.getContext());
                        Log.d(TAG, "New mFaceView done");
                    }
                }
            });
        }
    }

    private void updateFace(final Rect r) {
        Log.d(TAG, "updateFace " + r.toString());
        Context context = mPara.getContext();
        if ((context != null) && (context instanceof Activity)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    if (mFaceView != null) {
                        mFaceView.updateRect(r);
                    }
                }
            });
        }
    }

    private void hideFaceView() {
        Log.d(TAG, "clearFace");
        Context context = mPara.getContext();
        if ((context != null) && (context instanceof Activity)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    if (mFaceView != null) {
                        mFaceView.clear();
                    }
                }
            });
        }
    }

    /**
     * Resets the overlay to the unfocused alpha, then on the UI thread builds focus and metering
     * areas around (x, y), moves the focus indicator, applies the focus parameters and starts
     * autofocus. It skips all camera work when focus areas are unsupported or the context is not
     * an Activity.
     */
    private void doSuperSingleTapOnUIThread(final int x, final int y) {
        Log.d(TAG, "doSuperSingleTapOnUIThread ");
        if (mFaceView != null) {
            mFaceView.updateFocused(false);
        }
        Context context = mPara.getContext();
        if ((context != null) && (context instanceof Activity)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    if (!mFocusAreaSupported) {
                        return;
                    }
                    Log.d(TAG, "initializeFocusAreas");
                    initializeFocusAreas(x, y);
                    initializeMeteringAreas(x, y);
                    mPara.getFocusUi().setFocusPosition(x, y);
                    mListener.setFocusParametersOnly();
                    autoFocus();
                }
            });
        }
    }

    @Override
    public boolean onAutoFocus(boolean focused) {
        return super.onAutoFocus(focused);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching and dropping the overlay ends tracking; the next tap that finds a face builds
        // a new one.
        if (null != mFaceView) {
            mFaceView.removeFaceView();
            mFaceView = null;

            mIsFaceTracking = false;
        }
    }

    @Override
    protected boolean startPosChangeDet() {
        // The base result is ignored, and this always reports that detection started.
        super.startPosChangeDet();
        return true;
    }

    /**
     * Overlay view added to the camera_controls layout that draws the latest face rect as a
     * stroked rounded rectangle, with an alpha that reflects focus state.
     */
    private class FaceView extends View {
        private Context mContext = null;
        private Paint mPaint;
        private boolean isInited = false;
        private RelativeLayout mRootView = null;
        private Rect mFaceRect = null;
        private RectF mFaceRectF = new RectF();
        private int mFaceRectRadius;

        /**
         * Alpha on the 0–255 scale: 0xEB is 235, used when focusing is done, and 0x78 is 120, used
         * otherwise.
         */
        public static final int ALPHA_FULL = 0xEB;
        public static final int ALPHA_HALF = 0x78;

        public FaceView(Context context) {
            super(context);
            mContext = context;
            init();
        }

        private void init() {
            if (!isInited) {
                // Without the layout, init returns with mPaint null and isInited false, which is
                // why updateFocused checks mPaint.
                if (getmRootView(mContext) == null) {
                    Log.d(TAG, "init() : get rootView == null && return;");
                    return;
                }
                getmRootView(mContext).addView(this);
                setWillNotDraw(false);

                Resources res = getResources();
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setColor(res.getColor(R.color.face_detect_start));
                mPaint.setAlpha(ALPHA_HALF);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(res.getDimension(R.dimen.face_circle_stroke));
                mFaceRectRadius = (int) res.getDimension(R.dimen.face_circle_radius);
                isInited = true;
            }
        }

        /**
         * The lookup is cached after it first succeeds; the context is cast to Activity, and the
         * outer class only constructs this view with an Activity context.
         */
        private RelativeLayout getmRootView(Context context) {
            if (mRootView == null) {
                mRootView = (RelativeLayout) ((Activity) context)
                        .findViewById(R.id.camera_controls);
            }
            return mRootView;
        }

        public void updateRect(Rect rect) {
            Log.v(TAG, "updateRect");
            mFaceRect = rect;
            invalidate();
        }

        public void updateFocused(boolean isFocusingDone) {
            Log.d(TAG, "Set face rect focused " + isFocusingDone);
            if (mPaint != null) {
                if (isFocusingDone) {
                    mPaint.setAlpha(ALPHA_FULL);
                } else {
                    mPaint.setAlpha(ALPHA_HALF);
                }
                Log.d(TAG, "Update Alpha done");
            }
        }

        public void clear() {
            Log.d(TAG, "mFaceView.clear");
            // Zeroes in place the same Rect object that updateRect stored, so onDraw then draws a
            // zero-size rect at the origin.
            mFaceRect.left = 0;
            mFaceRect.right = 0;
            mFaceRect.top = 0;
            mFaceRect.bottom = 0;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (null != mFaceRect) {
                Log.v(TAG, "onDraw() " + mFaceRect.toString());
                // Copies the int rect into a reused RectF for drawRoundRect, with mFaceRectRadius
                // used for both corner axes.
                mFaceRectF.set(mFaceRect);
                canvas.drawRoundRect(mFaceRectF, mFaceRectRadius, mFaceRectRadius, mPaint);
            }
        }

        public void removeFaceView() {
            if (getmRootView(mContext) != null) {
                getmRootView(mContext).removeView(this);
                // Resetting isInited lets init attach the view again.
                isInited = false;
            }
        }
    }
}
