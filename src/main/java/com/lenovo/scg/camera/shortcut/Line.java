/*
 * Draws a white composition guide over the camera preview: either a cross through the center
 * (FOUR) or a rule-of-thirds grid (NINE), each with short thick cross marks. INFINITE draws no
 * lines and shows a background drawable instead. The show methods set mTYPE and request a redraw,
 * and onDraw picks its branch from that mode. Lines fit mPreviewRect when one is set, otherwise
 * the screen size read at construction. onDraw raises the width of the shared mPaint and then
 * lowers it again, and it writes the shared grid points on every NINE draw.
 */
package com.lenovo.scg.camera.shortcut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.common.utils.camera.PreviewSizeFacade;

public class Line extends View {

    private final String TAG = "Line";

    /**
     * A single paint serves every line: stroke 2 for the long guide lines, raised to 4 only for
     * the cross marks and set back to 2 before the draw ends.
     */
    private Paint mPaint;

    /**
     * The screen size is read once in the constructors and is used only when mPreviewRect is null.
     */
    private int mScreenWidth;

    private int mScreenHeight;

    /**
     * Null until a show method runs; onDraw draws no lines while it is null or INFINITE.
     */
    private TYPE mTYPE;

    enum TYPE {
        FOUR, NINE, INFINITE;
    }

    /**
     * Read only by the FOUR branch without a preview rect; with a rect, the rect's own center is
     * used instead.
     */
    private CenterPoint mCenterPoint = new CenterPoint();

    /**
     * Holds the four crossings of the thirds lines, used as centers of the cross marks; every NINE
     * draw rewrites it from the preview rect or from the screen size.
     */
    private NineLinePoint mNineLinePoint = new NineLinePoint();

    /**
     * Kept as the same Rect object that was passed in, not a copy, so later changes to that Rect
     * show on the next draw; null means the screen size is used.
     */
    private Rect mPreviewRect = null;

    /**
     * A value of -1 means not yet computed. Both constructors fill it in.
     */
    class CenterPoint {

        public int centerX;

        public int centerY;

        public CenterPoint() {
            centerX = -1;
            centerY = -1;
        }
    }

    /**
     * The right-hand Y values are held in rightTOpY and rightBottonY; every field stays -1 until a
     * constructor or a draw fills it.
     */
    class NineLinePoint {

        public int leftTopX;

        public int leftTopY;

        public int rightTopX;

        public int rightTOpY;

        public int leftBottomX;

        public int leftBottomY;

        public int rightBottomX;

        public int rightBottonY;

        public NineLinePoint() {
            leftTopX = -1;
            leftTopY = -1;
            rightTopX = -1;
            rightTOpY = -1;
            leftBottomX = -1;
            leftBottomY = -1;
            rightBottomX = -1;
            rightBottonY = -1;
        }
    }

    /**
     * Uses invalidate, so it must be called on the UI thread; passing null sends later draws back
     * to the screen-size geometry.
     */
    public void setPreviewRect(Rect r) {
        mPreviewRect = r;
        invalidate();
    }

    /**
     * postInvalidate lets this run off the UI thread, and clearing the background resource removes
     * any drawable set by showInfiniteLine.
     */
    public void show4Line() {
        mTYPE = TYPE.FOUR;
        postInvalidate();
        setBackgroundResource(0);
    }

    public void show9Line() {
        mTYPE = TYPE.NINE;
        postInvalidate();
        setBackgroundResource(0);
    }

    /**
     * No lines are drawn in this mode; the background drawable is chosen from the preview shape,
     * and the default drawable is used when no rect is set.
     */
    public void showInfiniteLine() {
        mTYPE = TYPE.INFINITE;
        postInvalidate();

        if (mPreviewRect == null) {
            setBackgroundResource(R.drawable.camera_line_infinite_bg);
        } else {
            // The size string puts height first, so a rect 1080 wide and 1920 tall is passed as
            // "1920x1080".
            boolean is16v9 = PreviewSizeFacade.is16v9(mPreviewRect.height()
                    + "x" + mPreviewRect.width());
            if (is16v9) {
                setBackgroundResource(R.drawable.camera_line_infinite_bg);

            } else {
                setBackgroundResource(R.drawable.camera_line_infinite_bg_4_3);
            }
        }
    }

