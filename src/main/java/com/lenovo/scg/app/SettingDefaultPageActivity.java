/*
 * Picker for the gallery's default page. Each of five buttons, and the layout around it, selects
 * one page, and switchBtnState keeps that one marked. A click stores the page index in
 * GallerySettingPreferences and closes the screen. SettingActivity reads the index again in its
 * onResume to refresh its label. The stored page is read once, in initView, to mark the current
 * choice.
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

public class SettingDefaultPageActivity extends Activity implements View.OnClickListener {
	
	private Button mPageByTime;
	private Button mPageByLandscape;
	private Button mPageByPeople;
	private Button mPageByFile;
	private Button mPageByVideo;
	private ImageView mBackBtnLayout;
	private LinearLayout mPageByTimeLayout;
	private LinearLayout mPageByLandscapeLayout;
	private LinearLayout mPageByPeopleLayout;
	private LinearLayout mPageByFileLayout;
	private LinearLayout mPageByVideoLayout;
	
	private GallerySettingPreferences mGallerySettingPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_defaultpage_activity_layout);
		
		mGallerySettingPreferences = GallerySettingPreferences.getInstance(getApplication());
		
		initView();
		
		SCGUtils.setSCGTypeface((ViewGroup)getWindow().getDecorView());
		
	}
	
	private void initView() {
		mBackBtnLayout = (ImageView) findViewById(R.id.pscenter_setting_back_layout);
		mBackBtnLayout.setOnClickListener(this);
		
		mPageByTime = (Button) findViewById(R.id.page_by_time_btn);
		mPageByTime.setOnClickListener(this);
		mPageByLandscape = (Button) findViewById(R.id.page_by_landscape_btn);
		mPageByLandscape.setOnClickListener(this);
		mPageByPeople = (Button) findViewById(R.id.page_by_people_btn);
		mPageByPeople.setOnClickListener(this);
		mPageByFile = (Button) findViewById(R.id.page_by_file_btn);
		mPageByFile.setOnClickListener(this);
		mPageByVideo = (Button) findViewById(R.id.page_by_video_btn);
		mPageByVideo.setOnClickListener(this);
		
		mPageByTimeLayout = (LinearLayout) findViewById(R.id.page_by_time_layout);
		mPageByTimeLayout.setOnClickListener(this);
		mPageByLandscapeLayout = (LinearLayout) findViewById(R.id.page_by_landscape_layout);
		mPageByLandscapeLayout.setOnClickListener(this);
		mPageByPeopleLayout = (LinearLayout) findViewById(R.id.page_by_people_layout);
		mPageByPeopleLayout.setOnClickListener(this);
		mPageByFileLayout = (LinearLayout) findViewById(R.id.page_by_file_layout);
		mPageByFileLayout.setOnClickListener(this);
		mPageByVideoLayout = (LinearLayout) findViewById(R.id.page_by_video_layout);
		mPageByVideoLayout.setOnClickListener(this);
		
		// Must come after every button field is assigned, because switchBtnState calls setSelected
		// on all five.
		int defaultPage = mGallerySettingPreferences.getDefaultPage();
		switchBtnState(defaultPage);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pscenter_setting_back_layout:
			
			finish();
			break;
		case R.id.page_by_time_layout:
		case R.id.page_by_time_btn:
			
			switchBtnState(0);
			
			// The stored index uses the same 0 to 3 mapping that SettingActivity.loadStoreState
			// turns into a label.
			mGallerySettingPreferences.setDefaultPage(0);
			
			break;
		case R.id.page_by_landscape_layout:
		case R.id.page_by_landscape_btn:
			
			switchBtnState(1);
			
			mGallerySettingPreferences.setDefaultPage(1);
			
			break;
		case R.id.page_by_people_layout:
		case R.id.page_by_people_btn:
			
			switchBtnState(2);
			
			mGallerySettingPreferences.setDefaultPage(2);
			
			break;
		case R.id.page_by_file_layout:
		case R.id.page_by_file_btn:
			
			switchBtnState(3);
			
			mGallerySettingPreferences.setDefaultPage(3);
			
			break;
			
		// The video choice only marks its button and stores nothing, so the saved default page and
		// SettingActivity's label stay as they were.
		case R.id.page_by_video_layout:
		case R.id.page_by_video_btn:
			
			switchBtnState(4);
			
			break;
		
		default:
			break;
		}
		
		// Every branch, including back and default, reaches this call, so any click closes the
		// screen right after the choice is stored.
		finish();
		
	}
	
	// 0: time, 1: landscape, 2: people, 3: file, 4: video
	private void switchBtnState(int witch){
		// Values 0 to 4 select exactly one of the five buttons; any other value leaves every
		// button as it was.
		switch (witch) {
		case 0:
			
			mPageByTime.setSelected(true);
			mPageByPeople.setSelected(false);
			mPageByLandscape.setSelected(false);
			mPageByFile.setSelected(false);
			mPageByVideo.setSelected(false);
			
			break;
		case 1:
			
			mPageByTime.setSelected(false);
			mPageByLandscape.setSelected(true);
			mPageByPeople.setSelected(false);
			mPageByFile.setSelected(false);
			mPageByVideo.setSelected(false);
			
			break;
		case 2:
			
			mPageByTime.setSelected(false);
			mPageByLandscape.setSelected(false);
			mPageByPeople.setSelected(true);
			mPageByFile.setSelected(false);
			mPageByVideo.setSelected(false);
			
			break;
		case 3:
			
			mPageByTime.setSelected(false);
			mPageByPeople.setSelected(false);
			mPageByLandscape.setSelected(false);
			mPageByFile.setSelected(true);	
			mPageByVideo.setSelected(false);					
			
			break;
		case 4:
			
			mPageByTime.setSelected(false);
			mPageByPeople.setSelected(false);
			mPageByLandscape.setSelected(false);
			mPageByFile.setSelected(false);	
			mPageByVideo.setSelected(true);					
			
			break;
			
		default:
			break;
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Leaves the mode entered in onResume, the same pairing SettingActivity uses.
		SCGUtils.exitPictureQualityMode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SCGUtils.enterPictureQualityMode();
	}
}
