/*
 * Shows a two-face watermark panel and draws the chosen watermark onto captured pictures. Entering
 * the panel inflates an image view into a cached linear layout and registers this panel with the
 * WaterAssist singleton for face detection results. Exiting unregisters it and removes the views.
 * Each detection result with two or more faces picks a drawable from the first two gender values;
 * with fewer faces it picks a hint drawable. mNeedChangeImage keeps a randomly chosen mixed-gender
 * image stable across repeated callbacks until another case resets it. drawWater rotates the
 * chosen bitmap and places it on the capture canvas.
 */
package com.lenovo.scg.camera.water;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.face.FaceInfo;
import com.lenovo.scg.common.utils.bitmap.BitmapUtils;

public class WaterPanelDoubleFace extends WaterPanel implements WaterAssist.OnFaceDetectDoneListener {

    private static final String TAG = "WaterPanelDoubleFace";
    private LinearLayout mRealParentView;
    private ImageView mImageView;
    private int mFaceNumber;
    private int mCurrentResId;
    /**
     * When true, the next mixed-gender pair draws a new random image; when false, loadImage
     * returns mCurrentResId again.
     */
    private boolean mNeedChangeImage;

    @Override
    public void enterWaterPanel() {
        // The view is added before registering, because onFaceDetectDone ignores results while
        // mImageView is null.
        addViewToParent();
        mNeedChangeImage = true;
        initWaterAssist();
    }

    @Override
    public void exitWaterPanel() {
        mNeedChangeImage = false;
        releaseWaterAssist();
        releaseViewToParent();
    }

    private void initWaterAssist() {
        WaterAssist.getInstance().setOnFaceDetectDoneListener(this);
        WaterAssist.getInstance().setFaceManager(mController.getModeFaceManager());
        // Registration comes last, after the listener and face manager are set on the singleton.
        WaterAssist.getInstance().registFaceManagerListener();
    }

    private void releaseWaterAssist() {
        WaterAssist.getInstance().unregistFaceManagerListener();
    }

    @Override
    public int loadImage(int gender1, int gender2) {
        int resId = R.drawable.camera_front_water_doubleface_mf_1;
        Log.i(TAG, "loadImage, gender1 = " + gender1 + ", gender2 = " + gender2);
        if (gender1 == 0 && gender2 == 0) {
            resId = R.drawable.camera_front_water_doubleface_mm;
            mNeedChangeImage = true;
        } else if ((gender1 == 0 && gender2 == 1) || (gender1 == 1 && gender2 == 0)) {
            Log.i(TAG, "loadImage, mNeedChangeImage = " + mNeedChangeImage);
            // The flag is set true on entry, so the first mixed pair always picks a random image
            // rather than returning the initial zero mCurrentResId.
            if (!mNeedChangeImage) {
                Log.i(TAG, "loadImage, mNeedChangeImage = false, return last one!!");
                resId = mCurrentResId;
                return resId;
            }
            mNeedChangeImage = false;
            // Math.random() lies in [0,1), so the cast yields 1, 2 or 3; for example 0.5 gives
            // 2.5, which becomes 2 and selects mf_2.
            int random = (int) (Math.random() * 3 + 1);
            Log.i(TAG, "random = " + random);
            if (random == 1) {
                resId = R.drawable.camera_front_water_doubleface_mf_1;
                mCurrentResId = R.drawable.camera_front_water_doubleface_mf_1;
            } else if (random == 2) {
                resId = R.drawable.camera_front_water_doubleface_mf_2;
                mCurrentResId = R.drawable.camera_front_water_doubleface_mf_2;
            } else if (random == 3) {
                resId = R.drawable.camera_front_water_doubleface_mf_3;
                mCurrentResId = R.drawable.camera_front_water_doubleface_mf_3;
            }
        } else if (gender1 == 1 && gender2 == 1) {
            resId = R.drawable.camera_front_water_doubleface_ff;
            mNeedChangeImage = true;
        } else {
            // Gender values other than 0 and 1 fall through to the superclass choice.
            resId = super.loadImage(gender1, gender2);
            mNeedChangeImage = true;
        }
        return resId;
    }

    @Override
    public int onCaptureStartHint() {
        int resId = -1;
        // Any hint resets the flag, so the next mixed pair gets a fresh random image.
        mNeedChangeImage = true;
        // Negative counts also take the no-face hint.
        if (mFaceNumber < 1) {
            resId = R.drawable.camera_front_water_doubleface_noface;
        } else if (mFaceNumber == 1) {
            resId = R.drawable.camera_front_water_doubleface_oneface;
        } else {
            resId = super.onCaptureStartHint();
        }
        return resId;
    }

    @Override
    public DATA_TYPE getDataType() {
        return DATA_TYPE.FACE_CALLBACK;
    }

