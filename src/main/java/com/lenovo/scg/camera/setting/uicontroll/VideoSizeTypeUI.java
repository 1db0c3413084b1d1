/*
 * Presents the video-quality choices of the camera settings panel as radio buttons and keeps them
 * in step with the stored "camera_setting_video_quality_key" preference. The constructor looks up
 * buttons, labels and layouts from the camera activity, using the "_row" view IDs when
 * CameraConfig.isRowVersion() is true, and registers itself as the check listener.
 * updatePopCheckBox reads the stored value and hands it to selectRadioButton, which marks the
 * matching button and greys out every choice when the video type is not "normal". A user check
 * runs through onCheckedChanged, which maps the button ID to a value string, writes it through the
 * settings controller, unchecks the other buttons and reports an icon and text pair to the
 * OnPopViewCheckChanged callback.
 */
package com.lenovo.scg.camera.setting.uicontroll;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.OnPopViewCheckChanged;
import com.lenovo.scg.camera.setting.SCGCamcorderProfile;
import com.lenovo.scg.camera.setting.view.SettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The value strings "4", "5", "6", "7", "13" and "14" are shared by getSettingValueByRadioButton,
 * selectRadioButton and setSettingItemResID, so adding or renumbering a quality option means
 * changing all three together or the stored value will no longer light up the right button or
 * icon.
 */
public class VideoSizeTypeUI extends BaseAutoSettingUI {

    private static final String TAG = "TakePicTypePopViewUI";

    private RadioButton ultraHighDefinition;

    private RadioButton superhighDefinition;

    /**
     * Only looked up in the non-row layout; in the row version it stays null, which is why every
     * use of it below is guarded by a null check.
     */
    private RadioButton wechatButton;

    private RadioButton fullHightDefinition;

    private RadioButton highDefinition;
    
    /**
     * These three layouts are only found and rotated in the constructor; nothing else in this
     * class reads or changes them.
     */
    private RelativeLayout mVideoSupportLayout01;
    private RelativeLayout mVideoSupportLayout02;
    private RelativeLayout mVideoSupportLayout03;
    
    private TextView highDefinitionTV;

    private TextView fullHighDefinitionTV;

    private TextView superHighDefinitionTV;

    private TextView ultraHighDefinitionTV;

    /**
     * Like wechatButton, this label is only found in the non-row layout and stays null in the row
     * version.
     */
    private TextView wechatTV;

    /**
     * Label layout that updatePopViewNameVisibility shows or hides; which view it points to
     * depends on isRowVersion().
     */
    private RelativeLayout mLittleAutoWheelPicType;

    /**
     * Buttons that onCheckedChanged walks to uncheck the rest; filled in the constructor in the
     * order ultra, super, wechat (when present), full, high, so it holds four buttons in the row
     * version and five otherwise.
     */
    private List<RadioButton> mRadioButtons = new ArrayList<RadioButton>();

    private CameraSettingController mSettingController;

    private OnPopViewCheckChanged mOnChanged;

