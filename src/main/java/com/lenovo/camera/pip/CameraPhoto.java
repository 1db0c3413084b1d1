/*
 * Holds the encoded bytes of one captured photo and decodes them into a Bitmap on demand, caching
 * the result. The cache is reused until that bitmap is recycled. After that, the next getBitmap
 * call decodes the bytes again.
 */
package com.lenovo.camera.pip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class CameraPhoto {
    private static final String TAG = "PIP";

    /**
     * Replacing the data does not clear a cached bitmap, so new bytes take effect only after the
     * cached one is recycled.
     */
    private byte[] data;

    private Bitmap bitmap;

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public Bitmap getBitmap() {

        Bitmap bmp = null;

        // Returns the cached bitmap while it is still usable, so repeated calls do not decode
        // again.
        if (bitmap != null && !bitmap.isRecycled()) {

            bmp = bitmap;

        } else {

            if (data != null) {
                try {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                } catch (OutOfMemoryError error) {
                    Log.e(TAG, "the first time creat Bitmap failed & try agin!!");

                    // On the first out-of-memory failure, a garbage collection and finalization
                    // are requested, and then the decode is tried once more.
                    System.gc();
                    System.runFinalization();

                    try {
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                    } catch (OutOfMemoryError er) {
                        Log.e(TAG, "the second time creat Bitmap failed & return null!!");
                        // bmp is still null at this point, so a second failure returns null. The
                        // bitmap field keeps whatever value it had before, which may be a recycled
                        // bitmap.
                        return bmp;
                    }
                }
                bmp = bitmap;
            }

        }

        // Returns null when no data has been set.
        return bmp;
    }
}
