/*
 * Same GET task as the material one, except that byte data is first looked up locally by URL, sort
 * name and update time. The web is tried only when that lookup misses and a network is available.
 * String data follows the same retry-and-report path. cancelTask sets a volatile flag and cancels the
 * serializer. The flag is checked before starting, before the local lookup and after each attempt,
 * and cancellation takes precedence over any result.
 */
package com.lenovo.scg.net;

import android.content.Context;
import android.util.Log;

import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.materialCenter.photoGrapherWorker.PhotoGrapherWorkPhotoInfo;
import com.lenovo.scg.common.utils.SCGUtils;

class NetThreadTaskPhotoGrapher extends NetThreadTask {

    private static final String TAG = "SCGNetThreadPool";

    private NetTaskDoneListener mListener = null;
    private Object mUserContext = null;
    private volatile boolean mFlagCanceled = false;
    private Object mDataType = null;
    private Object mDataUrl = null;
    private int mTryCnt = 0;
    private NetDataSerializer mDataSerializer = null;

    private Context mContext = null;
    private NetDataConst.EnumActionType mActionType = NetDataConst.EnumActionType.ACTION_TYPE_GET;
    private TaskGcListener mGcListener = null;

    public NetThreadTaskPhotoGrapher(Context context,
            NetDataConst.EnumActionType actionType) {
        mFlagCanceled = false;
        mContext = context;
        mActionType = actionType;
        mDataSerializer = new NetDataSerializer(context);
    }

    public void run() {
        try {
            // Cancelled before starting: report CANCELED and return, which also skips the GC
            // notification below.
            if (isCanceled()) {
                if (mListener != null) {
                    mListener.onTaskDone(
                            NetDataConst.EnumResultType.RESULT_TYPE_CANCELED,
                            null, mUserContext);
                }
                return;
            }

            String sName = java.lang.Thread.currentThread().getName();
            Log.v(TAG, sName + " running");
            if (mActionType == NetDataConst.EnumActionType.ACTION_TYPE_GET) {
                // mDataType must be an EnumNetDataType; another class throws ClassCastException,
                // which the catch reports as FAILED. POST and DEL actions, or other data types,
                // produce no callback.
                NetDataConst.EnumNetDataType eType = (NetDataConst.EnumNetDataType) mDataType;
                switch (eType) {
                    case DATA_TYPE_STRING:
                        getStringData();
                        break;
                    case DATA_TYPE_BYTES:
                        getPicData();
                        break;
                    default:
                        break;
                }
            } else if (mActionType == NetDataConst.EnumActionType.ACTION_TYPE_POST) {

            } else if (mActionType == NetDataConst.EnumActionType.ACTION_TYPE_DEL) {

            }
            Log.v(TAG, sName + " done");
        } catch (Exception e) {
            Utils.TangjrLogEx("NetThreadTaskPhotoGrapher get net data %s,error:%s",
                    mDataType.toString(), e.getLocalizedMessage());
            e.printStackTrace();
            if (mListener != null) {
                mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_FAILED,
                        null, mUserContext);
            }
        }

