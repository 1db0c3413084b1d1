/*
 * Wraps a single native handle copied from either a callback buffer or a texture buffer at
 * construction; the value is a snapshot, and later changes to the source's handle do not reach it.
 */
package com.lenovo.scg.camera.previewcallback;

public class PreviewPassDataBuffer {
    private static final String TAG = "PreviewPassDataBuffer";
    private long    mBufferHandle           = 0;

    public PreviewPassDataBuffer(PreviewCbDataBuffer bufSrc) {
        mBufferHandle = bufSrc.getBufferHandle();
    }

    public PreviewPassDataBuffer(PreviewTexDataBuffer texBuf) {
        mBufferHandle = texBuf.getBufferHandle();
    }

    public long getHandler() {
        return mBufferHandle;
    }
}
