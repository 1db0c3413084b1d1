/*
 * Logs an exception under a tag prefixed with "SCGError_": it first writes the free memory size
 * for the camera app context and the current thread count, then prints the stack trace.
 */
package com.lenovo.scg.loger;

import android.util.Log;

import com.lenovo.scg.camera.app.CameraAppImpl;
import com.lenovo.scg.common.utils.android.SCGMemoryUtils;
import com.lenovo.scg.common.utils.android.ThreadInfoUtils;

public class SCGError {
	
	private final static String SCGERROR = "SCGError_";

	public static void E(String TAG,Exception e){
		
		// Example: TAG "RuntimeInitProxy" becomes "SCGError_RuntimeInitProxy".
		String mTAG = SCGERROR+TAG;
		
		Log.e(mTAG, "Memory Free Size : " + SCGMemoryUtils.getMemFree(CameraAppImpl.getCameraAppContext()));
		Log.e(mTAG, "Current Thread Count is : " + ThreadInfoUtils.getThreadCount());
		
		e.printStackTrace();
	}
	
}
