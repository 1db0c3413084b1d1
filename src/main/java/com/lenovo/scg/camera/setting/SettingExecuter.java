/*
 * Applies camera settings stored in the default preferences to the camera parameters and to the
 * activity window's screen brightness. Parameter changes follow a batch order:
 * prepareChangeSetting points mParameters at the cached parameters from CameraSettingController,
 * the update methods edit that shared object, and changeSettingFinish sends it to the device;
 * while mParameters is null every setter returns null without changing anything. updateSceneMode
 * instead sends and reloads the parameters itself. Brightness changes are posted as messages to a
 * Handler, so the window attributes are changed on that handler's thread.
 */
package com.lenovo.scg.camera.setting;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.setting.parameters.SCGCameraParameters;
import com.lenovo.scg.camera.setting.uicontroll.MFFocusModeInfo;
import com.lenovo.scg.loger.SCGLog;

public class SettingExecuter{
	
	private static final String TAG = "SettingExcuter";
	/**
	 * The three message codes are 0x1000, 0x2000 and 0x1000 | 0x2000 = 0x3000, so each is distinct
	 * for the switch below.
	 */
	private static final int MSG_UPDATE_SCREEN_BRIGHTNESS = 0x1000;
	private static final int MSG_UPDATE_SCREEN_BRIGHTNESS_MAX = 0x1000 << 1;
	private static final int MSG_UPDATE_SCREEN_BRIGHTNESS_CURRENT = 0x1000 | MSG_UPDATE_SCREEN_BRIGHTNESS_MAX;
	private CameraSettingController mSettingController;
	private CameraActivity mCameraActivity;
	private SettingStatusReader mReader = null;
        private float mScreenBrightness;	
	/**
	 * Built without an explicit Looper, so it binds to the looper of the thread that constructs
	 * this SettingExecuter; that thread needs a Looper, and brightness updates run on it after the
	 * excute methods return.
	 */
	private Handler mSettingExcuterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			
			case MSG_UPDATE_SCREEN_BRIGHTNESS:
				updateScreenBrightness();
				break;
				
			case MSG_UPDATE_SCREEN_BRIGHTNESS_MAX:
				updateScreenBrightness2Max();
				break;
				
