/*
 * Chooses preview and picture sizes for an opened camera proxy, applies them with focus, format,
 * JPEG quality and antibanding settings, and forwards preview, zoom, torch and autofocus calls to
 * the proxy. initFromCameraParameters must run before setDesiredCameraParameters, because it fills
 * the two resolution fields that method reads. initializeCapabilities must run first for focus and
 * metering areas to be applied. A MiniCameraFocusManager is created in the constructor and wired
 * through mFocusListener, so its tap-focus decisions come back here as proxy calls. Results from
 * the proxy's autofocus callback go back to it unless mPaused is set.
 */
package com.lenovo.scg.minicamera.camera.configuration;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.lenovo.scg.R;
import com.lenovo.scg.minicamera.activity.MiniCameraActivity;
import com.lenovo.scg.minicamera.callback.MiniCameraCallbackManager;
import com.lenovo.minicamera.camera.hardware.MiniCameraHolder;
import com.lenovo.minicamera.camera.hardware.MiniCameraManager;
import com.lenovo.scg.minicamera.camera.utils.MiniCameraPreferences;
import com.lenovo.scg.minicamera.camera.utils.MiniCameraUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MiniCameraConfigManager {
	private static final String TAG = "CameraConfigManager";
	/**
	 * Pixel-count bounds that findBestSettingPointSizeValue uses to drop candidates; a size is
	 * kept when its pixel count lies between the min and max, both inclusive, so preview sizes up
	 * to 1920x1080 and picture sizes from 307200 to 384000 pixels survive.
	 */
	private static final int MIN_PREVIEW_PIXELS = 331776;
	private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;
	private static final int MAX_PICTURE_PIXELS = 384000;
	private static final int MIN_PICTURE_PIXELS = 640 * 480;
	/**
	 * Both are null until initFromCameraParameters runs; setDesiredCameraParameters reads both, so
	 * it has to be called after that method.
	 */
	private Point cameraPreviewPointResolution;
	private Point cameraPicturePointResolution;
	private MiniCameraActivity mActivity;
	/**
	 * Set to null by closeCamera; after that, the methods that check it do nothing and
	 * isCameraOpened returns false.
	 */
	private MiniCameraManager.CameraProxy mCameraProxy;
	
	private MiniCameraFocusManager mFocusManager;
	/**
	 * Filled by initializeCapabilities; until it runs both are false, so
	 * setDesiredCameraParameters and updateFocusParametersOnly leave the driver's areas untouched.
	 */
	private boolean mFocusAreaSupported;
	private boolean mMeteringAreaSupported;
	private MiniCameraPreferences mPreferences;
	private MiniCameraCallbackManager mCallbackManager;
	
	/**
	 * While true, AutoFocusCallback drops focus results, so the focus manager's state is not
	 * advanced and no area reset is scheduled.
	 */
	private boolean mPaused;
	
	/**
	 * Constructor of cameraConfigManager with an activity and a camera proxy.
	 * 
	 * @param activity
	 *            The mini camera activity.
	 * @param cameraProxy
	 *            The proxy of the opened camera.
	 */
	public MiniCameraConfigManager(MiniCameraActivity activity, MiniCameraManager.CameraProxy cameraProxy) {
		mActivity = activity;
		mCameraProxy = cameraProxy;
		mPreferences = new MiniCameraPreferences(mActivity);
		// The focus manager reads mCameraProxy.getParameters() here, so the proxy must already be
		// open when this object is built.
		initializeFocusManager();
	}

	public String flattenParameters() {
		Camera.Parameters parameters = mCameraProxy.getParameters();
		// Returns null when the proxy yields no parameters, rather than a flattened string.
		return (parameters == null) ? null : parameters.flatten();
	}

	public void unflattenParameters(String flat, boolean notify) {
		Camera.Parameters parameters = mCameraProxy.getParameters();
		parameters.unflatten(flat);

		// When notify is false, this method does not pass the unflattened values on to the camera.
		if (notify) {
			setParameters(parameters);
		}
	}

	public void setParameters(Camera.Parameters parameters) {
		mCameraProxy.setParameters(parameters);
	}

	public Camera.Parameters getParameters() {
		return mCameraProxy.getParameters();
	}

	public Camera.Size getPreviewSize() {
		return getParameters().getPreviewSize();
	}

	/**
	 * Reads the screen size in landscape orientation and picks the best
	 * preview and picture sizes from the camera parameters.
	 */
	public void initFromCameraParameters() {
		int width;
		int height;
		WindowManager mWinmanager = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
	    Display mdisplay = mWinmanager.getDefaultDisplay();
		
		// Display.getSize exists from API 13; older releases use the deprecated getWidth and
		// getHeight instead.
		if(android.os.Build.VERSION.SDK_INT >= 13) {
            Point outSize = new Point();
            mdisplay.getSize(outSize);
            width = outSize.x;
            height = outSize.y;
        } else {
        	width = mdisplay.getWidth();
        	height = mdisplay.getHeight();
        }
		
		Log.i(TAG, "initFromCameraParameters, width111=" + width + ",height111=" + height);
		
		// Forces landscape order (width >= height) because candidates are also compared in
		// landscape form; a 1080x2340 portrait screen becomes 2340x1080.
		if (width < height) {
			Log.i(TAG, "width < height, change!!");
			int tmp = width;
			width = height;
			height = tmp;
		}
		
		Log.i(TAG, "initFromCameraParameters, width222=" + width + ",height222=" + height);

		Point screenResolution = new Point(width, height);
		Log.i(TAG, "initFromCameraParameters, Screen display = " + screenResolution);
		/* initialize preview resolution */
		this.cameraPreviewPointResolution = findBestPreviewSizeValue(screenResolution);
		// The picture size does not depend on the screen; it targets 640x480 within the picture
		// pixel bounds.
		this.cameraPicturePointResolution = findBestPictureSizeValue();
		Log.i(TAG, "initFromCameraParameters, cameraPreviewPointResolution = " + cameraPreviewPointResolution);
	}

	public Point getCameraPreviewPointResolution() {
		return cameraPreviewPointResolution;
	}

	private Point findBestPreviewSizeValue(Point screenResolution) {
		Camera.Parameters parameters = mCameraProxy.getParameters();
		return findBestSettingPointSizeValue(parameters.getSupportedPreviewSizes(), parameters.getPreviewSize(), screenResolution, MIN_PREVIEW_PIXELS, MAX_PREVIEW_PIXELS);
	}

	private Point findBestPictureSizeValue() {
		Camera.Parameters parameters = mCameraProxy.getParameters();
		return findBestSettingPointSizeValue(parameters.getSupportedPictureSizes(), parameters.getPictureSize(), new Point(640, 480), MIN_PICTURE_PIXELS, MAX_PICTURE_PIXELS);
	}
	
	/**
	 * Sorts a copy of the sizes from most to fewest pixels and drops those outside the bounds. It
	 * returns the first size whose landscape form equals the target; failing that, it returns the
	 * size whose aspect ratio is closest to the target's. Example: target 2340x1080 (ratio 2.17)
	 * with 1920x1080, 1440x1080 and 1280x720 gives 1920x1080, at ratio 1.78. 1280x720 ties on
	 * ratio but comes later and the test is strict. With no list, or no size left, defaultSize is
	 * used.
	 */
	private Point findBestSettingPointSizeValue(List<Camera.Size> rawSupportedSizes, Camera.Size defaultSize, Point screenResolution, int minPixels, int maxPixels) {
		Point bestSize = null;
		if (rawSupportedSizes != null) {
			// Sorting and removal work on this copy, so the list the parameters returned is left
			// unchanged.
			List<Camera.Size> supportedPreviewSizes = new ArrayList<Camera.Size>(rawSupportedSizes);
			Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
				@Override
				public int compare(Camera.Size a, Camera.Size b) {
					int aPixels = a.height * a.width;
					int bPixels = b.height * b.width;
					if (bPixels < aPixels) {
						return -1;
					}
					if (bPixels > aPixels) {
						return 1;
					}
					return 0;
				}
			});

			// Remove sizes that are unsuitable
			Iterator<Camera.Size> it = supportedPreviewSizes.iterator();
			while (it.hasNext()) {
				Camera.Size supportedPreviewSize = it.next();
				int realWidth = supportedPreviewSize.width;
				int realHeight = supportedPreviewSize.height;
				if (realWidth * realHeight < minPixels || realWidth * realHeight > maxPixels) {
					it.remove();
					continue;
				}
			}

			float screenAspectRatio = (float) screenResolution.x / (float) screenResolution.y;
			float diff = Float.POSITIVE_INFINITY;
			for (Camera.Size s : supportedPreviewSizes) {
				int realWidth = s.width;
				int realHeight = s.height;

				// Portrait candidates are compared as landscape, but the returned point keeps the
				// candidate's own width and height order.
				boolean isCandidatePortrait = realWidth < realHeight;
				int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
				int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;
				if (maybeFlippedWidth == screenResolution.x && maybeFlippedHeight == screenResolution.y) {
					Point exactPoint = new Point(realWidth, realHeight);
					Log.i(TAG, "Found preview size exactly matching screen size: " + exactPoint);
					return exactPoint;
				}
				float aspectRatio = (float) maybeFlippedWidth / (float) maybeFlippedHeight;
				float newDiff = Math.abs(aspectRatio - screenAspectRatio);
				// A strict comparison keeps the earlier, larger size when two sizes have the same
				// aspect distance.
				if (newDiff < diff) {
					bestSize = new Point(realWidth, realHeight);
					diff = newDiff;
				}
			}
			// Reached only when the bounds filter removed every candidate.
			if (null == bestSize) {
				bestSize = new Point(defaultSize.width, defaultSize.height);
				Log.i(TAG, "No suitable preview sizes, using default: " + bestSize);
			}
			Log.i(TAG, "findBestSettingPointSizeValue, Found best approximate preview size: " + bestSize);
		} else {
			Log.w(TAG, "Device returned no supported preview sizes; using default");
			bestSize = new Point(defaultSize.width, defaultSize.height);
		}
		return bestSize;
	}
	
	private void setFocusAreasIfSupported(Camera.Parameters parameters) {
        if (mFocusAreaSupported) {
            parameters.setFocusAreas(mFocusManager.getFocusAreas());
        }
    }

    private void setMeteringAreasIfSupported(Camera.Parameters parameters) {
        if (mMeteringAreaSupported) {
            parameters.setMeteringAreas(mFocusManager.getMeteringAreas());
        }
    }
    
    public void initializeCapabilities() {
        Camera.Parameters initialParams = mCameraProxy.getParameters();
        mFocusAreaSupported = MiniCameraUtil.isFocusAreaSupported(initialParams);
        mMeteringAreaSupported = MiniCameraUtil.isMeteringAreaSupported(initialParams);
    }

    public boolean isFocusAreaSupported() {
        return mFocusAreaSupported;
    }

    public boolean isMeteringAreaSupported() {
        return mMeteringAreaSupported;
    }
    
    /**
     * Applies focus, orientation, preview size, picture format and size,
     * JPEG quality and antibanding to the camera.
     */
    public void setDesiredCameraParameters() {
    	Camera.Parameters parameters = mCameraProxy.getParameters();

    	if (parameters == null) {
			Log.w(TAG, "Device error: no camera parameters are available. Proceeding without configuration.");
			return;
		}
    	// All settings are staged on one Parameters object, and that object is applied in a single
    	// setParameters call at the end; the areas come from the focus manager and are set only
    	// when the capability flags allow.
    	setFocusAreasIfSupported(parameters);
    	setMeteringAreasIfSupported(parameters);

        Log.i(TAG, "Initial camera parameters: " + parameters.flatten());

        parameters.setFocusMode(mFocusManager.getFocusMode());
        
        // A failure while computing or applying the display orientation is logged, and the rest of
        // the configuration still goes ahead.
        try {
			setDisplayOrientation(MiniCameraUtil.getCameraDisplayOrientation(mActivity, 0));
		} catch (Exception e) {
			Log.e("TAG", "方法错误", e);
		}
        
		parameters.setPreviewSize(cameraPreviewPointResolution.x, cameraPreviewPointResolution.y);
		Log.i(TAG, "setDesiredCameraParameters, previewsize w = " + cameraPreviewPointResolution.x +", previewsize h = " + cameraPreviewPointResolution.y);
		
		// This reads a fresh parameters object before setParameters runs, so it logs the size the
		// driver had before this call.
		Camera.Size preivewsize = mCameraProxy.getParameters().getPreviewSize();
        Log.i(TAG, "setDesiredCameraParameters, real previewsize w="+preivewsize.width+",h="+preivewsize.height);
        
        int pictureFmt = MiniCameraUtil.getBestSupportImageFormat(parameters.getSupportedPictureFormats());
        
        Log.i(TAG, "setDesiredCameraParameters, picture format="+pictureFmt);
        
        parameters.setPictureFormat(pictureFmt);
        parameters.setPictureSize(cameraPicturePointResolution.x, cameraPicturePointResolution.y);
        
        Log.i(TAG, "setDesiredCameraParameters, picture size, x= " + cameraPicturePointResolution.x +", y = " + cameraPicturePointResolution.y);

        // Quality 90 is set only when the chosen picture format is JPEG; for other formats the
        // driver's quality is left as is.
        if (pictureFmt == ImageFormat.JPEG) {
            parameters.setJpegQuality(JPEG_QUALITY);
        }
		
        // The antibanding value comes from stored preferences, with a string resource as the
        // default when none is saved.
        String mPinShan  = mPreferences.getString(
                "camera_setting_pin_shan_key",
                mActivity.getResources().getString(R.string.camera_setting_pin_shan_default));
        parameters.setAntibanding(mPinShan);
        
        setParameters(parameters);
        // The callback manager is created once, after the first full configuration, and is bound
        // to the proxy current at that moment.
        initializeCallbackManager();
    }
    
	private final static int JPEG_QUALITY = 90;
    /**
     * Updates only the focus areas, metering areas and focus mode of the
     * camera, without restarting the preview.
     */
    public void updateFocusParametersOnly() {
        // The focus manager's cancelAutoFocus goes through the listener to this method, so
        // recentred areas and the new focus mode reach the driver without touching sizes or
        // formats.
        Camera.Parameters parameters = mCameraProxy.getParameters();
        if (parameters == null) {
        	Log.w(TAG, "Device error: no camera parameters are available. Proceeding without configuration.");
        	return;
        }
        setFocusAreasIfSupported(parameters);
        setMeteringAreasIfSupported(parameters);

        // Initialize focus mode.
        parameters.setFocusMode(mFocusManager.getFocusMode());
        mCameraProxy.setParameters(parameters);
    }

    public void setDisplayOrientation(int orientation) {
        if (mCameraProxy != null) {
            mCameraProxy.setDisplayOrientation(orientation);
        }
        // The focus manager gets the orientation even when the proxy is null, so its tap-to-driver
        // coordinate matrix stays current.
        mFocusManager.setDisplayOrientation(orientation);
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
        if (mCameraProxy != null) {
            mCameraProxy.setPreviewDisplayAsync(holder);
        }
    }
    
	public void closeCamera() {
		if (mCameraProxy != null) {
			Log.v(TAG, "mCameraProxy");
	        // Release goes through the MiniCameraHolder singleton rather than the proxy; the focus
	        // manager then resets its state and recentres its areas.
	        MiniCameraHolder.instance().release();
	        mCameraProxy = null;
	        mFocusManager.onCameraReleased();
		}
	}
    
    public boolean isCameraOpened() {
		return (mCameraProxy != null);
	}
	
	public void stopPreview() {
		if (mCameraProxy != null) {
			Log.v(TAG, "stopPreview");
	        mCameraProxy.stopPreview();
		}
    	// The focus manager returns to idle and moves its areas back to the centre.
    	if (mFocusManager != null)
    		mFocusManager.onPreviewStopped();
	}
	
	public void startPreview() {
		if (mCameraProxy != null) {
			Log.v(TAG, "startPreview");
	        mCameraProxy.startPreviewAsync();
		}
		if (mFocusManager != null)
        	mFocusManager.onPreviewStarted();
	}
	
	/**
	 * A second call keeps the existing manager even if the proxy has since changed.
	 */
	public void initializeCallbackManager() {
		if (mCallbackManager == null) {
			mCallbackManager = new MiniCameraCallbackManager(mCameraProxy);
		}
		Log.i(TAG, "initializeFocusManager, mCallbackManager=" + mCallbackManager);
    }
	
	public MiniCameraCallbackManager getCallbackManager() {
		return mCallbackManager;
	}

	/**
	 * Built once; the focus modes from the resource array are tried in order when no preference is
	 * saved, and the main looper runs its delayed reset messages.
	 */
	public void initializeFocusManager() {
		if (mFocusManager == null) {
			String[] defaultFocusModes = mActivity.getResources().getStringArray(
			        R.array.pref_minicamera_focusmode_default_array);
			mFocusManager = new MiniCameraFocusManager(mPreferences, mCameraProxy.getParameters(),
					defaultFocusModes, mFocusListener, mActivity.getMainLooper());
		}
		Log.i(TAG, "initializeFocusManager, mFocusManager=" + mFocusManager);
	}
	
	public MiniCameraFocusManager getFocusManager() {
		return mFocusManager;
	}
	
	/**
	 * Bridges focus-manager decisions to the camera; setFocusParameters re-applies the whole
	 * parameter set through setDesiredCameraParameters, not only the focus values.
	 */
	private MiniCameraFocusManager.Listener mFocusListener = new MiniCameraFocusManager.Listener() {
		
		@Override
		public void autoFocus() {
			if(mCameraProxy!=null)
			mCameraProxy.autoFocus(mAutoFocusCallback);
		}

		@Override
		public void cancelAutoFocus() {
			if(mCameraProxy!=null){
				mCameraProxy.cancelAutoFocus();
				// Pushes the areas that cancelAutoFocus just recentred, together with the focus
				// mode, to the driver.
				updateFocusParametersOnly();
			}
			
		}

		@Override
		public void setFocusParameters() {
			setDesiredCameraParameters();
		}
	};
	
    public void cancelAutoFocus() {
    	if (mFocusManager != null) {
    		Log.v(TAG, "cancelAutoFocus");
    		mFocusManager.cancelAutoFocus();
    	}
    }

    public void autoFocus() {
    	if (mFocusManager != null) {
    		Log.v(TAG, "autoFocus");
    		mFocusManager.autoFocus();
    	}
    }
    private final AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback();

    private final class AutoFocusCallback
            implements android.hardware.Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean focused, Camera camera) {
        	Log.i("panhui9", "onAutoFocus, mPaused = " + mPaused);
            // While paused, the result is dropped, so the focus manager keeps its current state.
            if (!mPaused) {
                mFocusManager.onAutoFocus(focused);
            }
        }
    }
    
	public void setPaused(boolean mPaused) {
		this.mPaused = mPaused;
	}
	
	public void setZoom(int zoomValue) {
		// Read-modify-write of the full parameter set; zoomValue is passed to the driver
		// unchecked.
		Camera.Parameters parameters = mCameraProxy.getParameters();
		parameters.setZoom(zoomValue);
		mCameraProxy.setParameters(parameters);
	}
	
	public void setTorch(boolean isOpen) {
		Camera.Parameters parameters = mCameraProxy.getParameters();
		doSetTorch(parameters, isOpen);
		Log.w(TAG, "(Before setParameters)parameters.getFlashMode: " + parameters.getFlashMode());
		mCameraProxy.setParameters(parameters);
		// Re-reading after setParameters logs the flash mode the driver actually holds.
		Log.w(TAG, "(After setParameters)parameters.getFlashMode: " + mCameraProxy.getParameters().getFlashMode());
	}
	
    private void doSetTorch(Camera.Parameters parameters, boolean isOpen) {
        String flashMode;
        if (isOpen) {
            // For on, MiniCameraUtil.findSettableStringValue is given torch and on as candidates
            // against the supported flash modes; for off, only off.
            flashMode = MiniCameraUtil.findSettableStringValue(
                            parameters.getSupportedFlashModes(),
                            Camera.Parameters.FLASH_MODE_TORCH,
                            Camera.Parameters.FLASH_MODE_ON);
        } else {
            flashMode = MiniCameraUtil.findSettableStringValue(
                            parameters.getSupportedFlashModes(),
                            Camera.Parameters.FLASH_MODE_OFF);
        }
                
        Log.w(TAG, "doSetTorch flashMode:"+flashMode);
        // With no settable mode, the flash mode is left as it was, and setTorch still writes the
        // parameters back.
        if (flashMode != null) {
            parameters.setFlashMode(flashMode);
        }
    }

}
