/*
 * Shows the share-account settings screen, whose only handled control is a back button that closes
 * the activity.
 */
package com.lenovo.scg.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;

public class SettingShareAccountActivity extends Activity implements View.OnClickListener{

	private Button mBackBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_shareaccount_activity_layout);
		initView();
		// Applies the app typeface to every view under the window's decor view, after the layout
		// has been set.
		SCGUtils.setSCGTypeface((ViewGroup)getWindow().getDecorView()) ;
	}

	private void initView() {
		mBackBtn = (Button) findViewById(R.id.pscenter_setting_back);
		mBackBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.pscenter_setting_back:
			this.finish();
			break;
		}

	}
}
