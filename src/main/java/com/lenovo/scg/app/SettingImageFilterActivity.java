/*
 * Picker for the local image size filter. Four buttons, each with a layout around it, stand for no
 * filter or a minimum size of 150, 320 or 640 pixels. A click stores the size in
 * GallerySettingPreferences and closes the screen, and SettingActivity reads it back in onResume
 * to show the matching label. switchBtnState is keyed by the pixel size itself, so the stored
 * value is passed to it directly.
 */
package com.lenovo.scg.app;

import com.lenovo.scg.gallery3d.app.GallerySettingPreferences;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;

public class SettingImageFilterActivity extends Activity implements View.OnClickListener {
	
	private Button mNofilterBtn;
	private Button mBelow150Btn;
	private Button mBelow320Btn;
	private Button mBelow640Btn;
	private ImageView mBackBtnLayout;
	private LinearLayout mNofilterLayout;
	private LinearLayout mBelow150Layout;
	private LinearLayout mBelow320Layout;
	private LinearLayout mBelow640Layout;
	
	private GallerySettingPreferences mGallerySettingPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_imagefilter_activity_layout);
		
		mGallerySettingPreferences = GallerySettingPreferences.getInstance(getApplication());
		
		initView();
		SCGUtils.setSCGTypeface((ViewGroup)getWindow().getDecorView());
	}
	
	private void initView() {
		mBackBtnLayout = (ImageView) findViewById(R.id.pscenter_setting_back_layout);
		mBackBtnLayout.setOnClickListener(this);
		mNofilterBtn = (Button) findViewById(R.id.on_filter_btn);
		mNofilterBtn.setOnClickListener(this);
		mBelow150Btn = (Button) findViewById(R.id.below_150_btn);
		mBelow150Btn.setOnClickListener(this);
		mBelow320Btn = (Button) findViewById(R.id.below_320_btn);
		mBelow320Btn.setOnClickListener(this);
		mBelow640Btn = (Button) findViewById(R.id.below_640_btn);
		mBelow640Btn.setOnClickListener(this);
		
		mNofilterLayout = (LinearLayout) findViewById(R.id.no_filter_layout);
		mNofilterLayout.setOnClickListener(this);
		mBelow150Layout = (LinearLayout) findViewById(R.id.below_150_layout);
		mBelow150Layout.setOnClickListener(this);
		mBelow320Layout = (LinearLayout) findViewById(R.id.below_320_layout);
		mBelow320Layout.setOnClickListener(this);
		mBelow640Layout = (LinearLayout) findViewById(R.id.below_640_layout);
		mBelow640Layout.setOnClickListener(this);
		
		// Runs only after all four buttons are assigned. A stored size other than the four offered
		// ones marks no button.
		int minWidth = mGallerySettingPreferences.getLocalImageMinSize();
		switchBtnState(minWidth);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pscenter_setting_back_layout:
			finish();
			break;
		case R.id.no_filter_layout:
		case R.id.on_filter_btn:
			
			switchBtnState(0);
			
			// The same value is passed for both arguments. Zero is the value loadStoreState shows
			// as no filter.
			mGallerySettingPreferences.setLocalImageMinSize(0, 0);
			break;
		case R.id.below_150_layout:
		case R.id.below_150_btn:
			
			switchBtnState(150);
			
			mGallerySettingPreferences.setLocalImageMinSize(150, 150);
			break;
		case R.id.below_320_layout:
		case R.id.below_320_btn:
			
			switchBtnState(320);
			
			mGallerySettingPreferences.setLocalImageMinSize(320, 320);
			break;
		case R.id.below_640_layout:
		case R.id.below_640_btn:
			
			switchBtnState(640);
			
			mGallerySettingPreferences.setLocalImageMinSize(640, 640);
			break;
		
		default:
			break;
		}
		
		// Any click, back and default included, closes the screen after storing the choice.
		finish();
		
	}
	
	// witch is the minimum image size in pixels, 0 meaning no filter
	private void switchBtnState(int witch){
		// For example, 320 selects only mBelow320Btn. A size such as 200 matches no case and
		// leaves every button as it was.
		switch (witch) {
		case 0:
			
			mNofilterBtn.setSelected(true);
			mBelow150Btn.setSelected(false);
			mBelow320Btn.setSelected(false);
			mBelow640Btn.setSelected(false);
			
			break;
		case 150:
			
			mNofilterBtn.setSelected(false);
			mBelow150Btn.setSelected(true);
			mBelow320Btn.setSelected(false);
			mBelow640Btn.setSelected(false);
			
			break;
		case 320:
			
			mNofilterBtn.setSelected(false);
			mBelow150Btn.setSelected(false);
			mBelow320Btn.setSelected(true);
			mBelow640Btn.setSelected(false);
			
			break;
		case 640:
			
			mNofilterBtn.setSelected(false);
			mBelow150Btn.setSelected(false);
			mBelow320Btn.setSelected(false);
			mBelow640Btn.setSelected(true);
			
			break;
		
		default:
			break;
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Leaves the mode entered in onResume, the same pairing the other setting screens use.
		SCGUtils.exitPictureQualityMode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SCGUtils.enterPictureQualityMode();
	}
}
