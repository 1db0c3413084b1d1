/*
 * Inflates the panorama overlay layout and passes calls through to it, handing out its thumbnail
 * and preview image views. The root is inflated with no parent, so the caller must attach
 * get2DView itself. The only logic here turns thumbnail geometry into an arrow x for the layout,
 * using a direction flag the caller sets with setIsLeft2Right.
 */
package com.lenovo.scg.camera.mode.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;

public class PanoramaModeUI {
    private final String TAG = "PanoramaModeUI";
    private Panorama2DLayout mPanorama2DLayout = null;
    /**
     * Read only by the byte-array upDatePreview; it is not taken from the layout's own direction,
     * so callers must keep it in step.
     */
    private boolean mIsLeft2Right = true;
    private ImageView mThumbnailImageView = null;
    private ImageView mPreviewImageView = null;
    private ImageView mPreviewImageViewRight = null;

    public PanoramaModeUI(Context context) {
        mPanorama2DLayout = (Panorama2DLayout) LayoutInflater.from(context).inflate(
                R.layout.camera_panorama_2d, null);
        mThumbnailImageView = (ImageView) mPanorama2DLayout
                .findViewById(R.id.thumbnail_image);
        mPreviewImageView = (ImageView) mPanorama2DLayout
                .findViewById(R.id.preview_img);
        mPreviewImageViewRight = (ImageView) mPanorama2DLayout
                .findViewById(R.id.preview_img_right);
    }

    public View get2DView() {
        return mPanorama2DLayout;
    }

    public void addView(ImageView child, RelativeLayout.LayoutParams mParams) {
        mPanorama2DLayout.addView(child, mParams);
    }

    public ImageView getThumbNailView() {
        return mThumbnailImageView;
    }

    public ImageView getPreviewImageView() {
        return mPreviewImageView;
    }

    public ImageView getPreviewImageViewRight() {
        return mPreviewImageViewRight;
    }

    /**
     * Only whether the bitmap is null matters; with getImageViewWidth returning 0 the arrow goes
     * to x = 60, and offsetY is halved before the layout reads it as thousandths of the strip
     * height.
     */
    public void upDatePreview(Bitmap bp, boolean bUseTexture, int offsetY) {
        if (bp != null) {
            mPanorama2DLayout.setIndictorArrow(getImageViewWidth() + 50 + 10, offsetY / 2);
         }
    }

    public int getImageViewWidth() {
        return 0;
    }

    public void saveLayoutPostionBeforeCapture() {
        mPanorama2DLayout.saveLayoutPostionBeforeCapture();
    }

    public void restoreLayoutAfterCapture() {
        mPanorama2DLayout.restoreLayoutAfterCapture();
        // Passing null clears the layout's strip image after the arrow is put back.
        mPanorama2DLayout.upDatePreview(null);
    }

    public void showHint(String hint) {
        mPanorama2DLayout.showHint(hint);
    }

    public void animQuick(boolean run) {
        mPanorama2DLayout.animQuick(run);
    }

    public void setExpectedDirectionChangedListener(Panorama2DLayout.onExpectedDirectionChangedListener listener) {
        mPanorama2DLayout.setListener(listener);
    }

    public void setPreviewBarClickable(boolean enable) {
        mPanorama2DLayout.setPreviewBarClickable(enable);
    }

    public void setIs16v9(boolean is16v9) {
        mPanorama2DLayout.setIs16vs9(is16v9);
    }
    public void setIsLeft2Right(boolean left2right) {
        mIsLeft2Right = left2right;
    }

    /**
     * Skipped when both thumbnailTop and thumbnailYUVHeight are 0. E.g. screen 1080, top 120,
     * height 300: left to right gives 1080 - 140 - 300 + 50 = 690; right to left gives 1080 - 140
     * - 300 - 180 = 460. The y offset is always 0.
     */
    public void upDatePreview(byte[] data, int thumbnailYUVWidth, int thumbnailYUVHeight, int thumbnailLeft, int thumbnailTop) {
        if (thumbnailTop != 0 || thumbnailYUVHeight != 0) {
            if (mIsLeft2Right) {
                int x = CameraUtil.mScreenWidth - thumbnailTop - thumbnailYUVHeight - 100;
                Log.v("test_arrow", "x here is " + x);
                mPanorama2DLayout.setIndictorArrow(CameraUtil.mScreenWidth - thumbnailTop * 7 / 6 - thumbnailYUVHeight + 50, 0);
            } else {
                int x_right = CameraUtil.mScreenWidth - thumbnailTop * 7 / 6 - thumbnailYUVHeight - 180;
                Log.v("test_arrow", "x_right here is " + x_right);
                mPanorama2DLayout.setIndictorArrow(CameraUtil.mScreenWidth - thumbnailTop * 7 / 6 - thumbnailYUVHeight - 180, 0);
            }
        }
    }

}
