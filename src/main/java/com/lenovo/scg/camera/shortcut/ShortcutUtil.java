/*
 * Keeps the camera's shortcut bar in step with the stored camera settings. For each shortcut item
 * it reads a value from the controller's default preferences, falling back to a string-resource
 * default, picks an icon resource and stores it in an instance map keyed by the item's name
 * string. The constructor fills that map only for flash, HDR, the capture function and the blank
 * slot; every other item gets an entry once its own init method is called. Toggle methods change
 * the icon and write the new value back, while the isXInDefault methods compare the stored value
 * with its default. Flash, level and grid-line icons also depend on other settings: HDR and the
 * square-picture option.
 */
package com.lenovo.scg.camera.shortcut;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.setting.CameraSettingController;

import java.util.HashMap;

public class ShortcutUtil {
    /**
     * Holds the three item names "flash", "hdr" and "function" in that order; the qualified
     * references resolve to compile-time constant strings even though those fields are declared
     * further down.
     */
    public static String[] sShortcutName = {
            ShortcutUtil.SHORTCUT_ITEM_FLASH,// 闪光灯
            ShortcutUtil.SHORTCUT_ITEM_HDR,// HDR
            ShortcutUtil.SHORTCUT_ITEM_FUNCTION
    // 功能
    };

    /**
     * Preference keys removed by clearAllSavedData: only the smart, flash and HDR settings. Adding
     * or removing a key here changes what that method clears.
     */
    public static String[] sKeyName = {
            "camera_setting_smart_pro_key",
            "camera_setting_flash_key",
            "camera_setting_hdr_key"
    };

    /**
     * These name strings are the keys of both mDrawableText and mDrawableMap, so a lookup only
     * succeeds with exactly the same string.
     */
    public static final String SHORTCUT_ITEM_FLASH = "flash";// 闪光灯
    public static final String SHORTCUT_ITEM_HDR = "hdr";// HDR
    public static final String SHORTCUT_ITEM_SMART = "smart";// 智能
    public static final String SHORTCUT_ITEM_FUNCTION = "function";// 功能
    public static final String SHORTCUT_ITEM_SIZE = "size";// size
    public static final String SHORTCUT_ITEM_LINE = "line";// 构图辅助线
    public static final String SHORTCUT_ITEM_METERING = "metering";// 测光
    public static final String SHORTCUT_ITEM_ANTIBANDING = "antibanding";// 频闪
    public static final String SHORTCUT_ITEM_STORAGE = "storage";// storage
    public static final String SHORTCUT_ITEM_LEVEL = "level";// 水平仪
    public static final String SHORTCUT_ITEM_VOICEKEY = "voicekey";// 语音键
    public static final String SHORTCUT_ITEM_VIDEO = "video";// 视频
    public static final String SHORTCUT_ITEM_UNION = "union";// 联拍
    public static final String SHORTCUT_ITEM_SOUND = "sound";// 拍照声
    public static final String SHORTCUT_ITEM_VIDEOSTABLE = "videostable";// 视频防抖
    public static final String SHORTCUT_ITEM_TIME = "time";// 时间
    public static final String SHORTCUT_ITEM_AEAF = "aeaf_separation";// AE/AF分开（ae/af）
    public static final String SHORTCUT_ITEM_VIDEO_QUALITY = "video_quality";// 视频质量
    /**
     * Both color-effect constants hold "coloreffect", so either one addresses the same map entry.
     */
    public static final String SHORTCUT_COLOR_EFFECT = "coloreffect";// ColorEffect
    public static final String SHORTCUT_ITEM_COLOR_EFFECT = "coloreffect";
    public static final int SHORTCUT_ITEM_ALL_POSITION = 20;// 快捷栏所有item在settings中的Position
    public static final String SHORTCUT_ITEM_NONE = "none";

    /**
     * Static label table from item name to string resource id, shared by every instance and built
     * by the instance initializer of an anonymous HashMap subclass. Items with no entry here, such
     * as video, union, time or videostable, give null from get.
     */
    public static HashMap<String, Integer> mDrawableText = new HashMap<String, Integer>() {
        {
            put(SHORTCUT_ITEM_SMART, R.string.camera_shortcut_smart);
            put(SHORTCUT_ITEM_FLASH, R.string.camera_setting_flash);
            put(SHORTCUT_ITEM_HDR, R.string.camera_shortcut_hdr);
            put(SHORTCUT_ITEM_SOUND, R.string.camera_shortcut_sound);
            put(SHORTCUT_ITEM_FUNCTION, R.string.camera_setting_takepicture_type);
            put(SHORTCUT_ITEM_SIZE, R.string.camera_setting_picture_size);
            put(SHORTCUT_ITEM_LINE, R.string.camera_setting_goutu_line);
            put(SHORTCUT_ITEM_METERING, R.string.camera_setting_ce_guang);
            put(SHORTCUT_ITEM_ANTIBANDING, R.string.camera_setting_pin_shan);
            put(SHORTCUT_ITEM_STORAGE, R.string.camera_setting_storage);
            put(SHORTCUT_ITEM_LEVEL, R.string.camera_setting_shui_ping_yi);
            put(SHORTCUT_ITEM_VOICEKEY, R.string.camera_setting_voice_key);
            put(SHORTCUT_ITEM_NONE, R.string.camera_shortcut_none);
            put(SHORTCUT_ITEM_VIDEO_QUALITY, R.string.camera_setting_video_quality);
            put(SHORTCUT_ITEM_AEAF, R.string.camera_setting_ae_af);
            put(SHORTCUT_COLOR_EFFECT, R.string.camera_setting_ae_af);
        }
    };

