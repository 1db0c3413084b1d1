/*
 * Builds the pro camera settings preference group and prunes it to what the current camera
 * supports. getPreferenceGroup inflates a resource and, when cached parameters exist, runs
 * removePreferenceIfUnSupport. That method looks up each known preference by key and then drops
 * it, narrows its entries to device-supported values, or rebuilds its entries (exposure, camera
 * id). The narrowing paths end in resetIfInvalid, so a stored value that no longer matches an
 * entry falls back to the first one. The controller sits in a static field that the static size
 * converters also read, so they need a constructed helper first.
 */
package com.lenovo.scg.camera.setting;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.util.FloatMath;
import android.util.Log;

import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.setting.preference.CameraSettingIconListPreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingListPreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceInflater;
import com.lenovo.scg.camera.setting.preference.CountDownTimerPreference;
import com.lenovo.scg.common.utils.ApiHelper;
import com.lenovo.scg.common.utils.camera.PreviewSizeFacade;

import java.util.ArrayList;
import java.util.List;

public class CameraProSettingListPreferenceHelper{

    private static final String TAG= "CameraProSettingListPreferenceHelper";
    private final CameraActivity mCameraActivity;
    /**
     * Cached parameters, captured once at construction; getPreferenceGroup skips all pruning when
     * this is null.
     */
    private final ParametersSync mParameters;
    private final int mCameraId;
    /**
     * One element per camera; buildCameraId uses only the array length.
     */
    private final Camera.CameraInfo[] mCameraInfo;
    /**
     * Static, so each construction overwrites it for every instance; the static converters read
     * developer flags through it and would throw NullPointerException if no helper had been
     * constructed yet.
     */
    private static CameraSettingController mSettingController;
    /**
     * Camera parameter key whose value must be exactly "true" for the video stabilization
     * preference to stay.
     */
    private String P_KEY_VIDEO_STABILIZATION_SUPPORTED = "video-stabilization-supported";

    public CameraProSettingListPreferenceHelper(CameraSettingController controller,
            Camera.CameraInfo[] cameraInfo) {
        mSettingController = controller ;
        mCameraActivity = controller.getCameraActivity();
        mParameters = controller.getParametersInCache();
        mCameraId = controller.getCameraId();
        mCameraInfo = cameraInfo;
    }

    /***
     * inflate preference group,and remove some unsupport parameters or function.
     * @param preferenceRes
     * @return
     */
    public CameraSettingPreferenceGroup getPreferenceGroup(int preferenceRes){
       CameraSettingPreferenceInflater inflater = new CameraSettingPreferenceInflater(
               mCameraActivity);

       CameraSettingPreferenceGroup group =
               (CameraSettingPreferenceGroup) inflater.inflate(preferenceRes);
       // With no cached parameters, the inflated group is returned with every preference intact.
       if(mParameters != null && group != null){
           removePreferenceIfUnSupport(group);
       }
       return group;
    }

    /**
     * remove voice of shutter preference.
     * @param group
     */
    public void initVoicesShutter(CameraSettingPreferenceGroup group) {
        // Removed whenever the group contains it; initScreenBrightness and initAntiShake follow
        // the same pattern for their keys.
        CameraSettingListPreference voiceShutter = group
                .findPreference("pref_camera_sound_capture_key");
        if(voiceShutter != null){
            SettingUtils.removePreference(group, voiceShutter.getKey());
        }
    }

    /***
     * remove screen brightness of camera setting page.
     * @param group
     */
    public void initScreenBrightness(CameraSettingPreferenceGroup group){
        CameraSettingListPreference screenBrightness = group.findPreference("pref_camera_screen_brightness_key");
        if(screenBrightness != null){
            SettingUtils.removePreference(group, screenBrightness.getKey());
        }
    }


    /***
     * remove anti shake of camera settings.
     * @param group
     */
    public void initAntiShake(CameraSettingPreferenceGroup group){
        CameraSettingListPreference antiShake = group.findPreference("pref_camera_anti_shake_key");
        if(antiShake != null){
            SettingUtils.removePreference(group,antiShake.getKey());
        }
    }


    /***
     * get the entry value at the given offset from the middle of the preference's entries.
     * @param index offset from entry value's count / 2
     * @param key key of the preference.
     * @param defaultValue value returned when the preference is not found.
     * @return
     */

