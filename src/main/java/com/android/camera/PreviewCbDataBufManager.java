/*
 * Owns a fixed pool of camera preview buffers and moves them between three states: free to fill
 * (inFill), out in the camera (inHAL) and waiting for processing (inDeal). mListToAll holds every
 * buffer, mListToFill holds the free ones and mListToDeal queues filled frames in arrival order.
 * The camera side calls fetchBufferForFill and addBufferForDeal. The worker thread calls
 * getBufferForDeal and then returnBufferForFill. getLastBufferForDeal lets the camera side take
 * back the newest queued frame when no buffer is free. The fetch, return and queue methods
 * synchronize on the list they touch.
 */
package com.android.camera;

import android.util.Log;

import java.util.ArrayList;

public class PreviewCbDataBufManager {
    private static final String TAG = "PreviewCbDataBufManager";
    
    /**
     * Free buffers; this list's monitor is also held by resizeBuffers, except while it waits.
     */
    private ArrayList<PreviewCbDataBuffer> mListToFill;
    
    private int m_nPreviewWidth; // preview width
    private int m_nPreviewHeight; // preview height
    
    private int m_nPreviewFormat; // preview format
    /**
     * Pool size given to the constructor; resizeBuffers allocates and resizes exactly this many
     * buffers.
     */
    private int m_nMaxBufferNum; // max preview buffer number
    
    private boolean m_bBufferAllocated; // flag : is buffer allocated
    
    private ArrayList<PreviewCbDataBuffer> mListToAll; // list of all preview buffer
    private ArrayList<PreviewCbDataBuffer> mListToDeal; // list of preview buffer to deal
    
    
    public PreviewCbDataBufManager(int nMaxBufferNum) {
        mListToFill = new ArrayList<PreviewCbDataBuffer>();
        
        mListToDeal = new ArrayList<PreviewCbDataBuffer>();
        
        mListToAll = new ArrayList<PreviewCbDataBuffer>();

        m_nMaxBufferNum = nMaxBufferNum;
        m_nPreviewWidth = 0;
        m_nPreviewHeight = 0;
        m_nPreviewFormat = 0;
        m_bBufferAllocated = false;
    }
    
