/*
 * Manages a fixed pool of five native-memory PreviewTexDataBuffer objects, plus two pass buffers
 * kept outside the pool. Pooled buffers move between mlistToDealOut (free to be written) and
 * mlistToConTex (filled and waiting for texture conversion), while mlistToAll keeps every pooled
 * buffer for resetting and freeing. setBufferSize must run before any fetch, and
 * freeAllTexDataBuffer releases the native memory so that the next setBufferSize allocates new
 * objects.
 */
package com.lenovo.scg.camera.previewcallback;

import java.util.ArrayList;

public class PreviewTexDataBufManager {
    private final String TAG = "PreviewTexDataBufManager";
    /**
     * freeAllTexDataBuffer sets this to 0; the next first allocation in setBufferSize restores
     * it.
     */
    private static final int BUFFERS_NUM = 5;
    /**
     * Count that waitForAllBuffersAvailable compares mlistToDealOut against.
     */
    private int mBuffersNum = BUFFERS_NUM;
    private int mBufferSize = 0; // size of each buffer
    private int mBufWidth = 0;
    private int mBufHeight = 0;
    private ArrayList<PreviewTexDataBuffer> mlistToDealOut = new ArrayList<PreviewTexDataBuffer>();
    private ArrayList<PreviewTexDataBuffer> mlistToConTex = new ArrayList<PreviewTexDataBuffer>();
    private ArrayList<PreviewTexDataBuffer> mlistToAll = new ArrayList<PreviewTexDataBuffer>();

    /**
     * The pass buffers are allocated, resized and freed along with the pool but never enter either
     * queue; they are null before the first setBufferSize.
     */
    private PreviewTexDataBuffer mBufferToPass1;
    private PreviewTexDataBuffer mBufferToPass2;

    private boolean             m_bBufferAllocated = false;

    public PreviewTexDataBufManager() {
    }

    public PreviewTexDataBuffer getFirstBufferToPass() {
        return mBufferToPass1;
    }

    public PreviewTexDataBuffer getSecondBufferToPass() {
        return mBufferToPass2;
    }