    private final String TAG = "ShortcutUtil";
    private Context mContext;
    private CameraSettingController mCameraSettingController;
    /**
     * Icon table from item name to drawable resource id. The init methods fill it, the open, close
     * and select methods change it, and getDrawableMap hands it out by reference. A value of 0
     * comes from an array lookup that found no match.
     */
    private HashMap<String, Integer> mDrawableMap = new HashMap<String, Integer>();

    public ShortcutUtil(Context context, ShortcutController shortcutController,
            CameraSettingController cameraSettingController) {
        Log.e(TAG, "ShortcutUtil");
        mContext = context;
        mCameraSettingController = cameraSettingController;
        // Must run after both fields are assigned, because every init method reads settings
        // through mCameraSettingController and defaults through mContext.
        initAllDrawable();
    }

    /**
     * Seeds only the icons needed at construction. Flash can be set before HDR because
     * isFlashAvailable reads the HDR preference directly, not the HDR icon in the map.
     */
    public void initAllDrawable() {
        initFlashDrawable();
        initHDRDrawable();
        initFunctionDrawable();
        // transparent icon for a blank shortcut button
        initNoneDrawable();
    }

    /**
     * Only "on" or "off" is recognised; any other stored value leaves the previous smart icon in
     * the map, or no entry at all.
     */
    public void initSmartDrawable() {
        String mSmart = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_smart_pro_key",
                mContext.getString(R.string.camera_setting_pro_smart_default));
        if (mSmart.equals("on")) {
            mDrawableMap.put(SHORTCUT_ITEM_SMART, R.drawable.camera_smart_on);
        } else if (mSmart.equals("off")) {
            mDrawableMap.put(SHORTCUT_ITEM_SMART, R.drawable.camera_smart_off);
        }
    }

    public void initColorEffectDrawable() {
        mDrawableMap.put(SHORTCUT_COLOR_EFFECT, R.drawable.cosmetology_icon_effect);
    }

    /**
     * The icon changes first and then updateCameraParameter stores "on"; closeSmart mirrors this
     * with "off".
     */
    public void openSmart() {
        mDrawableMap.put(SHORTCUT_ITEM_SMART, R.drawable.camera_smart_on);
        mCameraSettingController.updateCameraParameter("camera_setting_smart_pro_key", "on");
    }

    public void closeSmart() {
        mDrawableMap.put(SHORTCUT_ITEM_SMART, R.drawable.camera_smart_off);
        mCameraSettingController.updateCameraParameter("camera_setting_smart_pro_key", "off");
    }

    /**
     * A key that was never written returns the default from getString, so it counts as default as
     * well. The comparison is exact and case-sensitive.
     */
    public boolean isSmartInDefault() {
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_smart_pro_key",
                mContext.getString(R.string.camera_setting_pro_smart_default));
        if (value.equals(mContext.getString(R.string.camera_setting_pro_smart_default))) {
            return true;
        }
        return false;
    }

    /**
     * Relies on camera_setting_flash_entry_values and camera_setting_flash_icons being parallel
     * arrays, so the icon at index i belongs to the value at index i. For example, a value equal
     * to the second entry returns the id at icon index 1. A value with no match, or an icon slot
     * that holds no resource, gives 0.
     */
    private int getFlashDrawable(String value) {
        int result = 0;
        TypedArray mTypedArray = mContext.getResources().obtainTypedArray(
                R.array.camera_setting_flash_icons);
        String strArray[] = mContext.getResources().getStringArray(
                R.array.camera_setting_flash_entry_values);
        for (int i = 0; i < strArray.length; i++) {
            if (value.equals(strArray[i])) {
                result = mTypedArray.getResourceId(i, 0);
                break;
            }
        }
        return result;
    }

    /**
     * HDR being on, or CameraUtil.isUnableFlash, forces the gray icon whatever flash mode is
     * stored. Otherwise the icon comes from getFlashDrawable and is 0 for an unknown value.
     */
    public void initFlashDrawable() {
        String mFlash = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_flash_key",
                mContext.getString(R.string.camera_setting_flash_default));
        Log.e(TAG, "initFlashDrawable value = " + mFlash);
        if (!isFlashAvailable()) {
            mDrawableMap.put(SHORTCUT_ITEM_FLASH,
                    R.drawable.camera_shortcut_flash_close_gray);
        } else {
            mDrawableMap.put(SHORTCUT_ITEM_FLASH, getFlashDrawable(mFlash));
        }
    }

    /**
     * Reads the HDR setting afresh on each call, so the result follows what is stored and not the
     * HDR icon in the map.
     */
    public boolean isFlashAvailable() {
        return (!isHdrOpen() && !CameraUtil.isUnableFlash);
    }

    public boolean isFlashInDefault() {
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_flash_key",
                mContext.getString(R.string.camera_setting_flash_default));
        if (value.equals(mContext.getString(R.string.camera_setting_flash_default))) {
            return true;
        }
        return false;
    }

    /**
     * Writes no preference and only recomputes the flash icon. With HDR on it switches to the gray
     * icon while the stored flash mode stays as it was.
     */
    public void closeFlash() {
        initFlashDrawable();
    }

    /**
     * Cycles through the entry values in array order and wraps around. With three entries, the
     * value at index 2 yields the one at index (2+1)%3 = 0. A value not in the array, including
     * null, returns null, and so does an empty array, so callers must check the result.
     */
    public String getNextFlashValue(String value) {
        String strArray[] = mContext.getResources().getStringArray(
                R.array.camera_setting_flash_entry_values);
        int i;
        for (i = 0; i < strArray.length; i++) {
            if (strArray[i].equals(value)) {
                break;
            }
        }
        if (i >= strArray.length) {
            return null;
        } else {
            return strArray[(i + 1) % strArray.length];
        }
    }

    /**
     * Only "off" and "on" are recognised; any other value keeps whatever HDR icon is already
     * mapped.
     */
    public void initHDRDrawable() {
        Log.e(TAG, "initHDRDrawable");
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_hdr_key",
                mContext.getString(R.string.camera_setting_hdr_default));
        if (value.equals("off")) {
            mDrawableMap.put(SHORTCUT_ITEM_HDR, R.drawable.camera_hdr_off);
        } else if (value.equals("on")) {
            mDrawableMap.put(SHORTCUT_ITEM_HDR, R.drawable.camera_hdr_on);
        }
    }

    /**
     * Any value other than exactly "on", including an unknown one, counts as closed.
     */
    public boolean isHdrOpen() {
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_hdr_key",
                mContext.getString(R.string.camera_setting_hdr_default));
        if (value.equals("off")) {
            return false;
        }else if (value.equals("on")) {
            return true;
        }
        return false;
    }

    /**
     * The flash icon is not refreshed here. A later initFlashDrawable or closeFlash call switches
     * it to gray once isHdrOpen reads "on".
     */
    public void openHDR() {
        mDrawableMap.put(SHORTCUT_ITEM_HDR, R.drawable.camera_hdr_on);
        mCameraSettingController.updateCameraParameter(
                "camera_setting_hdr_key", "on");
    }

    /**
     * The flash icon also stays as it is here. It leaves the gray state only when it is
     * recomputed.
     */
    public void closeHDR() {
        mDrawableMap.put(SHORTCUT_ITEM_HDR, R.drawable.camera_hdr_off);
        mCameraSettingController.updateCameraParameter("camera_setting_hdr_key",
                "off");
    }

    public boolean isHDRInDefault() {
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_hdr_key",
                mContext.getString(R.string.camera_setting_hdr_default));
        if (value.equals(mContext.getString(R.string.camera_setting_hdr_default))) {
            return true;
        }
        return false;
    }

    /**
     * Only "off" and "on" set an icon; any other value keeps the existing sound entry.
     */
    public void initSoundDrawable() {
        Log.e(TAG, "initSoundDrawable");
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_shutter_voice_key",
                mContext.getString(R.string.camera_setting_shutter_voice_default));
        if (value.equals("off")) {
            mDrawableMap.put(SHORTCUT_ITEM_SOUND, R.drawable.camera_sound_off);
        } else if (value.equals("on")) {
            mDrawableMap.put(SHORTCUT_ITEM_SOUND, R.drawable.camera_sound_on);
        }
    }

    /**
     * Writes the shutter-sound value straight through a preferences editor with apply instead of
     * updateCameraParameter. resetAllData, by contrast, sets the same key through
     * updateCameraParameter.
     */
    public void openSound() {
        Log.e(TAG, "openSound");
        mDrawableMap.put(SHORTCUT_ITEM_SOUND, R.drawable.camera_sound_on);
        mCameraSettingController.getDefaultPreferences().edit()
                .putString("camera_setting_shutter_voice_key", "on").apply();
    }

    /**
     * Mirrors openSound: the icon changes first, then "off" is written through the editor.
     */
    public void closeSound() {
        Log.e(TAG, "closeSound");
        mDrawableMap.put(SHORTCUT_ITEM_SOUND, R.drawable.camera_sound_off);
        mCameraSettingController.getDefaultPreferences().edit()
                .putString("camera_setting_shutter_voice_key", "off").apply();
    }

    public boolean isSoundInDefault() {
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_shutter_voice_key",
                mContext.getString(R.string.camera_setting_shutter_voice_default));
        if (value.equals(mContext.getString(R.string.camera_setting_shutter_voice_default))) {
            return true;
        }
        return false;
    }

    /**
     * Values 0 to 4 pick an icon; for example "2" selects the timer icon. Any other number leaves
     * the function entry unchanged, and at construction that means the entry is absent.
     */
    public void initFunctionDrawable() {
        Log.e(TAG, "initFunctionDrawable");
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_takepicture_type_key",
                mContext.getString(R.string.camera_setting_takepicture_type_default));
        // Parsing happens before the switch. A value that is not a decimal integer throws
        // NumberFormatException here, and because the constructor calls this method, such a value
        // makes construction fail.
        int key = Integer.parseInt(value);
        Log.e(TAG, "key = " + key);
        switch (key) {
        case 0:
            mDrawableMap.put(SHORTCUT_ITEM_FUNCTION, R.drawable.camera_function_normal);
            break;
        case 1:
            mDrawableMap.put(SHORTCUT_ITEM_FUNCTION, R.drawable.camera_function_touch);
            break;
        case 2:
            mDrawableMap.put(SHORTCUT_ITEM_FUNCTION, R.drawable.camera_function_timer);
            break;
        case 3:
            mDrawableMap.put(SHORTCUT_ITEM_FUNCTION, R.drawable.camera_function_voice);
            break;
        case 4:
            mDrawableMap.put(SHORTCUT_ITEM_FUNCTION, R.drawable.camera_function_smile);
            break;
        }
    }

    /**
     * Compares raw strings, so a stored value with a leading zero differs from the default string
     * even when both parse to the same number in initFunctionDrawable.
     */
    public boolean isFunctionInDefault() {
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_takepicture_type_key",
                mContext.getString(R.string.camera_setting_takepicture_type_default));
        if (value.equals(mContext.getString(R.string.camera_setting_takepicture_type_default))) {
            return true;
        }
        return false;
    }

    /**
     * The square-picture setting takes precedence: when it is "on" the 1:1 icon is shown whatever
     * the picture size says. Otherwise only "16x9" and "4x3" set an icon.
     */
    public void initSizeDrawable() {
        String mSquare = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_square_pic_key", mContext.getString(R.string.camera_setting_square_pic_default));
        if (mSquare.equals("on")) {
            mDrawableMap.put(SHORTCUT_ITEM_SIZE, R.drawable.camera_size_1_1);
        } else {
            String value = mCameraSettingController.getDefaultPreferences().getString(
                            "camera_setting_picture_size_key",
                            mContext.getString(R.string.camera_setting_picture_size_default));
            if (value.equals("16x9")) {
                mDrawableMap.put(SHORTCUT_ITEM_SIZE, R.drawable.camera_size_16_9);
            } else if (value.equals("4x3")) {
                mDrawableMap.put(SHORTCUT_ITEM_SIZE, R.drawable.camera_size_4_3);
            }
        }
    }

    /**
     * Square pictures always count as non-default, even when the picture size still holds its
     * default. resetAllData does not write the square key, so this can stay false after a reset.
     */
    public boolean isSizeInDefault() {
        String mSquare = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_square_pic_key", mContext.getString(R.string.camera_setting_square_pic_default));
        if (mSquare.equals("on")) {
            return false;
        } else {
            String value = mCameraSettingController.getDefaultPreferences().getString(
                    "camera_setting_picture_size_key",
                    mContext.getString(R.string.camera_setting_picture_size_default));
            if (value.equals(mContext.getString(R.string.camera_setting_picture_size_default))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only "off" and "on" set an icon; any other value keeps the existing time entry.
     */
    public void initTimeDrawable() {
        Log.e(TAG, "initTimeDrawable");
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_time_print_key",
                mContext.getString(R.string.camera_setting_time_print_default));
        Log.e(TAG, "value = " + value);
        if (value.equals("off")) {
            mDrawableMap.put(SHORTCUT_ITEM_TIME, R.drawable.camera_time_off);
        } else if (value.equals("on")) {
            mDrawableMap.put(SHORTCUT_ITEM_TIME, R.drawable.camera_time_on);
        }
    }

    /**
     * Same pattern as the smart toggle: the icon changes first, then the value is stored;
     * closeTime does the same with "off".
     */
    public void openTime() {
        mDrawableMap.put(SHORTCUT_ITEM_TIME, R.drawable.camera_time_on);
        mCameraSettingController.updateCameraParameter(
                "camera_setting_time_print_key", "on");
    }

    public void closeTime() {
        mDrawableMap.put(SHORTCUT_ITEM_TIME, R.drawable.camera_time_off);
        mCameraSettingController.updateCameraParameter(
                "camera_setting_time_print_key", "off");
    }

    public boolean isTimeInDefault() {
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_time_print_key",
                mContext.getString(R.string.camera_setting_time_print_default));
        if (value.equals(mContext.getString(R.string.camera_setting_time_print_default))) {
            return true;
        }
        return false;
    }

    /**
     * Ten mode strings share three icons. The spot family ("spot", "spot-metering",
     * "spot-metering-adv") uses the spot icon and the center family ("center", "center-weighted",
     * "center-weighted-adv") uses the center icon. "average", "matrix", "frame-average" and
     * "smart-metering" all use the average icon. Any unlisted value leaves the entry as it was.
     */
    public void initMeteringDrawable() {
        Log.e(TAG, "initMeteringDrawable");
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_ce_guang_key",
                mContext.getString(R.string.camera_setting_ce_guang_default));
        Log.e(TAG, "value = " + value);
        if (value.equals("spot")) {
            mDrawableMap.put(SHORTCUT_ITEM_METERING, R.drawable.camera_metering_spot);
        } else if (value.equals("average")) {
            mDrawableMap.put(SHORTCUT_ITEM_METERING, R.drawable.camera_metering_average);
        } else if (value.equals("center")) {
            mDrawableMap.put(SHORTCUT_ITEM_METERING, R.drawable.camera_metering_center);
        } else if (value.equals("matrix")) {
            mDrawableMap.put(SHORTCUT_ITEM_METERING, R.drawable.camera_metering_average);
        } else if (value.equals("frame-average")) {
            mDrawableMap.put(SHORTCUT_ITEM_METERING, R.drawable.camera_metering_average);
        } else if (value.equals("center-weighted")) {
            mDrawableMap.put(SHORTCUT_ITEM_METERING, R.drawable.camera_metering_center);
        } else if (value.equals("spot-metering")) {
            mDrawableMap.put(SHORTCUT_ITEM_METERING, R.drawable.camera_metering_spot);
        } else if (value.equals("smart-metering")) {
            mDrawableMap.put(SHORTCUT_ITEM_METERING, R.drawable.camera_metering_average);
        } else if (value.equals("spot-metering-adv")) {
            mDrawableMap.put(SHORTCUT_ITEM_METERING, R.drawable.camera_metering_spot);
        } else if (value.equals("center-weighted-adv")) {
            mDrawableMap.put(SHORTCUT_ITEM_METERING, R.drawable.camera_metering_center);
        }

    }

    public boolean isMeteringInDefault() {
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_ce_guang_key",
                mContext.getString(R.string.camera_setting_ce_guang_default));
        if (value.equals(mContext.getString(R.string.camera_setting_ce_guang_default))) {
            return true;
        }
        return false;
    }

    /**
     * Only "auto", "50hz" and "60hz" are recognised; any other value keeps the existing entry.
     */
    public void initAntibandingDrawable() {
        Log.e(TAG, "initAntibandingDrawable");
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_pin_shan_key",
                mContext.getString(R.string.camera_setting_pin_shan_default));
        Log.e(TAG, "value = " + value);
        if (value.equals("auto")) {
            mDrawableMap.put(SHORTCUT_ITEM_ANTIBANDING, R.drawable.camera_antibanding_auto);
        } else if (value.equals("50hz")) {
            mDrawableMap.put(SHORTCUT_ITEM_ANTIBANDING, R.drawable.camera_antibanding_50);
        } else if (value.equals("60hz")) {
            mDrawableMap.put(SHORTCUT_ITEM_ANTIBANDING, R.drawable.camera_antibanding_60);
        }
    }

    public boolean isAntibandingInDefault() {
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_pin_shan_key",
                mContext.getString(R.string.camera_setting_pin_shan_default));
        if (value.equals(mContext.getString(R.string.camera_setting_pin_shan_default))) {
            return true;
        }
        return false;
    }

    /**
     * "sd" maps to the phone-storage icon and "exsd" to the SD-card icon. selectPhone and
     * selectSdcard write those same two strings, so the three methods must stay in step.
     */
    public void initStorageDrawable() {
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_storage_key",
                mContext.getString(R.string.camera_setting_storage_default));
        if (value.equals("sd")) {
            mDrawableMap.put(SHORTCUT_ITEM_STORAGE, R.drawable.camera_storage_phone);
        } else if (value.equals("exsd")) {
            mDrawableMap.put(SHORTCUT_ITEM_STORAGE, R.drawable.camera_storage_sdcard);
        }
    }
    
    /**
     * Stores the value before changing the icon, the reverse of the order the smart and HDR
     * toggles use.
     */
    public void selectPhone() {
        mCameraSettingController.updateCameraParameter(
                "camera_setting_storage_key", "sd");
        mDrawableMap.put(SHORTCUT_ITEM_STORAGE, R.drawable.camera_storage_phone);
    }

    public void selectSdcard() {
        mCameraSettingController.updateCameraParameter(
                "camera_setting_storage_key", "exsd");
        mDrawableMap.put(SHORTCUT_ITEM_STORAGE, R.drawable.camera_storage_sdcard);
    }

    public boolean isStorageInDefault() {
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_storage_key",
                mContext.getString(R.string.camera_setting_storage_default));
        if (value.equals(mContext.getString(R.string.camera_setting_storage_default))) {
            return true;
        }
        return false;
    }

    /**
     * Only "on" and "off" set an icon; any other value keeps the existing stabilisation entry.
     */
    public void initVideostableDrawable() {
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_video_wendingqi_key",
                mContext.getString(R.string.camera_setting_video_wendingqi_default));
        if (value.equals("on")) {
            mDrawableMap.put(SHORTCUT_ITEM_VIDEOSTABLE,
                    R.drawable.camera_shortcut_videostable_on);
        } else if (value.equals("off")) {
            mDrawableMap.put(SHORTCUT_ITEM_VIDEOSTABLE,
                    R.drawable.camera_shortcut_videostable_off);
        }
    }

    public void openVideoStable() {
        mCameraSettingController.updateCameraParameter(
                "camera_setting_video_wendingqi_key", "on");
        mDrawableMap.put(SHORTCUT_ITEM_VIDEOSTABLE,
                R.drawable.camera_shortcut_videostable_on);
    }

    public void closeVideoStable() {
        mCameraSettingController.updateCameraParameter(
                "camera_setting_video_wendingqi_key", "off");
        mDrawableMap.put(SHORTCUT_ITEM_VIDEOSTABLE,
                R.drawable.camera_shortcut_videostable_off);
    }

    public boolean isVideostableInDefault() {
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_video_wendingqi_key",
                mContext.getString(R.string.camera_setting_video_wendingqi_default));
        if (value.equals(mContext.getString(R.string.camera_setting_video_wendingqi_default))) {
            return true;
        }
        return false;
    }

    /**
     * Level is unavailable whenever square pictures are on, and the gray icon then hides the
     * stored level value.
     */
    public void initLevelDrawable() {
        if (!isLevelAvailable()) {
            mDrawableMap.put(SHORTCUT_ITEM_LEVEL, R.drawable.camera_level_off_gray);
        } else {
            String value = mCameraSettingController.getDefaultPreferences().getString(
                    "camera_setting_shui_ping_yi_key",
                    mContext.getString(R.string.camera_setting_shui_ping_yi_default));
            if (value.equals("on")) {
                mDrawableMap.put(SHORTCUT_ITEM_LEVEL, R.drawable.camera_level_on);
            } else if (value.equals("off")) {
                mDrawableMap.put(SHORTCUT_ITEM_LEVEL, R.drawable.camera_level_off);
            }
        }
    }

    /**
     * Does not consult isLevelAvailable, so it stores "on" and shows the active icon even while
     * square pictures are on. The next initLevelDrawable call would turn it gray again.
     */
    public void openLevel() {
        mCameraSettingController.updateCameraParameter(
                "camera_setting_shui_ping_yi_key", "on");
        mDrawableMap.put(SHORTCUT_ITEM_LEVEL, R.drawable.camera_level_on);
    }

    public void closeLevel() {
        mCameraSettingController.updateCameraParameter(
                "camera_setting_shui_ping_yi_key", "off");
        mDrawableMap.put(SHORTCUT_ITEM_LEVEL, R.drawable.camera_level_off);
    }

    /**
     * Any value other than exactly "on", including an unexpected one, keeps the level available.
     */
    public boolean isLevelAvailable() {
        String mSquare = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_square_pic_key", mContext.getString(R.string.camera_setting_square_pic_default));
        return mSquare.equals("on") ? false : true;
    }

    public boolean isLevelInDefault() {
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_shui_ping_yi_key",
                mContext.getString(R.string.camera_setting_shui_ping_yi_default));
        if (value.equals(mContext.getString(R.string.camera_setting_shui_ping_yi_default))) {
            return true;
        }
        return false;
    }

    /**
     * Same parallel-array lookup as getFlashDrawable, over the voice-key values and icons; it
     * returns 0 when nothing matches.
     */
    private int getVoiceKeyDrawable(String value) {
        int result = 0;
        TypedArray mTypedArray = mContext.getResources().obtainTypedArray(
                R.array.camera_setting_voice_key_icons);
        String strArray[] = mContext.getResources().getStringArray(
                R.array.camera_setting_voice_key_entry_values);
        for (int i = 0; i < strArray.length; i++) {
            if (value.equals(strArray[i])) {
                result = mTypedArray.getResourceId(i, 0);
                break;
            }
        }
        return result;
    }

    /**
     * The looked-up id is stored even when it is 0. An unknown stored value therefore replaces any
     * earlier icon with 0 instead of leaving it in place.
     */
    public void initVoiceKeyDrawable() {
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_voice_key_key",
                mContext.getString(R.string.camera_setting_voice_key_default));
        mDrawableMap.put(SHORTCUT_ITEM_VOICEKEY, getVoiceKeyDrawable(value));
    }

    public boolean isVoiceKeyInDefault() {
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_voice_key_key",
                mContext.getString(R.string.camera_setting_voice_key_default));
        if (value.equals(mContext.getString(R.string.camera_setting_voice_key_default))) {
            return true;
        }
        return false;
    }

    /**
     * Recognises "normal", "hdr", "rapid", "slow" and "night"; any other value keeps the existing
     * video entry.
     */
    public void initVideoDrawable() {
        Log.e(TAG, "initVideoDrawable");
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_video_type_key",
                mContext.getString(R.string.camera_setting_video_default));
        Log.e(TAG, "value = " + value);
        if (value.equals("normal")) {
            mDrawableMap.put(SHORTCUT_ITEM_VIDEO, R.drawable.camera_video_normal);
        } else if (value.equals("hdr")) {
            mDrawableMap.put(SHORTCUT_ITEM_VIDEO, R.drawable.camera_video_hdr);
        } else if (value.equals("rapid")) {
            mDrawableMap.put(SHORTCUT_ITEM_VIDEO, R.drawable.camera_video_rapid);
        } else if (value.equals("slow")) {
            mDrawableMap.put(SHORTCUT_ITEM_VIDEO, R.drawable.camera_video_slow);
        } else if (value.equals("night")) {
            mDrawableMap.put(SHORTCUT_ITEM_VIDEO, R.drawable.camera_video_night);
        }
    }

    public boolean isVideoInDefault() {
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_video_type_key",
                mContext.getString(R.string.camera_setting_video_default));
        if (value.equals(mContext.getString(R.string.camera_setting_video_default))) {
            return true;
        }
        return false;
    }

    /**
     * Gray while square pictures are on. Otherwise "off", "4", "9" and "infinite" pick an icon,
     * and any other value keeps the existing entry.
     */
    public void initLineDrawable() {
        if (!isLineAvailable()) {
            mDrawableMap.put(SHORTCUT_ITEM_LINE, R.drawable.camera_line_none_gray);
        } else {
            String value = mCameraSettingController.getDefaultPreferences().getString(
                    "camera_setting_goutu_line_key",
                    mContext.getString(R.string.camera_setting_goutu_line_default));
            Log.e(TAG, "value = " + value);
            if (value.equals("off")) {
                mDrawableMap.put(SHORTCUT_ITEM_LINE, R.drawable.camera_line_none);
            } else if (value.equals("4")) {
                mDrawableMap.put(SHORTCUT_ITEM_LINE, R.drawable.camera_line_4);
            } else if (value.equals("9")) {
                mDrawableMap.put(SHORTCUT_ITEM_LINE, R.drawable.camera_line_9);
            } else if (value.equals("infinite")) {
                mDrawableMap.put(SHORTCUT_ITEM_LINE, R.drawable.camera_line_infinite);
            }
        }
    }

    /**
     * Same rule as isLevelAvailable: only a square value of exactly "on" makes the grid lines
     * unavailable.
     */
    public boolean isLineAvailable() {
        String mSquare = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_square_pic_key", mContext.getString(R.string.camera_setting_square_pic_default));
        return mSquare.equals("on") ? false : true;
    }

    public boolean isLineInDefault() {
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_goutu_line_key",
                mContext.getString(R.string.camera_setting_goutu_line_default));
        if (value.equals(mContext.getString(R.string.camera_setting_goutu_line_default))) {
            return true;
        }
        return false;
    }

    /**
     * Only "off" and "on" set an icon. No default check exists for this item, unlike most others
     * here.
     */
    public void initUnionDrawable() {
        Log.e(TAG, "initUnionDrawable");
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_union_key",
                mContext.getString(R.string.camera_setting_union_default));
        Log.e(TAG, "value = " + value);
        if (value.equals("off")) {
            mDrawableMap.put(SHORTCUT_ITEM_UNION, R.drawable.camera_union_off);
        } else if (value.equals("on")) {
            mDrawableMap.put(SHORTCUT_ITEM_UNION, R.drawable.camera_union_on);
        }
    }

    /**
     * Stores the value first, then updates the icon; closeUnion does the same with "off".
     */
    public void openUnion() {
        mCameraSettingController.updateCameraParameter(
                "camera_setting_union_key", "on");
        mDrawableMap.put(SHORTCUT_ITEM_UNION, R.drawable.camera_union_on);
    }

    public void closeUnion() {
        mCameraSettingController.updateCameraParameter(
                "camera_setting_union_key", "off");
        mDrawableMap.put(SHORTCUT_ITEM_UNION, R.drawable.camera_union_off);
    }

    /**
     * Only "off" and "on" set an icon; any other value keeps the existing AE/AF entry.
     */
    public void initAEAFDrawable() {
        Log.e(TAG, "initAEAFDrawable");
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_ae_af_key",
                mContext.getString(R.string.camera_setting_ae_af_default));
        Log.e(TAG, "value = " + value);
        if (value.equals("off")) {
            mDrawableMap.put(SHORTCUT_ITEM_AEAF, R.drawable.camera_aeaf_off);
        } else if (value.equals("on")) {
            mDrawableMap.put(SHORTCUT_ITEM_AEAF, R.drawable.camera_aeaf_on);
        }
    }

    public void openAEAF() {
        mCameraSettingController.updateCameraParameter(
                "camera_setting_ae_af_key", "on");
        mDrawableMap.put(SHORTCUT_ITEM_AEAF, R.drawable.camera_aeaf_on);
    }

    public void closeAEAF() {
        mCameraSettingController.updateCameraParameter(
                "camera_setting_ae_af_key", "off");
        mDrawableMap.put(SHORTCUT_ITEM_AEAF, R.drawable.camera_aeaf_off);
    }

    /**
     * Same parallel-array lookup as getFlashDrawable, over the video-quality values and icons; it
     * returns 0 when nothing matches.
     */
    private int getVQualityDrawable(String value) {
        int result = 0;
        TypedArray mTypedArray = mContext.getResources().obtainTypedArray(
                R.array.camera_setting_video_quality_icons);
        String strArray[] = mContext.getResources().getStringArray(
                R.array.camera_setting_video_quality_entry_values);
        for (int i = 0; i < strArray.length; i++) {
            if (value.equals(strArray[i])) {
                result = mTypedArray.getResourceId(i, 0);
                break;
            }
        }
        return result;
    }

    /**
     * Like the voice-key icon, a failed lookup stores 0 rather than leaving the previous entry.
     */
    public void initVQualityDrawable() {
        Log.e(TAG, "initVQualityDrawable");
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_video_quality_key",
                mContext.getString(R.string.camera_setting_video_quality_default));
        Log.e(TAG, "value = " + value);
        mDrawableMap.put(SHORTCUT_ITEM_VIDEO_QUALITY, getVQualityDrawable(value));
    }

    public boolean isVQualityInDefault() {
        String value = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_video_quality_key",
                mContext.getString(R.string.camera_setting_video_quality_default));
        if (value.equals(mContext.getString(R.string.camera_setting_video_quality_default))) {
            return true;
        }
        return false;
    }

    /**
     * Gives the blank shortcut slot its own map entry, so a lookup for "none" finds an icon
     * instead of null.
     */
    public void initNoneDrawable() {
        mDrawableMap.put(SHORTCUT_ITEM_NONE, R.drawable.camera_shortcut_transparent);
    }

    /**
     * Returns the live map, not a copy. Callers see every later icon change, and anything they put
     * or remove changes this object's state.
     */
    public HashMap<String, Integer> getDrawableMap() {
        return mDrawableMap;
    }

    /**
     * Removes only the three keys in sKeyName, each with its own editor and apply. Afterwards
     * getString returns the defaults for those keys, so isSmartInDefault, isFlashInDefault and
     * isHDRInDefault report true. The icon map is left untouched, so the matching init methods
     * must run again to show the defaults.
     */
    public void clearAllSavedData() {
        for (int i = 0; i < sKeyName.length; i++) {
            mCameraSettingController.getDefaultPreferences().edit().remove(sKeyName[i]).apply();
        }
    }

    /**
     * Writes the string-resource default for 21 settings through updateCameraParameter, including
     * the fast-video, slow-video and color-effect keys, which no other method here reads. It
     * neither rebuilds mDrawableMap nor writes the square-picture key. Icons therefore keep their
     * old values until their init methods run, and size, level and line can still behave as
     * square.
     */
    public void resetAllData() {
        mCameraSettingController.updateCameraParameter(
                "camera_setting_smart_pro_key",
                mContext.getString(R.string.camera_setting_pro_smart_default));
        mCameraSettingController.updateCameraParameter(
                "camera_setting_flash_key",
                mContext.getString(R.string.camera_setting_flash_default));
        mCameraSettingController.updateCameraParameter(
                "camera_setting_hdr_key",
                mContext.getString(R.string.camera_setting_hdr_default));
        mCameraSettingController.updateCameraParameter(
                "camera_setting_shutter_voice_key",
                mContext.getString(R.string.camera_setting_shutter_voice_default));
        mCameraSettingController.updateCameraParameter(
                "camera_setting_takepicture_type_key",
                mContext.getString(R.string.camera_setting_takepicture_type_default));
        mCameraSettingController.updateCameraParameter(
                "camera_setting_picture_size_key",
                mContext.getString(R.string.camera_setting_picture_size_default));
        mCameraSettingController.updateCameraParameter(
                "camera_setting_time_print_key",
                mContext.getString(R.string.camera_setting_time_print_default));
        mCameraSettingController.updateCameraParameter(
                "camera_setting_ce_guang_key",
                mContext.getString(R.string.camera_setting_ce_guang_default));
        mCameraSettingController.updateCameraParameter(
                "camera_setting_pin_shan_key",
                mContext.getString(R.string.camera_setting_pin_shan_default));
        mCameraSettingController.updateCameraParameter(
                "camera_setting_storage_key",
                mContext.getString(R.string.camera_setting_storage_default));
        mCameraSettingController.updateCameraParameter(
                "camera_setting_video_wendingqi_key",
                mContext.getString(R.string.camera_setting_video_wendingqi_default));
        mCameraSettingController.updateCameraParameter(
                "camera_setting_shui_ping_yi_key",
                mContext.getString(R.string.camera_setting_shui_ping_yi_default));
        mCameraSettingController.updateCameraParameter(
                "camera_setting_voice_key_key",
                mContext.getString(R.string.camera_setting_voice_key_default));
        mCameraSettingController.updateCameraParameter(
                "camera_setting_video_type_key",
                mContext.getString(R.string.camera_setting_video_default));
        mCameraSettingController.updateCameraParameter(
                "camera_setting_goutu_line_key",
                mContext.getString(R.string.camera_setting_goutu_line_default));
        // The fast and slow video keys take their defaults from the front-camera string resources,
        // not from camera_setting ones like the other keys.
        mCameraSettingController.updateCameraParameter(
                "camera_setting_video_fast_key",
                mContext.getString(R.string.camera_front_video_fast_default));
        mCameraSettingController.updateCameraParameter(
                "camera_setting_video_slow_key",
                mContext.getString(R.string.camera_front_video_slow_default));
        mCameraSettingController.updateCameraParameter(
                "camera_setting_union_key",
                mContext.getString(R.string.camera_setting_union_default));
        mCameraSettingController.updateCameraParameter(
                "camera_setting_ae_af_key",
                mContext.getString(R.string.camera_setting_ae_af_default));
        mCameraSettingController.updateCameraParameter(
                "camera_setting_video_quality_key",
                mContext.getString(R.string.camera_setting_video_quality_default));
        mCameraSettingController.updateCameraParameter(
                "camera_setting_coloreffect_key",
                mContext.getString(R.string.pref_camera_coloreffect_default));
    }
}
