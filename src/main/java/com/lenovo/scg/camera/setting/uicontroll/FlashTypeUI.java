/*
 * Controls the four flash radio buttons (auto, off, on, torch) in the setting popup and stores the
 * chosen mode. updatePopCheckBox reads the stored mode and checks the matching button through
 * selectRadioButton, with the listeners detached, so nothing is written back. A user's check goes
 * through onCheckedChanged: it writes the flash key through the controller, clears the other
 * buttons, and passes the icon and text for the new mode to the OnPopViewCheckChanged callback.
 * Choosing on or torch also turns smart-auto off and keeps its previous value in mCurrentSmart and
 * isRecode, so picking auto or off later can put it back. The static CameraUtil.isUnableFlash flag
 * overrides every check event.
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
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.OnPopViewCheckChanged;
import com.lenovo.scg.camera.setting.view.SettingItem;
import com.lenovo.scg.common.ui.RotateTips;
import com.lenovo.scg.loger.SCGLog;

import java.util.ArrayList;
import java.util.List;

public class FlashTypeUI extends BaseAutoSettingUI {
    private OnPopViewCheckChanged mOnChanged;

    private RadioButton mButtonOff;

    private RadioButton mButtonOn;

    private RadioButton mButtonAuto;

    private RadioButton mButtonTorch;

    /**
     * Name row that updatePopViewNameVisibility shows and hides; showTipsToast also uses it as the
     * anchor for the tip.
     */
    private RelativeLayout mLittleAutoWheelTV;

    private TextView mFlashOffTv;

    private TextView mFlashOnTv;

    private TextView mFlashAutoTv;

    private TextView mFlashTorchTv;

    private CameraSettingController mSettingController;

    private static final String TAG = "FlashPopViewUI";

    /**
     * Holds the buttons in the order auto, off, on, torch; it is used only to uncheck the buttons
     * that were not chosen.
     */
    private List<RadioButton> mRadioButtons = new ArrayList<RadioButton>();

    /**
     * Smart-auto value saved before the flash was forced; it is only used for the restore while
     * isRecode is true.
     */
    String mCurrentSmart = "on";

    /**
     * True only while this class has switched smart-auto off. This stops a move from on to torch
     * from reading the already-forced "off" and saving it as the value to restore.
     */
    boolean isRecode = false;

    /**
     * Keeps at most one tip at a time; showTipsToast destroys the old one before it makes a new
     * one.
     */
    private RotateTips mRotateTips = null;

    /**
     * If the controller gives no activity, no view is looked up and every view field stays null,
     * so the other methods assume the activity was present.
     */
    public FlashTypeUI(CameraSettingController mController,
            OnPopViewCheckChanged mOnPopViewCheckChanged) {
        CameraActivity mCameraActivity = mController.getCameraActivity();
        this.mSettingController = mController;
        this.mOnChanged = mOnPopViewCheckChanged;
        if (mCameraActivity != null) {
            mLittleAutoWheelTV = (RelativeLayout) mCameraActivity
                    .findViewById(R.id.cs_lw_flash_tv_layout);
            mButtonOff = (RadioButton) mCameraActivity.findViewById(R.id.cs_flash_off);
            mButtonOn = (RadioButton) mCameraActivity.findViewById(R.id.cs_falsh_on);
            mButtonAuto = (RadioButton) mCameraActivity.findViewById(R.id.cs_flash_auto);
            mButtonTorch = (RadioButton) mCameraActivity.findViewById(R.id.cs_flash_torch);
            // All four buttons share this object as their listener, so onCheckedChanged tells them
            // apart by view id.
            mButtonAuto.setOnCheckedChangeListener(this);
            mButtonOff.setOnCheckedChangeListener(this);
            mButtonOn.setOnCheckedChangeListener(this);
            mButtonTorch.setOnCheckedChangeListener(this);
            mRadioButtons.clear();
            mRadioButtons.add(mButtonAuto);
            mRadioButtons.add(mButtonOff);
            mRadioButtons.add(mButtonOn);
            mRadioButtons.add(mButtonTorch);

            mFlashAutoTv = (TextView) mCameraActivity.findViewById(R.id.cs_lw_flash_auto_tv);
            // Each label is turned the same way, see rotateView.
            rotateView(mFlashAutoTv);
            mFlashTorchTv = (TextView) mCameraActivity.findViewById(R.id.cs_lw_flash_torch_tv);
            rotateView(mFlashTorchTv);
            mFlashOnTv = (TextView) mCameraActivity.findViewById(R.id.cs_lw_flash_on_tv);
            rotateView(mFlashOnTv);
            mFlashOffTv = (TextView) mCameraActivity.findViewById(R.id.cs_lw_flash_off_tv);
            rotateView(mFlashOffTv);
        }
    }

    @Override
    public void updatePopViewNameVisibility(int mVisibility) {
        mLittleAutoWheelTV.setVisibility(mVisibility);
    }

    @Override
    public void updatePopCheckBox(SettingItem mItem) {
        mItem.getRadioButtonLayout().setVisibility(View.VISIBLE);
        String flashMode = mSettingController.getDefaultPreferences().getString(
                "camera_setting_flash_key", "auto");
        selectRadioButton(flashMode);
        updatePopViewNameVisibility(View.VISIBLE);
    }

    /**
     * With the pivot at (0,0), the view turns 90 degrees clockwise about its top-left corner.
     * setRotation changes only how the view is drawn, not its layout bounds.
     */
    private void rotateView(View view) {
        view.setPivotY(0);
        view.setPivotX(0);
        view.setRotation(90);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked before isChecked, so it runs for uncheck events too. It only moves the buttons
        // back to off and shows a tip; it does not write the preference or call mOnChanged.
        if (CameraUtil.isUnableFlash) {
            selectRadioButton("off");
            showTipsToast();
            return;
        }
        // Uncheck events are ignored. The buttons are cleared below with their listener removed,
        // so clearing them does not call this method again.
        if (isChecked) {
            int checkedid = buttonView.getId();
            String mSettingValue = getSettingValueByRadioButton(checkedid);

            // Trace: smart-auto is "on" and the user picks torch, so "on" is saved, the key is
            // written "off" and isRecode becomes true. Picking on next skips the read. Picking
            // auto then writes "on" back and clears isRecode. If smart-auto was already "off",
            // isRecode stays false and nothing is restored later.
            if (mSettingValue.equals("on")
                || mSettingValue.equals("torch")) {
                // remember the smart-auto state and switch it off while the flash is forced
                if (!isRecode) {
                    mCurrentSmart = mSettingController.getDefaultPreferences().getString(
                            "camera_setting_smart_auto_key", "on");
                    if (mCurrentSmart.equals("on")) {
                        mSettingController.updateCameraParameter("camera_setting_smart_auto_key",
                                "off");
                        isRecode = true;
                    }
                }
                SCGLog.LogI(true, "mCurrentSmart:" + mCurrentSmart + "-----------save");
            } else {
                if (isRecode) {
                    mSettingController.updateCameraParameter("camera_setting_smart_auto_key",
                            mCurrentSmart);
                    isRecode = false;
                }
                SCGLog.LogI(true, "mCurrentSmart:" + mCurrentSmart + "-----------rstore");
            }
            // The flash key is written after the smart-auto key, whichever branch ran.
            mSettingController.updateCameraParameter("camera_setting_flash_key",
                    mSettingValue);

            Log.d(TAG, "onCheckedChanged()=================");
            // Clears every button except the chosen one. The listener is removed around setChecked
            // so these changes do not come back through this method.
            for (int i = 0; i < mRadioButtons.size(); i++) {
                RadioButton mButton = mRadioButtons.get(i);
                if (mButton.getId() != checkedid) {
                    mButton.setOnCheckedChangeListener(null);
                    mButton.setChecked(false);
                    mButton.setOnCheckedChangeListener(this);
                }
            }
            // mOnChanged must be non-null. An unknown id would pass -1 for both the icon and the
            // text.
            BaseAutoSettingUI.SettingComment mCommon = getSettingCommentByRadioButton(checkedid);
            mOnChanged.onPopViewCheckedChanged(mCommon.iconID, mCommon.commonID);
        }
    }

    /**
     * The listeners are removed first so these setChecked calls do not reach onCheckedChanged and
     * write preferences. A value that is not one of the four leaves the checked states as they
     * were, and the listeners are attached again either way.
     */
    @Override
    public void selectRadioButton(String falshType) {
        mButtonAuto.setOnCheckedChangeListener(null);
        mButtonOff.setOnCheckedChangeListener(null);
        mButtonOn.setOnCheckedChangeListener(null);
        mButtonTorch.setOnCheckedChangeListener(null);
        if ("auto".equals(falshType)) {
            mButtonAuto.setChecked(true);
            mButtonOff.setChecked(false);
            mButtonOn.setChecked(false);
            mButtonTorch.setChecked(false);
        } else if ("on".equals(falshType)) {
            mButtonAuto.setChecked(false);
            mButtonOff.setChecked(false);
            mButtonOn.setChecked(true);
            mButtonTorch.setChecked(false);
        } else if ("off".equals(falshType)) {
            mButtonAuto.setChecked(false);
            mButtonOff.setChecked(true);
            mButtonOn.setChecked(false);
            mButtonTorch.setChecked(false);
        } else if ("torch".equals(falshType)) {
            mButtonAuto.setChecked(false);
            mButtonOff.setChecked(false);
            mButtonOn.setChecked(false);
            mButtonTorch.setChecked(true);
        }
        mButtonAuto.setOnCheckedChangeListener(this);
        mButtonOff.setOnCheckedChangeListener(this);
        mButtonOn.setOnCheckedChangeListener(this);
        mButtonTorch.setOnCheckedChangeListener(this);
    }

    /**
     * Not needed for flash, so this override does nothing.
     */
    @Override
    public void getSettingTypeByRadioButton(int mType) {
    }

    /**
     * On and off use the generic setting_on and setting_off strings, while
     * AutoSettingCommentsUI.showFlashComm uses the flash-mode entry strings for the same modes. An
     * unknown id leaves both fields at UNKNOW.
     */
    @Override
    public BaseAutoSettingUI.SettingComment getSettingCommentByRadioButton(int mRadioButtonID) {
        BaseAutoSettingUI.SettingComment mCommon = new BaseAutoSettingUI.SettingComment();
        switch (mRadioButtonID) {
            case R.id.cs_flash_auto:
                mCommon.iconID = R.drawable.auto_setting_commemt_flash_auto;
                mCommon.commonID = R.string.pref_camera_flashmode_entry_auto;
                break;
            case R.id.cs_falsh_on:
                mCommon.iconID = R.drawable.auto_setting_commemt_flash_on;
                mCommon.commonID = R.string.setting_on;
                break;
            case R.id.cs_flash_off:
                mCommon.iconID = R.drawable.auto_setting_commemt_flash_off;
                mCommon.commonID = R.string.setting_off;
                break;
            case R.id.cs_flash_torch:
                mCommon.iconID = R.drawable.auto_setting_commemt_flash_torch;
                mCommon.commonID = R.string.pref_camera_flashmode_entry_torch;
                break;
        }
        return mCommon;
    }

    /**
     * An id that is not one of the four buttons falls back to "auto".
     */
    @Override
    public String getSettingValueByRadioButton(int mRadioButtonID) {
        String mSettingValue = "auto";
        switch (mRadioButtonID) {
            case R.id.cs_flash_auto:
                mSettingValue = "auto";
                break;
            case R.id.cs_falsh_on:
                mSettingValue = "on";
                break;
            case R.id.cs_flash_off:
                mSettingValue = "off";
                break;
            case R.id.cs_flash_torch:
                mSettingValue = "torch";
                break;
        }
        return mSettingValue;
    }

    /**
     * A value that is not one of the four leaves the item's image resource unchanged.
     */
    @Override
    public void setSettingItemResID(SettingItem mSettingItem, String mSettingValue) {
        if ("auto".equals(mSettingValue)) {
            mSettingItem.setmImageResID(R.drawable.cs_lw_flash_auto_selector);
        } else if ("on".equals(mSettingValue)) {
            mSettingItem.setmImageResID(R.drawable.cs_lw_flash_on_selector);
        } else if ("off".equals(mSettingValue)) {
            mSettingItem.setmImageResID(R.drawable.cs_lw_flash_off_selector);
        } else if ("torch".equals(mSettingValue)) {
            mSettingItem.setmImageResID(R.drawable.cs_lw_flash_torch_selector);
        }
    }

    /**
     * Destroying the previous tip first means repeated blocked taps replace the tip instead of
     * stacking new ones.
     */
    private void showTipsToast() {
        String sMsg = mSettingController.getCameraActivity().getResources()
                .getString(R.string.lowpower_closed_flash);
        if (mRotateTips != null) {
            mRotateTips.destroyTips();
            mRotateTips = null;
        }
        mRotateTips = new RotateTips(mSettingController.getCameraActivity(), this.mLittleAutoWheelTV, 270, true);
        mRotateTips.setType(RotateTips.TipsType.BOTTOM, 270);
        mRotateTips.showTips(sMsg, 1000);
    }
}