    /**
     * The first call creates m_nMaxBufferNum buffers at the current size and format and adds each
     * one to both the fill list and the all list. Later calls wait on mListToFill until every
     * buffer is back in mListToFill. They then replace each buffer with a new one at the new
     * width, height and format.
     */
    private void resizeBuffers()
    {
        synchronized(mListToFill)
        {
            // first : wait it to be free, all buffers are in mListToFill.
            if (m_bBufferAllocated)
            {
                while (mListToFill.size() != m_nMaxBufferNum) {
                    try {
                        mListToFill.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                
                mListToAll.clear();
                for (int i = 0; i < m_nMaxBufferNum; i++) {
                    PreviewCbDataBuffer buf = new PreviewCbDataBuffer(
                            m_nPreviewWidth, m_nPreviewHeight, m_nPreviewFormat);
                    mListToFill.set(i, buf);
                    mListToAll.add(buf);
                }
            } // if m_bBufferAllocated
            else
            {
                for (int i = 0; i < m_nMaxBufferNum; i++) {
                    PreviewCbDataBuffer buf = new PreviewCbDataBuffer(
                            m_nPreviewWidth, m_nPreviewHeight, m_nPreviewFormat);
                    mListToFill.add(buf);
                    mListToAll.add(buf);
                }
                m_bBufferAllocated = true;
            } // else of m_bBufferAllocated
        }// synchronized mListToFill
    }
    
    /**
     * Reallocates only when the width, height or format changed, but always calls resetBuffer, so
     * every call returns all buffers to the free list.
     */
    public void setBufferSize(int w, int h, int fmt)
    {
        if(m_nPreviewWidth != w
            || m_nPreviewHeight != h
            || m_nPreviewFormat != fmt)
        {
            m_nPreviewWidth = w;
            m_nPreviewHeight = h;
            m_nPreviewFormat = fmt;
            
            resizeBuffers();
        }
        
        resetBuffer();
    }
    
    public int getPreviewWidth()
    {
        return m_nPreviewWidth;
    }
    
    public int getPreviewHeight()
    {
        return m_nPreviewHeight;
    }
    
    public int getPreviewFormat()
    {
        return m_nPreviewFormat;
    }
    
    // fetch first buffer from list to fill
    public PreviewCbDataBuffer fetchBufferForFill()
    {       
        // Takes the first free-listed buffer whose state is inFill, removes it from the list and
        // marks it inHAL. Returns null when no buffer qualifies, including when the list is empty.
        PreviewCbDataBuffer buf = null;
        synchronized (mListToFill)
        {
            int nListSize = mListToFill.size();
            for(int i = 0; i < nListSize; i++)
            {
                buf = mListToFill.get(i);
                if(buf != null &&
                        buf.getBufferState() == PreviewCbDataBuffer.eBufState.inFill)
                {
                    mListToFill.remove(i);
                    buf.setBufferState(PreviewCbDataBuffer.eBufState.inHAL);
                    break;
                }
                // Resetting buf here keeps a non-matching last entry from being returned.
                buf = null;
            }   
            Log.i(TAG, "fetchBufferForFill mListToFill.size() = " + mListToFill.size());
        }
        
        return buf;
    }
    
    // return buffer to list to fill
    public void returnBufferForFill(PreviewCbDataBuffer buf)
    {       
        synchronized (mListToFill)
        {
            // Appended at the end, so free buffers are handed out in the order they came back.
            mListToFill.add(buf);
            buf.setBufferState(PreviewCbDataBuffer.eBufState.inFill);
            mListToFill.notifyAll();
            Log.i(TAG, "returnBufferForFill mListToFill.size() = " + mListToFill.size());
        }
    }
    
    public void addBufferForDeal(PreviewCbDataBuffer buf)
    {
        synchronized (mListToDeal)
        {
            // A buffer not in the inHAL state is not queued, so a buffer that is already queued or
            // free cannot enter the deal queue twice.
            if(buf.getBufferState() == PreviewCbDataBuffer.eBufState.inHAL)
            {
                mListToDeal.add(buf);
                buf.setBufferState(PreviewCbDataBuffer.eBufState.inDeal);
            }
            Log.i(TAG, "addBufferForDeal mListToDeal.size() = " + mListToDeal.size());
        }
    }
    
    public boolean hasBufferToDeal()
    {
        synchronized (mListToDeal)
        {
            return mListToDeal.size() > 0;
        }
    }
    
    // get first buffer from list to deal
    public PreviewCbDataBuffer getBufferForDeal()
    {
        PreviewCbDataBuffer buf = null;
        synchronized (mListToDeal)
        {
            // Takes the oldest queued frame; its state stays inDeal until returnBufferForFill
            // marks it inFill.
            if(mListToDeal.size() > 0)
            {
                buf = mListToDeal.get(0);
                if(null != buf) {
                    mListToDeal.remove(0);    
                    Log.i(TAG, "getBufferForDeal mListToDeal.size() = " + mListToDeal.size());
                }
            }   
        }
        
        return buf;
    }
    
    // get last buffer from list to deal
    public PreviewCbDataBuffer getLastBufferForDeal()
    {
        PreviewCbDataBuffer buf = null;
        synchronized (mListToDeal)
        {
            int nSize = mListToDeal.size();
            if(nSize > 0)
            {
                // Takes the newest queued frame and marks it inHAL, because the caller hands it
                // straight back to the camera; this lets the next addBufferForDeal accept it.
                buf = mListToDeal.get(nSize-1);
                if(null != buf) {
                    mListToDeal.remove(nSize - 1);                    
                    buf.setBufferState(PreviewCbDataBuffer.eBufState.inHAL);
                    Log.i(TAG, "getBufferForDeal mListToDeal.size() = " + mListToDeal.size());
                }
            }   
        }
        
        return buf;
    }
    
    
    /**
     * Rebuilds the free list from mListToAll so that every buffer becomes free. A buffer marked
     * inHAL gets a new array from ResizeBuffer, so an array the camera may still hold is not
     * reused. An inDeal buffer keeps its array, and inFill buffers are added unchanged.
     */
    public void resetBuffer()
    {
        mListToDeal.clear();
        mListToFill.clear();
        
        for (int i = 0; i < mListToAll.size(); i++) {
            PreviewCbDataBuffer buf = mListToAll.get(i);
            if(buf.getBufferState() == PreviewCbDataBuffer.eBufState.inHAL)
            {
                buf.ResizeBuffer(m_nPreviewWidth, m_nPreviewHeight);
                buf.setBufferState(PreviewCbDataBuffer.eBufState.inFill);
            }
            else if(buf.getBufferState() == PreviewCbDataBuffer.eBufState.inDeal)
            {
                buf.setBufferState(PreviewCbDataBuffer.eBufState.inFill);
            }
            mListToFill.add(buf);
        }
    }    
    
    /**
     * Drops every buffer, zeroes the size, format and pool count, and clears the allocated flag.
     */
    public void freeAllCallbackDataBuf() {        
        mListToDeal.clear();
        mListToFill.clear();
        mListToAll.clear();
        
        m_nMaxBufferNum = 0;
        m_nPreviewWidth = 0;
        m_nPreviewHeight = 0;
        m_nPreviewFormat = 0;
        
        m_bBufferAllocated = false;
    }
}
