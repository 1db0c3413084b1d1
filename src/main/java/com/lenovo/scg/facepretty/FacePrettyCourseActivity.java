/*
 * Shows a four-step full-screen guide. Each button hides the other step layouts and reveals the
 * next one, and the last button closes the screen with RESULT_CONDE as its result code. Back
 * presses are swallowed, so the finish button is how this screen closes itself. While visible, the
 * screen enters picture-quality mode on resume and leaves it on pause.
 */
package com.lenovo.scg.facepretty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.edit.AllEffectsBar;
import com.lenovo.scg.common.utils.SCGUtils;

public class FacePrettyCourseActivity extends Activity implements OnClickListener {

	private LinearLayout mCircleLayout;
	private Button goStep2;
	private Button goStep3;
	private Button goStep4;
	private Button goFinish;
	private RelativeLayout rlStep1;
	private RelativeLayout rlStep2;
	private RelativeLayout rlStep3;
	private RelativeLayout rlStep4;
	private int index = -1;
	private String path = "";

	/**
	 * Passed to setResult as the result code, so the caller sees 9008 in onActivityResult.
	 */
	public final static int RESULT_CONDE = 9008;
	private GalleryApp mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, since features cannot be requested after content is added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.face_pretty_course_activity_layout);
		// The cast throws ClassCastException if the application object is not a GalleryApp.
		mApplication = (GalleryApp) getApplicationContext();
		mCircleLayout = (LinearLayout) findViewById(R.id.face_effect_p_percent);

		goStep2 = (Button) findViewById(R.id.go_to_step_2);
		goStep3 = (Button) findViewById(R.id.go_to_step_3);
		goStep4 = (Button) findViewById(R.id.go_to_step_4);
		goFinish = (Button) findViewById(R.id.go_to_finish);

		goStep2.setOnClickListener(this);
		goStep3.setOnClickListener(this);
		goStep4.setOnClickListener(this);
		goFinish.setOnClickListener(this);

		rlStep1 = (RelativeLayout) findViewById(R.id.face_pretty_step_1);
		rlStep2 = (RelativeLayout) findViewById(R.id.face_pretty_step_2);
		rlStep3 = (RelativeLayout) findViewById(R.id.face_pretty_step_3);
		rlStep4 = (RelativeLayout) findViewById(R.id.face_pretty_step_4);

		// index defaults to -1 when the filter-stack extra is absent; path becomes null if
		// PHOTO_PATH is missing, replacing its empty-string initial value.
		index = getIntent().getIntExtra(AllEffectsBar.FILTERSTACKINDEX, -1);
		path = getIntent().getStringExtra("PHOTO_PATH");
		// The typeface is initialized before it is applied to each step layout and to the circle
		// layout.
		SCGUtils.initSCGTypeface(this);

		SCGUtils.setSCGTypeface(rlStep1);
		SCGUtils.setSCGTypeface(rlStep2);
		SCGUtils.setSCGTypeface(rlStep3);
		SCGUtils.setSCGTypeface(rlStep4);
		SCGUtils.setSCGTypeface(mCircleLayout);
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		SCGUtils.enterPictureQualityMode();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SCGUtils.exitPictureQualityMode();
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the course is shown
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_to_step_2:
			rlStep1.setVisibility(View.INVISIBLE);
			rlStep2.setVisibility(View.VISIBLE);
			rlStep3.setVisibility(View.INVISIBLE);
			rlStep4.setVisibility(View.INVISIBLE);

			break;
		case R.id.go_to_step_3:
			rlStep1.setVisibility(View.INVISIBLE);
			rlStep2.setVisibility(View.INVISIBLE);
			rlStep3.setVisibility(View.VISIBLE);
			rlStep4.setVisibility(View.INVISIBLE);
			// Step 3 is where the circle layout is made visible; step 4 leaves it as it is.
			mCircleLayout.setVisibility(View.VISIBLE);

			break;
		case R.id.go_to_step_4:
			rlStep1.setVisibility(View.INVISIBLE);
			rlStep2.setVisibility(View.INVISIBLE);
			rlStep3.setVisibility(View.INVISIBLE);
			rlStep4.setVisibility(View.VISIBLE);
			TextView mTextView = (TextView) findViewById(R.id.vivi_textview);
			mTextView.setTextColor(SCGUtils.getColorFromRGB("2C2C2C"));
			break;
		case R.id.go_to_finish:
			// The result Intent carries no extras.
			Intent mIntent = new Intent();
			setResult(RESULT_CONDE, mIntent);
			finish();
			break;

		}

	}



}
