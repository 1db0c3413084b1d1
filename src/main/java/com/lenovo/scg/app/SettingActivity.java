/*
 * Settings screen for the gallery. It shows the stored default page, the local image size filter
 * and the save size after prettifying, plus several toggles and a logout row for the Sina and
 * Tencent share accounts. Clicks and toggle changes write straight into GallerySettingPreferences.
 * loadStoreState reads every value back on each onResume, so labels changed by the default-page
 * and image-filter sub-activities are current when the user comes back. initView must run before
 * initGalleryConfigVisible and loadStoreState, because both use the view fields it fills.
 */
package com.lenovo.scg.app;

import com.lenovo.scg.gallery3d.app.GallerySettingPreferences;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.app.GalleryConfig;
import com.lenovo.scg.gallery3d.weibo.ui.WeiboList;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.lenovo.scg.gallery3d.sharecenter.SinaShareManager;
import com.lenovo.scg.gallery3d.sharecenter.TencentShareManager;
import com.lenovo.scg.common.utils.SCGUtils;

/**
 * Serves as the click and checked-change listener for its own views, routing each event by view
 * id.
 */
public class SettingActivity extends Activity implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener {

	private Context mContext;
	 private LinearLayout mGallerySettingLayout;
	 private LinearLayout mLocalImageFilterLayout;
	 private LinearLayout mShareAccountSettingItem;
	 private LinearLayout mWifiPushWonderfulImageLayout;
	 private LinearLayout mShareAccountSettingLayout;
	private Button mDefaultPageSettingBtn;
	private TextView mDefaultPageText;

	private TextView mSaveAsSmallText;
	private TextView mSaveAsMiddleText;
	private TextView mSaveAsBigText;
	/**
	 * Stored codes for the save size after prettifying. onClick writes them and loadStoreState
	 * matches the stored code against these same constants, so changing a value here changes what
	 * already-stored settings mean.
	 */
	private final int SAVE_AS_SMALL = 0;
	private final int SAVE_AS_MIDDLE = 1;
	private final int SAVE_AS_BIG = 2;

	private ImageView mBackBtnLayout;
	private GalleryConfig mGalleryConfig;

	private TextView mImageFilterSize;
	private Button mLocalImageFilterBtn;

	
	private Button mShareAccountSettingBtn;
	private LinearLayout mPsCenterAccountToogleLayout;
	private Button mPsCenterAccountToogleBtn;
	private View mPscenterAccountToogleLine;

	private Switch mTimePageAnimationToogle;
	private CheckBox mWifiNetCheckBox;
	private CheckBox mPayNoAttentionToSCGCheckBox;

	private GallerySettingPreferences mGallerySettingPreferences;

