/*
 * Wraps one preview frame array, sized from width, height and image format, with a state tag that
 * PreviewCbDataBufManager uses to track where the buffer is.
 */
package com.android.camera;

import android.graphics.ImageFormat;

public class PreviewCbDataBuffer {
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mPreviewFormat;
    private int mPreviewBufferSize;
    private byte[] mPreviewData;
    private eBufState mBufferState;
    
    /**
     * inFill means free for the camera, inHAL means queued to the camera, and inDeal means filled
     * and waiting for processing.
     */
    public static enum eBufState {
        inHAL,
        inFill,
        inDeal
    }
    
    public void setBufferState(eBufState st)
    {
        mBufferState = st;
    }
    
    public eBufState getBufferState()
    {
        return mBufferState;
    }
    
    public PreviewCbDataBuffer(int w, int h, int fmt)
    {
        mPreviewWidth = w;
        mPreviewHeight = h;
        mPreviewFormat = fmt;
        
        AllocBuffer();
        
        setBufferState(eBufState.inFill);
    }
    
    /**
     * Always allocates a new array. RGB_565 and NV16 take 2 bytes per pixel and NV21 takes 1.5, so
     * 640 x 480 NV21 gives 460,800 bytes. Any other format leaves the size unchanged, which is 0
     * for a new buffer.
     */
    private void AllocBuffer()
    {
        switch(mPreviewFormat)
        {
            case ImageFormat.RGB_565:
                mPreviewBufferSize = mPreviewWidth * mPreviewHeight * 2;
                break;
                
            case ImageFormat.NV16:
                mPreviewBufferSize = mPreviewWidth * mPreviewHeight * 2;
                break;
                
            case ImageFormat.NV21:
                mPreviewBufferSize = mPreviewWidth * mPreviewHeight * 3 / 2;
                break;
        }
        mPreviewData = new byte[mPreviewBufferSize];
    }
    
    public void ResizeBuffer(int w, int h) {
        mPreviewWidth = w;
        mPreviewHeight = h;
        AllocBuffer();
    }
    
    byte[] GetBuffer() {
        return mPreviewData;
    }
    
}
