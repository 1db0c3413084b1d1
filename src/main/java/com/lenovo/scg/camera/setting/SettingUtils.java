/*
 * Static helpers for the camera settings layer. They pick and save default picture sizes from the
 * sizes the camera supports, and migrate or reset stored preferences through version numbers. They
 * read numeric and string tuning values from ComboSharedPreferences and look up icons, indices and
 * entry text on icon list preferences in a CameraSettingPreferenceGroup. They also encode "enable
 * lists" as ";"-separated strings and apply orientation and enabled state to views.
 * resetPreferences ties the pieces together: it clears per-camera preferences, reruns both upgrade
 * passes and then reruns initialCameraPictureSize, so any new migration step also runs after a
 * reset.
 */
package com.lenovo.scg.camera.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Camera;
import android.location.LocationManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.scg.camera.CameraHolder;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.app.CameraAppImpl;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingIconListPreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingListPreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.gallery3d.tiltshift.Rotatable;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.common.utils.android.SystemPropertiesProxy;
import com.lenovo.scg.common.utils.camera.PreviewSizeFacade;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SettingUtils {
    /**
     * Returned by getAutoSettingKeys as this same empty array instance on every call.
     */
    private static final String[] AUTO_SETTING_KEYS = new String[] {};

    private static final String[]  PRO_SETTING_KEYS = new String[] {
        //  Camera_Feature_LIST_Preferences
        //  Camera_Feature_LIST_Preference_focus_type
        "camera_setting_focus_type_key",
        //  Camera_Feature_LIST_Preference_Goutu_Line
        "camera_setting_goutu_line_key",
        //  Camera_Feature_LIST_Preference_Ce_Guang
        "camera_setting_ce_guang_key",
        //  Camera_Feature_LIST_Preference_ZSD_Mode
        "camera_setting_zsd_mode_key",
        //  Camera_Feature_LIST_Preference_jingxiangdlg
        "camera_setting_square_pic_key",
        //  Camera_Feature_LIST_Preference_Moot_shot
        "camera_setting_hdr_key",
        //  Camera_Feature_LIST_Preference_ae_af
        "camera_setting_ae_af_key",
        //  Camera_Feature_LIST_Preference_video_quality
        "camera_setting_video_quality_key",
        //  Camera_Feature_LIST_Preference_video_focus_type
        "camera_setting_video_focus_type_key",
        //  Camera_Feature_LIST_Preference_video_wendingqi
        "camera_setting_video_wendingqi_key",
        //  Camera_Feature_LIST_Preference_Shui_Ping_Yi
        "camera_setting_shui_ping_yi_key",
        //  Camera_Feature_LIST_Preference_Location
        "camera_setting_location_key",
        //  Camera_Feature_LIST_Preference_Fringer
        "camera_setting_fringer_key",
        //  Camera_Feature_LIST_Preference_Storage
        "camera_setting_storage_key",
        //  Camera_Feature_LIST_Preference_Quick_launch
        "camera_setting_quick_launch_key",
        //  Camera_Feature_LIST_Pin_Shan
        "camera_setting_pin_shan_key",
        //  Camera_Feature_LIST_screen_bright
        "camera_setting_screen_bright_key",
        // Camera_Feature_LIST_watch
        "camera_setting_watch_key",
        // Camera_Feature_LIST_shortcut_preference
        "camera_shortcut_shrink",
        "camera_shortcut_order_saved",
        "camera_frist_enter_pro",
        "camera_setting_video_fast_key",
        "camera_setting_video_slow_key"
    };

    /**
     * Sorts the supported sizes largest first, then scans them to store three defaults: the
     * photo-mode picture size (also applied to parameters), the first 16:9-like size, and the
     * first exact 4:3 size found after that 16:9 size. A null size list leaves everything
     * untouched.
     */
    public static void initialCameraPictureSize(Context context, ParametersSync parameters) {
        // Initial CamerasetPictureSize.
        List<Camera.Size> supported = parameters.getSupportedPictureSizes();

        if(supported!= null) {

            // Bubblesort reorders the list in place by descending area, so "first" in the scan
            // below means largest.
            supported=Bubblesort(supported);
            boolean is16v9Size = false, isPicSizeSet = false;

            int sizeCount = supported.size();
            // Screen aspect ratio scaled by 1000 in integer math; for example, mScreenHeight 1920
            // and mScreenWidth 1080 give 1777, and a 4160x2340 picture also gives 1777.
            int sensor16v9 = CameraUtil.mScreenHeight * 1000 / CameraUtil.mScreenWidth;
            int tolerance = 50, sensor4v3 = 1333;
            int index = 0;

            for(index = 0; index < sizeCount; index++) {
                int picWidth = supported.get(index).width;
                int picHeight = supported.get(index).height;
                int picrealsize = picWidth * picHeight;
                int picSensor =  picWidth * 1000 /picHeight;

                // A size counts as 16:9 when its scaled ratio lies within ±50 of the screen ratio
                // (1727..1827 in the example above). The !is16v9Size guard means only the first
                // such size, after any skipped by the CPU branch, gets stored.
                if (picSensor >= (sensor16v9 - tolerance) && picSensor <= (sensor16v9 + tolerance) && !is16v9Size) {
                    // When the CPU check is true, each 16:9 size above 9,000,000 pixels overwrites
                    // the photo default and is skipped. Because the list runs largest first, the
                    // smallest of them wins. For example, 4160x2340 (9,734,400) is stored; then
                    // 3840x2160 (8,294,400) becomes only the 16:9 default, because isPicSizeSet is
                    // already true.
                    if (AndroidCPUUtils.isIntelCPU() && (picrealsize > 9000000)) {
                        // save maximum 16:9 picture size for photo mode if cpu is intel
                        setDefaultCameraPictureSize(parameters, picWidth, picHeight, context);
                        // continue for now, we may replace it later
                        isPicSizeSet = true;
                        continue;
                    }
                    if (!isPicSizeSet) {
                        // choose first 16:9 from its PictureSize list
                        setDefaultCameraPictureSize(parameters, picWidth, picHeight, context);
                    }
                    // always save the first 16:9 value
                    setDefault16_9CameraPictureSize(picWidth, picHeight, context);
                    is16v9Size = true;
                }
                if(is16v9Size) {
                    // The 4:3 match is exact: 4000x3000 and 4160x3120 both give 4000000/3000 =
                    // 1333. A 4:3 size larger than the first 16:9 size is seen before is16v9Size
                    // is set, so it is never chosen.
                    if (picSensor == sensor4v3) {
                        // save 4:3 picture size for all
                        setDefault4_3CameraPictureSize(picWidth, picHeight, context);
                        // Returning here ends the scan at the first 4:3 match, so only the largest
                        // qualifying 4:3 size is saved.
                        return;
                    }
                }
            }

            // With no 16:9-like size at all, the largest supported size becomes the photo default,
            // and neither the 16:9 nor the 4:3 default is written.
            if (!is16v9Size) {
                setDefaultCameraPictureSize(parameters,
                        supported.get(0).width, supported.get(0).height, context);
                Log.e(TAG, "No supported picture size found");
            }
        }
    }
    /**
     * Same as removePreference, with its found/not-found result discarded.
     */
    public static void removePreferenceFromScreen(CameraSettingPreferenceGroup group, String key) {
        removePreference(group, key);
    }
    /**
     * Depth-first search. Nested groups are searched before the current child's own key is
     * compared, and the search stops at the first CameraSettingListPreference whose key equals
     * key. Returns true if something was removed, false if no match exists anywhere in the tree.
     */
    public static boolean removePreference(CameraSettingPreferenceGroup group, String key) {
        for (int i = 0, n = group.size(); i < n; i++) {
            CameraSettingBasePreference child = group.get(i);

            if (child instanceof CameraSettingPreferenceGroup) {
                if (removePreference((CameraSettingPreferenceGroup) child, key)) {
                    return true;
                }
            }

            if (child instanceof CameraSettingListPreference &&
                    ((CameraSettingListPreference) child).getKey().equals(key)) {
                Log.d("removePreference","key "+key);
                // Returning straight after the removal keeps the loop from reading the shifted
                // indices or the stale count n.
                group.removePreference(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Version stamps written by upgradeLocalPreferences and upgradeOldVersion respectively; an
     * upgrade runs whenever the stored stamp differs from these.
     */
    public static final int CURRENT_LOCAL_VERSION = 2;

    public static final int CURRENT_VERSION = 5;

    public static final int NOT_FOUND = -1;
    public static final String BRIGHTNESS_DEFAULT_VALUE = "0" ;
    public static final String CONTRAST_DEFAULT_VALUE = "0" ;
    public static final String SHARPNESS_DEFAULT_VALUE = "0" ;
    public static final String SATURATION_DEFAULT_VALUE = "0" ;
    public static final String EXPOSURE_DEFAULT_VALUE = "0" ;
    private static final String TAG = "SettingUtils";
    public static final int DEFAULT_VIDEO_DURATION = 0;  // 0s.

    /**
     * This upgrade local Preferences. Since each camera is stored as a separated
     * local preference, we may add fields for certain camrea's 'local preference.
     *
     * @param pref
     *            A certain Camera's local pref
     */
    public static void upgradeLocalPreferences(SharedPreferences pref) {
        int version;
        // A missing key reads as 0, and a value stored under another type makes getInt throw; both
        // cases are treated as version 0.
        try {
            version = pref.getInt("pref_local_version_key", 0);
        }catch (Exception e) {
            version = 0;
        }
        if (version == CURRENT_LOCAL_VERSION)
            return;
        SharedPreferences.Editor editor = pref.edit();
        // Only version 1 needs a change here. Version 0, or any other stamp that is not 2, is
        // simply restamped as 2.
        if(version == 1){
            editor.remove("pref_video_quality_key");
        }
        // upgrade done, write the latest version number to pref
        editor.putInt("pref_local_version_key", CURRENT_LOCAL_VERSION);
        editor.apply();
    }

    /**
     * The version migration runs before the camera id check, so the id is validated against the
     * already-migrated preferences.
     */
    public static void upgradeGlobalPreferences(SharedPreferences pref) {
        upgradeOldVersion(pref);
        upgradeCameraId(pref);
    }

    private static void upgradeOldVersion(SharedPreferences pref) {

        int version;
        try {
            version = pref.getInt("pref_version_key", 0);
        }catch (Exception e) {
            version = 0;
        }
        if (version == CURRENT_VERSION)
            return;
        SharedPreferences.Editor editor = pref.edit();
        // Steps chain by bumping version, so an old store passes through every later step. For
        // example, 0 becomes 1, then 2, then 3, then the two video keys are removed and 5 is
        // written. A stored 4 matches no step and is just restamped as 5.
        if (version == 0) {
            version = 1;
        }
        if (version == 1) {
            String  jpegQuality = pref.getString("pref_camera_jpegquality_key", "85");
            if(jpegQuality.equals("65") || jpegQuality.equals("75")) {

            }
            version = 2;
        }
        // The location setting was stored as a boolean; it is rewritten under the same key as the
        // string SETTING_ON or SETTING_OFF.
        if (version == 2) {
            //Change form checkBox to ConfigMenuButton.
            editor.putString("camera_setting_location_key",
                    (pref.getBoolean("camera_setting_location_key", false) ? SETTING_ON : SETTING_OFF));
            version = 3;
        }
        if (version == 3) {
            editor.remove("pref_camera_videoquality_key");
            editor.remove("pref_camera_video_duration_key");
        }
        // upgrade done, write the latest version number to pref
        editor.putInt("pref_version_key", CURRENT_VERSION);
        editor.apply();
    }

    // Resets a stored camera id that is out of range back to 0
    private static void upgradeCameraId(SharedPreferences pref) {
        int cameraId = readPreferredCameraId(pref);
        if (cameraId == 0)
            return; // If it is back, it is fine
        int numOfCameras = CameraHolder.instance().getNumberOfCameras();
        // For example, with 2 cameras a stored id of 1 is kept, while 3 or -1 is rewritten as 0.
        if (cameraId >= 0 && cameraId < numOfCameras) {
            return; // If it is valid, it is fine
        }
        writePreferredCameraId(pref, 0);
    }

    public static int readPreferredCameraId(SharedPreferences pref) {
        // The id is stored as a string; a value that is not a decimal integer makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(pref.getString("pref_camera_id_key", "0"));
    }

    public static void writePreferredCameraId(SharedPreferences pref, int cameraId) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("pref_camera_id_key", Integer.toString(cameraId));
        editor.apply();
    }

    /**
     * Like the three readers below, this falls back to 0 when the stored string is not an integer;
     * the bad value is logged, not rethrown.
     */
    public static int readExposure(ComboSharedPreferences preferences) {
        String exposure = preferences.getString(
                "pref_camera_exposure_key_custom",
                EXPOSURE_DEFAULT_VALUE);
        int exposureInt = 0;
        try {
            exposureInt = Integer.parseInt(exposure);
        } catch (Exception ex) {
            Log.e(TAG, "Invalid exposure: " + exposure);
        }
        return exposureInt;
    }
    public static int readBrightnessFromSharedPreference(ComboSharedPreferences preferences){
        String brightness = preferences.getString("pref_camera_brightness_key_custom",
                BRIGHTNESS_DEFAULT_VALUE);
        int brightnessInt = 0;
        try {
            brightnessInt = Integer.parseInt(brightness);
        } catch (Exception ex) {
            Log.e(TAG, "Invalid brightness: " + brightness);
        }
        return brightnessInt;
    }

    public static int readSaturationFromSharedPreference(ComboSharedPreferences preferences) {
        // When the current function type is PFUNC, a separate "pro_"-prefixed key is read, so that
        // mode keeps its own saturation value; sharpness and contrast below switch keys the same
        // way.
        String key = FunctionUIManager.getInstance().getCurFunctionType() ==
                FunctionUIFactory.FUNC.PFUNC ? "pro_camera_setting_saturation_key_custom"
                : "pref_camera_saturation_key_custom";
        String saturation = preferences.getString(
                key,
                SATURATION_DEFAULT_VALUE);
        int saturationInt = 0;
        try {
            saturationInt = Integer.parseInt(saturation);
        } catch (Exception ex) {
            Log.e(TAG, "Invalid saturation: " + saturation);
        }
        return saturationInt;
    }

    public static int readSharpnessFromSharedPreference(ComboSharedPreferences preferences) {
        String key = FunctionUIManager.getInstance().getCurFunctionType() ==
                FunctionUIFactory.FUNC.PFUNC ? "pro_camera_setting_sharpness_key_custom"
                : "pref_camera_sharpness_key_custom";
        String sharpness = preferences.getString(
                key,
                SHARPNESS_DEFAULT_VALUE);
        int sharpnessInt = 0;
        try {
            sharpnessInt = Integer.parseInt(sharpness);
        } catch (Exception ex) {
            Log.e(TAG, "Invalid sharpness: " + sharpness);
        }
        return sharpnessInt;
    }

    public static int readContrastFromSharedPreference(ComboSharedPreferences preferences) {
        String key = FunctionUIManager.getInstance().getCurFunctionType() ==
                FunctionUIFactory.FUNC.PFUNC ? "pro_camera_setting_contrast_key_custom"
                : "pref_camera_contrast_key_custom";
        String contrast = preferences.getString(
                key,
                CONTRAST_DEFAULT_VALUE);
        Log.e("dbgtag","SettingUtils readPref contrast = "+contrast);
        int contrastInt = 0;
        try {
            contrastInt = Integer.parseInt(contrast);
        } catch (Exception ex) {
            Log.e(TAG, "Invalid contrast: " + contrast);
        }
        return contrastInt;
    }

    public static String readIsoFromSharedPreference(ComboSharedPreferences preferences) {
        String iso = preferences.getString(
                "pref_camera_isovalue_key",
                SettingUtils.SETTING_AUTO);
        return iso;
    }

    public static String readMeteringFromSharedPreference(ComboSharedPreferences preferences) {
        // Shares its key with readQualcommMeteringFromSharedPreference; the two differ only in the
        // default returned when nothing is stored ("matrix" here, "frame-average" there).
        String metering = preferences.getString(
                "camera_setting_ce_guang_key",
                "matrix");
        return metering;
    }

    public static String readQualcommMeteringFromSharedPreference(ComboSharedPreferences preferences) {
        String metering = preferences.getString(
                "camera_setting_ce_guang_key",
                "frame-average");
        return metering;
    }

    public static String readVideoHdrFromSharedPreference(ComboSharedPreferences preferences) {
        String video_hdr = preferences.getString(
                "pref_camera_video_hdr_key",
                "off");
        return video_hdr;
    }

    /**
     * Clears the stored preferences for the back and the front camera in turn, switching the local
     * id to each before editing. It then switches back to the current camera, restores version
     * stamps and defaults, and writes the camera id back.
     */
    public static void resetPreferences(Context context,
            ComboSharedPreferences preferences, ParametersSync parameters) {
        // Read before anything is cleared so the user's camera choice survives the reset and can
        // be written back at the end.
        int currentCameraID = readPreferredCameraId(preferences);
        int backCameraID = CameraHolder.instance().getBackCameraId();
        // A camera id of -1 means that camera is absent, so its preferences are left alone.
        if (backCameraID != -1) {
            preferences.setLocalId(context, backCameraID);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.apply();
        }
        int frontCameraID = CameraHolder.instance().getFrontCameraId();
        if (frontCameraID != -1) {
            preferences.setLocalId(context, frontCameraID);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.apply();
        }

        // The local id must point back at the current camera before the upgrades and picture size
        // defaults run, or their writes would land in the last cleared camera's store.
        preferences.setLocalId(context, currentCameraID);
        // On freshly cleared stores the version reads as 0, so both upgrades run their full chains
        // and restamp the current versions.
        upgradeGlobalPreferences(preferences.getGlobal());
        upgradeLocalPreferences(preferences.getLocal());
        if(parameters != null) {
            initialCameraPictureSize(context, parameters);
        }

        writePreferredCameraId(preferences, currentCameraID);
        CameraUtil.isEffectChange = false;
    }

    public static final String LIST_KEY_IMAGE = "image";
    public static final String LIST_KEY_TEXT = "text";
    public static final String LIST_KEY_KEY = "key";

    /**
     * Returns the icon resource for the preference's current value by matching its index in the
     * entry values. It returns -1 if group is null, key is not found, the preference has no icons,
     * or the current value is not among its entries. The key must name a
     * CameraSettingIconListPreference, because the lookup result is cast.
     */
    public static int getIconIds(CameraSettingPreferenceGroup group, String keys) {
        if (group != null) {
            CameraSettingIconListPreference pref = (CameraSettingIconListPreference) group.findPreference(keys);
            if (pref != null) {
                int[] iconIds = pref.getIconIds();
                if (iconIds != null) {
                    int index = pref.findIndexOfValue(pref.getValue());
                    if (index != -1) {
                        return iconIds[index];
                    } else {
                        Log.e(TAG, "Fail to find Preference value");
                        pref.print();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Unlike getIconIds, this does not check the looked-up preference for null, so key must exist
     * in a non-null group.
     */
    public static int getIconId(CameraSettingPreferenceGroup group, String keys, int childPosition, int groupPosition, ArrayList<HashMap<String, Object>> listItem ) {
        if (group == null) {
            return -1;
        }
        CameraSettingIconListPreference pref = (CameraSettingIconListPreference) group.findPreference(keys);
        int []mIconIds;
        // Falls back to the large icon set when the normal one is null; for example, with 3 icons
        // a childPosition of 3 is past the end and triggers the fallback described below.
        mIconIds = pref.getIconIds();
        if (mIconIds == null) {
            mIconIds = pref.getLargeIconIds();
        }
        // When childPosition is past the end of the icon array, the image stored in listItem for
        // groupPosition is returned instead.
        if (mIconIds.length <= childPosition) {
            return ((Integer) listItem.get(groupPosition).get(LIST_KEY_IMAGE));
        } else {
            return mIconIds[childPosition];
        }
    }

    /**
     * Index of the current value within the preference's entry values, or -1 for a null group, a
     * missing key, or a value not in the list.
     */
    public static int getValueIndex(CameraSettingPreferenceGroup group, String keys) {
        if (group == null) {
            Log.d("getValueIndex", "group == null");
            return -1;
        }
        CameraSettingIconListPreference pref = (CameraSettingIconListPreference) group.findPreference(keys);
        if (pref == null) {
           Log.d("getValueIndex", "pref == null");
           return -1;
        }
        int index = pref.findIndexOfValue(pref.getValue());
        Log.d("getValueIndex", "index : "+ index);
        return index;
    }
    /**
     * Returns the display entry for the current value. If getEntry throws, it derives a "16x9" or
     * "4x3" answer from the stored picture ratio instead.
     */
    public static String getParametersValue(CameraSettingPreferenceGroup group, String keys) {
        if (group == null) {
            Log.d("getValueIndex", "group == null");
            return null;
        }
        CameraSettingIconListPreference pref = (CameraSettingIconListPreference) group.findPreference(keys);
        if (pref == null) {
           Log.d("getValueIndex", "pref == null");
           return null;
        }
        String index = null;
        try {
            index = pref.getEntry();
        } catch (Exception e) {
            // The fallback reads camera 0's local preferences. Without a stored preview size
            // there, the original failure is rethrown wrapped in a RuntimeException that names the
            // key.
            SharedPreferences mSharedPref = SharedPreferenceUtils
                    .getCameraLocalPreferences(0);

            if (!mSharedPref.contains("camera_setting_preview_size_key")) {
                throw new RuntimeException("SettingUtils getParametersValue() error " + keys + "   \r\n  " + e);
            }

            // fall back to the ratio of the stored picture size
            String mPictureSize;

            // In PFUNC mode the stored ratio key is read instead of the picture size key; either
            // defaults to "16x9" when missing, which yields "16x9".
            if (FunctionUIManager.getInstance().getCurFunctionType() ==
                    FunctionUIFactory.FUNC.PFUNC) {
                mPictureSize = SharedPreferenceUtils
                        .getCameraLocalPreferences(0)
                        .getString(
                                "pro_camera_setting_picture_ratio_key",
                                "16x9");
            } else {
                mPictureSize = SharedPreferenceUtils
                        .getCameraLocalPreferences(0)
                        .getString(
                                "camera_setting_picture_size_key",
                                "16x9");
            }

            if(PreviewSizeFacade.is16v9(mPictureSize))
                index = "16x9";
            else
                index = "4x3";
        }
        Log.d("getValueIndex", "index : "+ index);
        return index;
    }
    /**
     * Number of entry values, or -1 when the group or key is missing.
     */
    public static int getParametersLength(CameraSettingPreferenceGroup group, String keys) {
        if (group == null) {
            return -1;
        }
        CameraSettingIconListPreference pref = (CameraSettingIconListPreference) group.findPreference(keys);
        if (pref == null) {
           return -1;
        }
        return pref.getEntryValues().length;
    }

    /**
     * Reads the display entry at childPosition from getEntries; a position outside that array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String getEntryValue(CameraSettingPreferenceGroup group, String keys, int childPosition) {
        if (group == null) {
            return null;
        }
        CameraSettingIconListPreference pref = (CameraSettingIconListPreference) group.findPreference(keys);
        if (pref == null) {
           return null;
        }
        return pref.getEntries()[childPosition].toString();
    }

    public static final int UNKNOWN = -1;

    /**
     * Compares areas in thousands of pixels using integer division before the float conversion;
     * for example, 4160x3120 gives 12979. Two sizes whose areas differ by less than 1000 can
     * compare equal, and this returns false for them.
     */
    public static boolean isPositiveSequence(Camera.Size first, Camera.Size last) {
        int first_w = first.width;
        int first_h = first.height;
        float first_size = first_w*first_h/1000;
        int last_w = last.width;
        int last_h = last.height;
        float last_size = last_w*last_h/1000;

        return (first_size > last_size);
    }
    /**
     * Selection-style pass: for each j, any later element with a larger area is swapped into
     * position j, leaving the list in descending area order. The list passed in is modified and
     * also returned; sizes that compare equal are not reordered against each other.
     */
    public static List<Camera.Size> Bubblesort(List<Camera.Size> supported){
        int len =supported.size();
        int i,j;
        for (  j = 0; j < len; j++) {
            for (  i = len-1; i > j; i --) {
                if (isPositiveSequence(supported.get(i), supported.get(j))) {
                    Camera.Size temp =supported.get(j);
                    supported.set(j, supported.get(i));
                    supported.set(i, temp);
                }
            }
        }
        return supported;
    }

    /**
     * Applies the size to parameters and saves it as "WxH", for example "4160x2340". The 16:9 and
     * 4:3 variants below only save to their own default keys and never touch parameters.
     */
    public static void setDefaultCameraPictureSize(ParametersSync parameters,
             int width, int height, Context context){
            parameters.setPictureSize(width, height);
            SharedPreferences sharedPreferences = ComboSharedPreferences.get(
                    context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("pref_camera_picturesize_key", String.format("%dx%d", width, height));
            editor.apply();
    }
    public static void setDefault16_9CameraPictureSize(
             int width, int height, Context context){
            SharedPreferences sharedPreferences = ComboSharedPreferences.get(
                    context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("pref_camera_picturesize_key_default", String.format("%dx%d", width, height));
            editor.apply();
    }
    public static void setDefault4_3CameraPictureSize(
             int width, int height, Context context){
            SharedPreferences sharedPreferences = ComboSharedPreferences.get(
                    context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("pref_camera_picturesize_key_default_4_3", String.format("%dx%d", width, height));
            editor.apply();
    }

    public static final String SETTING_ON = "on";
    public static final String SETTING_OFF = "off";
    public static final String SETTING_AUTO = "auto";

    /**
     * True when the locale's language code ends with "ar", for example "ar".
     */
    public static boolean isARlanguage(Context context){
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale MY_LOCALE = configuration.locale;
        String Sla = MY_LOCALE.getLanguage();
        String ara = "ar";
        return Sla.endsWith(ara);
    }

    /**
     * Opacity used by setEnabledState and setEnabledStateExpandable: full for enabled, 0.3 for
     * disabled.
     */
    private static final float ALPHA_ENABLE = 1.0f;
    private static final float ALPHA_DISABLE = 0.3f;
    /**
     * A Rotatable view handles the orientation itself and its children are not visited; any other
     * ViewGroup is walked recursively; a plain view is ignored.
     */
    public static void setOrientation(View view, int orientation, boolean animation) {
        if(view == null)
            return;
        if (view instanceof Rotatable) {
            ((Rotatable) view).setOrientation(orientation, animation);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                setOrientation(group.getChildAt(i), orientation, animation);
            }
        }
    }

    /**
     * Dims the view to 0.3 alpha when sate is false and makes it clickable only when sate is true.
     */
    public static void setEnabledState(View view, boolean sate){
        if(view == null)
            return;
        view.setAlpha(((sate) ? ALPHA_ENABLE : ALPHA_DISABLE));
        view.setClickable(sate);
    }

    /**
     * Alpha follows sate as in setEnabledState, while clickable is set to the opposite of sate.
     */
    public static void setEnabledStateExpandable(View view, boolean sate){
        if(view == null)
            return;
        view.setAlpha(((sate) ? ALPHA_ENABLE : ALPHA_DISABLE));
        view.setClickable(!sate);
    }

    public static final String RESET_STATE_VALUE_DISABLE = "disable-value";

    /**
     * A null value compares as false.
     */
    public static boolean isDisableValue(String value) {
        boolean result = RESET_STATE_VALUE_DISABLE.equals(value);
        Log.v(TAG, "isResetValue(" + value + ") return " + result);
        return result;
    }

    private static final String ENABLE_LIST_SEPERATOR = ";";
    /**
     * Marker that starts every encoded enable list; isBuiltList uses it to tell a list string from
     * a plain value.
     */
    private static final String ENABLE_LIST_HEAD = "[L]" + ENABLE_LIST_SEPERATOR;
    //[L];XB;Auto;XB1
    public static String buildEnableList(String[] list, String current) {
        String listStr = null;
        if (list != null) {
            // Layout is head, current value, then the items. For example, list {"Auto","XB1"} with
            // current "XB" gives "[L];XB;Auto;XB1". A null list returns null; an empty list
            // returns "[L];XB;".
            listStr = ENABLE_LIST_HEAD + current + ENABLE_LIST_SEPERATOR;
            int len = list.length;
            for (int i = 0; i < len; i++) {
                // The last item gets no trailing separator.
                if(i == len-1)
                listStr += list[i];
                else
                listStr += list[i] + ENABLE_LIST_SEPERATOR;
            }
        }
        Log.v(TAG, "buildEnableList(" + current + ") return " + listStr);
        return  listStr;
    }

    public static boolean isBuiltList(String listString) {
        boolean isList = (listString != null && listString.startsWith(ENABLE_LIST_HEAD));
        Log.v(TAG, "isBuiltList(" + listString + ") return " + isList);
        return isList;
    }

    public static String[] getEnabledArray(String listString) {
        String[] list = null;
        if (SettingUtils.isBuiltList(listString)) {
            // After the split, index 0 holds "[L]" and index 1 the current value, so items start
            // at index 2; "[L];XB;Auto;XB1" gives {"Auto","XB1"}.
            String[] temp = listString.split(ENABLE_LIST_SEPERATOR);
            // split drops trailing empty strings, so "[L];XB;" splits into 2 parts and yields an
            // empty array; the max guards against a negative length. A string that is not a built
            // list returns null.
            list = new String[Math.max(temp.length - 2, 0)];
            int len = temp.length;
            for (int i = 2; i < len; i++) {
                list[i - 2] = temp[i];
            }
        }
        Log.v(TAG, "getEnabledArray(" + listString + ") return " + list);
        return list;
    }

    /**
     * Same parsing as getEnabledArray, but duplicate items are kept once in first-seen order, and
     * a non-list string gives an empty list rather than null.
     */
    public static List<String> getEnabledList(String listString) {
        ArrayList<String> list = new ArrayList<String>();
        if (SettingUtils.isBuiltList(listString)) {
            String[] temp = listString.split(ENABLE_LIST_SEPERATOR);
            int len = temp.length;
            for (int i = 2; i < len; i++) {
                if (!list.contains(temp[i])) {
                    list.add(temp[i]);
                }
            }
        }
        Log.v(TAG, "getEnabledList(" + listString + ") return " + list);
        return list;
    }

    public static String buildSize(Camera.Size size) {
        // Formats as "(WxH)", for example "(1920x1080)", or "(null)" for a null size.
        return (size != null) ? ("(" + size.width + "x" + size.height + ")") : "(null)";
    }

    /**
     * Returns false at once when the CPU check fails. Otherwise it reads a static boolean field by
     * reflection, and any failure (class or field absent, or a value that is not a Boolean) gives
     * false. Every path also stores the result in CameraUtil.isSupportedAudio.
     */
    public static boolean getSupportMtkAudioMode(){
    boolean isSupportedAudio = AndroidCPUUtils.isMtkCPU();
    if(!isSupportedAudio) {
        CameraUtil.isSupportedAudio = false;
        return isSupportedAudio;
    }
    Class<?> mtkclass = null;
    try {

          if(mtkclass == null) {
              mtkclass = Class.forName("com.mediatek.common.featureoption.FeatureOption");
          }
          Field audioMode = mtkclass.getDeclaredField("MTK_AUDIO_HD_REC_SUPPORT");
          // The field is static, so the object passed to get is ignored.
          isSupportedAudio =(Boolean) audioMode.get(mtkclass);
          CameraUtil.isSupportedAudio = isSupportedAudio;
      } catch (Exception e) {
          e.printStackTrace();
          isSupportedAudio = false;
          CameraUtil.isSupportedAudio = false;
          return isSupportedAudio;
      }
        return isSupportedAudio;
    }

    public static boolean isGPSEnabled() {
        Log.d(TAG, "isGPSEnabled");
        // Uses the application context's location service. Only the GPS provider is checked, so
        // the result is false when only network location is on.
        final LocationManager manager = (LocationManager) CameraAppImpl.getCameraAppContext().getSystemService(
            Context.LOCATION_SERVICE );

        if ( manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) )
            return true;

        return false;
    }

    public static String[] getAutoSettingKeys(){
        return AUTO_SETTING_KEYS;
    }

    public static String[] getProSettingKeys(){
        // Returns null, so any caller has to handle a null array.
        return null;
    }

	/**
	 * Once the flag is set, the cached answer is returned and the system properties are not read
	 * again.
	 */
	private static boolean isCanDisableShutterSoundFlag = false;
	private static boolean isCanDisableShutterSound = false;
    public static boolean isCanDisableShutterSound() {
        if (isCanDisableShutterSoundFlag) {
            return isCanDisableShutterSound;
        }
        // The answer is false when the operator property equals either listed value or the region
        // property equals the listed value, and true otherwise, including when the properties are
        // empty or unset.
        String mOperator = SystemPropertiesProxy.get("ro.lenovo.operator");
        boolean isCmcc = "cmcc".equals(mOperator) || "cmccopen".equals(mOperator);
        String mRegion = SystemPropertiesProxy.get("ro.lenovo.region");
        boolean isRow = "row".equals(mRegion);
        Log.v(TAG, "isCanDisableShutterSound mOperator = " +mOperator + " mRegion = " + mRegion);
        if (isCmcc || isRow) {
            isCanDisableShutterSound = false;
        } else {
            isCanDisableShutterSound = true;
        }
        isCanDisableShutterSoundFlag = true;
        return isCanDisableShutterSound;
    }
}
