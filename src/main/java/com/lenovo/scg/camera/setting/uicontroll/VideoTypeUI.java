/*
 * Binds three radio buttons (normal, speed, slow) in the camera activity to the stored video type
 * setting, and rotates their text labels. When the user checks a button, onCheckedChanged maps its
 * id to a value string and writes it through the setting controller under
 * camera_setting_video_type_key. It then unchecks the other two with their listeners detached and
 * hands an icon and string resource to the pop-view callback. In the other direction,
 * updatePopCheckBox reads the stored value and selectRadioButton marks the matching button. The
 * VIDEO_TYPE names are the stored value strings, and setSettingItemResID turns one into a selector
 * drawable.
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

public class VideoTypeUI extends BaseAutoSettingUI {
	/**
	 * Label layout that updatePopViewNameVisibility shows or hides as a whole.
	 */
	private RelativeLayout mLittleAutoWheelPicType;
	private CameraSettingController mSettingController;
	private RadioButton mNormal;
	private RadioButton mSpeed;
	private RadioButton mSlow;
	private TextView mNormalTv;
	private TextView mSpeedTv;
	private TextView mSlowTv;
	
	private OnPopViewCheckChanged mOnChanged;

	/**
	 * Holds the three buttons in the order normal, speed, slow; onCheckedChanged walks it to
	 * uncheck every button except the one just checked.
	 */
	private List<RadioButton> mRadioButtons = new ArrayList<RadioButton>();
	
	/**
	 * These strings equal the VIDEO_TYPE constant names that the other methods compare against and
	 * parse.
	 */
	public static final String VIDEO_NORMAL = "normal";
	public static final String VIDEO_HDR = "hdr";
	public static final String VIDEO_SLOW = "slow";
	public static final String VIDEO_RAPID = "rapid";


	public VideoTypeUI(CameraSettingController mController,
			OnPopViewCheckChanged mOnPopViewCheckChanged) {

		mSettingController = mController;
		mOnChanged = mOnPopViewCheckChanged;
		CameraActivity mCameraActivity = mController.getCameraActivity();
		// Views are looked up only when the activity is non-null; the other methods dereference
		// these fields without checks, so they need this lookup to have happened.
		if (mCameraActivity != null) {
			mLittleAutoWheelPicType = (RelativeLayout) mCameraActivity
					.findViewById(R.id.cs_lw_video_type_tv_layout);
			mNormal = (RadioButton) mCameraActivity
					.findViewById(R.id.cs_video_type_normal);
			mSpeed = (RadioButton) mCameraActivity
					.findViewById(R.id.cs_video_type_speed);
			mSlow = (RadioButton) mCameraActivity
					.findViewById(R.id.cs_video_type_slow);
			// One instance listens to all three buttons; onCheckedChanged tells them apart by view
			// id.
			mNormal.setOnCheckedChangeListener(this);
			mSpeed.setOnCheckedChangeListener(this);
			mSlow.setOnCheckedChangeListener(this);
			
			mRadioButtons.clear();
			mRadioButtons.add(mNormal);
			mRadioButtons.add(mSpeed);
			mRadioButtons.add(mSlow);
			mNormalTv = (TextView) mCameraActivity
					.findViewById(R.id.cs_lw_video_normal_tv);
			rotateView(mNormalTv);
			mSpeedTv = (TextView) mCameraActivity
					.findViewById(R.id.cs_lw_video_speed_tv);
			rotateView(mSpeedTv);
			mSlowTv = (TextView) mCameraActivity
					.findViewById(R.id.cs_lw_video_slow_tv);
			rotateView(mSlowTv);
		}
	}
	
	/**
	 * Turns a label 90 degrees clockwise about its top-left corner, so its text runs downward from
	 * that corner.
	 */
	private void rotateView(View view) {
		view.setPivotY(0);
		view.setPivotX(0);
		view.setRotation(90);
	}

	@Override
	public void updatePopCheckBox(SettingItem mItem) {
		if (mItem.getSettingType() == SettingBaseItem.SettingType.TYPE_VIDEO_TYPE) {
			mItem.getRadioButtonLayout().setVisibility(View.VISIBLE);
			// The fallback "0" matches no branch in selectRadioButton, so when nothing is stored
			// the buttons keep their current selected state.
			final String type = mSettingController.getDefaultPreferences()
					.getString("camera_setting_video_type_key", "0");
			Log.d("mPicTypePopView.selectRadioButton(type)",
					"pictype :        " + type);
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
		// Only a button becoming checked does anything; uncheck events pass through with no
		// effect.
		if (isChecked) {
			int checkedid = buttonView.getId();
			String mSettingValue = getSettingValueByRadioButton(checkedid);
			// Example: checking the speed button stores "rapid" and the slow button stores "slow";
			// an id matched by no case stores "normal".
			mSettingController.updateCameraParameter(
					"camera_setting_video_type_key", mSettingValue);
			
			for (int i = 0; i < mRadioButtons.size(); i++) {
				RadioButton mButton = mRadioButtons.get(i);
				if (mButton.getId() != checkedid) {
					// Detaching the listener around setChecked(false) keeps this method from being
					// called back for each button it clears.
					mButton.setOnCheckedChangeListener(null);
					mButton.setChecked(false);
					mButton.setOnCheckedChangeListener(this);
				}
			}

			// The icon and text handed to the callback come from the same checked id as the stored
			// value.
			SettingComment mCommon = getSettingCommentByRadioButton(checkedid);
			mOnChanged.onPopViewCheckedChanged(mCommon.iconID, mCommon.commonID);
		}

	}

	@Override
	public void selectRadioButton(String takePicType) {
		// Listeners stay detached while selection changes and are restored at the end. A value
		// matching no branch leaves selection as it was; "hdr" and "2" clear all three.
		mNormal.setOnCheckedChangeListener(null);
		mSpeed.setOnCheckedChangeListener(null);
		mSlow.setOnCheckedChangeListener(null);

		// Only the views' selected state changes here; their checked state is left as it is.
		if (VIDEO_TYPE.normal.name().equals(takePicType)) {
			mNormal.setSelected(true);
			mSpeed.setSelected(false);
			mSlow.setSelected(false);
		} else if (VIDEO_TYPE.hdr.name().equals(takePicType)) {
			mNormal.setSelected(false);
			mSpeed.setSelected(false);
			mSlow.setSelected(false);
		} else if ("2".equals(takePicType)) {
			mNormal.setSelected(false);
			mSpeed.setSelected(false);
			mSlow.setSelected(false);
		} else if (VIDEO_TYPE.rapid.name().equals(takePicType)) {
			mNormal.setSelected(false);
			mSpeed.setSelected(true);
			mSlow.setSelected(false);
		} else if (VIDEO_TYPE.slow.name().equals(takePicType)) {
			mNormal.setSelected(false);
			mSpeed.setSelected(false);
			mSlow.setSelected(true);
		}

		mNormal.setOnCheckedChangeListener(this);
		mSpeed.setOnCheckedChangeListener(this);
		mSlow.setOnCheckedChangeListener(this);

	}

	@Override
	public SettingComment getSettingCommentByRadioButton(int radioButtonID) {
		// An id matched by no case returns the object with whatever fields the SettingComment
		// constructor gave it.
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
		}
		return mCommon;
	}

	@Override
	public String getSettingValueByRadioButton(int radioButtonID) {
		String res = "";
		switch (radioButtonID) {
		// Maps ids to stored value strings, with speed stored as "rapid"; any id not listed here
		// falls to the default and yields "normal".
		case R.id.cs_lw_video_normal_tv:
			res = "normal";
			break;
		case R.id.cs_video_type_speed:
			res = "rapid";
			break;
		case R.id.cs_video_type_slow:
			res = "slow";
			break;
		default:
			Log.d("getFlashValue", "default");
			res = "normal";
			break;
		}

		return res;

	}

	@Override
	public void getSettingTypeByRadioButton(int radioButtonID) {
	}

	@Override
	public void setSettingItemResID(SettingItem mSettingItem,
			String mSettingValue) {

		// valueOf needs an exact constant name: a null value throws NullPointerException, and any
		// other unknown string, such as the "0" fallback or "2", throws IllegalArgumentException.
		switch (VIDEO_TYPE.valueOf(mSettingValue)) {
		case normal:
			mSettingItem
					.setmImageResID(R.drawable.cs_lw_video_normal_selector);
			break;
		case hdr:
			mSettingItem.setmImageResID(R.drawable.cs_lw_video_hdr_selector);
			break;
		case night:
			mSettingItem.setmImageResID(R.drawable.cs_lw_video_night_selector);
			break;
		case rapid:
			mSettingItem
					.setmImageResID(R.drawable.cs_lw_video_speed_selector);
			break;
		case slow:
			mSettingItem.setmImageResID(R.drawable.cs_lw_video_slow_selector);
			break;
		}

	}
    /**
     * Constant names double as stored setting values, matched with name() and parsed with valueOf,
     * so renaming one stops it matching values already stored. night is handled only by
     * setSettingItemResID; no button produces it.
     */
    public enum VIDEO_TYPE
    {
        normal,
        hdr,
        rapid,
        slow,
        night
    }
}
