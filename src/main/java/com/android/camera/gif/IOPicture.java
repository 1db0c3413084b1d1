package com.android.camera.gif;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one preview frame of a magic GIF recording and saves it as IMG_nnn.jpg in the recording
 * folder, then asks the screen for the next frame, or to make the GIF after the last one.
 */
public class IOPicture implements Camera.PreviewCallback {
    private static final String TAG = "IOPicture";
    private static final int JPEG_QUALITY = 90;

    /** The folder the frames, the mask and the GIF of the recording are made in. */
    public static final String TEMPORARY_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "DCIM" + File.separator + ".magicgif";

    private final int mNumber;
    private final Handler mHandler;
    private final boolean mLast;
    private final Camera.Size mSize;

    public IOPicture(Context context, int number, Handler handler, boolean last, Camera.Size size) {
        mNumber = number;
        mHandler = handler;
        mLast = last;
        mSize = size;
    }

    /** Starts a recording: an empty recording folder. */
    public static void initMask(Context context) {
        File folder = new File(TEMPORARY_PATH);
        File[] old = folder.listFiles();
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
        folder.mkdirs();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        new Thread("IOPicture" + mNumber) {
            @Override
            public void run() {
                save(data);
                mHandler.sendEmptyMessage(mLast ? MagicGIFActivity.MAGIC_CONTINUE_OVER
                        : MagicGIFActivity.MAGIC_CONTINUE_SHOOTING);
            }
        }.start();
    }

    private void save(byte[] data) {
        if (data == null || mSize == null) {
            return;
        }
        File file = new File(TEMPORARY_PATH, "IMG_" + String.format("%03d", mNumber) + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            YuvImage image = new YuvImage(data, ImageFormat.NV21, mSize.width, mSize.height, null);
            image.compressToJpeg(new Rect(0, 0, mSize.width, mSize.height), JPEG_QUALITY, out);
        } catch (IOException e) {
            Log.e(TAG, "can't save " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
