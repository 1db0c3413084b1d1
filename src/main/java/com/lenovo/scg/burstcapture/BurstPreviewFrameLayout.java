/*
 * Sizes a RelativeLayout to a fixed aspect ratio within the space its parent offers.
 * setAspectRatio stores the ratio, inverted in portrait, and in landscape switches the layout
 * rules between top alignment and centering before requesting layout. onMeasure derives one side
 * from the other according to mFrontOrientation, shrinks both sides proportionally if the result
 * overflows, and forces the children to that exact size; onSizeChanged then passes the final size
 * to an optional listener.
 */
package com.lenovo.scg.burstcapture;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

public class BurstPreviewFrameLayout extends RelativeLayout {
    private static final String TAG = "PreviewFrameLayout";
    private double mAspectRatio;

    /**
     * true makes onMeasure derive height from width; false derives width from height.
     */
    private boolean mFrontOrientation;

    public BurstPreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set the default aspect ratio.
        setAspectRatio(16.0 / 9.0);
        mFrontOrientation = false;
    }

    /***
     * when camera switch .we should change the mFrontOrientation.
     * @param frontOrientation
     */
    public void setCameraOrientation(boolean frontOrientation) {
        mFrontOrientation = frontOrientation;
        Log.d(TAG, "setCameraOrientation mFrontOrientation:"+mFrontOrientation);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    /**
     * @param ratio The aspect ratio.
     */
    public void setAspectRatio(double ratio) {
        if (ratio <= 0.0) throw new IllegalArgumentException();
        // Ratio is width over height, so in portrait the default 16:9 becomes 0.5625.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ratio = 1.0 / ratio;
        }
        Log.d(TAG, "setAspectRatio ratio:"+ratio+"mAspectRatio:"+mAspectRatio);
        if (mAspectRatio != ratio) {
            mAspectRatio = ratio;
        }
            // in landscape, 16:9 aligns to the top, other ratios are centered
            LayoutParams p = (RelativeLayout.LayoutParams)getLayoutParams();
            if(p != null && Util.isLandscapeOfScreen()){
                int[] rules = p.getRules();
                // Exact double comparison holds because both sides come from the same 16.0/9.0
                // expression; an inverted portrait value never matches it.
                if(mAspectRatio == 16.0/9.0){
                    rules[RelativeLayout.CENTER_IN_PARENT] =  0;
                    rules[RelativeLayout.ALIGN_PARENT_TOP] =  1;
                }else{
                    rules[RelativeLayout.CENTER_IN_PARENT] = 1;
                    rules[RelativeLayout.ALIGN_PARENT_TOP] = 0;
                }
                requestLayout();
            }else{
                requestLayout();
            }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int previewWidth = MeasureSpec.getSize(widthSpec);
        int previewHeight = MeasureSpec.getSize(heightSpec);
        int originalWidth = previewWidth;
        int originalHeight = previewHeight;
        // Get the padding of the border background.
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        // Resize the preview frame with correct aspect ratio.
        previewWidth -= hPadding;
        previewHeight -= vPadding;
        Log.d(TAG, "previewWidth:"+previewWidth+" previewHeight:"+previewHeight+"mFrontOrientation:"+mFrontOrientation);
        // With a 1080×1920 spec and ratio 0.5625, false gives width 1920 × 0.5625 + 0.5 → 1080,
        // and true gives height 1080 × 0.5625 + 0.5 → 608; the +0.5 rounds before truncation.
        if(mFrontOrientation){
            previewHeight = (int) (previewWidth * mAspectRatio + 0.5);
        }else{
            previewWidth = (int) (previewHeight * mAspectRatio + 0.5);
        }

        // On overflow both sides shrink by one factor: ratio 4/3 in a 1280×1080 spec gives width
        // 1440, so height becomes 1280 / 1440 × 1080 = 960 and width 1280.
        if (previewWidth > originalWidth) {
            previewHeight = (int) (originalWidth / (double) previewWidth * previewHeight);
            previewWidth = originalWidth;
        } else if (previewHeight > originalHeight) {
            previewWidth = (int) (originalHeight / (double) previewHeight * previewWidth);
            previewHeight = originalHeight;
        }

        // Padding was removed before the ratio math and is added back, so the content area keeps
        // the ratio.
        previewWidth += hPadding;
        previewHeight += vPadding;
        Log.d(TAG, "previewWidth:"+previewWidth+" previewHeight:"+previewHeight
                +" hPadding:"+hPadding+" vPadding"+vPadding);
        // Ask children to follow the new preview dimension.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY));
    }

    public interface OnSizeChangedListener {
        /** Called when the size of this layout changes. */
        void onSizeChanged(int w, int h);
    }

    private OnSizeChangedListener mListener;

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        if (mListener != null) {
            mListener.onSizeChanged(w, h);
        }
    }

}
