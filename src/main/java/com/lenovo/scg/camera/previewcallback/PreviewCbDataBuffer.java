/*
 * Holds one preview frame in a Java byte array sized from width, height and image format, plus a
 * state tag that the manager uses to record which queue or holder owns it.
 */
package com.lenovo.scg.camera.previewcallback;

import android.graphics.ImageFormat;

public class PreviewCbDataBuffer {
    private long     mBufferHandle           = 0;
    private byte[]   mPreviewData;
    private int      mPreviewBufferSize;
    private int      mPreviewWidth;
    private int      mPreviewHeight;
    private int      mPreviewFormat;
    private eBufState  mBufferState;

    /**
     * inFill means waiting in the fill queue, inHAL means handed out to a producer, inDeal means
     * queued for processing.
     */
    public enum eBufState {
        inHAL,
        inFill,
        inDeal,
    };

    public PreviewCbDataBuffer(int nWidth, int nHeight, int nFormat) {
        mPreviewWidth = nWidth;
        mPreviewHeight = nHeight;
        mPreviewFormat = nFormat;
        AllocBuffer();
        setBufferState(eBufState.inFill);
    }

    public void setBufferState(eBufState state) {
        mBufferState = state;
    }

    public eBufState getBufferState() {
        return mBufferState;
    }

    /**
     * Example: 640x480 NV21 gives 640*480*3/2 = 460800 bytes, while NV16 and RGB_565 use 2 bytes
     * per pixel. Any other format keeps the previous size, which is 0 on first allocation, giving
     * an empty array.
     */
    private void AllocBuffer() {
        switch (mPreviewFormat) {
        case ImageFormat.NV21:
            mPreviewBufferSize = mPreviewWidth * mPreviewHeight * 3/2;
            break;
        case ImageFormat.NV16:
            mPreviewBufferSize = mPreviewWidth * mPreviewHeight * 2;
            break;
        case ImageFormat.RGB_565:
            mPreviewBufferSize = mPreviewWidth * mPreviewHeight * 2;
            break;
        default:
            break;
        }
        mPreviewData = new byte[mPreviewBufferSize];
    }

    public long getBufferHandle() {
        return mBufferHandle;
    }

    /**
     * Always allocates a fresh array, even for unchanged dimensions, so earlier contents are lost;
     * the state tag is left as it was.
     */
    public void ResizeBuffer(final int nWidth, final int nHeight, final int nFormat) {
        mPreviewWidth = nWidth;
        mPreviewHeight = nHeight;
        mPreviewFormat = nFormat;
        AllocBuffer();
    }

    byte[] GetBuffer() {
        return mPreviewData;
    }

    private native long getHandle(byte[] mPreviewData);
}
