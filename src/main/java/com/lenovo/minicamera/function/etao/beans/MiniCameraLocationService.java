/*
 * Process-wide location provider over AliLocationManager that fans its results out to registered
 * listeners. init must run before start, because start and stop do nothing while the manager is
 * null. Each change notice triggers a current-location request, and the reply updates the shared
 * MiniCameraLocationInfo under that object's own lock, retrying on errors. Every result is posted
 * as one Message per listener through mHandler, and handleMessage turns each message back into a
 * listener call.
 */
package com.lenovo.minicamera.function.etao.beans;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.SafeHandler;

import com.aliyun.map.location.AliLocation;
import com.aliyun.map.location.AliLocationManager;
import com.aliyun.map.location.GeoTool;
import com.aliyun.map.location.IAliLocationChangedListener;
import com.aliyun.map.location.IAliLocationListener;

import java.util.ArrayList;

public class MiniCameraLocationService implements IAliLocationListener, IAliLocationChangedListener, Handler.Callback {

	private final int MSG_GOT = 0;
	private final int MSG_CHANGED = 1;
	private final int ARG_SUCCESS = 0;
	private final int ARG_FAIL = -1;

	/**
	 * Number of retries allowed after errors before a failure is reported.
	 */
	private static int RETRY_MAX = 2;

	private static MiniCameraLocationService mSelf = null;

	private class MessageDataObject {
		public MiniCameraLocationChangeListener listener;
		public MiniCameraLocationInfo locationInfo;
	}

	private final ArrayList<MiniCameraLocationChangeListener> mListeners;
	private AliLocationManager mLbsManager = null;
	private MiniCameraLocationInfo mLocationInfo = null;
	private Handler mHandler;
	private int mRetryTimes = 0;

	private MiniCameraLocationService() {
		mLocationInfo = new MiniCameraLocationInfo();
		mListeners = new ArrayList<MiniCameraLocationChangeListener>();
		mLbsManager = null;
		mHandler = new SafeHandler(Looper.getMainLooper(), this);
	}

	public static synchronized MiniCameraLocationService getInstance() {
		if (mSelf == null) {
			mSelf = new MiniCameraLocationService();
		}
		return mSelf;
	}

	public void init(Context ctx, boolean isGpsOpen) {
		mLbsManager = new AliLocationManager(ctx.getApplicationContext());
		mLbsManager.register("eTaoGuangJie");
		mLbsManager.setOpenGPS(isGpsOpen);
	}

	public void start() {
		if (mLbsManager != null) {
			// Each start resets the retry budget and restarts the manager session.
			mRetryTimes = 0;
			mLbsManager.stop();
			mLbsManager.addLocationChangedListener(this);
			mLbsManager.start();
		}
	}

	public void stop() {
		if (mLbsManager != null) {
			mLbsManager.stop();
		}
	}

	public void destroy() {
		if (mLbsManager != null) {
			mLbsManager.destroy();
		}
		synchronized (mListeners) {
			mListeners.clear();
		}

		mLbsManager = null;
		mLocationInfo = new MiniCameraLocationInfo();
		mHandler = null;
		// With mHandler null, this instance posts nothing more; the next getInstance builds a new
		// one.
		mSelf = null;
	}

	public MiniCameraLocationInfo getLocationInfo() {
		synchronized (mLocationInfo) {
			return mLocationInfo;
		}
	}

