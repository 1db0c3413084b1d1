/*
 * Collects fixed lookup tables that describe the rows of an expandable camera settings list: each
 * row has a preference key string, a string resource ID for its title, a drawable resource ID for
 * its icon, and small integer flags. The tables come in sets for a newer UI (the V4 arrays and the
 * pro-mode V5 arrays) and for an older UI. Each set is split into a common tab, an extended group
 * and an other group. GetOtherKeys is the only method, and it picks one of two V4 other-group key
 * lists depending on AndroidUtils.isUSERType. All state is static, so every reader shares the same
 * arrays and the same isVersion4 flag.
 */
package com.lenovo.scg.camera.setting;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.android.AndroidUtils;

/**
 * Has only static members, so nothing here depends on an instance. isVersion4 below is public,
 * static and not final, so any class can change it and every reader then sees the new value. The
 * array fields are final references, but their elements can still be overwritten.
 */
public class ExpandableSettingListConfig {

    // ///////////////////////////////////////////////////////////////////////////////
    // *****************V4-apk Specified Config if using new UI**************///////
    // /////////////////////////////////////////////////////////////////////////////

    public static boolean isVersion4 = true;

    /**
     * Fourteen keys for the V4 common tab. The title, icon and two flag arrays that follow also
     * have fourteen entries each, and the title at the same index names the same setting, e.g.
     * index 7 is camera_setting_whitebalance_key with pref_camera_whitebalance_title.
     */
    public static final String[] COMMON_TAB_CHILD_KEYS_V4 = {
            "camera_setting_smart_goutu_key",
            "camera_setting_smart_goutu_course_key",
            "camera_setting_preview_size_key",
            "camera_setting_picture_size_key",
            "camera_setting_picture_resolution_key",
            "camera_setting_picture_quality_key",
            "camera_setting_takepicture_type_key",
            "camera_setting_whitebalance_key",
            "camera_setting_square_pic_key",
            "pref_camera_isovalue_key",
            "camera_setting_ce_guang_key",
            "camera_setting_shui_ping_yi_key",
            "camera_setting_goutu_line_key",
            "camera_setting_time_print_key"};

    /**
     * Titles as R.string IDs in the key order above. White balance at index 7 and ISO at index 9
     * use pref_ titles that the old-UI extended title table also uses, so changing those strings
     * affects both tables.
     */
    public static final int[] COMMON_TAB_CHILD_TILDS_V4 = {
            R.string.camera_setting_smart_goutu,
            R.string.camera_setting_smart_goutu_course,
            R.string.camera_setting_preview_size,
            R.string.camera_setting_picture_size,
            R.string.camera_setting_picture_resolution,
            R.string.camera_setting_picture_quality,
            R.string.camera_setting_takepicture_type,
            R.string.pref_camera_whitebalance_title,
            R.string.camera_setting_square_pic,
            R.string.pref_camera_iso_title,
            R.string.camera_setting_ce_guang,
            R.string.camera_setting_shui_ping_yi,
            R.string.camera_setting_goutu_line,
            R.string.camera_setting_time_print
    };

    /**
     * Only index 1, the row for camera_setting_smart_goutu_course_key, has its own drawable; the
     * other thirteen rows share camera_setting_flash_off.
     */
    public static final int[] COMMON_TAB_CHILD_ICON_IDS_V4 = {
        R.drawable.camera_setting_flash_off,
        R.drawable.camera_setting_smart_goutu_course,
        R.drawable.camera_setting_flash_off,
        R.drawable.camera_setting_flash_off,
        R.drawable.camera_setting_flash_off,
        R.drawable.camera_setting_flash_off,
        R.drawable.camera_setting_flash_off,
        R.drawable.camera_setting_flash_off,
        R.drawable.camera_setting_flash_off,
        R.drawable.camera_setting_flash_off,
        R.drawable.camera_setting_flash_off,
        R.drawable.camera_setting_flash_off,
        R.drawable.camera_setting_flash_off,
        R.drawable.camera_setting_flash_off
    };

