/*
 * Drives the on/off radio pair for the smart-auto camera setting and greys the pair out while the
 * flash setting forces light. The constructor looks up the buttons, a name layout and two rotated
 * labels in the camera activity, and listens to both buttons. updatePopCheckBox reads
 * "camera_setting_smart_auto_key" (default "on") and calls selectRadioButton, which sets the
 * checked state with listeners detached and then, depending on "camera_setting_flash_key", either
 * dims and disables the buttons and labels or restores them. A user check goes through
 * onCheckedChanged, which stores the value via the controller, silently unchecks the other button
 * and passes an icon and text resource pair to the OnPopViewCheckChanged callback.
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

public class SmartTypeUI extends BaseAutoSettingUI {

    private final static String TAG = "SmartTypeUI";
    /**
     * These are the two values stored under the smart-auto preference key, produced by
     * getSettingValueByRadioButton and compared in selectRadioButton and setSettingItemResID.
     */
    public final static String SETTINGON_STRING = "on";
    public final static String SETTINGOFF_STRING = "off";

    private CameraSettingController mSettingController;
    private OnPopViewCheckChanged mOnChanged;

    private RelativeLayout mSettingItemNameLayout;

    private RadioButton mSmartOnRadioButton;
    private RadioButton mSmartOffRadionButton;
    /**
     * Holds both buttons so that onCheckedChanged can uncheck every one except the button that was
     * just checked.
     */
    private List<RadioButton> mRadioButtons = new ArrayList<RadioButton>();
    private TextView mSmartOnTV;
    private TextView mSmartOffTV;

    public SmartTypeUI(CameraSettingController mController,
            OnPopViewCheckChanged mOnPopViewCheckChanged) {
        mSettingController = mController;
        mOnChanged = mOnPopViewCheckChanged;
        // Without an activity every view field stays null; updatePopViewNameVisibility and
        // selectRadioButton dereference these fields, so they rely on an activity having been
        // present here.
        CameraActivity mCameraActivity = mController.getCameraActivity();
        if (mCameraActivity != null) {
            mSettingItemNameLayout = (RelativeLayout) mCameraActivity
                    .findViewById(R.id.cs_lw_on_off_tv_layout);

            mSmartOnRadioButton = (RadioButton) mCameraActivity
                    .findViewById(R.id.cs_smart_on);

            mSmartOffRadionButton = (RadioButton) mCameraActivity
                    .findViewById(R.id.cs_smart_off);
            mSmartOnRadioButton.setOnCheckedChangeListener(this);
            mSmartOffRadionButton.setOnCheckedChangeListener(this);

            mRadioButtons.clear();
            mRadioButtons.add(mSmartOnRadioButton);
            mRadioButtons.add(mSmartOffRadionButton);
            mSmartOnTV = (TextView) mCameraActivity.findViewById(R.id.cs_lw_setting_on_tv_id);
            rotateView(mSmartOnTV);

            mSmartOffTV = (TextView) mCameraActivity.findViewById(R.id.cs_lw_setting_off_tv_id);
            rotateView(mSmartOffTV);
        }
    }

    /**
     * Rotates a view 90 degrees clockwise about its top-left corner, so the on/off labels read
     * vertically; the layout bounds themselves stay unrotated.
     */
    private void rotateView(View view) {
        view.setPivotY(0F);
        view.setPivotX(0F);
        view.setRotation(90f);
    }

    @Override
    public void updatePopCheckBox(SettingItem mItem) {
        // Only the smart setting item is handled; items of other types leave the panel untouched.
        if (mItem.getSettingType() == SettingBaseItem.SettingType.TYPE_SMART) {
            mItem.getRadioButtonLayout().setVisibility(View.VISIBLE);
            // With nothing stored, the default "on" makes the on button appear checked.
            String type = mSettingController.getDefaultPreferences().getString(
                    "camera_setting_smart_auto_key", SETTINGON_STRING);
            selectRadioButton(type);
            updatePopViewNameVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updatePopViewNameVisibility(int mVisibility) {
        mSettingItemNameLayout.setVisibility(mVisibility);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button triggers an update; uncheck events, including those from a
        // tap on the other button, are ignored.
        if (isChecked) {
            int checkedid = buttonView.getId();
            String mSettingValue = getSettingValueByRadioButton(checkedid);
            mSettingController.updateCameraParameter(
                    "camera_setting_smart_auto_key",
                    mSettingValue);

            // Each other button is unchecked with its listener removed for the call, so the
            // programmatic uncheck does not re-enter this method.
            for (int i = 0; i < mRadioButtons.size(); i++) {
                RadioButton mButton = mRadioButtons.get(i);
                if (mButton.getId() != checkedid) {
                    Log.d(TAG, "onCheckedChanged()  setChecked(false)");
                    mButton.setOnCheckedChangeListener(null);
                    mButton.setChecked(false);
                    mButton.setOnCheckedChangeListener(this);
                }
            }
            // The icon and string chosen for the checked id are handed to the pop-view callback
            // after the value is stored.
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
        // Maps the on and off button ids to their smart-specific icons and the shared on/off
        // strings; any other id leaves the object as constructed.
        SettingComment mCommon = new SettingComment();
        switch (radioButtonID) {
            case R.id.cs_smart_on:
                mCommon.iconID = R.drawable.auto_setting_commemt_smart_on;
                mCommon.commonID = R.string.setting_on;
                break;
            case R.id.cs_smart_off:
                mCommon.iconID = R.drawable.auto_setting_commemt_smart_off;
                mCommon.commonID = R.string.setting_off;
                break;
            default:
                break;
        }
        return mCommon;
    }

    @Override
    public String getSettingValueByRadioButton(int radioButtonID) {
        // Unknown ids fall back to "on" because the default is set before the switch.
        String mSettingValue = SETTINGON_STRING;
        switch (radioButtonID) {
            case R.id.cs_smart_on:
                mSettingValue = SETTINGON_STRING;
                break;
            case R.id.cs_smart_off:
                mSettingValue = SETTINGOFF_STRING;
                break;
            default:
                break;
        }
        return mSettingValue;
    }

    @Override
    public void setSettingItemResID(SettingItem mSettingItem, String mSettingValue) {
        // Here the test is on "off": any other value, including null or "disabled", selects the on
        // image.
        if (SETTINGOFF_STRING.equals(mSettingValue)) {
            mSettingItem.setmImageResID(R.drawable.cs_lw_smart_off_selector);
        } else {
            mSettingItem.setmImageResID(R.drawable.cs_lw_smart_on_selector);
        }

    }

    @Override
    public void selectRadioButton(String takePicType) {

        // Listeners are detached so that restoring the stored state does not store it again or
        // fire the callback.
        mSmartOnRadioButton.setOnCheckedChangeListener(null);
        mSmartOffRadionButton.setOnCheckedChangeListener(null);
        // Both buttons are cleared first, so a stored value that is neither "on" nor "off" leaves
        // neither button checked.
        mSmartOnRadioButton.setChecked(false);
        mSmartOffRadionButton.setChecked(false);
        if (SETTINGON_STRING.equals(takePicType)) {
            mSmartOnRadioButton.setChecked(true);
            mSmartOffRadionButton.setChecked(false);
        } else if (SETTINGOFF_STRING.equals(takePicType)) {
            mSmartOnRadioButton.setChecked(false);
            mSmartOffRadionButton.setChecked(true);
        }

        mSmartOnRadioButton.setOnCheckedChangeListener(this);
        mSmartOffRadionButton.setOnCheckedChangeListener(this);
        // Smart mode is greyed out while the flash is forced on or in torch mode
        String flash = mSettingController.getDefaultPreferences().getString(
                "camera_setting_flash_key", "auto");
        // The flash value defaults to "auto", which keeps the pair usable; only "on" or "torch"
        // disables it. The single | evaluates both comparisons and gives the same result as ||.
        if (flash.equals("on") | flash.equals("torch")) {
            // Alpha 0.3 dims both buttons and both labels, while setEnabled(false) and
            // setClickable(false) stop taps. The checked state set above stays visible.
            mSmartOnRadioButton.setAlpha(0.3f);
            mSmartOffRadionButton.setAlpha(0.3f);
            mSmartOnTV.setAlpha(0.3f);
            mSmartOffTV.setAlpha(0.3f);
            mSmartOnRadioButton.setEnabled(false);
            mSmartOffRadionButton.setEnabled(false);
            mSmartOnRadioButton.setClickable(false);
            mSmartOffRadionButton.setClickable(false);
        } else {
            // Every dimmed property is reset here. The same views persist between calls, so
            // without this a panel greyed out once would stay greyed after the flash changes to
            // another mode.
            mSmartOnRadioButton.setAlpha(1);
            mSmartOffRadionButton.setAlpha(1);
            mSmartOnTV.setAlpha(1);
            mSmartOffTV.setAlpha(1);
            mSmartOnRadioButton.setEnabled(true);
            mSmartOffRadionButton.setEnabled(true);
            mSmartOnRadioButton.setClickable(true);
            mSmartOffRadionButton.setClickable(true);
        }
    }

}
