/*
 * Shows the current value of one camera setting in a shared area of the camera activity, as a
 * title, a short text and an icon. updateAutoName looks at the item's setting type and calls one
 * show method for it. That method reads the stored value from the controller's default
 * preferences, with a fallback default, and maps it to string and drawable resources. initView
 * runs once from the constructor and finds the four views, so each later display writes into the
 * same views and overwrites the one before. updateCommon lets a caller set the icon and text
 * directly, without reading preferences.
 */
package com.lenovo.scg.camera.setting.uicontroll;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.view.SettingBaseItem;
import com.lenovo.scg.camera.setting.view.SettingItem;

public class AutoSettingCommentsUI {

    private CameraActivity mCameraActivity;

    private CameraSettingController mSettingController;

    /**
     * Container for the title, text and icon; every show method makes it visible, and nothing in
     * this class hides it again.
     */
    private RelativeLayout mSettingNameComment = null;

    private TextView mAutoSettingName = null;

    /**
     * Value text under the title; About hides it, the other show methods make it visible again.
     */
    private TextView littleCommon = null;

    private ImageView mAutoSettingImg = null;

    /**
     * The views must already be in the activity's current layout when this runs, because initView
     * looks them up only here.
     */
    public AutoSettingCommentsUI(CameraActivity mActivity, CameraSettingController mController) {
        this.mCameraActivity = mActivity;
        this.mSettingController = mController;
        initView();
    }

