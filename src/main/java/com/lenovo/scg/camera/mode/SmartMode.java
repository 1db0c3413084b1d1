/*
 * Wraps an inner capture mode and swaps it as the scene engine reports scene codes, forwarding
 * most camera events to whichever inner mode is current. enter builds a normal inner mode, records
 * its ZSD status as the default, then switches the smart-scene parameter on and starts the engine;
 * the pause paths fall back to normal and tear the engine down, and the resume paths only restart
 * the engine. Around each capture the engine is disabled, and ZSD is moved to the inner mode's
 * status before the shot and back to the default after it. mStatus marks BUSY from the shutter
 * click until the picture arrives or times out.
 */
package com.lenovo.scg.camera.mode;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.location.Location;
import android.util.Log;

import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.mode.controller.SmartModeController;
import com.lenovo.scg.camera.mode.controller.ZSDController;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.parameters.SCGCameraParameters;
import com.lenovo.scg.camera.shortcut.ShortcutView;
import com.lenovo.scg.camera.smartengine.SmartEngine;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.loger.SCGAssert;

public class SmartMode extends CaptureMode implements SmartEngine.SmartEngineCallback {

	private static final String TAG = "SmartMode";
	
	/**
	 * Scene codes passed to onScenceCallback; codes without their own case there, such as
	 * SCENE_LOWLIT, SCENE_LANDSCAPE, SCENE_LANDSCAPE_DRAFT and SCENE_ERROR, take the default
	 * branch and select the normal inner mode.
	 */
	public static final int SCENE_ERROR = -1;
    public static final int SCENE_NORMAL = 0;
    public static final int SCENE_PORTRAIT = 1;
    public static final int SCENE_LOWLIT = 2;
    public static final int SCENE_ULTRA_LOWLIT = 3;
    public static final int SCENE_PORTRAIT_BACKLIT = 4;
    public static final int SCENE_PORTRAIT_LOWLIT = 5;
    public static final int SCENE_BACKLIGHT = 6;
    public static final int SCENE_LANDSCAPE = 7;
    public static final int SCENE_FOOD = 8;
    public static final int SCENE_PORTRAIT_DRAFT = 9;
    public static final int SCENE_LANDSCAPE_DRAFT = 10;
    public static final int SCENE_FOOD_DRAFT = 11;
    
	/**
	 * Current inner mode; onBackPressed and getCurrentMode are built on it, and it is only
	 * replaced through enterMode once enter has run.
	 */
	private CaptureMode mMode;
	private SmartEngine mSmartEngine;
	private int mOrientation;
	
	private SmartModeController mSmartModeController = null;
	
	/**
	 * Values of mStatus, read by callers through getStatus.
	 */
	public static int IDLE = 0;
	public static int BUSY = 1;
	
	/**
	 * BUSY from the shutter click until onPictureTaken or onPictureTakenTimeOut sets it back to IDLE.
	 */
	private volatile int mStatus = IDLE;
	
	/**
	 * Cleared by the pause paths and set by the resume paths; it is only read through
	 * isEnableSceneChange.
	 */
	private boolean mEnableSceneChange = true;
	// ZSD status of the inner mode before the last mode switch
	private ZSDStatus mOldZSDStatus = null;
	/**
	 * ZSD status of the first normal inner mode, used as the reference state that captures return
	 * to.
	 */
	private ZSDStatus mDefaultZSDStatus = null;
	// ZSD status of the inner mode after the last mode switch
	private ZSDStatus mNewZSDStatus = null;
	
	@Override
	protected void enter(Context context) {
		super.enter(context);
		Utils.TangjrLog("SmartMode enter");

		mSmartModeController = (SmartModeController)mController;

		//enter normal mode
		mMode = ModeFactory.createMode(ModeFactory.MODE.NORMAL,mController);
		// Entered directly rather than through enterMode, so the old and new ZSD fields stay unset
		// and the mode-change listener is not notified.
		mMode.enter(context);
		mDefaultZSDStatus = getZSDStatus();
		
		//init status
		mIsSmart = true;
		
		//init smart engine
		enterSmartEngine();
		mStatus = IDLE;
	}

