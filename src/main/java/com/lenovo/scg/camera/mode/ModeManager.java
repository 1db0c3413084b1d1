/*
 * Keeps one process-wide record of the active capture mode and passes lifecycle, shutter, picture,
 * error, screen and video-intent events on to it. Switches go through enterMode: it exits and
 * drops the old CaptureMode, builds the new one with ModeFactory, and enters it with the stored
 * Context. It then sends UI updates through the photo module's mode handler and sets ZSD to match
 * the new mode, restarting preview when ZSD changed. The Context and photo module must be supplied
 * first, through setCameraActivity and setPhotoModule or the enterMode parameter, because modes
 * are entered with them. The last orientation is cached so that a newly created SmartMode gets it,
 * and picture/preview sizes changed for a mode are remembered so they can be restored.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.hardware.Camera;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.PanoramaModule;
import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.mode.controller.ZSDController;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.camera.ui.ZoomBarCanver;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.common.utils.android.StatusLog;
import com.lenovo.scg.common.utils.camera.BaseSizeFacade;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;
import com.lenovo.scg.loger.SCGAssert;

/**
 * Singleton: getInstance creates it lazily and releaseInstance drops it, so the next getInstance
 * returns a fresh manager with no mode, context or photo module.
 */
public class ModeManager {

	private final String TAG = "CaptureModeManager";
    
	/**
	 * Null means no mode is entered; most forwarding methods below do nothing in that case.
	 */
	private CaptureMode mCurrentMode = null;
	private Context mContext = null;
	private PhotoModuleSuperEx mPhotoModule = null;
	private static final String PANORAMA_CLASS = "com.lenovo.scg.camera.PanoramaActivity";
	private static ModeManager mManager = null;
	/**
	 * restoreCaptureAndPreviewSize hands this back to the photo module and resets it to null, so
	 * one change is restored only once.
	 */
	private PicturePreviewSizeInfo mCapturePreviewInfo = null; // remembers the size before entering a mode
	/**
	 * Stored by setOrientation even when no mode exists, so a SmartMode created later can still be
	 * given the current value.
	 */
	private int mOrientation;
	// for supporting 3rd party video intent
	public enum VideoClickAction {
	    /**
	     * Each constant selects one VideoMode call in handleVideoEvent; the VIDOE_PAUSE spelling
	     * is part of the API and callers use it as written.
	     */
	    VIDEO_RECORD,
	    VIDOE_PAUSE,
	    VIDEO_RESUME,
	    VIDEO_STOP
	    }
	
	/**
	 * Called by doEnterMode after a switch completes; it is not called on the same-mode early
	 * return or on a switch into or out of video.
	 */
	public interface OnEnterModeDoneListener {
		public void onEnterModeDone(ModeFactory.MODE mode);
	}

	private PanoramaModule mPanoModule;
	private OnEnterModeDoneListener mEnterModeDoneListener;
	/**
	 * Only a flag: setVideoPreapre stores it and isVideoPreapre reads it; nothing else in this
	 * class acts on it.
	 */
	private boolean mOnVideoPrepare;
	/**
	 * Set and cleared under the instance lock; unregister clears it only when the same tool object
	 * is passed.
	 */
	private com.lenovo.scg.camera.ContinuousShotTool mContinuousShotTool;
	
	/**
	 * Synchronized on the class so two threads cannot each create an instance.
	 */
	public static synchronized ModeManager getInstance(){
		if(null == mManager) {
			mManager = new ModeManager();
		}
		return mManager;
	}
	
	public static synchronized void releaseInstance() {
		mManager = null;
	}
	
	private ModeManager(){
		mContext = null;
		mPhotoModule = null;
	}

	public void setCameraActivity(Context instance) {
		mContext = instance;
	}
	
	/**
	 * The argument must really be a PhotoModuleSuperEx, or the cast throws ClassCastException.
	 */
	public void setPhotoModule(PhotoModule photoModule) {
		mPhotoModule = (PhotoModuleSuperEx)photoModule;
	}
	