        // Reached after a normal finish or a caught exception, letting the owner remove the task
        // from its list.
        if (mGcListener != null) {
            mGcListener.onTaskGc(this);
        }
    }

    @Override
    public void setTaskPara(Object dataType, Object dataUrl, int nRetryCnt) {
        mDataType = dataType;
        mDataUrl = dataUrl;
        mTryCnt = nRetryCnt;
        // With nRetryCnt 0 the first failure makes nMetTried 1 > 0, so there is one attempt; a
        // value of 8 is cut to 5, giving six attempts.
        if (mTryCnt > 5) {
            mTryCnt = 5;
        }
    }

    @Override
    public void setListener(NetTaskDoneListener listener, Object userContext) {
        super.setListener(listener, userContext);
        mListener = listener;
        mUserContext = userContext;
    }

    @Override
    public void cancelTask() {
        // Loops notice the flag only after their current attempt returns, and then report
        // CANCELED.
        mFlagCanceled = true;
        mDataSerializer.cancel();
    }

    private boolean isCanceled() {
        return mFlagCanceled;
    }

    /**
     * Same retry loop as getPicData; success stops it, and so does a cancel seen after any
     * attempt.
     */
    public void getStringData() {
        String sUrl = (String) mDataUrl;
        boolean bSuc = false;
        NetDataConst.NetRetString netRet = new NetDataConst.NetRetString();
        int nMetTried = 0;
        do {
            bSuc = mDataSerializer.getNetString(sUrl, netRet);
            if (isCanceled()) {
                break;
            }
            if (bSuc) {
                break;
            } else {
                nMetTried++;
                if (nMetTried > mTryCnt) {
                    break;
                }

                try {
                    Thread.sleep(10L);
                } catch (Exception e) {
                }
                Log.v(TAG, "getStringData try " + nMetTried);
            }
        } while (!bSuc);

        if (mListener != null) {
            if (!isCanceled()) {
                NetDataConst.EnumResultType eType = NetDataConst.EnumResultType.RESULT_TYPE_FAILED;
                if (bSuc) {
                    eType = NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED;
                }
                // On FAILED the listener still receives netRet.sResult rather than null.
                mListener.onTaskDone(eType, netRet.sResult, mUserContext);
            } else {
                mListener.onTaskDone(
                        NetDataConst.EnumResultType.RESULT_TYPE_CANCELED, null,
                        mUserContext);
            }
        }
    }

    public void getPicData() {
        // Both early returns end without any callback, so a caller waiting on onTaskDone gets none
        // for a null or empty URL.
        if (mListener == null) {
            return;
        }

        String sUrl = (String) mDataUrl;
        if (sUrl == null || "".equals(sUrl)) {
            return;
        }
        int nMetTried = 0;
        NetDataConst.EnumNetType nt = NetTypeReader
                .getNetType(mContext);
        byte[] data = null;
        // load form local data
        String sortName = "";
        String updateTime = "";
        // The local lookup uses sort and update time only when the user context is a
        // PhotoGrapherWorkPhotoInfo; otherwise both stay empty strings.
        if (mUserContext instanceof PhotoGrapherWorkPhotoInfo) {
            sortName = ((PhotoGrapherWorkPhotoInfo) mUserContext).getSort();
            updateTime = ((PhotoGrapherWorkPhotoInfo) mUserContext).getUpdateTime();
        }

        // If the task is already cancelled the lookup is skipped and data stays null, so the web
        // branch below decides what gets reported.
        if (!isCanceled()) {
            data = (new com.lenovo.scg.materialCenter.photoGrapherWorker.Utils()).loadImageByUrl(sUrl, sortName, updateTime);
        }
        Log.i("photoloader", "----form local data:" + data);
        // load from web data
        if (data != null) {
            // A local hit is reported as success without touching the network.
            mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED,
                    data, mUserContext);

        } else {
            if (!SCGUtils.isNetworkAvaliable(mContext)) {
                // No network is reported as SUCCEEDED with null data, not FAILED, so listeners
                // must allow null bytes on success.
                mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED,
                        null, mUserContext);
            } else {
                do {
                    Log.i("photoloader", "-------------start load web photo------");
                    // Each attempt appends ? and the current time in milliseconds, so a URL ending
                    // in photo.jpg becomes photo.jpg?<millis> and every request has a distinct
                    // address.
                    data = mDataSerializer.getNetBytes(sUrl + "?"
                            + (System.currentTimeMillis()));
                    Log.i("photoloader", "--------load web photo-data:" + data);
                    // Cancellation is checked before the data, so bytes fetched just as the task
                    // is cancelled are dropped.
                    if (isCanceled()) {
                        break;
                    }
                    if (data != null) {
                        break;
                    } else {
                        nMetTried++;
                        if (nMetTried > mTryCnt) {
                            break;
                        }
                        try {
                            Thread.sleep(10L);
                        } catch (Exception e) {

                        }
                        Log.v(TAG, "getPicData try " + nMetTried + " netType="
                                + nt);
                    }
                } while (data == null);

                // Outcome order: CANCELED first, then FAILED if every attempt returned null, else
                // SUCCEEDED with the bytes.
                if (isCanceled()) {
                    Log.i("photoloader", "load photo  cancel");
                    mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_CANCELED,
                            null, mUserContext);
                } else {
                    if (data == null) {
                        Log.i("photoloader", "load photo  failed");
                        mListener.onTaskDone(NetDataConst.EnumResultType.RESULT_TYPE_FAILED,
                                null, mUserContext);
                    } else {
                        Log.i("photoloader", "load photo  success");

                        mListener.onTaskDone(
                                NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED, data,
                                mUserContext);
                    }
                }

            }

        }
    }

}
