/*
 * Drives a radio pair for a video-type setting stored under "camera_setting_video_type_key". The
 * constructor looks up a name layout, two radio buttons and two labels in the camera activity,
 * rotates the labels and listens to both buttons. updatePopCheckBox reads the stored value
 * (default "0"), and selectRadioButton sets the checked state with listeners detached. A user
 * check flows through onCheckedChanged: the button id is turned into "normal", "rapid" or "slow"
 * and stored through the controller, the other buttons in the list are unchecked silently, and an
 * icon and text pair goes to the OnPopViewCheckChanged callback.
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

public class SuperLightTypeUI extends BaseAutoSettingUI {

    private final static String TAG = "TakePicTypePopViewUI";

    private CameraSettingController mSettingController;
    private OnPopViewCheckChanged mOnChanged;

    private RelativeLayout mLittleAutoWheelPicType;
    private RadioButton mSuperLightON;
    private RadioButton mSuperLightOFF;
    private List<RadioButton> mRadioButtons = new ArrayList<RadioButton>();
    private TextView mNormalTv;
    private TextView mHDRTv;

    /**
     * These are the string values of the video-type preference. onCheckedChanged only writes
     * VIDEO_NORMAL, VIDEO_RAPID or VIDEO_SLOW, because getSettingValueByRadioButton returns
     * nothing else, while selectRadioButton also reacts to VIDEO_HDR.
     */
    public static final String VIDEO_NORMAL = "normal";
    public static final String VIDEO_HDR = "hdr";
    public static final String VIDEO_RAPID = "rapid";
    public static final String VIDEO_SLOW = "slow";
    public static enum VIDEO_TYPE{
    	normal,
    	hdr,
    	rapid,
    	slow,
    	night
    }
    
    public SuperLightTypeUI(CameraSettingController mController,
            OnPopViewCheckChanged mOnPopViewCheckChanged) {
        mSettingController = mController;
        mOnChanged = mOnPopViewCheckChanged;
        // Without an activity every view field stays null; the methods below dereference them, so
        // they rely on an activity having been present here.
        CameraActivity mCameraActivity = mController.getCameraActivity();
        if (mCameraActivity != null) {
            mLittleAutoWheelPicType = (RelativeLayout) mCameraActivity
                    .findViewById(R.id.cs_lw_on_off_tv_layout);

            mSuperLightON = (RadioButton) mCameraActivity
                    .findViewById(R.id.cs_video_type_normal);

            mSuperLightOFF = (RadioButton) mCameraActivity
                    .findViewById(R.id.cs_video_type_normal);

            mSuperLightON.setOnCheckedChangeListener(this);
            mSuperLightOFF.setOnCheckedChangeListener(this);

            mRadioButtons.clear();
            mRadioButtons.add(mSuperLightON);
            mRadioButtons.add(mSuperLightOFF);
            mNormalTv = (TextView) mCameraActivity.findViewById(R.id.cs_lw_video_normal_tv);
            rotateView(mNormalTv);

            mHDRTv = (TextView) mCameraActivity.findViewById(R.id.cs_lw_video_normal_tv);
            rotateView(mHDRTv);
        }
    }

    /**
     * Rotates a view 90 degrees clockwise about its top-left corner so its text reads vertically;
     * the layout bounds are left unrotated.
     */
    private void rotateView(View view) {
        view.setPivotY(0F);
        view.setPivotX(0F);
        view.setRotation(90f);
    }

    @Override
    public void updatePopCheckBox(SettingItem mItem) {
        // Only the video-type item is handled; items of other types are ignored.
        if (mItem.getSettingType() == SettingBaseItem.SettingType.TYPE_VIDEO_TYPE) {
            mItem.getRadioButtonLayout().setVisibility(View.VISIBLE);
            // The default "0" matches none of the string constants, so with nothing stored
            // selectRadioButton falls through every branch and leaves the buttons as they were.
            String type = mSettingController.getDefaultPreferences().getString(
                    "camera_setting_video_type_key", "0");
            Log.d("mPicTypePopView.selectRadioButton(type)", "pictype :        " + type);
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
        // Uncheck events are ignored, so only the button that becomes checked stores a value and
        // notifies the callback.
        if (isChecked) {
            int checkedid = buttonView.getId();
            // The stored value comes from the button id; an id without its own case falls back to
            // "normal", so every check stores one of the three known values.
            String mSettingValue = getSettingValueByRadioButton(checkedid);
            mSettingController.updateCameraParameter(
                    "camera_setting_video_type_key",
                    mSettingValue);

            Log.d(TAG, "onCheckedChanged()=================");
            // Buttons whose id differs from the checked one are unchecked with their listener
            // removed for the call, so the change does not re-enter this method.
            for (int i = 0; i < mRadioButtons.size(); i++) {
                RadioButton mButton = mRadioButtons.get(i);
                if (mButton.getId() != checkedid) {
                    mButton.setOnCheckedChangeListener(null);
                    mButton.setChecked(false);
                    mButton.setOnCheckedChangeListener(this);
                }
            }
            // The icon and string for the checked id are sent to the pop-view callback after the
            // value is stored.
            SettingComment mCommon = getSettingCommentByRadioButton(checkedid);
            mOnChanged.onPopViewCheckedChanged(mCommon.iconID, mCommon.commonID);
        }
    }

    /**
     * Left empty; no setting type is derived from a button here.
     */
    @Override
    public void getSettingTypeByRadioButton(int radioButtonID) {
    }

    @Override
    public SettingComment getSettingCommentByRadioButton(int radioButtonID) {
        // Maps the normal, speed and slow button ids to their icon and string; for example, the
        // speed id yields the speed icon with the speed text. Other ids leave the object as
        // constructed.
        SettingComment mCommon = new SettingComment();
        switch (radioButtonID) {
            case R.id.cs_video_type_normal:
                mCommon.iconID = R.drawable.auto_setting_commemt_normal_img;
                mCommon.commonID = R.string.camera_setting_video_type_normal;
                break;
            case R.id.cs_video_type_speed:
                mCommon.iconID = R.drawable.auto_setting_commemt_speed;
                mCommon.commonID = R.string.camera_setting_video_type_speed;
                break;
            case R.id.cs_video_type_slow:
                mCommon.iconID = R.drawable.auto_setting_commemt_slow_img;
                mCommon.commonID = R.string.camera_setting_video_type_slow;
                break;
            default:
                break;
        }
        return mCommon;
    }

    @Override
    public String getSettingValueByRadioButton(int radioButtonID) {
        // The speed id gives "rapid", the slow id gives "slow", and every other id, logged in the
        // default branch, gives "normal".
        String mSettingValue = VIDEO_NORMAL;
        switch (radioButtonID) {
            case R.id.cs_video_type_speed:
                mSettingValue = VIDEO_RAPID;
                break;
            case R.id.cs_video_type_slow:
                mSettingValue = VIDEO_SLOW;
                break;
            case R.id.cs_lw_video_normal_tv:
                mSettingValue = VIDEO_NORMAL;
                break;
            default:
                Log.d("getFlashValue", "default");
                mSettingValue = VIDEO_NORMAL;
                break;
        }
        return mSettingValue;
    }

    /**
     * Left empty; the item image is not changed for this setting.
     */
    @Override
    public void setSettingItemResID(SettingItem mSettingItem, String mSettingValue) {
    }

    @Override
    public void selectRadioButton(String takePicType) {
        // Listeners are detached so that restoring the stored state does not store it again or
        // fire the callback.
        mSuperLightON.setOnCheckedChangeListener(null);
        mSuperLightOFF.setOnCheckedChangeListener(null);
        // "normal" checks the first button and "hdr" the second; "2", "rapid" and "slow" uncheck
        // both; any other value, including the "0" default, leaves both unchanged.
        if (VIDEO_NORMAL.equals(takePicType)) {
            mSuperLightON.setChecked(true);
            mSuperLightOFF.setChecked(false);
        } else if (VIDEO_HDR.equals(takePicType)) {
            mSuperLightON.setChecked(false);
            mSuperLightOFF.setChecked(true);
        } else if ("2".equals(takePicType)) {
            mSuperLightON.setChecked(false);
            mSuperLightOFF.setChecked(false);
        } else if ( VIDEO_RAPID.equals(takePicType)) {
            mSuperLightON.setChecked(false);
            mSuperLightOFF.setChecked(false);
        } else if ( VIDEO_SLOW.equals(takePicType)) {
            mSuperLightON.setChecked(false);
            mSuperLightOFF.setChecked(false);
        }
        mSuperLightON.setOnCheckedChangeListener(this);
        mSuperLightOFF.setOnCheckedChangeListener(this);
    }
}
