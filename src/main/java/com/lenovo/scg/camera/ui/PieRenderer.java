/*
 * Draws the focus feedback as a plain view. Callers place the ring with setFocus, add a separate
 * AF point with setFoucs2, or centre it with showInCenter. They then move mState through
 * showStart, showSuccess, showFail and the other show methods, which invalidate so onDraw repaints
 * in that state's colour. A result posts a delayed MSG_CLEAR, and mHandler answers it by calling
 * clear, which returns the view to idle. The static preview size lets the centre be placed inside
 * the letterboxed preview band rather than the middle of the whole view.
 */
package com.lenovo.scg.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.focus.FocusIndicator;

/**
 * The focus ring over the preview: where the user tapped (and, with separate AE/AF locks, a
 * second point), drawn white while focusing, green on success and red on failure, and cleared a
 * moment after the result.
 */
public class PieRenderer extends View implements FocusIndicator {
    private static final int MSG_CLEAR = 1;
    /**
     * Milliseconds that a success, fail or infinity result stays drawn before MSG_CLEAR clears it.
     */
    private static final int DISAPPEAR_TIMEOUT = 1000;
    /**
     * onDraw draws nothing in STATE_IDLE; SUCCESS draws green, FAIL red, and FOCUSING, METERING
     * and INFINITY all draw white.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_FOCUSING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAIL = 3;
    private static final int STATE_METERING = 4;
    private static final int STATE_INFINITY = 5;

    /**
     * Static, so one size set through setPreviewFrameLayoutSize is seen by every instance; until
     * it is set both are 0, and previewDisplayHeight falls back to the view's height.
     */
    private static int sPreviewWidth;
    private static int sPreviewHeight;

    public interface PieListener {
        void onPieOpened(int centerX, int centerY);

        void onPieClosed();
    }

    private PieListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ring radius in pixels (36dp), also the hit radius of the isIn... tests and half the side of
     * the AF square.
     */
    private final int mRadius;
    private int mFocusX;
    private int mFocusY;
    /** The AF point when AE and AF are locked at different places; -1 when there is none. */
    private int mFocus2X = -1;
    private int mFocus2Y = -1;
    private int mState = STATE_IDLE;
    /**
     * Of the show methods, only showStart reads this; setting it true also clears the ring.
     */
    private boolean mBlockFocus;
    /**
     * False hides the ring in onDraw without touching its state, so it reappears unchanged when
     * set true again.
     */
    private boolean mCanVisible = true;
    private boolean mAeLocked;
    private boolean mAfLocked;
    private int mOrientation;

    /**
     * Built with no looper argument, so it runs on the looper of the thread that creates the view,
     * and clear runs there after the timeout.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CLEAR) {
                clear();
            }
        }
    };

    public PieRenderer(Context context) {
        super(context);
        mRadius = CameraUtil.dpToPixel(36);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(CameraUtil.dpToPixel(2));
    }

    /** The preview's size, which the focus area is placed in. */
    public static void setPreviewFrameLayoutSize(int width, int height) {
        sPreviewWidth = width;
        sPreviewHeight = height;
    }

    public void setPieListener(PieListener pl) {
        mListener = pl;
    }

    public void setBlockFocus(boolean blocked) {
        mBlockFocus = blocked;
        if (blocked) clear();
    }

    public void setCanVisible(boolean b) {
        mCanVisible = b;
        invalidate();
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        invalidate();
    }

    /** The pie has no menu items in this camera: nothing is ever shown but the focus ring. */
    public boolean showsItems() {
        return false;
    }

    public void hide() {
        if (mListener != null) mListener.onPieClosed();
    }

    public void setFocus(int x, int y) {
        mFocusX = x;
        mFocusY = y;
        // A new tap point drops any second AF point, so only one ring is drawn until setFoucs2 is
        // called again.
        mFocus2X = -1;
        mFocus2Y = -1;
        invalidate();
    }

    /** The second (AF) point of a separate AE/AF lock. */
    public void setFoucs2(int x, int y) {
        mFocus2X = x;
        mFocus2Y = y;
        invalidate();
    }

    public void showInCenter() {
        // Recentres and drops both locks before showing the focusing ring; no MSG_CLEAR is posted,
        // so the ring stays until a result or clear.
        resetDrawPara();
        mState = STATE_FOCUSING;
        invalidate();
    }

    public void resetDrawPara() {
        mFocusX = getPreViewCenterX();
        mFocusY = getPreViewCenterY();
        mFocus2X = -1;
        mFocus2Y = -1;
        mAeLocked = false;
        mAfLocked = false;
    }

    public int getPreViewCenterX() {
        return getWidth() / 2;
    }

    public int getPreViewCenterY() {
        // Centre Y is the middle of the preview band, which sits getOffsetYForPreview below the
        // view's top.
        return getOffsetYForPreview() + previewDisplayHeight() / 2;
    }

    /** How far the preview's top is below this view's top (the preview is centred). */
    public int getOffsetYForPreview() {
        return Math.max(0, (getHeight() - previewDisplayHeight()) / 2);
    }