    /**
     * All fourteen entries are 0, one for each common-tab key above.
     */
    public static final int[] COMMON_TAB_CHILD_BACK_OR_FRONT_V4 = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Also fourteen zeros; to keep the five V4 common-tab arrays the same length, a key added
     * above needs an entry here and in the three arrays before this one.
     */
    public static final int[] COMMON_TAB_CHILD_FOR_SCENE_V4 = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    // video mode component setting
    public static final String[] SETTING_GROUP_EXTEND_FOR_TAB_V4 = {
            "camera_setting_video_quality_key",
            "camera_setting_video_type_key",
            "camera_setting_video_focus_type_key",
            "camera_setting_video_wendingqi_key"};

    /**
     * Titles for the four V4 video keys in the same order, e.g. index 0
     * camera_setting_video_quality_key pairs with pref_video_quality_title.
     */
    public static final int[] SETTING_GROUP_EXTEND_TITLE_FOR_TAB_V4 = {
            R.string.pref_video_quality_title,
            R.string.camera_setting_video_type,
            R.string.camera_setting_video_focus_type,
            R.string.camera_setting_video_wendingqi};

    /**
     * Icons for those four rows; indices 0 and 1 share the 1080p drawable.
     */
    public static final int[] SETTING_GROUP_EXTEND_IMAGE_FOR_TAB_V4 = {
            R.drawable.camera_setting_fenbianlv_1080p_on,
            R.drawable.camera_setting_fenbianlv_1080p_on,
            R.drawable.camera_setting_iso_auto_on,
            R.drawable.camera_setting_whitebalance_baipingheng_on};

    public static final int[] SETTING_GROUP_EXTEND_FOR_TAB_FRONT_OR_BACK_V4 = {
            2, 0, 2, 0, 0, 2};

    public static final int[] SETTING_GROUP_EXTEND_FOR_TAB_SCENE_V4 = {
            1, 1, 1, 0, 0, 1};

    // camera mode setting
    public static final String[] SETTING_GROUP_OTHER_FOR_TAB_V4_ENG = {
            "camera_setting_voice_key_key",
            "camera_setting_shutter_voice_key",
            "camera_setting_location_key",
            "camera_setting_pin_shan_key",
            "camera_setting_quick_launch_key",
            "camera_setting_fringer_key",
            "camera_setting_storage_key",
            "camera_setting_reset_to_default_key",
            "camera_setting_about_info_key",
            "camera_setting_developer_key"};

    /**
     * Equals the ENG list above minus its last entry, camera_setting_developer_key, so the first
     * nine keys are in the same order in both lists.
     */
    public static final String[] SETTING_GROUP_OTHER_FOR_TAB_V4_USER = {
        "camera_setting_voice_key_key",
        "camera_setting_shutter_voice_key",
        "camera_setting_location_key",
        "camera_setting_pin_shan_key",
        "camera_setting_quick_launch_key",
        "camera_setting_fringer_key",
        "camera_setting_storage_key",
        "camera_setting_reset_to_default_key",
        "camera_setting_about_info_key"};

    /**
     * Ten icons, one per ENG key by position; camera_setting_developer_icons at index 9 belongs to
     * the developer row, which only the ENG list has.
     */
    public static final int[] SETTING_GROUP_OTHER_IMAGE_FOR_TAB_V4 = {
        R.drawable.camera_setting_weizhi_off_on,
        R.drawable.camera_setting_volume_on,
        R.drawable.camera_setting_shijian_off_on,
        R.drawable.camera_setting_kuaimen,
        R.drawable.camera_setting_info_on,
        R.drawable.camera_setting_info_on,
        R.drawable.camera_setting_info_on,
        R.drawable.camera_setting_info_on,
        R.drawable.camera_setting_info_on,
        R.drawable.camera_setting_developer_icons
    };

    /**
     * Titles follow the ENG key order, e.g. camera_setting_developer at index 9 for
     * camera_setting_developer_key.
     */
    public static final int[] SETTING_GROUP_OTHER_TITLE_FOR_TAB_V4 = {
        R.string.camera_setting_voice_key,
        R.string.camera_setting_shutter_voice,
        R.string.camera_setting_location,
        R.string.camera_setting_pin_shan,
        R.string.camera_setting_quick_launch,
        R.string.camera_setting_fringer,
        R.string.camera_setting_storage,
        R.string.camera_setting_reset_to_default,
        R.string.camera_setting_about_info,
        R.string.camera_setting_developer,
        R.string.camera_setting_chunsheng
    };

