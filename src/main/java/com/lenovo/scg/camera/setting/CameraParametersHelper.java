/*
 * Keeps the camera's shared preferences in step with a camera-parameters object created from the
 * settings controller. On first use it seeds every setting key with a default and then sets a flag
 * so the seeding never repeats. syncParameters and syncVideoModepreferences copy the saved
 * "_normal" values into the unsuffixed keys the camera reads, overriding some of them for GPS
 * state, image-capture intents or camera id 1. Camera switching works by rotating the value of the
 * "pref_camera_id_key" preference and then telling the controller which id was chosen.
 */
package com.lenovo.scg.camera.setting;

import android.content.Context;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.CameraModule;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.app.CameraAppImpl;
import com.lenovo.scg.camera.setting.parameters.CameraParameterFactory;
import com.lenovo.scg.camera.setting.parameters.SCGCameraParameters;
import com.lenovo.scg.camera.setting.preference.CameraSettingIconListPreference;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.loger.SCGAssert;
import com.lenovo.scg.loger.SCGLog;

public class CameraParametersHelper {
    private static final String TAG = "CameraParametersHelper";
    private CameraActivity mCameraActivity;
    /**
     * Built once in the constructor by CameraParameterFactory; reading parameters, supplying
     * defaults and the default metering value are all delegated to it.
     */
    private SCGCameraParameters mCameraParameters;
    private CameraSettingController mCameraSettingController;
    private CameraModule mCmeraModule = null;
    /**
     * The activity comes from the controller first because the current module is looked up on that
     * activity; the controller passed in must already hold an activity.
     */
    public CameraParametersHelper(CameraSettingController paramCameraSettingController) {
        mCameraActivity = paramCameraSettingController.getCameraActivity();
        mCameraSettingController = paramCameraSettingController;
        mCmeraModule = mCameraActivity.getCurrentModule();
        mCameraParameters = CameraParameterFactory.createCameraParameters(paramCameraSettingController);
    }
    public SCGCameraParameters getSCGCameraParameters(){
        return mCameraParameters;
    }
    /**
     * Writes defaults only while the flag key "first_init_camera_parameters_defeult" is missing or
     * still "true_". When the controller has no preferences object, nothing is written and the
     * flag stays unset, so the seeding is tried again on the next call.
     */
    public void writeDefParameters2SPreferenceIfInit() {
    	ComboSharedPreferences mComboSharedPreferences = mCameraSettingController.getDefaultPreferences();
        if(mComboSharedPreferences != null){
            Context mContext  = CameraAppImpl.getCameraAppContext();
        	// The context is checked before any getString call on it, because every default below
        	// except metering is read from string resources.
        	SCGAssert.ThrowExceptionIfTure(mContext == null, "initCameraParametersFromDefault Error");
        	if(mComboSharedPreferences.getString("first_init_camera_parameters_defeult","true_").equals("true_")){
        		SCGLog.LogI(true, "writeDefParameters2SPreferenceIfInit_0000000000000000000000000");
                mCameraSettingController.putParameterToSharedPreference("camera_setting_picture_size_key", mContext.getString(R.string.camera_setting_picture_size_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_picture_resolution_key", mContext.getString(R.string.camera_setting_picture_resolution_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_zsd_mode_key", mContext.getString(R.string.camera_setting_zsd_mode_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_square_pic_key", mContext.getString(R.string.camera_setting_square_pic_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_picture_quality_key", mContext.getString(R.string.camera_setting_picture_quality_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_takepicture_type_key", mContext.getString(R.string.camera_setting_takepicture_type_default));
                // With the mIsCMCC_CTA flag set, smart auto is forced to the literal "off" in
                // place of the resource default.
                if (CameraUtil.mIsCMCC_CTA) {
                    Utils.TangjrLog("will put smart off 99");
                    mCameraSettingController.putParameterToSharedPreference("camera_setting_smart_auto_key", "off");
                } else {
                    Utils.TangjrLog("will put smart off 107");
                    mCameraSettingController.putParameterToSharedPreference("camera_setting_smart_auto_key", mContext.getString(R.string.camera_setting_auto_smart_default));
                }
                mCameraSettingController.putParameterToSharedPreference("camera_setting_hdr_key", mContext.getString(R.string.camera_setting_hdr_default));
                mCameraSettingController.putParameterToSharedPreference("pref_camera_scenemode_key", mContext.getString(R.string.pref_camera_scenemode_default));
                mCameraSettingController.putParameterToSharedPreference("pref_camera_isovalue_key", mContext.getString(R.string.pref_camera_isovalue_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_goutu_line_key", mContext.getString(R.string.camera_setting_goutu_line_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_smart_goutu_key", mContext.getString(R.string.camera_setting_smart_goutu_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_focus_type_key", mContext.getString(R.string.camera_setting_focus_type_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_time_print_key", mContext.getString(R.string.camera_setting_time_print_default));
                // Metering is the one default taken from the parameters object instead of a string
                // resource, so its value depends on what that object reports.
                mCameraSettingController.putParameterToSharedPreference("camera_setting_ce_guang_key", mCameraParameters.getDefaultMetering());
                mCameraSettingController.putParameterToSharedPreference("camera_setting_ae_af_key", mContext.getString(R.string.camera_setting_ae_af_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_video_quality_key", mContext.getString(R.string.video_quality_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_video_focus_type_key", mContext.getString(R.string.camera_setting_video_focus_type_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_video_wendingqi_key", mContext.getString(R.string.camera_setting_video_wendingqi_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_flash_key", mContext.getString(R.string.camera_setting_flash_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_shutter_voice_key", mContext.getString(R.string.camera_setting_shutter_voice_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_location_key", mContext.getString(R.string.camera_setting_location_default)); 
                mCameraSettingController.putParameterToSharedPreference("camera_setting_watch_key", mContext.getString(R.string.camera_setting_watch_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_screen_bright_key", mContext.getString(R.string.camera_setting_screen_bright_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_pin_shan_key", mContext.getString(R.string.camera_setting_pin_shan_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_shui_ping_yi_key", mContext.getString(R.string.camera_setting_shui_ping_yi_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_storage_key", mContext.getString(R.string.camera_setting_storage_default));       
                mCameraSettingController.putParameterToSharedPreference("camera_setting_coloreffect_key", mContext.getString(R.string.pref_camera_coloreffect_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_whitebalance_key", mContext.getString(R.string.pref_camera_whitebalance_default));
                
                // for pro mode
                mCameraSettingController.putParameterToSharedPreference("pro_camera_setting_picture_ratio_key", mContext.getString(R.string.camera_setting_picture_size_default));
                mCameraSettingController.putParameterToSharedPreference("pro_camera_setting_picture_resolution_key", mContext.getString(R.string.camera_setting_picture_resolution_default));
                mCameraSettingController.putParameterToSharedPreference("pro_camera_setting_square_pic_key", mContext.getString(R.string.camera_setting_square_pic_default));
                mCameraSettingController.putParameterToSharedPreference("pro_camera_setting_picture_quality_key", mContext.getString(R.string.camera_setting_picture_quality_default));
                mCameraSettingController.putParameterToSharedPreference("pro_camera_setting_shui_ping_yi_key", mContext.getString(R.string.camera_setting_shui_ping_yi_default));    
                mCameraSettingController.putParameterToSharedPreference("pro_camera_setting_goutu_line_key", mContext.getString(R.string.camera_setting_goutu_line_default));    
                mCameraSettingController.putParameterToSharedPreference("pro_camera_setting_flash_key", mContext.getString(R.string.camera_setting_flash_default));    
                
                mCameraSettingController.putParameterToSharedPreference("pref_camera_isovalue_key_pro", mContext.getString(R.string.pref_camera_isovalue_default));
                mCameraSettingController.putParameterToSharedPreference("camera_setting_whitebalance_key_pro", mContext.getString(R.string.pref_camera_whitebalance_default));
                // Shutter speed, manual focus and exposure for pro mode are seeded with literal
                // strings rather than resources.
                mCameraSettingController.putParameterToSharedPreference("pref_camera_shutterspeed_key_pro", "-20");
                
                mCameraSettingController.putParameterToSharedPreference("pref_camera_mf_key_pro", "0");
                mCameraSettingController.putParameterToSharedPreference("pref_camera_exposure_key_pro", "0");		 
                // The flag is written last, so an exception in any earlier put leaves it at
                // "true_" and the seeding runs again next time. commit writes it synchronously.
                mComboSharedPreferences.edit().putString("first_init_camera_parameters_defeult", "false_").commit();
        	} 		 
        }
    }
    /**
     * Delegates to the parameters object and returns whatever updateParameters returns for the
     * given ParametersSync.
     */
    public ParametersSync readParametersFromSPreferences(ParametersSync paramParameters) {
        return mCameraParameters.updateParameters(paramParameters);
    }
    public void initProSettingExpandUIDependSupportedParameters(){
        mCameraParameters.initProSettingExpandUIDependSupportedParameters();
    }

    /**
     * Seeding must come first so that the location key and the other keys exist before this method
     * overwrites the location entry.
     */
    public void syncParameters() {
    	Log.d(TAG, "          syncParameters          ");
    	writeDefParameters2SPreferenceIfInit();//first init

        ComboSharedPreferences mComboSharedPreferences = mCameraSettingController.getDefaultPreferences();

        // For an image-capture intent the saved location choice is ignored and the resource
        // default is written instead.
        if(!mCameraSettingController.isImageCaptureIntent()){
            // The saved value lives under the "_normal" key and is copied to
            // "camera_setting_location_key". For example, a saved "on" while GPS is disabled is
            // replaced by the recordlocation default before it is written.
            String gps=mComboSharedPreferences.getString("camera_setting_location_key_normal",
    			mCameraActivity.getResources().getString(R.string.pref_camera_recordlocation_default));
    	    if(gps.equals("on") && !SettingUtils.isGPSEnabled()){
            	gps=mCameraActivity.getResources().getString(R.string.pref_camera_recordlocation_default);
            	Log.d("lxy", "set value index ---- 0");
    	    }
    	    Log.d("dxtsync", "syncParameters---gps--"+gps);
                mCameraSettingController.putParameterToSharedPreference("camera_setting_location_key", gps);
        }
        else
            mCameraSettingController.putParameterToSharedPreference("camera_setting_location_key",
                mCameraActivity.getResources().getString(R.string.pref_camera_recordlocation_default));
    }

    /**
     * Copies four video settings from their "_normal" keys into the active keys: audio mode, video
     * HDR, video quality and video focus mode. Each one falls back to its own default when nothing
     * has been saved.
     */
    public void syncVideoModepreferences(ComboSharedPreferences mPreferences, int mCameraId) {
        String audioMode = mPreferences.getString("pref_camera_audio_mode_key_normal",
                    mCameraActivity.getString(R.string.pref_camera_audio_mode_default));
        Log.d("dxtsync", "----------------audioMode--------------------" + audioMode);
        mCameraSettingController.putParameterToSharedPreference( "pref_camera_audio_mode_key", audioMode);

        String videoHdr = mPreferences.getString("pref_camera_video_hdr_key_normal",
                mCameraActivity.getString(R.string.pref_camera_asymptote_default));
        // Camera id 1 or an image-capture intent always writes "off". A saved "on" for camera 1,
        // for example, becomes "off".
        if (mCameraId == 1 || mCameraSettingController.isImageCaptureIntent()) {
            videoHdr = "off";
        }
        Log.d("dxtsync", "----------------videoHdr--------------------" + videoHdr);
        mCameraSettingController.putParameterToSharedPreference("pref_camera_video_hdr_key", videoHdr);

        // The quality default depends on the camera id, so the same missing preference can yield
        // different values for different cameras.
        String defaultQuality = SCGCamcorderProfile.getDefaultQualityValue(mCameraId);
        String videoQuality = mPreferences.getString("pref_video_quality_key_normal",defaultQuality);
        Log.d("dxtsync","dongxt --------sync videoQuality = "+videoQuality);
        mCameraSettingController.putParameterToSharedPreference("pref_video_quality_key", videoQuality);

		// Focus mode falls back to the literal "on" rather than to a resource value.
		String focusMode = mPreferences.getString("pref_camera_video_focusmode_key_normal","on");
        Log.d("dxtsync", "----------------focusMode--------------------" + focusMode);
        mCameraSettingController.putParameterToSharedPreference("pref_camera_video_focusmode_key", focusMode);

    }

    /**
     * Resets the camera-id preference to its first entry, but only when its current value equals
     * the second entry. The lookup must return a CameraSettingIconListPreference for the cast to
     * succeed, and any non-null entry array needs at least two elements or indexing [1] throws.
     */
    public void restoreCameraID(){
        CameraSettingIconListPreference mCameraId = (CameraSettingIconListPreference) mCameraSettingController.getPreferenceGroup().findPreference("pref_camera_id_key");
        CharSequence[] mCameras = mCameraId.getEntryValues();
        // With no entry values the method leaves the preference unchanged.
        if(mCameras != null){
            String cameraId = mCameraId.getValue();
            if(mCameras[1].equals(cameraId)) {
                int mCameraFacing = 0;
                mCameraId.setValue((String)mCameras[mCameraFacing]);
            }
        }
    }

    /**
     * Closes any open popups, advances the camera-id preference to the next entry and wraps around
     * at the end. For entries {"0","1"} with current "1", index 1 becomes (1+1)%2 = 0, so "0" is
     * chosen.
     */
    public void changeCameraPreview(){
        mCameraSettingController.clearAllPopupWindow();
        CameraSettingIconListPreference cameraIdPref = (CameraSettingIconListPreference) mCameraSettingController.getPreferenceGroup().findPreference("pref_camera_id_key");
        // If the current value is not among the entries and this returns -1, the next step gives
        // (−1+1) % length = 0, which selects the first entry.
        int index = cameraIdPref.findIndexOfValue(cameraIdPref.getValue());
        CharSequence[] values = cameraIdPref.getEntryValues();
        // An empty entry array makes this modulo divide by zero, so the preference must hold at
        // least one entry.
        index = (index + 1) % values.length;
        // Entry values must be decimal integer strings, or parseInt throws before the preference
        // is changed.
        int newCameraId = Integer.parseInt((String) values[index]);
        // The new value is stored before the controller is notified, so the switch handler sees
        // the preference already holding the new id.
        cameraIdPref.setValue((String) values[index]);
        mCameraSettingController.onCameraSwitchButtonClicked(newCameraId);
    }

    /**
     * Delegates to the parameters object; the returned ParametersSync comes from
     * getDefaultParameters unchanged.
     */
    public ParametersSync getDefaultParameters() {
        return mCameraParameters.getDefaultParameters();
    }
    
}