    public VideoSizeTypeUI(CameraSettingController mController, OnPopViewCheckChanged mOnPopViewCheckChanged) {
        this.mSettingController = mController;
        this.mOnChanged = mOnPopViewCheckChanged;
        // If no activity is returned, nothing is looked up and every view field stays null; the
        // other methods dereference those fields without checks, so they rely on a non-null
        // activity here.
        CameraActivity mCameraActivity = mController.getCameraActivity();
        if (mCameraActivity != null) {
            if (CameraConfig.isRowVersion()) {
                mLittleAutoWheelPicType = (RelativeLayout) mCameraActivity
                        .findViewById(R.id.cs_lw_video_size_tv_layout_row);
            } else {
                mLittleAutoWheelPicType = (RelativeLayout) mCameraActivity
                        .findViewById(R.id.cs_lw_video_size_tv_layout);
            }
            
            if (CameraConfig.isRowVersion()) {
                ultraHighDefinition = (RadioButton) mCameraActivity
                        .findViewById(R.id.cs_video_type_chaogaoqing_row);
                superhighDefinition = (RadioButton) mCameraActivity
                        .findViewById(R.id.cs_video_type_chaoqing_row);
                
                fullHightDefinition = (RadioButton) mCameraActivity
                        .findViewById(R.id.cs_video_type_quangaoqing_row);
                highDefinition = (RadioButton) mCameraActivity
                        .findViewById(R.id.cs_video_type_gaoqing_row);
            } else {
                ultraHighDefinition = (RadioButton) mCameraActivity
                        .findViewById(R.id.cs_video_type_chaogaoqing);
                superhighDefinition = (RadioButton) mCameraActivity
                        .findViewById(R.id.cs_video_type_chaoqing);
                
                wechatButton = (RadioButton) mCameraActivity
                        .findViewById(R.id.cs_video_type_wechat);
                // Under mIsCMCC the wechat slot takes the same drawable as the high-definition
                // button, matching the "4" value and the sd text this class uses for that slot in
                // the same case.
                if (CameraUtil.mIsCMCC) {
                    wechatButton.setButtonDrawable(R.drawable.cs_lw_video_size_hd_selector);
                }
                fullHightDefinition = (RadioButton) mCameraActivity
                        .findViewById(R.id.cs_video_type_quangaoqing);
                highDefinition = (RadioButton) mCameraActivity
                        .findViewById(R.id.cs_video_type_gaoqing);
            }

            ultraHighDefinition.setOnCheckedChangeListener(this);
            superhighDefinition.setOnCheckedChangeListener(this);
            if (wechatButton != null) {
                wechatButton.setOnCheckedChangeListener(this);
            }
            fullHightDefinition.setOnCheckedChangeListener(this);
            highDefinition.setOnCheckedChangeListener(this);
            // Clearing first keeps the list to exactly the buttons found in this constructor.
            mRadioButtons.clear();
            mRadioButtons.add(ultraHighDefinition);
            mRadioButtons.add(superhighDefinition);
            if (wechatButton != null) {
                mRadioButtons.add(wechatButton);
            }
            mRadioButtons.add(fullHightDefinition);
            mRadioButtons.add(highDefinition);
            if (CameraConfig.isRowVersion()) {
                highDefinitionTV = (TextView) mCameraActivity
                        .findViewById(R.id.cs_lw_video_type_gaoqing_row);
                // Each label is turned the same way as the layouts below so the text lines up with
                // its rotated button.
                rotateView(highDefinitionTV);
            } else {
                highDefinitionTV = (TextView) mCameraActivity
                        .findViewById(R.id.cs_lw_video_type_gaoqing);
                rotateView(highDefinitionTV);
            }
            if (CameraConfig.isRowVersion()) {
                fullHighDefinitionTV = (TextView) mCameraActivity
                        .findViewById(R.id.cs_lw_video_type_quangaoqing_row);
                rotateView(fullHighDefinitionTV);
            } else {
                fullHighDefinitionTV = (TextView) mCameraActivity
                        .findViewById(R.id.cs_lw_video_type_quangaoqing);
                rotateView(fullHighDefinitionTV);
            }
            if (!CameraConfig.isRowVersion()) {
                wechatTV = (TextView) mCameraActivity
                        .findViewById(R.id.cs_lw_video_type_wechat);
                if (CameraUtil.mIsCMCC) {
                    // Same mIsCMCC swap as the button drawable above, so the label reads as the sd
                    // option rather than wechat.
                    wechatTV.setText(R.string.camera_setting_video_type_sd);
                }
                rotateView(wechatTV);
            }
            if (CameraConfig.isRowVersion()) {
                superHighDefinitionTV = (TextView) mCameraActivity
                        .findViewById(R.id.cs_lw_video_type_chaoqing_row);
                rotateView(superHighDefinitionTV);
            } else {
                superHighDefinitionTV = (TextView) mCameraActivity
                        .findViewById(R.id.cs_lw_video_type_chaoqing);
                rotateView(superHighDefinitionTV);
            }
            if (CameraConfig.isRowVersion()) {
                ultraHighDefinitionTV = (TextView) mCameraActivity
                        .findViewById(R.id.cs_lw_video_type_chaogaoqing_row);
                rotateView(ultraHighDefinitionTV);
            } else {
                ultraHighDefinitionTV = (TextView) mCameraActivity
                        .findViewById(R.id.cs_lw_video_type_chaogaoqing);
                rotateView(ultraHighDefinitionTV);
            }

            mVideoSupportLayout01 = (RelativeLayout) mCameraActivity.findViewById(R.id.auto_setting_vide_support_01);
            rotateView(mVideoSupportLayout01);
            mVideoSupportLayout02 = (RelativeLayout) mCameraActivity.findViewById(R.id.auto_setting_vide_support_02);
            rotateView(mVideoSupportLayout02);
            mVideoSupportLayout03 = (RelativeLayout) mCameraActivity.findViewById(R.id.auto_setting_vide_support_03);
            rotateView(mVideoSupportLayout03);
        }
    }

