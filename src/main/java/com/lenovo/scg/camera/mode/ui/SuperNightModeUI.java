/*
 * A FrameLayout panel of seek bars for tuning night-capture settings: brightness, sharpness,
 * saturation, contrast, denoise, EV, frame count, ISO and shutter. When the confirm button is
 * clicked, it pushes the chosen values to a NightMode object. onFinishInflate binds the views and
 * attaches one shared listener that echoes each bar's value into its label. setController must
 * come before initSeekBar, which builds value tables from the controller's cached parameters and
 * sizes the bars to them. setSeekBar turns stored values back into bar positions through those
 * same tables, and setMode must be called before any confirm click.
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
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.mode.NightMode;
import com.lenovo.scg.camera.mode.controller.SuperNightModeController;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.parameters.QualcommCameraParameters;

import java.util.List;

public class SuperNightModeUI extends FrameLayout{

	/**
	 * When false, onFinishInflate hides the confirm button and every tuning bar and label except
	 * shutter; it is only read during inflation, so it must be set before the layout inflates.
	 */
	public static boolean DEVELOP_SHOW_UI = false;

	/**
	 * Label prefixes, one per bar; SeekBarListener appends the bar's current value to the matching
	 * prefix.
	 */
	private final static String TAKE_PIC_SHUTTER = "快门速度:";
	private final static String TAKE_PIC_SHARPNESS = "拍照锐度:";
	private final static String TAKE_PIC_SATURATION = "拍照饱和度:";
	private final static String TAKE_PIC_CONTRAST = "拍照对比度:";
	private final static String TAKE_PIC_DENOISE = "拍照去噪程度:";
	private final static String TAKE_PIC_EV = "拍照曝光度:";
	private final static String TAKE_PIC_NUM = "拍照张数:";
	private final static String PREVIEW_DENOISE = "预览去噪程度:";
	private final static String PREVIEW_BRIGHTNESS = "预览亮度:";
	private final static String TAKE_PIC_BRIGHTNESS = "拍照亮度:";
	private final static String PREVIEW_ISO = "ISO:";

	private final static String TAG = "SuperNightModeUI";
	private SeekBar mTakePicShutterSeekBar;
	private SeekBar mTakePicBrightnessSeekBar;
	private SeekBar mTakePicDeNoiseSeekBar;
	private SeekBar mTakePicSharpnessSeekBar;
	private SeekBar mTakePicSaturationSeekBar;
	private SeekBar mTakePicContrastSeekBar;
	private SeekBar mTakePicEvSeekBar;
	private SeekBar mTakePicNumSeekBar;
	private SeekBar mPreviewISOSeekBar;
	private SeekBar mPreviewDeNoiseSeekBar;
	private SeekBar mPreviewBrightnessSeekBar;
	
	private TextView mTakePicBrightnessTv;
	private TextView mTakePicShutterTv;
	private TextView mTakePicDeNoiseTv;
	private TextView mTakePicSharpnessTv;
	private TextView mTakePicSaturationTv;
	private TextView mTakePicContrastTv;
	private TextView mTakePicEvTv;
	private TextView mTakePicNumTv;
	private TextView mPreviewISOTv;
	private TextView mPreviewDeNoiseTv;
	private TextView mPreviewBrightnessTv;
	private SuperNightModeController mController;
	
	private Button mConfirmButtion;
	// Shutter speeds as numerator/denominator pairs; seek bar progress 0 means auto
	private int SHUTTER_VALUES[] = {
			1,30,
			1,20,
			1,15,
			1,12,
			1,10,
			1,8,
			1,6,
			1,5,
			1,4,
			3,10,
			2,5,
			1,2,
			3,5,
			4,5,
			1, 1
	};
	/**
	 * Filled by initValues; a bar's progress is used directly as an index here, which is why
	 * initSeekBar sets each bar's max to length - 1.
	 */
	private int SHARPNESS_VALUES[] ;
	private int SATURATION_VALUES[] ;
	private int EV_VALUES[] ;
	private int CONTRAST_VALUES[];
	/**
	 * Entries are looked up by ISO bar progress, and setSeekBar expects numeric entries to carry
	 * an "ISO" prefix.
	 */
	private List<String> ISO_VALUES ;
	private NightMode mSuperNightMode;
	public SuperNightModeUI(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Builds the inclusive sequence min, min+step, ... with (max-min)/step+1 entries, using
	 * integer division; for example min 0, max 7, step 2 gives {0,2,4,6}. A step of 0 throws
	 * ArithmeticException.
	 */
	private int[] createValues(int min, int max, int step) {
		int num = (max - min) / step + 1;
		int[] values = new int[num];
		int cur = min;
		for (int i = 0; i < num; i++) {
			values[i] = cur;
			cur = cur + step;
		}
		return values;
	}
	
	/**
	 * Reads limits from the controller's parameter cache, which requires mController to also be a
	 * CameraSettingController; each cached min, max and step string must parse as a decimal
	 * integer. EV steps by 1 between the min and max exposure compensation.
	 */
	private void initValues() {
		QualcommCameraParameters params = new QualcommCameraParameters((CameraSettingController) mController);
		ISO_VALUES = params.getSupportISOValue();
		ParametersSync cache = mController.getParametersInCache();
		CONTRAST_VALUES = createValues(
				Integer.valueOf(cache.get(QualcommCameraParameters.P_KEY_MIN_CONTRAST)),
				Integer.valueOf(cache.get(QualcommCameraParameters.P_KEY_MAX_CONTRAST)),
				Integer.valueOf(cache.get(QualcommCameraParameters.P_KEY_CONTRAST_STEP)));
		
		EV_VALUES = createValues(
				cache.getMinExposureCompensation(),
				cache.getMaxExposureCompensation(),
				1);
		SHARPNESS_VALUES = createValues(
				Integer.valueOf(cache.get(QualcommCameraParameters.P_KEY_MIN_SHARPNESS)),
				Integer.valueOf(cache.get(QualcommCameraParameters.P_KEY_MAX_SHARPNESS)),
				Integer.valueOf(cache.get(QualcommCameraParameters.P_KEY_SHARPNESS_STEP)));
		SATURATION_VALUES = createValues(
				Integer.valueOf(cache.get(QualcommCameraParameters.P_KEY_MIN_SATURATION)),
				Integer.valueOf(cache.get(QualcommCameraParameters.P_KEY_MAX_SATURATION)),
				Integer.valueOf(cache.get(QualcommCameraParameters.P_KEY_SATURATION_STEP)));
	}
	
	
	/**
	 * Progress 0 means "auto"; progress p reads the pair at index (p-1)*2. For example, p=3 gives
	 * index 4, which is 1/15, formatted as "0.066667". Locale.US keeps the decimal point a dot
	 * whatever the device locale.
	 */
	private String getShutter() {
		int index = mTakePicShutterSeekBar.getProgress();
		String ret = null;
		if (index == 0) {
			ret = "auto";
		} else if (index > 0) {
			index = (index - 1) * 2;
			float fExposure = (float) (SHUTTER_VALUES[index]) / (float) (SHUTTER_VALUES[index + 1]);
			ret = String.format(java.util.Locale.US, "%f", fExposure);
		}
		return ret;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Log.d(TAG, "dev01, onFinishInflate");
		mConfirmButtion = (Button) findViewById(R.id.confirm_bt);
		mConfirmButtion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e(TAG, "dev01, on click");
				// Turns positions into values: brightness and denoise pass raw progress,
				// table-backed bars index their arrays, frame count is progress+1, and shutter
				// goes through getShutter. Needs initSeekBar and setMode to have run first.
				mSuperNightMode.setTakePicParam(mTakePicBrightnessSeekBar.getProgress(),
						SHARPNESS_VALUES[mTakePicSharpnessSeekBar.getProgress()],
						SATURATION_VALUES[mTakePicSaturationSeekBar.getProgress()],
						CONTRAST_VALUES[mTakePicContrastSeekBar.getProgress()],
						mTakePicDeNoiseSeekBar.getProgress(),
						EV_VALUES[mTakePicEvSeekBar.getProgress()],
						mTakePicNumSeekBar.getProgress() + 1,
						ISO_VALUES.get(mPreviewISOSeekBar.getProgress()),
						getShutter()
				);
			}
		});
		
		mPreviewISOTv = (TextView)findViewById(R.id.preview_iso_tv);
		mPreviewDeNoiseTv = (TextView)findViewById(R.id.preview_denoise_tv);
		mPreviewBrightnessTv = (TextView)findViewById(R.id.preview_brightness_tv);

		mTakePicBrightnessTv = (TextView)findViewById(R.id.takepic_brightness_tv);
		mTakePicSharpnessTv = (TextView)findViewById(R.id.takepic_sharpness_tv);
		mTakePicSaturationTv = (TextView)findViewById(R.id.takepic_saturation_tv);
		mTakePicContrastTv = (TextView)findViewById(R.id.takepic_contrast_tv);
		mTakePicDeNoiseTv = (TextView)findViewById(R.id.takepic_denoise_tv);
		mTakePicNumTv = (TextView)findViewById(R.id.takepic_num_tv);
		mTakePicEvTv = (TextView)findViewById(R.id.takepic_ev_tv);
		mTakePicShutterTv = (TextView)findViewById(R.id.takepic_shutter_tv);
		
		mPreviewISOSeekBar = (SeekBar)findViewById(R.id.preview_iso_sb);
		mPreviewISOSeekBar.setOnSeekBarChangeListener(seekBarListener);
		
		mPreviewDeNoiseSeekBar = (SeekBar)findViewById(R.id.preview_denoise_sb);
		// Bars with no value table pass progress unchanged, so setMax fixes their range: 0..10 for
		// denoise here and 0..100 for brightness below.
		mPreviewDeNoiseSeekBar.setMax(10);
		mPreviewDeNoiseSeekBar.setOnSeekBarChangeListener(seekBarListener);
		
		mPreviewBrightnessSeekBar = (SeekBar)findViewById(R.id.preview_brightness_sb);
		mPreviewBrightnessSeekBar.setMax(100);
		mPreviewBrightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
		
		mTakePicBrightnessSeekBar = (SeekBar)findViewById(R.id.takepic_brightness_sb);
		mTakePicBrightnessSeekBar.setMax(100);
		mTakePicBrightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
		
		mTakePicDeNoiseSeekBar = (SeekBar)findViewById(R.id.takepic_denoise_sb);
		mTakePicDeNoiseSeekBar.setMax(10);
		mTakePicDeNoiseSeekBar.setOnSeekBarChangeListener(seekBarListener);
		
		mTakePicSharpnessSeekBar = (SeekBar)findViewById(R.id.takepic_sharpness_sb);
		mTakePicSharpnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
		
		mTakePicSaturationSeekBar = (SeekBar)findViewById(R.id.takepic_saturation_sb);
		mTakePicSaturationSeekBar.setOnSeekBarChangeListener(seekBarListener);
		
		mTakePicContrastSeekBar = (SeekBar)findViewById(R.id.takepic_contrast_sb);
		mTakePicContrastSeekBar.setOnSeekBarChangeListener(seekBarListener);
		
		mTakePicEvSeekBar = (SeekBar)findViewById(R.id.takepic_ev_sb);
		mTakePicEvSeekBar.setOnSeekBarChangeListener(seekBarListener);
		
		mTakePicNumSeekBar = (SeekBar)findViewById(R.id.takepic_num_sb);
		// With the +1 applied on confirm and in the label, max 5 gives 1 to 6 frames.
		mTakePicNumSeekBar.setMax(5);
		mTakePicNumSeekBar.setOnSeekBarChangeListener(seekBarListener);
		
		mTakePicShutterSeekBar = (SeekBar)findViewById(R.id.takepic_shutter_sb);
		mTakePicShutterSeekBar.setOnSeekBarChangeListener(seekBarListener);
		
		// hideUnsupport runs after this regardless of the flag, so its rows stay hidden even in
		// develop mode.
		if (!DEVELOP_SHOW_UI) {
			hideDevelopUI();
		}
		hideUnsupport();
	}
	
	
	/**
	 * Hides the preview denoise and brightness rows on every inflation; their values still reach
	 * only setSeekBar, never the confirm click.
	 */
	private void hideUnsupport() {
		mPreviewDeNoiseTv.setVisibility(View.GONE);
		mPreviewBrightnessTv.setVisibility(View.GONE);
		
		mPreviewDeNoiseSeekBar.setVisibility(View.GONE);
		mPreviewBrightnessSeekBar.setVisibility(View.GONE);
	}
	
	private void hideDevelopUI() {
		mConfirmButtion.setVisibility(View.GONE);
		mPreviewISOSeekBar.setVisibility(View.GONE);
		mPreviewDeNoiseSeekBar.setVisibility(View.GONE);
		mPreviewBrightnessSeekBar.setVisibility(View.GONE);
		mTakePicBrightnessSeekBar.setVisibility(View.GONE);
		mTakePicSharpnessSeekBar.setVisibility(View.GONE);
		mTakePicSaturationSeekBar.setVisibility(View.GONE);
		mTakePicContrastSeekBar.setVisibility(View.GONE);
		mTakePicDeNoiseSeekBar.setVisibility(View.GONE);
		mTakePicNumSeekBar.setVisibility(View.GONE);
		mTakePicEvSeekBar.setVisibility(View.GONE);
		
		mPreviewISOTv.setVisibility(View.GONE);
		mPreviewDeNoiseTv.setVisibility(View.GONE);
		mPreviewBrightnessTv.setVisibility(View.GONE);

		mTakePicBrightnessTv.setVisibility(View.GONE);
		mTakePicSharpnessTv.setVisibility(View.GONE);
		mTakePicSaturationTv.setVisibility(View.GONE);
		mTakePicContrastTv.setVisibility(View.GONE);
		mTakePicDeNoiseTv.setVisibility(View.GONE);
		mTakePicNumTv.setVisibility(View.GONE);
		mTakePicEvTv.setVisibility(View.GONE);
	}
	
	/**
	 * Must run after setController, because initValues reads the controller's cache; until it
	 * runs, the tables are null.
	 */
	public void initSeekBar() {
		Log.e(TAG, "dev01, initSeekBar");
		initValues();
		mPreviewISOSeekBar.setMax(ISO_VALUES.size() - 1);
		mTakePicSharpnessSeekBar.setMax(SHARPNESS_VALUES.length - 1);
		mTakePicSaturationSeekBar.setMax(SATURATION_VALUES.length - 1);
		mTakePicContrastSeekBar.setMax(CONTRAST_VALUES.length - 1);
		mTakePicEvSeekBar.setMax(EV_VALUES.length - 1);
		// 30 entries make 15 pairs, so max 15 gives 16 positions: 0 for auto, then 1 for 1/30 up
		// to 15 for 1/1.
		mTakePicShutterSeekBar.setMax(SHUTTER_VALUES.length / 2);
	}
	
	/**
	 * Inverse of the confirm mapping: raw values become progress directly, num loses its +1, and
	 * table values are found by search. Call after initSeekBar so the tables exist.
	 */
	public void setSeekBar(int brightness, int sharpness, int saturation, int contrast, 
			int denoise, int ev, int num, String iso, String shutter,int preDenoise,int preBrightness) {
		// A numeric ISO such as "400" is searched as "ISO400", while "auto" is searched as is.
		mPreviewISOSeekBar.setProgress(ISO_VALUES.indexOf((!iso.equals("auto")) ? "ISO" + iso : iso));
		mPreviewDeNoiseSeekBar.setProgress(preDenoise);
		mPreviewBrightnessSeekBar.setProgress(preBrightness);
		
		mTakePicBrightnessSeekBar.setProgress(brightness);
		mTakePicDeNoiseSeekBar.setProgress(denoise);
		mTakePicNumSeekBar.setProgress(num - 1);
		
		
		mTakePicSharpnessSeekBar.setProgress(getIndex(SHARPNESS_VALUES, sharpness));
		mTakePicSaturationSeekBar.setProgress(getIndex(SATURATION_VALUES, saturation));
		mTakePicContrastSeekBar.setProgress(getIndex(CONTRAST_VALUES, contrast));
		mTakePicEvSeekBar.setProgress(getIndex(EV_VALUES, ev));
		mTakePicShutterSeekBar.setProgress(getShutterIndex(SHUTTER_VALUES, shutter));
	}
	
	/**
	 * Linear search returning the first matching index, or -1 when the value is not in the table.
	 */
	private int getIndex(int[] arry, int target) {
		for (int i = 0; i < arry.length; i++) {
			if (arry[i] == target) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Compares each pair's ratio with the parsed string within 0.0001, because getShutter's
	 * six-decimal output only approximates the fraction. For example, "0.066667" against 1/15
	 * matches pair index 4 and returns 3, the position getShutter started from. A string that does
	 * not parse as a float throws NumberFormatException.
	 */
	private int getShutterIndex(int[] array, String shutter) {
		if (!shutter.equals("auto")) {
			for (int i = 0; i < array.length; i = i + 2) {
				float tmp = (float)array[i] / array[i + 1];
				if (Math.abs(tmp - Float.valueOf(shutter)) < 0.0001) {
					return (i / 2) + 1;
				}
			}
		} else {
			return 0;
		}
		// Reached when no pair falls within tolerance.
		return -1;
	}
	
	/**
	 * One instance serves every bar; onProgressChanged tells them apart by view id.
	 */
	SeekBarListener seekBarListener = new SeekBarListener();
	private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			Log.e(TAG, "dev01, seek bar, id:" + seekBar.getId());
			switch (seekBar.getId()) {
			case R.id.preview_iso_sb:
				mPreviewISOTv.setText(PREVIEW_ISO + ISO_VALUES.get(progress));
				break;
			case R.id.preview_denoise_sb:
				mPreviewDeNoiseTv.setText(PREVIEW_DENOISE + progress);
				break;
			case R.id.preview_brightness_sb:
				mPreviewBrightnessTv.setText(PREVIEW_BRIGHTNESS + progress);
				break;
			case R.id.takepic_brightness_sb:
				mTakePicBrightnessTv.setText(TAKE_PIC_BRIGHTNESS + progress);
				break;
			case R.id.takepic_denoise_sb:
				mTakePicDeNoiseTv.setText(TAKE_PIC_DENOISE + progress);
				break;
			case R.id.takepic_ev_sb:
				mTakePicEvTv.setText(TAKE_PIC_EV + EV_VALUES[progress]);
				break;
			case R.id.takepic_sharpness_sb:
				mTakePicSharpnessTv.setText(TAKE_PIC_SHARPNESS + SHARPNESS_VALUES[progress]);
				break;
			case R.id.takepic_saturation_sb:
				mTakePicSaturationTv.setText(TAKE_PIC_SATURATION + SATURATION_VALUES[progress]);
				break;
			case R.id.takepic_contrast_sb:
				mTakePicContrastTv.setText(TAKE_PIC_CONTRAST + CONTRAST_VALUES[progress]);
				break;
			case R.id.takepic_num_sb:
				// Shows the same +1 count that the confirm click passes.
				mTakePicNumTv.setText(TAKE_PIC_NUM + (progress + 1));
				break;
			case R.id.takepic_shutter_sb:
				// A nonzero progress shows the fraction itself; for example, progress 1 shows
				// "1/30".
				if (progress == 0) {
					mTakePicShutterTv.setText(TAKE_PIC_SHUTTER + "auto");
				} else {
					mTakePicShutterTv.setText(TAKE_PIC_SHUTTER + SHUTTER_VALUES[(progress - 1) * 2] + "/" + SHUTTER_VALUES[(progress - 1) * 2 + 1]);
				}
				break;
			}
		}

		/**
		 * Only progress changes update labels; touch start and stop are ignored.
		 */
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
	}
	
	/**
	 * Target of confirm clicks; null until set.
	 */
	public void setMode(NightMode mode) {
		mSuperNightMode = mode;
	}
	
	/**
	 * Also cast to CameraSettingController in initValues.
	 */
	public void setController(SuperNightModeController controller) {
		mController = controller;
	}
}
