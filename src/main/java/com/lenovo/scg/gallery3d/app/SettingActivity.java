/*
 * Settings screen that shows the stored default gallery page, how many albums are selected in the
 * image filter, and an auto-rotate switch for the photo view. Taps open SettingDefaultPageActivity
 * or Gallery's filter-album action. onResume rereads GallerySettingPreferences and recounts the
 * selected albums, so choices made on those screens appear when the user returns. The switch
 * writes straight back to the preferences. Picture quality mode is entered in onResume and left in
 * onPause.
 */
package com.lenovo.scg.gallery3d.app;

import com.lenovo.scg.app.GalleryApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.gallery3d.data.BucketHelper;
import com.lenovo.scg.gallery3d.data.ImageFilterSettings;
import com.lenovo.scg.data.LocalAlbumSet;
import com.lenovo.scg.data.MediaSet;

import java.util.Locale;
import java.util.Map;

public class SettingActivity extends Activity implements View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    private ImageView mBackBtnLayout;
    private TextView mDefaultPageText;
    private LinearLayout mGallerySettingLayout;
    private LinearLayout mLocalImageFilterLayout;
    private Switch mPhotoViewOrientionSwitch;
    /**
     * Obtained in onCreate before initView; every read and write of the default page and the
     * rotate flag goes through it.
     */
    private GallerySettingPreferences mGallerySettingPreferences;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Locale locale = getResources().getConfiguration().locale;
        // A locale whose language code ends with "ar" gets the separate _ar layout, so both
        // layouts must define every view id that initView looks up.
        if(locale.getLanguage().endsWith("ar")) {
            setContentView(R.layout.setting_activity_layout_ar);
        } else {
            setContentView(R.layout.setting_activity_layout);
        }
        mContext = this;
        mGallerySettingPreferences = GallerySettingPreferences.getInstance(getApplication());

        initView();
        SCGUtils.setSCGTypeface((ViewGroup)getWindow().getDecorView());
    }

    private void initView() {
        mBackBtnLayout = (ImageView)findViewById(R.id.pscenter_setting_back_layout);
        mBackBtnLayout.setOnClickListener(this);
        mDefaultPageText = (TextView)findViewById(R.id.default_display_page);
        mGallerySettingLayout = (LinearLayout)findViewById(R.id.gallery_setting_layout);
        mGallerySettingLayout.setOnClickListener(this);
        mLocalImageFilterLayout = (LinearLayout)findViewById(R.id.local_image_filter_layout);
        mLocalImageFilterLayout.setOnClickListener(this);
        mPhotoViewOrientionSwitch = (Switch)findViewById(R.id.photo_view_oriention_switch);
        mPhotoViewOrientionSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Counts the sub-albums of the "/local/all" set whose bucket id (the path suffix) is a key in
     * the filter's selected map, then shows either the no-albums string or the count string. For
     * example, with five albums of which two ids are selected, the text is formatted from
     * setting_filter_default_albums with 2.
     */
    private void updateDefaultTextView(){
        TextView defaultTv = (TextView)findViewById(R.id.default_folder_filter_tv);

        int count = 0;
        int i;
        Map<String, String> selectedMap = ImageFilterSettings.getInstance().getSelectedMap();
        MediaSet mediaSet = ((GalleryApp) getApplication()).getDataManager().
                                            getMediaSet("/local/all");
        final int subMediaCount = mediaSet.getSubMediaSetCount();
        for (i = 0; i < subMediaCount; i++) {
           MediaSet tmpMS = mediaSet.getSubMediaSet(i);
           String tmpBucketId = tmpMS.getPath().getSuffix();
           if (selectedMap.containsKey(tmpBucketId)) {
              count++;
           }
        }
        // Albums not loaded yet: count selected buckets from the raw bucket entries
        if(subMediaCount == 0 && mediaSet instanceof LocalAlbumSet
                              && !((LocalAlbumSet)mediaSet).isInitLoad()) {
           BucketHelper.BucketEntry [] entrys =
                      ((LocalAlbumSet)mediaSet).getBucketEntry();
           for (i = 0; i < entrys.length; i++) {
              if (selectedMap.containsKey(String.valueOf(entrys[i].bucketId))) {
                 count ++;
              }
           }
        }

        if(count == 0){
           String tmp = getResources().getString(R.string.setting_filter_no_default_albums);
           defaultTv.setText(tmp);
        } else {
           String tmp = getResources().getString(R.string.setting_filter_default_albums, count);
           defaultTv.setText(tmp);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with exitPictureQualityMode in onPause, so the mode is held only while this
        // screen is in front.
        AndroidUtils.enterPictureQualityMode();
        // The checked-change listener is already attached by initView, so if the stored flag
        // differs from the switch, the setChecked call inside fires onCheckedChanged, which writes
        // the same value back to the preferences.
        loadStoreState();
        updateDefaultTextView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidUtils.exitPictureQualityMode();
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.pscenter_setting_back_layout:
            mBackBtnLayout.setPressed(true);
            finish();
            break;
            
        case R.id.gallery_setting_layout:
            Intent defaultPageIntent = new Intent(SettingActivity.this, SettingDefaultPageActivity.class);
            startActivity(defaultPageIntent);
            break;
                
        case R.id.local_image_filter_layout:
            // Opens Gallery with the FILTERALBUM action rather than a separate settings activity.
            Intent imageFilterIntent = new Intent(this, Gallery.class).setAction("com.lenovo.scg.FILTERALBUM");
            startActivity(imageFilterIntent);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.photo_view_oriention_switch:
            mPhotoViewOrientionSwitch.setChecked(isChecked);
            // Persists the new rotate flag at once; nothing is saved on pause.
            mGallerySettingPreferences.setPhotoViewAutoRotated(isChecked);
            break;
            
        default:
            break;
        }
    }
    
    private void loadStoreState() {
        // Only page codes 0 (by time) and 3 (by file) have labels, matching the two codes
        // SettingDefaultPageActivity stores; any other value leaves the text from the layout
        // unchanged.
        int defaultPage = mGallerySettingPreferences.getDefaultPage();

        switch (defaultPage) {
        case 0:
            mDefaultPageText.setText(mContext.getString(R.string.pscenter_setting_page_by_time));
            break;
            
        case 3:
            mDefaultPageText.setText(mContext.getString(R.string.pscenter_setting_page_by_file));
            break;
            
        default:
            break;
        }
                
        // To setting for auto oriention photo.
        mPhotoViewOrientionSwitch.setChecked(mGallerySettingPreferences.getPhotoViewAutoRotated());
    }
}