    /**
     * Polls every 1 ms until every pooled buffer is back in mlistToDealOut. Buffers held by a
     * writer or waiting in mlistToConTex count as unavailable, so it blocks until they return;
     * with mBuffersNum at 0 and an empty list it returns at once.
     */
    public void waitForAllBuffersAvailable() {
        boolean bAllAvailabe = false;
        while(!bAllAvailabe) {
            synchronized (mlistToDealOut) {
                if (mlistToDealOut.size() == mBuffersNum)
                    bAllAvailabe = true;
            }

            if (!bAllAvailabe) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The first call allocates everything. Later calls reallocate only when the byte size, width
     * or height changes. The lists are always reset at the end.
     */
    public void setBufferSize(int nBufferSize,
                              int nBufWidth,
                              int nBufHeight) {
        // Example: a first call with (460800, 640, 480) creates five pooled and two pass buffers
        // of 460800 native bytes each. A repeat call with the same values allocates nothing and
        // only resets.
        if(!m_bBufferAllocated) {
            mBuffersNum = BUFFERS_NUM;
            mBufferSize = nBufferSize;
            mBufWidth = nBufWidth;
            mBufHeight = nBufHeight;
            for(int i=0; i < mBuffersNum; i++) {
                PreviewTexDataBuffer pBuf = new PreviewTexDataBuffer(nBufferSize,
                                                                     nBufWidth, nBufHeight);
                pBuf.allocBuffer();
                synchronized(mlistToDealOut) {
                    mlistToDealOut.add(pBuf);
                }
                mlistToAll.add(pBuf);
            }
            mBufferToPass1 = new PreviewTexDataBuffer(nBufferSize, nBufWidth, nBufHeight);
            mBufferToPass1.allocBuffer();
            mBufferToPass2 = new PreviewTexDataBuffer(nBufferSize, nBufWidth, nBufHeight);
            mBufferToPass2.allocBuffer();
            m_bBufferAllocated = true;
        }
        else if(mBufferSize != nBufferSize || mBufWidth != nBufWidth || mBufHeight != nBufHeight) {
            mBufferSize = nBufferSize;
            mBufWidth = nBufWidth;
            mBufHeight = nBufHeight;
            // Ensures no buffer is resized while another thread holds it.
            waitForAllBuffersAvailable();
            for(int i=0; i < mBuffersNum; i++) {
                PreviewTexDataBuffer pBuf = null;
                synchronized(mlistToDealOut) {
                    // Indexing up to mBuffersNum relies on the wait above having just seen exactly
                    // that many entries.
                    pBuf = mlistToDealOut.get(i);
                    pBuf.resizeBuffer(mBufferSize, nBufWidth, nBufHeight);
                }
            }
            mBufferToPass1.resizeBuffer(mBufferSize, nBufWidth, nBufHeight);
            mBufferToPass2.resizeBuffer(mBufferSize, nBufWidth, nBufHeight);
        }
        // Runs on every path, returning all pooled buffers to mlistToDealOut and emptying
        // mlistToConTex.
        resetBuffer();
    }

    public boolean hasBufferToDealOut() {
        boolean bRet = false;
        synchronized(mlistToDealOut) {
            if(mlistToDealOut.size() > 0)
                bRet = true;
        }
        return bRet;
    }

    /**
     * Hands out the oldest free buffer, or null when all are in use.
     */
    public PreviewTexDataBuffer fetchBufferForDealOut() {
        PreviewTexDataBuffer pBuf = null;
        synchronized(mlistToDealOut) {
            if(mlistToDealOut.size() > 0)
                pBuf = mlistToDealOut.remove(0);
        }
        return pBuf;
    }

    /**
     * Appends without checking for duplicates, so returning a buffer twice lets it be fetched
     * twice.
     */
    public void returnBufferForDealOut(PreviewTexDataBuffer pBuf) {
        synchronized(mlistToDealOut) {
            mlistToDealOut.add(pBuf);
        }
    }

    public void addBufferForConvertToTexture(PreviewTexDataBuffer pBuf) {
        synchronized(mlistToConTex) {
            mlistToConTex.add(pBuf);
        }
    }

    public boolean hasBufferForConvertToTexture() {
        boolean bRet = false;
        synchronized(mlistToConTex) {
            if(mlistToConTex.size() > 0)
                bRet = true;
        }
        return bRet;
    }

    /**
     * Peeks without removing, unlike getBufferForConvertToTexture below.
     */
    public PreviewTexDataBuffer getFirstBufferForConvertToTexture() {
        PreviewTexDataBuffer pBuf = null;
        synchronized(mlistToConTex) {
            if(mlistToConTex.size() > 0)
                pBuf = mlistToConTex.get(0);
        }
        return pBuf;
    }

    public PreviewTexDataBuffer getBufferForConvertToTexture() {
        PreviewTexDataBuffer pBuf = null;
        synchronized(mlistToConTex) {
            if(mlistToConTex.size() > 0)
                pBuf = mlistToConTex.remove(0);
        }
        return pBuf;
    }

    /**
     * Frees the native memory of every pooled buffer and of both pass buffers; the pass buffers
     * stay referenced with handle 0. Clearing m_bBufferAllocated makes the next setBufferSize
     * build new objects.
     */
    public void freeAllTexDataBuffer() {
        final int nSize = mlistToAll.size();
        for(int i=0; i<nSize; i++) {
            PreviewTexDataBuffer pBuf = mlistToAll.get(i);
            pBuf.freeBuffer();
        }
        if(mBufferToPass1 != null) {
            mBufferToPass1.freeBuffer();
        }
        if(mBufferToPass2 != null) {
            mBufferToPass2.freeBuffer();
        }
        synchronized(mlistToConTex) {
            mlistToConTex.clear();
        }
        synchronized(mlistToDealOut) {
            mlistToDealOut.clear();
        }
        mlistToAll.clear();
        mBuffersNum = 0;
        mBufferSize = 0;
        m_bBufferAllocated = false;
    }

    /**
     * Puts every pooled buffer back as free, whatever state it was in, and discards pending
     * conversions.
     */
    public void resetBuffer() {
        synchronized(mlistToDealOut) {
            mlistToDealOut.clear();
            for(int i=0; i<mlistToAll.size(); i++) {
                mlistToDealOut.add(mlistToAll.get(i));
            }
        }
        synchronized(mlistToConTex) {
            mlistToConTex.clear();
        }
    }
}
