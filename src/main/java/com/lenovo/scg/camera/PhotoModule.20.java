package com.lenovo.scg.camera;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.exif.ExifInterface;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FunctionUI;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.CaptureMode;
import com.lenovo.scg.camera.mode.ModeFactory.MODE;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.PanoramaCaptureMode;
import com.lenovo.scg.camera.monitor.ParametersMonitor;
import com.lenovo.scg.camera.monitor.TriggerStateMonitor;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.camera.ui.ZoomBarCanver;
import com.lenovo.scg.common.utils.ApiHelper;
import com.lenovo.scg.common.utils.SCGInputFilter;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.common.utils.camera.CameraStartTimeUtils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

/**
 * Camera photo module that takes pictures through the active capture mode, reacts to focus,
 * shutter and preference events, and hands finished JPEGs to the media save service.
 */
public class PhotoModule implements CameraModule, PhotoController,
										FocusOverlayManager.Listener,
										CameraSettingBasePreference.OnCameraPreferenceChangedListener,
										ShutterButton.OnShutterButtonListener,
										MediaSaveService.Listener,
										CountDownView.OnCountDownFinishedListener,
										SensorEventListener,
										SharedPreferences.OnSharedPreferenceChangeListener,
										ModeManager.OnEnterModeDoneListener,
										PicturePreviewSizeInfo.OnPreviewRestartedListener,
                                        StereoCameraMode.StereoDataPersistCallback
{
	protected CameraActivity mCameraActivity;

	private LightRotateDialog mLightRotateDialog = null;
	
	private int						 mCameraId;

	private TriggerStateMonitor mTriggerStateMonitor = new TriggerStateMonitor();

	protected ModeManager mModeManager = null;
	public FunctionUIManager mFunctionManager = null;

    private boolean mSnapshotOnIdle = false;
	private ExifInterface mExif;
	private boolean mPaused;
	protected FocusOverlayManager mFocusManager;

	PhotoUI						mPhotoUI;

	final Handler mHandler = new MainHandler();

	private boolean mIsFocus = true;
	private boolean mCaptureStarted = false;
	protected boolean mQuickCapture;
	public long mJpegCallbackFinishTime;
	public long mShutterToPictureDisplayedTime;
	public long mPictureDisplayedToJpegCallbackTime;
	private long mRawPictureCallbackTime;
	private long mJpegPictureCallbackTime;
	private long mPostViewPictureCallbackTime;
	protected long mShutterCallbackTime;
	/**
	 * Handles the JPEG from a capture and also acts as the timeout target when no picture arrives.
	 * The location given at construction is attached to the saved picture.
	 */
	public final class JpegPictureCallback implements
						Camera.PictureCallback, TimeOutProtect.OnTimeOutListener {
		Location						mLocation;

		public JpegPictureCallback(Location loc) {
			mLocation = loc;
		}
		
		public void onTimeOutFinish() {
			Log.e("CAM_PhotoModule", "kbg374, onTimeOutFinish------------->");
			// When paused, nothing is restored here, so input stays locked.
			if (mPaused){
				Log.e("CAM_PhotoModule", "kbg374, mPaused == true, return");
				return;
			}
			SCGInputFilter.unlockInput();
	        ParametersMonitor.getInstance().recordOnPictureTaken();
	        setCameraState(1);			
			onPictureTakenDone();
			// The timeout toast appears only on builds that are not user type.
			if(!AndroidUtils.isUSERType()){
				if(mModeManager == null){
					Toast.makeText(mCameraActivity, "未知模式拍照Time out", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(mCameraActivity, mModeManager.getCurrentMode()+"模式拍照Time out", Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void onPictureTaken(final byte[] jpegData, Camera camera) {
			Utils.TangjrLog("will call onPictureTaken,function="+mFunctionManager.getCurFunctionType());
			if (jpegData == null) {
			    Log.e("CAM_PhotoModule", "onPictureTaken, jpegData == null");
			}
			
			Utils.performInvestLog("onPictureTaken");
			MODE currentMode = mModeManager.getCurrentMode();
			Log.e("CAM_PhotoModule", "PhotoModule kbg374, onPictureTaken, current mode:"+currentMode);
			// Panorama on CPU type 3 returns before the timer is cancelled and before the function
			// UI is told the capture ended. For that case, PostViewPictureCallback feeds the
			// picture to the panorama mode.
			if(currentMode == MODE.PANORAMA && AndroidCPUUtils.getCPUType() == 3) {
				return;
			}
			// The timeout timer is cancelled only for these modes. In any other mode it keeps
			// running until the mode stops it or it fires.
			if (currentMode == MODE.NORMAL 
				|| currentMode == MODE.HDR 
				|| currentMode == MODE.ART_HDR 
				|| currentMode == MODE.NIGHT 
				|| currentMode == MODE.SUPERNIGHT
				|| currentMode == MODE.SPECIAL_EFFECTS 
				|| currentMode == MODE.FRONTCAMERA 
				|| currentMode == MODE.SMART) {
				TimeOutProtect.getInstance().cancelTimer();
			}
			// Tell the current function UI that the capture has ended.
			FunctionUI fu=mFunctionManager.getCurFunctionUI();
			if(fu!=null){
			    fu.onCaptureEnd();
			}
			// This runs before the pause check, so the function UI and the monitor hear about the
			// picture even while paused.
			ParametersMonitor.getInstance().recordOnPictureTaken();
			if (mPaused) {
			    mCaptureStarted = false;
			    Utils.TangjrLog("mPaused = true, onPictureTaken will return");
				return;
			}
			if (jpegData != null) {
                mExif = Exif.getRealExif(jpegData);
			}
			if (mModeManager != null) {
				if (currentMode == MODE.HDR || currentMode == MODE.NORMAL || currentMode == MODE.SMART) {
					mModeManager.onAfterTakePicture();
				}
				// True means the mode consumed the picture, and this method returns in every such
				// branch. False falls through to the generic save path.
				boolean onPictureTaken = mModeManager.onPictureTaken(jpegData, mLocation);
				if (onPictureTaken) {	
					if (isImageCaptureIntent()) {
						mIsFocus = false;
		                mFocusManager.onPictrueTakenDone(mCameraId);
		                setImageIntentJpeg(jpegData);
		                if (!mQuickCapture) {
		                    mPhotoUI.showPostCaptureAlert(jpegData);
		                } else {
		                    onCaptureDone();
		                }
						mCaptureStarted = false;
						ZoomBarCanver.getInstance().setEnable(false);
						// Input stays locked here for the front camera modes.
						if(currentMode != MODE.FRONTBEAUTYCAMERA &&
								currentMode != MODE.FRONTCAMERA){
							SCGInputFilter.unlockInput();
						}
						return;
					}
					else if (mModeManager.getCurrentModeInstance().isTakePictureFinish()) {
	                    Log.d("CAM_PhotoModule", "CurrentMode onPictureTaken finish");
						mCaptureStarted = false;
						onPictureTakenDone();
		                setCameraState(1);

		                Utils.TangjrLog("onPictureTaken finish");
					}
					else {
						Utils.TangjrLog("onPictureTaken not finish");
					}

					enableSceneChange();
					CaptureMode mode = mModeManager.getCurrentModeInstance();
                    // The preview is restarted when there is no mode instance, when the mode lacks
                    // ZSD, or when the mode is a front mode.
                    if (mode == null
                    		|| !mode.isSupportZSD()
                    		|| mode.getMode() == MODE.FRONTCAMERA
                    		|| mode.getMode() == MODE.FRONTBEAUTYCAMERA
                    		) {
                        Utils.TangjrLog("will call setupPreview");
                        setupPreview();
                    }
            		Utils.TangjrLog("mode handle onPictureTaken finish, will return");
            		if(currentMode != MODE.FRONTBEAUTYCAMERA &&
							currentMode != MODE.FRONTCAMERA){
            			SCGInputFilter.unlockInput();
            		}
        			return;
				}
				else if (!mCaptureStarted) {
					Utils.TangjrLog("mCaptureStarted == false, will return");
					enableSceneChange();
					if(currentMode != MODE.FRONTBEAUTYCAMERA &&
							currentMode != MODE.FRONTCAMERA){
            			SCGInputFilter.unlockInput();
            		}
					return;
				}
				else {
					// The mode declined the picture during an active capture. A message with what
					// 1 and arg1 9 goes to the mode handler after 10 ms, and the generic handling
					// below still runs.
					final Message newMsg = getModeHandler().obtainMessage(1, 
														       9, 
                                                               0,
                                                               Integer.valueOf(0));	
					getModeHandler().sendMessageDelayed(newMsg, 10);
				}
			}
			mCaptureStarted = false;
			mFocusManager.onPictrueTakenDone(mCameraId);
			mPhotoUI.showOrHideWhiteView(false);
			mJpegPictureCallbackTime = System.currentTimeMillis();
			// Measure from the postview callback if it arrived, otherwise from
			// the raw callback.
			if (mPostViewPictureCallbackTime != 0) {
				mShutterToPictureDisplayedTime = mPostViewPictureCallbackTime
						- mShutterCallbackTime;
				mPictureDisplayedToJpegCallbackTime = mJpegPictureCallbackTime
						- mPostViewPictureCallbackTime;
			} else {
				mShutterToPictureDisplayedTime = mRawPictureCallbackTime
						- mShutterCallbackTime;
				mPictureDisplayedToJpegCallbackTime = mJpegPictureCallbackTime
						- mRawPictureCallbackTime;
			}
			Log.v("CAM_PhotoModule", "mPictureDisplayedToJpegCallbackTime = "
					+ mPictureDisplayedToJpegCallbackTime + "ms");
			if (ApiHelper.HAS_SURFACE_TEXTURE && !isImageCaptureIntent()) {
				// Any pending message 13 is dropped before reposting, so at most one is queued.
				mHandler.removeMessages(13);
				mHandler.sendEmptyMessageDelayed(13,
													CaptureAnimManager.getAnimationDuration());
			}
			// A null JPEG takes the intent path, so nothing is written to storage for it.
			if (isImageCaptureIntent() || jpegData == null) {
				setImageIntentJpeg(jpegData);
				if (!mQuickCapture) {
					mPhotoUI.showPostCaptureAlert(jpegData);
				} else {
					onCaptureDone();
				}
				SCGInputFilter.unlockInput();
			} else {
			    CaptureMode cm = ModeManager.getInstance().getCurrentModeInstance();
			    if(cm!=null){
			        MediaSavePara para=new MediaSavePara();
			        para.data=jpegData;
			        para.location=mLocation;
			        para.needCreateName=false;
			        para.type=cm.getSavePicType();
			        para.trim11=cm.getSavePicNeedTrim11();
			        para.mirror=false;
			        // Orientation is forced to 0 only for modes that report needing it. Otherwise
			        // MediaSavePara keeps its own value.
			        if(cm.isNeedOrientation()){
			            para.orientation=0;
			        }
			        mediaSave(para);
			    }
				else{
                    MediaSavePara para=new MediaSavePara();
				    para.data=jpegData;
				    para.location=mLocation;
				    para.needCreateName=false;
				    mediaSave(para);
				}
			}
			if (!isImageCaptureIntent()) {
				if (!ApiHelper.CAN_START_PREVIEW_IN_JPEG_CALLBACK) {
					Utils.TangjrLog("will send message setup_preview");
					// The preview restart is deferred 300 ms through message 1 when the preview
					// cannot start inside this callback.
					mHandler.sendEmptyMessageDelayed(1, 300);
				} else {
				    CaptureMode mode = mModeManager.getCurrentModeInstance();
                    if (mode != null && mode.isSupportZSD()) {
                        // AE and AWB stay locked while mSnapshotOnIdle is set.
                        if(!mSnapshotOnIdle){
                            mFocusManager.setAeAwbLock(false); // Unlock AE and AWB.
                        }
                        // On Qualcomm CPUs a ZSD mode does not restart the preview here.
                        if (!AndroidCPUUtils.isQualcommCPU()) {
                            setupPreview();
                        }
                    } else {
                        Utils.TangjrLog("will call setupPreview");
                        setupPreview();
                    }
				}

			} else {
				Utils.TangjrLog("isImageCaptureIntent == true,will not setup preview");
			}
			long now = System.currentTimeMillis();
			mJpegCallbackFinishTime = now - mJpegPictureCallbackTime;
			Log.v("CAM_PhotoModule", "mJpegCallbackFinishTime = "
					+ mJpegCallbackFinishTime + "ms");
			// The JPEG timestamp is reset to 0 so the next capture starts from zero.
			mJpegPictureCallbackTime = 0;
		}
		
		private void onPictureTakenDone(){
	        mCameraActivity.updateStorageSpaceAndHint();
	        mFocusManager.onPictrueTakenDone(mCameraId);
		}
	}

	private final class RawPictureCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(final byte[] rawData, Camera camera) {
		}
	}
	private final class PostViewPictureCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(final byte[] data, final Camera camera) {
		    Log.v("CAM_PhotoModule", "enter into onPictureTaken in postViewPictureCallBack");
		    // With no data or camera, no postview timestamp is recorded.
		    if(data == null || camera == null){
		    	return;
		    }else{
		    	Log.v("CAM_PhotoModule", "the size of data here is " + data.length);
		    }
			mPostViewPictureCallbackTime = System.currentTimeMillis();
			Log.v("CAM_PhotoModule", "mShutterToPostViewCallbackTime = "
					+ (mPostViewPictureCallbackTime - mShutterCallbackTime) + "ms");
			if (ModeManager.getInstance().getCurrentMode() == MODE.PANORAMA 
					 && AndroidCPUUtils.getCPUType() == 3){
			    PanoramaCaptureMode panoramaArcMode = (PanoramaCaptureMode) mModeManager.getCurrentModeInstance();
			    if (panoramaArcMode != null) {
			        panoramaArcMode.onArcPanoramaPictureTaken(data, camera);
			    }
			    return;
			}
		}
	}

	private final class ShutterCallback implements Camera.ShutterCallback {
		private boolean mAnimateFlash;

		public ShutterCallback(boolean animateFlash) {
			mAnimateFlash = animateFlash;
		}

		@Override
		public void onShutter() {
		}
	}

	private final class AutoFocusCallback implements
						android.hardware.Camera.AutoFocusCallback {
		@Override
		public void onAutoFocus(boolean focused, android.hardware.Camera camera) {
			Log.i("CAM_PhotoModule", "onAutoFocus, mPaused = " + mPaused);
			// Focus results that arrive after pause are ignored. Otherwise the handling sits
			// between the monitor's enter and exit records.
			if (!mPaused) {
			    mTriggerStateMonitor.recordEnterOnAutoFocus();
    			setCameraState(1);
    			mFocusManager.onAutoFocus(focused, mPhotoUI.isShutterPressed());
    			CameraStartTimeUtils.onFocusDone();
                mTriggerStateMonitor.recordExitOnAutoFocus();
			}
		}
	}
	/**
	 * Camera.AutoFocusMoveCallback exists only from API 16.
	 */
	@TargetApi(16)
	private final class AutoFocusMoveCallback implements Camera.AutoFocusMoveCallback{
	    @Override
	    public void onAutoFocusMoving(boolean moving, android.hardware.Camera camera) {
	        // Focus-move events are ignored for camera id 1, while a picture is awaited, and in
	        // panorama mode.
	        if (CameraUtil.CameraId == 1) {
                Log.d("CAM_PhotoModule", "onAutoFocusMoving: is front camera && return");
            } else if(ParametersMonitor.getInstance().isWaitOnPictureTaken()) {
                Log.d("CAM_PhotoModule", "onAutoFocusMoving: isWaitOnPictureTaken() == true && return");
            } else if ((mModeManager != null) && (mModeManager.getCurrentMode() == MODE.PANORAMA)) {
                Log.d("CAM_PhotoModule", "onAutoFocusMoving: getCurrentMode() == MODE.PANORAMA && return");
            } else {
                Log.d("CAM_PhotoModule", "onAutoFocusMoving()");
                mTriggerStateMonitor.recordEnterOnAutoFocusMoving();
                mFocusManager.onAutoFocusMoving(moving);
                mTriggerStateMonitor.recordExitOnAutoFocusMoving();
            }
	    }
	}
	class PositiveOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent openGPSIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS) ;
            // Opens the location source settings with request code 2000. commit() writes the
            // user's choice synchronously before the dialog closes.
            mCameraActivity.startActivityForResult(openGPSIntent, 2000);
            SharedPreferenceUtils.getSCGPreferences().edit().putBoolean("camera_setting_user_open_gps", true).commit();
            
            if(mLightRotateDialog != null){
            	mLightRotateDialog.dismissDialog();
            }
        
        }
    }
    
    class NegativeOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Records that the user declined to turn on GPS.
            SharedPreferenceUtils.getSCGPreferences().edit().putBoolean("camera_setting_user_open_gps", false).commit();
            
            if(mLightRotateDialog != null){
            	mLightRotateDialog.dismissDialog();
            }
        }
    }
}