    private int previewDisplayHeight() {
        // Until the preview size is known, or before layout gives a width, the preview is taken to
        // fill the whole height.
        if (sPreviewWidth <= 0 || sPreviewHeight <= 0 || getWidth() == 0) return getHeight();
        int longSide = Math.max(sPreviewWidth, sPreviewHeight);
        int shortSide = Math.min(sPreviewWidth, sPreviewHeight);
        // The preview is taken to fill the view's width, so its height is width times long/short
        // side, capped at the view's height; e.g. view 1080x1920, preview 960x1280 gives min(1920,
        // 1080*1280/960=1440) = 1440, an offset of 240 and a centre Y of 960.
        return Math.min(getHeight(), getWidth() * longSide / shortSide);
    }

    private boolean isNear(int x, int y, int cx, int cy) {
        int dx = x - cx, dy = y - cy;
        // Squared distances avoid a square root; a point exactly on the ring counts as inside.
        return dx * dx + dy * dy <= mRadius * mRadius;
    }

    public boolean isInsideFocusIndicator(int x, int y) {
        // Only a ring that is shown (any state but idle) can be hit.
        return mState != STATE_IDLE && isNear(x, y, mFocusX, mFocusY);
    }

    public boolean isInAeLockIndicator(int x, int y) {
        // Unlike isInsideFocusIndicator, this tests the main point even while the ring is idle.
        return isNear(x, y, mFocusX, mFocusY);
    }

    public boolean isInAfLockIndicator(int x, int y) {
        // With a second point set, the AF lock is tested there; otherwise AE and AF share the main
        // point.
        return mFocus2X >= 0 ? isNear(x, y, mFocus2X, mFocus2Y) : isNear(x, y, mFocusX, mFocusY);
    }

    @Override
    public void showStart(boolean showmessage) {
        if (mBlockFocus) return;
        // Drops a pending clear from an earlier result so it can't wipe this new focus ring.
        mHandler.removeMessages(MSG_CLEAR);
        mState = STATE_FOCUSING;
        invalidate();
    }

    @Override
    public void showSuccess(boolean showmessage) {
        mState = STATE_SUCCESS;
        invalidate();
        // After DISAPPEAR_TIMEOUT the handler calls clear, unless showStart or clear removes the
        // message first.
        mHandler.sendEmptyMessageDelayed(MSG_CLEAR, DISAPPEAR_TIMEOUT);
    }

    @Override
    public void showFail(boolean showmessage) {
        mState = STATE_FAIL;
        invalidate();
        mHandler.sendEmptyMessageDelayed(MSG_CLEAR, DISAPPEAR_TIMEOUT);
    }

    public void showMetering() {
        // Metering and the lock states post no MSG_CLEAR, so the ring stays until clear or a
        // result.
        mState = STATE_METERING;
        invalidate();
    }

    public void showInfinity() {
        mState = STATE_INFINITY;
        invalidate();
        mHandler.sendEmptyMessageDelayed(MSG_CLEAR, DISAPPEAR_TIMEOUT);
    }

    public void showAnimation() {
        showStart(false);
    }

    public void showTouchCaptureAnim() {
        showStart(false);
    }

    public void showAeAfLockAnim() {
        mAeLocked = true;
        mAfLocked = true;
        // Drawn as success (green) with the small AE circle, and an AF dot as well when a second
        // point is set.
        mState = STATE_SUCCESS;
        invalidate();
    }

    public void showAeAfDifferLockAnim(boolean aeLock, boolean afLock, boolean isTouch) {
        mAeLocked = aeLock;
        mAfLocked = afLock;
        mState = STATE_SUCCESS;
        invalidate();
    }

    public void removeMessage() {
        mHandler.removeMessages(MSG_CLEAR);
    }

    @Override
    public void clear() {
        // Cancelling here means no earlier timer can fire later and clear a ring drawn after this
        // call.
        mHandler.removeMessages(MSG_CLEAR);
        mState = STATE_IDLE;
        mAeLocked = false;
        mAfLocked = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mState == STATE_IDLE || !mCanVisible) return;
        int color;
        switch (mState) {
            case STATE_SUCCESS: color = Color.GREEN; break;
            case STATE_FAIL: color = Color.RED; break;
            default: color = Color.WHITE; break;
        }
        mPaint.setColor(color);
        // The outer ring is at the main point; a circle a third of the radius inside it marks an
        // AE lock.
        canvas.drawCircle(mFocusX, mFocusY, mRadius, mPaint);
        if (mAeLocked) {
            canvas.drawCircle(mFocusX, mFocusY, mRadius / 3f, mPaint);
        }
        // The AF point is a square of side 2*mRadius, with its own small circle when AF is locked.
        if (mFocus2X >= 0) {
            canvas.drawRect(mFocus2X - mRadius, mFocus2Y - mRadius, mFocus2X + mRadius,
                    mFocus2Y + mRadius, mPaint);
            if (mAfLocked) {
                canvas.drawCircle(mFocus2X, mFocus2Y, mRadius / 3f, mPaint);
            }
        }
    }
}
