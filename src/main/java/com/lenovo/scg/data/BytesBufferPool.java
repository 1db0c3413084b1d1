/*
 * Hands out byte buffers of one fixed size and takes them back for reuse, keeping at most the pool
 * size of idle ones; get, recycle and clear all lock the pool, so threads may share it.
 */
package com.lenovo.scg.data;

import java.util.ArrayList;

/**
 * Reuses byte buffers for reading cached thumbnails.
 */
public class BytesBufferPool {
    private static final int READ_STEP = 4096;

    public static class BytesBuffer {
        public byte[] data;
        public int offset;
        public int length;

        private BytesBuffer(int capacity) {
            this.data = new byte[capacity];
        }
    }

    private final int mPoolSize;
    private final int mBufferSize;
    private final ArrayList<BytesBuffer> mList;

    public BytesBufferPool(int poolSize, int bufferSize) {
        mList = new ArrayList<BytesBuffer>(poolSize);
        mPoolSize = poolSize;
        mBufferSize = bufferSize;
    }

    public synchronized BytesBuffer get() {
        int n = mList.size();
        // The most recently recycled buffer goes out first; an empty pool makes a new one.
        return n > 0 ? mList.remove(n - 1) : new BytesBuffer(mBufferSize);
    }

    public synchronized void recycle(BytesBuffer buffer) {
        // A buffer of another size is dropped, as is any buffer once the pool is full; kept
        // buffers are reset.
        if (buffer.data.length != mBufferSize) return;
        if (mList.size() < mPoolSize) {
            buffer.offset = 0;
            buffer.length = 0;
            mList.add(buffer);
        }
    }

    public synchronized void clear() {
        mList.clear();
    }
}