    public String getValueOfIndex(int index, String key, String defaultValue) {
        CameraSettingPreferenceGroup group = mSettingController.getPreferenceGroup();
        if (group != null) {
            CameraSettingListPreference pref = group
                    .findPreference(key);
            if(pref != null){
                // Positions count from the middle entry: with five entry values, index 0 picks
                // position 2 and index -1 picks position 1. defaultValue comes back unchanged only
                // when the group or the preference is missing.
                int size = pref.getEntryValues().length;
                defaultValue = pref.findValueOfIndex(size / 2 + index);
            }
        }
        return defaultValue;
    }

    /***
     * remove or replace some parameters which not support on this device.
     * @param group
     */
    private void removePreferenceIfUnSupport(CameraSettingPreferenceGroup group) {
        Log.d(TAG, "removePreferenceIfUnSupport");
        // When shutter sound cannot be disabled, the shutter voice entry is removed by key alone,
        // without a lookup.
        if(!SettingUtils.isCanDisableShutterSound()) {
            SettingUtils.removePreference(group, "camera_setting_shutter_voice_key");
        }

        // Each preference is looked up first; a null result means the inflated resource lacks that
        // key, and most branches below test for null before acting.
        CameraSettingListPreference videoQuality = group
                .findPreference("camera_setting_video_quality_key");
        CameraSettingListPreference videoQuality_Ss = group
                .findPreference("pref_video_time_lapse_frame_interval_key");
        CameraSettingListPreference previewSize = group
                .findPreference("camera_setting_preview_size_key");
        CameraSettingListPreference pictureSize = group
                .findPreference("camera_setting_picture_size_key");
        CameraSettingListPreference sceneMode = group
                .findPreference("pref_camera_scenemode_key");
        CameraSettingListPreference flashMode = group
                .findPreference("pref_camera_flashmode_key");
        CameraSettingListPreference focusMode = group
                .findPreference("pref_camera_focusmode_key");
        // These casts require the resource to declare these keys with the matching subclasses,
        // otherwise a ClassCastException is thrown.
        CountDownTimerPreference timerMode = (CountDownTimerPreference) group
                .findPreference("pref_camera_timer_key");
        CameraSettingListPreference timerSound = group
                .findPreference("pref_camera_timer_sound_key");
        CameraSettingIconListPreference cameraId = (CameraSettingIconListPreference) group
                .findPreference("pref_camera_id_key");
        CameraSettingListPreference flashMode_video = group
                .findPreference("pref_camera_video_flashmode_key");
        CameraSettingListPreference videoEffect = group
                .findPreference("pref_video_effect_key");
        CameraSettingListPreference cameraHdr = group
                .findPreference("camera_setting_hdr_key");
        CameraSettingListPreference videoHdr = group
                .findPreference("pref_camera_video_hdr_key");
        CameraSettingListPreference audioMode = group
                .findPreference("pref_camera_audio_mode_key");
        CameraSettingIconListPreference exposure = (CameraSettingIconListPreference) group
                .findPreference("pref_camera_exposure_key");
        CameraSettingListPreference whiteBalance = group
                .findPreference("camera_setting_whitebalance_key");
        CameraSettingListPreference videoStabilization = group
                .findPreference("camera_setting_video_wendingqi_key");
        CameraSettingListPreference videoFocusType = group
                .findPreference("camera_setting_video_focus_type_key");
        CameraSettingListPreference slowMotionVideoType = group
                .findPreference("camera_setting_video_type_key");
        CameraSettingListPreference pictureResolution = group
                .findPreference("camera_setting_picture_resolution_key");
        CameraSettingListPreference proPictureSize = group
                .findPreference("pro_camera_setting_picture_ratio_key");
        CameraSettingListPreference proPictureResolution = group
                .findPreference("pro_camera_setting_picture_resolution_key");
        // The pro ratio list and the standard picture size list are both matched against
        // sizeListToStringList. That yields the tokens 16x9, 4x3 and 1x1 when the developer
        // full-size flag is off, and real WxH sizes when it is on.
        if(proPictureSize!=null){
            List<String> mSupportSize = sizeListToStringList(mParameters.getSupportedPictureSizes());
            boolean isDebug = true ;
            if (isDebug) {
                for(int i = 0 ; i < mSupportSize.size();i++) {
                    Log.d("dev_a",mSupportSize.get(i)+"");
                }
            }
            // Unsupported sizes are dropped first, then entries that filterDuplicated treats as
            // duplicates; each step can remove the preference when too few entries remain.
            filterUnsupportedOptionsPictureSize(group, proPictureSize, mSupportSize);
            filterSimilarPictureSize(group, proPictureSize);
        }
        if (proPictureResolution != null) {
            List<String> mSupportProResolution = sizeListToStringList(mParameters
                    .getSupportedPictureSizes());
            // When the developer flag is off the list always holds three tokens, so this removal
            // can happen only in developer mode when the device reports at most one size.
            if (mSupportProResolution == null || mSupportProResolution.size() <= 1) {
                // remove the preference
                Log.e("dev_b", "mSupportProResolution = " + mSupportProResolution + ", pref = "
                        + proPictureResolution);
                SettingUtils.removePreference(group, proPictureResolution.getKey());
            }
        }
        // Video quality choices come from the controller's SCG parameters for this camera id
        // rather than from the Camera parameters.
        if (videoQuality != null) {
            filterUnsupportedOptions(group, videoQuality, mSettingController.getSCGCameraParameters().
                    getSupportVideoQuality(mCameraId));
        }
        // Video HDR is removed whenever present, independent of any support check.
        if (videoHdr != null) {
            SettingUtils.removePreference(group, videoHdr.getKey());
        }
        // Audio mode stays only when SettingUtils.getSupportMtkAudioMode() returns true.
        if (audioMode != null && !SettingUtils.getSupportMtkAudioMode()) {
            SettingUtils.removePreference(group, audioMode.getKey());
        }

        if (pictureSize != null) {
            List<String> mSupportSize = sizeListToStringList(mParameters.getSupportedPictureSizes());
            boolean isDebug = true ;
            if (isDebug) {
                for(int i = 0 ; i < mSupportSize.size();i++) {
                    Log.d("dev_a",mSupportSize.get(i)+"");
                }
            }
            filterUnsupportedOptionsPictureSize(group, pictureSize, mSupportSize);
            filterSimilarPictureSize(group, pictureSize);
        }
        // add here for support picture resolution
        if (pictureResolution != null) {
            List<String> mSupportResolution = sizeListToStringList(mParameters
                    .getSupportedPictureSizes());
            if (mSupportResolution == null || mSupportResolution.size() <= 1) {
                // remove the preference
                Log.e("dev_b", "mSupportResolution = " + mSupportResolution + ", pref = "
                        + pictureResolution);
                SettingUtils.removePreference(group, pictureResolution.getKey());
            }
        }

        // previewSizeList2StringList returns an empty list unless the developer full preview flag
        // is set, so with the flag off the preview size preference is always removed here.
        if (previewSize != null) {
            filterUnsupportedOptionsPreviewSize(group, previewSize, previewSizeList2StringList(mParameters.getSupportedPreviewSizes()));
        }
        if (whiteBalance != null) {
            Log.d(TAG, "whiteBalance != null");
            filterUnsupportedOptions(group, whiteBalance,
                    mParameters.getSupportedWhiteBalance());
        }
        if (sceneMode != null) {
            filterUnsupportedOptions(group, sceneMode,
                    mParameters.getSupportedSceneModes());
        }
        if (flashMode != null) {
            filterUnsupportedOptions(group, flashMode,
                    mParameters.getSupportedFlashModes());
        }
        if (focusMode != null) {
            // When focus areas are supported the focus mode preference is removed outright;
            // otherwise its entries are narrowed to the supported focus modes.
            if (!CameraUtil.isFocusAreaSupported(mParameters)) {
                filterUnsupportedOptions(group, focusMode,
                        mParameters.getSupportedFocusModes());
            } else {
                SettingUtils.removePreference(group, focusMode.getKey());
            }
        }
        if (flashMode_video != null) {
            filterUnsupportedOptions(group, flashMode_video,
                    mParameters.getSupportedFlashModes());
        }
        // Exposure entries are rebuilt from the parameter range rather than filtered.
        if (exposure != null) {
            buildExposureCompensation(group, exposure);
        }

        if(cameraId != null){
            buildCameraId(group,cameraId);
        }
        
        // Time lapse stays only when the platform flag allows it, and then only its stored value
        // is checked against its entries.
        if (videoQuality_Ss != null) {
            if (ApiHelper.HAS_TIME_LAPSE_RECORDING) {
                resetIfInvalid(videoQuality_Ss);
            } else {
                SettingUtils.removePreference(group,videoQuality_Ss.getKey());
            }
        }
        

        // HDR stays only when both the API flag and the parameter check report support.
        if ((cameraHdr != null) && !(ApiHelper.HAS_CAMERA_HDR
                && CameraUtil.isCameraHdrSupported(mParameters))) {
            SettingUtils.removePreference(group, cameraHdr.getKey());
        }

        String isSupportedVideoStabilization = mParameters.get(P_KEY_VIDEO_STABILIZATION_SUPPORTED);

        Log.d("dev_c","SupportedVideoStabilization = " + isSupportedVideoStabilization);
        // Any value other than exactly "true", including a missing key (null), removes the
        // stabilization preference; the null-supported path of filterUnsupportedOptions also
        // tolerates a null preference.
        if(!"true".equals(isSupportedVideoStabilization)){
            filterUnsupportedOptions(group, videoStabilization, null);
        }
        if (videoFocusType != null) {
            Log.d(TAG, "videoFocusType != null");
            // Passing null as the supported list makes filterUnsupportedOptions remove this
            // preference whenever it exists.
            filterUnsupportedOptions(group, videoFocusType, null);
        }
        if (slowMotionVideoType != null) {
            Log.d(TAG, "videoType != null");
            // Slow-motion video types are narrowed to the list the SCG parameters report for this
            // camera id.
            filterUnsupportedOptions(group, slowMotionVideoType,
                    mSettingController.getSCGCameraParameters().getSupportVideoType(mCameraId));
        }
    }

