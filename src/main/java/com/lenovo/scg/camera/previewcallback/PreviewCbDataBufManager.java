/*
 * Pools preview-callback byte buffers and moves each one between a fill queue (mListToFill) and a
 * processing queue (mListToDeal), while mListToAll holds every buffer in the pool. A producer
 * takes a buffer with fetchBufferForFill (state becomes inHAL) and queues it with addBufferForDeal
 * (inDeal). The consumer takes it with getBufferForDeal and hands it back through
 * returnBufferForFill (inFill). Buffers are created lazily, at most one per fetch, until
 * m_nMaxBufferNum exist. mListToFill's monitor also guards mListToAll, and setBufferSize
 * reallocates arrays on a geometry change before resetBuffer rebuilds the queues.
 */
package com.lenovo.scg.camera.previewcallback;

import android.os.SystemClock;
import android.util.Log;

import com.lenovo.scg.camera.previewcallback.PreviewCbDataBuffer.eBufState;

import java.util.ArrayList;

public class PreviewCbDataBufManager {
    private final static String TAG = "PreviewCbDataBufManager";
    private ArrayList<PreviewCbDataBuffer> mListToFill = new ArrayList<PreviewCbDataBuffer> ();
    private ArrayList<PreviewCbDataBuffer> mListToDeal = new ArrayList<PreviewCbDataBuffer> ();
    /**
     * Every pooled buffer, whatever its state; it has no monitor of its own and is read and
     * changed only under mListToFill's monitor.
     */
    private ArrayList<PreviewCbDataBuffer> mListToAll = new ArrayList<PreviewCbDataBuffer> ();

    private int m_nPreviewWidth;
    private int m_nPreviewHeight;
    private int m_nPreviewFormat;
    /**
     * Upper bound on mListToAll's size; freeAllCallbackDataBuf sets it to 0, after which
     * fetchBufferForFill allocates nothing.
     */
    private int m_nMaxBufferNum;

    public PreviewCbDataBufManager(int nMaxBufferNum) {
        m_nMaxBufferNum = nMaxBufferNum;
        m_nPreviewWidth = 0;
        m_nPreviewHeight = 0;
        m_nPreviewFormat = 0;
    }

    /**
     * Reallocates every buffer's array at the current size and format. Buffers still queued for
     * processing get new, empty arrays.
     */
    private void resizeBuffers() {
        synchronized(mListToFill) {
            for(int i=0; i < mListToAll.size(); i++)
                mListToAll.get(i).ResizeBuffer(m_nPreviewWidth, m_nPreviewHeight, m_nPreviewFormat);
        }
    }

    /**
     * Callers hold mListToFill's monitor; the new buffer starts inFill and sized from the current
     * preview fields, so the scan in fetchBufferForFill picks it up straight away.
     */
    private void allocPreviewCbDataBuffer() {
        long startTime = SystemClock.uptimeMillis();
        PreviewCbDataBuffer pBuf = new PreviewCbDataBuffer(m_nPreviewWidth, m_nPreviewHeight,
                                                          m_nPreviewFormat);
        mListToFill.add(pBuf);
        mListToAll.add(pBuf);
        Log.e(TAG, "allocPreviewCbDataBuffer = "+(SystemClock.uptimeMillis() - startTime));
    }

    public void setBufferSize(int nWidth, int nHeight, int nFormat) {

        Log.e(TAG, "kbg374, setBufferSize, w:" + nWidth + ", h:" + nHeight);

        // An unchanged width, height and format skips reallocation, but the queues are still reset
        // below.
        if((m_nPreviewWidth != nWidth) ||
           (m_nPreviewHeight != nHeight) ||
           (m_nPreviewFormat != nFormat)) {

            m_nPreviewWidth = nWidth;
            m_nPreviewHeight = nHeight;
            m_nPreviewFormat = nFormat;
            resizeBuffers();
        }
        resetBuffer();
    }

    public int getPreviewWidth() {
        return m_nPreviewWidth;
    }

    public int getPreviewHeight() {
        return m_nPreviewHeight;
    }

    public int getPreviewFormat() {
        return m_nPreviewFormat;
    }

