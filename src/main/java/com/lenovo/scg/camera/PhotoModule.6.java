package com.lenovo.scg.camera;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.OrientationEventListener;
import com.lenovo.scg.R;
import com.lenovo.scg.album.util.MediaObserveUtil;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.exif.ExifInterface;
import com.lenovo.scg.camera.face.FaceManager;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FrontCameraFunctionUI;
import com.lenovo.scg.camera.function.FunctionUI;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.modemanager.ModeSelectManager;
import com.lenovo.scg.camera.monitor.TriggerStateMonitor;
import com.lenovo.scg.camera.previewcallback.PreviewCallbackManager;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.common.ui.RotateTips;
import com.lenovo.scg.common.utils.SCGInputFilter;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.android.StatusLog;
import com.lenovo.scg.common.utils.camera.CameraSwitchTimeUtils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The Camera module. */
public class PhotoModule implements CameraModule,
		PhotoController,
		FocusOverlayManager.Listener,
		CameraSettingBasePreference.OnCameraPreferenceChangedListener,
		ShutterButton.OnShutterButtonListener,
		MediaSaveService.Listener,
		CountDownView.OnCountDownFinishedListener,
		SensorEventListener,
		SharedPreferences.OnSharedPreferenceChangeListener,
		ModeManager.OnEnterModeDoneListener,
		PicturePreviewSizeInfo.OnPreviewRestartedListener,
		StereoCameraMode.StereoDataPersistCallback  {
	public static int GLOBAL_ORIENTATION = 0;

	protected CameraActivity mCameraActivity;
	public CameraSettingController mCameraSettingController;
	CameraStartUpThread mCameraStartUpThread;
	protected ContentResolver mContentResolver;
	private String mCropValue;
	protected FocusOverlayManager mFocusManager;
	private boolean mIsVideoPaused;
	private boolean mLongPressed;
	private ModeSelectManager mModeSelectManager;
	private boolean mPaused;
	PhotoUI mPhotoUI;
	private Uri mSaveUri;
	private MediaActionSound mCameraSound;

	private SensorManager mSensorManager;
	protected PreviewCallbackManager mPreviewCallbackMgr = null;
	protected FaceManager mFaceManager = null;
	private TriggerStateMonitor mTriggerStateMonitor = new TriggerStateMonitor();
	private volatile CameraManager.CameraProxy mCameraDevice = null;
	protected ModeManager mModeManager = null;
	private CaptureWayManager mCaptureWayManager = CaptureWayManager.getInstance();
	public FunctionUIManager mFunctionManager = null;
	private int mCameraState = 0;
	private boolean mSnapshotOnIdle = false;
	final Handler mHandler = new MainHandler();

	@Override
	public void onCaptureDone() {
		if (mPaused) {
			return;
		}

		if (isVideoCaptureIntent()) {
			ModeManager.getInstance().turnToVideoCaller(true);
		} else {
			byte[] data = mJpegImageData;
			// With no data, this returns without setting a result or finishing.
			if (data == null) {
				Log.e("CAM_PhotoModule", "JpegImageData is NULL !!");
				return;
			}

			if (mCropValue == null) {
				// First handle the no crop case -- just return the value.  If the
				// caller specifies a "save uri" then write the data to its
				// stream. Otherwise, pass back a scaled down version of the bitmap
				// directly in the extras.
				if (mSaveUri != null) {
					OutputStream outputStream = null;
					try {
						// GLOBAL_ORIENTATION is static, so this value is shared by all instances.
						// It is read from the EXIF data before writing to the caller's uri.
						GLOBAL_ORIENTATION = Exif.getOrientation(mJpegImageData);
						Utils.TangjrLog("GLOBAL_ORIENTATION = " + GLOBAL_ORIENTATION);

						outputStream = mContentResolver.openOutputStream(mSaveUri);
						if (outputStream != null) {
							Log.e("camdev", "third camera captureDone data = " + data.length + ",mSaveUri = " + mSaveUri);
							outputStream.write(data);
				            outputStream.close();
						}
						mCameraActivity.setResultEx(Activity.RESULT_OK);
						mCameraActivity.finish();
						Log.e("camdev", "exit third camera");
					} catch (IOException ex) {

						Log.i("CAM_PhotoModule", "onCaptureDone e = " + ex);
					} finally {
						CameraUtil.closeSilently(outputStream);
					}
				} else {
					ExifInterface exif = Exif.getExif(data);
					int orientation = Exif.getOrientation(exif);
					// The decoded bitmap is limited by 50 * 1024 = 51200. It is then rotated by
					// the EXIF orientation so the caller gets it upright.
					Bitmap bitmap = CameraUtil.makeBitmap(data, 50 * 1024);
					bitmap = CameraUtil.rotate(bitmap, orientation);
					mCameraActivity.setResultEx(Activity.RESULT_OK,
							new Intent("inline-data").putExtra("data", bitmap));
					mCameraActivity.finish();
				}
			} else {
				// Save the image to a temp file and prepare the crop extras
				FileOutputStream tempStream = null;
				try {
					File path = mCameraActivity.getFileStreamPath("crop-temp");
					// Any earlier crop-temp file is deleted before the new data is written.
					path.delete();
					tempStream = mCameraActivity.openFileOutput("crop-temp", 0);
					tempStream.write(data);
					tempStream.close();
				} catch (FileNotFoundException e) {
					mCameraActivity.setResultEx(Activity.RESULT_CANCELED);
					mCameraActivity.finish();
					return;
				} catch (IOException e) {
					mCameraActivity.setResultEx(Activity.RESULT_CANCELED);
					mCameraActivity.finish();
					return;
				} finally {
					CameraUtil.closeSilently(tempStream);
				}

				Bundle newExtras = new Bundle();
				if (mCropValue.equals("circle")) {
					newExtras.putString("circleCrop", "true");
				}
				if (mSaveUri != null) {
					newExtras.putParcelable(MediaStore.EXTRA_OUTPUT, mSaveUri);
				}
			}
		}
	}

	private byte[] mJpegImageData;


	public void transitionToVideoIntentRecordingUI() {
		mPhotoUI.transitionToVideoIntentRecordingUI();
	}


	private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

	@Override
	public void onShutterButtonFocus(boolean pressed) {

		Log.i("CAM_PhotoModule", "onShutterButtonFocus, pressed=" + pressed);
		mTriggerStateMonitor.recordEnterOnShutterButtonFocus();
		if (!pressed && mLongPressed) {
		}
		// When paused, collapseCameraControls is not called. A true result consumes the press.
		if (mPaused==true ||mPhotoUI.collapseCameraControls()) {
			// Each early return records the exit, keeping it paired with the entry recorded above.
			mTriggerStateMonitor.recordExitOnShutterButtonFocus();
			return;
		} else if (mCameraState == 0 || mCameraState == 3){
			mTriggerStateMonitor.recordExitOnShutterButtonFocus();
			return ;
		}
		else if(mCameraSettingController.hideUISetting()){
			mTriggerStateMonitor.recordExitOnShutterButtonFocus();
			return;
		}
		else if(mModeManager != null && mModeManager.isVideoRecording()){
			mTriggerStateMonitor.recordExitOnShutterButtonFocus();
			return;
		}
		else if(pressed && !canTakePicture()){
			mTriggerStateMonitor.recordExitOnShutterButtonFocus();
			return;
		}
		else if (mModeManager != null && mModeManager.getCurrentMode() == ModeFactory.MODE.PANORAMA) {
			mTriggerStateMonitor.recordExitOnShutterButtonFocus();
			return;
		}
		else {
			if (pressed) {
				if(mFocusManager != null){
					mFocusManager.onShutterDown();
				}

			} else {
				if(mFocusManager != null){
					mFocusManager.onShutterUp();
				}
			}
			mTriggerStateMonitor.recordExitOnShutterButtonFocus();
		}
	}

	/**
	 * Starts video recording if none is running, otherwise stops it.
	 */
	private void onVideoShutterClick() {
		// This click stops recording if one is running, and starts it otherwise.
		boolean start = !ModeManager.getInstance().isVideoRecording();

		Log.v("CAM_PhotoModule", "onVideoShutterClick() on video record "
			+ (start ? "start" : "stop"));
		// The prepare flag is set to the new direction. Only the non-intent path clears it again
		// in this method.
		ModeManager.getInstance().setVideoPreapre(start);
		CameraSwitchTimeUtils.OnStartVideoClick();
		// Each start or stop resets the pause state.
		setIsVideoPaused(false);
		if (isVideoCaptureIntent())
		{
			if (start) {
				transitionToVideoIntentRecordingUI();
				mModeManager.handleVideoEvent(ModeManager.VideoClickAction.VIDEO_RECORD);
				mModeManager.setOrientation(mOrientation);
			} else {
				mModeManager.handleVideoEvent(ModeManager.VideoClickAction.VIDEO_STOP);
			}
		}
		else
		{
			transitionOnVideoUI(start);
			mPhotoUI.startVideoShutterAnimation(start);
			if (start) {
				ModeManager.getInstance().enterMode(ModeFactory.MODE.VIDEO, this);
			} else {
				ModeManager.getInstance().exitVideoMode();
				startFaceDetection();
			}
			// The mode switch has been issued, so the prepare flag is cleared.
			ModeManager.getInstance().setVideoPreapre(false);
		}

		Log.d("CAM_PhotoModule", "onVideoShutterClick done");
	}

	protected boolean mIsEnteringWatchingBackPage = false;

	public void transitionOnVideoUI(boolean videoStart) {
		Log.d("CAM_PhotoModule", "transitionOnVideoUI enter");

		// No UI changes are made while paused.
		if (mPaused) {
			return;
		}

		if (videoStart) {

			FunctionUI functionUI = mFunctionManager.getCurFunctionUI();
			if (functionUI != null) {
				if (functionUI instanceof FrontCameraFunctionUI) {
					((FrontCameraFunctionUI) functionUI)
					.transitionOnFrontFunctionUI(true);
				}
			}

			stopFaceDetection();
			closeShortcutSetting();
			removeSquareMaskView();

			CaptureWayManager.getInstance().closeAllCaptureWay();
		} else {

			startFaceDetection();
			updateSquareMaskView();

		}

		Log.d("CAM_PhotoModule", "transitionOnVideoUI exit ");
	}

	public void restoreCaptureMode() {

		ModeManager.getInstance().exitVideoMode();
		if (!isVideoCaptureIntent()) {
			// If the start animation is still running and recording has not begun, the animation
			// is cancelled instead of played in reverse.
			if (isVideoPreparing()) {
				Log.d("CAM_PhotoModule", "restoreImageMode on VideoStartAnimation running");
				mPhotoUI.cancelVideoShutterAnim();
			} else {
				Log.d("CAM_PhotoModule",
						"restoreImageMode will simulate onVideoStop animation");
				mPhotoUI.startVideoShutterAnimation(false);
			}
			transitionOnVideoUI(false);
		}
		// On video-intent, if the activity is paused, clean the result UI.
		else if (mPaused) {
			mPhotoUI.cleanVideoIntentResultUI();
		}
		// On video-intent, re-enter video mode and switch back to the
		// capture UI unless the review UI is showing.
		else {
			ModeManager.getInstance().enterMode(ModeFactory.MODE.VIDEO, this);
			if (!isInReviewMode()) {
				mPhotoUI.transitionToVideoIntentCaptureUI();
			}
		}
	}

	private boolean isVideoPreparing() {
		boolean isPreparing = mPhotoUI.isVideoShutterAnimRunning()
				&& !ModeManager.getInstance().isVideoRecording();
		Log.d("CAM_PhotoModule", "isVideoModeStarting " + isPreparing);
		return isPreparing;
	}


	private void onCameraShutterClick() {
		Log.v("CAM_PhotoModule", "onCameraShutterClick()");

		Utils.TangjrLog("enter PhotoModule.onCameraShutterClick");
		Utils.performInvestLog("onCameraShutterClick");
		MediaObserveUtil.shouldSendBroadcast = false;
		CameraSwitchTimeUtils.startTakePic();

		mTriggerStateMonitor.recordEnterOnCameraShutterClick();

		// Panorama skips canCapture and collapseCameraControls. collapseCameraControls is
		// evaluated only when canCapture is true.
		if ((canCapture() && !mPhotoUI.collapseCameraControls()) || mModeManager.getCurrentMode() == ModeFactory.MODE.PANORAMA) {
			// 50000000L is about 50 MB. Any value at or below it blocks the capture.
			if (mCameraActivity.getStorageSpace() <= 50000000L) {
				Log.i("CAM_PhotoModule", "Not enough space or storage not ready. remaining="
					+ mCameraActivity.getStorageSpace());

				// A tip is shown only for values above -1. Lower values still block the capture,
				// but silently.
				if (mCameraActivity.getStorageSpace() > -1L) {

					// Any earlier tip is destroyed first, so only one storage tip exists at a
					// time.
					if (mRotateTips != null) {
						mRotateTips.destroyTips();
						mRotateTips = null;
					}

					mRotateTips = new RotateTips(mCameraActivity,
							((ModeBaseController) this).getCameraRootView(), getOrientation(), true);

					String sMsg = mCameraActivity.getResources().getString(
							R.string.storage_is_full);
					mRotateTips.showTips(sMsg, 2000);

					// No picture will be taken here, so face detection is resumed.
					startFaceDetection();
				}
				SCGInputFilter.unlockInput();

				mTriggerStateMonitor.recordExitOnCameraShutterClick();

				Utils.TangjrLog("Not enough space or storage not ready,"
						+ "onCameraShutterClick will return,not snap------------------!");
				return;
			}
			Log.v("CAM_PhotoModule", "onShutterButtonClick: mCameraState=" + mCameraState);
			mPhotoUI.showOrHideWhiteView(true);
			// While focus will snap on finish, or in state 3, the click is only remembered in
			// mSnapshotOnIdle. Image-capture intents and panorama are never deferred.
			if ((mFocusManager.isFocusingSnapOnFinish() || mCameraState == 3)
					&& !isImageCaptureIntent()
					&& (mModeManager.getCurrentMode() != ModeFactory.MODE.PANORAMA)
			) {
				Log.i("CAM_PhotoModule",
						"onCameraShutterClick, mSnapshotOnIdle=true, return");
				mSnapshotOnIdle = true;

				Utils.TangjrLogEx("will cancel capture, CameraState=%d",
						mCameraState);
				SCGInputFilter.unlockInput();

				mTriggerStateMonitor.recordExitOnCameraShutterClick();
				return ;
			}

			Utils.performInvestEn("mCaptureWayManager.onShutterButtonClick()");
			// The capture way is asked first, then the mode manager; doSnap runs only if neither
			// consumes the click.
			if (mCaptureWayManager.onShutterButtonClick(false)) {

				Log.d("CAM_PhotoModule", "onCameraShutterClick return @ WayManager");

				Utils.TangjrLog("WayManager handle,onCameraShutterClick will"
						+ " return,not snap------------------!");

				Utils.performInvestEx("mCaptureWayManager.onShutterButtonClick()");
				return;
			} else {
				Utils.performInvestEx("mCaptureWayManager.onShutterButtonClick()");
			}

			Utils.performInvestEn("mModeManager.onShutterButtonClick()");
			if (mModeManager != null && mModeManager.onShutterButtonClick()) {

				Log.d("CAM_PhotoModule", "onCameraShutterClick return @ ModeManager");
				mTriggerStateMonitor.recordExitOnCameraShutterClick();
				SCGInputFilter.unlockInput();

				Utils.TangjrLog("mModeManager != null && "
						+ "mModeManager.onShutterButtonClick(),"
						+ "onCameraShutterClick will return,not snap------------------!");
				Utils.performInvestEx("mModeManager.onShutterButtonClick()");
				return;
			} else {
				Utils.performInvestEx("mModeManager.onShutterButtonClick()");
			}

			Utils.TangjrLog("will call mFocusManager.doSnap()");
			// This is cleared so a deferred request does not fire a second shot after this one.
			mSnapshotOnIdle = false;
			mFocusManager.doSnap();

			mTriggerStateMonitor.recordExitOnCameraShutterClick();
		} else {
			mTriggerStateMonitor.recordExitOnCameraShutterClick();
			Utils.TangjrLog("!canCapture() || "
					+ "mPhotoUI.collapseCameraControls(),"
					+ "onCameraShutterClick will return,not snap------------------!");
		}
	}

	@Override
	public void onShutterButtonClick(ShutterButton b) {
		Utils.TangjrLog("enter PhotoModule.onShutterButtonClick");
		switch (b.getId()) {
		case R.id.shutter_button:
			Utils.TangjrLog("case R.id.shutter_button");
			// A photo click during video start-up, before recording begins, is ignored. The memory
			// dump below still runs.
			if (ModeManager.getInstance().isVideoMode() && !ModeManager.getInstance().isVideoRecording()) {
				Log.w("CAM_PhotoModule", "Don't take picture on video bootup!");
			} else {
				onCameraShutterClick();
			}
			// Developer option: dump memory state on each shutter click
			if (mModeManager.getBaseController().getDefaultPreferences()
					.getBoolean("developer_setting_mem_analysis_log_key", false)) {
				StatusLog.getInstance().writeEvent("onShutterButtonClick");
				StatusLog.getInstance().dumpNativeHeap();
				StatusLog.getInstance().dumpHprof();
			}
			break;
		case R.id.shutter_button_video:
			Utils.TangjrLog("case R.id.shutter_button_video");
			// While a timer runs, the click is dropped without unlocking input.
			if (CaptureWayManager.getInstance().isTimering()) {
				return;
			}
			// Starting is refused here, but stopping a running recording is still allowed.
			if (mIsEnteringWatchingBackPage && !ModeManager.getInstance().isVideoRecording()) {
				SCGInputFilter.unlockInput();
				Log.d("CAM_PhotoModule", "Can't start video recording on special status");
				return;
			}

			// The video button is disabled before toggling. Message 25 is posted 500 ms later.
			mPhotoUI.updateShutterButtonEnbled(false);
			mHandler.sendEmptyMessageDelayed(25, 500L);
			onVideoShutterClick();
			break;

		case R.id.shutter_button_video_pause:
			Utils.TangjrLog("case R.id.shutter_button_video_pause");
			if (mModeManager.isVideoRecording()) {
				// The flag is flipped first. The icon and the event then both follow the new
				// value.
				setIsVideoPaused(!mIsVideoPaused);
				mPhotoUI.setVideoPauseBtnDrawable(isVideoPaused());
				if (isVideoPaused()) {
					mModeManager.handleVideoEvent(ModeManager.VideoClickAction.VIDOE_PAUSE);
				} else {
					mModeManager.handleVideoEvent(ModeManager.VideoClickAction.VIDEO_RESUME);
				}
			} else {
				// it should not come, because pause button should not show.
				Log.w("CAM_PhotoModule",
						"Should not show video paus button if not video recording!");
			}
			break;
		default:
			break;

		}
	}




	@Override
	public void installIntentFilter() {
	}

	@Override
	public boolean updateStorageHintOnResume() {
		// The storage hint on resume follows the first-time-initialized flag.
		return mFirstTimeInitialized;
	}

	@Override
	public void updateCameraAppView() {
	}

	@Override
	public void onResumeBeforeSuper() {
		onResumeBeforeSuper_StartUp();
	}

	private boolean mFirstTimeInitialized;
	private boolean mIsFirstOpenCamera = false;
	public void setIsFirstTimeInitialized(boolean asFirst)
	{
		mFirstTimeInitialized = asFirst;
	}
	public void setIsFirstOpenCamera(boolean asFirst)
	{
		mIsFirstOpenCamera = asFirst;
	}
	private RotateTips mRotateTips = null;

	@Override
	public void onResumeAfterSuper() {
	}

	void waitCameraStartUpThread(){
		if(mCameraStartUpThread != null){
			mCameraStartUpThread.cancel();
			int nCount = 0;
			// The prerequisite lock is opened before polling and closed again afterwards. The loop
			// ends only when mCameraStartUpThread is cleared elsewhere, or after 300 polls of 10
			// ms.
			getPreviewPrerequisiteLock().open();
			// Wait up to about 3 seconds for the start-up thread to finish.
			do {
				try {
					Thread.sleep(10);
				} catch (Exception ex) {
				}

				nCount++;
				if (nCount > 300) {
					Utils.TangjrLog("waitCameraStartUpThread time out --------------------!!!!!!!!!!!!!!!!");
					break;
				}

				Utils.TangjrLog("waitCameraStartUpThread count = " + nCount);

			} while (mCameraStartUpThread != null);
			// This is cleared even after a timeout, so later pauses skip the wait.
			mCameraStartUpThread = null;
			getPreviewPrerequisiteLock().close();
			setCameraState(1);
		}
		Utils.TangjrLog("waitCameraStartUpThread finished,will return");
	}


	public void closeCameraWhenOnPause(){
		// Auto focus is cancelled only with an open device outside state 0. Preview stop and close
		// always follow.
		if (mCameraDevice != null && mCameraState != 0) {
			mCameraDevice.cancelAutoFocus();
		}
		stopPreview();
		closeCamera();
	}

	@Override
	public void onPauseBeforeSuper() {
		Utils.performInvestEn("onPauseBeforeSuper");

		// The start-up thread is waited on before mPaused is set and the camera is closed, so
		// these run against a settled state.
		waitCameraStartUpThread();
		mPaused = true;
		mIsFirstOpenCamera = false;
		//if has video recording on going, will not stopPreview
		if (!ModeManager.getInstance().isVideoRecording()) {
			closeCameraWhenOnPause();
		}

		Utils.TangjrLog("PhotoModule enter onPauseBeforeSuper");
		TimeOutProtect.getInstance().cancelTimer();
		enableScreenShow(true);

		unlockBackKey();
		disableSceneChange();

		// getDefaultSensor returns null for a sensor the device lacks, so each sensor is
		// unregistered separately.
		if (mSensorManager != null) {

			Sensor accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (accelerometerSensor != null) {
				mSensorManager.unregisterListener(this, accelerometerSensor);
			}
			Sensor magneticfieldSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			if (magneticfieldSensor != null) {
				mSensorManager.unregisterListener(this, magneticfieldSensor);
			}
		}

		if (mCameraSound != null) {
			// Nulling after release keeps a later pause from releasing the sound twice.
			mCameraSound.release();
			mCameraSound = null;
		}

		if (mPreviewCallbackMgr != null) {
			mPreviewCallbackMgr.stop();

		}

		if (mFaceManager != null) {
			mFaceManager.stop();
		}

		if (mFunctionManager != null) {
			mFunctionManager.onBackPressed();
		}

		if (mFocusManager != null) {
			mFocusManager.onPause();
		}

		SCGInputFilter.onPause();

		if (RotateTips.getInstance() != null) {
			RotateTips.getInstance().destroyTips();
		}

		if (mModeSelectManager != null) {
			mModeSelectManager.hide();
		}

		Utils.performInvestEx("onPauseBeforeSuper");
	}
}