	/**
	 * Created once in onCreate and shared by loadStoreState and the logout dialog, which both ask
	 * it whether the Tencent account is logged in.
	 */
	private TencentShareManager mTencentShareManager;
	private SinaShareManager mSinaShareManager;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_activity_layout);

		// Both share managers are created before the first onResume, because loadStoreState calls
		// mTencentShareManager.isLogin() there.
		mTencentShareManager = new TencentShareManager(this);
		mSinaShareManager = new SinaShareManager(this);

		mContext = this;
		mGalleryConfig = GalleryConfig.getInstance();
		mGallerySettingPreferences = GallerySettingPreferences.getInstance(getApplication());

		initView();
		initGalleryConfigVisible();
		
		// Runs after initView so the typeface reaches every view inflated from the layout under
		// the decor view.
		SCGUtils.setSCGTypeface((ViewGroup)getWindow().getDecorView());

	}

	private void initView() {
		mBackBtnLayout = (ImageView) findViewById(R.id.pscenter_setting_back_layout);
		mBackBtnLayout.setOnClickListener(this);
		
		mSaveAsSmallText = (TextView) findViewById(R.id.save_as_small_image);
		mSaveAsSmallText.setOnClickListener(this);
		mSaveAsMiddleText = (TextView) findViewById(R.id.save_as_middle_image);
		mSaveAsMiddleText.setOnClickListener(this);
		mSaveAsBigText = (TextView) findViewById(R.id.save_as_big_image);
		mSaveAsBigText.setOnClickListener(this);

		mDefaultPageText = (TextView) findViewById(R.id.default_display_page);
		mImageFilterSize = (TextView)findViewById(R.id.local_hide_standard);

		mDefaultPageSettingBtn = (Button) findViewById(R.id.gallery_setting_btn);
		mDefaultPageSettingBtn.setOnClickListener(this);
		
		mLocalImageFilterBtn = (Button)findViewById(R.id.local_image_filter_btn);
		mLocalImageFilterBtn.setOnClickListener(this);
		
		mShareAccountSettingBtn = (Button)findViewById(R.id.shareaccount_setting_btn);
		mShareAccountSettingBtn.setOnClickListener(this);
		
		mGallerySettingLayout = (LinearLayout) findViewById(R.id.gallery_setting_layout);
		mGallerySettingLayout.setOnClickListener(this);
		
		mLocalImageFilterLayout = (LinearLayout)findViewById(R.id.local_image_filter_layout);
		mLocalImageFilterLayout.setOnClickListener(this);
		
		mShareAccountSettingItem = (LinearLayout)findViewById(R.id.shareaccount_setting_item);
		mShareAccountSettingItem.setOnClickListener(this);
		
		mPsCenterAccountToogleLayout = (LinearLayout)findViewById(R.id.pscenter_account_toogle_layout);
		mPsCenterAccountToogleLayout.setOnClickListener(this);
		
		mPsCenterAccountToogleBtn = (Button)findViewById(R.id.pscenter_account_toogle);
		mPsCenterAccountToogleBtn.setOnClickListener(this);
		
		mPscenterAccountToogleLine = findViewById(R.id.pscenter_account_toogle_line);
		
		mTimePageAnimationToogle = (Switch)findViewById(R.id.timepage_animation_toogle);
		mTimePageAnimationToogle.setOnCheckedChangeListener(this);
		
		mWifiNetCheckBox = (CheckBox)findViewById(R.id.wifi_push_wonderful_image);
		mWifiNetCheckBox.setOnCheckedChangeListener(this);
		
		mPayNoAttentionToSCGCheckBox = (CheckBox)findViewById(R.id.no_follow_scgweibo);
		mPayNoAttentionToSCGCheckBox.setOnCheckedChangeListener(this);
		
		mWifiPushWonderfulImageLayout = (LinearLayout)findViewById(R.id.wifi_push_wonderful_image_layout);
		mShareAccountSettingLayout = (LinearLayout)findViewById(R.id.shareaccount_setting_layout);
		
		// Removes the whole account block when the share center is unsupported, whatever
		// initGalleryConfigVisible later decides for its inner layouts.
		if(!GalleryConfig.getInstance().getSupportShareCenter()){
			findViewById(R.id.account_setting_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Can only hide layouts, never show them again, and reads the config flags once, at creation.
	 */
	private void initGalleryConfigVisible() {
		if (!mGalleryConfig.getWIfiPushWonderfulImage()) {
			mWifiPushWonderfulImageLayout.setVisibility(View.GONE);
		}

		if (!mGalleryConfig.getShowShareAccountSettingLayout()) {
			mShareAccountSettingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with exitPictureQualityMode in onPause, so the mode is active only while this
		// screen is in front.
		SCGUtils.enterPictureQualityMode();

		// Done on every resume rather than once in onCreate, because the sub-activities started
		// from onClick change the preferences and then finish back to this screen.
		loadStoreState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		SCGUtils.exitPictureQualityMode();
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.pscenter_setting_back_layout:
			// Marks the back view pressed so the pressed state shows while the activity closes.
			mBackBtnLayout.setPressed(true);
			finish();
			break;
			
		case R.id.gallery_setting_layout:
		case R.id.gallery_setting_btn:
			 {	
				Intent defaultPageIntent = new Intent(this,SettingDefaultPageActivity.class);
				startActivity(defaultPageIntent);
				}
			break;
			
		case R.id.local_image_filter_layout:
		case R.id.local_image_filter_btn:
			{
				Intent imageFilterIntent = new Intent(this,SettingImageFilterActivity.class);
				startActivity(imageFilterIntent);
			}
			break;
		// Each group of ids opens the same sub-activity. Nothing is read back here; the new value
		// appears through loadStoreState when this screen resumes.
		case R.id.shareaccount_setting_layout:
		case R.id.shareaccount_setting_item:
		case R.id.shareaccount_setting_btn:
			{
				Intent shareAccountIntent = new Intent(this,SettingShareAccountActivity.class);
				startActivity(shareAccountIntent);
			}
			break;	

		case R.id.pscenter_account_toogle_layout:
		case R.id.pscenter_account_toogle:
			showExitAccountDialog();
			break;
		// Keeps exactly one of the three size texts selected and stores the matching code at once,
		// with no confirm step.
		case R.id.save_as_small_image:{
			mSaveAsSmallText.setSelected(true);
			mSaveAsMiddleText.setSelected(false);
			mSaveAsBigText.setSelected(false);
			
			mGallerySettingPreferences.setAfterImagePrettifySaveAs(SAVE_AS_SMALL);
		}
			break;
		case R.id.save_as_middle_image:{
			mSaveAsSmallText.setSelected(false);
			mSaveAsMiddleText.setSelected(true);
			mSaveAsBigText.setSelected(false);
			
			mGallerySettingPreferences.setAfterImagePrettifySaveAs(SAVE_AS_MIDDLE);
		}
			break;
		case R.id.save_as_big_image:{
			mSaveAsSmallText.setSelected(false);
			mSaveAsMiddleText.setSelected(false);
			mSaveAsBigText.setSelected(true);
			
			mGallerySettingPreferences.setAfterImagePrettifySaveAs(SAVE_AS_BIG);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.timepage_animation_toogle:
			// Setting the same value again does not fire the listener a second time, since
			// CompoundButton only notifies on an actual change.
			mTimePageAnimationToogle.setChecked(isChecked);
			
			// loadStoreState also lands here when its setChecked changes the toggle, which just
			// writes the stored value back.
			mGallerySettingPreferences.setTimePageAnimation(isChecked);
			
			break;
			
		case R.id.wifi_push_wonderful_image:
			mWifiNetCheckBox.setChecked(isChecked);

			mGallerySettingPreferences.setWifiNetPushImage(isChecked);

			break;
			
		case R.id.no_follow_scgweibo:
			// Stores the new state only; unlike the two cases above, the box is not set again.
			mGallerySettingPreferences.setPayNoAttentionToSCGWeibo(isChecked);
			break;
		default:
			break;
		}
	}
	

	
	/**
	 * Builds a dialog with one checkbox per share account and, on OK, logs out each account whose
	 * box is checked, then refreshes the logout row.
	 */
	private void showExitAccountDialog(){
		View exitAccountView = getLayoutInflater().inflate(R.layout.gallery_exit_account_layout, null);
		final CheckBox sinaAccountCheckBox = (CheckBox)exitAccountView.findViewById(R.id.sina_selector);
		final CheckBox tencentAccountCheckBox = (CheckBox)exitAccountView.findViewById(R.id.tencent_selector);
		
		// An account with a session starts checked. One without is disabled and stays unchecked,
		// so the OK handler never tries to log it out.
		if(AccessTokenKeeper.isTokenValidate(this)){
			sinaAccountCheckBox.setChecked(true);
		}else{
			sinaAccountCheckBox.setEnabled(false);
		}
		
		if(mTencentShareManager.isLogin()){
			tencentAccountCheckBox.setChecked(true);
		}else{
			tencentAccountCheckBox.setEnabled(false);
		}
		
		// Built with mContext, the activity itself, so the dialog belongs to this window.
		new AlertDialog.Builder(mContext)
		.setTitle(mContext.getString(R.string.pscenter_setting_exit_pscenter_dialog_title))
		.setView(exitAccountView)
		.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Sina logout also clears its cache and the stored user info and login flag in the
				// preferences, so other screens reading them see a logged-out state.
				if(sinaAccountCheckBox.isChecked()){
					new WeiboList(mContext).logout();
					mSinaShareManager.clearSinaCache();
					
					GallerySettingPreferences.getInstance(getApplication()).clearUserInfo();
					GallerySettingPreferences.getInstance(getApplication()).storeHasLogin(false);
				}
				
				if(tencentAccountCheckBox.isChecked()){
					mTencentShareManager.logoutTencentAccount();
					mTencentShareManager.clearTencentCache();
				}
				
				// Same visibility rule as at the end of loadStoreState. For example, if only Sina
				// was logged in and its box was left checked, both tests are now false and the row
				// and its divider are hidden.
				if(AccessTokenKeeper.isTokenValidate(mContext)||mTencentShareManager.isLogin()){
					mPsCenterAccountToogleLayout.setVisibility(View.VISIBLE);
					mPscenterAccountToogleLine.setVisibility(View.VISIBLE);
				}else{
					mPsCenterAccountToogleLayout.setVisibility(View.GONE);
					mPscenterAccountToogleLine.setVisibility(View.GONE);
				}

			}}
		)
		.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {					
			// Cancel does nothing further; the dialog dismisses itself.
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {			
			}}
		)
		.create()
		.show();
	}

	/**
	 * Pushes every stored setting into the views, and decides whether the logout row is visible
	 * from the current login state of both accounts.
	 */
	private void loadStoreState() {

		int defaultPage = mGallerySettingPreferences.getDefaultPage();

		// 0: time, 1: landscape, 2: people, 3: file
		switch (defaultPage) {
		// Values outside 0 to 3 fall to default and leave the label with whatever text it already
		// had.
		case 0:
			mDefaultPageText.setText(mContext.getString(R.string.pscenter_setting_page_by_time));
			break;
		case 1:
			mDefaultPageText.setText(mContext.getString(R.string.pscenter_setting_page_by_landscape));
			break;
		case 2:
			mDefaultPageText.setText(mContext.getString(R.string.pscenter_setting_page_by_people));
			break;
		case 3:
			mDefaultPageText.setText(mContext.getString(R.string.pscenter_setting_page_by_file));
			break;
		default:
			break;
		}
		
		int minWidth = mGallerySettingPreferences.getLocalImageMinSize();
		// Matched exactly against the pixel sizes SettingImageFilterActivity stores (0, 150, 320,
		// 640); any other size leaves the label unchanged.
		switch (minWidth) {
		case 0:
			mImageFilterSize.setText(mContext.getString(R.string.pscenter_setting_no_filter));
			break;
		case 150:
			mImageFilterSize.setText(mContext.getString(R.string.pscenter_setting_below_150));
			break;
		case 320:
			mImageFilterSize.setText(mContext.getString(R.string.pscenter_setting_below_320));
			break;
		case 640:
			mImageFilterSize.setText(mContext.getString(R.string.pscenter_setting_below_640));
			break;
		default:
			break;
		}

		int saveAs = mGallerySettingPreferences.getAfterImagePrettifySaveAs();
		// There is no default case, so an unrecognised code leaves the current selection as it is.
		switch (saveAs){
		case SAVE_AS_SMALL:
			mSaveAsSmallText.setSelected(true);
			mSaveAsMiddleText.setSelected(false);
			mSaveAsBigText.setSelected(false);
			break;
		case SAVE_AS_MIDDLE:
			mSaveAsSmallText.setSelected(false);
			mSaveAsMiddleText.setSelected(true);
			mSaveAsBigText.setSelected(false);
			break;
		case SAVE_AS_BIG:
			mSaveAsSmallText.setSelected(false);
			mSaveAsMiddleText.setSelected(false);
			mSaveAsBigText.setSelected(true);
			break;
		}
		
		// Each setChecked that changes a value fires onCheckedChanged, which writes that same
		// value back to the preferences.
		mTimePageAnimationToogle.setChecked(mGallerySettingPreferences.getTimePageAnimation());
		mWifiNetCheckBox.setChecked(mGallerySettingPreferences.getWifiNetPushImage());
		mPayNoAttentionToSCGCheckBox.setChecked(mGallerySettingPreferences.getPayNoAttentionToSCGWeibo());
			
		// The row and its divider are shown when at least one of the two accounts has a session.
		if(AccessTokenKeeper.isTokenValidate(this)||mTencentShareManager.isLogin()){
			mPsCenterAccountToogleLayout.setVisibility(View.VISIBLE);
			mPscenterAccountToogleLine.setVisibility(View.VISIBLE);
		}else{
			mPsCenterAccountToogleLayout.setVisibility(View.GONE);
			mPscenterAccountToogleLine.setVisibility(View.GONE);
		}
	}

	
}
