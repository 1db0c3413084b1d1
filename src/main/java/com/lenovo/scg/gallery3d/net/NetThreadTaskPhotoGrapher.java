/*
 * Runs one network GET on its own thread and reports the result through a NetTaskDoneListener.
 * Callers build it with a context and action type, then call setTaskPara and setListener, and
 * optionally setTaskGcListener, before start. cancelTask may come from any thread. run sends
 * string requests to getStringData and byte requests to getPicData. Each retries through
 * NetDataSerializer and ends with a succeeded, failed or canceled callback. getPicData also checks
 * that the URL is not empty and that a network is available.
 */
package com.lenovo.scg.gallery3d.net;

import android.content.Context;
import android.util.Log;

import com.lenovo.scg.common.utils.net.NetUtilitys;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumActionType;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumNetDataType;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumNetType;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumResultType;
import com.lenovo.scg.gallery3d.net.NetDataConst.NetRetString;

class NetThreadTaskPhotoGrapher extends NetThreadTask {

	private static final String TAG = "SCGNetThreadPool";

	private NetTaskDoneListener mListener = null;
	private Object mUserContext = null;
	/**
	 * volatile, so a cancel set on another thread is seen by the task thread without a lock.
	 */
	private volatile boolean mFlagCanceled = false;
	private Object mDataType = null;
	private Object mDataUrl = null;
	private int mTryCnt = 0;
	private NetDataSerializer mDataSerializer = null;
	private Context mContext = null;
	private EnumActionType mActionType = EnumActionType.ACTION_TYPE_GET;
	private TaskGcListener mGcListener = null;

	/***
	 * 
	 * @see EnumActionType#ACTION_TYPE_GET
	 * @see EnumActionType{@link #ACTION_TYPE_POST}
	 * @see EnumActionType{@link #ACTION_TYPE_DEL}
	 * */
	public NetThreadTaskPhotoGrapher(Context context, EnumActionType actionType) {
		mFlagCanceled = false;
		mContext = context;
		mActionType = actionType;
		mDataSerializer = new NetDataSerializer(context);
	}

	public void run() {
		try {
			// When canceled before starting, the task reports canceled and returns, which skips
			// the GC callback below.
			if (isCanceled() != false) {
				if (mListener != null) {
					mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
				}
				return;
			}

			String sName = Thread.currentThread().getName();
			Log.v(TAG, sName + " running");
			// Only GET does any work; POST and DEL tasks end with no listener callback.
			if (mActionType == EnumActionType.ACTION_TYPE_GET) {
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
			Utils.TangjrLogEx("NetThreadTaskPhotoGrapher get net data %s,error:%s", mDataType.toString(),
					e.getLocalizedMessage());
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
		// Caps retries at 5, giving at most 6 attempts; a zero or negative count still allows one
		// attempt.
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
		mFlagCanceled = true;
		// Also cancels the serializer so a blocking fetch can end early.
		mDataSerializer.cancel();
	}

	private boolean isCanceled() {
		return mFlagCanceled;
	}

	public void getStringData() {
		int nTryCnt = 0;
		boolean bSuc = false;
		String sUrl = (String) mDataUrl;
		NetRetString netRetString = new NetRetString();

		// Retries each failure after a 10 ms pause until success, cancel, or a failure count above
		// mTryCnt. For example, mTryCnt 1 gives up on the second failure.
		do {
			bSuc = mDataSerializer.getNetString(sUrl, netRetString);
			// Checked after every attempt, so a success that lands after cancel is still reported
			// as canceled.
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
				mListener.onTaskDone(type, netRetString.sResult, mUserContext);
			} else {
				mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
			}
		}
	}

	public void getPicData() {

		// With no listener nothing is fetched.
		if (mListener != null) {
			byte[] data = null;
			String sUrl = (String) mDataUrl;

			// A null or empty URL returns with no listener callback at all, so the listener is
			// never told of the outcome.
			if (sUrl == null || "".equals(sUrl)) {
				return;
			}

			int nTryCnt = 0;
			EnumNetType netType = NetTypeReader.getNetType(mContext);

			Log.i("demouser", "----form local data:" + data);
			if (data != null) {
				mListener.onTaskDone(EnumResultType.RESULT_TYPE_SUCCEEDED, data, mUserContext);
			} else {
				// With no network available, the task reports failed at once without making any
				// attempt.
				if (NetUtilitys.isNetworkAvaliable(mContext)) {
					do {
						Log.i("demouser", "-------------start load web photo------");
                        // Appends the current time in milliseconds as a query, so each attempt
                        // requests a URL that differs from the last one; for example, a.jpg
                        // becomes a.jpg?<millis>.
                        String downUrl = sUrl+"?"+System.currentTimeMillis(); 
						data = mDataSerializer.getNetBytes(downUrl);
						Log.i("demouser", "--------load web photo-data:" + data);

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
							// netType is used only in this log.
							Log.v(TAG, "getPicData try " + nTryCnt + " netType=" + netType);
						}
					} while (data == null);

					// Cancel takes precedence over the fetched data. Otherwise null data means
					// every attempt failed.
					if (isCanceled() == false) {
						if (data == null) {
							Log.i("demouser", "load photo  failed");
							mListener.onTaskDone(EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
						} else {
							Log.i("demouser", "load photo  success");
							mListener.onTaskDone(EnumResultType.RESULT_TYPE_SUCCEEDED, data, mUserContext);
						}
					} else {
						Log.i("demouser", "load photo  cancel");
						mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
					}
				} else {
					mListener.onTaskDone(EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
				}
			}
		}

	}

}