    /**
     * Setting the pivot to (0,0) turns the view 90 degrees clockwise about its top-left corner
     * instead of its centre, so after rotation the content lies below and to the left of that
     * corner; callers depend on layout positions that expect this.
     */
    private void rotateView(View view) {
        view.setPivotY(0);
        view.setPivotX(0);
        view.setRotation(90);
    }

    @Override
    public void updatePopCheckBox(SettingItem mItem) {
        // Makes the item's radio-button area visible before the selection is refreshed and the
        // name label shown.
        mItem.getRadioButtonLayout().setVisibility(View.VISIBLE);
        // Falls back to SCGCamcorderProfile.QUALITY_720P when no quality has been saved yet.
        String type = mSettingController
                .getDefaultPreferences()
                .getString(
                        "camera_setting_video_quality_key",
                        SCGCamcorderProfile.QUALITY_720P);

        Log.d("mPicTypePopView.selectRadioButton(type)", "pictype :        " + type);
        selectRadioButton(type);
        updatePopViewNameVisibility(View.VISIBLE);
    }

    /*
     * Update the visibility of mLittleAutoWheelPicType layout
     */
    @Override
    public void updatePopViewNameVisibility(int mVisibility) {
        // Throws if the constructor ran without an activity, since the layout is then null.
        mLittleAutoWheelPicType.setVisibility(mVisibility);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button is handled; unchecked events are ignored, and the ones
        // caused by the loop below never arrive because the listener is detached first.
        if (isChecked) {
            int checkedid = buttonView.getId();
            // For example, checking cs_video_type_quangaoqing gives "6", which is saved under the
            // quality key, the other buttons are unchecked, and the callback gets the 1080p icon
            // with the quangaoqing string.
            String mSettingValue = getSettingValueByRadioButton(checkedid);
            mSettingController.updateCameraParameter(
                    "camera_setting_video_quality_key",
                    mSettingValue);
            Log.d(TAG, "onCheckedChanged()=================");
            // Each other button has its listener removed, is unchecked, then gets the listener
            // back, so the uncheck does not re-enter this method.
            for (int i = 0; i < mRadioButtons.size(); i++) {
                RadioButton mButton = mRadioButtons.get(i);
                if (mButton.getId() != checkedid) {
                    mButton.setOnCheckedChangeListener(null);
                    mButton.setChecked(false);
                    mButton.setOnCheckedChangeListener(this);
                }
            }
            // Looked up after the preference is written and the other buttons cleared, so the
            // callback sees the final state.
            SettingComment mCommon = getSettingCommentByRadioButton(checkedid);
            mOnChanged.onPopViewCheckedChanged(mCommon.iconID, mCommon.commonID);
        }
    }