	/**
	 * Used for the first entry after start or resume. A surviving mode is only given onResume,
	 * without being rebuilt; otherwise a new mode is created and entered. Unlike doEnterMode, this
	 * path never sets ZSD and never notifies the enter-done listener.
	 */
	public void firstEnterMode(ModeFactory.MODE newMode, Object params) {
		Log.e(TAG, "firstEnterMode mode = " + newMode.name());
		Utils.performInvestEn("firstEnterMode");

        // an image capture intent leaves any mode other than normal before a new one is created
        if (newMode == ModeFactory.MODE.IMAGECAPTURE 
            && null != mCurrentMode 
            && ModeFactory.MODE.NORMAL != mCurrentMode.getMode()
            && mContext != null) 
        {
            ((CameraActivity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCurrentMode.exit();
                }
            });
            // Clearing the field at once sends control into the create branch below, so a fresh
            // IMAGECAPTURE mode is built while the exit of the old one is still queued on the UI
            // thread.
            emptyCurrentMode();
        }
		
		// A kept mode is resumed without onModeChange, so the photo module's idea of the mode is
		// left as it was.
		if (mCurrentMode != null) {
		        mCurrentMode.onResume();
		        Utils.performInvestEx("firstEnterMode");
		} else {
             Utils.performInvestEn("createMode " + newMode);
    		 mCurrentMode = ModeFactory.createMode(newMode, params);
             Utils.performInvestEx("createMode " + newMode);
             
             if(mCurrentMode!=null) {
                Utils.performInvestEn("enterMode " + newMode);
                mCurrentMode.enter(mContext);
                // smart mode needs the latest orientation
                if (mCurrentMode instanceof SmartMode) {
                    mCurrentMode.setOrientation(mOrientation);
                }
                
                Utils.performInvestEx("enterMode " + newMode);
                // An image capture intent is not reported through onModeChange.
                if (newMode != ModeFactory.MODE.IMAGECAPTURE) {
                    mPhotoModule.onModeChange(newMode);
                    Utils.performInvestEx("firstEnterMode");
                }
            }
         }
	}
	
	/**
	 * Synchronized so that mode switches on this instance never interleave.
	 */
	synchronized public void enterMode(ModeFactory.MODE newMode, Object para) {
	    doEnterMode(newMode, para);
	}

	/**
	 * Flow: the first entry builds NORMAL or SMART; asking for the current mode again only resumes
	 * it; any other request exits the old mode, creates and enters the new one, then either
	 * finishes a video switch or sets ZSD, notifies the listener and reports the change.
	 */
	private void doEnterMode(ModeFactory.MODE newMode, Object para) {

		if (newMode != null) {
			Utils.TangjrLogEx("will enter mode %s", newMode.toString());
		}
 		// With no photo module set yet, the parameter is cast and used as one, so it must be a
 		// PhotoModuleSuperEx in that case.
 		if (mPhotoModule == null) {
 		    mPhotoModule = (PhotoModuleSuperEx)para;
 		}
 		if (mPhotoModule != null) {
 	            // && binds tighter than ||, so this is true when the current mode is VIDEO or the
 	            // target is VIDEO; for example, VIDEO to NORMAL gives true, and NORMAL to PANORAMA
 	            // gives false.
 	            boolean isVideoModeSwitch = (mCurrentMode != null && ModeFactory.MODE.VIDEO == mCurrentMode.getMode() || ModeFactory.MODE.VIDEO == newMode);
 	            if (isVideoModeSwitch) {
 	                Utils.performInvestEn("VideoPerform_VideoModeSwitch");
 	            }

 	            // These two managers learn the new mode before any other step, even when the
 	            // switch later returns early for the same mode.
 	            CaptureWayManager.getInstance().setCurrentMode(newMode);
                ZoomBarCanver.getInstance().setCurrentMode(newMode);

 			// First entry with an ordinary target: NORMAL or SMART is built depending on the smart
 			// setting, yet the requested newMode is still passed to onModeChange. For example,
 			// PANORAMA here creates NORMAL and reports PANORAMA. A null newMode also takes this
 			// path and skips onModeChange.
 			if (mCurrentMode == null
 					&& !ModeFactory.isSmartMode(newMode)
 					&& newMode != ModeFactory.MODE.FRONTCAMERA
 					&& newMode != ModeFactory.MODE.FRONTBEAUTYCAMERA
 					&& newMode != ModeFactory.MODE.VIDEO) {
 				Utils.TangjrLog("will enter normal mode");

 				enterNormalMode();
 				if (mEnterModeDoneListener != null) {
 		             mEnterModeDoneListener.onEnterModeDone(getCurrentMode());
 		         }
 				if (newMode != null) {
 				        mPhotoModule.onModeChange(newMode);
 				}
 			} else {
 			    // lastTempZSDStatus stays UNKNOWN throughout this method, so updateZSDStatus falls
 			    // back to UNKNOWN whenever a mode reports no status.
 			    CaptureMode.ZSDStatus lastZSDStatus = CaptureMode.ZSDStatus.ZSD_STATUS_UNKNOWN;
 			    CaptureMode.ZSDStatus lastTempZSDStatus = CaptureMode.ZSDStatus.ZSD_STATUS_UNKNOWN;
 			    CaptureMode.ZSDStatus currentZSDStatus = CaptureMode.ZSDStatus.ZSD_STATUS_UNKNOWN;
 				if (mCurrentMode !=null) {
 				    // Re-entering the current mode only resumes it and refreshes the UI; there is
 				    // no exit, no new mode, no ZSD change and no listener call.
 				    if (newMode == mCurrentMode.getMode()) {
 				        mCurrentMode.resume();
 				        if (newMode == ModeFactory.MODE.NORMAL) {
 				            mPhotoModule.displayScreenExcept(null);
 				        } 
 				        else if (newMode == ModeFactory.MODE.SMART) {
 				            mPhotoModule.displayScreenExcept(null);
 				        } 
 				        else 
 				        {
 				            // Smart modes get no status-button update.
 				            if (!mCurrentMode.isSmart())
 				            {
    				            // notify the mode handler about the mode switch
    				            Handler handler = mPhotoModule.getModeHandler();
    				            // Message fields: what = MSG_MODE_UI_UPDATE, arg1 = status-button
    				            // subtype, arg2 = 0, obj = newMode; the handler runs it later on
    				            // its own thread.
    				            Message msg = handler.obtainMessage(PhotoModule.ModeHandler.MSG_MODE_UI_UPDATE, PhotoModule.ModeHandler.MSG_SUBTYPE_UPDATE_STATUS_BUTTON, 0, newMode);
    				            handler.sendMessage(msg);
 				            }
 				        }
 						Utils.TangjrLog("enter same mode & reture");
 						return;
 				    }
 				    // Read now because the old mode is exited and discarded just below.
 				    lastZSDStatus = mCurrentMode.getZSDStatus();
 				}
 				
 				if ( mCurrentMode !=null ){
 					// The old mode exits before the new one is created, so both are never entered
 					// at once.
 					mCurrentMode.exit();
 					// A developer preference turns on memory-analysis event logging for each exit
 					// and enter.
 					if (mPhotoModule.getDefaultPreferences().getBoolean("developer_setting_mem_analysis_log_key", false))
 					    StatusLog.getInstance().writeEvent(mCurrentMode.getModeName() + " exit");
 					emptyCurrentMode();
 				}
 	             // createMode may return null; the else branch below then only redisplays the
 	             // screen, and mCurrentMode stays null.
 	             mCurrentMode = ModeFactory.createMode(newMode, para);
                
 				if (mCurrentMode != null )
 				{
                    mCurrentMode.enter(mContext);
                    if (mPhotoModule.getDefaultPreferences().getBoolean("developer_setting_mem_analysis_log_key", false))
                        StatusLog.getInstance().writeEvent(mCurrentMode.getModeName() + " enter");
                    // Read after enter, so a mode that sets its ZSD need during enter reports it
                    // here.
                    currentZSDStatus = mCurrentMode.getZSDStatus();
                    // NORMAL and SMART show the full screen. Other non-smart modes get a
                    // status-button update, except the two front-camera modes, which get neither.
                    if (newMode == ModeFactory.MODE.NORMAL || newMode == ModeFactory.MODE.SMART) {
 	                    mPhotoModule.displayScreenExcept(null);
 				    } 
 				    else if (!mCurrentMode.isSmart()
 				            && newMode != ModeFactory.MODE.FRONTCAMERA
 				            && newMode != ModeFactory.MODE.FRONTBEAUTYCAMERA)
 				        
 				    {
 				        // notify the mode handler about the mode switch
 				        Handler handler = mPhotoModule.getModeHandler();
 				        Message msg = handler.obtainMessage(PhotoModule.ModeHandler.MSG_MODE_UI_UPDATE, PhotoModule.ModeHandler.MSG_SUBTYPE_UPDATE_STATUS_BUTTON, 0, newMode);
 				        handler.sendMessage(msg);
 				    }
                    // smart mode needs the latest orientation
 	                if (mCurrentMode instanceof SmartMode) {
                        mCurrentMode.setOrientation(mOrientation);
 	                }
 				}
 				else{
 				     mPhotoModule.displayScreenExcept(null);
 				}
 				    
 			    // Panorama on a CPU_TYPE_QUALCOMM device skips the ZSD step and the preview
 			    // restart; it only notifies the listener and reports the change.
 			    if (newMode == ModeFactory.MODE.PANORAMA && AndroidCPUUtils.getCPUType() == AndroidCPUUtils.CPU_TYPE_QUALCOMM) {
 			       if (mEnterModeDoneListener != null) {
                          mEnterModeDoneListener.onEnterModeDone(newMode);
                        }
 			       mPhotoModule.onModeChange(newMode);
 			    } else {
 	                // A switch into or out of video only ends the timing; no ZSD change, no
 	                // listener and no onModeChange happen here.
 	                if (isVideoModeSwitch) {
 	                    Utils.performInvestEx("VideoPerform_VideoModeSwitch");
 	                } else {
    	                // Example: leaving a mode with OPEN for one with UNKNOWN gives start OPEN
    	                // and end UNKNOWN. These differ and the end is not OPEN, so ZSD is closed
    	                // if the camera reports "on" and the preview is restarted.
    	                boolean bNeedRestartPreview = updateZSDStatus(lastZSDStatus, lastTempZSDStatus, currentZSDStatus);
    	                if (bNeedRestartPreview) {
    	                    mPhotoModule.restartPreview();
    	                }
    	                
    	                if (mEnterModeDoneListener != null) {
                          mEnterModeDoneListener.onEnterModeDone(newMode);
    	                }
    	                mPhotoModule.onModeChange(newMode);
 	                }
 			    }
 			}
 		}
	}
	
	public void setOnEnterModeDoneListener(OnEnterModeDoneListener mListener) {
	     mEnterModeDoneListener = mListener;
	}

	/**
     * Forwards the return-to-caller request to the video mode.
     * 
     * @param doAction
     */
    public void turnToVideoCaller(boolean doAction) {
        if (mCurrentMode != null && mCurrentMode instanceof VideoMode) {
            VideoMode mVideoMode = (VideoMode) mCurrentMode;
            mVideoMode.doReturnToCaller(doAction);
        }
    }
    /**
     * 3rd party video intent, to init and set correct visibility of Flash button
     */
    public void set3rdVideoFlashBtn(boolean visible, int initValue) {
        Log.d(TAG, "set3rdVideoFlashBtn");
        if(mCurrentMode != null && mCurrentMode instanceof VideoMode) {
            VideoMode mVideoMode = (VideoMode) mCurrentMode;
            mVideoMode.set3rdVideoFlashBtn(visible, initValue);
        }
    }
    
    public void handleRetakeVideo() {
        Log.d(TAG, "Video intent handleRetakeVideo");
        if (null != mCurrentMode && mCurrentMode instanceof VideoMode) {
            VideoMode mVideoMode = (VideoMode) mCurrentMode;
            mVideoMode.retakeVideoIntent();
        }
    }

    public void handleVideoEvent(final VideoClickAction param) {
        if (null == param) {
            return;
        }

        Log.d(TAG, "handleVideoEvent action = " + param.ordinal());
        if (mCurrentMode != null && mCurrentMode instanceof VideoMode) {
            VideoMode mVideoMode = (VideoMode) mCurrentMode;

            switch (param) {
            case VIDEO_RECORD:
                Camera.Size size = null;
                try {
                    size = mPhotoModule.getParametersInCache().getPreviewSize();
                } catch (Exception e) {
                    Utils.TangjrLog("handleVideoEvent: " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
                Log.d("initVariable onRecordButtonClick ", "" + (size == null));

                mVideoMode.onStartVideoRecording();
                break;
            case VIDOE_PAUSE:
                mVideoMode.onVideoPauseClick();
                break;
            case VIDEO_RESUME:
                mVideoMode.onVideoResumeClick();
                break;
            case VIDEO_STOP:
                mVideoMode.onStopVideoRecording();
                break;
            default:
                break;
            }
        }
    }

    public void playVideo() {
        if (null != mCurrentMode && mCurrentMode instanceof VideoMode) {
            VideoMode mVideoMode = (VideoMode) mCurrentMode;
            Log.d(TAG, "devlog playVideo mVideoMode != null");
            mVideoMode.startPlayVideoActivity();
        }
    }

    public void setVideoPreapre(boolean param) {
        mOnVideoPrepare = param;
        Log.d(TAG, "Video on prepare = " + param);
    }

    public boolean isVideoPreapre() {
        Log.d(TAG, "isVideoPreapre = " + mOnVideoPrepare);
        return mOnVideoPrepare;
    }

    public boolean isVideoMode() {
        return null != mCurrentMode && mCurrentMode instanceof VideoMode;
    }

    public boolean isVideoRecording() {
        return null != mCurrentMode && mCurrentMode instanceof VideoMode ? ((VideoMode) mCurrentMode).isVideoRecording() : false;
    }
	
	/**
	 * Returns whether the preview must restart. An UNKNOWN side is replaced by lastTempZSDStatus
	 * before the two statuses are compared.
	 */
	private boolean updateZSDStatus(CaptureMode.ZSDStatus lastZSDStatus, CaptureMode.ZSDStatus lastTempZSDStatus, CaptureMode.ZSDStatus currentZSDStatus) {
	    boolean bRestartPreview = false;
	    CaptureMode.ZSDStatus startStatus = lastZSDStatus != CaptureMode.ZSDStatus.ZSD_STATUS_UNKNOWN ? lastZSDStatus : lastTempZSDStatus;
	    CaptureMode.ZSDStatus endStatus = currentZSDStatus != CaptureMode.ZSDStatus.ZSD_STATUS_UNKNOWN ? currentZSDStatus : lastTempZSDStatus;
        Log.v("devlog", "doEnterMode startStatus = " + startStatus + ", endStatus = " + endStatus);
        // Even when the statuses differ, the camera's real ZSD string decides: going from CLOSE to
        // OPEN while the camera already reports "on" changes nothing and returns false.
        if (startStatus != endStatus) {
            // The photo module acts as the ZSD controller here, so it must have been set.
            ZSDController zsdController = mPhotoModule;
            String sCurZSD = zsdController.getZSDStatus();
 	        Utils.TangjrLogEx("updateZSDStatus,current zsd=%s, endStatus=%s", sCurZSD, "" + endStatus);
 	        if (endStatus == CaptureMode.ZSDStatus.ZSD_STATUS_OPEN) {
 	            if (!("on".equalsIgnoreCase(sCurZSD))) {
                    zsdController.openZSD(CaptureMode.ZSDOpenCloseType.ZSD_TYPE_SUPER_PHOTO);
 	                bRestartPreview = true;
 	            }
 	        } else {
 	            if ("on".equalsIgnoreCase(sCurZSD)) {
                    zsdController.closeZSD(CaptureMode.ZSDOpenCloseType.ZSD_TYPE_SUPER_PHOTO);
 	                bRestartPreview = true;
 	            }
 	        }
        }else {
            Utils.TangjrLogEx("updateZSDStatus do nothing,zsd=%s", mPhotoModule.getZSDStatus());
         }
        return bRestartPreview;
	}
	
	/**
	 * Only SPECIAL_EFFECTS, and PANORAMA on devices that are not CPU_TYPE_MTK, change sizes. For
	 * any other mode the result comes from whatever mCapturePreviewInfo still holds from an
	 * earlier, unrestored change.
	 */
	public boolean updateCaptureAndPreviewSize(ModeFactory.MODE mode) {
		boolean result = false;
		// A null mode is rejected here, before the switch would dereference it.
		SCGAssert.ThrowExceptionIfTure(mode==null, "updateCaptureAndPreviewSize");
		
		CameraSettingController settingsController = mPhotoModule;
		switch(mode) {
		    case SPECIAL_EFFECTS:
				{
					//remember the picture/preview size now for restoring
					mCapturePreviewInfo = settingsController.changPicturePreviewSize(
			        		settingsController.getCameraId(),
			        		BaseSizeFacade.SuiteSizeType.DEFAULT, // picture size keeps DEFAULT
			        		BaseSizeFacade.SuiteSizeType.PSIZE_1080P );
				}
        	break;
			case PANORAMA:
			//for CPU types other than 1, change the picture size & preview size before entering
			if(AndroidCPUUtils.getCPUType() != AndroidCPUUtils.CPU_TYPE_MTK) {
				// A developer preference picks an ULTRA_SIZE preview instead of MAX_SIZE; both
				// keep a MID_SIZE picture at 16:9.
				if (mPhotoModule.getDefaultPreferences().getBoolean("developer_setting_panorama_4K_key", false)) {
                    mCapturePreviewInfo = settingsController.changPicturePreviewSize(
                            settingsController.getCameraId(),
                            BaseSizeFacade.SuiteSizeType.MID_SIZE,
                            BaseSizeFacade.SuiteSizeType.ULTRA_SIZE,
                            BaseSizeFacade.SizeRatioType.PSIZE_16_9 );
                } else {
                    mCapturePreviewInfo = settingsController.changPicturePreviewSize( 
                            settingsController.getCameraId(),
                            BaseSizeFacade.SuiteSizeType.MID_SIZE, // picture size MID SIZE
                            BaseSizeFacade.SuiteSizeType.MAX_SIZE,
                            BaseSizeFacade.SizeRatioType.PSIZE_16_9 );
                }
			}
			
			
			break;
			default:
				break;
		}

		// True only when changPicturePreviewSize already restarted the preview, so callers can
		// avoid restarting it a second time.
		if (mCapturePreviewInfo != null ) {
			result = mCapturePreviewInfo.isPreviewAlreadyRestarted();
		}

		//return true only when PreviewAlreadyRestarted in changePicturePreviewSize
		return result;
	}

	/**
	 * Returns true only when a remembered size was restored; clearing the field makes a second
	 * call return false.
	 */
	private boolean restoreCaptureAndPreviewSize() {
		boolean result = false;
		
		//do nothing when it's not changed even though restore is called
		if(mCapturePreviewInfo == null) {
			return false;
		}

		CameraSettingController settingsController = mPhotoModule;
		settingsController.restorePicturePreviewSize(mCapturePreviewInfo);

		result = true;
		mCapturePreviewInfo = null;
		
		return result;
	}
	
	/**
	 * Exits the mode and hides the return button and status bar. The reference is dropped even
	 * when no mode was set.
	 */
	public void exitMode() {
        if (null != mCurrentMode) {
            mCurrentMode.exit();
            if(mPhotoModule != null && mPhotoModule.getPhotoUI() != null){
                RotateImageView modeRetBtn = mPhotoModule.getPhotoUI().getModeRetButton();
                if ( null != modeRetBtn ) {
                    CameraUtil.fadeOut(modeRetBtn);
                }
                mPhotoModule.getPhotoUI().removeModeStatusBar();
            }
        }
        
		emptyCurrentMode();
	}
	
	/**
	 * Builds SMART when the smart setting is on, and NORMAL otherwise, passing the photo module as
	 * the mode's parameters.
	 */
	private void enterNormalMode() {
		ModeFactory.MODE mode = ModeFactory.MODE.NORMAL;
		if (isSmartSettingEnable()) {
			mode = ModeFactory.MODE.SMART;
		}

		mCurrentMode = ModeFactory.createMode(mode, mPhotoModule);
        mCurrentMode.enter(mContext);
	}
	
	private void exitNormalMode() {
		mCurrentMode.exit();    
	}
	// recovery to smart or normal mode
	public void exitVideoMode(){
	    // While paused it only exits, leaving no mode, so firstEnterMode builds one on resume.
	    // Otherwise it switches back to SMART or NORMAL through enterMode.
	    if (null != mCurrentMode && mCurrentMode instanceof VideoMode) {
	        if (mPhotoModule.ismPaused()) {
	            Log.d(TAG, "Only exit video mode on pause status!");
	            exitMode();
	        } else {
	            FunctionUIFactory.FUNC func = FunctionUIManager.getInstance().getPSKeyStatus();
	            FunctionUIFactory.FUNC curFunc = FunctionUIManager.getInstance().getCurFunctionType();
	            // With the P or S function active and the PS key asking for another, the photo
	            // module changes function first.
	            if (  (curFunc == FunctionUIFactory.FUNC.PFUNC || curFunc == FunctionUIFactory.FUNC.SFUNC ) && func != curFunc) {
	                Utils.TangjrLog("after onPictureTaken,will change function, func = " + func);
	                mPhotoModule.PSChangeAfterOnPictureTaken(func);
	            }
        
                String sVal = mPhotoModule.getDefaultPreferences().getString("camera_setting_smart_auto_key",mContext.getString(R.string.camera_setting_auto_smart_default));
                // SMART is chosen only when smart is supported, this is not a video capture
                // intent, S function is active and the preference reads "on".
                if(CameraUtil.mIsSupportSmart && !mPhotoModule.isVideoCaptureIntent() && FunctionUIFactory.FUNC.SFUNC == FunctionUIManager.getInstance().getCurFunctionType() && "on".equalsIgnoreCase(sVal)  ){
                    Log.d(TAG, "Enter smart mode while exit video mode!");
                    enterMode(ModeFactory.MODE.SMART, mPhotoModule);
                }else{
                    enterMode(ModeFactory.MODE.NORMAL, mPhotoModule);
                }
	        }
	    }
	}

	/**
	 * Null when no mode is entered.
	 */
	public ModeFactory.MODE getCurrentMode() {
	    return mCurrentMode != null ? mCurrentMode.getMode() : null;
	}
	
	public CaptureMode getCurrentModeInstance() {
	    return mCurrentMode;
	}
	
	public boolean isSmart() {
	    return mCurrentMode == null ? false : mCurrentMode.isSmart();
	}
	
	/**
	 * True for any entered mode that is neither smart nor NORMAL.
	 */
	public boolean isRealMode(){
		 if(mCurrentMode != null && !mCurrentMode.isSmart() && mCurrentMode.getMode() != ModeFactory.MODE.NORMAL){
			return true;		 
		 }
		 return false; 
	}
	/**
	 * Only hides the return button and status bar; mCurrentMode is left as it is, unlike exitMode.
	 */
	public void clearCurrentMode() {
	    if(mPhotoModule != null && mPhotoModule.getPhotoUI() != null){
	        RotateImageView modeRetBtn = mPhotoModule.getPhotoUI().getModeRetButton();
	        if ( null != modeRetBtn ) {
                CameraUtil.fadeOut(modeRetBtn);
	        }
	        mPhotoModule.getPhotoUI().removeModeStatusBar();
	     }
	}
	/**
	 * Drops the reference without calling exit; callers that need the mode to release must exit it
	 * first.
	 */
	public void emptyCurrentMode() {
		Utils.TangjrLog("will emptyCurrentMode");
		mCurrentMode = null;
	}
	public boolean isEntered() {
		if (mCurrentMode != null)
			return mCurrentMode.isEntered();
		else 
			return false;
	}
	public boolean onShutterButtonClick() {
		 Log.d(TAG, "onShutterButtonClick currentMode:" + mCurrentMode);
	     return (null != mCurrentMode) ? mCurrentMode.onShutterButtonClick() : false;
	}
	public boolean onPictureTaken(byte[] jpegData, Location loc){
	    Log.d(TAG, "ModeManager onPictureTaken currentMode:" + mCurrentMode);
		return (null != mCurrentMode) ? mCurrentMode.onPictureTaken(jpegData, loc) : false;
	}
	/**
	 * Any exception from the mode is logged and reported as false, so it never reaches the caller.
	 */
	public boolean onError(int error,  Camera camera) {
	    boolean res = false; 
		try{
			if (null != mCurrentMode) {
				res = mCurrentMode.onError(error, camera);
	        }
		}catch(Exception e){
			Utils.TangjrLogEx("ModeManager onError error: %s", e.getLocalizedMessage());
			e.printStackTrace();
		}
        return res;
	}
	/**
	 * A mode that does not return to its preview after pause is dropped, so the next
	 * firstEnterMode creates a new one instead of resuming it.
	 */
	public void onPause() {
	    Log.d(TAG, "onPause");
		if (null != mCurrentMode) {
			mCurrentMode.onPause();
			// if not exitting mode in onpause of mode, it means mode needs to be
			// recovered after switch back to camera
			if( mCurrentMode != null && !mCurrentMode.isBackToModePreview() ){
				emptyCurrentMode();
			}
		}  
	}
	public synchronized void registerContinuousShotTool(com.lenovo.scg.camera.ContinuousShotTool tool) {
		mContinuousShotTool = tool;
	}

	public synchronized void unRegisterContinuousShotTool(com.lenovo.scg.camera.ContinuousShotTool tool) {
		if (mContinuousShotTool == tool) {
			mContinuousShotTool = null;
		}
	}

	/**
	 * Calls onResume, the lifecycle hook used by firstEnterMode; resume below is the separate call
	 * used when the same mode is re-entered.
	 */
	public void onResume() {
	    Log.d(TAG, "Modemanager onResume");
		if (null != mCurrentMode) {
			mCurrentMode.onResume();
		}  
	}
	public void resume() {
		if(mCurrentMode != null){
			mCurrentMode.resume();
		}
	}
	public void pause() {
		if(mCurrentMode != null){
			mCurrentMode.pause();
		}
	}
	/**
	 * Exits the mode but keeps the reference.
	 */
	public void onDestroy() {
		if(mCurrentMode != null){
			mCurrentMode.exit();
		}
	}
	
	public void clearScreen(int[] ignoreIds) {
		if(mCurrentMode != null){
			mCurrentMode.clearScreen(ignoreIds);
		}
	}
	
	public void showScreen(int[] ignoreIds) {
		if(mCurrentMode != null){
			mCurrentMode.showScreen(ignoreIds);
		}
	}
	
	/**
	 * Returns true when the press was handled. With the front camera active, the press is passed
	 * on but false is always returned. With a mode button, the mode's answer is returned, and
	 * false drops the mode.
	 */
	public boolean onBackPressed() {
		Utils.TangjrLog("enter ModeManager.onBackPressed, CameraUtil.mIsModeButton =" + CameraUtil.mIsModeButton);
		FunctionUIFactory.FUNC currentFunc = FunctionUIManager.getInstance().getCurFunctionType();
		if ( currentFunc == FunctionUIFactory.FUNC.FRONT_CAMERA) {
			if(mCurrentMode != null){
				mCurrentMode.onBackPressed();
			}
            return false ;
		}else{
			if(CameraUtil.mIsModeButton) {
				if(mCurrentMode == null) { 
					return false;
				}
				
				boolean res = mCurrentMode.onBackPressed();
	
				if (res == false) {
					emptyCurrentMode();
				}

				return res;
			}else{
	             // Without a mode button: S function gives false. A B_MEN mode that refuses the
	             // press gives true. Any mode other than NORMAL or HDR, for example PANORAMA, is
	             // changed to NORMAL and true is returned.
	             ModeFactory.MODE mode = ModeManager.getInstance().getCurrentMode();
	             if (FunctionUIManager.getInstance().getCurFunctionType() == FunctionUIFactory.FUNC.SFUNC) {
	                 return false;
	             }
	             
                  if (mode == ModeFactory.MODE.B_MEN) {
                      boolean bRet = mCurrentMode.onBackPressed();
                      if (!bRet) {
                          return true;
                      }
                  }
    
 
                  if (mode != ModeFactory.MODE.NORMAL && mode != ModeFactory.MODE.HDR) {
                      mPhotoModule.changeMode(ModeFactory.MODE.NORMAL);
                      return true;
                  }
                  
                  return false;
			}
		}
	}

	/**
	 * Exits only the given instance; mCurrentMode is untouched.
	 */
	public void exitModeInst(CaptureMode captureMode) {
	    if (null != captureMode) {
	        captureMode.exit();
	    }
	}
	
	/**
	 * Always true; no state is consulted.
	 */
	public boolean isNormalContinuous(){
		return true;
	}
	public void onBeforeTakePicture() {
		if(mCurrentMode != null){
			mCurrentMode.onBeforeTakePicture();
		}
	}
	public void onAfterTakePicture() {
		if(mCurrentMode != null){
			mCurrentMode.onAfterTakePicture();
		}
	}
	
	private boolean isSmartSettingEnable(){
		return mPhotoModule.isSmartSettingEnable();
	}

	/**
	 * Passed on to the mode when there is one, and always cached for SmartMode creation.
	 */
	public void setOrientation(int orientation) {
	    if (mCurrentMode != null) {
	        Log.i("devlog", "mCurrentMode.setOrientation rotation = " + orientation);
	        mCurrentMode.setOrientation(orientation);
	    }
	    mOrientation = orientation;
	}
	
	public ModeBaseController getBaseController() {
		return  mPhotoModule;
	}
	
	/**
	 * pictureSize must be non-null whenever a mode exists, because the log line reads its fields.
	 */
	public void onPreviewStarted(android.hardware.Camera.Size pictureSize){
		if(mCurrentMode!=null){
			Log.d(TAG,"onPreviewStarted currentMode:"+mCurrentMode+" size:"+pictureSize.width+","+pictureSize.height);
			mCurrentMode.onPreviewStarted(pictureSize);
		}
	}

}
