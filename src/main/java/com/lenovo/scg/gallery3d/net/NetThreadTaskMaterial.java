/*
 * Runs one network GET on its own thread and reports the result through a NetTaskDoneListener.
 * Callers build it with a context and action type, then call setTaskPara and setListener, and
 * optionally setTaskGcListener, before start. cancelTask may be called from another thread. run
 * picks getStringData or getPicData by data type, and each retries through NetDataSerializer
 * before giving a succeeded, failed or canceled callback. The cancel flag is shared between
 * threads under mLock.
 */
package com.lenovo.scg.gallery3d.net;

import android.content.Context;
import android.util.Log;

import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumActionType;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumNetDataType;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumNetType;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumResultType;
import com.lenovo.scg.gallery3d.net.NetDataConst.NetRetString;

class NetThreadTaskMaterial extends NetThreadTask {

	private static final String TAG = "SCGNetThreadPool";

	private NetTaskDoneListener mListener = null;
	private Object mUserContext = null;
	private boolean mFlagCanceled = false;
	private Object mDataType = null;
	private Object mDataUrl = null;
	private int mTryCnt = 0;
	private NetDataSerializer mDataSerializer = null;
	/**
	 * Guards mFlagCanceled, because cancelTask runs on the caller's thread while the fetch loops
	 * read the flag on the task thread.
	 */
	private Object mLock = new Object();
	private Context mContext = null;
	private EnumActionType mActionType = EnumActionType.ACTION_TYPE_GET;
	private TaskGcListener mGcListener = null;

	/***
	 * 
	 * @see EnumActionType#ACTION_TYPE_GET
	 * @see EnumActionType{@link #ACTION_TYPE_POST}
	 * @see EnumActionType{@link #ACTION_TYPE_DEL}
	 * */
	public NetThreadTaskMaterial(Context context, EnumActionType actionType) {
		mFlagCanceled = false;
		mContext = context;
		mActionType = actionType;
		mDataSerializer = new NetDataSerializer(context);
	}

	public void run() {
		try {
			// When canceled before the work starts, the task reports canceled and returns from
			// inside the try block, so the GC callback at the end is skipped.
			if (isCanceled() != false) {
				if (mListener != null) {
					mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
				}
				return;
			}

			String sName = Thread.currentThread().getName();
			Log.v(TAG, sName + " running");
			// Only GET does any work; the POST and DEL branches end without any listener callback.
			if (mActionType == EnumActionType.ACTION_TYPE_GET) {
				// mDataType must be an EnumNetDataType set through setTaskPara before start.
				EnumNetDataType dataType = (EnumNetDataType) mDataType;
				switch (dataType) {
				case DATA_TYPE_STRING:
					getStringData();
					break;
				case DATA_TYPE_BYTES:
					getPicData();
					break;
				default:
					break;
				}
			} else if (mActionType == EnumActionType.ACTION_TYPE_POST) {

			} else if (mActionType == EnumActionType.ACTION_TYPE_DEL) {

			}

			Log.v(TAG, sName + " done");
		} catch (Exception e) {
			Utils.TangjrLogEx("get net data %s,error:%s", mDataType.toString(), e.getLocalizedMessage());
			e.printStackTrace();
			if (mListener != null) {
				mListener.onTaskDone(EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
			}
		}

		// Reached after both normal completion and a caught exception, so the owner learns that
		// the task is over.
		if (mGcListener != null) {
			mGcListener.onTaskGc(this);
		}
	}

	@Override
	public void setTaskPara(Object dataType, Object dataUrl, int nRetryCnt) {
		mDataType = dataType;
		mDataUrl = dataUrl;
		mTryCnt = nRetryCnt;
		// Caps retries at 5, so there are at most 6 attempts. A zero or negative count still
		// allows one attempt, because the first failure already exceeds it.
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
	public void setTaskGcListener(TaskGcListener listener) {
		mGcListener = listener;
	}

	@Override
	public void cancelTask() {
		synchronized (mLock) {
			mFlagCanceled = true;
			// Also cancels the serializer so a fetch in progress can end early; the loops then see
			// the flag and report canceled.
			mDataSerializer.cancel();
		}
	}

	private boolean isCanceled() {
		synchronized (mLock) {
			boolean bFlag = mFlagCanceled;
			return bFlag;
		}
	}

	public void getStringData() {
		int nTryCnt = 0;
		boolean bSuc = false;
		String sUrl = (String) mDataUrl;
		NetRetString netRetString = new NetRetString();

		// Retries each failure after a 10 ms pause. For example, with mTryCnt 2 the third failure
		// makes nTryCnt 3, which exceeds 2, so the loop stops.
		do {
			bSuc = mDataSerializer.getNetString(sUrl, netRetString);
			// Cancel is checked after every attempt, so even a successful fetch that finishes
			// after cancel is reported as canceled.
			if (isCanceled() != false) {
				break;
			}
			if (bSuc == false) {
				nTryCnt++;
				if (nTryCnt > mTryCnt) {
					break;
				}
				try {
					Thread.sleep(10);
				} catch (Exception e) {
				}
				Log.v(TAG, "getStringData try " + nTryCnt);
			}
		} while (bSuc == false);

		if (mListener != null) {
			if (isCanceled() == false) {
				EnumResultType type = bSuc ? (EnumResultType.RESULT_TYPE_SUCCEEDED)
						: (EnumResultType.RESULT_TYPE_FAILED);
				// On failure, sResult is passed exactly as the serializer left it.
				mListener.onTaskDone(type, netRetString.sResult, mUserContext);
			} else {
				mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
			}
		}
	}

	public void getPicData() {

		// With no listener nothing is fetched, since no one would receive the bytes.
		if (mListener != null) {
			byte[] data = null;
			String sUrl = (String) mDataUrl;
			int nTryCnt = 0;
			// netType is used only in the retry log.
			EnumNetType netType = NetTypeReader.getNetType(mContext);

			do {
				data = mDataSerializer.getNetBytes(sUrl);
				if (isCanceled() != false) {
					break;
				}
				if (data == null) {
					nTryCnt++;
					if (nTryCnt > mTryCnt) {
						break;
					}
					try {
						Thread.sleep(10);
					} catch (Exception e) {
					}
					Log.v(TAG, "getPicData try " + nTryCnt + " netType=" + netType);
				}
			} while (data == null);

			if (isCanceled() == false) {
				if (data == null) {
					mListener.onTaskDone(EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
				} else {
					mListener.onTaskDone(EnumResultType.RESULT_TYPE_SUCCEEDED, data, mUserContext);
				}
			} else {
				mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
			}
		}

	}

}