    @Override
    public void selectRadioButton(String takePicType) {
        // Listeners are removed for the whole update and restored at the end, so nothing done here
        // can reach onCheckedChanged and write the preference back.
        ultraHighDefinition.setOnCheckedChangeListener(null);
        superhighDefinition.setOnCheckedChangeListener(null);
        if (wechatButton != null) {
            wechatButton.setOnCheckedChangeListener(null);
        }
        fullHightDefinition.setOnCheckedChangeListener(null);
        highDefinition.setOnCheckedChangeListener(null);
        
        // Any stored video type other than "normal", including a missing key read as "normal",
        // decides whether the quality choices can be used.
        String picformat = mSettingController.getDefaultPreferences().getString("camera_setting_video_type_key",
                "normal");
        
        // In the non-normal case every button is disabled and every button and label dimmed to 30
        // percent opacity; the normal branch reverses both.
        if (!picformat.equals("normal")) {
            ultraHighDefinition.setEnabled(false);
            superhighDefinition.setEnabled(false);
            if (wechatButton != null) {
                wechatButton.setEnabled(false);
            }
            fullHightDefinition.setEnabled(false);
            highDefinition.setEnabled(false);
        
            ultraHighDefinition.setAlpha(0.30f);
            superhighDefinition.setAlpha(0.30f);
            if (wechatButton != null) {
                wechatButton.setAlpha(0.30f);
            }
            fullHightDefinition.setAlpha(0.30f);
            highDefinition.setAlpha(0.30f);
          
            highDefinitionTV.setAlpha(0.30f);
            fullHighDefinitionTV.setAlpha(0.30f);
            if (wechatTV != null) {
                wechatTV.setAlpha(0.30f);
            }
            superHighDefinitionTV.setAlpha(0.30f);
            ultraHighDefinitionTV.setAlpha(0.30f);
         
        } else {
            ultraHighDefinition.setEnabled(true);
            superhighDefinition.setEnabled(true);
            if (wechatButton != null) {
                wechatButton.setEnabled(true);
            }
            fullHightDefinition.setEnabled(true);
            highDefinition.setEnabled(true);
            
            highDefinitionTV.setAlpha(1);
            fullHighDefinitionTV.setAlpha(1);
            if (wechatTV != null) {
                wechatTV.setAlpha(1);
            }
            superHighDefinitionTV.setAlpha(1);
            ultraHighDefinitionTV.setAlpha(1);
            
            ultraHighDefinition.setAlpha(1);
            superhighDefinition.setAlpha(1);
            if (wechatButton != null) {
                wechatButton.setAlpha(1);
            }
            fullHightDefinition.setAlpha(1);
            highDefinition.setAlpha(1);

        }
        
        // This sets the selected state, not the checked state that onCheckedChanged listens to; a
        // value outside "14", "7", "4", "6", "13" and "5" leaves every selected state as it was.
        if ("14".equals(takePicType)) {
            ultraHighDefinition.setSelected(true);
            superhighDefinition.setSelected(false);
            if (wechatButton != null) {
                wechatButton.setSelected(false);
            }
            fullHightDefinition.setSelected(false);
            highDefinition.setSelected(false);
        } else if ("7".equals(takePicType)||"4".equals(takePicType)) {
            ultraHighDefinition.setSelected(false);
            superhighDefinition.setSelected(false);
            if (wechatButton != null) {
                wechatButton.setSelected(true);
            }
            fullHightDefinition.setSelected(false);
            highDefinition.setSelected(false);
        } else if ("6".equals(takePicType)) {
            ultraHighDefinition.setSelected(false);
            superhighDefinition.setSelected(false);
            if (wechatButton != null) {
                wechatButton.setSelected(false);
            }
            fullHightDefinition.setSelected(true);
            highDefinition.setSelected(false);
        } else if ("13".equals(takePicType)) {
            ultraHighDefinition.setSelected(false);
            superhighDefinition.setSelected(true);
            if (wechatButton != null) {
                wechatButton.setSelected(false);
            }
            fullHightDefinition.setSelected(false);
            highDefinition.setSelected(false);
        } else if ("5".equals(takePicType)) {
            ultraHighDefinition.setSelected(false);
            superhighDefinition.setSelected(false);
            if (wechatButton != null) {
                wechatButton.setSelected(false);
            }
            fullHightDefinition.setSelected(false);
            highDefinition.setSelected(true);
        }

        // Re-attached in the same order as they were added in the constructor.
        ultraHighDefinition.setOnCheckedChangeListener(this);
        superhighDefinition.setOnCheckedChangeListener(this);
        if (wechatButton != null) {
            wechatButton.setOnCheckedChangeListener(this);
        }
        fullHightDefinition.setOnCheckedChangeListener(this);
        highDefinition.setOnCheckedChangeListener(this);
    }

    @Override
    public void getSettingTypeByRadioButton(int radioButtonID) {

    }