    /**
     * This constructor sets up the same paint, screen size and grid points as the single-argument
     * one.
     */
    public Line(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e(TAG, "Line");
        // Turns off the will-not-draw flag so the view's onDraw runs and the guide lines appear.
        setWillNotDraw(false);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(2.0f);
        mScreenWidth = CameraUtil.getScreenWidth();
        mScreenHeight = CameraUtil.getScreenHeight();
        // Halving by shift: a 1080 x 1920 screen gives a center of (540, 960).
        mCenterPoint.centerX = mScreenWidth >> 1;
        mCenterPoint.centerY = mScreenHeight >> 1;
        // Fills the grid points with the same thirds math the screen-size draw path uses.
        setNinePointsForScreen();
    }

    /**
     * Sets up the same state as the two-argument constructor, with the thirds written out inline
     * rather than through setNinePointsForScreen.
     */
    public Line(Context context) {
        super(context);
        Log.e(TAG, "Line");

        setWillNotDraw(false);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(2.0f);

        mScreenWidth = CameraUtil.getScreenWidth();
        mScreenHeight = CameraUtil.getScreenHeight();

        mCenterPoint.centerX = mScreenWidth >> 1;
        mCenterPoint.centerY = mScreenHeight >> 1;

        // Integer division truncates before doubling: a width of 1000 gives 333 and 666, and a
        // 1080 x 1920 screen gives x 360 and 720, y 640 and 1280.
        mNineLinePoint.leftTopX = (mScreenWidth / 3);
        mNineLinePoint.leftTopY = (mScreenHeight / 3);

        mNineLinePoint.leftBottomX = (mScreenWidth / 3);
        mNineLinePoint.leftBottomY = (mScreenHeight / 3) << 1;

        mNineLinePoint.rightTopX = (mScreenWidth / 3) << 1;
        mNineLinePoint.rightTOpY = (mScreenHeight / 3);

        mNineLinePoint.rightBottomX = (mScreenWidth / 3) << 1;
        mNineLinePoint.rightBottonY = (mScreenHeight / 3) << 1;

    }

    /**
     * Places the four crossings at the truncated first and doubled thirds of the screen size.
     */
    private void setNinePointsForScreen() {
        mNineLinePoint.leftTopX = (mScreenWidth / 3);
        mNineLinePoint.leftTopY = (mScreenHeight / 3);
        mNineLinePoint.leftBottomX = (mScreenWidth / 3);
        mNineLinePoint.leftBottomY = (mScreenHeight / 3) << 1;
        mNineLinePoint.rightTopX = (mScreenWidth / 3) << 1;
        mNineLinePoint.rightTOpY = (mScreenHeight / 3);
        mNineLinePoint.rightBottomX = (mScreenWidth / 3) << 1;
        mNineLinePoint.rightBottonY = (mScreenHeight / 3) << 1;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.e(TAG, "onFinishInflate");
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e(TAG, "onAttachedToWindow");
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e(TAG, "onDetachedFromWindow");
    }

