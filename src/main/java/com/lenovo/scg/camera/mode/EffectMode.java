/*
 * Runs a camera capture mode that shows the preview through an effect window and applies the
 * chosen effect to each taken picture. enter wires the controller, builds the effect UI, sends the
 * camera screen nail to the FBO target and locks rotation, and pause, onPause and exit undo these
 * steps. onBeforeTakePicture starts a worker thread. onPictureTaken caps the longer side of the
 * picture at 4096 and then either hands the data to the UI or posts a convert request to the
 * worker. Replies come back through EffectHandler, which feeds scaled data to the UI or saves the
 * finished RGBA data through the controller.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.hardware.Camera;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ContinuousShotTool;
import com.lenovo.scg.gallery3d.data.Exif;
import com.lenovo.scg.camera.MediaSavePara;
import com.lenovo.scg.camera.data.ContinuousShotPara;
import com.lenovo.scg.camera.effect.EffectProcessPicTakenThread;
import com.lenovo.scg.camera.effect.Le3dLiveEffectFactory;
import com.lenovo.scg.camera.lescf.LeSCFBaseModeStub;
import com.lenovo.scg.camera.lescf.LeSCFPlatformSupport;
import com.lenovo.scg.camera.mode.controller.EffectModeController;
import com.lenovo.scg.camera.mode.ui.EffectModeUI;
import com.lenovo.scg.common.utils.camera.PreviewSizeFacade;
import com.lenovo.scg.gallery3d.ui.GLRootView;
import com.lenovo.scg.gallery3d.ui.PhotoView;
import com.lenovo.scg.gallery3d.ui.SurfaceTextureScreenNail;
import com.lenovo.scg.loger.SCGLog;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EffectMode extends CaptureMode {

	private EffectModeController mEffectModeController = null;
	private static String TAG = "EffectMode";
	private EffectModeUI mEffectUI = null;
	/**
	 * Cap on the longer side of the image handed to the effect. Larger captures are scaled so that
	 * this side equals the cap.
	 */
	private int mEffectPicMax = 4096;
	private Le3dLiveEffectFactory.Type mEffectType;
	private EffectProcessPicTakenThread mEffectProcessThread = null;
	private Handler mEffectProcessHandler = null;

	/**
	 * These are the what codes of replies received by EffectHandler. Only the first two are
	 * handled there, and 102 falls to the default case.
	 */
	public static final int SAVE_EFFECT_FINISHED = 100;
	public static final int SCALE_YUVDATA_FINISHED = 101;
	public static final int DECODE_JPEGDATA_FINISHED = 102;

	/**
	 * Bundle keys for the buffers and the orientation passed between this mode, the worker thread
	 * and EffectHandler.
	 */
	public static final String EFFECT_RGBA_DATA = "EFFECT_RGBA_DATA";
	public static final String EFFECT_YUV_DATA = "EFFECT_YUV_DATA";
	public static final String EFFECT_EXIF_ORIENTATION = "EFFECT_EXIF_ORIENTATION";
	public static final String EFFECT_JPEG_DATA = "EFFECT_JPEG_DATA";

	private EffectHandler mEffectHandle;
	/**
	 * Size of the image actually processed, after any scaling in onPictureTaken. The handler
	 * reuses it when saving.
	 */
	private int mPicSizeWidth = 0;
	private int mPicSizeHeight = 0;
	private Location mLocation;
	/**
	 * Set on enter and on each shutter click. For non-one-shot capture it chooses between the EXIF
	 * path and the zero-rotation path.
	 */
	private int mOrientation;
	private int mPreOrientation;
	private String mCustomPictureRatio;
	/**
	 * Recomputed on enter and onResume from the platform check. It selects the one-shot or JPEG
	 * branch, the save orientation and the saved picture type.
	 */
	private boolean mIsOneShot;
	private Camera.Parameters mParameters;
	private Camera.Size mSavedPreviewSize;
	private ContinuousShotTool mtool;
	/**
	 * 0 while the effect window is shown and 1 after pause has hidden it. onResume passes it to a
	 * newly built UI.
	 */
	private int mWindowVisible = 0;

	/**
	 * Exceptions from opening or writing the file are printed, not rethrown.
	 */
	private static boolean WriteByteArrayToFile(byte[] byteData, String path) {
		boolean bSuccess = false;
		try {
			FileOutputStream fos = new FileOutputStream(path);
			try {
				fos.write(byteData);
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return bSuccess;
	}

	/**
	 * Bound to the looper of the thread that runs enter. This handler goes out with each request
	 * so that the worker and the UI can reply to it.
	 */
	public class EffectHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_EFFECT_FINISHED:
				byte[] data = msg.getData().getByteArray(EFFECT_RGBA_DATA);
				Log.d(TAG,"SAVE_EFFECT_FINISHED rgbaData = " + data);
				try {
					MediaSavePara mediaSavePara = new MediaSavePara();
					mediaSavePara.data = data;
					mediaSavePara.location = mLocation;
					mediaSavePara.type= getSavePicType();
					mediaSavePara.width = mPicSizeWidth;
					mediaSavePara.height = mPicSizeHeight;
					// Non-one-shot saves carry the EXIF rotation read in onPictureTaken. One-shot
					// saves get 0 only when the platform reports that its capture already has
					// orientation; otherwise the field keeps whatever MediaSavePara sets.
					if (!mIsOneShot) {
						mediaSavePara.orientation = mExifOrientation;
					}
					
					if (mIsOneShot && LeSCFPlatformSupport.isSupportSCFCaptureHasOrientation()) {					    	
						mediaSavePara.orientation = 0;
					}
					
					// If either call throws, the exception is only printed and the stop call may
					// be skipped.
					mEffectModeController.modeMediaSave(mediaSavePara);
					mEffectModeController.stopLoadingAnimate(ModeFactory.MODE.SPECIAL_EFFECTS);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.d(TAG,"SAVE_EFFECT_FINISHED");
				break;
			case SCALE_YUVDATA_FINISHED:
				// The scaled buffer is read from obj, not from the bundle.
				byte[] yuvData = (byte[]) (msg.obj);
				Log.d(TAG,"SCALE_YUVDATA_FINISHED");
				// mEffectUI is null once destoryWindow has run, and the scaled
				// data is then dropped.
				if (mEffectUI != null) {
					Log.d(TAG,"SCALE_YUVDATA_FINISHED  mEffectUI != null");
					mEffectUI.startEffectPicTaken(mEffectHandle, yuvData,
							mPicSizeWidth, mPicSizeHeight, mOrientation, mIsOneShot);
				} else {
					Log.d(TAG,"SCALE_YUVDATA_FINISHED  mEffectUI == null");
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onShutterButtonClick() {
		// Records the orientation at shutter time, so onPictureTaken chooses its path by the pose
		// at the moment of the shot.
		mOrientation = mEffectModeController.getOrientation();
		return false;
	}

	public void initEffectPic(int width, int height) {
		// Sends request code 1 with the full picture size. mEffectProcessHandler exists only after
		// onBeforeTakePicture, so this must not run before it.
		Message msg = new Message();
		msg.arg1 = width;
		msg.arg2 = height;
		msg.what = 1;

		mEffectProcessHandler.sendMessage(msg);
		Log.d(TAG,"initEffectPic");
	}

	public void colorConvertScale(int width, int height, byte[] yuvData) {
		// Sends request code 4. The target width and height go in arg1 and arg2, the raw buffer in
		// the bundle, and EffectHandler in obj as the reply target.
		Bundle bundle = new Bundle();
		bundle.clear();
		bundle.putByteArray(EFFECT_YUV_DATA, yuvData);
		Message msg = Message.obtain();
		msg.arg1 = width;
		msg.arg2 = height;
		msg.obj = mEffectHandle;
		msg.setData(bundle);
		msg.what = 4;

		mEffectProcessHandler.sendMessage(msg);
	}

	/**
	 * Uses the same layout as colorConvertScale with request code 5, and adds the EXIF orientation
	 * for the worker to apply.
	 */
	public void JpegToYUV(int width, int height, byte[] jpegData, int orientation) {
		Bundle bundle = new Bundle();
		bundle.clear();
		bundle.putByteArray(EFFECT_JPEG_DATA, jpegData);
		bundle.putInt(EFFECT_EXIF_ORIENTATION, orientation);
		Message msg = Message.obtain();
		msg.arg1 = width;
		msg.arg2 = height;
		msg.obj = mEffectHandle;
		msg.setData(bundle);
		msg.what = 5;

		mEffectProcessHandler.sendMessage(msg);

	}

	/**
	 * Shared by all instances. It is set from the preview size on enter, onResume and resume, and
	 * it keeps its old value when the size is neither 16:9 nor 4:3.
	 */
	public static String mPreviewRatio;
	/**
	 * Long side over short side of the picture. It is used to derive the short side after scaling.
	 */
	private float mRatio = 1.0f;
	private float mWindowMoveX;
	private int mExifOrientation;
	
	@Override
	public boolean onPictureTaken(byte[] jpegData, Location loc) {
		boolean bOnPictureTaken = false;
		Camera.Size mSize = mParameters.getPictureSize();
		Log.d(TAG, "onPictureTaken.getPictureSize().width= " + mSize.width
				+ " mEffectModeController.getPictureSize().height =" + mSize.height
				+ "jpegLen = " + jpegData.length);
		int pictureHeight = mSize.height;
		int pictureWidth = mSize.width;
		if (mtool != null) {
			mtool.reset();
		}
		
 		// The worker is initialised with the full capture size before any cap applies.
 		// mPicSizeWidth and mPicSizeHeight start at that size and are overwritten below only for
 		// some branches.
 		initEffectPic(pictureWidth, pictureHeight);
        mPicSizeWidth = pictureWidth;
		mPicSizeHeight = pictureHeight;
		
		// The user's picture-size setting wins. Otherwise the ratio is measured and snapped to
		// 16:9 or 4:3 when it matches to two decimals. Example 4160x3120: 4160/3120 = 1.3333,
		// which rounds to 133 just as 4/3 does, so mRatio = 4/3.
		if ("16x9".equals(mCustomPictureRatio)) {
			mRatio = 16.0f / 9.0f;
		} else if ("4x3".equals(mCustomPictureRatio)) {
			mRatio = 4.0f / 3.0f;
		} else {
			float tmpRatio = (float)Math.max(pictureHeight, pictureWidth) / (float)Math.min(pictureHeight, pictureWidth);
	        if (Math.round(tmpRatio * 100) == Math.round(16.0f / 9.0f * 100)) {
	        	mRatio = 16.0f / 9.0f;
	        } else if (Math.round(tmpRatio * 100) == Math.round(4.0f / 3.0f * 100)) {
	        	mRatio = 4.0f / 3.0f;
	        } else {
	        	mRatio = tmpRatio;
	        }
		}
		
		Log.d(TAG, "mCustomPictureRatio = " + mCustomPictureRatio + "mRatio = "
				+ mRatio);
		// With no effect chosen, nothing is queued, the loading animation stops and false is
		// returned. Otherwise true is returned after the request is handed off.
		mEffectType = mEffectUI.getCurrentEffectType();
		if (mEffectType == Le3dLiveEffectFactory.Type.LE3D_Effect_None) {
			mEffectModeController.stopLoadingAnimate(ModeFactory.MODE.SPECIAL_EFFECTS);
		} else {
			
			// One-shot under the cap: the buffer goes straight to the UI. Above the cap, the
			// longer side becomes 4096 and the other becomes 4096 / mRatio; for example 4160x3120
			// at 4:3 gives 4096x3072. The buffer is then posted as-is under EFFECT_YUV_DATA for
			// scaling.
			if (mIsOneShot) {
				if (Math.max(pictureWidth, pictureHeight) < mEffectPicMax) {
					mPicSizeWidth = pictureWidth;
					mPicSizeHeight = pictureHeight;					
					mEffectUI.startEffectPicTaken(mEffectHandle, jpegData,
							mPicSizeWidth, mPicSizeHeight, mOrientation,  mIsOneShot);
				} else if (pictureWidth > pictureHeight) {
					mPicSizeWidth = mEffectPicMax;
					mPicSizeHeight = (int) (mEffectPicMax / mRatio);
					long t1 = System.currentTimeMillis();
					colorConvertScale(mPicSizeWidth, mPicSizeHeight, jpegData);
					long t2 = System.currentTimeMillis();
					Log.d("test", "time = " + (t2 - t1));
				} else {
					mPicSizeWidth = (int) (mEffectPicMax / mRatio);
					mPicSizeHeight = mEffectPicMax;
					colorConvertScale(mPicSizeWidth, mPicSizeHeight, jpegData);
				}
			}else if (mOrientation % 180 == 0) {
				
					// Orientation 0 or 180 (any multiple of 180): the EXIF rotation is read, kept
					// in mExifOrientation for the save and passed to the worker. Sizes are capped
					// by the same rule as the one-shot path.
					int exifDegree = Exif.getOrientation(jpegData);
					mExifOrientation = exifDegree ;
                    Log.d(TAG, "Exif.getOrientation(jpegData) = "+exifDegree);
                    if (Math.max(pictureWidth, pictureHeight) < mEffectPicMax) {
					mPicSizeWidth = pictureWidth;
					mPicSizeHeight = pictureHeight;
					JpegToYUV(mPicSizeWidth, mPicSizeHeight,  jpegData,exifDegree);
				} else if (pictureWidth > pictureHeight) {
					mPicSizeWidth = mEffectPicMax;
					mPicSizeHeight = (int) (mEffectPicMax / mRatio);
					JpegToYUV(mPicSizeWidth, mPicSizeHeight,  jpegData,exifDegree);
				} else {
					mPicSizeWidth = (int) (mEffectPicMax / mRatio);
					mPicSizeHeight = mEffectPicMax;
					JpegToYUV(mPicSizeWidth, mPicSizeHeight,  jpegData,exifDegree);
				}
			} else {
				// Other orientations: rotation 0 is passed and mExifOrientation keeps its previous
				// value for the save. Under the cap, the full sizes set before the ratio step are
				// used.
				if (Math.max(pictureWidth, pictureHeight) < mEffectPicMax) {
					JpegToYUV(mPicSizeWidth, mPicSizeHeight,  jpegData,0);
				} else if (pictureWidth > pictureHeight) {
					mPicSizeWidth = mEffectPicMax;
					mPicSizeHeight = (int) (mEffectPicMax / mRatio);
					JpegToYUV(mPicSizeWidth, mPicSizeHeight,  jpegData,0);
				} else {
					mPicSizeWidth = (int) (mEffectPicMax / mRatio);
					mPicSizeHeight = mEffectPicMax;
					JpegToYUV(mPicSizeWidth, mPicSizeHeight,  jpegData,0);
				}
			}
			// Stored only on the effect path. The handler attaches it to the saved picture.
			mLocation = loc;
			bOnPictureTaken = true;
		}
		return bOnPictureTaken;
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause in EffectMode");
		// The window is hidden and detached from the screen nail, then its destruction is queued
		// on the GL thread. The screen draw target and the queued rotation unlock follow.
		if (mEffectUI != null) {
			mEffectUI.hideEffectWindow();
			mEffectUI.setEffectScreenNail(null);
			destoryWindow();
		}
		if (mEffectModeController != null) {
			mEffectModeController.getCameraScreenNail().SetDrawTarget(
					SurfaceTextureScreenNail.eDrawTarget.TargetScreen);
			unlockScreenRotation();
			mEffectModeController.removeCameraOverlayGLView();
			mEffectModeController.displayUIScreen(null);
		}
		ModeManager.getInstance().clearCurrentMode();
		if(mtool != null) {
			mtool.uninit();
		}

	}

	@Override
	public void onResume() {
		int effectType = 0;
		int[] unDisplayIds = { R.id.shutter_button, R.id.thumbnail,
				R.id.mode_menu_button

		};
		Log.d(TAG, "onResume in EffectMode");
		// The UI is rebuilt only if onPause or exit destroyed it, and it takes the visibility flag
		// saved by pause. The window offset saved by pause is reapplied in either case.
		if (mEffectUI == null) {
			mEffectUI = new EffectModeUI(this.getContext(), effectType);
			mEffectUI.setEffectShowOrHide(mWindowVisible);
			Log.d(TAG, "onResume EffectMode effectType = " + effectType);
			mEffectUI.getCurrentEffectType().ordinal();
		}
		lockScreenRotation(GLRootView.LockScreenType.LockBothScreen);
		mEffectUI.setEffectWindowMoveX(mWindowMoveX);
		Log.d(TAG, "onResume mEffectUI mEffectUI = " + mEffectUI
				+ "mWindowVisible = " + mWindowVisible);
		if (!mEffectUI.getEffectShowOrHideState()) {
			Log.d(TAG, "setEffecListtHide in EffectMode");
			mEffectUI.setEffecListtHide();
		}
		if (mEffectModeController != null) {
			mEffectModeController.clearUIScreen(unDisplayIds);
			mEffectModeController.getCameraScreenNail().SetDrawTarget(
					SurfaceTextureScreenNail.eDrawTarget.TargetFbo);
			mEffectUI.setEffectScreenNail((mEffectModeController
					.getCameraScreenNail()));	
			// One-shot support and the continuous-shot tool are recomputed here as in enter, and
			// the new tool replaces any earlier one.
			boolean isZSD = mEffectModeController.getDefaultModeStub().getSupportZSD();
			mIsOneShot = LeSCFPlatformSupport.isSupportOneShot(mEffectModeController.getParametersInCache().getCameraParameters(),isZSD);
			Log.e(TAG, "mIsOneShot:" + mIsOneShot + ", isZSD:" + isZSD);
		    if (mIsOneShot) {
            	mtool = new ContinuousShotTool(mEffectModeController);
            	ContinuousShotPara conPara = new ContinuousShotPara();
            	conPara.mIsOneShot = true;  
            	mtool.init(conPara);
            	mIsSupportZSD = mtool.getSupportZSD();
		    }
		    
			mCustomPictureRatio = mEffectModeController.getDefaultPreferences().getString("camera_setting_picture_size_key",
					this.mContext.getString(R.string.camera_setting_picture_size_default));			
            // mParameters comes from enter, so onResume relies on enter having run first.
            mSavedPreviewSize = mParameters.getPreviewSize();
            Log.d(TAG, "EffectMode before preview size = " + mSavedPreviewSize);
            if (PreviewSizeFacade.is16v9(mSavedPreviewSize)) {
            	mPreviewRatio = "16x9";
            } else if (PreviewSizeFacade.is4v3(mSavedPreviewSize)) {
            	mPreviewRatio = "4x3";
            }
            mEffectModeController.setCameraOverlayGLView(mEffectUI.getEffectWindow());
		}
	}

	@Override
	public void pause() {
		Log.d(TAG, "pause in EffectMode");
		// A temporary pause keeps the UI. It hides the window and records both the hidden state
		// and the horizontal offset so that onResume can restore them.
		if (mEffectModeController != null) {
			mEffectModeController.getCameraScreenNail().SetDrawTarget(
					SurfaceTextureScreenNail.eDrawTarget.TargetScreen);
		}

		if (mEffectUI != null) {
			mEffectUI.hideEffectWindow();
			mWindowVisible = 1;
            mWindowMoveX = mEffectUI.getEffectWindowMoveX();
		}
		unlockScreenRotation();
	}

	@Override
	public void resume() {
		int effectType = 0;
		int[] unDisplayIds = { R.id.shutter_button, R.id.thumbnail,
				R.id.mode_menu_button

		};
		Log.d(TAG, "resume in EffectMode");
		// Counterpart of pause. Everything, including the refresh of the picture ratio and the
		// preview ratio, is skipped when no controller is set.
		if (mEffectModeController != null) {
			mEffectModeController.clearUIScreen(unDisplayIds);
			mEffectModeController.getCameraScreenNail().SetDrawTarget(
					SurfaceTextureScreenNail.eDrawTarget.TargetFbo);
			lockScreenRotation(GLRootView.LockScreenType.LockBothScreen);
			if (mEffectUI != null) {
				mEffectUI.showEffectWindow();
				mWindowVisible = 0;
				Log.d(TAG, "Resume EffectMode effectType = " + effectType);
				mEffectUI.getCurrentEffectType().ordinal();
				mEffectUI.setEffectScreenNail(mEffectModeController
						.getCameraScreenNail());
			}
			
            if (!mEffectUI.getEffectShowOrHideState()) {
                Log.d(TAG, "setEffecListtHide in EffectMode");
                mEffectUI.setEffecListtHide();
            }   
            mCustomPictureRatio = mEffectModeController.getDefaultPreferences().getString("camera_setting_picture_size_key",
					this.mContext.getString(R.string.camera_setting_picture_size_default));
            mSavedPreviewSize = mParameters.getPreviewSize();
            Log.d(TAG, "EffectMode before preview size = " + mSavedPreviewSize);
            if (PreviewSizeFacade.is16v9(mSavedPreviewSize)) {
            	mPreviewRatio = "16x9";
            } else if (PreviewSizeFacade.is4v3(mSavedPreviewSize)) {
            	mPreviewRatio = "4x3";
	        }
		}
	}
	
	/**
	 * Parameters returned by the default mode stub's enter in the non-one-shot case. exit hands
	 * them back to the stub's exit.
	 */
	private Camera.Parameters mParameterInCache = null;
	@Override
	protected void enter(Context context) {
		Log.d(TAG, "enter EffectMode");
		SCGLog.PrintStackTraces(false,"EffectMode");
		super.enter(context);
		int effectType = 0;
		int[] unDisplayIds = { R.id.shutter_button, R.id.thumbnail,
				R.id.mode_menu_button

		};
		mEffectHandle = new EffectHandler();
		mEffectModeController = (EffectModeController) mController;
		mWindowMoveX = 0;
		mExifOrientation = 0;
		if (mEffectModeController != null) {
		    // On one-shot devices a continuous-shot tool is built in one-shot configuration. Other
		    // devices enter the default mode stub with the cached parameters, and the paired exit
		    // call happens in exit.
		    boolean isZSD = mEffectModeController.getDefaultModeStub().getSupportZSD();
		    mIsOneShot = LeSCFPlatformSupport.isSupportOneShot(mEffectModeController.getParametersInCache().getCameraParameters(),isZSD);
			Log.e(TAG, "mIsOneShot:" + mIsOneShot + ", isZSD:" + isZSD);
		    if (mIsOneShot) {
            	mtool = new ContinuousShotTool(mEffectModeController);
            	ContinuousShotPara conPara = new ContinuousShotPara();
            	conPara.mIsOneShot = true;  
            	mtool.init(conPara);
            	mIsSupportZSD = mtool.getSupportZSD();
		    }else{
            	mParameterInCache = mEffectModeController
                        .getParametersInCache().getCameraParameters();
            	mParameterInCache =  (mEffectModeController.getDefaultModeStub())
                        .enter(mParameterInCache);
		    }
			
			// The default flash value is stored in the inherited mFlashStatusSave.
			mFlashStatusSave = mEffectModeController.getSCGCameraParameters().getDefFlashValue();
			mEffectModeController.clearUIScreen(unDisplayIds);
			mEffectModeController.setGLRootToSurfaceScreenNail();
			mEffectModeController.getCameraScreenNail().SetDrawTarget(
					SurfaceTextureScreenNail.eDrawTarget.TargetFbo);
			// A new UI starts with no effect, so a capture taken before the user picks one is not
			// processed.
			if (mEffectUI == null) {
				mEffectUI = new EffectModeUI(getContext(), effectType);
				mEffectUI
						.setCurrentEffectType(Le3dLiveEffectFactory.Type.LE3D_Effect_None);
			}
			Log.d(TAG, "enter EffectMode effectType = " + effectType);
			mEffectUI.setEffectScreenNail(mEffectModeController
					.getCameraScreenNail());
			// The orientation at entry seeds mOrientation until the first shutter click overwrites
			// it.
			mOrientation = mEffectModeController.getOrientation();
			mEffectUI.setEffectWindowPreOrienation(mOrientation);
			mPreOrientation = mOrientation;
			mParameters = mEffectModeController.getParametersInCache().getCameraParameters();
			mCustomPictureRatio = mEffectModeController.getDefaultPreferences().getString("camera_setting_picture_size_key",
					this.mContext.getString(R.string.camera_setting_picture_size_default));
            mSavedPreviewSize = mParameters.getPreviewSize();
            Log.d(TAG, "EffectMode before preview size = " + mSavedPreviewSize);
            if (PreviewSizeFacade.is16v9(mSavedPreviewSize)) {
            	mPreviewRatio = "16x9";
            } else if (PreviewSizeFacade.is4v3(mSavedPreviewSize)) {
            	mPreviewRatio = "4x3";
            }
			lockScreenRotation(GLRootView.LockScreenType.LockBothScreen);
			mEffectModeController.setCameraOverlayGLView(mEffectUI
					.getEffectWindow());
			// From here on, film mode changes hide or show the effect window and switch the draw
			// target.
			OnFilmModeChangeHandler onFilmModeChangeHandler = new OnFilmModeChangeHandler();
			mWindowVisible = 0;
			mEffectModeController
					.setOnFilmModeChangeListener(onFilmModeChangeHandler);
		}
	}

	@Override
	protected void exit() {
		super.exit();
		Log.d(TAG, "exit EffectMode");
		if (mEffectModeController != null) {
			mEffectModeController.getCameraScreenNail().SetDrawTarget(
					SurfaceTextureScreenNail.eDrawTarget.TargetScreen);
			if (mEffectUI != null) {
				mEffectUI.hideEffectWindow();
				mEffectUI.setEffectScreenNail(null);
				destoryWindow();
			}
			unlockScreenRotation();
			mEffectModeController.removeCameraOverlayGLView();
			// Request code 3 is sent to the worker before its references are dropped. The next
			// onBeforeTakePicture then starts a new thread.
			if (mEffectProcessThread != null) {
				mEffectProcessHandler.sendEmptyMessage(3);
				mEffectProcessThread = null;
				mEffectProcessHandler = null;
			}
			ModeManager.getInstance().clearCurrentMode();
			if(mtool != null) {
				mtool.uninit();
			}
			// Only the non-one-shot path entered the default mode stub, so only that path calls
			// the matching exit.
			if (!mIsOneShot) {
				(mEffectModeController.getDefaultModeStub()).exit(mParameterInCache);
			}
		}
	}

	@Override
	public void clearScreen(int [] ids) {
	}
	
	@Override
	public void showScreen(int [] ids) {
	}
	
	public class OnFilmModeChangeHandler implements
	PhotoView.OnFilmModeChangeListener {
		@Override
		public void onFilmModeChange(boolean bIsFilm) {
           // Entering film mode hides the window, draws the camera straight to the screen and
           // unlocks rotation. Leaving it reverses these steps only while the UI still exists.
           if (bIsFilm) {
        	if (mEffectUI != null) {
				mEffectUI.hideEffectWindow();
			}
		    mEffectModeController.getCameraScreenNail().SetDrawTarget(
					SurfaceTextureScreenNail.eDrawTarget.TargetScreen);
			    unlockScreenRotation();
		} else {
				if (mEffectUI != null) {
					mEffectUI.showEffectWindow();
					mEffectModeController
							.getCameraScreenNail()
							.SetDrawTarget(
									SurfaceTextureScreenNail.eDrawTarget.TargetFbo);
					lockScreenRotation(GLRootView.LockScreenType.LockBothScreen);
				}
		}
	}
}

	private void destoryWindow() {
		// The window is destroyed on the GL thread, while mEffectUI is cleared at once.
		// onResume and enter only recreate the UI once it has been cleared.
		final EffectModeUI effectUI = mEffectUI;
		mEffectUI = null;
		mEffectModeController.queueEventToGLRootView(new Runnable() {
			@Override
			public void run() {
				effectUI.destoryEffectWindow();
				Log.d(TAG, "destoryWindow in EffectMode");
			}
		});
	}

	/**
	 * Lock and unlock run through the GL root view's queue, after any window destruction already
	 * queued there.
	 */
	private void lockScreenRotation(final GLRootView.LockScreenType type) {
		mEffectModeController.queueEventToGLRootView(new Runnable() {
			@Override
			public void run() {
				mEffectModeController.lockScreenRotation(type);
			}
		});
	}

	private void unlockScreenRotation() {
		mEffectModeController.queueEventToGLRootView(new Runnable() {
			@Override
			public void run() {
				mEffectModeController.unlockScreenRotation();
			}
		});
	}

	@Override
	public boolean onBackPressed() {
		// Leaves the mode, then reports the back press as handled unless CameraUtil.mIsModeButton
		// is set.
		exit();
		return !CameraUtil.mIsModeButton;
	}
	
	@Override
	public ZSDStatus getZSDStatus() {
			// Recomputes ZSD support into the inherited mIsSupportZSD before the base class builds
			// the status. Without a tool, a temporary one is built only for this query and then
			// dropped.
			mEffectModeController = ((EffectModeController) mController);
			boolean isZSD = mEffectModeController.getDefaultModeStub()
					.getSupportZSD();
			boolean isOneShot = LeSCFPlatformSupport.isSupportOneShot(
					mEffectModeController.getParametersInCache().getCameraParameters(), isZSD);
			if (isOneShot) {
				if (mtool == null) {
					// temporary tool, only used to query ZSD support
					mtool = new ContinuousShotTool(mEffectModeController);
					ContinuousShotPara conPara = new ContinuousShotPara();
					conPara.mIsOneShot = true;
					mtool.init(conPara);
					mIsSupportZSD = mtool.getSupportZSD();
					mtool = null;
				} else {
					mIsSupportZSD = mtool.getSupportZSD();
				}
			}
			return super.getZSDStatus();
	}

	@Override
	public MediaSavePara.SavePicType getSavePicType() {
		
		// Picture format for the save: RGBA when an effect is active, otherwise JPEG for
		// non-one-shot capture and YUV for one-shot capture. mEffectUI must exist when this is
		// called.
		return mEffectUI.getCurrentEffectType() != Le3dLiveEffectFactory.Type.LE3D_Effect_None ? MediaSavePara.SavePicType.RGBA :
           (!mIsOneShot ? MediaSavePara.SavePicType.JPG : MediaSavePara.SavePicType.YUV);
	}

	@Override
	public void onBeforeTakePicture() {
		// The worker thread and its handler are created lazily before the first capture and reused
		// until exit. The handler uses the thread object itself as its callback.
		if (mEffectProcessThread == null) {
			mEffectProcessThread = new EffectProcessPicTakenThread("");
			mEffectProcessThread.start();
			mEffectProcessHandler = new Handler(mEffectProcessThread.getLooper(), mEffectProcessThread);
		}
		mEffectModeController.startLoadingAnimate(ModeFactory.MODE.SPECIAL_EFFECTS, false);
		
	}

	@Override
	public void onPictureTakenTimeOut() {
		Log.d(TAG, "onPictureTakenTimeOut");
		// Stops the animation that onBeforeTakePicture started when no picture arrives in time.
		mEffectModeController.stopLoadingAnimate(ModeFactory.MODE.SPECIAL_EFFECTS);
	}
	
	@Override
	public boolean isBackToModePreview(){
		return super.isBackToModePreview();
	}

}
