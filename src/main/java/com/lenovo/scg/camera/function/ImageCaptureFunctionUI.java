/*
 * Function UI for the image capture intent. Entering sets up the capture-intent buttons, hides
 * settings, inflates a flash button into the control view and clears the other controls unless the
 * module is in review mode. Each click on the flash button moves the flash setting to the next
 * value in the flash entry array, writes it through the setting controller and redraws the icon.
 * Quitting clears the saved flash value and removes the button. Touch, back and key events are not
 * consumed.
 */
package com.lenovo.scg.camera.function;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.shortcut.ShortcutAdapterController;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

public class ImageCaptureFunctionUI extends FunctionUI implements ShortcutAdapterController {
	private static final String TAG = "ImageCaptureFunctionUI";
	/**
	 * Flash toggle inflated in enter. It stays null when the module has no layout inflater, and
	 * quit sets it to null again.
	 */
	public RotateImageView mFlashButton;
	private RotateLayout mBigPanelContainer;
	/**
	 * Taken from the photo module in enter or set through setCameraSettingController. The click
	 * handler and initFlashDrawable read and write flash through it.
	 */
	private CameraSettingController mCameraSettingController;

	@Override
	public void quit() {
		// Leaving the function also clears the saved flash choice, so it is not carried over to
		// the next function.
		removeFlashButton();
	}

	@Override
	public void enter() {
		Log.d(TAG, "enter");
		mCameraSettingController = mPhotoModule;
		// false sets the capture-intent buttons up for a still image; the video intent UI passes
		// true.
		mUI.initButtonForCaptureIntent(false);
		mPhotoModule.hideSettingUI();
		initFlashButton();
		// Outside review mode, all controls except the shutter, front switch and flash button are
		// cleared. In review mode only the flash button is hidden.
		if (!mPhotoModule.isInReviewMode()) {
			mPhotoModule.clearScreenExcept(new int[] {
					R.id.shutter_button,
					R.id.cameraswitchtofront,
					R.id.image_capture_flash_button
			});
		} else {
			if (mFlashButton != null)
			mFlashButton.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent m) {
		return false;
	}

	@Override
	public void setOrientation(int orientation) {
		if (mFlashButton != null) {
			mFlashButton.setOrientation(orientation, true);
		}
		// The big panel is rotated only while it is visible.
		if (mBigPanelContainer != null && mBigPanelContainer.getVisibility() == View.VISIBLE) {
			mBigPanelContainer.setOrientation(orientation, true);
		}
	}

	@Override
	public void clearScreen(int[] ignorelist) {
		Log.d(TAG, "clearScreen");
		// If the flash button's id is in ignorelist, the method returns and the button keeps its
		// visibility. A null list hides the button.
		for (int i =0; ignorelist != null && i < ignorelist.length;i++) {
			if (mFlashButton != null && mFlashButton.getId() == ignorelist[i])
				return;
		}
		if (mFlashButton != null)
		mFlashButton.setVisibility(View.GONE);
	}

	@Override
	public void showScreen(int[] ignorelist) {
		Log.d(TAG, "showScreen");
		// Same ignore rule as clearScreen: a flash button whose id is listed is left as it is.
		for (int i =0; ignorelist != null && i < ignorelist.length;i++) {
			if (mFlashButton != null && mFlashButton.getId() == ignorelist[i])
				return;
		}
		if (mFlashButton != null)
		mFlashButton.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
	}

	@Override
	public void onKeyUp(int keyCode, KeyEvent event) {
	}

	private void initFlashButton() {
		if (mPhotoModule.getLayoutInflater() != null) {
			// With attachToRoot true, the inflater returns the control view itself, so
			// findViewById searches the whole control view for the button.
			mFlashButton = (RotateImageView) mPhotoModule.getLayoutInflater().inflate(
                    R.layout.image_capture_func_flash_view, mUI.getControlView(), true).findViewById(
                            R.id.image_capture_flash_button);
			mFlashButton.setOrientation(mPhotoModule.getOrientation(), true);
	        mFlashButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks do nothing while flash is unavailable. Otherwise the saved value
					// moves one step forward and the icon is redrawn from the new preference.
					if (v == mFlashButton && !CameraUtil.isUnableFlash) {
						SharedPreferences pref = mCameraSettingController.getDefaultPreferences();
						String flashSetting = pref.getString("camera_setting_flash_third_key",
								mUI.getCameraActivity().getString(R.string.camera_setting_flash_default));
						String flashNextSetting = getNextFlashValue(flashSetting);

						mCameraSettingController.updateCameraParameter(
								"camera_setting_flash_third_key", flashNextSetting);
						initFlashDrawable();
					}
				}
			});
	        initFlashDrawable();
		}
	}

	private String getNextFlashValue(String curSetting) {
		Log.d(TAG, "getNextFlashValue");
		// With three entry values, the third wraps to index (2+1)%3 = 0, the first. A current
		// value that is not in the array gives null.
		String[] options = mUI.getCameraActivity().getResources().getStringArray(R.array.camera_setting_flash_entry_values);
		int i;
		for (i = 0; i < options.length; i++) {
			if (options[i].equals(curSetting))
				break;
		}
		if (i < options.length)
			return options[(i + 1) % options.length];
		else
			return null;
	}

	@Override
	public void hideBigPanel(String key) {
	}

	@Override
	public boolean isImageCapture() {
		return true;
	}

	public void setCameraSettingController(CameraSettingController controller) {
		this.mCameraSettingController = controller;
		// The new controller's orientation is applied at once to the flash button and to the big
		// panel if it is visible.
		setOrientation(mCameraSettingController.getOrientation());
	}

	private int getFlashDrawable(String curSetting) {
		String options[] = {
				"auto",
				"on",
				"off",
		};
		int optionDrawable[] = {
				com.lenovo.scg.R.drawable.camera_shortcut_flash_auto_selector,
				com.lenovo.scg.R.drawable.camera_shortcut_flash_on_selector,
				com.lenovo.scg.R.drawable.camera_shortcut_flash_off_selector,
		};
		int i;
		for (i = 0; i < options.length; i++) {
			if (curSetting.equals(options[i])) {
				break;
			}
		}
		// 0 when the setting matches none of the known flash values
		return i < options.length ? optionDrawable[i] : 0;
	}

	public void initFlashDrawable() {
		// Needs mFlashButton already inflated. The stored flash value picks the icon, except when
		// flash is unavailable, which always shows the gray closed icon.
		SharedPreferences pref = mCameraSettingController.getDefaultPreferences();
		String curSetting = pref.getString("camera_setting_flash_third_key",
				mUI.getCameraActivity().getString(R.string.camera_setting_flash_default));
		if (CameraUtil.isUnableFlash) {
			mFlashButton.setImageResource(R.drawable.camera_shortcut_flash_close_gray);
		} else {
			mFlashButton.setImageResource(getFlashDrawable(curSetting));
		}
	}

	@Override
	public void onCaptureStart() {
		super.onCaptureStart();
	}

	@Override
	public void onCaptureEnd() {
		super.onCaptureEnd();
	}

	private void removeFlashButton() {
		// Removes the flash key from the local camera preferences; apply writes asynchronously.
		SharedPreferences pref = SharedPreferenceUtils.getCameraLocalPreferences(Context.MODE_PRIVATE);
		pref.edit().remove("camera_setting_flash_third_key").apply();

		if (mFlashButton != null) {
			// The button is detached from the control view and the field set to null, so later
			// calls find no button.
			mUI.getControlView().removeView(mFlashButton);
			mFlashButton = null;
		}
	}

}