    private void addViewToParent() {
        // The layout is looked up once and cached until releaseViewToParent clears it.
        if (mRealParentView == null) {
            mRealParentView = (LinearLayout)mParentView
                    .findViewById(R.id.camera_front_water_panel_ll_3);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout childView = (RelativeLayout)LayoutInflater.from(
                mController.getCameraActivity()).inflate(
                R.layout.camera_front_water_panel_agender, null);
        mRealParentView.addView(childView, layoutParams);

        mImageView = (ImageView)childView
                .findViewById(R.id.camera_front_water_panel_agender_img);

        // mFaceNumber is not reset on exit, so this first hint reflects the face count last seen.
        mImageView.setImageResource(onCaptureStartHint());
    }

    private void releaseViewToParent() {
        if (mRealParentView != null) {
            // This removes every child of the layout, not only the view added on entry.
            mRealParentView.removeAllViews();
            mRealParentView = null;
            mImageView = null;
        }
    }

    @Override
    public void onFaceDetectDone(FaceInfo faceInfo) {
        int[] genderArray = faceInfo.mGenderResultArray;
        int[] ageArray = faceInfo.mAgeResultArray;

        // Results without both arrays are ignored and leave the current image unchanged.
        if (genderArray == null || ageArray == null) {
            Log.i(TAG, "mGenderResultArray=null! or mAgeResultArray=null!");
            return;
        }

        if (mImageView == null) {
            Log.i(TAG, "onFaceDetectDone, mImageView == null!!");
            return;
        }

        int resIdDrawable = -1;
        mFaceNumber = faceInfo.mFaceNumber;
        // Only the first two gender entries are read when two or more faces are reported.
        if (mFaceNumber >= 2) {
            int genderBack = genderArray[0];
            int genderMiddle = genderArray[1];
            resIdDrawable = loadImage(genderBack, genderMiddle);
        } else {
            resIdDrawable = onCaptureStartHint();
        }
        mImageView.setImageResource(resIdDrawable);
        // resIdOnDraw is the inherited field that records the drawable currently shown.
        resIdOnDraw = resIdDrawable;
    }

    @Override
    public void drawWater(Canvas canvas, int orientation, int resId) {
        Bitmap waterBitmap = null;
        int top = 0;
        int left = 0;
        Log.i(TAG, "drawWater, orientation = " + orientation);
        // Map the device orientation to the rotation applied to the watermark bitmap
        if (orientation == 270 || orientation == 180) {
            orientation = 90;
        } else if (orientation == 0) {
            orientation = 270;
        }
        BitmapDrawable waterDrawable = null;
        // A resId of -1 means using the drawable already shown, which requires mImageView to be
        // set.
        if (resId != -1) {
            waterDrawable = (BitmapDrawable)mController.getCameraActivity()
                    .getResources().getDrawable(resId);
        } else {
            waterDrawable = (BitmapDrawable)mImageView.getDrawable();
        }

        if (waterDrawable != null) {
            waterBitmap = waterDrawable.getBitmap();
            Bitmap watermarkRo = BitmapUtils.roateBitmap(waterBitmap, orientation);

            int srcH = canvas.getHeight();
            int srcW = canvas.getWidth();
            int waterH = waterBitmap.getHeight();
            int waterW = waterBitmap.getWidth();
            Log.i("WaterDebug", "drawWater, srcH = " + srcH + ", waterH = " + waterH);
            left = mController.getCameraActivity().getResources()
                    .getDimensionPixelSize(R.dimen.camera_front_water_panel_doubleface_left);
            String valuePictureSize = mController.getDefaultPreferences().getString(
                    "camera_front_setting_picture_size_key",
                    mController.getCameraActivity().getString(R.string.camera_front_setting_picture_size_default));
            int offset = 0;
            Log.i(TAG, "drawWater, valuePictureSize = " + valuePictureSize);
            // Only the 16x9 picture-size preference adds the extra left offset.
            if (valuePictureSize.equals("16x9")) {
                offset = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(
                        R.dimen.camera_front_water_panel_16X9_left_extra1);
                left += offset;
            }
            // The bitmap is rotated a quarter turn, so its width becomes its height on the canvas;
            // for example srcH 1920 and waterW 400 give top 760, centring it vertically.
            top = (srcH - waterW) / 2;
            if (orientation == 270) {
                // For 270 the offset is measured from the right edge; for example srcW 1080, left
                // 40 and waterH 200 give 840.
                left = srcW - left - waterH;
            }
            canvas.drawBitmap(watermarkRo, left, top, null);
            // Only the rotated bitmap is recycled here; waterBitmap still belongs to its drawable.
            if (watermarkRo != null && !watermarkRo.isRecycled()) {
                watermarkRo.recycle();
            }
        }
    }

}
