/*
 * Watermark panel showing a picture chosen by the gender and age of the first detected face, and
 * drawing that picture onto the captured photo. enterWaterPanel inflates the panel into its
 * container and makes this object the WaterAssist listener; onFaceDetectDone picks a drawable
 * through loadImage and also stores it in the shared resIdOnDraw; drawWater rotates and places
 * that bitmap on the canvas. setController and setParentView must be called before
 * enterWaterPanel.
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

public class WaterPanelAgender extends WaterPanel implements WaterAssist.OnFaceDetectDoneListener {
    private final static String TAG = "WaterPanelAgender";

    private ImageView mImageView;
    private LinearLayout mRealParentView;
    
    /**
     * Inclusive upper bounds of the age bands used by loadImage.
     */
    private static final int AGE_1 = 9;
    private static final int AGE_2 = 19;
    private static final int AGE_3 = 29;
    private static final int AGE_4 = 39;
    private static final int AGE_5 = 49;
    private static final int AGE_6 = 59;

    public WaterPanelAgender() {
    }
    
    /**
     * The view is added before WaterAssist registration so the first face callback finds an
     * ImageView to update.
     */
    @Override 
    public void enterWaterPanel() {
        Log.d(TAG, "enterWaterPanel...");
        addViewToParent();
        initWaterAssist();
    }
    
    /**
     * Unregistering first stops callbacks before the views and ImageView reference are dropped.
     */
    @Override 
    public void exitWaterPanel() {
        releaseWaterAssist();
        releaseViewToParent();
    }
    
    /**
     * Makes this panel the single WaterAssist listener, replacing any other, and registers with
     * the controller's face manager.
     */
    private void initWaterAssist() {
        WaterAssist.getInstance().setOnFaceDetectDoneListener(this);
        WaterAssist.getInstance().setFaceManager(mController.getModeFaceManager());
        WaterAssist.getInstance().registFaceManagerListener();
    }
    
    private void releaseWaterAssist() {
        WaterAssist.getInstance().unregistFaceManagerListener();
    }
    
    @Override 
    public int onCaptureStartHint() {
        return R.drawable.camera_front_water_singleface_noface;
    }
    
    /**
     * Gender 0 takes the male set and 1 the female set; any other gender gives NO_HINT. Ages of 0
     * or below and above 59 both fall to the final else and get the 50to59 image, e.g. age 25
     * gives 20to29, while age 0 or 70 gives 50to59.
     */
    @Override 
    public int loadImage(int gender, int age) {
        int resId = NO_HINT;
        if( gender == 0){
            if( age > 0 && age <= AGE_1)
                resId = R.drawable.camera_front_water_agender_male_0to9;
            else if ( AGE_1 < age && age <= AGE_2)
                resId = R.drawable.camera_front_water_agender_male_10to19;
            else if ( AGE_2 < age && age <= AGE_3)
                resId = R.drawable.camera_front_water_agender_male_20to29;
            else if ( AGE_3 < age && age <= AGE_4)
                resId = R.drawable.camera_front_water_agender_male_30to39;
            else if ( AGE_4 < age && age <= AGE_5)
                resId = R.drawable.camera_front_water_agender_male_40to49;
            else if ( AGE_5 < age && age <= AGE_6)
                resId = R.drawable.camera_front_water_agender_male_50to59;
           else
               resId = R.drawable.camera_front_water_agender_male_50to59;
        }else if(gender == 1){
            if( age > 0 && age <= AGE_1)
                resId = R.drawable.camera_front_water_agender_famale_0to9;
            else if ( AGE_1 < age && age <= AGE_2)
                resId = R.drawable.camera_front_water_agender_famale_10to19;
            else if( AGE_2 < age && age <= AGE_3)
                resId = R.drawable.camera_front_water_agender_famale_20to29;
            else if ( AGE_3 < age && age <= AGE_4)
                resId = R.drawable.camera_front_water_agender_famale_30to39;
            else if ( AGE_4 < age && age <= AGE_5)
                resId = R.drawable.camera_front_water_agender_famale_40to49;
            else if ( AGE_5 < age && age <= AGE_6)
                resId = R.drawable.camera_front_water_agender_famale_50to59;
            else
                resId = R.drawable.camera_front_water_agender_famale_50to59;
        }else{
            resId = super.loadImage(gender, age);
        }
        return resId;
    }
    
    @Override
    public DATA_TYPE getDataType() {
        return DATA_TYPE.FACE_CALLBACK;
    }
    
    /**
     * The container is looked up once, but each call inflates and adds a new child, and the
     * ImageView starts on the no-face hint.
     */
    private void addViewToParent() {
        if (mRealParentView == null) {
            mRealParentView = (LinearLayout) 
                    mParentView.findViewById(R.id.camera_front_water_panel_ll_1);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(mController.getCameraActivity());
        RelativeLayout child_view = (RelativeLayout) inflater.inflate(
                R.layout.camera_front_water_panel_agender, null);
        mRealParentView.addView(child_view, layoutParams);
        mImageView = (ImageView) child_view.findViewById(R.id.camera_front_water_panel_agender_img);
        mImageView.setImageResource(onCaptureStartHint());
    }

    /**
     * removeAllViews clears every child of the container, not only the one this panel added.
     */
    private void releaseViewToParent() {
        if (mRealParentView != null) {
            mRealParentView.removeAllViews();
            mRealParentView = null;
            mImageView = null;
        }
    }
    
    /**
     * Zero faces resets to the hint; otherwise only index 0 of the gender and age arrays is used.
     * Null arrays or a NO_HINT result leave the current image and resIdOnDraw unchanged.
     */
    @Override
    public void onFaceDetectDone(FaceInfo faceInfo) {
        Log.d(TAG, "onFaceDetectDone.....");
        int resId = -1;
        if (mImageView == null) {
            Log.i(TAG, "onFaceDetectDone, mImageView == null!!");
            return;
        }
        if (faceInfo.mFaceNumber < 1) {
            Log.i(TAG, "onFaceDetectDone, number < 1 !!");
            resId = onCaptureStartHint();
            mImageView.setImageResource(resId);
            resIdOnDraw = resId;
            return;
        }
        if (faceInfo.mGenderResultArray == null || faceInfo.mAgeResultArray == null) {
            return;
        }
        Log.d(TAG, "gender[0]=" + faceInfo.mGenderResultArray[0] + "; age[0]=" + faceInfo.mAgeResultArray[0]);
        resId = loadImage(faceInfo.mGenderResultArray[0], faceInfo.mAgeResultArray[0]);
        if(resId != -1){
            mImageView.setImageResource(resId);
            resIdOnDraw = resId;
        }
    }

    /**
     * Orientations 270 and 180 become 90 and 0 becomes 270, so only 90 or 270 reach the rotation.
     * Because the bitmap is turned a quarter, its width sets the vertical size: with srcH 1920 and
     * waterW 400 the top is (1920-400)/2 = 760. At 270 the left offset is mirrored from the right
     * edge as srcW - left - waterH.
     */
    @Override
    public void drawWater(Canvas canvas, int _orientation, int resIdOnDraw) {
        int orientation = _orientation;
        
        Log.i(TAG, "drawWater, orientation = " + orientation);
        if (orientation == 270 || orientation == 180) {
            orientation = 90;
        } else if (orientation == 0) {
            orientation = 270;
        }
        
        BitmapDrawable bd;
        Bitmap watermark;
        Bitmap watermarkRo;
        // An id of -1 falls back to the ImageView's current drawable, which needs the panel's
        // views to still be in place.
        if(resIdOnDraw != -1){
            bd = (BitmapDrawable) mController.getCameraActivity().getResources().getDrawable(resIdOnDraw);
        }else{
            bd = (BitmapDrawable)mImageView.getDrawable();
        }
        if(bd != null){
            watermark = bd.getBitmap();
            watermarkRo = BitmapUtils.roateBitmap(watermark, orientation);
            int srcH = canvas.getHeight();
            int waterH = watermark.getHeight();
            int waterW = watermark.getWidth();
            Log.i("waterdebug","drawWater, srcH = " + srcH + ", waterH = " + waterH);
            int left = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_agender_left);
            String valuePictureSize = mController.getDefaultPreferences().getString(
                    "camera_front_setting_picture_size_key", mController.getCameraActivity().getString(
                    R.string.camera_front_setting_picture_size_default));
            Log.i(TAG, "drawWater, valuePictureSize = " + valuePictureSize);
            // The 16x9 picture size adds an extra dimension to the left offset.
            if(valuePictureSize.equals("16x9") ){
                left += mController.getCameraActivity().getResources().
                        getDimensionPixelSize(R.dimen.camera_front_water_panel_16X9_left_extra1);
            }
            if (orientation == 270) {
                int srcW = canvas.getWidth();
                left = srcW - left - waterH ;
            }
            canvas.drawBitmap(watermarkRo, left, (srcH - waterW)/2, null);
            // The rotated bitmap is recycled right after it is drawn.
            if(watermarkRo != null && !watermarkRo.isRecycled()) watermarkRo.recycle();
        }
    } 
}
