/*
 * Lets the user pick the gallery's default page with two radio buttons, storing 0 for by time or 3
 * for by file in GallerySettingPreferences, the codes SettingActivity reads. The stored value is
 * checked first and the listeners are attached afterwards. A new choice then saves the code and
 * closes the screen.
 */
package com.lenovo.scg.gallery3d.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.android.AndroidUtils;

public class SettingDefaultPageActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
    private RadioButton mPageByTimeLayout;
    private RadioButton mPageByFileLayout;
    private GallerySettingPreferences mGallerySettingPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_defaultpage_activity_layout);        
        mGallerySettingPreferences = GallerySettingPreferences.getInstance(getApplication());
        initView();
        SCGUtils.setSCGTypeface((ViewGroup) getWindow().getDecorView());
    }
    
    private void initView() {
        mPageByTimeLayout = (RadioButton) findViewById(R.id.page_by_time_layout);
        mPageByFileLayout = (RadioButton) findViewById(R.id.page_by_file_layout);
        // Runs before the listeners are attached, so checking the stored button does not trigger
        // onCheckedChanged and finish the activity at once.
        switchBtnState(mGallerySettingPreferences.getDefaultPage());
        
        mPageByTimeLayout.setOnCheckedChangeListener(this);
        mPageByFileLayout.setOnCheckedChangeListener(this);
        findViewById(R.id.pscenter_setting_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
    
    /**
     * Checks a button only for page codes 0 or 3, but writes the given code to the preferences in
     * every case, including the first call from initView.
     */
    private void switchBtnState(int page) {
        if(page == 0) {
            mPageByTimeLayout.setChecked(true);
        }else if(3 == page){
            mPageByFileLayout.setChecked(true);
        }
        mGallerySettingPreferences.setDefaultPage(page);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidUtils.exitPictureQualityMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidUtils.enterPictureQualityMode();
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Only the newly checked button acts and the unchecked callback is ignored; finish runs
        // after the new code is stored.
        if (isChecked) {
            if (R.id.page_by_time_layout == view.getId()) {
                switchBtnState(0);
            } else if (R.id.page_by_file_layout == view.getId()) {
                switchBtnState(3);
            }
            finish();
        }
    }
}
