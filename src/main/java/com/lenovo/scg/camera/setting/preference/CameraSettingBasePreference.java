/*
 * Base for camera settings built from XML attributes: the constructor reads a title from styled
 * attribute index 0 and recycles the array. Subclasses share one SharedPreferences from
 * ComboSharedPreferences, fetched lazily, and implement reloadValue to drop any value they have
 * cached.
 */
package com.lenovo.scg.camera.setting.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lenovo.scg.R;

public abstract class CameraSettingBasePreference {

	private final String mTitle;
	private final Context mContext;
	private SharedPreferences mSharedPreferences;

	public CameraSettingBasePreference(Context context, AttributeSet attrs) {
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CameraSettingBasePreference, 0, 0);
		mTitle = a.getString(0);
		a.recycle();
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * The instance is fetched on the first call and cached, so later calls return the same object.
	 */
	public SharedPreferences getCameraGlobSharedPreferences() {
		if (mSharedPreferences == null) {
			mSharedPreferences = ComboSharedPreferences.get(mContext);
		}
		return mSharedPreferences;
	}

	public abstract void reloadValue();

	public interface OnCameraPreferenceChangedListener {
		public void onRestCameraPreferenceClicked();

		public void onCameraSwitchButtonClicked(int value);

		public void onOverriddenPreferencesClicked();

		public void onCameraSharedPreferenceChanged();
	}
}
