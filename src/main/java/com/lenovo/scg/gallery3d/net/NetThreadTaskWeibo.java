/*
 * Runs one network job on a worker thread: a GET that fetches a string, raw bytes or a decoded
 * bitmap, or a POST that sends a comment or a repost. The caller sets it up through setTaskPara,
 * setListener and setTaskGcListener, then starts run, which dispatches on mActionType and then on
 * mDataType. Each request goes through this task's own NetDataSerializer and is retried up to the
 * clamped retry count, with a 10 ms sleep between tries. The outcome goes to the listener together
 * with the caller's user context. cancelTask may be called from another thread: it sets a volatile
 * flag that every retry loop checks after each request, and it also cancels the serializer.
 */
package com.lenovo.scg.gallery3d.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.scg.gallery3d.common.Utils;

class NetThreadTaskWeibo extends NetThreadTask {
    private static final String TAG = "SCGNetThreadPool";
    /**
     * Receives the outcome of the task; mUserContext is handed back with every callback so the
     * caller can tell which request finished.
     */
    private NetTaskDoneListener mListener = null;
    private Object mUserContext = null;
    /**
     * Volatile so that a cancelTask call from another thread is seen by the retry loops running in
     * run without any locking.
     */
    private volatile boolean mFlagCanceled = false;
    /**
     * mDataType and mDataUrl are untyped, and their real types depend on mActionType: for GET, an
     * EnumNetDataType plus either a String URL or a WbParamReqPic; for POST, an
     * EnumNetDataPostType plus a WbParamComment or WbParamRepost. A mismatch throws
     * ClassCastException, which run catches and reports as RESULT_TYPE_FAILED.
     */
    private Object mDataType = null;
    private Object mDataUrl = null;
    /**
     * Number of retries after the first attempt, so a request runs at most mTryCnt + 1 times. For
     * example, with mTryCnt 2: the first failure gives a count of 1, the second a count of 2, and
     * the third a count of 3, which is greater than 2 and stops the loop after three attempts.
     */
    private int mTryCnt = 0;
    private NetDataSerializer mDataSerializer = null;
    private Context mContext = null;
    /**
     * Only the initial value; the constructor always overwrites it with the caller's type.
     */
    private NetDataConst.EnumActionType mActionType =
            NetDataConst.EnumActionType.ACTION_TYPE_GET;
    /**
     * Told once run finishes, with the task itself as argument.
     */
    private TaskGcListener mGcListener = null;

    /**
     * Each task builds its own NetDataSerializer from the context, so cancelTask only interrupts
     * this task's requests.
     */
    public NetThreadTaskWeibo(Context context,
            NetDataConst.EnumActionType type) {
        super();
        mFlagCanceled = false;
        mContext = context;
        mActionType = type;
        mDataSerializer = new NetDataSerializer(context);
    }

    @Override
    public void run() {
        try {
            // A task canceled before it starts reports RESULT_TYPE_CANCELED without touching the
            // network. The early return also leaves run before the GC listener call at its end.
            if (isCanceled()) {
                if (mListener != null) {
                    mListener.onTaskDone(
                            NetDataConst.EnumResultType.RESULT_TYPE_CANCELED,
                            null, mUserContext);
                }
                return ; 
            }
            String sName = Thread.currentThread().getName();
            Log.v(TAG, sName + " running");
            // get net data
            if (mActionType == NetDataConst.EnumActionType.ACTION_TYPE_GET) {
                NetDataConst.EnumNetDataType dataType =
                        (NetDataConst.EnumNetDataType) mDataType;
                switch (dataType) {
                case DATA_TYPE_STRING:
                    getStringData();
                    break;
                case DATA_TYPE_BYTES:
                    getPicData();
                    break;
                case DATA_TYPE_BITMAP:
                {
                    getBmpData();
                    break;
                }
                default:
                    break;
                }
            } else if (mActionType == NetDataConst.EnumActionType.ACTION_TYPE_POST) {
                NetDataConst.EnumNetDataPostType dataType =
                        (NetDataConst.EnumNetDataPostType) mDataType;
                switch (dataType) {
                case POST_TYPE_COMMMENT:
                    comment();
                    break;
                case POST_TYPE_REPOST:
                    repost();
                    break;
                default:
                    break;
                }
            } else if (mActionType == NetDataConst.EnumActionType.ACTION_TYPE_DEL) {
            }
            Log.v(TAG, sName + " done");
        } catch (Exception e) {
            // Any exception from a cast or a fetch ends up here and is reported as failed. Because
            // the listener callbacks run inside this try, an exception thrown by the listener
            // itself also lands here and leads to a second callback, this time failed.
            Utils.TangjrLogEx("NetThreadTaskWeibo get net data %s,error:%s", mDataType.toString(),
                    e.getLocalizedMessage());
            e.printStackTrace();
            if (mListener != null) {
                mListener.onTaskDone(
                        NetDataConst.EnumResultType.RESULT_TYPE_FAILED,
                        null, mUserContext);
            }
        }
        // This is reached after a normal finish or a caught exception, but not after the early
        // cancel return above.
        if (mGcListener != null){
            mGcListener.onTaskGc(this);
        }
    }

