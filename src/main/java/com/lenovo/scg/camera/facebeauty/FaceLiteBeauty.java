/*
 * Beautifies a captured still image. setAgenderParams stores the face detection result, and
 * processStaticImageBeautyFace builds one parameter set per face with fixed eye, skin and slender
 * levels. The image and faces go to a newly created native post-processor, which is destroyed
 * after the single call. The find methods return constants whatever the gender, so every face gets
 * the same levels.
 */
package com.lenovo.scg.camera.facebeauty;

import android.content.Context;
import android.util.Log;

import com.lenovo.scg.camera.agender.AgenderParams;
import com.lenovo.scg.picPostProcess.FlasslessParam;
import com.lenovo.scg.gallery3d.picPostProcess.PicPostProcessJNI;

import java.util.ArrayList;

public class FaceLiteBeauty {

    private static final String TAG = "FaceLiteBeauty";
    private static final boolean DEBUG = false;

    private static final int BEAUTY_MAX = 100;
    private static final int BEAUTY_VALUE_SOFTEN = 30;
    private static final int BEAUTY_VALUE_BIG_EYE = 20;
    private static final int BEAUTY_VALUE_BRIGHT_EYE = 20;
    private static final int BEAUTY_VALUE_BRIGHT = 15;
    private static final int BEAUTY_VALUE_SLENDER = 10;

    private Context mContext;
    private AgenderParams mAgenderParams;

    public FaceLiteBeauty(Context context) {
        mContext = context;
    }

    public void setAgenderParams(AgenderParams agenderParams) {
        mAgenderParams = null;
        // Stores the reference only; it must be called before processStaticImageBeautyFace, which
        // reads mFaceNumber from it straight away.
        mAgenderParams = agenderParams;
    }
    /**
     * Returns the processed image bytes from the native call. The native processor is created at
     * the start of every call and destroyed at the end, so calls do not share native state.
     */
    public byte[] processStaticImageBeautyFace(byte[] dataIn, int pictureWidth, int pictureHeight, int oriention) {
        Log.i(TAG, "processStaticImageBeautyFace, pictureWidth = "+ pictureWidth + ", pictureHeight = " + pictureHeight +", orientation = "+oriention);
        PicPostProcessJNI picPostProcessJNI = PicPostProcessJNI.createPicPostProcessJNI(mContext);
        ArrayList<FlasslessParam> plist = new ArrayList<FlasslessParam>();
        Log.i(TAG, "mAgenderParams = " + mAgenderParams);
        for (int i = 0; i < mAgenderParams.mFaceNumber; i++) {
            FlasslessParam p = new FlasslessParam();
            Log.i(TAG, "p = " + p + ", gender = "+ mAgenderParams.mGenderResultArray + ", age = " + mAgenderParams.mAgeResultArray);
            int sex;
            int age;
            // A missing gender array defaults every face to 1, and a missing age array defaults
            // every face to 20. These values are only logged and passed to the find methods, which
            // ignore them.
            if (mAgenderParams.mGenderResultArray != null) {
                sex = mAgenderParams.mGenderResultArray[i];
            }else{
                sex = 1;
                Log.i(TAG, "mAgenderParams.mGenderResultArray = null!! sex is default: famale!!");
            }
            if (mAgenderParams.mAgeResultArray != null) {
                age = mAgenderParams.mAgeResultArray[i];
            }else{
                age = 20;
                Log.i(TAG, "mAgenderParams.mAgeResultArray = null!!");
            }
            Log.i(TAG, "("+i+").sex = " + sex + ", age = " + age);

            p.setmEyeEnlargmentLevel(findProperBigEye(sex));
            p.setmEyeBrightLevel(findProperBrightEye(sex));
            p.setmSkinSoftenLevel(findProperSoften(sex));
            p.setmSkinBrightLevel(findProperBright(sex));
            p.setmSlenderFaceLevel(findProperSlender(sex));
            plist.add(p);
        }
        // The whole input length is passed as the data size, and height is given before width, in
        // the order this native method takes them.
        byte[] output = picPostProcessJNI.arcsoftProcessFaceFromYUVData(dataIn, dataIn.length, pictureHeight, pictureWidth,
                mAgenderParams.mFaceRect, mAgenderParams.mFaceOriention, plist);
        PicPostProcessJNI.destroyPicPostProcess();
        return output;
    }

    private int findProperSoften(int sex) {
        return BEAUTY_VALUE_SOFTEN;
    }

    private int findProperBigEye(int sex) {
        Log.i(TAG, "findProperBigEye, sex = "+sex);
        return BEAUTY_VALUE_BIG_EYE;
    }

    private int findProperBrightEye(int sex) {
        Log.i(TAG, "findProperBrightEye, sex = "+sex);
        return BEAUTY_VALUE_BRIGHT_EYE;
    }

    private int findProperBright(int sex) {
        Log.i(TAG, "findProperBright, sex = "+sex);
        return BEAUTY_VALUE_BRIGHT;
    }

    private int findProperSlender(int sex) {
        Log.i(TAG, "findProperBright, sex = "+sex);
        return BEAUTY_VALUE_SLENDER;
    }

}
