/*
 * Shows a smile-score watermark on a front-camera panel and later paints the same graphics into a
 * captured picture. Entering the panel inflates a no-face layout into a LinearLayout of the
 * inherited parent view, then registers this object with the WaterAssist singleton for face
 * results. Each onFaceDetectDone result picks one of five score bands, swaps the inflated layout
 * only when the band changes, and writes digit images into the bound ImageViews. drawWater then
 * reads mCurrentIndex and those ImageViews to draw the band picture, the digits and a rate symbol
 * onto a Canvas, rotated and mirrored for the orientation. mCurrentIndex, mOldIndex, mChildView
 * and the rate views are shared by all these paths, and enterWaterPanel sets them up before it
 * registers for results.
 */
package com.lenovo.scg.camera.water;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.face.FaceInfo;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.common.utils.bitmap.BitmapUtils;

public class WaterPanelSmile extends WaterPanel implements WaterAssist.OnFaceDetectDoneListener {

    private static final String TAG = "WaterPanelSmile";
    /**
     * Created on the first add and reused for every inflated child; the child fills the container
     * in both directions.
     */
    private FrameLayout.LayoutParams mLayoutParams;
    /**
     * Root of the currently inflated layout. Null means nothing is attached, and only then will
     * addViewToParent inflate again.
     */
    private FrameLayout mChildView;
    /**
     * Container looked up lazily inside mParentView. Every inflated layout is added here, and
     * removeViewToParent clears all its children.
     */
    private LinearLayout mRealParentView;
    private ImageView mImageView;
    /**
     * Digit views bound from the current layout by addViewToParent. loadRate sets their images,
     * and getCurrentImage copies those images onto the picture. The third view is bound only for
     * the 80 to 100 layout, so after a band change it stays null for the other bands.
     */
    private ImageView mRateImageView1;
    private ImageView mRateImageView2;
    private ImageView mRateImageView3;
    /**
     * Taken from the camera activity on enter and set to null on exit. While it is null,
     * addViewToParent inflates nothing.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Band shown: 0 for the no-face layout, 1 to 5 for the score bands below. It decides both
     * which views get bound and which graphics are drawn.
     */
    private int mCurrentIndex;
    /**
     * Band of the layout currently attached. A new band that differs from it makes the old layout
     * be removed.
     */
    private int mOldIndex;
    /**
     * Inclusive upper bounds of the five score bands: 0-19, 20-39, 40-59, 60-79 and 80-100.
     * SMILE_5 is also the full score that loadRate shows with three digits.
     */
    private static final int SMILE_1 = 19;
    private static final int SMILE_2 = 39;
    private static final int SMILE_3 = 59;
    private static final int SMILE_4 = 79;
    private static final int SMILE_5 = 100;

    /**
     * empty construct method
     */
    public WaterPanelSmile() {
    }

    /**
     * Both indices start at 0, so the no-face layout requested here matches the index recorded as
     * attached. The view is added before detection is opened, so the first result already finds a
     * child to compare against.
     */
    @Override
    public void enterWaterPanel() {
        mLayoutInflater = LayoutInflater.from(mController.getCameraActivity());
        mCurrentIndex = 0;
        mOldIndex = 0;
        int layoutId = onCaptureStartHint();
        addViewToParent(layoutId);
        openSmileDetect();
    }

    /**
     * Stops listening before removing the layout. Clearing the container, params and inflater
     * means the next enterWaterPanel finds the container again, and while the inflater is null
     * addViewToParent inflates nothing.
     */
    @Override
    public void exitWaterPanel() {
        offSmileDetect();
        removeViewToParent();
        mRealParentView = null;
        mLayoutParams = null;
        mLayoutInflater = null;
    }

    /**
     * Hands this panel and the controller's face manager to the shared WaterAssist instance, then
     * asks it to register its face listener, so results come back through onFaceDetectDone.
     */
    private void openSmileDetect() {
        String value = mController.getDefaultPreferences().getString(
                "camera_front_beauty", mController.getCameraActivity()
                        .getString(R.string.camera_front_beauty_default));
        Log.i(TAG, "openSmileDetect, value = " + value);
        WaterAssist.getInstance().setOnFaceDetectDoneListener(this);
        WaterAssist.getInstance().setFaceManager(mController.getModeFaceManager());
        WaterAssist.getInstance().registFaceManagerListener();
    }

