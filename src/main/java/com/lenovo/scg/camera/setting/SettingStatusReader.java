/*
 * Reads camera settings from the controller's default preference store and turns the stored
 * strings into booleans or mode strings for callers. Several readers check FunctionUIManager's
 * current function type and read a "pro_" prefixed key when it is PFUNC, otherwise the ordinary
 * key, so the same call can return different answers after a function switch. Two static flags,
 * for watch-back and the big wheel view, are shared by every instance and are only changed through
 * their static setters.
 */
package com.lenovo.scg.camera.setting;

import android.content.Context;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.app.CameraAppImpl;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;

public class SettingStatusReader {

	/**
	 * Supplies the preference store that every reader queries; it is never replaced after
	 * construction.
	 */
	private CameraSettingController mSettingController;
	/**
	 * Taken from the application context so resource defaults can be resolved without an activity.
	 */
	private Context mContext;
	
	// whether can watch back the picture in the current state 
	private static boolean isCanWatchBack = false;

	// whether the bigwheelview is showed 
	private static boolean isBigWheelShow = false;
	
	public static boolean isBigWheelShow() {
		return isBigWheelShow;
	}

	public static void setBigWheelShow(boolean isBigWheelShow) {
		SettingStatusReader.isBigWheelShow = isBigWheelShow;
	}

	public SettingStatusReader(CameraSettingController mController) {
		mSettingController = mController;
		mContext = CameraAppImpl.getCameraAppContext();		
	}
	
	/*
	 * readSquarePicStatus, using the pro key in pro function
	 */
	public boolean isSquarePicOn() {
		// Stays false when preferences are missing or the stored value is neither "on" nor "off".
		boolean ret = false;
		ComboSharedPreferences mSharedPreferences = mSettingController.getDefaultPreferences();
		if (mSharedPreferences != null) {			
			String squarePicStatus = null;
			// In PFUNC the pro key is read, so the pro and normal modes keep separate
			// square-picture choices.
			if(FunctionUIManager.getInstance().getCurFunctionType() 
					== FunctionUIFactory.FUNC.PFUNC) {
				squarePicStatus = mSharedPreferences.getString(
						"pro_camera_setting_square_pic_key", 
						"off");
			} else {
				squarePicStatus = mSharedPreferences.getString(
						"camera_setting_square_pic_key", 
						"off");
			}
			
			if ("on".equals(squarePicStatus)) {
				ret = true;
			} else if("off".equals(squarePicStatus)) {
				ret = false;
			}
		}
		
		return ret;
	}
	
	public static boolean isCanWatchBack() {
		return isCanWatchBack;
	}
	
	public static void setCanWatchBack(boolean isCanWatchBack) {
		SettingStatusReader.isCanWatchBack = isCanWatchBack;
	}

	public boolean readTimeStampStatus() {
		boolean ret = false;
		ComboSharedPreferences mSharedPreferences = mSettingController
				.getDefaultPreferences();
		if (mSharedPreferences != null) {
			
			String timestampStatus = mSharedPreferences.getString(
					"camera_setting_time_print_key",
					"off");
			
			// time stamp is always off for image capture intent
			if (mSettingController.isImageCaptureIntent()) {
				timestampStatus = "off";
			}
			// A stored value other than "on" or "off" leaves the result false.
			if ("on".equals(timestampStatus)) {
				ret = true;
			} else if("off".equals(timestampStatus)) {
				ret = false;
			}
		}
		return ret;
	}
	
	public boolean readWatchBackStatus() {
		boolean ret = false;
		ComboSharedPreferences mSharedPreferences = mSettingController
				.getDefaultPreferences();
		if (mSharedPreferences != null) {
			
			// The default comes from a string resource, so the result depends on that resource
			// being exactly "on" or "off"; any other text yields false.
			String watchStatus = mSharedPreferences.getString(
					"camera_setting_watch_key",
					mContext.getResources().getString(
							R.string.camera_setting_watch_default));
			// image capture intent always uses the default value
			if (mSettingController.isImageCaptureIntent()) {
				watchStatus = mContext
						.getResources()
						.getString(R.string.camera_setting_watch_default);
			}
			
			if ("on".equals(watchStatus)) {
				ret = true;
			} else if("off".equals(watchStatus)) {
				ret = false;
			}
		}
		return ret;

	}

