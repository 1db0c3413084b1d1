/*
 * Holds one eagerly created instance that forwards photo analytics events to the tracking service,
 * tagging each event with the current user name. init starts the tracker when needed and then
 * looks up the user id on a new thread. The id is handed to AnalyticsTracker only when it differs
 * from the last one sent.
 */
package com.lenovo.leos.cloud.lcp.storage.photo.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.track.TrackServiceImpl;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.account.PsAuthenServiceL;

/**
 * Simple encapsulation of the Lenovo Reaper object.
 * 
 */
public class Reaper {
	private static String TAG = "LCPReaper";
	/**
	 * Created when the class loads, so Me() needs no locking.
	 */
	private static Reaper inst = new Reaper();
	/**
	 * Last id pushed to the tracker, kept so that repeated identical ids are not sent again.
	 */
	String lastUserId = null;

	private Reaper() {
	}

	public static Reaper Me() {
		return inst;
	}

	/**
	 * Initializes the reaper tracker.
	 */
	public void init(){
		AnalyticsTracker tracker = AnalyticsTracker.getInstance();
		if( ! tracker.isTrackerInitialized()){
			Context context = LcpConfigHub.getInstance().getContext();
			TrackServiceImpl.getInstance().initialize(context);
		}
		// Runs even when the tracker was already initialized, so every init refreshes the user id.
		loadUsername();
	}
	
	private void doLoadUsername() {
		System.currentTimeMillis();
		final String userId = getUserID();
		setUserId(userId);
	}
	private void loadUsername() {
		// The lookup runs off the caller's thread, so init returns before the id is set.
		new Thread(new Runnable(){
			public void run() {
				doLoadUsername();
			}
		}).start();
	}
	
	private static  String getUserID() {
		String userId = null;
		try {
			Context ct = LcpConfigHub.getInstance().getContext();
			// Any exception is logged and null is returned.
			userId = PsAuthenServiceL.getUserId(ct);
		} catch (Exception e) {
			// PsAuthenServiceL.getUserId may raise Exceptions !
			Log.e(TAG, e.getMessage(), e);
		}
		return userId;
	}
	
	// User Id setup
	private void setUserId(String userId) {
		try {
			// TextUtils.equals treats two nulls as equal; for example, a null id while lastUserId
			// is still null changes nothing.
			if (!TextUtils.equals(lastUserId, userId)) {
				lastUserId = userId;
				// An empty id is sent as null.
				AnalyticsTracker.getInstance().setUserId(TextUtils.isEmpty(userId) ? null : userId);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	public void event(String action){
		// Sent with no label and the value 0.
		trackEvent(ReaperConst.PHOTO_CATEGORY, action, null, 0);
	}
	
	public void event(String action, String label, int val){
		trackEvent(ReaperConst.PHOTO_CATEGORY, action, label, val);
	}
	
	public void trackEvent(String category, String action, String label, int val) {
		Context context = LcpConfigHub.getInstance().getContext();
		// The user name is fetched again for every event rather than cached.
		String userName = LSFUtil.getUserName(context);
		ParamMap paramMap = new ParamMap();
		paramMap.put(1, "userName", userName);
		paramMap.put(5, "SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
		TrackServiceImpl.getInstance().trackEvent(category, action, label, val, paramMap);
	}

}