			case MSG_UPDATE_SCREEN_BRIGHTNESS_CURRENT:
				updateScreenBrightness2Current();
				break;
				
			}
		}
	};

	private ParametersSync mParameters = null;

	/**
	 * Keeps the controller's activity for window and resource access and creates a
	 * SettingStatusReader for the same controller; mParameters stays null until
	 * prepareChangeSetting.
	 */
	public SettingExecuter(CameraSettingController mController){
		
		mSettingController = mController;
		mCameraActivity = mSettingController.getCameraActivity();
		mReader = new SettingStatusReader(mSettingController);
	}
	public void excuteUpdateScreenBrightness(){
		
		mSettingExcuterHandler.sendEmptyMessage(MSG_UPDATE_SCREEN_BRIGHTNESS);
		
	}

	public void excuteUpdateScreenBrightness2Max(){

		mSettingExcuterHandler.sendEmptyMessage(MSG_UPDATE_SCREEN_BRIGHTNESS_MAX);

	}

	public void excuteUpdateScreenBrightness2Current(){

		mSettingExcuterHandler.sendEmptyMessage(MSG_UPDATE_SCREEN_BRIGHTNESS_CURRENT);

	}
	/**
	 * The watch-back flag is static on SettingStatusReader, so it is set for every reader, and
	 * only a stored value of exactly "on" turns it on; any other value clears it.
	 */
	public void updateWatchBackSettingStatus(){
		String mIsWatch = mSettingController.getDefaultPreferences().getString(
				"camera_setting_watch_key",
			mCameraActivity.getResources().getString(R.string.camera_setting_watch_default));
		SettingStatusReader.setCanWatchBack("on".equals(mIsWatch));
		
	}

	public void updateScreenBrightness(int ...value){
		String mode = mSettingController.getDefaultPreferences().getString(
				"camera_setting_screen_bright_key", "0");
		Log.d(TAG, "updateScreenBrightness, mode = " + mode);
		
		
		if(mSettingController.isCaptureIntent() || mSettingController.isInProFuncton()){
		}
		
		WindowManager.LayoutParams lp = mCameraActivity.getWindow().getAttributes();
		
		String mScreenMode = "0";
		// With mScreenMode set to "0" just above, this branch runs: the window brightness changes
		// only when CameraUtil.mIsCMCC is true, and otherwise the method returns leaving both the
		// window and mScreenBrightness as they were.
		if(mScreenMode.equals("0")){
			if(!CameraUtil.mIsCMCC){
				SCGLog.LogI(true, "set_screen_brightness_for_cmcc_not_not, return");
				return;
			}
			SCGLog.LogI(true, "set_screen_brightness_for_cmcc_");						
			// Divides the configured value by 255 and takes 30% of it; for example 200 gives
			// 200/255*0.3, about 0.235.
			lp.screenBrightness = CameraConfig.getCameraScreenBrightness()/255f*0.3f;
			
		}else{
			lp.screenBrightness = Float.valueOf(getScreenBrightness())*(1f/255f);
		}
		
		mScreenBrightness = lp.screenBrightness;
		
		mCameraActivity.getWindow().setAttributes(lp);
		Log.i(TAG, "updateScreenBrightness:lp.screenBrightness=" + lp.screenBrightness);
		Log.d(TAG, "setCameraBrightness set  screenBrightness = test " + lp.screenBrightness);
	}
	/**
	 * Returns the system SCREEN_BRIGHTNESS setting divided by 255, e.g. 128 gives about 0.502. If
	 * the setting is missing the value stays -1, so the result is -1/255, a small negative number,
	 * which the window treats as no brightness override.
	 */
	private float readSystemBrightness(){		
		
			
		int currentBrightnessValue = -1; 
		int maxBrightnessValue = 255;
			
		ContentResolver contentResolver = mSettingController.getmContentResolver(); 
		try {
			currentBrightnessValue = Settings.System.getInt(contentResolver,Settings.System.SCREEN_BRIGHTNESS); 
		} catch (Settings.SettingNotFoundException e) { 
			e.printStackTrace(); 
		}
		float screen_brihgt_value = (float)currentBrightnessValue / (float)maxBrightnessValue;		

		return screen_brihgt_value;
		
	}
	
	/**
	 * Copies the system brightness onto the window, replacing whatever override
	 * updateScreenBrightness or updateScreenBrightness2Max set.
	 */
	private void updateScreenBrightness2Current(){				
		
		WindowManager.LayoutParams lp = mCameraActivity.getWindow().getAttributes();
		
		lp.screenBrightness = readSystemBrightness();							

		Log.i(TAG, "updateScreenBrightness2Current, lp.screenBrightness = " + lp.screenBrightness);
		mCameraActivity.getWindow().setAttributes(lp);
		Log.i(TAG, "updateScreenBrightness2Current:lp.screenBrightness=" + lp.screenBrightness);
				
	}
    
    private void updateScreenBrightness2Max(){	
		
		
		Log.i(TAG, "updateScreenBrightness2Max");; 
										
		WindowManager.LayoutParams lp = mCameraActivity.getWindow().getAttributes();		
		// 1.0f is the full-brightness end of the window override range.
		lp.screenBrightness = 1.0f;
							
		mCameraActivity.getWindow().setAttributes(lp);	
		Log.i(TAG, "updateScreenBrightness2Max:lp.screenBrightness=" + lp.screenBrightness);
		
		
	}
    
    
    /**
     * Unlike readSystemBrightness, this returns the raw setting, falls back to 0 on any exception,
     * and reads through the activity's ContentResolver rather than the controller's.
     */
    private int getScreenBrightness() { 
		int currentBrightnessValue = 0; 
		
		ContentResolver contentResolver = mCameraActivity.getContentResolver(); 
		try { 
		currentBrightnessValue = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS); 
		Log.d(TAG, "getScreenBrightness currentBrightnessValue = " + currentBrightnessValue);
		} catch (Exception e) { 
		e.printStackTrace(); 
		}
		return currentBrightnessValue; 
	}
	
	
	
	/**
	 * Returns mParameters in both branches, so the result is null exactly when no batch has been
	 * prepared.
	 */
	private ParametersSync setAntibanding(String value){
		if(mParameters == null){
			return mParameters;
		}else{
			mParameters.setAntibanding(value);
			SCGLog.LogI(true, "SettingExecuter->setAntibanding"+":"+value);
		}
		return mParameters;
	}
	
	/**
	 * The anti-banding value only goes into the pending parameters; it reaches the device on
	 * changeSettingFinish.
	 */
	public void updateAntibanding(){
		String mPinShan = mSettingController.getDefaultPreferences().getString(
				"camera_setting_pin_shan_key",
			mCameraActivity.getString(R.string.camera_setting_pin_shan_default));
		
		setAntibanding(mPinShan);
		
		
	} 
	private ParametersSync setFlashMode(String value){
		if(mParameters == null){
			return null;
		}else{
			mParameters.setFlashMode(value);
		}
		return mParameters;
	} 
	
	private ParametersSync setColorEffectMode(String value){
		
		if(mParameters == null){
			return null;
		}else{
			mParameters.setColorEffect(value);
		}
		return mParameters;
	} 
	
	/**
	 * Only the back camera gets a flash value. A scene mode other than "auto" forces flash off; in
	 * auto, the pro function (FUNC.PFUNC) reads its own flash preference key and every other
	 * function reads the shared one.
	 */
	public void updateFlash(){
		
		
		if (mSettingController.isBackCamera()) {
			String mode = mSettingController.getDefaultPreferences().getString(
					"pref_camera_scenemode_key",
					mCameraActivity.getString(R.string.pref_camera_scenemode_default));
			if(!mode.equals("auto")){
				setFlashMode("off");
				
			}else{
				String mFlash;
				if (FunctionUIManager.getInstance().getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC) {
					mFlash = mSettingController.getDefaultPreferences().getString(
							"pro_camera_setting_flash_key",
							mCameraActivity.getString(R.string.camera_setting_flash_default));
				} else {
					mFlash = mSettingController.getDefaultPreferences().getString(
							"camera_setting_flash_key",
							mCameraActivity.getString(R.string.camera_setting_flash_default));
				}
				setFlashMode(mFlash);
			}
		}
	}
	
	public void updateColorEffect(){
		
		
		
		String mColorEffect = mSettingController.getDefaultPreferences().getString(
				"camera_setting_coloreffect_key",
			"none");
		
		setColorEffectMode(mColorEffect);
		
		
	}

	/**
	 * Same back-camera rule as updateFlash but with no scene-mode check, reading the per-mode
	 * flash key.
	 */
	public void updateFlashByMode(){
		if (mSettingController.isBackCamera()) {
			String mFlash = mSettingController.getDefaultPreferences().getString(
					"camera_setting_mode_flash_key",
					mCameraActivity.getString(R.string.camera_setting_flash_default));
			setFlashMode(mFlash);
		}
	}
	
	/**
	 * Back camera only, reading camera_setting_flash_third_key with no scene-mode check.
	 */
	public void updateImageCaptureIntentFlash(){
		if(mSettingController.isBackCamera()){
			String mFlash = mSettingController.getDefaultPreferences().getString(
					"camera_setting_flash_third_key",
				mCameraActivity.getString(R.string.camera_setting_flash_default));
			setFlashMode(mFlash);
		}
	}
	
	public void updateMetering(){	
		String mDefaultString = mSettingController.getCameraActivity().getString(R.string.camera_setting_ce_guang_default);
		String mSettingMetering = mSettingController.getDefaultPreferences().getString(
			"camera_setting_ce_guang_key", mDefaultString);
	        updateMetering(mSettingMetering);			
	}

	/**
	 * Logs the metering value currently held, then replaces it under the Qualcomm metering key;
	 * with no prepared parameters it does nothing.
	 */
	private void updateMetering(String value){		
		if (mParameters != null) {
			
			SCGLog.LogI(true, "[Metering:]" + mParameters.get(SCGCameraParameters.P_KEY_QUALCOMM_METERING_MODE));
			
			mParameters.set(SCGCameraParameters.P_KEY_QUALCOMM_METERING_MODE, value);
		}
	}
	
	/**
	 * Must run before the update methods, which do nothing while mParameters is null; it points
	 * mParameters at what getParametersInCache returns. If the controller is null, mParameters
	 * keeps its previous value.
	 */
	public void prepareChangeSetting(){
		if(mSettingController != null){
			mParameters = mSettingController.getParametersInCache();
		}
	}
	
	/**
	 * Ends the batch begun by prepareChangeSetting by sending the edited parameters to the device.
	 */
	public void changeSettingFinish(){
		mSettingController.setParametersToCameraDevices(mParameters);
	}
	
	public void updateSceneMode(){
		// Capture intents leave the scene mode untouched.
		if (!mSettingController.isCaptureIntent()) {
			String mSceneMode = mSettingController.getDefaultPreferences().getString(
					"pref_camera_scenemode_key",
				mSettingController.getCameraActivity().getString(R.string.pref_camera_scenemode_default));
			Log.e("lnliu", "update mSceneMode = " + mSceneMode);
			updateSceneMode(mSceneMode);
		}
	}
	private ParametersSync updateSceneMode(String sceneMode){
		
		if(mParameters == null){
			return null;
		}else{
			String currentScene = mParameters.getSceneMode();
			Log.e("lnliu", "get current sceneMode = " + currentScene);
			
			// An HDR scene mode is never replaced here, and an unchanged scene is not set again. A
			// camera without scene modes reports none, and none is set.
			if(currentScene != null && !currentScene.equals("hdr") && !currentScene.equals(sceneMode)){
				mParameters.setSceneMode(sceneMode);
			}
			
			// Unlike the other setters, this pushes the parameters to the device right away and
			// then reloads mParameters from the cache, so later updates in the same batch edit the
			// reloaded object.
			mSettingController.setParametersToCameraDevices(mParameters);
			mParameters = mSettingController.getParametersInCache();
			
		}
		
		return mParameters;
		
	}
	
	public void updateVideoStabilization(){
		
		String mVideoStabilization = mSettingController.getDefaultPreferences().getString(
				"camera_setting_video_wendingqi_key",
			mCameraActivity.getString(R.string.camera_setting_video_wendingqi_default));
			Log.i("lnliu", "update mVideoStabilization = " + mVideoStabilization);
		
		updateVideoStabilization(mVideoStabilization);
	}
	private ParametersSync updateVideoStabilization(String videoStabilization){
		if(mParameters == null){
			return null;
		}else{
			mParameters.set(SCGCameraParameters.P_KEY_VIDEO_STABILIZATION,videoStabilization);
		}
		return mParameters;
	}
	
	public void updateWhiteBalance(){
		// Outside the pro function the preference is ignored and white balance is forced to
		// "auto".
		if(mSettingController.isInProFuncton()){
			String mWhiteBalance = mSettingController.getDefaultPreferences().getString(
					"camera_setting_whitebalance_key",
					mCameraActivity.getString(R.string.pref_camera_whitebalance_default));
			Log.i("lnliu", "update mWhiteBalance = " + mWhiteBalance);
			updateWhiteBalance(mWhiteBalance);
		}else{
			updateWhiteBalance("auto");	
		}
	}
	
	
	public ParametersSync updateWhiteBalance(String whiteBalance){
		if(mParameters == null){
			Log.e("lnliu", "updateWhiteBalance mParameters == null");
			return null;
		}else{
			mParameters.setWhiteBalance(whiteBalance);
		}
		return mParameters;
		
	}
	
	public void updateISO(){
		// As with white balance, outside the pro function the preference is ignored and ISO is
		// forced to "auto".
		if(mSettingController.isInProFuncton()){
			String mISO = mSettingController.getDefaultPreferences().getString("pref_camera_isovalue_key",
				mCameraActivity.getString(R.string.pref_camera_isovalue_default));
			Log.i("lnliu", "update mISO = " + mISO);
			updateISO(mISO);
		}else{
			updateISO("auto");	
		}
		
	}
	
	public ParametersSync updateISO(String iso){
		if(mParameters == null){
			return null;
		}else{
			// ISO is written through SCGCameraParameters.setISO, which receives mParameters to
			// edit, rather than through a direct setter.
			mSettingController.getSCGCameraParameters().setISO(iso, mParameters);
		}		
		return mParameters;
	}
	
	public ParametersSync updateExposure(int exp){
		if(mParameters == null){
			return null;
		}else{
			// The compensation index is passed to the parameters as given.
			mParameters.setExposureCompensation(exp);
		}
		return mParameters;
	}
	
	public ParametersSync updateProShutterSpeed(String exp){
		if(mParameters == null){
			return null;
		}else{
			// The step "-20" selects automatic shutter time; any other string is parsed as an int,
			// so a non-numeric value throws NumberFormatException, and is then mapped by
			// getShutterValue.
			if(exp.equals("-20")){
				mSettingController.updateShutterTime(mParameters, "auto");
				Log.d("liuln", "updateShutterSpeed-aecForceExp set : Auto");
			}else{
				String exposureTime = getShutterValue(Integer.valueOf(exp));
				Log.d("liuln", "updateShutterSpeed-aecForceExp set : " + exposureTime);
				mSettingController.updateShutterTime(mParameters, exposureTime);
			}
			
		}
		return mParameters;
	}
	
	/**
	 * Maps the steps -16 to 20 in multiples of 4 to exposure-time strings that grow with the step,
	 * e.g. 12 gives "0.2"; any other step, for example 6, returns "Auto".
	 */
	private String getShutterValue(int step){
		String value = "Auto";
		switch (step) {
		case -16:
			value = "3.125E-4";
			break;
		case -12:
			value = "6.25E-4";
			break;
		case -8:
			value = "0.00125";
			break;
		case -4:
			value = "0.0025";
			break;
		case 0:
			value = "0.008";
			break;
		case 4:
			value = "0.016666668";
			break;
		case 8:
			value = "0.06666667";
			break;
		case 12:
			value = "0.2";
			break;
		case 16:
			value = "0.5";
			break;
		case 20:
			value = "1.0";
			break;

		default:
			break;
		}
		return value;
	}
	
                /**
                 * Created on the first updateProMF call that has prepared parameters, then reused.
                 */
                MFFocusModeInfo mfFocusModeInfo;
	public ParametersSync updateProMF(String value){
		
		if(mParameters == null){
			return null;
		}else{
			if(mfFocusModeInfo == null){
				mfFocusModeInfo = new MFFocusModeInfo(mSettingController);
			}
			
			if (mfFocusModeInfo != null){
				// A value of "0" returns focus to continuous-picture; any other value switches to
				// manual focus with position type 0 and passes the value as the focus position
				// string.
				if (value.equals("0")){
					Log.d("liuln", "updateMF__: auto");
				mParameters.setFocusMode("continuous-picture");
				}else{
					Log.d("liuln", "updateMF__: " + value);
				mParameters.setFocusMode("manual");
				mParameters.set("manual-focus-pos-type", 0);
				mParameters.set("manual-focus-position", value);
				}
			}
		}
		return mParameters;
	}

}