    /**
     * Ten entries, sized to the ENG key list rather than the nine-key USER list.
     */
    public static final int[] SETTING_GROUP_OTHER_FOR_TAB_FRONT_OR_BACK_V4 = {
            0,0,0,0, 0, 0,0,0,0,0
        };
    //for scene
    public static final int[] SETTING_GROUP_OTHER_FOR_TAB_SCENE_V4 = {
        0,0,0,0, 0, 0,0,0,0,0
    };

    
    
    // //////////////////////////
    // ui version4 camera mode setting,pro mode
    // /////////////////////////

    public static final String[] PRO_COMMON_TAB_CHILD_KEYS_V5 = {
            "pro_camera_setting_picture_ratio_key",
            "pro_camera_setting_picture_resolution_key",
            "pro_camera_setting_picture_quality_key",
            "pro_camera_setting_shui_ping_yi_key",
            "pro_camera_setting_goutu_line_key"};

    /**
     * Pro-mode titles reuse the regular camera_setting_ strings even though the pro keys carry a
     * pro_ prefix, e.g. pro_camera_setting_picture_ratio_key shows camera_setting_picture_size.
     */
    public static final int[] PRO_COMMON_TAB_CHILD_TILDS_V5 = {
            R.string.camera_setting_picture_size,
            R.string.camera_setting_picture_resolution,
            R.string.camera_setting_picture_quality,
            R.string.camera_setting_shui_ping_yi,
            R.string.camera_setting_goutu_line };

    /**
     * All five pro rows share camera_setting_flash_off as their icon.
     */
    public static final int[] PRO_COMMON_TAB_CHILD_ICON_IDS_V5 = {
        R.drawable.camera_setting_flash_off,
        R.drawable.camera_setting_flash_off,
        R.drawable.camera_setting_flash_off,
        R.drawable.camera_setting_flash_off,
        R.drawable.camera_setting_flash_off};

    /**
     * Five zeros, one per pro key.
     */
    public static final int[] PRO_COMMON_TAB_CHILD_BACK_OR_FRONT_V5 = {
        0, 0, 0, 0, 0
    };

    /**
     * Also five zeros; all five pro arrays have the same length as PRO_COMMON_TAB_CHILD_KEYS_V5,
     * so a new pro key needs an entry in each.
     */
    public static final int[] PRO_COMMON_TAB_CHILD_FOR_SCENE_V5 = {
        0, 0, 0, 0, 0
    };



    // /////////////////////////////////////////////////////////////////////
    // ***********************All For Old-ui-apk*******************//////////
    // ////////////////////////////////////////////////////////////////////
    //
    // ///for old-ui activity
    public static final String[] COMMON_TAB_CHILD_KEYS = {
            "pref_camera_picturesize_key", "pref_camera_effect_key",
            "pref_camera_jpeg_qual_key", "pref_camera_auxiliaryline_key",
            "camera_setting_storage_key"};

    /**
     * Old-UI titles in key order, e.g. index 4 camera_setting_storage_key with
     * pref_camera_storage_title.
     */
    public static final int[] COMMON_TAB_CHILD_TILDS = {
        R.string.pref_camera_picturesize_title,
        R.string.pref_camera_effects_title,
        R.string.pref_camera_jpeg_qual_title,
        R.string.pref_camera_auxiliaryline_title,
        R.string.pref_camera_storage_title};

    /**
     * Icons for the five old-UI common rows in the same order, e.g. index 4
     * camera_setting_phone_on for the storage row.
     */
    public static final int[] COMMON_TAB_CHILD_ICON_IDS = {
        R.drawable.camera_setting_fenbianlv_1080p_on,
        R.drawable.camera_setting_setting_effect,
        R.drawable.camera_setting_chaojingxi_on,
        R.drawable.camera_setting_fuzhu,
        R.drawable.camera_setting_phone_on};

    public static final int[] COMMON_TAB_CHILD_BACK_OR_FRONT = {
        0, 0, 0, 0, 0, 0};

    public static final int[] COMMON_TAB_CHILD_FOR_SCENE = {
        0, 0, 0, 0, 0, 0};

    // video mode component setting
    public static final String[] SETTING_GROUP_EXTEND_FOR_TAB = {
            "pref_video_quality_key", "pref_camera_antibanding_key",
            "pref_camera_touch_shoot_key",
            "pref_camera_sound_capture_key",
            "camera_setting_ce_guang_key"};
    