    /**
     * The retry count is clamped to at most 5: passing 8 gives mTryCnt 5, or up to six attempts.
     * Values of 0 or below are left as they are and give a single attempt.
     */
    @Override
    public void setTaskPara(Object dataType, Object dataUrl, int nRetryCnt) {
        mDataType = dataType;
        mDataUrl = dataUrl;
        mTryCnt = nRetryCnt;
        if (mTryCnt > 5)
            mTryCnt = 5;
    }

    /**
     * Both values are plain fields read on the worker thread during run, so set them before the
     * task starts.
     */
    @Override
    public void setListener(NetTaskDoneListener listener, Object userContext) {
        mListener = listener;
        mUserContext = userContext;
    }

    @Override
    public void setTaskGcListener(TaskGcListener listener) {
        mGcListener = listener;
    }

    /**
     * The flag is set before the serializer is canceled. When an interrupted request returns, the
     * loop's isCanceled check then already sees true, and the task reports a cancel instead of
     * retrying.
     */
    @Override
    public void cancelTask() {
        mFlagCanceled = true;
        mDataSerializer.cancel();
    }

    private boolean isCanceled() {
        return mFlagCanceled;
    }

    /**
     * Fetches a string from the URL in mDataUrl, which must be a String. One NetRetString is
     * filled across all tries, and its sResult goes to the listener on success and on failure
     * alike; a cancel reports null instead.
     */
    public void getStringData() {
        int nTryCnt = 0;
        String sUrl = (String) mDataUrl;
        boolean bSuc = false;
        NetDataConst.NetRetString netRetString = new NetDataConst.NetRetString();
        do {
            bSuc = mDataSerializer.getNetString(sUrl, netRetString);
            // The cancel check comes right after each request, so a cancel during a request stops
            // all further retries at once.
            if (isCanceled())
                break;
            if (!bSuc) {
                nTryCnt++;
                if (nTryCnt > mTryCnt)
                    break;
                // 10ms sleep
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.v(TAG, "getStringData try " + nTryCnt);
            }
        } while (!bSuc);
        // notify listener
        if (mListener != null) {
            // A cancel takes priority over success: if the last request succeeded but the flag is
            // set, the listener still gets RESULT_TYPE_CANCELED with null.
            if (!isCanceled()) {
                NetDataConst.EnumResultType type = bSuc ?
                        NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED :
                            NetDataConst.EnumResultType.RESULT_TYPE_FAILED;
                mListener.onTaskDone(type, netRetString.sResult, mUserContext);
            } else {
                mListener.onTaskDone(
                        NetDataConst.EnumResultType.RESULT_TYPE_CANCELED,
                        null, mUserContext);
            }
        }
    }

