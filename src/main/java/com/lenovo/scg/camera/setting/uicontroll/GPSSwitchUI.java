/*
 * Ties two radio buttons in the camera activity to the on/off value stored under
 * "camera_setting_location_key", keeping them mutually exclusive by hand rather than through a
 * radio group. The constructor looks up the views, registers this object as their check listener
 * and rotates the two labels. updatePopCheckBox reads the stored value and checks the matching
 * button through selectRadioButton, which mutes the listeners while it does so. A user tap instead
 * reaches onCheckedChanged, which writes the value through the controller, unchecks the other
 * button and passes the matching icon and text ids to the OnPopViewCheckChanged callback.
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
import com.lenovo.scg.camera.setting.view.SettingItem;

import java.util.ArrayList;
import java.util.List;

public class GPSSwitchUI extends BaseAutoSettingUI{

	private static final String TAG = "GPSSwitchUI";

	private RadioButton gpsOnRadioButton;
	private RadioButton gpsOffRadioButton;

	private TextView gpsOnTextView;
	private TextView gpsOffTextView;
	
	/**
	 * Buttons that onCheckedChanged walks to uncheck all but the tapped one; filled in the
	 * constructor in on, off order.
	 */
	private List<RadioButton> mRadioButtons = new ArrayList<RadioButton>();

	private RelativeLayout mLittleAutoWheelGPSTextViewLayout;

	private CameraSettingController mSettingController;
	private OnPopViewCheckChanged mOnChanged;

	public GPSSwitchUI(CameraSettingController mController, OnPopViewCheckChanged mOnPopViewCheckChanged) {
		this.mSettingController = mController;
		this.mOnChanged = mOnPopViewCheckChanged;
		CameraActivity mCameraActivity = mSettingController.getCameraActivity();
		// With no activity, no view is looked up and every view field stays null, so the later
		// methods that touch those views depend on the activity having been present here.
		if(mCameraActivity != null){
			mLittleAutoWheelGPSTextViewLayout = (RelativeLayout) mCameraActivity.findViewById(R.id.cs_lw_on_off_tv_layout_gps);
			
			gpsOnRadioButton = (RadioButton) mCameraActivity.findViewById(R.id.cs_gps_on_radio);
			gpsOffRadioButton = (RadioButton) mCameraActivity.findViewById(R.id.cs_gps_off_radio);
			
			gpsOnRadioButton.setOnCheckedChangeListener(this);
			gpsOffRadioButton.setOnCheckedChangeListener(this);
			
			// Cleared first so the list holds exactly these two buttons.
			mRadioButtons.clear();
			mRadioButtons.add(gpsOnRadioButton);
			mRadioButtons.add(gpsOffRadioButton);

			gpsOnTextView = (TextView) mCameraActivity.findViewById(R.id.cs_lw_setting_on_tv_id_gps);

			rotateView(gpsOnTextView);

			gpsOffTextView = (TextView) mCameraActivity.findViewById(R.id.cs_lw_setting_off_tv_id_gps);
			rotateView(gpsOffTextView);
		}
	}
	
	 /**
	  * Turns the view 90 degrees clockwise about its top-left corner (pivot 0,0), so the label
	  * runs downward from that corner instead of to the right.
	  */
	 private void rotateView(View view){
		 view.setPivotY(0);
		 view.setPivotX(0);
		 view.setRotation(90);
	 }

	 @Override
	 public void updatePopCheckBox(SettingItem mItem) {
		 mItem.getRadioButtonLayout().setVisibility(View.VISIBLE);
		 // An unset key is read as "on".
		 String mPicSize = mSettingController.getDefaultPreferences().getString("camera_setting_location_key", 
				"on");
		 selectRadioButton(mPicSize);
		 updatePopViewNameVisibility(View.VISIBLE);

	 }

	 @Override
	 public void selectRadioButton(String onOrOff) {
		 // Listeners are removed so that these setChecked calls do not reach onCheckedChanged,
		 // which would write the value back and fire mOnChanged; a value other than "on" or "off"
		 // leaves both buttons as they were.
		 this.gpsOnRadioButton.setOnCheckedChangeListener(null);
		 this.gpsOffRadioButton.setOnCheckedChangeListener(null);
		 if("on".equals(onOrOff)){
			 this.gpsOnRadioButton.setChecked(true);
			 this.gpsOffRadioButton.setChecked(false);
		 }else if("off".equals(onOrOff)){
			 this.gpsOnRadioButton.setChecked(false);
			 this.gpsOffRadioButton.setChecked(true);
		 }
		 
		 this.gpsOnRadioButton.setOnCheckedChangeListener(this);
		 this.gpsOffRadioButton.setOnCheckedChangeListener(this);
	 } 

	 @Override
	 public void updatePopViewNameVisibility(int mVisibility) {
		 mLittleAutoWheelGPSTextViewLayout.setVisibility(mVisibility);
	 }

	 @Override
	 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		 // Only the check event acts. The other button is unchecked with its listener removed, so
		 // one tap gives one update; tapping the off button writes "off", silently unchecks the on
		 // button and reports the gps-off icon with the setting_off string.
		 if(isChecked){
			 int checkedid = buttonView.getId();
			 String mSettingValue = getSettingValueByRadioButton(checkedid);
			 mSettingController.updateCameraParameter("camera_setting_location_key", mSettingValue);
			 Log.d(TAG,"onCheckedChanged()=================");
			 for(int i=0;i<mRadioButtons.size();i++){
				 RadioButton mButton = mRadioButtons.get(i);
				 if(mButton.getId() != checkedid){
					 mButton.setOnCheckedChangeListener(null);
					 mButton.setChecked(false);
					 mButton.setOnCheckedChangeListener(this);
				 }
			 }
			 SettingComment mCommon = getSettingCommentByRadioButton(checkedid);
			 mOnChanged.onPopViewCheckedChanged(mCommon.iconID,mCommon.commonID);
		 }
	 }

	@Override
	public void getSettingTypeByRadioButton(int radioButtonID) {
	}


	@Override
	public SettingComment getSettingCommentByRadioButton(int radioButtonID) {
		SettingComment mCommon = new SettingComment();
		switch (radioButtonID) {
		case R.id.cs_gps_on_radio:
			mCommon.iconID = R.drawable.auto_setting_commemt_gps_on;
			mCommon.commonID = R.string.setting_on;
			break;
		case R.id.cs_gps_off_radio:
			mCommon.iconID = R.drawable.auto_setting_commemt_gps_off;
			mCommon.commonID = R.string.setting_off;
			break;
		}
		return mCommon;
	}


	@Override
	public String getSettingValueByRadioButton(int radioButtonID) {
		// An id other than the two buttons falls back to "on".
		String mValue = "on";
		switch (radioButtonID) {
		case R.id.cs_gps_on_radio:
			mValue = "on";
			break;
		case R.id.cs_gps_off_radio:
			mValue = "off";
			break;
		}
		return mValue;
	}

	@Override
	public void setSettingItemResID(SettingItem mSettingItem, String mSettingValue) {
		// Any other value leaves the item's image unchanged.
		if("on".equals(mSettingValue)){
			mSettingItem.setmImageResID(R.drawable.cs_lw_gps_on_selector);
		}else if("off".equals(mSettingValue)){
			mSettingItem.setmImageResID(R.drawable.cs_lw_gps_off_selector);
		}
	}
}