    /**
     * Counterpart of openSmileDetect: asks WaterAssist to unregister its face listener; the
     * listener reference set earlier is not cleared here.
     */
    private void offSmileDetect() {
        String value = mController.getDefaultPreferences().getString(
                "camera_front_beauty", mController.getCameraActivity()
                        .getString(R.string.camera_front_beauty_default));
        Log.i(TAG, "offSmileDetect, value = " + value);
        WaterAssist.getInstance().unregistFaceManagerListener();
    }

    private int getSmileLevel() {
        return CaptureWayManager.getInstance().getSmileLevel()[0];
    }

    /**
     * Layout shown while no face or no smile score is available, both on entering and whenever a
     * result carries no face.
     */
    @Override
    public int onCaptureStartHint() {
        return R.layout.camera_front_water_panel_smile_noface;
    }

    /**
     * Maps a score to its band layout and records the band in mCurrentIndex. When the band differs
     * from the attached one it removes the old layout now, so the caller's addViewToParent
     * inflates the returned layout. If the band is unchanged, the layout stays and addViewToParent
     * does nothing.
     */
    @Override
    public int loadImage(int value, int orientation) {
        int layoutId = R.layout.camera_front_water_panel_smile_0to19;
        // Example: 45 fails the first two tests and meets 39 < 45 <= 59, so the index becomes 3
        // and the 40to59 layout is returned. A value below 0 or above 100 matches no branch:
        // mCurrentIndex and the attached layout stay as they are, and the 0to19 id is returned.
        if (0 <= value && value <= SMILE_1) {
            mCurrentIndex = 1;
            // Only a band change tears the layout down. mOldIndex is updated at once, so repeated
            // scores in the same band keep the existing views.
            if (mCurrentIndex != mOldIndex) {
               mOldIndex = mCurrentIndex;
                removeViewToParent();
            }
        } else if (SMILE_1 < value && value <= SMILE_2) {
            mCurrentIndex = 2;
            if (mCurrentIndex != mOldIndex) {
               mOldIndex = mCurrentIndex;
                removeViewToParent();
            }
            layoutId = R.layout.camera_front_water_panel_smile_20to39;
        } else if (SMILE_2 < value && value <= SMILE_3) {
            mCurrentIndex = 3;
            if (mCurrentIndex != mOldIndex) {
               mOldIndex = mCurrentIndex;
                removeViewToParent();
            }
            layoutId = R.layout.camera_front_water_panel_smile_40to59;
        } else if (SMILE_3 < value && value <= SMILE_4) {
            mCurrentIndex = 4;
            if (mCurrentIndex != mOldIndex) {
               mOldIndex = mCurrentIndex;
                removeViewToParent();
            }
            layoutId = R.layout.camera_front_water_panel_smile_60to79;
        } else if (SMILE_4 < value && value <= SMILE_5) {
            mCurrentIndex = 5;
            if (mCurrentIndex != mOldIndex) {
               mOldIndex = mCurrentIndex;
                removeViewToParent();
            }
            layoutId = R.layout.camera_front_water_panel_smile_80to100;
        }
        return layoutId;
    }

    @Override
    public DATA_TYPE getDataType() {
        return DATA_TYPE.SMILE;
    }

    /**
     * Called with each face result. With no face, or no smile array, it falls back to band 0 and
     * the no-face layout; otherwise it uses the score to choose the band layout and then fills in
     * the digits.
     */
    @Override
    public void onFaceDetectDone(FaceInfo info) {
        Log.i(TAG, "onSmile, faceNum = " + info.mFaceNumber);
        int layoutId;
        if (info.mFaceNumber < 1 || info.mSmileResultArray == null) {
            // Index 0 also affects drawing: getCurrentImage then paints the no-face picture and
            // skips the rate symbol. If the no-face layout is already up, nothing is removed, and
            // addViewToParent finds mChildView set and returns without inflating.
            mCurrentIndex = 0;
            if (mCurrentIndex != mOldIndex) {
               mOldIndex = mCurrentIndex;
                removeViewToParent();
            }
            layoutId = onCaptureStartHint();
            addViewToParent(layoutId);
            return;
        }
        // Only the first entry of mSmileResultArray is used as the score.
        int level = info.mSmileResultArray[0];
        Log.i(TAG, "onSmile, level = " + level);
        // loadImage must run before addViewToParent, because it sets mCurrentIndex and removes the
        // old layout. addViewToParent uses that index to bind the rate views, and loadRate needs
        // them bound.
        layoutId = loadImage(level, 0);
        addViewToParent(layoutId);
        loadRate(level);
    }