    /**
     * Fetches raw bytes. Without a listener, the method returns at once and makes no request at
     * all. mDataUrl is either a plain String URL or a WbParamReqPic that offers three sizes of the
     * same picture.
     */
    public void getPicData() {
        if (mListener != null) {
            if (mDataUrl instanceof String) {
                String sUrl = (String) mDataUrl;
                int nTryCnt = 0;
                byte[] data;
                // Here the network type is only used in the retry log message.
                NetDataConst.EnumNetType netType = NetTypeReader.getNetType(mContext);
                do {
                    data = mDataSerializer.getNetBytes(sUrl);
                    if (isCanceled())
                        break;
                    if (data == null) {
                        nTryCnt++;
                        if (nTryCnt > mTryCnt)
                            break;
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.v(TAG, "getPicData try " + nTryCnt + " netType=" + netType);
                    }
                } while (data == null);
                
                if (!isCanceled()) {
                    if (data == null) {
                        mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
                        return;
                    } else {
                        mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED, data, mUserContext);
                        return;
                    }
                } else {
                    mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    return;
                }
            } else {
                byte [] data;
                NetDataConst.WbParamReqPic param =
                        (NetDataConst.WbParamReqPic) mDataUrl;
                int nTryCnt = 0;
                // Picks the URL by param.mode. An unlisted mode hits default and sends no
                // callback.
                switch (param.mode) {
                case MODE_AUTO:
                {
                    NetDataConst.EnumNetType netType =
                            NetTypeReader.getNetType(mContext);
                        // In auto mode, Wi-Fi maps to sUrlLarge, 3G to sUrlMiddle and 2G to
                        // sUrlSmall. NET_TYPE_UNKNOWN leaves sUrl empty, and that empty URL is
                        // still requested and retried.
                        String sUrl = "";
                        if (netType ==
                                NetDataConst.EnumNetType.NET_TYPE_WIFI) {
                            sUrl = param.sUrlLarge;
                        } else if (netType ==
                                NetDataConst.EnumNetType.NET_TYPE_MOBILE_3G) {
                            sUrl = param.sUrlMiddle;
                        } else if (netType ==
                                NetDataConst.EnumNetType.NET_TYPE_MOBILE_2G) {
                            sUrl = param.sUrlSmall;
                        }
                        do {
                            data = mDataSerializer.getNetBytes(sUrl);
                            if (isCanceled())
                                break;
                            if (data == null) {
                                nTryCnt++;
                                if (nTryCnt > mTryCnt)
                                    break;
                                // 10ms sleep
                                try {
                                    Thread.sleep(10);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Log.v(TAG, "getPicData try " + nTryCnt + " netType=" + netType);
                            }
                        } while (data == null);
                        
                        if (!isCanceled()) {
                            if (data == null) {
                                mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
                            } else {
                                mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED, data, mUserContext);
                            }
                        } else {
                            mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                        }
                }
                    break;
                // The fixed modes use their own URL whatever the current network type; MODE_MIDDLE
                // and MODE_SMALL below repeat this loop with sUrlMiddle and sUrlSmall.
                case MODE_LARGE:
                    do {
                        data = mDataSerializer.getNetBytes(param.sUrlLarge);
                        if (isCanceled())
                            break;
                        if (data == null) {
                            nTryCnt++;
                            if (nTryCnt > mTryCnt)
                                break;
                            // 10ms sleep
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.v(TAG, "getPicData large try " + nTryCnt);
                        }
                    } while (data == null);
                    
                    if (!isCanceled()) {
                        if (data == null) {
                            mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
                        } else {
                            mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED, data, mUserContext);
                        }
                    } else {
                        mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    }
                    break;

                case MODE_MIDDLE:
                    do {
                        data = mDataSerializer.getNetBytes(param.sUrlMiddle);
                        if (isCanceled())
                            break;
                        if (data == null) {
                            nTryCnt++;
                            if (nTryCnt > mTryCnt)
                                break;
                            // 10ms sleep
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.v(TAG, "getPicData middle try " + nTryCnt);
                        }
                    } while (data == null);
                    
                    if (!isCanceled()) {
                        if (data == null) {
                            mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
                        } else {
                            mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED, data, mUserContext);
                        }
                    } else {
                        mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    }
                    break;

                case MODE_SMALL:
                    do {
                        data = mDataSerializer.getNetBytes(param.sUrlSmall);
                        if (isCanceled())
                            break;
                        if (data == null) {
                            nTryCnt++;
                            if (nTryCnt > mTryCnt)
                                break;
                            // 10ms sleep
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.v(TAG, "getPicData small try " + nTryCnt);
                        }
                    } while (data == null);
                    
                    if (!isCanceled()) {
                        if (data == null) {
                            mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
                        } else {
                            mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED, data, mUserContext);
                        }
                    } else {
                        mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    }
                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * This is the Bitmap counterpart of getPicData. run ignores the return value, and after a
     * cancel, or with no listener, it may be a recycled bitmap.
     */
    private Bitmap getBmpData() {
        Bitmap bmp = null;
        int nTryCnt = 0;
        // Unlike getPicData, this String branch fetches even when there is no listener, and then
        // recycles the result in the else branch below.
        if (mDataUrl instanceof String) {
            String sUrl = (String)mDataUrl;
            do {
                bmp = mDataSerializer.getNetBitmap(sUrl);
                if (isCanceled())
                    break;
                if (bmp == null) {
                    nTryCnt++;
                    if (nTryCnt > mTryCnt)
                        break;
                    // 10ms sleep
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.v(TAG, "getBmpData large try " + nTryCnt);
                }
            } while (bmp == null);
            
            // A successful bitmap is handed to the listener and not recycled here, so the listener
            // owns it from then on.
            if (!isCanceled() && mListener != null) {
                if (bmp == null) {
                    mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
                } else {
                    mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED, bmp, mUserContext);
                }
            } else {
                // On cancel, or with no listener, the bitmap never reaches a caller, so it is
                // recycled here to free its pixel memory at once.
                if (bmp != null) {
                    if (!bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
                if (mListener != null) {
                    mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                }
            }
            // On success this is the bitmap given to the listener; after a cancel, or with no
            // listener, it is the bitmap just recycled.
            return bmp;
        } else {
            NetDataConst.WbParamReqPic param =
                    (NetDataConst.WbParamReqPic) mDataUrl;
            
            // The WbParamReqPic branch checks for a missing listener once, around the whole switch.
            if (mListener != null) {
                switch (param.mode) {
                case MODE_AUTO:
                {
                    // Auto mode uses the same network-to-size mapping as getPicData, including an
                    // empty URL when the type is unknown.
                    NetDataConst.EnumNetType netType =
                            NetTypeReader.getNetType(mContext);
                    String sUrl = "";
                    if (netType ==
                            NetDataConst.EnumNetType.NET_TYPE_WIFI) {
                        sUrl = param.sUrlLarge;
                    } else if (netType ==
                            NetDataConst.EnumNetType.NET_TYPE_MOBILE_3G) {
                        sUrl = param.sUrlMiddle;
                    } else if (netType ==
                            NetDataConst.EnumNetType.NET_TYPE_MOBILE_2G) {
                        sUrl = param.sUrlSmall;
                    }
                    do {
                        bmp = mDataSerializer.getNetBitmap(sUrl);
                        if (isCanceled())
                            break;
                        if (bmp == null) {
                            nTryCnt++;
                            if (nTryCnt > mTryCnt)
                                break;
                            // 10ms sleep
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.v(TAG, "getBmpData try " + nTryCnt + "NetType=" + netType);
                        }
                    } while (bmp == null);
                    
                    if (!isCanceled()) {
                        if (bmp == null) {
                            mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
                        } else {
                            mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED, bmp, mUserContext);
                        }
                    } else {
                        // On cancel, a bitmap that did arrive is recycled before the canceled
                        // callback, because the listener receives null and nothing else holds it.
                        if (bmp != null) {
                            if (!bmp.isRecycled()) {
                                bmp.recycle();
                            }
                        }
                        mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    }
                }
                    break;
                case MODE_LARGE:
                    do {
                        bmp = mDataSerializer.getNetBitmap(param.sUrlLarge);
                        if (isCanceled())
                            break;
                        if (bmp == null) {
                            nTryCnt++;
                            if (nTryCnt > mTryCnt)
                                break;
                            // 10ms sleep
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.v(TAG, "getBmpData large try " + nTryCnt);
                        }
                    } while (bmp == null);
                    
                    if (!isCanceled()) {
                        if (bmp == null) {
                            mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
                        } else {
                            mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED, bmp, mUserContext);
                        }
                    } else {
                        if (bmp != null) {
                            if (!bmp.isRecycled()) {
                                bmp.recycle();
                            }
                        }
                        mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    }
                    break;

                case MODE_MIDDLE:
                    do {
                        bmp = mDataSerializer.getNetBitmap(param.sUrlMiddle);
                        if (isCanceled())
                            break;
                        if (bmp == null) {
                            nTryCnt++;
                            if (nTryCnt > mTryCnt)
                                break;
                            // 10ms sleep
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.v(TAG, "getBmpData middle try " + nTryCnt);
                        }
                    } while (bmp == null);
                    
                    if (!isCanceled()) {
                        if (bmp == null) {
                            mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
                        } else {
                            mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED, bmp, mUserContext);
                        }
                    } else {
                        if (bmp != null) {
                            if (!bmp.isRecycled()) {
                                bmp.recycle();
                            }
                        }
                        mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    }
                    break;

                case MODE_SMALL:
                    do {
                        bmp = mDataSerializer.getNetBitmap(param.sUrlSmall);
                        if (isCanceled())
                            break;
                        if (bmp == null) {
                            nTryCnt++;
                            if (nTryCnt > mTryCnt)
                                break;
                            // 10ms sleep
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.v(TAG, "getBmpData small try " + nTryCnt);
                        }
                    } while (bmp == null);
                    
                    if (!isCanceled()) {
                        if (bmp == null) {
                            mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
                        } else {
                            mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED, bmp, mUserContext);
                        }
                    } else {
                        if (bmp != null) {
                            if (!bmp.isRecycled()) {
                                bmp.recycle();
                            }
                        }
                        mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    }
                    break;

                default:
                    break;
                }
            }
        }
        // Reached by the WbParamReqPic branch; it returns null when there is no listener or the
        // mode is unlisted.
        return bmp;
    }

    /**
     * Posts param.sCommnetParam to param.sCommentUrl with the shared retry loop. A cancel only
     * stops retries; this method never reports RESULT_TYPE_CANCELED.
     */
    private void comment() {
        NetDataConst.WbParamComment param =
                (NetDataConst.WbParamComment) mDataUrl;
        NetDataConst.NetRetString sNetRetStr =
                new NetDataConst.NetRetString();
        boolean bSuc = false;
        int nTryCnt = 0;
        do {
            // The same NetRetString is reused across tries, so the listener gets whatever sResult
            // the serializer left after the last post.
            bSuc = mDataSerializer.post(param.sCommentUrl, param.sCommnetParam, sNetRetStr);
            if (isCanceled())
                break;
            if (!bSuc) {
                nTryCnt++;
                if (nTryCnt > mTryCnt)
                    break;
                // 10ms sleep
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.v(TAG, "comment try " + nTryCnt);
            }
        } while (!bSuc);

        // The result only reflects the last post: a cancel after a successful post still reports
        // SUCCEEDED, and a cancel after a failed one reports FAILED.
        if (mListener != null) {
            NetDataConst.EnumResultType type = bSuc ?
                    NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED :
                        NetDataConst.EnumResultType.RESULT_TYPE_FAILED;
            mListener.onTaskDone(type, sNetRetStr.sResult, mUserContext);
        }
    }

    /**
     * Sends a repost, choosing the serializer's post overload by whether a file is attached.
     * Cancel works as in comment: it stops retries and is reported as success or failure.
     */
    private void repost() {
        NetDataConst.WbParamRepost param =
                (NetDataConst.WbParamRepost) mDataUrl;
        NetDataConst.NetRetString sNetRetStr =
                new NetDataConst.NetRetString();
        boolean bSuc = false;
        int nTryCnt = 0;
        // TextUtils.isEmpty is true for both null and "", so either value gives the plain post
        // without a file.
        if (TextUtils.isEmpty(param.sRepostFile)) {
            do {
                bSuc = mDataSerializer.post(param.sRepostUrl, param.sRepostParam, sNetRetStr);
                if (isCanceled())
                    break;
                if (!bSuc) {
                    nTryCnt++;
                    if (nTryCnt > mTryCnt)
                        break;
                    // 10ms sleep
                    try {
                        // An interrupted sleep is ignored here without a stack trace, and the loop
                        // goes on to the next attempt.
                        Thread.sleep(10);
                    } catch (Exception e) {
                    }
                    Log.v(TAG, "repost try " + nTryCnt);
                }
            } while (!bSuc);
        } else {
            do {
                bSuc = mDataSerializer.post(param.sRepostUrl,
                        param.sRepostParam, param.sRepostFile, sNetRetStr);
                if (isCanceled())
                    break;
                if (!bSuc) {
                    nTryCnt++;
                    if (nTryCnt > mTryCnt)
                        break;
                    // 10ms sleep
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                    }
                    Log.v(TAG, "repost with file try " + nTryCnt);
                }
            } while (!bSuc);
        }

        // The listener receives the last sResult whichever overload was used.
        if (mListener != null) {
            NetDataConst.EnumResultType type = bSuc ?
                    NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED :
                        NetDataConst.EnumResultType.RESULT_TYPE_FAILED;
            mListener.onTaskDone(type, sNetRetStr.sResult, mUserContext);
        }
    }
}