	@Override
	public void onLocationChanged() {
		if (mLbsManager != null) {
			mLbsManager.getCurrentLocation(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			AliLocation loc = (AliLocation) location;
			if (loc.getErrno() == 0) // success
			{
				mRetryTimes = 0;
				synchronized (mLocationInfo) {
					// Records whether a fix was already valid: false on the first success, which
					// goes out as MSG_GOT, and true afterwards, which goes out as MSG_CHANGED.
					boolean isChanged = mLocationInfo.isValid();
					mLocationInfo.setValid(true);
					mLocationInfo.setLatitude(loc.getLatitude());
					mLocationInfo.setLongitude(loc.getLongitude());

					if (GeoTool.getCity(loc)) {
						Bundle rBundle = loc.getExtras();
						if (rBundle != null) {
							String cityName = rBundle.getString("oneCityName");
							// Removes the 市 character from the city name before storing it.
							cityName = cityName.replace("市", "");
							mLocationInfo.setCity(cityName);
							mLocationInfo.setAddress(rBundle.getString("cityName"));
						}
					}

					if (isChanged) {
						deliverMessage(MSG_CHANGED, ARG_SUCCESS, mLocationInfo);
					}
					else {
						deliverMessage(MSG_GOT, 0, mLocationInfo);
					}
				} // end sychronized

			}
			else // error
			{
				// With RETRY_MAX at 2, the first two errors re-request at once and the third
				// reports failure; any success resets the count.
				if (RETRY_MAX > mRetryTimes && mLbsManager != null) {
					++mRetryTimes;
					mLbsManager.getCurrentLocation(this);
				}
				else {
					if (mLocationInfo != null) {
						// A failure is reported as MSG_GOT if no fix was ever valid, otherwise as
						// MSG_CHANGED carrying the last known info.
						if (mLocationInfo.isValid()) {
							deliverMessage(MSG_CHANGED, ARG_FAIL, mLocationInfo);
						}
						else {
							deliverMessage(MSG_GOT, ARG_FAIL, mLocationInfo);
						}
					}
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		MessageDataObject data = (MessageDataObject) msg.obj;
		if (msg.what == MSG_GOT) {
			// An arg1 of 0 (ARG_SUCCESS) means success; any other value reports failure.
			if (msg.arg1 == 0) {
				data.listener.onLocationGot(true, data.locationInfo);
			}
			else {
				data.listener.onLocationGot(false, data.locationInfo);
			}
		}
		else // changed
		{
			// arg1 is not read here, so a failed refresh reaches the listener as onLocationChanged
			// with the last known info.
			data.listener.onLocationChanged(data.locationInfo);
		}

		return true;
	}

	public boolean addLoctionListener(MiniCameraLocationChangeListener listener) {
		synchronized (mListeners) {
			MiniCameraLocationChangeListener l = null;
			for (MiniCameraLocationChangeListener i : mListeners) {
				// Listeners are compared by identity; one already present is not added again, and
				// the method returns false.
				if (i == listener) {
					l = listener;
					break;
				}
			}

			if (null == l) {
				return mListeners.add(listener);
			}
		}

		return false;
	}

	public void removeLoctionListener(MiniCameraLocationChangeListener listener) {
		// A null listener is ignored, and only the first identical entry is removed.
		if (null != listener) {
			synchronized (mListeners) {
				int size = mListeners.size();
				for (int i = 0; i < size; i++) {
					MiniCameraLocationChangeListener l = mListeners.get(i);

					if (l == listener) {
						mListeners.remove(i);
						break;
					}
				}
			}
		}
	}

	private void deliverMessage(int type, int result, MiniCameraLocationInfo locationInfo)
	{
		synchronized (mListeners) {
			if (!mListeners.isEmpty()) {
				int count = mListeners.size();

				// Walks the listeners from last added to first, posting one message each. All
				// messages share the same MiniCameraLocationInfo instance, so a later fix can
				// change it before a queued message is handled.
				for (int i = count-1; i >= 0; i--) {
					MessageDataObject data = new MessageDataObject();
					data.listener = mListeners.get(i);
					data.locationInfo = locationInfo;
					sendMessage(type, result, 0, data, 0);
				}
			}
		}
	}

	private void sendMessage(int msgWhat, int arg1, int arg2, Object obj, long delayMillis) {
		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.what = msgWhat;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.obj = obj;

			mHandler.sendMessageDelayed(msg, delayMillis);
		}
	}
}
