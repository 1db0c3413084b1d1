/*
 * Static helpers that share global mutable state. They classify the camera picture aspect ratio
 * and set a display margin from it, read a JPEG's dimensions and orientation without decoding the
 * pixels, and recycle bitmaps. Readers of the static fields, such as the margin used by
 * BeautyPictureView and the outWidth/outHeight used by SpeechPhotosView, see whatever the most
 * recent call left, so the matching getter must run first.
 */
package com.android.camera.mode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.camera.CameraManager;
import com.android.camera.Util;

public class ModeAndEffectUtil {
    public static final String TAG = "ModeAndEffectUtil";
    public static PICTURETYPE pictureType;
    public static PICTUREORITATION pictureOritation;
    /**
     * Keeps its previous value whenever getPictureType finds no matching case or screen type.
     */
    public static int margin = 0;
    public static int outHeight = 0;
    public static int outWidth = 0;

    public enum PICTURETYPE{
        size_16_9,
        size_4_3,
        size_5_3
    }

    public enum PICTUREORITATION{
        HORIZONTAL,VERTICAL;
    }

    public static void getPictureType(CameraManager.CameraProxy mCamera){
        if(mCamera!=null){
            Camera.Size size = mCamera.getParameters().getPictureSize();
            // Ten times the ratio, truncated: 1600×960 gives 16 (5:3), 1920×1080 gives 17 (16:9),
            // and 1600×1200 gives 13 (4:3). Other ratios, such as 3:2 giving 15, leave pictureType
            // and margin unchanged. A height of 0 yields infinity, which casts to
            // Integer.MAX_VALUE and falls to default.
            int i = (int)(((float)size.width/size.height)*10);
            switch (i) {
            case 16:
                pictureType = PICTURETYPE.size_5_3;
                // Only screen types 17 and 16 set a margin; any other type keeps the old margin
                // even though pictureType changes.
                if(Util.mScreenType == 17){
                    margin = Util.mScreenHeight/32;
                } else if(Util.mScreenType == 16) {
                    margin = 0;
                }
                break;
            case 17:
                pictureType = PICTURETYPE.size_16_9;
                if(Util.mScreenType == 17){
                    margin = 0;
                } else if(Util.mScreenType == 16) {
                    margin = 0;
                }
                break;
            case 13:
                pictureType = PICTURETYPE.size_4_3;
                if(Util.mScreenType == 17){
                    // The margin is a fraction of the screen height; for example a height of 1920
                    // gives 240 here.
                    margin = Util.mScreenHeight/8;
                } else if(Util.mScreenType == 16) {
                    margin = Util.mScreenHeight/10;
                }
                break;
            default:
                break;
            }
            Log.e(TAG, "pictureType = "+ pictureType);
            Log.e(TAG, "margin = "+ margin);
        }
    }
    
    public static void getPictureOritation(byte[]mPictureData){
        Log.i("TAG", "getPictureOritation jpegData== " +mPictureData);
        if(mPictureData!=null){
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Only the bounds are decoded, so no pixel memory is allocated; if the data cannot be
            // decoded, both sizes are -1.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(mPictureData, 0, mPictureData.length,opts);  
            Log.e(TAG, "options.outWidth = "+opts.outWidth);
            Log.e(TAG, "options.outHeight = "+opts.outHeight);
            outWidth = opts.outWidth;
            outHeight = opts.outHeight;
            // Equal sides, and the -1/-1 failure case, count as VERTICAL.
            if(opts.outWidth>opts.outHeight){
                pictureOritation = PICTUREORITATION.HORIZONTAL;
            }else {
                pictureOritation = PICTUREORITATION.VERTICAL;
            }
            Log.e(TAG, "pictureOritation = "+ pictureOritation);
        }
    }
    
    public static void releaseBitmap(Bitmap b){
        // Null is ignored; otherwise the bitmap is recycled and a garbage collection is requested.
        if(b!=null){
            b.recycle();
            System.gc();
        }
    }

}
