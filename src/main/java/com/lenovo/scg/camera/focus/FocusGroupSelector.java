/*
 * Chooses which focus Group the camera should use from the capture intent, video state, mode,
 * function UI type and touch-capture setting, reading all of them from other singletons on each
 * call. getGroup checks these in a fixed order and returns on the first match. Mode-specific
 * choices go to getGroup4Mode after isMode filters out the modes treated as plain capture. The
 * stored combo preferences are read only by the preference helpers.
 */
package com.lenovo.scg.camera.focus;

import android.util.Log;

import com.lenovo.scg.camera.focus.FocusGroupFactory.Group;
import com.lenovo.scg.camera.function.FunctionUIFactory.FUNC;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.ModeFactory.MODE;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.way.CaptureWayManager;

public class FocusGroupSelector {
	private static final String TAG = "FocusGroupSelector";
	
	private static FocusGroupSelector mSelector = new FocusGroupSelector();
	
	private ComboSharedPreferences mComboSharedPreferences;

	private FocusGroupSelector(){
	}
	
	public static FocusGroupSelector getInstance(){
		return mSelector;
	}

	/**
	 * Order matters: an image-capture intent gives Simple, then a video-capture intent or video
	 * mode gives Video_Smart, and only after that is the mode considered. Example: mode PANORAMA
	 * with function UI AUTO passes isMode, and getGroup4Mode returns Multi_Photo. Mode HDR with
	 * SFUNC and touch capture off is not a mode, so the result is Smart.
	 */
	public Group getGroup() { 
		Group group = Group.Auto;
		if (ModeManager.getInstance().getBaseController().isImageCaptureIntent()) {
			group = Group.Simple;
			Log.i(TAG, "getCurrentFocusGroup, is image capture intent");
			return group;
		}
		
		if(ModeManager.getInstance().getBaseController().isVideoCaptureIntent()){
			group = Group.Video_Smart;
			Log.i(TAG, "getCurrentFocusGroup, is video capture intent");
			return group;
		}
		Log.i(TAG, "getCurrentFocusGroup, is not 3rd");
		FUNC funtionui = FunctionUIManager.getInstance().getCurFunctionType();
		Log.i(TAG, "getCurrentFocusGroup, funtionui = " + funtionui);
		boolean isVideo = ModeManager.getInstance().isVideoMode();
		if(isVideo){
			group = Group.Video_Smart;
			Log.i(TAG, "getCurrentFocusGroup, isVideo");
			return group;
		}

		MODE mode = ModeManager.getInstance().getCurrentMode();
		Log.i(TAG, "getCurrentFocusGroup, mode = " + mode);
		boolean isMode = isMode(mode);
		Log.i(TAG, "getCurrentFocusGroup, isMode = " + isMode);
		if (isMode) {
			Log.i(TAG, "getCurrentFocusGroup, is a Mode!! and functionUI = " + funtionui);
			group = getGroup4Mode(mode, funtionui);
		} else {
			Log.i(TAG, "getCurrentFocusGroup, is not a Mode!!");
			// For non-mode capture, the pro function UI wins over touch capture, and touch capture
			// wins over AUTO and SFUNC, which both give Smart; any other function type falls back
			// to Pro.
			if(funtionui == FUNC.PFUNC) {
				group = Group.Pro;
			} else if (CaptureWayManager.getInstance().isTouchWayOn()) {
				Log.i(TAG, "getCurrentFocusGroup, is TouchPhoto!!");
				group = Group.Touch_Photo;
			} else {
				Log.i(TAG, "getCurrentFocusGroup, is not TouchPhoto!!");
				if (funtionui == FUNC.AUTO) {
					Log.i(TAG, "getCurrentFocusGroup, FunctionUI is auto");
					group = Group.Smart;
				} else if (funtionui == FUNC.SFUNC) {
					Log.i(TAG, "getCurrentFocusGroup, FunctionUI is pro");
					group = Group.Smart;
				} else {
					Log.i(TAG, "getCurrentFocusGroup, FunctionUI is unknow!!");
					group = Group.Pro;
				}
			}
		}
		Log.i(TAG, "FocusCheck getGroup, group=" + group );
		return group;
	}
	

	public void setComboSharedPreferences(ComboSharedPreferences comboSharedPreferences){
		mComboSharedPreferences = comboSharedPreferences;
	}
	
