/*
 * Full-screen mask view that paints a background colour and a slanted band across its top, then
 * sweeps the band's lower edge down off the screen and reports the end. show fades it in and
 * resets it to a still band. startHideAnim stamps a start time, after which each onDraw moves the
 * band and invalidates again. Once the edge passes the screen height, the view stops drawing and
 * calls the listener once.
 */
package com.lenovo.scg.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.lenovo.scg.R;

public class CameraModeMaskFrame extends View {
    private Paint mPaint;
    private Path mPath;
    private AnimListener mListener;
    private boolean mIsCanDraw = true;
    private long mStartTime;
    private int mStartY = 0;
    /**
     * Sizes come from the display metrics at construction, not from the view's measured size.
     */
    private int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    private int mScreenHeight = getResources().getDisplayMetrics().heightPixels;
    private int mDuration = 200;

    public CameraModeMaskFrame(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mIsCanDraw) {
            return;
        }
        canvas.drawColor(getResources().getColor(R.color.camera_mode_mask_bg_color));
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(getResources().getColor(R.color.camera_mode_mask_anim_color));
            mPaint.setStyle(Paint.Style.FILL);
            mPath = new Path();
        }
        mPath.reset();
        mPath.moveTo(0, 0);
        // The lower edge runs from one third of the height on the left to two thirds on the right,
        // both shifted down by mStartY.
        mPath.lineTo(0, mScreenHeight / 3 + mStartY);
        mPath.lineTo(mScreenWidth, mScreenHeight / 3 * 2.0f + mStartY);
        mPath.lineTo(mScreenWidth, 0);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        canvas.save();

        // The offset for the next frame is computed after drawing, so each frame shows the
        // previous offset. With height 1920, H/3 is 640 and the sweep spans 1280 px over mDuration
        // 200 ms: at 100 ms mStartY is 640, and the loop ends once mStartY passes 1280, just after
        // 200 ms.
        if (mScreenHeight / 3 + mStartY <= mScreenHeight
                && mStartTime > 0) {
            long currentTime = System.currentTimeMillis();
            mStartY = (int) (((float) (currentTime - mStartTime) / mDuration)
                    * (mScreenHeight - mScreenHeight / 3));
            invalidate();
        } else if (mScreenHeight / 3 + mStartY > mScreenHeight
                && mStartTime > 0) {
            // After the sweep ends nothing is drawn until show() resets this flag.
            mIsCanDraw = false;
            if (mListener != null) {
                mListener.onAnimEnd();
            }
        }
    }

    public void startHideAnim() {
        mStartTime = System.currentTimeMillis();
        invalidate();
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(1000);
        this.startAnimation(alphaAnim);
        // An mStartTime of zero keeps onDraw from advancing, so the band stays still until
        // startHideAnim.
        mStartTime = 0;
        mStartY = 0;
        mIsCanDraw = true;
        invalidate();
    }

    public void setListener(AnimListener listener) {
        mListener = listener;
    }

    public interface AnimListener {
        public void onAnimEnd();
    }
}