    /**
     * Labels are whole EV numbers, and values are the matching compensation indexes. Example: min
     * -12, max 12, step 1/3 gives floor(4.0)=4 and ceil(-4.0)=-4, so there are nine entries,
     * labelled -4 to +4, with values -12, -9, and so on up to 12.
     */
    private void buildExposureCompensation(
            CameraSettingPreferenceGroup group,
            CameraSettingListPreference exposure) {
        int max = mParameters.getMaxExposureCompensation();
        int min = mParameters.getMinExposureCompensation();
        // A 0..0 range means no exposure compensation, so the inflated entries are left untouched.
        if (max == 0 && min == 0) {
            return;
        }
        float step = mParameters.getExposureCompensationStep();
        // A fractional step scales the labels to whole EV values; only a missing (zero) step is
        // taken as 1.
        if (step <= 0.0F) {
            step = 1.0F;
        }

        // show only integer values for exposure compensation
        int maxValueInt = (int) FloatMath.floor(max * step);
        int minValueInt = (int) FloatMath.ceil(min * step);
        CharSequence[] entries = new CharSequence[maxValueInt - minValueInt + 1];
        CharSequence[] entryValues = new CharSequence[maxValueInt - minValueInt + 1];
        int i = 0;
        for (int value = minValueInt; value <= maxValueInt; value++) {
            // Dividing by step maps a whole EV back to an index, rounded to the nearest integer;
            // value +1 with step 1/3 gives 3.
            entryValues[i] = Integer.toString(Math.round(value / step));
            StringBuilder builder = new StringBuilder();
            // Only positive labels get an explicit plus sign; zero and negatives rely on Integer
            // formatting.
            if (value > 0) {
                builder.append('+');
            }
            entries[i++] = builder.append(value).toString();
        }
        exposure.setEntries(entries);
        exposure.setEntryValues(entryValues);
    }

