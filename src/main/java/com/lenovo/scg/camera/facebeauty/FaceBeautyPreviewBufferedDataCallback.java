/*
 * Applies live skin beautification to front-camera preview frames through FaceBeautyJNI. For each
 * buffered NV21 frame it sends the detected faces to the front view, so their frames can be drawn.
 * It then fills per-face soften and bright levels by mode and has the native code write the
 * processed frame into the output buffer. The native engine is created in the constructor and must
 * be freed with releaseFaceBeautyPreviewBufferedDataCallback.
 */
package com.lenovo.scg.camera.facebeauty;

import android.content.Context;
import android.graphics.ImageFormat;
import android.util.Log;

import com.lenovo.scg.camera.agender.AgenderParams;
import com.lenovo.scg.camera.facetracking.MFaceResult;
import com.lenovo.scg.camera.front.FrontView;
import com.lenovo.scg.camera.function.FrontCameraFunctionUI;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.previewcallback.PreviewBufferedDataCallback;
import com.lenovo.scg.camera.previewcallback.PreviewPassDataBuffer;
import com.lenovo.scg.gallery3d.ui.SurfaceTextureScreenNail;

public class FaceBeautyPreviewBufferedDataCallback implements PreviewBufferedDataCallback {

    private static final String TAG = "FaceBeautyPreviewBufferedDataCallback";
    private FaceBeautyJNI mFaceBeautyJNI;
    /**
     * Static, so every instance shares these arrays. Five slots are enough because frames are
     * capped at two faces.
     */
    private static int[] mSkinSoftenArray = new int[5];
    private static int[] mSkinBrightArray = new int[5];
    Context mContext;
    private long t = 0;
    private long tcount = 0;

    public FaceBeautyPreviewBufferedDataCallback(Context context, ModeBaseController modeController) {
        Log.e(TAG,"FaceBeautyPreviewBufferedDataCallback");
        mContext = context;
        mFaceBeautyJNI = new FaceBeautyJNI(context);
    }

    public void releaseFaceBeautyPreviewBufferedDataCallback() {
        mFaceBeautyJNI.releaseFaceBeautyJNI();
    }

    @Override
    public boolean isSupportArcSoftOT() {
        return false;
    }

    @Override
    public boolean isSupportArcSoftFD() {
        return true;
    }

    @Override
    public void onPreviewBufferedFrame(PreviewPassDataBuffer dataBufIn,
            PreviewPassDataBuffer dataBufOut, MFaceResult faceData,
            AgenderParams agender, int previewWidth, int previewHeight) {
        Log.e(TAG,"onPreviewBufferedFrame");
        if (previewWidth == 0 || previewHeight == 0) {
            return;
        }
        FrontView frontview = null;
        try{
            // The cast fails when the current function UI is not the front-camera one; the
            // exception is caught, frontview stays null, and the frame is skipped in the else
            // branch.
            frontview = ((FrontCameraFunctionUI)FunctionUIManager.getInstance().getCurFunctionUI()).getmFrontView();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        if (frontview != null && agender != null) {
            // Writes the cap back into the shared agender object, so the front view and the native
            // call both see at most two faces.
            if (agender.mFaceNumber > 2){
                Log.w(TAG, "restrict the face num to guarantee the fps, original " + agender.mFaceNumber);
                agender.mFaceNumber = 2;
            }
            frontview.setRect(agender.mFaceNumber,
                    agender.mFaceRect, agender.mFaceOriention,
                    agender.mGenderResultArray,
                    agender.mAgeResultArray);

            // Debug takes precedence and uses the global manual levels. Mode 1 derives levels from
            // each face's gender and age, mode 2 uses the manual levels, and any other mode leaves
            // the previous values in the arrays.
            if (FrontView.isDebug) {
                for (int i = 0; i < agender.mFaceNumber; i++) {
                    mSkinSoftenArray[i] = FaceBeautyUtil.mSkinSoften;
                    mSkinBrightArray[i] = FaceBeautyUtil.mSkinBright;
                }
            } else if (FaceBeautyUtil.mBeautyMode == 1) {
                for (int i = 0; i < agender.mFaceNumber; i++) {
                    mSkinSoftenArray[i] = FaceBeautyUtil
                            .findProperSoften(agender.mGenderResultArray[i],
                                    agender.mAgeResultArray[i]);
                    mSkinBrightArray[i] = FaceBeautyUtil
                            .findProperBright(agender.mGenderResultArray[i],
                                    agender.mAgeResultArray[i]);
                }
            } else if (FaceBeautyUtil.mBeautyMode == 2) {
                for (int i = 0; i < agender.mFaceNumber; i++) {
                    mSkinSoftenArray[i] = FaceBeautyUtil.mSkinSoften;
                    mSkinBrightArray[i] = FaceBeautyUtil.mSkinBright;
                }
            }

            long t1 = System.currentTimeMillis();
            mFaceBeautyJNI.reset(dataBufIn.getHandler(), dataBufOut.getHandler(), previewWidth,
                    previewHeight, agender.mFaceNumber,
                    agender.mFaceRect, agender.mFaceOriention, mSkinSoftenArray, mSkinBrightArray);
            long t2 = System.currentTimeMillis();
            // Adds up the native call time and logs the mean every 30 frames; for example, 450 ms
            // in total is logged as 15.
            t += t2 - t1;
            tcount++;
            if(tcount == 30){
                Log.i("AStime", "mFaceBeautyJNI.reset time = "+ t/30);
                t = 0;
                tcount = 0;
            }
        }else{
        	Log.e(TAG,"frontview:"+frontview+" agender:"+agender);
        }
    }

    /**
     * This byte-array overload ignores its input; only the buffer-handle overload above does any
     * processing.
     */
    @Override
    public void onPreviewBufferedFrame(byte[] dataIn, MFaceResult faceData, AgenderParams agender,
            int previewWidth,
            int previewHeight) {
    }

    @Override
    public int getImageFormat() {
        return ImageFormat.NV21;
    }

    @Override
    public PreviewBufferedDataCallback.PreviewTexDrawMode getTextureDrawMode() {
        return PreviewBufferedDataCallback.PreviewTexDrawMode.YUV420SP_Texture;
    }

    @Override
    public float getBytesPerPixel() {
        // NV21 takes 12 bits per pixel, which is 1.5 bytes.
        return ((float) 12) / 8f;
    }
}
