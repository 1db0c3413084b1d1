package com.lenovo.scg.camera.effect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lenovo.scg.LeCSCJNI.LeCSColorFormat;
import com.lenovo.scg.LeImageJI.CLeImageColorFormat;
import com.lenovo.scg.camera.mode.EffectMode;
import com.lenovo.scg.common.utils.image.ConvertUtils;

/**
 * Turns a picture taken in the effect mode into the YVU420sp frame of the size the effect is
 * drawn at, off the main thread, and hands it back to the mode (SCALE_YUVDATA_FINISHED).
 * Messages: 1 the picture's size (arg1, arg2); 4 a YVU420sp picture of that size to scale; 5 a
 * JPEG to decode; 4 and 5 carry the wanted size in arg1 and arg2 and the reply handler in obj;
 * 3 ends the thread.
 */
public class EffectProcessPicTakenThread extends HandlerThread implements Handler.Callback {
    private int mPictureWidth;
    private int mPictureHeight;

    public EffectProcessPicTakenThread(String name) {
        super(name);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            mPictureWidth = msg.arg1;
            mPictureHeight = msg.arg2;
            return true;
        case 4: {
            byte[] yuv = msg.getData().getByteArray(EffectMode.EFFECT_YUV_DATA);
            byte[] scaled = ConvertUtils.ColorConvertScale(yuv,
                    LeCSColorFormat.ColorFormat.LE_CLR_FMT_YVU420sp, mPictureWidth,
                    mPictureHeight, LeCSColorFormat.ColorFormat.LE_CLR_FMT_YVU420sp, msg.arg1,
                    msg.arg2);
            reply((Handler) msg.obj, scaled);
            return true;
        }
        case 5: {
            // The picture keeps its EXIF orientation, which the mode saves with it.
            byte[] jpeg = msg.getData().getByteArray(EffectMode.EFFECT_JPEG_DATA);
            byte[] yuv = ConvertUtils.JPEG2YUVNoRotate(jpeg, msg.arg1, msg.arg2,
                    CLeImageColorFormat.YVU420sp);
            reply((Handler) msg.obj, yuv);
            return true;
        }
        case 3:
            quit();
            return true;
        default:
            return false;
        }
    }

    private static void reply(Handler handler, byte[] yuv) {
        if (handler != null && yuv != null) {
            handler.sendMessage(handler.obtainMessage(EffectMode.SCALE_YUVDATA_FINISHED, yuv));
        }
    }
}