    private void buildCameraId(
            CameraSettingPreferenceGroup group,
            CameraSettingIconListPreference preference){
        int numOfCameras = mCameraInfo.length;
        // With one camera the switch is removed; otherwise the values become "0" to "n-1", and the
        // entries keep the inflated labels.
        if(numOfCameras < 2){
            SettingUtils.removePreference(group, preference.getKey());
        }else{
            CharSequence[] entries = new CharSequence[numOfCameras];
            for(int i = 0 ; i < numOfCameras; i++){
                entries[i] = i +"";
            }
            preference.setEntryValues(entries);
        }
    }
    /**
     * A null or single-item supported list removes the preference (when non-null) without touching
     * its entries. Otherwise pref must be non-null, its entries are narrowed to supported, and at
     * most one surviving choice also removes it.
     */
    public void filterUnsupportedOptions(CameraSettingPreferenceGroup group,
            CameraSettingListPreference pref, List<String> supported) {

        if (supported != null) {
            if (supported.size() <= 1) {
                Log.e("dev_c", "support = " + supported + ", pref = "
                        + pref);
                if (pref != null) {
                    SettingUtils.removePreference(group, pref.getKey());
                }
                return;
            }
        } else {
            Log.e("dev_c", "support = " + supported + ", pref = "
                    + pref);
            if (pref != null) {
                SettingUtils.removePreference(group, pref.getKey());
            }
            return;
        }

        pref.filterUnsupported(supported);
        if (pref.getEntries().length <= 1) {
            SettingUtils.removePreference(group, pref.getKey());
            return;
        }
        // Reached only when at least two entries survive.
        resetIfInvalid(pref);
    }
    /**
     * Unlike filterUnsupportedOptions, pref must be non-null here, and a preference with one
     * remaining entry is kept; only an empty one is removed.
     */
    private void filterUnsupportedOptionsPreviewSize(CameraSettingPreferenceGroup group,
                                                     CameraSettingListPreference pref,
                                                     List<String> supported){

        if ((supported != null) && (supported.size() > 1)) {
            pref.filterUnsupportedPreviewSize(supported);
            if (pref.getEntries().length < 1) {
                SettingUtils.removePreference(group, pref.getKey());
            } else {
                resetIfInvalid(pref);
            }
        } else {
            SettingUtils.removePreference(group, pref.getKey());
        }
    }
    /**
     * Suppose the picture size is not support,just remove the preference.
     * @param group
     * @param pref
     * @param supported
     */
    private void filterUnsupportedOptionsPictureSize(CameraSettingPreferenceGroup group,
                                                     CameraSettingListPreference pref,
                                                     List<String> supported){

        if ((supported != null) && (supported.size() > 1)) {
            pref.filterUnsupportedPictureSize(supported);
            if (pref.getEntries().length < 1) {
                SettingUtils.removePreference(group, pref.getKey());
            } else {
                resetIfInvalid(pref);
            }
        } else {
            SettingUtils.removePreference(group, pref.getKey());
        }
    }

