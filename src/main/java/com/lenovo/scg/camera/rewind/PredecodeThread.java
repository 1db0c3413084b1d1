/*
 * Decodes JPEGs to YVU420sp in the background and caches up to three results keyed by picture
 * index. Work arrives as messages handled on this thread: REQUEST_PREDECODE (obj holds JPEG bytes,
 * arg1 the index) decodes into a free slot, CANCEL_PREDECODE frees the slot for arg1, and QUIT
 * frees everything and stops the looper. Other threads read results through getBufferDataByIndex,
 * which waits on mLock while the matching slot is decoding and is woken by notifyAll once decoding
 * ends. Each ImageBuffer synchronizes its own fields so state written here is seen by readers.
 */
package com.lenovo.scg.camera.rewind;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.lenovo.scg.LeImageJI.CLeImageColorFormat;
import com.lenovo.scg.common.utils.image.ConvertUtils;

public class PredecodeThread extends HandlerThread implements Handler.Callback {
    private static final String TAG = "REwindPredecodeThread";
    private static final String THREAD_NAME = "REwindPredecodeThread";
    /**
     * When all three slots are in use, a further request is dropped with a log message.
     */
    private static final int MAX_BUFFER_LENGTH = 3;
    private ImageBuffer[] mBufferList;
    /**
     * Monitor on which readers wait for a slot to finish decoding.
     */
    private Object mLock;

    public static final int REQUEST_PREDECODE = 1;
    public static final int CANCEL_PREDECODE = 2;
    public static final int QUIT = 3;

    /**
     * Slot lifecycle: INVALID (free) to DECODING to DECODED, and back to INVALID when freed.
     */
    public static final int BUFFER_STATUS_INVALID = 0;
    public static final int BUFFER_STATUS_DECODING = 1;
    public static final int BUFFER_STATUS_DECODED = 2;

    public PredecodeThread(String name) {
        super("REwindPredecodeThread");
        mBufferList = new ImageBuffer[MAX_BUFFER_LENGTH];
        for (int i = 0; i < MAX_BUFFER_LENGTH; i++) {
            mBufferList[i] = new ImageBuffer();
        }
        mLock = new Object();
    }

