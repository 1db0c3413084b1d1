/*
 * Holds static tables of string and drawable resource ids plus integer columns for the camera and
 * video shortcut editor. The photo tables SHORTCUT_TITLES, SHORTCUT_IMAGES, OTHER_SETTING_IMAGE,
 * SHORTCUT_INDEX, SHORTCUT_FRONT_OR_BACK_KEY and SHORTCUT_SCENE_IS_NORMAL each hold 17 entries, so
 * entry i of one can be paired with entry i of another. The three THIRD_ arrays each hold 3
 * entries. All fields are public and non-final, so any caller can reassign or change them.
 */
package com.android.camera.editShortcuts;

import com.lenovo.scg.R;

public class CameraShortcutUtils {
    /**
     * There are 17 title ids. Adding or removing one means changing the other 17-entry tables at
     * the same position.
     */
    public static int[] SHORTCUT_TITLES = new int[]{
        R.string.self_portrait,
        R.string.flash,
        R.string.more_key,
        R.string.scene_mode, 
        R.string.effects, 
        R.string.auxiliaryline, 
        R.string.metering,
        R.string.image_quality,
        R.string.white_balance,
        R.string.resolution,
        R.string.iso,
        R.string.flicker_reduction,
        R.string.touch_capture,
        R.string.shutter_sound,
        R.string.gps_tag,
        R.string.storage,
        R.string.sound_capture};
    /**
     * These are the 10 title ids for video mode. No video image table of matching length is
     * declared here.
     */
    public static int[] VADIO_SHORTCUT_TITLES = new int[]{
        R.string.self_portrait,
        R.string.flash,
        R.string.more_key,
        R.string.white_balance, 
        R.string.video_quality, 
        R.string.storage, 
        R.string.Asymptote,
        R.string.video_hdr,
        R.string.audio_mode,
        R.string.anti_shake};
    /**
     * There are 17 drawable ids, and they match OTHER_SETTING_IMAGE entry for entry.
     */
    public static int[] SHORTCUT_IMAGES = new int[]{
        R.drawable.qiehuan_on, 
        R.drawable.flash_off,
        R.drawable.more_bg,
        R.drawable.changjing_on,
        R.drawable.setting_effect,
        R.drawable.fuzhu,
        R.drawable.juzhen_on,
        R.drawable.chaojingxi_on,
        R.drawable.baipingheng_on,
        R.drawable.fenbianlv_1080p_on,
        R.drawable.iso_auto_on,
        R.drawable.pinshan_on,
        R.drawable.chuping_off_on,
        R.drawable.volume_on,
        R.drawable.weizhi_off_on,
        R.drawable.phone_on,
        R.drawable.shijian_off_on};
    public static int[] OTHER_SETTING_IMAGE = new int[]{
        R.drawable.qiehuan_on, 
        R.drawable.flash_off,
        R.drawable.more_bg,
        R.drawable.changjing_on,
        R.drawable.setting_effect,
        R.drawable.fuzhu,
        R.drawable.juzhen_on,
        R.drawable.chaojingxi_on,
        R.drawable.baipingheng_on,
        R.drawable.fenbianlv_1080p_on,
        R.drawable.iso_auto_on,
        R.drawable.pinshan_on,
        R.drawable.chuping_off_on,
        R.drawable.volume_on,
        R.drawable.weizhi_off_on,
        R.drawable.phone_on,
        R.drawable.shijian_off_on,
    };
    
    /**
     * This table has the same three drawables, in the same order, as THIRD_VIDEO_SHORTCUT_IMAGES.
     */
    public static int[] THIRD_SHORTCUT_IMAGES = new int[]{
        R.drawable.flash_off,
        R.drawable.qiehuan_on, 
        R.drawable.fenbianlv_1080p_on,
    };
    public static int[] THIRD_VIDEO_SHORTCUT_IMAGES = new int[]{
        R.drawable.flash_off,
        R.drawable.qiehuan_on, 
        R.drawable.fenbianlv_1080p_on,
    };
    
    /**
     * There is one key per THIRD_ image entry (3 in all), and the values are used as they stand.
     */
    public static int[] THIRD_FRONT_OR_BACK_KEY = new int[]{
        0,
        2,
        2,
    };

    /**
     * The first three entries are -4, -5 and -1. Entries 3 to 16 run from 0 to 13, one higher at
     * each step.
     */
    public static int[] SHORTCUT_INDEX = new int[]{
        -4,
        -5,
        -1,
        0,
        1,
        2,
        3,
        4,
        5,
        6,
        7,
        8,
        9,
        10,
        11,
        12,
        13,
    };
    
    /**
     * There is one key per photo shortcut (17 in all), each either 0 or 2.
     */
    public static int[] SHORTCUT_FRONT_OR_BACK_KEY = new int[]{
        2,
        0,
        2,
        0,
        2,
        0,
        0,
        2,
        2,
        2,
        0,
        0,
        0,
        2,
        2,
        2,
        2,
    };
    
    /**
     * There is one 0 or 1 flag per photo shortcut. For example, entry 0 is 1 and entry 2 is 0.
     */
    public static int[] SHORTCUT_SCENE_IS_NORMAL = new int[]{
        1, 
        1, 
        0, 
        0, 
        1, 
        0, 
        0, 
        0,
        1,
        0,
        1,
        0,
        0, 
        0,
        0, 
        0, 
        1,};
    
    public static int[] OTHER_SETTING_SCENE_IS_NORMAL = new int[]{
        1, 
        1, 
        0, 
        0, 
        0, 
        1, 
        0, 
        1,
        0,
        0,
        0,
        0,
        0, 
        0,
        0, 
        0, 
        0,
        1,};
    /**
     * This is a process-wide flag that starts true. Any code may read or reset it, and nothing
     * here changes it.
     */
    public static boolean FIRST_DRAGENTER_USERSVIEW = true;
}