    /**
     * Attaches the given layout only when no child is attached. A call while a layout is up does
     * nothing, even if layoutId names another layout. mCurrentIndex, not layoutId, decides which
     * rate views get bound, so callers set the index first.
     */
    private void addViewToParent(int layoutId) {
        // The container is found once per enter/exit cycle and cached; mParentView is inherited.
        if (mRealParentView == null) {
            mRealParentView = (LinearLayout) mParentView.findViewById
                    (R.id.camera_front_water_panel_ll_2);
        }

        if (mLayoutParams == null) {
            mLayoutParams = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        }

        // After exitWaterPanel the inflater is null, so a call arriving then inflates nothing.
        if (mChildView == null && mLayoutInflater != null) {
            mChildView = (FrameLayout) mLayoutInflater.inflate(layoutId, null);
            // Index 0, the no-face layout, binds no rate views. Only band 5 binds a third view,
            // which loadRate uses for the three digits of 100.
            switch (mCurrentIndex) {
                case 1:
                    mRateImageView1 = (ImageView) mChildView.findViewById
                            (R.id.camera_front_water_smile_0to19_rate_1);
                    mRateImageView2 = (ImageView) mChildView.findViewById
                            (R.id.camera_front_water_smile_0to19_rate_2);
                    break;
                case 2:
                    mRateImageView1 = (ImageView) mChildView.findViewById
                            (R.id.camera_front_water_smile_20to39_rate_1);
                    mRateImageView2 = (ImageView) mChildView.findViewById
                            (R.id.camera_front_water_smile_20to39_rate_2);
                    break;
                case 3:
                    mRateImageView1 = (ImageView) mChildView.findViewById
                            (R.id.camera_front_water_smile_40to59_rate_1);
                    mRateImageView2 = (ImageView) mChildView.findViewById
                            (R.id.camera_front_water_smile_40to59_rate_2);
                    break;
                case 4:
                    mRateImageView1 = (ImageView) mChildView.findViewById
                            (R.id.camera_front_water_smile_60to79_rate_1);
                    mRateImageView2 = (ImageView) mChildView.findViewById
                            (R.id.camera_front_water_smile_60to79_rate_2);
                    break;
                case 5:
                    mRateImageView1 = (ImageView) mChildView.findViewById
                            (R.id.camera_front_water_smile_80to100_rate_1);
                    mRateImageView2 = (ImageView) mChildView.findViewById
                            (R.id.camera_front_water_smile_80to100_rate_2);
                    mRateImageView3 = (ImageView) mChildView.findViewById
                            (R.id.camera_front_water_smile_80to100_rate_3);
                    break;
                default:
                    break;
            }
            // The child is added with the shared match-parent params.
            mRealParentView.addView(mChildView, mLayoutParams);
        }
    }

    /**
     * Clears every child of the container and forgets the bound views, so the next addViewToParent
     * inflates afresh. If the container was never looked up, nothing is cleared and the references
     * stay set.
     */
    private void removeViewToParent() {
        if (mRealParentView != null) {
            mRealParentView.removeAllViews();
            mChildView = null;
            mRateImageView1 = null;
            mRateImageView2 = null;
            mRateImageView3 = null;
        }
    }