    /**
     * Scans for a slot with this index: a decoded one returns at once, a decoding one blocks until
     * done, and a freed slot still holding the index is passed over. Returns null when nothing
     * matches. If interrupted, it stops waiting and returns the buffer as it stands.
     */
    public byte[] getBufferDataByIndex(int real_index) {
        for (int i = 0; i < MAX_BUFFER_LENGTH; i++) {
            if (mBufferList[i].getRealIndex() == real_index) {
                if (mBufferList[i].getStatus() == BUFFER_STATUS_DECODED) {
                    return mBufferList[i].getBuffer();
                } else if (mBufferList[i].getStatus() == BUFFER_STATUS_DECODING) {
                    synchronized (mLock) {
                        try {
                            // The loop re-checks the status because notifyAll wakes every waiter,
                            // including those waiting on other slots.
                            while (mBufferList[i].getStatus() == BUFFER_STATUS_DECODING) {
                                mLock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return mBufferList[i].getBuffer();
                }
            }
        }
        Log.d(TAG, "getBufferDataByIndex:" + real_index + " no match!");
        return null;
    }

    public void freeAllBuffer() {
        Log.d(TAG, "freeAllBuffer");
        for (int index = 0; index < MAX_BUFFER_LENGTH; index++) {
            mBufferList[index].freeBuffer();
        }
    }

    /**
     * freeBuffer keeps the slot's index, so later lookups still match the index but see INVALID.
     */
    private void freeTargetBuffer(int real_index) {
        for (int i = 0; i < MAX_BUFFER_LENGTH; i++) {
            if (mBufferList[i].getRealIndex() == real_index) {
                if (mBufferList[i].getStatus() != BUFFER_STATUS_INVALID) {
                    Log.d(TAG, "freeTargetBuffer image" + real_index);
                    mBufferList[i].freeBuffer();
                }
            }
        }
    }

    /**
     * Gives the status of the first slot with this index, or INVALID when none has it.
     */
    private int getBufferStatus(int real_index) {
        for (int i = 0; i < MAX_BUFFER_LENGTH; i++) {
            if (mBufferList[i].getRealIndex() == real_index) {
                return mBufferList[i].getStatus();
            }
        }
        return BUFFER_STATUS_INVALID;
    }

    private void CacheJpegData(byte[] data, int real_index) {
        if (data != null) {
            Log.d(TAG, "CacheJpegData index: " + real_index);
            // A request for an index already decoding or decoded is ignored.
            if (getBufferStatus(real_index) != BUFFER_STATUS_INVALID) {
                Log.d(TAG, "CacheJpegData already exist!");
                return;
            }

            ImageBuffer free_buffer = getFreeBuffer();
            if (free_buffer != null) {
                free_buffer.setRealIndex(real_index);

                // DECODING is set before decoding so readers wait instead of getting null; DECODED
                // is set only after setBuffer, then notifyAll wakes them.
                free_buffer.setStatus(BUFFER_STATUS_DECODING);
                free_buffer.setBuffer(decodeJpegData(data));
                free_buffer.setStatus(BUFFER_STATUS_DECODED);
                synchronized (mLock) {
                    mLock.notifyAll();
                }
            } else {
                Log.d(TAG, "CacheJpegData list is FULL");
            }
        }
    }

    private ImageBuffer getFreeBuffer() {
        for (int i = 0; i < MAX_BUFFER_LENGTH; i++) {
            if (mBufferList[i].getStatus() == BUFFER_STATUS_INVALID) {
                return mBufferList[i];
            }
        }

        return null;
    }

    private byte[] decodeJpegData(byte[] jpegData) {
        long begin_time = System.currentTimeMillis();
        byte[] out_buf = ConvertUtils.JPEG2YUV(jpegData, Integer.MAX_VALUE,
                Integer.MAX_VALUE, CLeImageColorFormat.YVU420sp);
        long end_time = System.currentTimeMillis();
        // Decode time is logged at verbose level.
        Log.v(TAG, "decodeJpegData spendTime:" + (end_time - begin_time));
        return out_buf;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.d(TAG, "Pre-decode thread handle msg " + msg.what);
        switch (msg.what) {
        case REQUEST_PREDECODE:
            CacheJpegData((byte[]) msg.obj, msg.arg1);
            break;
        case CANCEL_PREDECODE:
            freeTargetBuffer(msg.arg1);
            break;
        case QUIT:
            freeAllBuffer();
            mBufferList = null;
            mLock = null;
            // quit() stops the looper, so messages still queued after QUIT are not handled.
            quit();
            break;
        default:
            break;
        }
        // Returning false lets the Handler's own handleMessage also run.
        return false;
    }

    /**
     * One cache slot. Index -1 means it was never assigned. The synchronized accessors let the
     * decode thread and reader threads share it.
     */
    private class ImageBuffer {
        private int mStatus;
        private byte[] buffer;
        private int pictureRealIndex;

        public ImageBuffer() {
            mStatus = BUFFER_STATUS_INVALID;
            buffer = null;
            pictureRealIndex = -1;
        }

        public synchronized void setStatus(int status) {
            mStatus = status;
        }

        public synchronized int getStatus() {
            return mStatus;
        }

        public synchronized void setBuffer(byte[] data) {
            buffer = data;
        }

        public synchronized void freeBuffer() {
            buffer = null;
            mStatus = BUFFER_STATUS_INVALID;
        }

        public synchronized byte[] getBuffer() {
            return buffer;
        }

        public synchronized int getRealIndex() {
            return pictureRealIndex;
        }

        public synchronized void setRealIndex(int index) {
            pictureRealIndex = index;
        }
    }
}
