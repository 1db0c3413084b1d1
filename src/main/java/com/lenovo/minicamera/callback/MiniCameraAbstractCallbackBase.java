/*
 * Measures camera start-up: on the first preview frame only, it records the boot end time, logs
 * the boot duration and shows it in a long toast. Subclasses call super.onPreviewFrame first and
 * then do their own frame work.
 */
package com.lenovo.minicamera.callback;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.minicamera.camera.utils.MiniCameraUtil;
import com.lenovo.scg.R;

public abstract class MiniCameraAbstractCallbackBase implements
		Camera.PreviewCallback {

	private static final String TAG = "AbstractCallbackBase";

	/**
	 * Starts false and is set after the first frame, so the timing and toast happen once for each
	 * callback instance.
	 */
	private boolean mIsFirst;
	private Context mContext;

	public MiniCameraAbstractCallbackBase(Context context) {
		mContext = context;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!mIsFirst) {
			MiniCameraUtil.setCameraBootEndTime();
			long boottime = MiniCameraUtil.getCameraBootTime();
			Log.i("minicameraboottime", "minicameraboottime=" + boottime);
			Toast.makeText(mContext, mContext.getString(R.string.minicamera_boot_time, boottime), Toast.LENGTH_LONG).show();
			mIsFirst = true;
		}

	}

}