    /**
     * Writes the score's digits into the bound rate views. When either of the first two views is
     * unbound, it only logs.
     */
    private void loadRate(int level) {
        Log.i(TAG, "loadRate, smile = " + level);
        int shiwei = 0;
        if (mRateImageView1 != null && mRateImageView2 != null) {
            // A zero score hides the first view and shows 0 in the second.
            if (level == 0) {
                Log.i(TAG, "smile = 0!!");
                mRateImageView1.setVisibility(View.GONE);
                mRateImageView2.setImageResource(R.drawable.camera_front_water_rate_0);
            } else {
                mRateImageView1.setVisibility(View.VISIBLE);
                // 100 is shown as 1, 0 and 0; the third digit is set only when the 80 to 100
                // layout bound that view.
                if (level == SMILE_5) {
                    Log.i(TAG, "smile = 100!!");
                    mRateImageView1.setImageResource(R.drawable.camera_front_water_rate_1);
                    mRateImageView2.setImageResource(R.drawable.camera_front_water_rate_0);
                    if (mRateImageView3 != null) {
                        mRateImageView3.setImageResource(R.drawable.camera_front_water_rate_0);
                    }
                } else {
                    // Tens digit by integer division: 47 / 10 = 4 selects rate_4, and 7 / 10 = 0
                    // selects rate_0. A quotient outside 0 to 9, such as 10 for 105, hits default
                    // and leaves the image unchanged.
                    shiwei = level / 10;
                    Log.i(TAG, "loadRate, shiwei = " + shiwei);
                    switch (shiwei) {
                        case 0:
                            mRateImageView1.setImageResource(R.drawable.camera_front_water_rate_0);
                            break;
                        case 1:
                            Log.i(TAG, "shiwei = 1, mRateImageView1 = " + 
                                    mRateImageView1.getId());
                            mRateImageView1.setImageResource(R.drawable.camera_front_water_rate_1);
                            break;
                        case 2:
                            mRateImageView1.setImageResource(R.drawable.camera_front_water_rate_2);
                            break;
                        case 3:
                            mRateImageView1.setImageResource(R.drawable.camera_front_water_rate_3);
                            break;
                        case 4:
                            mRateImageView1.setImageResource(R.drawable.camera_front_water_rate_4);
                            break;
                        case 5:
                            mRateImageView1.setImageResource(R.drawable.camera_front_water_rate_5);
                            break;
                        case 6:
                            mRateImageView1.setImageResource(R.drawable.camera_front_water_rate_6);
                            break;
                        case 7:
                            mRateImageView1.setImageResource(R.drawable.camera_front_water_rate_7);
                            break;
                        case 8:
                            mRateImageView1.setImageResource(R.drawable.camera_front_water_rate_8);
                            break;
                        case 9:
                            mRateImageView1.setImageResource(R.drawable.camera_front_water_rate_9);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            Log.i(TAG, "loadRate, mRateImageView1 = null!! || mRateImageView2 == null");
        }
    }

    /**
     * Paints the smile watermark onto a capture canvas for the given orientation; getCurrentImage
     * does the work.
     */
    @Override
    public void drawWater(Canvas canvas, int orientation, int flash) {
        Log.i(TAG, "orientation = " + orientation);
        getCurrentImage(canvas, orientation);
    }

    /**
     * Draws up to five bitmaps for the current band: the band picture, up to three digit images
     * taken from the rate views, and the rate symbol. Positions come from per-band dimension
     * resources, get an extra left offset for 16x9 pictures, and are mirrored for orientation 270.
     */
    private void getCurrentImage(Canvas canvas, int orientation) {
        int imageResId;
        int imageLeft = 0;
        int imageTop = 0;
        int rate1Left = 0;
        int rate1Top = 0;
        int rate2Left = 0;
        int rate2Top = 0;
        int rate3Left = 0;
        int rate3Top = 0;
        int rateLeft = 0;
        int rateTop = 0;
        // Orientation is folded to two rotations: 0 becomes 270, 270 and 180 become 90, and any
        // other value, such as 90, passes through. Only 270 triggers the mirroring below.
        if (orientation == 0) {
            orientation = 270;
        } else if (orientation == 270 || orientation == 180) {
            orientation = 90;
        }
        // Each band sets its picture and offsets. Bands 1 and 3 leave imageTop at 0, which centres
        // the picture vertically later. All rate views share one left offset.
        switch (mCurrentIndex) {
            case 1:
                imageResId = R.drawable.camera_front_water_smile_0to19;
                imageLeft = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_0to19_image_left);
                rate1Left = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_0to19_rate_left);
                rate2Left = rate1Left;
                rate1Top = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_0to19_rate1_top);
                rate2Top = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_0to19_rate2_top);
                rateLeft = rate1Left;
                rateTop =  mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_0to19_rate_top);
                break;
            case 2:
                imageResId = R.drawable.camera_front_water_smile_20to39;
                imageLeft = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_20to39_image_left);
                imageTop = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_20to39_image_top);
                rate1Left = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_20to39_rate_left);
                rate2Left = rate1Left;
                rate1Top = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_20to39_rate1_top);
                rate2Top = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_20to39_rate2_top);
                rateLeft = rate1Left;
                rateTop =  mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_20to39_rate_top);
                break;
            case 3:
                imageResId = R.drawable.camera_front_water_smile_40to59;
                imageLeft = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_40to59_image_left);
                rate1Left = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_40to59_rate_left);
                rate2Left = rate1Left;
                rate1Top = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_40to59_rate1_top);
                rate2Top = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_40to59_rate2_top);
                rateLeft = rate1Left;
                rateTop =  mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_40to59_rate_top);
                break;
            case 4:
                imageResId = R.drawable.camera_front_water_smile_60to79;
                imageLeft = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_60to79_image_left);
                imageTop = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_60to79_image_top);
                rate1Left = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_60to79_rate_left);
                rate2Left = rate1Left;
                rate1Top = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_60to79_rate1_top);
                rate2Top = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_60to79_rate2_top);
                rateLeft = rate1Left;
                rateTop =  mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_60to79_rate_top);
                break;
            case 5:
                imageResId = R.drawable.camera_front_water_smile_80to100;
                imageLeft = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_80to100_image_left);
                imageTop = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_80to100_image_top);
                rate1Left = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_80to100_rate_left);
                rate2Left = rate1Left;
                rate3Left = rate1Left;
                rate1Top = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_80to100_rate1_top);
                rate2Top = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_80to100_rate2_top);
                rate3Top = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_80to100_rate3_top);
                // The rate symbol's top depends on whether the third digit view is showing, so the
                // symbol is placed for a two- or three-digit score.
                if (mRateImageView3 != null && mRateImageView3.getVisibility() == View.VISIBLE) {
                    rateLeft = rate1Left;
                    rateTop =  mController.getCameraActivity().getResources()
                            .getDimensionPixelSize(
                                    R.dimen.camera_front_water_panel_smile_80to100_rate_top2);
                } else {
                    rateLeft = rate1Left;
                    rateTop =  mController.getCameraActivity().getResources()
                            .getDimensionPixelSize(
                                    R.dimen.camera_front_water_panel_smile_80to100_rate_top1);
                }
                break;
            // Band 0 draws the no-face picture at the 0to19 left offset. All rate positions stay
            // 0, and the symbol is skipped later because the index is 0.
            default:
                imageResId = R.drawable.camera_front_water_smile_noface;
                imageLeft = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                                R.dimen.camera_front_water_panel_smile_0to19_image_left);
                break;
        }
        // Picture size is read from the default preferences, with a string resource as the
        // fallback.
        String valuePictureSize = mController.getDefaultPreferences().getString(
                "camera_front_setting_picture_size_key", mController.getCameraActivity().getString(
                        R.string.camera_front_setting_picture_size_default));
        Log.i(TAG, "drawWater, valuePictureSize = " + valuePictureSize);
        // For 16x9 pictures, one extra offset is added to every left position before any
        // mirroring, so at orientation 270 it moves items away from the right edge instead.
        if (valuePictureSize.equals("16x9")) {
            int extraLeft = mController.getCameraActivity().getResources()
                    .getDimensionPixelSize(
                            R.dimen.camera_front_water_panel_16X9_left_extra1);
            imageLeft = imageLeft + extraLeft;
            rate1Left = rate1Left + extraLeft;
            rate2Left = rate2Left + extraLeft;
            rate3Left = rate3Left + extraLeft;
            rateLeft = rateLeft + extraLeft;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // The band picture is rotated with BitmapUtils.roateBitmap, but the sizes below come from
        // the unrotated bitmap: after a quarter turn its width is the drawn height and its height
        // the drawn width.
        BitmapDrawable drawable = (BitmapDrawable) mController.getCameraActivity().getResources()
                .getDrawable(imageResId);
        Bitmap bitmap = drawable.getBitmap();
        Bitmap watermarkRoate = BitmapUtils.roateBitmap(bitmap, orientation);
        int bitmapWidth = bitmap.getWidth();
        // A zero top means centre vertically: a canvas height of 1080 and a bitmap width of 200
        // give (1080 - 200) / 2 = 440.
        if (imageTop == 0) {
            imageTop = (height - bitmapWidth) / 2;
        }
        // At 270 the position is mirrored from the far edges: width 1920, left 30 and bitmap
        // height 100 give 1920 - 30 - 100 = 1790. A centred top is already symmetric, so the top
        // is mirrored only when it came from a dimension.
        if (orientation == 270) {
            int bitmapHeight = bitmap.getHeight();
            imageLeft = width - imageLeft - bitmapHeight;
            if (imageTop != ((height - bitmapWidth) / 2)) {
                imageTop = height - imageTop - bitmapWidth;
            }
        }
        canvas.drawBitmap(watermarkRoate, imageLeft, imageTop, null);

        // The bitmap from roateBitmap is needed only for this draw, so it is recycled right after
        // to release its pixels; the same is done for each image below.
        if (watermarkRoate != null && !watermarkRoate.isRecycled()) {
            watermarkRoate.recycle();
        }

        // Digit images are read back from the rate views, so they reflect the last loadRate call.
        // The first view is skipped when hidden, as it is for score 0.
        if (mRateImageView1 != null && mRateImageView1.getVisibility() == View.VISIBLE) {
            BitmapDrawable drawableChild = (BitmapDrawable) mRateImageView1.getDrawable();
            Bitmap bitmapChild = drawableChild.getBitmap();
            Bitmap watermarkRoateChild = BitmapUtils.roateBitmap(bitmapChild, orientation);
            if (orientation == 270) {
                int bitmapHeight = bitmapChild.getHeight();
                int bitmapWidth1 = bitmapChild.getWidth();
                rate1Left = width - rate1Left - bitmapHeight;
                rate1Top = height - rate1Top - bitmapWidth1;
            }
            canvas.drawBitmap(watermarkRoateChild, rate1Left, rate1Top, null);

            if (watermarkRoateChild != null && !watermarkRoateChild.isRecycled()) {
                watermarkRoateChild.recycle();
            }
        }

        // The second digit view is drawn whenever it is bound, without a visibility check.
        if (mRateImageView2 != null) {
            BitmapDrawable drawableChild = (BitmapDrawable) mRateImageView2.getDrawable();
            Bitmap bitmapChild = drawableChild.getBitmap();
            Bitmap watermarkRoateChild = BitmapUtils.roateBitmap(bitmapChild, orientation);
            if (orientation == 270) {
                int bitmapHeight = bitmapChild.getHeight();
                int bitmapWidth1 = bitmapChild.getWidth();
                rate2Left = width - rate2Left - bitmapHeight;
                rate2Top = height - rate2Top - bitmapWidth1;
            }
            canvas.drawBitmap(watermarkRoateChild, rate2Left, rate2Top, null);

            if (watermarkRoateChild != null && !watermarkRoateChild.isRecycled()) {
                watermarkRoateChild.recycle();
            }
        }

        // The third digit is drawn only when band 5 bound that view and it is visible.
        if (mRateImageView3 != null && mRateImageView3.getVisibility() == View.VISIBLE) {
            BitmapDrawable drawableChild = (BitmapDrawable) mRateImageView3.getDrawable();
            Bitmap bitmapChild = drawableChild.getBitmap();
            Bitmap watermarkRoateChild = BitmapUtils.roateBitmap(bitmapChild, orientation);
            if (orientation == 270) {
                int bitmapHeight = bitmapChild.getHeight();
                int bitmapWidth1 = bitmapChild.getWidth();
                rate3Left = width - rate3Left - bitmapHeight;
                rate3Top = height - rate3Top - bitmapWidth1;
            }
            canvas.drawBitmap(watermarkRoateChild, rate3Left, rate3Top, null);

            if (watermarkRoateChild != null && !watermarkRoateChild.isRecycled()) {
                watermarkRoateChild.recycle();
            }
        }

        // The rate symbol is drawn for bands 1 to 5 only, with the same rotation and mirroring as
        // the other images.
        if (mCurrentIndex != 0) {
            BitmapDrawable rateDrawable = (BitmapDrawable) mController.getCameraActivity()
                    .getResources().getDrawable(R.drawable.camera_front_water_rate);
            Bitmap rateBitmap = rateDrawable.getBitmap();
            Bitmap watermarkRoateRate = BitmapUtils.roateBitmap(rateBitmap, orientation);
            if (orientation == 270) {
                int bitmapHeight = rateBitmap.getHeight();
                int bitmapWidth1 = rateBitmap.getWidth();
                rateLeft = width - rateLeft - bitmapHeight;
                rateTop = height - rateTop - bitmapWidth1;
            }
            canvas.drawBitmap(watermarkRoateRate, rateLeft, rateTop, null);
            if (watermarkRoateRate != null && !watermarkRoateRate.isRecycled()) {
                watermarkRoateRate.recycle();
            }
        }
    }
}