    /**
     * Returns null when the fill queue has no inFill buffer and the cap is reached; for example,
     * with a cap of 3 and all three buffers out in HAL or processing, nothing is allocated and the
     * scan finds nothing.
     */
    public PreviewCbDataBuffer fetchBufferForFill() {
        PreviewCbDataBuffer retBuf = null;
        synchronized(mListToFill) {
            if(mListToFill.size() <= 0 &&
                mListToAll.size() < m_nMaxBufferNum) { // no buffer available
                Log.e(TAG, "nListSize = "+ mListToFill.size()+" m_nMaxBufferNum = " + m_nMaxBufferNum);
                allocPreviewCbDataBuffer();
            }

            final int nListSize = mListToFill.size();
            for(int i=0; i < nListSize; i++) {
                PreviewCbDataBuffer pBuf = mListToFill.get(i);
                if(pBuf != null && pBuf.getBufferState() == eBufState.inFill) {
                    // Removing at i is safe here only because the loop breaks right after.
                    mListToFill.remove(i);
                    retBuf = pBuf;
                    retBuf.setBufferState(eBufState.inHAL);
                    break;
                }
            }
            Log.i(TAG, "fetchBufferForFill mListToFill.size() = " + mListToFill.size());
        }
        return retBuf;
    }

    /**
     * Overwrites any state with inFill and appends, so returned buffers are handed out again in
     * roughly the order they came back.
     */
    public void returnBufferForFill(PreviewCbDataBuffer pBuf) {
        synchronized(mListToFill) {
            mListToFill.add(pBuf);
            pBuf.setBufferState(eBufState.inFill);
        }
    }

    public void addBufferForDeal(PreviewCbDataBuffer pBuf) {
        synchronized(mListToDeal) {
            // Buffers not in inHAL are ignored, so a buffer already queued (inDeal) cannot be
            // queued a second time here.
            if(pBuf.getBufferState() == eBufState.inHAL) {
                mListToDeal.add(pBuf);
                pBuf.setBufferState(eBufState.inDeal);
            }
        }
    }

    public boolean hasBufferToDeal() {
        boolean bRet = false;
        synchronized(mListToDeal) {
            if(mListToDeal.size() > 0) {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * Takes the oldest queued buffer and leaves its state as inDeal, which lets resetBuffer
     * reclaim it if it is never returned.
     */
    public PreviewCbDataBuffer getBufferForDeal() {
        PreviewCbDataBuffer pcbBuf = null;
        synchronized(mListToDeal) {
            if(mListToDeal.size() > 0) {
                pcbBuf = mListToDeal.get(0);
                if(pcbBuf != null) {
                    mListToDeal.remove(0);
                }
            }
        }
        return pcbBuf;
    }

    /**
     * Takes the newest queued buffer instead and marks it inHAL; older entries stay queued.
     */
    public PreviewCbDataBuffer getLastBufferForDeal() {
        PreviewCbDataBuffer pcbBuf = null;
        synchronized(mListToDeal) {
            final int nSize = mListToDeal.size();
            if(nSize > 0) {
                pcbBuf = mListToDeal.get(nSize-1);
                if(pcbBuf != null) {
                    pcbBuf = mListToDeal.remove(nSize-1);
                    pcbBuf.setBufferState(eBufState.inHAL);
                    Log.i(TAG, "getBufferForDeal mListToDeal.size() = " + mListToDeal.size());
                }
            }
        }
        return pcbBuf;
    }

    /**
     * Rebuilds the fill queue from mListToAll: inHAL buffers are dropped from the pool, inDeal
     * ones are reclaimed as inFill, inFill ones rejoin. Example: A inFill, B inHAL, C inDeal gives
     * mListToAll [A, C] and mListToFill [A, C] with C now inFill.
     */
    public void resetBuffer() {
        Log.e(TAG, "resetBuffer");
        synchronized(mListToDeal) {
            mListToDeal.clear();
        }
        synchronized(mListToFill) {
            mListToFill.clear();
            for(int i=0; i<mListToAll.size(); i++) {
                PreviewCbDataBuffer pcbDataBuffer = mListToAll.get(i);
                if(pcbDataBuffer.getBufferState() == eBufState.inHAL) {
                    Log.e(TAG, "resetBuffer, delete buffer in hal");
                    mListToFill.remove(pcbDataBuffer);
                    mListToAll.remove(pcbDataBuffer);
                    // the next buffer has moved into this index
                    i--;
                } else if(pcbDataBuffer.getBufferState() == eBufState.inDeal) {
                    pcbDataBuffer.setBufferState(eBufState.inFill);
                    mListToFill.add(pcbDataBuffer);
                } else {
                    mListToFill.add(pcbDataBuffer);
                }
            }
        }
    }

    /**
     * Drops every buffer reference and zeroes the cap and geometry; afterwards fetchBufferForFill
     * returns null because the cap is 0.
     */
    public void freeAllCallbackDataBuf() {
        synchronized(mListToDeal) {
            mListToDeal.clear();
        }
        synchronized(mListToFill) {
            mListToFill.clear();
            mListToAll.clear();
        }
        m_nMaxBufferNum = 0;
        m_nPreviewWidth = 0;
        m_nPreviewHeight = 0;
        m_nPreviewFormat = 0;
    }
}