    // camera mode setting
    public static final String[] SETTING_GROUP_OTHER_FOR_TAB = {
        "camera_setting_location_key", "pref_camera_shutter_sound_key",
        "pref_camera_animate_capture_key", "pref_camera_focus_mode_key",
        "pref_camera_volume_key",
        "pref_camera_screen_brightness_key",
        "camera_setting_reset_to_default_key",
        "camera_setting_about_info_key" };

    /**
     * Icons for the old-UI extended group; index 0 uses the same 1080p drawable as the first V4
     * video row.
     */
    public static final int[] SETTING_GROUP_EXTEND_IMAGE_FOR_TAB = {
            R.drawable.camera_setting_fenbianlv_1080p_on,
            R.drawable.camera_setting_iso_auto_on,
            R.drawable.camera_setting_whitebalance_baipingheng_on,
            R.drawable.camera_setting_pinshan_on,
            R.drawable.camera_setting_chuping_off_on,
            R.drawable.camera_setting_yuyin_off_on,
            R.drawable.camera_setting_metering_juzhen_on
    };

    /**
     * Eight icons for the eight old-UI other keys in order, e.g. camera_setting_weizhi_off_on at
     * index 0 for camera_setting_location_key, camera_setting_reset_on at index 6 for the reset
     * key and camera_setting_info_on at index 7 for the about key.
     */
    public static final int[] SETTING_GROUP_OTHER_IMAGE_FOR_TAB = {
            R.drawable.camera_setting_weizhi_off_on,
            R.drawable.camera_setting_volume_on,
            R.drawable.camera_setting_paizhaodonghua,
            R.drawable.camera_setting_shijian_off_on,
            R.drawable.camera_setting_kuaimen,
            R.drawable.camera_setting_optimal_screen_brightness,
            R.drawable.camera_setting_reset_on,
            R.drawable.camera_setting_info_on };

    /**
     * Seven titles; pref_video_quality_title at index 0 matches pref_video_quality_key at index 0
     * of the old-UI extended keys.
     */
    public static final int[] SETTING_GROUP_EXTEND_TITLE_FOR_TAB = {
            R.string.pref_video_quality_title, R.string.pref_camera_iso_title,
            R.string.pref_camera_whitebalance_title,
            R.string.pref_camera_antibanding_title,
            R.string.pref_camera_touch_shoot_title,
            R.string.pref_camera_sound_capture_title,
            R.string.pref_camera_metering_title};

    /**
     * Seven entries, the same count as the extended titles and icons above, using the values 0 and
     * 2.
     */
    public static final int[] SETTING_GROUP_EXTEND_FOR_TAB_FRONT_OR_BACK = {
            2, 0, 2, 0, 0, 2, 0};

    /**
     * Every one of the eight old-UI other rows has the value 2, unlike the all-zero V4 other
     * flags.
     */
    public static final int[] SETTING_GROUP_OTHER_FOR_TAB_FRONT_OR_BACK = {
            2, 2, 2, 2, 2, 2, 2, 2};


    /**
     * Seven entries, one per title in SETTING_GROUP_EXTEND_TITLE_FOR_TAB.
     */
    public static final int[] SETTING_GROUP_EXTEND_FOR_TAB_SCENE = {
            1, 1, 1, 0, 0, 1, 0
    };
    //for scene
    public static final int[] SETTING_GROUP_OTHER_FOR_TAB_SCENE = {
            0,0,0,0, 0, 0,0,0
    };

    
    
    /********************************Utils functions**************************************/
   /**
     * get Camera Mode Setting keys by diff type(USER or ENG)
     * @return the other part keys
     */
    public static String[] GetOtherKeys() {
        // Returns the shared static array itself, not a copy, so writing into the result changes
        // the list for every later caller. Both branches assign a non-null array, so the result is
        // never null. isUSERType is called on every call, so the choice is made at call time, not
        // fixed once.
        String[] keys;
        // When isUSERType returns true, the nine-key list without camera_setting_developer_key is
        // chosen; otherwise the ten-key ENG list is chosen.
        if(AndroidUtils.isUSERType()) {
            keys = SETTING_GROUP_OTHER_FOR_TAB_V4_USER;
        }  else {
            keys = SETTING_GROUP_OTHER_FOR_TAB_V4_ENG;
        }
        return keys;
    }
}