	/*
	 * is or not open shutter voice
	 */
	public boolean isShutterSoundOn() {
		// Unlike the readers above, this does not check getDefaultPreferences() for null. Any
		// stored value other than exactly "on" turns the sound off.
		boolean ret = true;
		String value = 
			mSettingController.getDefaultPreferences().getString(
				"camera_setting_shutter_voice_key", "on");
		
		if(! value.equals("on")) {
			ret = false;
		} 
		return ret;
	}
	
	/*
	 * isShuipinyiShowed
	 */
	public boolean isWaterLevelShowed() {
		boolean ret = false;
		String shuipinyiStatus = null;
		if(FunctionUIManager.getInstance().getCurFunctionType() 
				== FunctionUIFactory.FUNC.PFUNC) {
			shuipinyiStatus = 
				mSettingController.getDefaultPreferences().getString(
						"pro_camera_setting_shui_ping_yi_key",
						"off");
		} else {
			shuipinyiStatus = 
				mSettingController.getDefaultPreferences().getString(
						"camera_setting_shui_ping_yi_key",
						"off");
		}
		
		// The test is against "off" rather than "on", so any other stored string counts as shown.
		if (!shuipinyiStatus.equals("off")) {
			ret = true;
		} 
		return ret;
	}
	/*
	 * readFlashMode
	 */
	public String readFlashMode() {
		// The initial "auto" is always overwritten by one branch; the stored string is returned
		// without checking it is a known mode.
		String flashMode = "auto";
		if(FunctionUIManager.getInstance().getCurFunctionType() 
				== FunctionUIFactory.FUNC.PFUNC) {
			flashMode = mSettingController.getDefaultPreferences().getString(
					"pro_camera_setting_flash_key","auto");
		} else {
			flashMode = mSettingController.getDefaultPreferences().getString(
					"camera_setting_flash_key", "auto");
		}
		
		return flashMode;
	}
	
	// flash mode of the third camera
	public String readFlashModeThird() {
		// Reads one key regardless of the current function type, unlike readFlashMode.
		String flashMode = "auto";
		flashMode = mSettingController.getDefaultPreferences().getString(
					"camera_setting_flash_third_key", "auto");
		return flashMode;
	}
	
	/**
	 * Pairs the stored line type with a derived shown flag; setType keeps the two consistent, so
	 * the flag should only change through it.
	 */
	public class GouTuLineStatus {
		
		private boolean isShowed = false;
		private String mType = null;
		
		public boolean isShowed() {
			return isShowed;
		}
		
		public String getType() {
			return mType;
		}

		public void setType(String type) {
			this.mType = type;
			// A null type would throw here; the readers avoid this by passing a non-null default.
			if(type.equals("off")) {
				this.isShowed = false;
			} else {
				this.isShowed = true;
			}
		}
	}
	
	/**
	 * Builds a new status object on each call, so callers get a snapshot that later preference
	 * changes do not update.
	 */
	public GouTuLineStatus readGouTuLineStatus() {
		GouTuLineStatus glStatus = new GouTuLineStatus();
		
		if(FunctionUIManager.getInstance().getCurFunctionType() 
				== FunctionUIFactory.FUNC.PFUNC) {
			glStatus.setType(mSettingController.getDefaultPreferences().getString(
					"pro_camera_setting_goutu_line_key", "off"));
		} else {
			glStatus.setType(mSettingController.getDefaultPreferences().getString(
					"camera_setting_goutu_line_key", "off"));
		}
		
		return glStatus;
	}
}