	@Override
	protected void exit() {	
		try {
			Utils.TangjrLog("SmartMode exit");
			if(mMode != null){
				mMode.exit();
			}
			exitSmartEngine();
			super.exit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onShutterButtonClick() {
		mStatus = BUSY;
		Log.d(TAG, "onShutterButtonClick");
		return mMode.onShutterButtonClick();
	}

	@Override
	public void onBeforeTakePicture() {
		Utils.TangjrLog("SmartMode onBeforeCapture");
		// Compares the default status with the inner mode's status and, when they differ, opens or
		// closes ZSD to match the inner mode and restarts the preview. For example, with default
		// OPEN and a CLOSE inner mode, ZSD is closed before the shot; an UNKNOWN or still-null
		// inner status changes nothing.
		updateZSDStatus(mDefaultZSDStatus, mDefaultZSDStatus, mNewZSDStatus, true);
		setSmartEngineEnable(false);
		mMode.onBeforeTakePicture();
	}

	@Override
	public void onAfterTakePicture() {
		mMode.onAfterTakePicture();
	}

	@Override
	public boolean onPictureTaken(byte[] jpeg_data, Location loc) {
		Utils.TangjrLog("SmartMode onPictureTaken");
		boolean bSuc = mMode.onPictureTaken(jpeg_data, loc);
		setSmartEngineEnable(true);
		// Reverses the change made in onBeforeTakePicture, returning ZSD to the default status
		// without a preview restart.
		updateZSDStatus(mNewZSDStatus, mDefaultZSDStatus, mDefaultZSDStatus, false);
		
		mStatus = IDLE;
		return bSuc;
	}

	@Override
	public boolean onError(int error, Camera camera) {
		return mMode.onError(error, camera);
	}

	@Override
	public void onPause() {
		Utils.TangjrLog("SmartMode onPause");		
		//disable scene change first
		mEnableSceneChange = false;
		
		// The inner mode falls back to normal here; the resume paths do not switch it back, so it
		// stays normal until the next scene callback.
		enterMode(ModeFactory.MODE.NORMAL,mController);
		exitSmartEngine();
	}

	@Override
	public void onResume() {
		Utils.TangjrLog("SmartMode onResume");
		//enable scene change first
		mEnableSceneChange = true;
		
		enterSmartEngine();
	}
	
	/**
	 * Performs the same steps as onPause.
	 */
	@Override 
	public void pause(){
		Utils.TangjrLog("SmartMode pause");
		//disable scene change first
		mEnableSceneChange = false;
		
		enterMode(ModeFactory.MODE.NORMAL,mController);
		exitSmartEngine();
	}
	
	@Override 
	public void resume(){
		Utils.TangjrLog("SmartMode resume");
		//enable scene change first
		mEnableSceneChange = true;
		
		enterSmartEngine();
	}

	@Override
	public void clearScreen(int[] contains) {
		mMode.clearScreen(contains);
	}

	@Override
	public void showScreen(int[] contains) {
		mMode.showScreen(contains);
	}

	@Override
	public void setOrientation(int orientation) {
		if(mMode != null){
			mMode.setOrientation(orientation);
		}
		if(mSmartEngine != null){
			mSmartEngine.setOrientation(orientation);
		}
		// Kept so that enterSmartEngine can apply the last orientation to a newly fetched engine
		// instance.
		mOrientation = orientation;
		Log.d(TAG, "mOrientation:"+mOrientation);
	}

	@Override
	public boolean onBackPressed() {
		Utils.TangjrLog("SmartMode onBackPressed");
		exit();
		return mMode.onBackPressed();
	}

	@Override
	public ZSDStatus getZSDStatus() {
		return super.getZSDStatus();
	}

	@Override
	public void onSwitchCamera(int dstCameraId) {
		Log.d(TAG,"onSwitchCamera dstCameraId:"+dstCameraId);
		// Only a switch to the front camera tears the engine down; switching back does not restart
		// it here.
		if(dstCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT){
			exitSmartEngine();
		}
	}

	@Override
	public void onPreviewStarted(Camera.Size previewSize) {
		// Forwards the preview size only while an engine is held, that is, between
		// enterSmartEngine and exitSmartEngine.
		if(mSmartEngine != null){
			//init preview size for smart engine
			mSmartEngine.onPreviewStarted(previewSize.width,previewSize.height);
		}
	}
	
	private void enterSmartEngine(){
		Utils.TangjrLog("SmartMode enterSmartEngine begin");
		ParametersSync paramSync = mSmartModeController.getParametersInCache();
		// Without cached parameters nothing is started: the smart-scene parameter stays as it was
		// and mSmartEngine is not set.
		if(paramSync == null){
			Utils.TangjrLog("SmartMode enterSmartEngine error parametersSync is null");
			return;
		}
		//enable smart scene
		enableSmartScene(true);
		mSmartEngine = SmartEngine.getInstance();
		if (null != mSmartEngine){
			//init orientation
			mSmartEngine.setOrientation(mOrientation);
			
			//init callback
			mSmartEngine.setSmartEngineCallback(this);
			
			// The preview size is taken from the cached parameters, so the engine gets a size
			// before the next onPreviewStarted arrives.
			mSmartEngine.onPreviewStarted(mSmartModeController.getParametersInCache().getPreviewSize().width,
					mSmartModeController.getParametersInCache().getPreviewSize().height);
			mSmartEngine.init(mController.getCameraDevice(), (Activity)getContext(),mController.getCameraRootView(), this);
			}
		Utils.TangjrLog("SmartMode enterSmartEngine end");
	}
	
	private void exitSmartEngine(){
		Utils.TangjrLog("SmartMode exitSmartEngine");
		// disable smart scene
		enableSmartScene(false);
		if (null != mSmartEngine){
			// The callback is detached before uninit, and the field is cleared so the next
			// enterSmartEngine fetches the instance again.
			mSmartEngine.setSmartEngineCallback(null);
			mSmartEngine.uninit();
			mSmartEngine = null;
		}
	}

	@Override
	public void onScenceCallback(int nFlag) {
		// The shortcut view is told about every reported code, even when the inner mode does not
		// change.
		ShortcutView sv = ((PhotoModule)mController).getPhotoUI().getShortcutView();
		if(sv != null){
			sv.onSceneModeChanged(nFlag);
		}
		CaptureMode modInst = mMode;
		switch (nFlag) {
		case SCENE_NORMAL:
			// Each case first checks whether the inner mode already matches and breaks if so, so
			// repeated reports of the same scene do not re-create the mode. All four portrait
			// codes map to PORTRAIT, both food codes to FOOD, SCENE_ULTRA_LOWLIT to NIGHT and
			// SCENE_BACKLIGHT to SMART_HDR.
			if (modInst != null && ( ModeFactory.MODE.NORMAL == modInst.getMode())) break;
			Utils.TangjrLog("smart enter normal");
			enterMode(ModeFactory.MODE.NORMAL, mController);
			break;
		case SCENE_PORTRAIT:
			if (modInst != null && ( ModeFactory.MODE.PORTRAIT == modInst.getMode())) break;
			Utils.TangjrLog("smart enter portrait");
			enterMode(ModeFactory.MODE.PORTRAIT, mController);
			break;
		case SCENE_ULTRA_LOWLIT:
			if (modInst != null && ( ModeFactory.MODE.NIGHT == modInst.getMode())) break;
			Utils.TangjrLog("smart enter DYNAMICNIGHT");
			enterMode(ModeFactory.MODE.NIGHT, mController);
			break;
		case SCENE_PORTRAIT_BACKLIT:
			if (modInst != null && ( ModeFactory.MODE.PORTRAIT == modInst.getMode())) break;
			Utils.TangjrLog("smart enter portrait");
			enterMode(ModeFactory.MODE.PORTRAIT, mController);
			break;
		case SCENE_PORTRAIT_LOWLIT:
			if (modInst != null && ( ModeFactory.MODE.PORTRAIT == modInst.getMode())) break;
			Utils.TangjrLog("smart enter portrait");
			enterMode(ModeFactory.MODE.PORTRAIT, mController);
			break;
		case SCENE_BACKLIGHT:
			if (modInst != null && ( ModeFactory.MODE.SMART_HDR == modInst.getMode())) break;
			Utils.TangjrLog("smart enter hdr");
			enterMode(ModeFactory.MODE.SMART_HDR, mController);
			break;
		case SCENE_FOOD:
			if (modInst != null && ( ModeFactory.MODE.FOOD == modInst.getMode())) break;
			Utils.TangjrLog("smart enter food mode");
			enterMode(ModeFactory.MODE.FOOD, mController);
			break;
		case SCENE_PORTRAIT_DRAFT:
			if (modInst != null && ( ModeFactory.MODE.PORTRAIT == modInst.getMode())) break;
			Utils.TangjrLog("smart enter portrait");
			enterMode(ModeFactory.MODE.PORTRAIT, mController);
			break;
		case SCENE_FOOD_DRAFT:
			if (modInst != null && ( ModeFactory.MODE.FOOD == modInst.getMode())) break;
			Utils.TangjrLog("smart enter food mode");
			enterMode(ModeFactory.MODE.FOOD, mController);
			break;
		default:
			if (modInst != null && ( ModeFactory.MODE.NORMAL == modInst.getMode())) break;
			Utils.TangjrLog("smart enter normal");
			enterMode(ModeFactory.MODE.NORMAL, mController);
			break;
		}
	}
	
	public boolean isEnableSceneChange(){
		return mEnableSceneChange;
	}
	
	public void enableSceneChange(){
		mEnableSceneChange = true;
	}
	
	public void disableSceneChange(){
		mEnableSceneChange = false;
	}
	
	  public void enabledraft(boolean enable) {
		    SmartEngine.enableDraft(enable);
	  }
	
	/**
	 * Exits the current inner mode and enters a newly created one; exceptions from exit and from
	 * enter are logged and the switch still completes.
	 */
	private void enterMode(ModeFactory.MODE mode ,Object para){
		if (mMode != null) {
			mOldZSDStatus = mMode.getZSDStatus();
			try {
				mMode.exit();
			} catch (Exception e) {
				Utils.TangjrLogEx("SmartMode.enterMode exit: %s, error=%s", mMode.toString(), e.getLocalizedMessage());
                e.printStackTrace();
			}
			mMode = null;
		}
		
		mMode = ModeFactory.createMode(mode, para);
		SCGAssert.ThrowExceptionIfFalse(mMode != null, "error: ModeFactory.createMode");
		try {
			mMode.enter(mContext);
		} catch (Exception e) {
			Utils.TangjrLogEx("SmartMode enter mode error: %s", e.getLocalizedMessage());
			e.printStackTrace();
		}
		
		// Recorded so that the next capture can move ZSD to this mode's status.
		mNewZSDStatus = mMode.getZSDStatus();
		// keep the inner zsd support the same as the mode just entered
		mIsSupportZSD = mMode.mIsSupportZSD;
		Utils.TangjrLogEx("smart mode inner enter mode : %s", mode.toString());
		
		if (PhotoModule.mOnModeChangeListener != null) {
			// Any status other than CLOSE, including UNKNOWN, is reported as "on".
			String zsd = (mNewZSDStatus == ZSDStatus.ZSD_STATUS_CLOSE) ? "off" : "on";
            PhotoModule.mOnModeChangeListener.onModeChange(mode.toString(), zsd);
        }
	}
	
	private void updateZSDStatus(ZSDStatus oldStatus, ZSDStatus defaultStatus, ZSDStatus newStatus, boolean isNeedRestartPreview) {
		Log.e("SmartMode", "kbg374, updateZSDStatus, oldStatus:" + oldStatus + ", defaultStatus:" + defaultStatus + ", newStatus:" + newStatus);
		if(oldStatus == null || defaultStatus == null || newStatus == null) {
			return;
		}
		// an unknown status falls back to the default status for the comparison
		ZSDStatus oldZsdStatus = (oldStatus == ZSDStatus.ZSD_STATUS_UNKNOWN) ? defaultStatus : oldStatus;
		ZSDStatus newZsdStatus = (newStatus == ZSDStatus.ZSD_STATUS_UNKNOWN) ? defaultStatus : newStatus;
		if(oldZsdStatus != newZsdStatus) {
			ZSDController zsdController = (ZSDController) mController;
			// ZSD is switched only when the two resolved statuses differ, and it is opened only
			// when the new status is OPEN; any other value closes it.
			if(newZsdStatus == ZSDStatus.ZSD_STATUS_OPEN) {
				zsdController.openZSD(ZSDOpenCloseType.ZSD_TYPE_SUPER_PHOTO);
			} else {
				zsdController.closeZSD(ZSDOpenCloseType.ZSD_TYPE_SUPER_PHOTO);
			}
			if(isNeedRestartPreview) {
				PhotoModule modInst = (PhotoModule) mController;
				Utils.TangjrLog("SmartMode : will call restartPreview");
				modInst.restartPreview();
			}
		}
	}

	private void setSmartEngineEnable(boolean enable){
		// Works through the singleton rather than mSmartEngine, so it still reaches the engine
		// after exitSmartEngine has cleared that field.
		if(SmartEngine.getInstance() != null){
			SmartEngine.getInstance().setSmartEngineEnable(enable);
		}
	}
	
	public ModeFactory.MODE getCurrentMode() {
		// Reports NORMAL while there is no inner mode.
		return (mMode != null) ? mMode.getMode() : ModeFactory.MODE.NORMAL;
	}
	
	public int getStatus(){
		Log.d(TAG, "getStatus mStatus:"+mStatus);
		return mStatus;
	}
	
	@Override
	public void onPictureTakenTimeOut() {
		Log.e("SmartMode", "kbg374, onPictureTakenTimeOut");
		if (mMode != null) {
			mMode.onPictureTakenTimeOut();
		}
		setSmartEngineEnable(true);
		mStatus = IDLE;
	}
	
	private void enableSmartScene(boolean enable) {
		ParametersSync paramSync = mSmartModeController.getParametersInCache();
		if(paramSync != null) {
			// Writes the flag into the cached parameters and pushes them to the device; nothing is
			// sent when no parameters are cached.
			paramSync.set(SCGCameraParameters.P_KEY_SMART_SCENE, enable ? "on" : "off");
			mSmartModeController.setParametersToCameraDevices(paramSync);
		}
	}
	
	@Override
	public boolean getSavePicNeedTrim11() {
	    // Reports whether the square-picture setting is on, which is read through the controller's
	    // setting status reader.
	    boolean value = ((CameraSettingController) mSmartModeController)
                .getSettingStatusReader().isSquarePicOn();
	    Log.i(TAG, "getSavePicNeedTrim11\uff0c value = " + value);
	    return value;
	}
	
	public ModeBaseController getController(){
		return mController;
	}
}
