/*
 * Java wrapper for a native memory block identified by mBufferHandle, together with the byte size
 * and frame dimensions used to convert it to a bitmap. A handle of 0 means no memory is held, and
 * allocBuffer, freeBuffer and resizeBuffer all keep to that rule.
 */
package com.lenovo.scg.camera.previewcallback;

import android.graphics.Bitmap;

import com.lenovo.scg.LeCSCJNI.LeCSColorFormat;
import com.lenovo.scg.LeCSCJNI.LeColorConvert;

public class PreviewTexDataBuffer {
    private long   mBufferHandle;
    private int    mBufferSize;
    private int    mBufferWidth;
    private int    mBufferHeight;

    public PreviewTexDataBuffer(int nBufferSize,
                                int nBufWidth, int nBufHeight) {
        mBufferSize = nBufferSize;
        mBufferWidth = nBufWidth;
        mBufferHeight = nBufHeight;
        mBufferHandle = 0;
    }

    public long getBufferHandle() {
        return mBufferHandle;
    }

    /**
     * Returns false when the native create yields 0, in which case the buffer holds no memory.
     */
    public boolean allocBuffer() {
        mBufferHandle = CreateBufferC(mBufferSize);
        return (mBufferHandle != 0);
    }

    public void freeBuffer() {
        if(mBufferHandle != 0) {
            DestroyBufferC(mBufferHandle);
            // Zeroing after destroy makes a second freeBuffer a no-op.
            mBufferHandle = 0;
        }
    }

    /**
     * Always frees and reallocates, even for an unchanged size; on failure the handle is 0 and the
     * call returns false.
     */
    public boolean resizeBuffer(int nBufferSize,
                                int nWidth, int nHeight) {
        freeBuffer();
        mBufferSize = nBufferSize;
        mBufferWidth = nWidth;
        mBufferHeight = nHeight;
        return allocBuffer();
    }

    public void ConvertToBitmapScaled(final LeColorConvert convertor,
                                      final Bitmap bmpDst) {
        // Passes the handle as YVU420sp data, so the block's contents are expected to follow that
        // layout and size.
        convertor.CharBufToScaledBitmapC(mBufferHandle,
                                         mBufferSize, mBufferWidth,
                                         mBufferHeight,
                                         LeCSColorFormat.ColorFormat.LE_CLR_FMT_YVU420sp,
                                         bmpDst);
    }

    private native long CreateBufferC(int bufferSize);
    private native void DestroyBufferC(long mPreviewDataOut);
}