    @Override
    public SettingComment getSettingCommentByRadioButton(int radioButtonID) {
        // Both the plain and the "_row" IDs are listed so the lookup works in either layout; there
        // is no row ID for the wechat slot.
        SettingComment mCommon = new SettingComment();
        switch (radioButtonID) {
        // Under mIsCMCC the wechat slot reports the 720p icon with the sd text, matching its
        // drawable and label swap; otherwise it reports the wechat icon and text.
        case R.id.cs_video_type_wechat:
        	if(CameraUtil.mIsCMCC) {
        		mCommon.iconID = R.drawable.auto_setting_commemt_video_size_720p;
                mCommon.commonID = R.string.camera_setting_video_type_sd;
                break;
        	}
        	else {
        		mCommon.iconID = R.drawable.auto_setting_commemt_video_size_wechat;
                mCommon.commonID = R.string.camera_setting_video_type_wechat;
                break;
        	}
        case R.id.cs_video_type_gaoqing: {
            mCommon.iconID = R.drawable.auto_setting_commemt_video_size_720p;
            mCommon.commonID = R.string.camera_setting_video_type_gaoqing;
            break;
        }
        case R.id.cs_video_type_quangaoqing: {
            mCommon.iconID = R.drawable.auto_setting_commemt_video_size_1080p;
            mCommon.commonID = R.string.camera_setting_video_type_quangaoqing;
            break;
        }
        case R.id.cs_video_type_chaoqing: {
            mCommon.iconID = R.drawable.auto_setting_commemt_video_size_2k;
            mCommon.commonID = R.string.camera_setting_video_type_chaoqing;
            break;
        }
        case R.id.cs_video_type_chaogaoqing: {
            mCommon.iconID = R.drawable.auto_setting_commemt_video_size_4k;
            mCommon.commonID = R.string.camera_setting_video_type_chaogaoqing;
            break;
        }
        case R.id.cs_video_type_chaogaoqing_row: {
            mCommon.iconID = R.drawable.auto_setting_commemt_video_size_4k;
            mCommon.commonID = R.string.camera_setting_video_type_chaogaoqing;
            break;
        }
        case R.id.cs_video_type_chaoqing_row: {
            mCommon.iconID = R.drawable.auto_setting_commemt_video_size_2k;
            mCommon.commonID = R.string.camera_setting_video_type_chaoqing;
            break;
        }
        case R.id.cs_video_type_quangaoqing_row: {
            mCommon.iconID = R.drawable.auto_setting_commemt_video_size_1080p;
            mCommon.commonID = R.string.camera_setting_video_type_quangaoqing;
            break;
        }
        case R.id.cs_video_type_gaoqing_row: {
            mCommon.iconID = R.drawable.auto_setting_commemt_video_size_720p;
            mCommon.commonID = R.string.camera_setting_video_type_gaoqing;
            break;
        }
        // An unknown ID returns the new SettingComment with its fields as the object was created,
        // and onCheckedChanged still passes them to the callback.
        default:
            break;
        }
        return mCommon;
    }

    @Override
    public String getSettingValueByRadioButton(int radioButtonID) {
        // Plain and "_row" IDs for the same quality return the same value, so the stored
        // preference does not depend on the layout in use.
        String s = null;
        switch (radioButtonID) {
        case R.id.cs_video_type_wechat:
        	// Same mIsCMCC split as the label and icon: "4" for that build, "7" otherwise, and
        	// selectRadioButton treats both as the wechat slot.
        	if(CameraUtil.mIsCMCC) {
        		s = "4";
        		break;
        	}
        	else {
        		s = "7";
        		break;
        	}
        case R.id.cs_video_type_gaoqing:
            s = "5";
            break;
        case R.id.cs_video_type_quangaoqing:
            s = "6";
            break;
        case R.id.cs_video_type_chaoqing:
            s = "13";
            break;
        case R.id.cs_video_type_chaogaoqing:
            s = "14";
            break;
        case R.id.cs_video_type_chaogaoqing_row:
            s = "14";
            break;
        case R.id.cs_video_type_chaoqing_row:
            s = "13";
            break;
        case R.id.cs_video_type_quangaoqing_row:
            s = "6";
            break;
        case R.id.cs_video_type_gaoqing_row:
            s = "5";
            break;
        // An unknown ID falls back to "6", the same value as the full-high-definition buttons.
        default:
            s = "6";
            break;
        }
        return s;
    }

    @Override
    public void setSettingItemResID(SettingItem mSettingItem, String mSettingValue) {
            // Integer.valueOf throws NumberFormatException for a null or non-numeric value, so
            // callers must pass one of the numeric strings produced above.
            int takePicType=Integer.valueOf(mSettingValue);
            switch (takePicType) {
            // Values 5 and 4 share the high-definition selector, in line with the mIsCMCC drawable
            // swap done in the constructor.
            case 5:
                mSettingItem.setmImageResID(R.drawable.cs_lw_video_size_hd_selector);
                break;
            case 4:
                mSettingItem.setmImageResID(R.drawable.cs_lw_video_size_hd_selector);
                break;
            case 7:
                mSettingItem.setmImageResID(R.drawable.cs_lw_video_size_wechat_selector);
                break;
            case 6:
                mSettingItem.setmImageResID(R.drawable.cs_lw_video_size_full_selector);
                break;
            case 13:
                mSettingItem.setmImageResID(R.drawable.cs_lw_video_size_super_selector);
                break;
            case 14:
                mSettingItem.setmImageResID(R.drawable.cs_lw_video_size_ultrahd_selector);
                break;
            
            // Any other number leaves the item's image unchanged.
            default:
                break;
            }
    }

}
