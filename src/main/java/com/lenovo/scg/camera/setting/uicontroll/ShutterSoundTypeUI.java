/*
 * Drives the two radio buttons of a pop-up panel that switch the camera shutter sound between "on"
 * and "off". The constructor looks up the buttons, a name layout and two label views in the camera
 * activity, and registers this object as the check listener of both buttons. updatePopCheckBox
 * reads the stored value under "camera_setting_shutter_voice_key" and checks the matching button
 * with listeners detached, so showing the panel writes nothing back. A user check then flows
 * through onCheckedChanged, which stores the new value through the settings controller, unchecks
 * the other button and reports an icon and text resource pair to the OnPopViewCheckChanged
 * callback.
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
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.OnPopViewCheckChanged;
import com.lenovo.scg.camera.setting.view.SettingBaseItem;
import com.lenovo.scg.camera.setting.view.SettingItem;

import java.util.ArrayList;
import java.util.List;

public class ShutterSoundTypeUI extends BaseAutoSettingUI {

    private final static String TAG = "ShutterSoundTypeUI";
    /**
     * These are the two values stored under the shutter-sound preference key;
     * getSettingValueByRadioButton produces them, and selectRadioButton and setSettingItemResID
     * compare against them.
     */
    public final static String SETTINGON_STRING = "on";
    public final static String SETTINGOFF_STRING = "off";

    private CameraSettingController mSettingController;
    private OnPopViewCheckChanged mOnChanged;

    private RelativeLayout mLittleAutoWheelPicType;

    private RadioButton mShutterSoundOnButton;
    private RadioButton mShutterSoundOffButton;
    /**
     * Holds both buttons so that onCheckedChanged can loop over them and uncheck every one except
     * the button that was just checked.
     */
    private List<RadioButton> mRadioButtons = new ArrayList<RadioButton>();

    private TextView mShutterSoundON;
    private TextView mShutterSoundOFF;

    public ShutterSoundTypeUI(CameraSettingController mController,
            OnPopViewCheckChanged mOnPopViewCheckChanged) {
        mSettingController = mController;
        mOnChanged = mOnPopViewCheckChanged;
        // Without an activity no view is looked up and every view field stays null; the other
        // methods dereference those fields, so they rely on an activity having been present here.
        CameraActivity mCameraActivity = mController.getCameraActivity();
        if (mCameraActivity != null) {
            mLittleAutoWheelPicType = (RelativeLayout) mCameraActivity
                    .findViewById(R.id.cs_lw_on_off_tv_layout);

            mShutterSoundOnButton = (RadioButton) mCameraActivity
                    .findViewById(R.id.cs_shutter_sound_on);

            mShutterSoundOffButton = (RadioButton) mCameraActivity
                    .findViewById(R.id.cs_shutter_sound_off);

            mShutterSoundOnButton.setOnCheckedChangeListener(this);
            mShutterSoundOffButton.setOnCheckedChangeListener(this);

            mRadioButtons.clear();
            mRadioButtons.add(mShutterSoundOnButton);
            mRadioButtons.add(mShutterSoundOffButton);
            mShutterSoundON = (TextView) mCameraActivity.findViewById(R.id.cs_lw_setting_on_tv_id);
            rotateView(mShutterSoundON);

            mShutterSoundOFF = (TextView) mCameraActivity.findViewById(R.id.cs_lw_setting_off_tv_id);
            rotateView(mShutterSoundOFF);
        }
    }

    /**
     * Turns a view a quarter turn clockwise about its top-left corner (pivot 0,0), so horizontal
     * text reads vertically; rotation does not change the view's layout bounds.
     */
    private void rotateView(View view) {
        view.setPivotY(0F);
        view.setPivotX(0F);
        view.setRotation(90f);
    }

    @Override
    public void updatePopCheckBox(SettingItem mItem) {
        // Items of any other setting type are ignored.
        if (mItem.getSettingType() == SettingBaseItem.SettingType.TYPE_SHUTTER_SOUND) {
            mItem.getRadioButtonLayout().setVisibility(View.VISIBLE);
            // Falls back to "on" when nothing has been stored yet, so the first opening shows the
            // on button checked.
            String mSound = mSettingController.getDefaultPreferences().getString(
                    "camera_setting_shutter_voice_key", SETTINGON_STRING);
            selectRadioButton(mSound);
            updatePopViewNameVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updatePopViewNameVisibility(int mVisibility) {
        mLittleAutoWheelPicType.setVisibility(mVisibility);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uncheck events are ignored; only the button that becomes checked drives the store and
        // the callback, so one tap gives one update.
        if (isChecked) {
            int checkedid = buttonView.getId();
            String mSettingValue = getSettingValueByRadioButton(checkedid);
            mSettingController.updateCameraParameter(
                    "camera_setting_shutter_voice_key",
                    mSettingValue);

            Log.d(TAG, "onCheckedChanged()=================");
            // The other button is unchecked by hand. Its listener is detached around
            // setChecked(false) so that this programmatic change never calls back into this
            // method.
            for (int i = 0; i < mRadioButtons.size(); i++) {
                RadioButton mButton = mRadioButtons.get(i);
                if (mButton.getId() != checkedid) {
                    mButton.setOnCheckedChangeListener(null);
                    mButton.setChecked(false);
                    mButton.setOnCheckedChangeListener(this);
                }
            }
            // For an id that is neither button, the comment object keeps whatever its constructor
            // set, and those fields are passed to the callback unchanged.
            SettingComment mCommon = getSettingCommentByRadioButton(checkedid);
            mOnChanged.onPopViewCheckedChanged(mCommon.iconID, mCommon.commonID);
        }
    }

    /**
     * Left empty; this controller does not map a radio button to a setting type.
     */
    @Override
    public void getSettingTypeByRadioButton(int radioButtonID) {
    }

    @Override
    public SettingComment getSettingCommentByRadioButton(int radioButtonID) {
        // Maps a button id to the icon drawable and the on/off string that onCheckedChanged passes
        // to the pop-view callback.
        SettingComment mCommon = new SettingComment();
        switch (radioButtonID) {
            case R.id.cs_shutter_sound_on:
                mCommon.iconID = R.drawable.auto_setting_commemt_normal_img;
                mCommon.commonID = R.string.setting_on;
                break;
            case R.id.cs_shutter_sound_off:
                mCommon.iconID = R.drawable.auto_setting_commemt_hdr_img;
                mCommon.commonID = R.string.setting_off;
                break;
            default:
                break;
        }
        return mCommon;
    }

    @Override
    public String getSettingValueByRadioButton(int radioButtonID) {
        // Any id other than the off button yields "on", including unknown ids, because the default
        // is assigned before the switch.
        String mSettingValue = SETTINGON_STRING;
        switch (radioButtonID) {
            case R.id.cs_shutter_sound_on:
                mSettingValue = SETTINGON_STRING;
                break;
            case R.id.cs_shutter_sound_off:
                mSettingValue = SETTINGOFF_STRING;
                break;
            default:
                break;
        }
        return mSettingValue;
    }

    @Override
    public void setSettingItemResID(SettingItem mSettingItem, String mSettingValue) {
        // Only an exact "on" picks the on image. Any other value, including null or "ON", picks
        // the off selector.
        if (SETTINGON_STRING.equals(mSettingValue)) {
            mSettingItem.setmImageResID(R.drawable.cs_lw_shutter_sound_on_selector);
        } else {
            mSettingItem.setmImageResID(R.drawable.cs_lw_shutter_sound_off_selector);
        }

    }

    @Override
    public void selectRadioButton(String mSound) {
        // Listeners are detached first so that setting the checked state from the stored value
        // does not run onCheckedChanged, which would write the same value back and fire the
        // callback.
        mShutterSoundOnButton.setOnCheckedChangeListener(null);
        mShutterSoundOffButton.setOnCheckedChangeListener(null);

        // A value that is neither "on" nor "off" leaves both buttons in whatever checked state
        // they already had.
        if (SETTINGON_STRING.equals(mSound)) {
            mShutterSoundOnButton.setChecked(true);
            mShutterSoundOffButton.setChecked(false);
        } else if (SETTINGOFF_STRING.equals(mSound)) {
            mShutterSoundOnButton.setChecked(false);
            mShutterSoundOffButton.setChecked(true);
        }

        mShutterSoundOnButton.setOnCheckedChangeListener(this);
        mShutterSoundOffButton.setOnCheckedChangeListener(this);
    }

}