    /**
     * Only delegates; no geometry is recomputed on layout, so the screen-size fields keep their
     * constructor values.
     */
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.e(TAG, "onDraw");
        // The FOUR branch draws one horizontal and one vertical line through the center, then a
        // thicker 40-pixel cross (plus or minus 20) on top.
        if (mTYPE == TYPE.FOUR) {
            // Set on each FOUR or NINE draw, this replaces any background drawable left over from
            // infinite mode.
            setBackgroundColor(Color.TRANSPARENT);
            if (mPreviewRect != null) {
                // The rect's centerY and centerX give the lines, so a rect from (0,100) to
                // (1080,1540) puts them at y 820 and x 540.
                canvas.drawLine(mPreviewRect.left, mPreviewRect.centerY(),
                        mPreviewRect.right, mPreviewRect.centerY(), mPaint);
                canvas.drawLine(mPreviewRect.centerX(), mPreviewRect.top,
                        mPreviewRect.centerX(), mPreviewRect.bottom, mPaint);

                // The cross marks must be drawn after the long lines so the thicker stroke sits on
                // top.
                mPaint.setStrokeWidth(4.0f);

                canvas.drawLine(mPreviewRect.centerX() - 20,
                        mPreviewRect.centerY(), mPreviewRect.centerX() + 20,
                        mPreviewRect.centerY(), mPaint);
                canvas.drawLine(mPreviewRect.centerX(),
                        mPreviewRect.centerY() - 20, mPreviewRect.centerX(),
                        mPreviewRect.centerY() + 20, mPaint);

                // The width goes back to 2 here; without this, the next draw's long lines would
                // take the 4-pixel stroke.
                mPaint.setStrokeWidth(2.0f);

            } else {

                // The vertical line comes first here, but the order does not change the result;
                // both lines span the full screen.
                canvas.drawLine(mScreenWidth / 2, 0, mScreenWidth / 2,
                        mScreenHeight, mPaint);
                canvas.drawLine(0, mScreenHeight / 2, mScreenWidth,
                        mScreenHeight / 2, mPaint);

                mPaint.setStrokeWidth(4.0f);

                canvas.drawLine(mCenterPoint.centerX - 20,
                        mCenterPoint.centerY, mCenterPoint.centerX + 20,
                        mCenterPoint.centerY, mPaint);
                canvas.drawLine(mCenterPoint.centerX, mCenterPoint.centerY
                        - 20, mCenterPoint.centerX,
                        mCenterPoint.centerY + 20, mPaint);

                mPaint.setStrokeWidth(2.0f);

            }

        } else if (mTYPE == TYPE.NINE) {
            setBackgroundColor(Color.TRANSPARENT);
            // With a rect, the lines are clipped to the rect's bounds rather than the whole view.
            if (mPreviewRect != null) {
                // Locals hold the preview size, so the screen size fields are left as they are.
                int previewHeight = mPreviewRect.height();
                int previewWidth = mPreviewRect.width();
                // X positions are shifted by mPreviewRect.left and y by top. For example, left 0,
                // top 100, width 1080 and height 1440 give
                // vertical lines at 360 and 720 and horizontal lines at 580 and 1060.
                canvas.drawLine((previewWidth / 3 + mPreviewRect.left), (0 + mPreviewRect.top),
                        (previewWidth / 3 + mPreviewRect.left), (previewHeight + mPreviewRect.top),
                        mPaint);
                canvas.drawLine(((previewWidth / 3) * 2 + mPreviewRect.left),
                        (0 + mPreviewRect.top), ((previewWidth / 3) * 2 + mPreviewRect.left),
                        (previewHeight + mPreviewRect.top), mPaint);

                canvas.drawLine(mPreviewRect.left, ((previewHeight / 3) + mPreviewRect.top),
                        mPreviewRect.left + previewWidth, ((previewHeight / 3) + mPreviewRect.top),
                        mPaint);
                canvas.drawLine(mPreviewRect.left, (((previewHeight / 3) * 2) + mPreviewRect.top),
                        mPreviewRect.left + previewWidth,
                        (((previewHeight / 3) * 2) + mPreviewRect.top), mPaint);
                // top left
                mNineLinePoint.leftTopX = (mPreviewRect.left + mPreviewRect.width() / 3);
                // The points use the same truncated thirds as the lines above, so each cross mark
                // lands exactly on a crossing; these writes overwrite the shared point state.
                mNineLinePoint.leftTopY = (mPreviewRect.top + mPreviewRect
                        .height() / 3);
                // bottom left
                mNineLinePoint.leftBottomX = (mPreviewRect.left + mPreviewRect.width() / 3);
                mNineLinePoint.leftBottomY = (mPreviewRect.top + (mPreviewRect
                        .height() / 3) * 2);
                // top right
                mNineLinePoint.rightTopX = mPreviewRect.left + (mPreviewRect.width() / 3) * 2;
                mNineLinePoint.rightTOpY = (mPreviewRect.top + mPreviewRect
                        .height() / 3);
                // bottom right
                mNineLinePoint.rightBottomX = mPreviewRect.left + (mPreviewRect.width() / 3) * 2;
                mNineLinePoint.rightBottonY = (mPreviewRect.top + (mPreviewRect
                        .height() / 3) * 2);

                // Each following pair draws a horizontal and then a vertical 40-pixel stroke
                // centered on one crossing.
                mPaint.setStrokeWidth(4.0f);

                // top left line
                canvas.drawLine(mNineLinePoint.leftTopX - 20,
                        mNineLinePoint.leftTopY, mNineLinePoint.leftTopX + 20,
                        mNineLinePoint.leftTopY, mPaint);
                canvas.drawLine(mNineLinePoint.leftTopX, mNineLinePoint.leftTopY
                        - 20, mNineLinePoint.leftTopX, mNineLinePoint.leftTopY
                        + 20, mPaint);
                // top right line
                canvas.drawLine(mNineLinePoint.rightTopX - 20,
                        mNineLinePoint.rightTOpY, mNineLinePoint.rightTopX + 20,
                        mNineLinePoint.rightTOpY, mPaint);
                canvas.drawLine(mNineLinePoint.rightTopX, mNineLinePoint.rightTOpY
                        - 20, mNineLinePoint.rightTopX, mNineLinePoint.rightTOpY
                        + 20, mPaint);
                // bottom left line
                canvas.drawLine(mNineLinePoint.leftBottomX - 20,
                        mNineLinePoint.leftBottomY, mNineLinePoint.leftBottomX
                                + 20, mNineLinePoint.leftBottomY, mPaint);
                canvas.drawLine(mNineLinePoint.leftBottomX, mNineLinePoint.leftBottomY
                        - 20, mNineLinePoint.leftBottomX, mNineLinePoint.leftBottomY
                        + 20, mPaint);
                // bottom right line
                canvas.drawLine(mNineLinePoint.rightBottomX - 20,
                        mNineLinePoint.rightBottonY,
                        mNineLinePoint.rightBottomX + 20,
                        mNineLinePoint.rightBottonY, mPaint);
                canvas.drawLine(mNineLinePoint.rightBottomX,
                        mNineLinePoint.rightBottonY - 20,
                        mNineLinePoint.rightBottomX,
                        mNineLinePoint.rightBottonY + 20, mPaint);

            } else {
                // Without a rect, full-screen thirds are drawn from the screen size taken at
                // construction.
                canvas.drawLine((mScreenWidth / 3), 0, (mScreenWidth / 3),
                        mScreenHeight, mPaint);
                canvas.drawLine(((mScreenWidth / 3) * 2), 0,
                        ((mScreenWidth / 3) * 2), mScreenHeight, mPaint);

                canvas.drawLine(0, (mScreenHeight / 3), mScreenWidth,
                        (mScreenHeight / 3), mPaint);
                canvas.drawLine(0, ((mScreenHeight / 3) * 2), mScreenWidth,
                        ((mScreenHeight / 3) * 2), mPaint);

                // Resets the points to the screen grid, since a draw with a preview rect moves them.
                setNinePointsForScreen();
                // The thick stroke is set only after the points are reset, so the marks match the
                // lines just drawn.
                mPaint.setStrokeWidth(4.0f);

                canvas.drawLine(mNineLinePoint.leftTopX - 20,
                        mNineLinePoint.leftTopY, mNineLinePoint.leftTopX + 20,
                        mNineLinePoint.leftTopY, mPaint);
                canvas.drawLine(mNineLinePoint.leftTopX, mNineLinePoint.leftTopY
                        - 20, mNineLinePoint.leftTopX, mNineLinePoint.leftTopY
                        + 20, mPaint);

                canvas.drawLine(mNineLinePoint.rightTopX - 20,
                        mNineLinePoint.rightTOpY, mNineLinePoint.rightTopX + 20,
                        mNineLinePoint.rightTOpY, mPaint);
                canvas.drawLine(mNineLinePoint.rightTopX, mNineLinePoint.rightTOpY
                        - 20, mNineLinePoint.rightTopX, mNineLinePoint.rightTOpY
                        + 20, mPaint);

                canvas.drawLine(mNineLinePoint.leftBottomX - 20,
                        mNineLinePoint.leftBottomY, mNineLinePoint.leftBottomX
                                + 20, mNineLinePoint.leftBottomY, mPaint);
                canvas.drawLine(mNineLinePoint.leftBottomX, mNineLinePoint.leftBottomY
                        - 20, mNineLinePoint.leftBottomX, mNineLinePoint.leftBottomY
                        + 20, mPaint);

                canvas.drawLine(mNineLinePoint.rightBottomX - 20,
                        mNineLinePoint.rightBottonY,
                        mNineLinePoint.rightBottomX + 20,
                        mNineLinePoint.rightBottonY, mPaint);
                canvas.drawLine(mNineLinePoint.rightBottomX,
                        mNineLinePoint.rightBottonY - 20,
                        mNineLinePoint.rightBottomX,
                        mNineLinePoint.rightBottonY + 20, mPaint);

            }
            // This width reset covers both NINE branches, so the next draw starts at 2.
            mPaint.setStrokeWidth(2.0f);
        }

    }

}