    /**
     * Reads the flash key, which defaults to "auto". Only auto, on and off are matched by name, so
     * "torch" and any other unexpected value all fall to the torch text and icon.
     */
    private void showFlashComm() {
        mSettingNameComment.setVisibility(View.VISIBLE);
        mAutoSettingName.setText(R.string.flash);
        String flashMode = mSettingController.getDefaultPreferences().getString(
                "camera_setting_flash_key", "auto");
        int stringID;
        mAutoSettingImg.setVisibility(View.VISIBLE);
        if ("auto".equals(flashMode)) {
            stringID = R.string.pref_camera_flashmode_entry_auto;
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_flash_auto);
        } else if ("on".equals(flashMode)) {
            stringID = R.string.pref_camera_flashmode_entry_on;
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_flash_on);
        } else if ("off".equals(flashMode)) {
            stringID = R.string.pref_camera_flashmode_entry_off;
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_flash_off);
        } else {
            stringID = R.string.pref_camera_flashmode_entry_torch;
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_flash_torch);
        }
        littleCommon.setVisibility(View.VISIBLE);
        littleCommon.setText(stringID);
    }

    /**
     * Changes only the content, not visibility: after showAboutComm has hidden the text and icon,
     * calling this leaves them invisible.
     */
    public void updateCommon(int iconID, int commonID) {
        mAutoSettingImg.setImageResource(iconID);
        littleCommon.setText(commonID);
    }

    /**
     * Maps the stored picture-type code (default "0") to a label and icon; the branch order does
     * not matter because each test is exact string equality. A code outside the five listed leaves
     * the text and icon from the previous display, now made visible.
     */
    private void showTakePicTypeComm() {
        mSettingNameComment.setVisibility(View.VISIBLE);
        mAutoSettingName.setText(R.string.camera_setting_takepicture_type);
        String mTakePicType = mSettingController.getDefaultPreferences().getString(
                "camera_setting_takepicture_type_key", "0");
        littleCommon.setVisibility(View.VISIBLE);
        mAutoSettingImg.setVisibility(View.VISIBLE);
        if ("0".equals(mTakePicType)) {
            littleCommon.setText(R.string.camera_pictype_normal);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_take_pictype_normal);
        } else if ("1".equals(mTakePicType)) {
            littleCommon.setText(R.string.camera_pictype_touch);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_take_pictype_touch);
        } else if ("4".equals(mTakePicType)) {
            littleCommon.setText(R.string.camera_pictype_smile);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_take_pictype_smile);
        } else if ("2".equals(mTakePicType)) {
            littleCommon.setText(R.string.camera_pictype_time);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_take_pictype_time);
        } else if ("3".equals(mTakePicType)) {
            littleCommon.setText(R.string.camera_pictype_voice);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_take_pictype_sound);
        }
    }

    /**
     * Maps the stored video type (default "normal") to a label. The "1" and "4" branches set only
     * the text, so the icon keeps whatever the previous display put there. An unmatched value
     * changes neither.
     */
    private void showVideoTypeComm() {
        mSettingNameComment.setVisibility(View.VISIBLE);
        mAutoSettingName.setText(R.string.camera_setting_video_type);
        String mTakePicType = mSettingController.getDefaultPreferences().getString(
                "camera_setting_video_type_key", "normal");
        littleCommon.setVisibility(View.VISIBLE);
        mAutoSettingImg.setVisibility(View.VISIBLE);
        if ("normal".equals(mTakePicType)) {
            littleCommon.setText(R.string.camera_setting_video_type_normal);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_normal_img);
        } else if ("1".equals(mTakePicType)) {
            littleCommon.setText(R.string.camera_setting_video_type_hdr);
        } else if ("4".equals(mTakePicType)) {
            littleCommon.setText(R.string.camera_setting_video_type_night);
        } else if ("rapid".equals(mTakePicType)) {
            littleCommon.setText(R.string.camera_setting_video_type_speed);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_speed);
        } else if ("slow".equals(mTakePicType)) {
            littleCommon.setText(R.string.camera_setting_video_type_slow);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_slow_img);
        }
    }

    /**
     * Only the title is shown for About. The text and icon are still filled in while hidden, so
     * their contents are set but cannot be seen.
     */
    private void showAboutComm() {
        mSettingNameComment.setVisibility(View.VISIBLE);
        mAutoSettingName.setText(R.string.camera_setting_about);
        // INVISIBLE, unlike GONE, keeps the space the text takes, so the layout around it does not
        // move.
        littleCommon.setVisibility(View.INVISIBLE);
        littleCommon.setText("关于说明");
        mAutoSettingImg.setVisibility(View.INVISIBLE);
        mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_take_pictype_touch);
    }

    /**
     * Stored value defaults to "16x9". The two known sizes are shown as ratios with a colon, for
     * example "4x3" becomes "4:3". Any other string is shown exactly as stored, with the 4:3 icon.
     */
    private void showPicSizeComm() {
        mSettingNameComment.setVisibility(View.VISIBLE);
        mAutoSettingName.setText(R.string.camera_setting_picture_size);
        String mPicSizeString = mSettingController.getDefaultPreferences().getString(
                "camera_setting_picture_size_key", "16x9");
        mAutoSettingImg.setVisibility(View.VISIBLE);
        littleCommon.setVisibility(View.VISIBLE);
        if ("16x9".equals(mPicSizeString)) {
            littleCommon.setText("16:9");
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_picsize_16_9);
        } else if ("4x3".equals(mPicSizeString)) {
            littleCommon.setText("4:3");
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_picsize_4_3);
        } else {
            littleCommon.setText(mPicSizeString);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_picsize_4_3);
        }
    }

    /**
     * Only the exact string "on" counts as on. A missing key reads as "on" through the default,
     * and any other stored value shows the off text and icon.
     */
    private void showShutterSoundComm() {
        mSettingNameComment.setVisibility(View.VISIBLE);
        mAutoSettingName.setText(R.string.camera_shortcut_sound);
        String mShutterString = mSettingController.getDefaultPreferences().getString(
                "camera_setting_shutter_voice_key", "on");
        littleCommon.setVisibility(View.VISIBLE);
        mAutoSettingImg.setVisibility(View.VISIBLE);
        if ("on".equals(mShutterString)) {
            littleCommon.setText(R.string.setting_on);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_shutter_sount_on);
        } else {
            littleCommon.setText(R.string.setting_off);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_shutter_sount_off);
        }
    }

    /**
     * Same on/off pattern for the time print key, with "on" as the default when the key is absent.
     */
    private void showTimePrinCommt() {
        mSettingNameComment.setVisibility(View.VISIBLE);
        mAutoSettingName.setText(R.string.pref_camera_time_stamp_title);
        littleCommon.setVisibility(View.VISIBLE);
        String mShutterString = mSettingController.getDefaultPreferences().getString(
                "camera_setting_time_print_key", "on");
        mAutoSettingImg.setVisibility(View.VISIBLE);
        if ("on".equals(mShutterString)) {
            littleCommon.setText(R.string.setting_on);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_water_print_on);
        } else {
            littleCommon.setText(R.string.setting_off);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_water_print_off);
        }
    }
	
    /**
     * Reads the smart-auto key, which FlashTypeUI sets to "off" while the flash is forced on or
     * torch, so this can show off even though the user never turned it off.
     */
    private void showAutoSmartComm() {
        mSettingNameComment.setVisibility(View.VISIBLE);
        mAutoSettingName.setText(R.string.camera_auto_setting_smart);
        String mSmartString = mSettingController.getDefaultPreferences().getString(
                "camera_setting_smart_auto_key", "on");
        mAutoSettingImg.setVisibility(View.VISIBLE);
        littleCommon.setVisibility(View.VISIBLE);
        if ("on".equals(mSmartString)) {
            littleCommon.setText(R.string.setting_on);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_smart_on);
        } else {
            littleCommon.setText(R.string.setting_off);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_smart_off);
        }
    }

    /**
     * Maps the stored video-quality code (default "6") to a label and icon for the five listed
     * codes. An unmatched code leaves the previous text and icon in place.
     */
    private void showVideoSizeTypeComm() {
        mSettingNameComment.setVisibility(View.VISIBLE);
        mAutoSettingName.setText(R.string.camera_setting_video_quality);
        String mTakePicType = mSettingController.getDefaultPreferences().getString(
                "camera_setting_video_quality_key", "6");
        littleCommon.setVisibility(View.VISIBLE);
        mAutoSettingImg.setVisibility(View.VISIBLE);
        if ("5".equals(mTakePicType)) {
            littleCommon.setText(R.string.camera_setting_video_type_gaoqing);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_video_size_720p);
        } else if ("6".equals(mTakePicType)) {
            littleCommon.setText(R.string.camera_setting_video_type_quangaoqing);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_video_size_1080p);
        } else if ("7".equals(mTakePicType)) {
            littleCommon.setText(R.string.camera_setting_video_type_wechat);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_video_size_wechat);
        } else if ("13".equals(mTakePicType)) {
            littleCommon.setText(R.string.camera_setting_video_type_chaoqing);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_video_size_2k);
        } else if ("14".equals(mTakePicType)) {
            littleCommon.setText(R.string.camera_setting_video_type_chaogaoqing);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_video_size_4k);
        }
    }
	
    private void showGPSComm() {
        mSettingNameComment.setVisibility(View.VISIBLE);
        mAutoSettingName.setText(R.string.camera_setting_location);
        String mShutterString = mSettingController.getDefaultPreferences().getString(
                "camera_setting_location_key", "on");
        littleCommon.setVisibility(View.VISIBLE);
        mAutoSettingImg.setVisibility(View.VISIBLE);
        if ("on".equals(mShutterString)) {
            littleCommon.setText(R.string.setting_on);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_gps_on);
        } else {
            littleCommon.setText(R.string.setting_off);
            mAutoSettingImg.setImageResource(R.drawable.auto_setting_commemt_gps_off);
        }
    }

    /**
     * mItem must not be null. TYPE_SUPER_LIGHT, and any type not listed here, leave the area as it
     * was, including a title and value from an earlier setting.
     */
    public void updateAutoName(SettingItem mItem) {
        if (mItem.getSettingType() == SettingBaseItem.SettingType.TYPE_TAKE_PIC_TYPE) {
            showTakePicTypeComm();
        } else if (mItem.getSettingType() == SettingBaseItem.SettingType.TYPE_ABOUT) {
            showAboutComm();
        } else if (mItem.getSettingType() == SettingBaseItem.SettingType.TYPE_FLASH) {
            showFlashComm();
        } else if (mItem.getSettingType() == SettingBaseItem.SettingType.TYPE_PIC_SIZE) {
            showPicSizeComm();
        } else if (mItem.getSettingType() == SettingBaseItem.SettingType.TYPE_PRINT_TIME) {
            showTimePrinCommt();
        } else if (mItem.getSettingType() == SettingBaseItem.SettingType.TYPE_SHUTTER_SOUND) {
            showShutterSoundComm();
        } else if (mItem.getSettingType() == SettingBaseItem.SettingType.TYPE_SMART) {
            showAutoSmartComm();
        } else if (mItem.getSettingType() == SettingBaseItem.SettingType.TYPE_SUPER_LIGHT) {
            // super light has no comment to show
        } else if (mItem.getSettingType() == SettingBaseItem.SettingType.TYPE_VIDEO_TYPE) {
            showVideoTypeComm();
        } else if (mItem.getSettingType() == SettingBaseItem.SettingType.TYPE_VIDEO_SIZE) {
            showVideoSizeTypeComm();
        } else if (mItem.getSettingType() == SettingBaseItem.SettingType.TYPE_GPS) {
            showGPSComm();
        }
    }

    /**
     * The casts assume each id names a view of that type. An id missing from the activity's
     * current content view gives null, and the first show method to use that view then fails.
     */
    private void initView() {
        mSettingNameComment = (RelativeLayout) mCameraActivity
                .findViewById(R.id.cs_lw_setting_name_layout);
        mAutoSettingName = (TextView) mCameraActivity.findViewById(R.id.cs_lw_setting_name);
        littleCommon = (TextView) mCameraActivity.findViewById(R.id.cs_lw_setting_comment);
        mAutoSettingImg = (ImageView) mCameraActivity.findViewById(R.id.comment_icon);
    }

}
