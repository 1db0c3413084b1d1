/*
 * Binds the five take-picture-mode radio buttons of the camera settings pop view to the preference
 * "camera_setting_takepicture_type_key", whose values are the strings "0" to "4". The constructor
 * looks up the buttons and their labels from the activity, rotates the labels, and registers this
 * object as each button's check listener. updatePopCheckBox reads the stored value and marks the
 * matching button. A user check goes through onCheckedChanged, which maps the button id to a
 * value, writes it through the controller, unchecks the other buttons and reports an icon and a
 * text resource to the OnPopViewCheckChanged callback. setSettingItemResID maps the same value to
 * the icon shown on a setting item.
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
import com.lenovo.scg.camera.way.CaptureWayTips;

import java.util.ArrayList;
import java.util.List;

public class PictureTypeUI extends BaseAutoSettingUI{
    private CameraSettingController mSettingController;
    /**
     * Container of the five mode labels; updatePopViewNameVisibility shows or hides it as a whole.
     */
    private RelativeLayout mLittleAutoWheelPicType;
    private TextView mPicTypeVoiceTv,mPicTypeTimeTv,mPicTypeSmileTv,mPicTypeTouchTv,mPicTypeNormalTv;
    private OnPopViewCheckChanged mOnChanged;
    private RadioButton mNormal;
    private RadioButton mTouch;
    private RadioButton mSmile;
    private RadioButton mTiming;
    private RadioButton mVoice;
    private static final String TAG = "TakePicTypePopViewUI";
    /**
     * Holds exactly the five mode buttons in the order normal, touch, smile, timing, voice;
     * onCheckedChanged walks it to uncheck every button except the one just checked.
     */
    private List<RadioButton> mRadioButtons = new ArrayList<RadioButton>();
    public PictureTypeUI(CameraSettingController mController,OnPopViewCheckChanged mOnPopViewCheckChanged) {
        mSettingController = mController;
        mOnChanged = mOnPopViewCheckChanged;

        CameraActivity mCameraActivity = mController.getCameraActivity();
        // Views are looked up only when the controller returns an activity. Otherwise every view
        // field stays null, so the other methods need an activity to have existed at construction.
        if (mCameraActivity != null) {
            mLittleAutoWheelPicType = (RelativeLayout) mCameraActivity
                    .findViewById(R.id.cs_lw_pictype_tv_layout);

            mNormal= (RadioButton) mCameraActivity
                    .findViewById(R.id.cs_takepic_type_normal);
            mTouch = (RadioButton) mCameraActivity
                    .findViewById(R.id.cs_takepic_type_touch);
            mSmile = (RadioButton) mCameraActivity
                    .findViewById(R.id.cs_takepic_type_smile);
            mTiming = (RadioButton) mCameraActivity
                    .findViewById(R.id.cs_takepic_type_timing);
            mVoice = (RadioButton) mCameraActivity
                    .findViewById(R.id.cs_takepic_type_voice);

            // Registering this object on all five buttons routes every check change through
            // onCheckedChanged.
            mNormal.setOnCheckedChangeListener(this);
            mTouch.setOnCheckedChangeListener(this);
            mSmile.setOnCheckedChangeListener(this);
            mTiming.setOnCheckedChangeListener(this);
            mVoice.setOnCheckedChangeListener(this);

            mRadioButtons.clear();
            mRadioButtons.add(mNormal);
            mRadioButtons.add(mTouch);
            mRadioButtons.add(mSmile);
            mRadioButtons.add(mTiming);
            mRadioButtons.add(mVoice);
            mPicTypeVoiceTv = (TextView) mCameraActivity
                    .findViewById(R.id.cs_lw_pictype_voice_tv);
            rotateView(mPicTypeVoiceTv);

            mPicTypeTimeTv = (TextView) mCameraActivity
                    .findViewById(R.id.cs_lw_pictype_time_tv);
            rotateView(mPicTypeTimeTv);

            mPicTypeSmileTv = (TextView) mCameraActivity
                    .findViewById(R.id.cs_lw_pictype_smile_tv);
            rotateView(mPicTypeSmileTv);

            mPicTypeTouchTv = (TextView) mCameraActivity
                    .findViewById(R.id.cs_lw_pictype_touch_tv);
            rotateView(mPicTypeTouchTv);

            mPicTypeNormalTv = (TextView) mCameraActivity
                    .findViewById(R.id.cs_lw_pictype_normal_tv);
            rotateView(mPicTypeNormalTv);
        }
    }

    /**
     * Puts the pivot at the view's top-left corner and turns it 90 degrees clockwise about that
     * corner, so the label runs downward from its layout origin.
     */
    private void rotateView(View view) {
        view.setPivotY(0);
        view.setPivotX(0);
        view.setRotation(90);
    }

    @Override
    public void updatePopCheckBox(SettingItem mItem) {
        // Only the take-picture-type item is handled here; any other setting item leaves this pop
        // view untouched.
        if (mItem.getSettingType() == SettingBaseItem.SettingType.TYPE_TAKE_PIC_TYPE) {
            mItem.getRadioButtonLayout().setVisibility(View.VISIBLE);
            // When the key has never been stored, the value falls back to "0", which selects the
            // normal button.
            String type = mSettingController.getDefaultPreferences().getString("camera_setting_takepicture_type_key",
                    "0");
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
        // Only the checked event acts. The other buttons are unchecked below with their listener
        // removed, so their uncheck events never re-enter this method.
        if (isChecked) {
            int checkedid = buttonView.getId();
            // The button id becomes the stored value; for example, the timing button gives "2" and
            // the smile button gives "4".
            String mSettingValue = getSettingValueByRadioButton(checkedid);

            mSettingController.updateCameraParameter("camera_setting_takepicture_type_key",
                    mSettingValue);
            // getSettingValueByRadioButton returns only "0" to "4", so Integer.valueOf parses here
            // without throwing.
            CaptureWayTips.getInstance().shwoTipsAfterSettingUiRemove(Integer.valueOf(mSettingValue));
            Log.d(TAG, "onCheckedChanged()=================");
            // Each other button has its listener detached before setChecked(false) and reattached
            // after it. This keeps the programmatic uncheck from calling back into this method,
            // and it leaves exactly one button checked.
            for (int i = 0; i < mRadioButtons.size(); i++) {
                RadioButton mButton = mRadioButtons.get(i);
                if (mButton.getId() != checkedid) {
                    mButton.setOnCheckedChangeListener(null);
                    mButton.setChecked(false);
                    mButton.setOnCheckedChangeListener(this);
                }
            }
            // For example, the touch button id yields the touch comment icon and the
            // camera_pictype_touch string, which are passed to the pop-view callback.
            SettingComment mCommon = getSettingCommentByRadioButton(checkedid);
            mOnChanged.onPopViewCheckedChanged(mCommon.iconID, mCommon.commonID);
        }
    }

    @Override
    public void selectRadioButton(String takePicType) {
        // Detach listeners so the programmatic state change does not fire onCheckedChanged
        mNormal.setOnCheckedChangeListener(null);
        mTouch.setOnCheckedChangeListener(null);
        mSmile.setOnCheckedChangeListener(null);
        mTiming.setOnCheckedChangeListener(null);
        mVoice.setOnCheckedChangeListener(null);
        // Uses the mapping "0" normal, "1" touch, "2" timing, "3" voice, "4" smile, and sets
        // exactly one button's selected state to true. Any other string, including null, matches
        // no branch and changes no button.
        if ("0".equals(takePicType)) {
            mNormal.setSelected(true);
            mTouch.setSelected(false);
            mSmile.setSelected(false);
            mTiming.setSelected(false);
            mVoice.setSelected(false);
        } else if ("4".equals(takePicType)) {
            mNormal.setSelected(false);
            mTouch.setSelected(false);
            mSmile.setSelected(true);
            mTiming.setSelected(false);
            mVoice.setSelected(false);
        } else if ("2".equals(takePicType)) {
            mNormal.setSelected(false);
            mTouch.setSelected(false);
            mSmile.setSelected(false);
            mTiming.setSelected(true);
            mVoice.setSelected(false);
        } else if ("1".equals(takePicType)) {
            mNormal.setSelected(false);
            mTouch.setSelected(true);
            mSmile.setSelected(false);
            mTiming.setSelected(false);
            mVoice.setSelected(false);
        } else if ("3".equals(takePicType)) {
            mNormal.setSelected(false);
            mTouch.setSelected(false);
            mSmile.setSelected(false);
            mTiming.setSelected(false);
            mVoice.setSelected(true);
        }
        // Listeners are restored only after all five states are set, so user taps are handled
        // again from here on.
        mNormal.setOnCheckedChangeListener(this);
        mTouch.setOnCheckedChangeListener(this);
        mSmile.setOnCheckedChangeListener(this);
        mTiming.setOnCheckedChangeListener(this);
        mVoice.setOnCheckedChangeListener(this);
    }
    
    /**
     * Maps a button id to the same icon and string pair as getSettingCommentByRadioButton. An
     * unmatched id returns a SettingComment whose fields are left as SettingComment initialises
     * them.
     */
    private SettingComment getCurrentCommon(int checkedid) {
        SettingComment mCommon = new SettingComment();
        switch (checkedid) {
            case R.id.cs_takepic_type_normal:
                mCommon.iconID = R.drawable.auto_setting_commemt_take_pictype_normal;
                mCommon.commonID = R.string.camera_pictype_normal;
                break;
            case R.id.cs_takepic_type_timing:
                mCommon.iconID = R.drawable.auto_setting_commemt_take_pictype_time;
                mCommon.commonID = R.string.camera_pictype_time;
                break;
            case R.id.cs_takepic_type_smile:
                mCommon.iconID = R.drawable.auto_setting_commemt_take_pictype_smile;
                mCommon.commonID = R.string.camera_pictype_smile;
                break;
            case R.id.cs_takepic_type_touch:
                mCommon.iconID = R.drawable.auto_setting_commemt_take_pictype_touch;
                mCommon.commonID = R.string.camera_pictype_touch;
                break;
            case R.id.cs_takepic_type_voice:
                mCommon.iconID = R.drawable.auto_setting_commemt_take_pictype_sound;
                mCommon.commonID = R.string.camera_pictype_voice;
                break;
            default:
                break;
        }
        return mCommon;
    }

    @Override
    public void setSettingItemResID(SettingItem mSettingItem,String mSettingValue) {
        // Integer.valueOf throws NumberFormatException for a non-numeric or null value. A number
        // outside 0 to 4 falls to default and leaves the item's image unchanged.
        int takePicType=Integer.valueOf(mSettingValue);
        switch (takePicType) {
            case 0:
                mSettingItem.setmImageResID(R.drawable.cs_lw_takepic_type_normal_selector);
                Log.d("switch (takePicType)","cs_lw_takepic_type_normal_selector");
                break;
            case 1:
                mSettingItem.setmImageResID(R.drawable.cs_lw_takepic_type_touch_selector);
                Log.d("switch (takePicType)","cs_lw_takepic_type_touch_selector");
                break;
            case 2:
                mSettingItem.setmImageResID(R.drawable.cs_lw_takepic_type_timing_selector);
                Log.d("switch (takePicType)","cs_lw_takepic_type_timing_selector");
                break;
            case 3:
                mSettingItem.setmImageResID(R.drawable.cs_lw_takepic_type_voice_selector);
                Log.d("switch (takePicType)","cs_lw_takepic_type_voice_selector");
                break;
            case 4:
                mSettingItem.setmImageResID(R.drawable.cs_lw_takepic_type_smile_selector);
                Log.d("switch (takePicType)","cs_lw_takepic_type_smile_selector");
                break;

            default:
                break;
        }
    }

    @Override
    public void getSettingTypeByRadioButton(int radioButtonID) {
        
    }

    /**
     * Gives the icon and text resource shown for a chosen mode. An id that is none of the five
     * buttons falls to default and returns the fields as SettingComment initialises them.
     */
    @Override
    public SettingComment getSettingCommentByRadioButton(int radioButtonID) {
        SettingComment mCommon = new SettingComment();
        switch (radioButtonID) {
            case R.id.cs_takepic_type_normal:
                mCommon.iconID = R.drawable.auto_setting_commemt_take_pictype_normal;
                mCommon.commonID = R.string.camera_pictype_normal;
                break;
            case R.id.cs_takepic_type_timing:
                mCommon.iconID = R.drawable.auto_setting_commemt_take_pictype_time;
                mCommon.commonID = R.string.camera_pictype_time;
                break;
            case R.id.cs_takepic_type_smile:
                mCommon.iconID = R.drawable.auto_setting_commemt_take_pictype_smile;
                mCommon.commonID = R.string.camera_pictype_smile;
                break;
            case R.id.cs_takepic_type_touch:
                mCommon.iconID = R.drawable.auto_setting_commemt_take_pictype_touch;
                mCommon.commonID = R.string.camera_pictype_touch;
                break;
            case R.id.cs_takepic_type_voice:
                mCommon.iconID = R.drawable.auto_setting_commemt_take_pictype_sound;
                mCommon.commonID = R.string.camera_pictype_voice;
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
            case R.id.cs_takepic_type_normal:
                settingValue = "0";
                Log.d("getFlashValue","cs_takepic_type_normal");
                break;
            case R.id.cs_takepic_type_timing:
                settingValue = "2";
                Log.d("getFlashValue","cs_takepic_type_timing");
                break;
            case R.id.cs_takepic_type_smile:
                settingValue = "4";
                Log.d("getFlashValue","cs_takepic_type_smile");
                break;
            case R.id.cs_takepic_type_touch:
                settingValue = "1";
                Log.d("getFlashValue","cs_takepic_type_touch");
                break;
            case R.id.cs_takepic_type_voice:
                settingValue = "3";
                Log.d("getFlashValue","cs_takepic_type_voice");
                break;
            // An unknown id falls back to "0", so onCheckedChanged would store the normal mode.
            default:
                settingValue = "0";
                Log.d("getFlashValue","default");
                break;
        }
        return settingValue;
    }
}