	/**
	 * Returns defaultvalue when no preferences are set, the key is absent or the stored string is
	 * not an integer. For example "7" gives 7, while "abc" throws inside the try and leaves the
	 * default.
	 */
	private int getSettingsPreferences(String key , int defaultvalue){
		Log.d(TAG, "getSettingsPreferences()");
		int focus = defaultvalue;
		if (mComboSharedPreferences == null) {
			Log.d(TAG, "getSettingsPreferences() mComboSharedPreferences == null"
					+ " && return " + focus);
			return focus;
		}
		
		String focusStr = mComboSharedPreferences.getString(key, null);
		Log.i(TAG, "getSettingsPreferences, focusStr = " + focusStr);
		if (focusStr != null) {
			try {
				focus = Integer.valueOf(focusStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return focus;
	}
	
	/**
	 * Returns false when no preferences are set. Otherwise returns true unless the function UI is
	 * SFUNC and the video focus type preference is "off". The constant-first equals keeps a
	 * missing preference from throwing.
	 */
	public boolean isVideoSmartFocusGroup() {
		boolean canUseSmartFocus = true;
		
		Log.d(TAG, "isVideoSmartFocusGroup()");
		if (mComboSharedPreferences == null) {
			Log.d(TAG, "isVideoSmartFocusGroup(): mComboSharedPreferences == null"
					+ " && return false");
			return false;
		}
		
		if (FUNC.SFUNC == FunctionUIManager.getInstance().getCurFunctionType() 
				&& "off".equals(mComboSharedPreferences.getString(
						"camera_setting_video_focus_type_key", null))) {
			canUseSmartFocus = false;
			Log.d(TAG, "wangsm3 Video focus mode Inifinity");
		}else{
			Log.d(TAG, "Video focus mode Smart");
		}
		
		return canUseSmartFocus;
	}
	
	/**
	 * Treats null, the two front-camera modes, and HDR, NORMAL, NIGHT and SMART as plain capture;
	 * every other mode gets mode-specific focus handling. Comparing ordinals here gives the same
	 * result as comparing the enum constants directly.
	 */
	private boolean isMode(MODE mode) {
		Log.d(TAG, "isMode(" + mode + ")");
		if (mode == null) {
			Log.d(TAG, "isMode(): mode == null && return false");
			return false;
		}
		
		if (mode == MODE.FRONTCAMERA || mode == MODE.FRONTBEAUTYCAMERA) {
			Log.d(TAG, "isMode(): mode is Front Camera && return false");
			return false;
		}
		
		/* HDR / NORMAL / NIGHT / SMART are handled like the default capture, not as a mode */
		if (mode.ordinal() == MODE.HDR.ordinal()
				|| mode.ordinal() == MODE.NORMAL.ordinal() || mode.ordinal() == MODE.NIGHT.ordinal() 
				|| mode.ordinal() == MODE.SMART.ordinal()) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Maps a stored integer to a Group: 0 gives Pro, 1 Auto, 2 Smart and 3 Video_Infinity; any
	 * other value is logged and yields Auto.
	 */
	private Group transPhotoFocusGroup(int photo_focus){
		Group group = Group.Auto;
		switch(photo_focus){
		case 0:
			group = Group.Pro;
			break;
		case 1:
			group = Group.Auto;
			break;
		case 2:
			group = Group.Smart;
			break;
		case 3:
			group = Group.Video_Infinity;
			break;
		default:
			Log.i(TAG, "getSettingsPreferencesForPhoto, Error focus group!!");
			break;
		}
		return group;
	}
	
	/**
	 * Starts from the function UI (PFUNC gives Pro, SFUNC gives Smart, otherwise Auto), then lets
	 * the mode override it. Both panoramas give Multi_Photo, ART_HDR and SUPERNIGHT give Auto, and
	 * SPECIAL_EFFECTS gives Smart. SMART, NIGHT, SMART_HDR, PORTRAIT and LANDSCAPE switch to
	 * Touch_Photo only when touch capture is on.
	 */
	private Group getGroup4Mode(MODE mode, FUNC functionUI) {
		Group group = Group.Auto;
		if (FUNC.PFUNC == functionUI){
			group = Group.Pro;
		} else if (FUNC.SFUNC == functionUI) {
			group = Group.Smart;
		}
		
		switch (mode) {
		case SMART:
			if (CaptureWayManager.getInstance().isTouchWayOn()) {
				Log.i(TAG, "getCurrentFocusGroup, is TouchPhoto!!");
				group = Group.Touch_Photo;
			}
			break;
		case NIGHT:
			if (CaptureWayManager.getInstance().isTouchWayOn()) {
				Log.i(TAG, "getCurrentFocusGroup, is TouchPhoto!!");
				/* in touch capture mode */
				group = Group.Touch_Photo;
			}
			break;
		case PANORAMA:
		case PANORAMA360:
			group = Group.Multi_Photo;
			break;
		case SMART_HDR:
		case PORTRAIT:
		case LANDSCAPE:
			if (CaptureWayManager.getInstance().isTouchWayOn()) {
				Log.i(TAG, "getCurrentFocusGroup, is TouchPhoto!!");
				group = Group.Touch_Photo;
			}
			break;
		case ART_HDR:
		case SUPERNIGHT:
			group = Group.Auto;
			break;
		case SPECIAL_EFFECTS:
			group = Group.Smart;
			break;
		default:
			break;
		}
		
		Log.i(TAG, "getGroup4Mode, mode  = " + mode);
		Log.i(TAG, "getGroup4Mode, group  = " + group);
		return group;
	}
}
