/*
 * Ties two radio buttons in the camera activity to the picture aspect value, "16x9" or "4x3",
 * stored under "camera_setting_picture_size_key", keeping them mutually exclusive by hand. The
 * constructor finds the views, registers this object as their check listener and rotates the two
 * labels. updatePopCheckBox acts only for picture-size setting items: it reads the stored value
 * and checks the matching button through selectRadioButton with the listeners muted. A user tap
 * goes through onCheckedChanged, which writes the value through the controller, unchecks the other
 * button and sends the icon and text ids from getSettingCommentByRadioButton to the callback.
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

public class PictureSizeTypeUI extends BaseAutoSettingUI{

	private static final String TAG = "PictureSizeTypeUI";

	/**
	 * These strings are the stored preference values; the same constants are used when reading,
	 * writing and mapping to images.
	 */
	public static final String SIZE16x9 = "16x9";
	public static final String SIZE4x3 = "4x3";

	private RadioButton m16x9RadioButton;
	private RadioButton m4x3RadioButton;

	private TextView m16v9TV;
	private TextView m4v3TV;

	/**
	 * Walked by onCheckedChanged to uncheck every button except the tapped one; holds 16:9 then
	 * 4:3.
	 */
	private List<RadioButton> mRadioButtons = new ArrayList<RadioButton>();

	private RelativeLayout mLittleAutoWheelPicType;

	private CameraSettingController mSettingController;
	private OnPopViewCheckChanged mOnChanged;

	public enum PictureSize{Size16x9,Size4x3};

	public PictureSizeTypeUI(CameraSettingController mController, OnPopViewCheckChanged mOnPopViewCheckChanged) {
		this.mSettingController = mController;
		this.mOnChanged = mOnPopViewCheckChanged;
		CameraActivity mCameraActivity = mSettingController.getCameraActivity();
		// With a null activity no view is found and all view fields stay null, so the later
		// methods that use them depend on the activity being present here.
		if(mCameraActivity != null){
			mLittleAutoWheelPicType = (RelativeLayout) mCameraActivity.findViewById(R.id.cs_lw_pic_size_tv_layout);
			
			m16x9RadioButton = (RadioButton) mCameraActivity.findViewById(R.id.cs_picture_size_16v9);
			m4x3RadioButton = (RadioButton) mCameraActivity.findViewById(R.id.cs_picture_size_4v3);
			
			m16x9RadioButton.setOnCheckedChangeListener(this);
			m4x3RadioButton.setOnCheckedChangeListener(this);
			
			mRadioButtons.clear();
			mRadioButtons.add(m16x9RadioButton);
			mRadioButtons.add(m4x3RadioButton);

			m16v9TV = (TextView) mCameraActivity.findViewById(R.id.cs_lw_setting_on_tv);

			rotateView(m16v9TV);

			m4v3TV = (TextView) mCameraActivity.findViewById(R.id.cs_lw_setting_off_tv);
			rotateView(m4v3TV);
		}
	}
	
	 /**
	  * Rotates the label 90 degrees clockwise about its top-left corner, so the text runs downward
	  * from that point.
	  */
	 private void rotateView(View view){
		 view.setPivotY(0);
		 view.setPivotX(0);
		 view.setRotation(90);
	 }

	 @Override
	 public void updatePopCheckBox(SettingItem mItem) {
		 // Items of any other setting type are ignored, so neither the buttons nor the label
		 // layout change for them.
		 if(mItem.getSettingType() == SettingBaseItem.SettingType.TYPE_PIC_SIZE){
			 mItem.getRadioButtonLayout().setVisibility(View.VISIBLE);
			 // Falls back to "16x9" when nothing has been stored yet.
			 String mPicSize = mSettingController.getDefaultPreferences().getString("camera_setting_picture_size_key", 
					 SIZE16x9);
			 selectRadioButton(mPicSize);
			 updatePopViewNameVisibility(View.VISIBLE);
		 }

	 }

	 @Override
	 public void selectRadioButton(String mPicSize) {
		 // Listeners are detached so that checking buttons from the stored value does not call
		 // onCheckedChanged and write the same value back; an unknown string leaves both buttons
		 // untouched.
		 this.m16x9RadioButton.setOnCheckedChangeListener(null);
		 this.m4x3RadioButton.setOnCheckedChangeListener(null);
		 if(SIZE16x9.equals(mPicSize)){
			 //16:9
			 this.m16x9RadioButton.setChecked(true);
			 this.m4x3RadioButton.setChecked(false);
		 }else if(SIZE4x3.equals(mPicSize)){
			 //4:3
			 this.m16x9RadioButton.setChecked(false);
			 this.m4x3RadioButton.setChecked(true);
		 }
		 
		 this.m16x9RadioButton.setOnCheckedChangeListener(this);
		 this.m4x3RadioButton.setOnCheckedChangeListener(this);
	 } 

	 @Override
	 public void updatePopViewNameVisibility(int mVisibility) {
		 mLittleAutoWheelPicType.setVisibility(mVisibility);
	 }

	 @Override
	 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		 // The uncheck event of the other button is not needed because that button is cleared here
		 // with its listener removed. Tapping 4:3, for example, stores "4x3", unchecks 16:9
		 // without a second callback and reports the 4:3 icon and string.
		 if(isChecked){
			 int checkedid = buttonView.getId();
			 String mSettingValue = getSettingValueByRadioButton(checkedid);
			 mSettingController.updateCameraParameter("camera_setting_picture_size_key", mSettingValue);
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
		case R.id.cs_picture_size_16v9:
			mCommon.iconID = R.drawable.auto_setting_commemt_picsize_16_9;
			mCommon.commonID = R.string.camera_auto_setting_on_16_9;
			break;
		case R.id.cs_picture_size_4v3:
			mCommon.iconID = R.drawable.auto_setting_commemt_picsize_4_3;
			mCommon.commonID = R.string.camera_auto_setting_on_4_3;
			break;
		}
		return mCommon;
	}


	@Override
	public String getSettingValueByRadioButton(int radioButtonID) {
		// Any id other than the two buttons maps to "16x9".
		String mValue = SIZE16x9;
		switch (radioButtonID) {
		case R.id.cs_picture_size_16v9:
			mValue = SIZE16x9;
			break;
		case R.id.cs_picture_size_4v3:
			mValue = SIZE4x3;
			break;
		}
		return mValue;
	}

	@Override
	public void setSettingItemResID(SettingItem mSettingItem, String mSettingValue) {
		// Values other than the two constants leave the item's image as it was.
		if(SIZE16x9.equals(mSettingValue)){
			mSettingItem.setmImageResID(R.drawable.cs_lw_pic_size_16_9_selector);
		}else if(SIZE4x3.equals(mSettingValue)){
			mSettingItem.setmImageResID(R.drawable.cs_lw_pic_size_4_3_selector);
		}
	}
}