    private void filterSimilarPictureSize(CameraSettingPreferenceGroup group,
            CameraSettingListPreference pref) {
        // After duplicates collapse, one or no entries leave nothing to choose, so the preference
        // is removed.
        pref.filterDuplicated();
        if (pref.getEntries().length <= 1) {
            SettingUtils.removePreference(group, pref.getKey());
            return;
        }
        resetIfInvalid(pref);
    }

    private void resetIfInvalid(CameraSettingListPreference pref) {
        // Set the value to the first entry if it is invalid.
        String value = pref.getValue();
        // findIndexOfValue returns -1 for a value not among the current entry values, such as a
        // saved size that filtering just removed; index 0 is then selected.
        if (pref.findIndexOfValue(value) == -1) {
            pref.setValueIndex(0);
        }
    }

    /**
     * convert the preview size to string, then to the list.
     * @param previewSize
     * @return
     */
    private static List<String> previewSizeList2StringList(
            List<Camera.Size> previewSize) {
        // Keeps only sizes PreviewSizeFacade judges 4:3 or 16:9, formatted as WxH; with the
        // developer flag off, the list stays empty.
        ArrayList<String> retStringList = new ArrayList<String>();
        boolean isDeveloper = mSettingController.getDefaultPreferences().
                getBoolean("developer_setting_full_preview_size_key", false);
        if (isDeveloper) {
            for (Camera.Size mSize : previewSize) {
                if(PreviewSizeFacade.is4v3(mSize) || PreviewSizeFacade.is16v9(mSize)) {
                    retStringList.add(mSize.width + "x"
                            + mSize.height);
                }
            }
        }
        return retStringList;
    }

    /**
     * Two formats share one return type: ratio tokens when the developer flag is off, and real WxH
     * strings when it is on. In developer mode sizes must be non-null for the loop.
     */
    private static List<String> sizeListToStringList(List<Camera.Size> sizes) {
        ArrayList<String> list = new ArrayList<String>();
        boolean isDeveloper = mSettingController.getDefaultPreferences().
                getBoolean("developer_setting_full_pic_video_size_key", false);
        if (!isDeveloper) {
            list.add("16x9");
            list.add("4x3");
            list.add("1x1");
        }
        if (isDeveloper) {
            for (Camera.Size size : sizes) {
                String temp = size.width + "x" + size.height;
                Log.d(TAG, temp);
                list.add(temp);
            }
        }
        return list;
    }

    @TargetApi(11)
    private void getFineResolutionQuality(ArrayList<String> list) {
        if (CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_1080P)) {
            list.add(Integer.toString(CamcorderProfile.QUALITY_1080P));
        }
        if (CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_720P)) {
            list.add(Integer.toString(CamcorderProfile.QUALITY_720P));
        }
        if (CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_480P)) {
            list.add(Integer.toString(CamcorderProfile.QUALITY_480P));
        }
    }
}
