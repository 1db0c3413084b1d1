/*
 * Developer panel for tuning HDR tone, brightness and saturation. It maps seek bar positions to
 * parameter values and sends them to HDRMode when the confirm button is pressed. After inflation,
 * setController must run before initSeekBar or a confirm click, because both read the saturation
 * limits it loads. Unless DEVELOP_SHOW_UI is set, every control is hidden when the view is
 * inflated.
 */
package com.lenovo.scg.camera.mode.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.mode.HDRMode;
import com.lenovo.scg.camera.setting.parameters.CameraSaturationInfo;

public class HDRModeUI extends FrameLayout{
	private static final String TAG = "HDRModeUI";

	/**
	 * Null until setController runs; the confirm handler calls it directly.
	 */
	private HDRMode mHdrMode;
	
	// brightness range is [-100, 100]
	private int mMinBrightness = -100;
	private int mMaxBrightness = 100;
	
	// UI will be show when DEVELOP_SHOW_UI is true
	public static boolean DEVELOP_SHOW_UI = false;
	
	private Button mConfirmButtion;
	
	private CameraSaturationInfo mSaturationInfo;
	
	// saturation
	private SeekBar mSaturationSeekBar;
	private TextView mSaturationTv;
	
	// tone
	private SeekBar mToneSeekBar;
	private TextView mToneTv;
	
	// brightness
	private SeekBar mBrightnessSeekBar;
	private TextView mBrightnessTv;
	
	private Context mContext;
	
	public HDRModeUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
	
	@Override
	protected void onFinishInflate() {
	    super.onFinishInflate();
	    Log.d(TAG, "devtag, onFinishInflate");
	    
	    mConfirmButtion = (Button) findViewById(R.id.confirm_bt);
	    mConfirmButtion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Converts the seek bar positions back to parameter values. Tone is passed
				// unchanged (0 to 100). Brightness is shifted by mMinBrightness, so position 150
				// sends 50. Saturation is min plus position times step, so with min -4 and step 2,
				// position 3 sends 2.
				mHdrMode.setDevelopParam(mToneSeekBar.getProgress(), 
						mBrightnessSeekBar.getProgress() + mMinBrightness,
						mSaturationInfo.getMinSaturation() + 
						mSaturationSeekBar.getProgress() * mSaturationInfo.getSaturationStepSize());
			}
		});
	    
	    mToneTv = (TextView) findViewById(R.id.tone_tv);
	    mBrightnessTv = (TextView) findViewById(R.id.brightness_tv);
	    mSaturationTv = (TextView) findViewById(R.id.saturation_tv);
	    
	    mToneSeekBar = (SeekBar) findViewById(R.id.tone_sb);
	    mToneSeekBar.setMax(100);
	    mToneSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mToneTv.setText("tone:" + progress);
			}
		});
	    
	    mBrightnessSeekBar = (SeekBar) findViewById(R.id.brightness_sv);
	    // Gives positions 0 to 200, because seek bars cannot go below zero; the offset by
	    // mMinBrightness maps them to -100 to 100.
	    mBrightnessSeekBar.setMax(mMaxBrightness - mMinBrightness);
	    mBrightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mBrightnessTv.setText("brightness:" + (mMinBrightness + progress));
			}
		});
	    
	    // needed before hideDevelopUI, setController sets it up later
	    mSaturationSeekBar = (SeekBar) findViewById(R.id.saturation_sv);
	    
	    if(!DEVELOP_SHOW_UI) {
	    	hideDevelopUI();
	    }
	}

	// hide the developer tuning controls
	private void hideDevelopUI() {
		mConfirmButtion.setVisibility(GONE);
		mToneSeekBar.setVisibility(GONE);
		mBrightnessSeekBar.setVisibility(GONE);
		mSaturationSeekBar.setVisibility(GONE);
		mToneTv.setVisibility(GONE);
		mBrightnessTv.setVisibility(GONE);
		mSaturationTv.setVisibility(GONE);
	}
	
	/**
	 * Moves the bars to match real parameter values. The integer division rounds saturation down
	 * to a step, so with min 0 and step 2, saturation 5 puts the bar at position 2 while the label
	 * still reads 5.
	 */
	public void initSeekBar(int tone, int brightness, int saturation) {
		Log.e(TAG, "devtag, initSeekBar");
		mToneSeekBar.setProgress(tone);
		mToneTv.setText("tone:" + tone);
				
		mBrightnessSeekBar.setProgress(brightness - mMinBrightness);
		mBrightnessTv.setText("brightness:" + brightness);
		
		mSaturationSeekBar.setProgress((saturation - mSaturationInfo.getMinSaturation()) / mSaturationInfo.getSaturationStepSize());
		mSaturationTv.setText("saturation:" + saturation);
	}
	
	/**
	 * Loads the saturation limits, then sizes the saturation bar and attaches its listener; that
	 * bar was only found, not set up, during inflation.
	 */
	public void setController(HDRMode hdrMode) {
		mHdrMode = hdrMode;
		
		mSaturationInfo = mHdrMode.getSaturationInfo();
		
		mSaturationSeekBar = (SeekBar) findViewById(R.id.saturation_sv);
	    // Number of steps between min and max. For example, min -4, max 4 and step 2 give a max
	    // position of 4.
	    mSaturationSeekBar.setMax((mSaturationInfo.getMaxSaturation() - mSaturationInfo.getMinSaturation()) / mSaturationInfo.getSaturationStepSize());
	    mSaturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mSaturationTv.setText("saturation:" + (mSaturationInfo.getMinSaturation() + mSaturationInfo.getSaturationStepSize() * progress));
			}
		});
	}
}
