/*
 * Binds the on/off radio buttons of the time-print setting to the preference
 * "camera_setting_time_print_key", which is stored as "on" or "off". The constructor looks up the
 * two buttons and their labels, rotates the labels, and registers this object as the buttons'
 * check listener. updatePopCheckBox reads the stored value, defaulting to "on", and checks the
 * matching button with listeners detached. A user check goes through onCheckedChanged, which
 * writes the value through the controller, unchecks the other button and reports an icon and a
 * text resource to the OnPopViewCheckChanged callback.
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

public class PrintTimeTypeUI extends BaseAutoSettingUI {
    private CameraSettingController mSettingController;
    /**
     * Container of the on/off labels; updatePopViewNameVisibility shows or hides it as a whole.
     */
    private RelativeLayout mLittleAutoWheelPicType;
    private TextView mNormalTv, mHDRTv;

    private OnPopViewCheckChanged mOnChanged;

    private RadioButton mOnButton;
    private RadioButton mOffButton;

    /**
     * Holds the on and off buttons, in that order; onCheckedChanged walks it to uncheck the button
     * that was not just checked.
     */
    private List<RadioButton> mRadioButtons = new ArrayList<RadioButton>();
    private static final  String TAG = "PrintTimeTypeUI";
    
    /**
     * These two strings are the only values written to the preference, and they are what
     * selectRadioButton and setSettingItemResID compare against.
     */
    public static  final String SETTINGON_STRING = "on";
    public static  final String SETTINGOFF_STRING = "off";
    
    public PrintTimeTypeUI(CameraSettingController mController, OnPopViewCheckChanged mOnPopViewCheckChanged) {
        mSettingController = mController;
        mOnChanged = mOnPopViewCheckChanged;

        CameraActivity mCameraActivity = mController.getCameraActivity();
        // Views are looked up only when the controller returns an activity. Otherwise every view
        // field stays null, so the other methods need an activity to have existed at construction.
        if (mCameraActivity != null) {
            mLittleAutoWheelPicType = (RelativeLayout) mCameraActivity
                    .findViewById(R.id.cs_lw_on_off_tv_layout);

            mOnButton= (RadioButton) mCameraActivity
                    .findViewById(R.id.cs_print_time_on);
            mOffButton= (RadioButton) mCameraActivity
                    .findViewById(R.id.cs_print_time_off);

            mOnButton.setOnCheckedChangeListener(this);
            mOffButton.setOnCheckedChangeListener(this);

            mRadioButtons.clear();
            
            mRadioButtons.add(mOnButton);
            mRadioButtons.add(mOffButton);

            mNormalTv = (TextView) mCameraActivity
                    .findViewById(R.id.cs_lw_setting_on_tv_id);

            rotateView(mNormalTv);


            mHDRTv = (TextView) mCameraActivity
                    .findViewById(R.id.cs_lw_setting_off_tv_id);

            rotateView(mHDRTv);
        }
    }


    /**
     * Puts the pivot at the top-left corner and turns the label 90 degrees clockwise about it.
     */
    private void rotateView(View view) {

        view.setPivotY(0);
        view.setPivotX(0);
        view.setRotation(90);

    }

    @Override
    public void updatePopCheckBox(SettingItem mItem) {
        // Only the time-print item is handled here; any other setting item leaves this pop view
        // untouched.
        if (mItem.getSettingType() == SettingBaseItem.SettingType.TYPE_PRINT_TIME) {
            mItem.getRadioButtonLayout().setVisibility(View.VISIBLE);
            String type = mSettingController.getDefaultPreferences().getString("camera_setting_time_print_key",
                    SETTINGON_STRING);
            Log.d("mPicTypePopView.selectRadioButton(type)","pictype :        "+ type);
            selectRadioButton(type);
            updatePopViewNameVisibility(View.VISIBLE);

        }
    }
    @Override
    public void updatePopViewNameVisibility(int mVisibility) {
        mLittleAutoWheelPicType.setVisibility(mVisibility);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the checked event acts. The other button is unchecked below with its listener
        // removed, so its uncheck event never re-enters this method.
        if (isChecked) {
            int checkedid = buttonView.getId();
            String mSettingValue = getSettingValueByRadioButton(checkedid);

            mSettingController.updateCameraParameter("camera_setting_time_print_key",
                    mSettingValue);
            Log.d(TAG, "onCheckedChanged()=================");
            // The listener is detached around setChecked(false) so the programmatic uncheck does
            // not call back into this method; afterwards exactly one button is checked.
            for (int i = 0; i < mRadioButtons.size(); i++) {
                RadioButton mButton = mRadioButtons.get(i);
                if (mButton.getId() != checkedid) {
                    mButton.setOnCheckedChangeListener(null);
                    mButton.setChecked(false);
                    mButton.setOnCheckedChangeListener(this);
                }
            }
            SettingComment mCommon = getSettingCommentByRadioButton(checkedid);
            mOnChanged.onPopViewCheckedChanged(mCommon.iconID, mCommon.commonID);
        }
    }

    @Override
    public void selectRadioButton(String takePicType) {
        // Detach listeners so the programmatic state change does not fire onCheckedChanged
        mOnButton.setOnCheckedChangeListener(null);
        mOffButton.setOnCheckedChangeListener(null);

        // A value that is neither "on" nor "off", including null, leaves both buttons as they
        // were.
        if (SETTINGON_STRING.equals(takePicType)) {
            mOnButton.setChecked(true);
            mOffButton.setChecked(false);
        } else if (SETTINGOFF_STRING.equals(takePicType)) {
            mOnButton.setChecked(false);
            mOffButton.setChecked(true);
        }

        mOnButton.setOnCheckedChangeListener(this);
        mOffButton.setOnCheckedChangeListener(this);
    }
    
    @Override
    public void setSettingItemResID(SettingItem mSettingItem,String mSettingValue) {
        // Any value other than "off", including null or an unknown string, shows the "on" icon.
        if(SETTINGOFF_STRING.equals(mSettingValue)){
            mSettingItem.setmImageResID(R.drawable.cs_lw_print_time_off_selector);
        }else{
            mSettingItem.setmImageResID(R.drawable.cs_lw_print_time_on_selector);
        }
    }
    
    @Override
    public void getSettingTypeByRadioButton(int radioButtonID) {

    }

    @Override
    public SettingComment getSettingCommentByRadioButton(int radioButtonID) {
        SettingComment mCommon = new SettingComment();
        // An id other than the two buttons returns the fields as SettingComment initialises them.
        switch (radioButtonID) {
            case R.id.cs_print_time_on:
                mCommon.iconID = R.drawable.auto_setting_commemt_water_print_on;
                mCommon.commonID = R.string.setting_on;
                break;
            case R.id.cs_print_time_off:
                mCommon.iconID = R.drawable.auto_setting_commemt_water_print_off;
                mCommon.commonID = R.string.setting_off;
                break;
            default:
                break;
        }
        return mCommon;
    }
    @Override
    public String getSettingValueByRadioButton(int radioButtonID) {
        String settingValue;
        switch (radioButtonID) {
            case R.id.cs_print_time_on:
                settingValue = SETTINGON_STRING;
                break;
            case R.id.cs_print_time_off:
                settingValue = SETTINGOFF_STRING;
                break;
            // An unknown id falls back to "on", so onCheckedChanged would store "on".
            default:
                settingValue = SETTINGON_STRING;
                break;
        }
        return settingValue;
    }
}
