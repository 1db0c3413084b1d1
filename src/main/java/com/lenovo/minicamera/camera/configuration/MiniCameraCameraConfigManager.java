/*
 * Configures one opened camera: it chooses preview and picture sizes, applies focus, metering,
 * orientation, format and size settings, and drives preview start/stop and autofocus. Calls are
 * expected in this order: the constructor (which builds the focus manager from the current
 * parameters), initializeCapabilities, initFromCameraParameters, then setDesiredCameraParameters.
 * That last call applies everything and then creates the callback manager. The focus manager
 * reaches the camera only through mFocusListener, whose setFocusParameters reruns
 * setDesiredCameraParameters. closeCamera releases the camera and drops the proxy, after which
 * proxy calls are skipped.
 */
package com.lenovo.minicamera.camera.configuration;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.lenovo.minicamera.activity.MiniCameraActivity;
import com.lenovo.minicamera.callback.MiniCameraCallbackManager;
import com.lenovo.minicamera.camera.hardware.MiniCameraHolder;
import com.lenovo.minicamera.camera.hardware.MiniCameraManager.CameraProxy;
import com.lenovo.minicamera.camera.utils.MiniCameraPreferences;
import com.lenovo.minicamera.camera.utils.MiniCameraUtil;
import com.lenovo.scg.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MiniCameraCameraConfigManager {

	private static final String TAG = "CameraConfigManager";
	private MiniCameraActivity mActivity;
	private CameraProxy mCameraProxy;
	private MiniCameraPreferences mPreferences;
	/**
	 * Candidate sizes are filtered by total pixel count. Preview allows 150400–384000 pixels and
	 * picture allows 307200–384000, so 800×480 passes both and 640×480 passes both.
	 */
	private static final int MIN_PREVIEW_PIXELS = 470 * 320;
	private static final int MAX_PREVIEW_PIXELS = 800 * 480;
	private static final int MIN_PICTURE_PIXELS = 640 * 480;
	private static final int MAX_PICTURE_PIXELS = 800 * 480;
	private static final int JPEG_QUALITY = 90;
	private boolean mFocusAreaSupported;
	private boolean mMeteringAreaSupported;
	private MiniCameraFocusManager mFocusManager;
	private MiniCameraCallbackManager mCallbackManager;
	/**
	 * Callbacks the focus manager uses to act on the camera. Each one checks for null first
	 * because the proxy is cleared by closeCamera.
	 */
	private MiniCameraFocusManager.Listener mFocusListener = new MiniCameraFocusManager.Listener() {

		public void autoFocus() {
			if (mCameraProxy != null)
				mCameraProxy.autoFocus(null);
		}

		public void cancelAutoFocus() {
			if (mCameraProxy != null)
				mCameraProxy.cancelAutoFocus();
		}

		public void setFocusParameters() {
			setDesiredCameraParameters();
		}

	};
	/**
	 * The proxy must be non-null here, because initializeFocusManager reads its parameters.
	 */
	public MiniCameraCameraConfigManager(MiniCameraActivity context, CameraProxy cameraproxy) {
		mActivity = context;
		mCameraProxy = cameraproxy;
		mPreferences = new MiniCameraPreferences(mActivity);
		// creat focus manager
		initializeFocusManager();
	}

	public String flattenParameters() {
		Parameters parameters = mCameraProxy.getParameters();
		return parameters == null ? null : parameters.flatten();
	}

	/**
	 * Merges a flattened parameter string into the current parameters. They are applied to the
	 * camera only when set is true.
	 */
	public void unflattenParameters(String parametersFlattened,boolean set) {
		Parameters parameters = mCameraProxy.getParameters();
		parameters.unflatten(parametersFlattened);
		if (set)
			setParameters(parameters);
	}

	public void setParameters(Parameters params) {
		mCameraProxy.setParameters(params);
	}

	public Parameters getParameters() {
		return  mCameraProxy.getParameters();
	}

	public Size getPreviewSize() {
		return getParameters().getPreviewSize();
	}

	private Point cameraPreviewPointResolution;
	private Point cameraPicturePointResolution;

	/**
	 * Must run before setDesiredCameraParameters, which dereferences both chosen resolutions.
	 */
	public void initFromCameraParameters() {
		WindowManager wm = (WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width, height;
		// Display.getSize exists from API 13. Older devices fall back to the deprecated
		// width/height getters.
		if (Build.VERSION.SDK_INT >= 13) {
			Point point = new Point();
			display.getSize(point);
			width = point.x;
			height = point.y;
		} else {
			width = display.getWidth();
			height = display.getHeight();
		}
		Log.i(TAG, "initFromCameraParameters, width111=" + width + ",height111="
				+ height);
		// Forces a landscape screen size so it matches camera sizes, which are compared in
		// landscape form.
		if (width < height) {
			Log.i(TAG, "width < height, change!!");
			int temp = width;
			width = height;
			height = temp;
		}
		Log.i(TAG, "initFromCameraParameters, width222=" + width + ",height222="
				+ height);
		Point screenResolution = new Point(width, height);
		Log.i(TAG, "initFromCameraParameters, Screen display = "
				+ screenResolution);
		cameraPreviewPointResolution = findBestPreviewSizeValue(screenResolution);
		cameraPicturePointResolution = findBestPictureSizeValue();
		Log.i(TAG, "initFromCameraParameters, cameraPreviewPointResolution = "
				+ cameraPreviewPointResolution);
	}

	public Point getCameraPreviewPointResolution() {
		return cameraPreviewPointResolution;
	}

	private Point findBestPreviewSizeValue(Point screenResolution) {
		Parameters parameters = mCameraProxy.getParameters();
		return findBestSettingPointSizeValue(
				parameters.getSupportedPreviewSizes(),
				parameters.getPreviewSize(), screenResolution, MIN_PREVIEW_PIXELS,
				MAX_PREVIEW_PIXELS);
	}

	/**
	 * Pictures have no screen to match, so a fixed 640×480 target is used, which prefers sizes
	 * closest to 4:3.
	 */
	private Point findBestPictureSizeValue() {
		Parameters parameters = mCameraProxy.getParameters();
		return findBestSettingPointSizeValue(
				parameters.getSupportedPictureSizes(),
				parameters.getPictureSize(), new Point(640,
						480), MIN_PICTURE_PIXELS, MAX_PICTURE_PIXELS);
	}

	/**
	 * Sorts the supported sizes largest first and skips those outside [minPixels, maxPixels]. An
	 * exact landscape match to the target returns at once; otherwise it keeps the size with the
	 * smallest aspect-ratio difference. Because the test is strictly less-than, ties keep the
	 * larger size. For example, with target 1280×720 (1.778): 800×480 (1.667) beats 640×480
	 * (1.333). With no list or no in-range size, it falls back to windowSize.
	 */
	private Point findBestSettingPointSizeValue(List<Size> rawSupportedSizes,
			Size windowSize, Point screenResolution, int minPixels, int maxPixels) {
		Point bestSize;
		if (rawSupportedSizes == null) {
			// just to the preset size
			Log.w(TAG,
					"Device returned no supported preview sizes; using default");
			bestSize = new Point(windowSize.width, windowSize.height);
			return bestSize;
		} else {
			// Sort by size, descending
			List<Size> supportedSizes = new ArrayList<Size>(rawSupportedSizes);
			Collections.sort(supportedSizes, new Comparator<Size>() {
				@Override
				public int compare(Size a, Size b) {
					int aPixels = a.height * a.width;
					int bPixels = b.height * b.width;
					if (bPixels < aPixels) {
						return -1;
					} else if (bPixels > aPixels) {
						return 1;
					} else {
						return 0;
					}
				}
			});

			bestSize = null;
			float screenAspectRatio = (float) screenResolution.x
					/ (float) screenResolution.y;
			float diff = Float.POSITIVE_INFINITY;
			for (Size supportedPreviewSize : supportedSizes) {
				int realWidth = supportedPreviewSize.width;
				int realHeight = supportedPreviewSize.height;
				int pixels = realWidth * realHeight;
				if (pixels < minPixels || pixels > maxPixels) {
					continue;
				}
				// Portrait candidates are flipped only for comparison. The returned Point keeps
				// the camera's own width and height.
				boolean isCandidatePortrait = realWidth < realHeight;
				int maybeFlippedWidth = isCandidatePortrait ? realHeight
						: realWidth;
				int maybeFlippedHeight = isCandidatePortrait ? realWidth
						: realHeight;
				if (maybeFlippedWidth == screenResolution.x
						&& maybeFlippedHeight == screenResolution.y) {
					bestSize = new Point(realWidth, realHeight);
					Log.i(TAG,
							"Found preview size exactly matching screen size: "
									+ bestSize);
					return bestSize;
				}
				float aspectRatio = (float) maybeFlippedWidth
						/ (float) maybeFlippedHeight;
				float newDiff = Math.abs(aspectRatio - screenAspectRatio);
				if (newDiff < diff) {
					bestSize = new Point(realWidth, realHeight);
					diff = newDiff;
				}
			}

			if (bestSize == null) {
				bestSize = new Point(windowSize.width, windowSize.height);
				Log.i(TAG, "No suitable preview sizes, using default: "
						+ bestSize);
			}
			Log.i(TAG,
					"findBestSettingPointSizeValue, Found best approximate preview size: "
							+ bestSize);
			return bestSize;
		}
	}

	/**
	 * The focus area flags are false until initializeCapabilities runs, so areas are skipped
	 * before then.
	 */
	private void setFocusAreasIfSupported(Camera.Parameters params) {
		if (mFocusAreaSupported)
			params.setFocusAreas(mFocusManager.getFocusAreas());
	}

	private void setMeteringAreasIfSupported(Camera.Parameters params) {
		if (mMeteringAreaSupported)
			params.setMeteringAreas(mFocusManager.getMeteringAreas());
	}

	/**
	 * Check the static camera parameters
	 */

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
	 * Builds one Parameters object and sends it to the camera in a single setParameters call. The
	 * callback manager is created last so its buffer is sized from the preview size just applied.
	 * Also reached through the focus listener whenever the focus manager wants its areas and mode
	 * reapplied.
	 */
	public void setDesiredCameraParameters() {
		Camera.Parameters parameters = mCameraProxy.getParameters();
		// Returns early with nothing applied, so the callback manager is not created on this path.
		if (parameters == null) {
			Log.w(TAG,
					"Device error: no camera parameters are available. Proceeding without configuration.");
			return;
		}
		setFocusAreasIfSupported(parameters);
		setMeteringAreasIfSupported(parameters);

		Log.i(TAG, "Initial camera parameters: " + parameters.flatten());

		parameters.setFocusMode(mFocusManager.getFocusMode());
		try {
			// Orientation is computed for camera id 0 and applied directly to the camera and focus
			// manager. A failure is only logged so the rest of the configuration still runs.
			setDisplayOrientation(MiniCameraUtil.getCameraDisplayOrientation(mActivity, 0));
		} catch (Exception e) {
			Log.e("TAG", "方法错误",e);
		}
		// Set preview size.
		parameters.setPreviewSize(cameraPreviewPointResolution.x,
				cameraPreviewPointResolution.y);

		Log.i(TAG,
				"setDesiredCameraParameters, previewsize w = "
						+ cameraPreviewPointResolution.x + ", previewsize h = "
						+ cameraPreviewPointResolution.y);
		Size preivewsize = mCameraProxy.getParameters().getPreviewSize();
		Log.i(TAG, "setDesiredCameraParameters, real previewsize w="
				+ preivewsize.width + ",h=" + preivewsize.height);

		int pictureFmt = MiniCameraUtil.getBestSupportImageFormat(parameters
				.getSupportedPictureFormats());
		Log.i(TAG, "setDesiredCameraParameters, picture format=" + pictureFmt);
		parameters.setPictureFormat(pictureFmt);
		// Set picture size.
		parameters.setPictureSize(cameraPicturePointResolution.x,
				cameraPicturePointResolution.y);
		Log.i(TAG, "setDesiredCameraParameters, picture size, x= "
				+ cameraPicturePointResolution.x + ", y = "
				+ cameraPicturePointResolution.y);

		// JPEG quality is set only when the chosen picture format is JPEG.
		if (pictureFmt == ImageFormat.JPEG) {
			parameters.setJpegQuality(JPEG_QUALITY);
		}
		setParameters(parameters);
		initializeCallbackManager();
	}

	/**
	 * Passes the same angle to the focus manager, which keeps it in step with the camera's display
	 * orientation.
	 */
	public void setDisplayOrientation(int orientationDegree) {
		if(mCameraProxy!=null)mCameraProxy.setDisplayOrientation(orientationDegree);
		mFocusManager.setDisplayOrientation(orientationDegree);
	}

	public void setPreviewDisplay(SurfaceHolder holder) {
		if(mCameraProxy!=null)mCameraProxy.setPreviewDisplayAsync(holder);
	}

	/**
	 * Releases the camera through the shared MiniCameraHolder and nulls the proxy. After this, the
	 * proxy-guarded methods become no-ops and the focus manager is told the camera is gone.
	 */
	public void closeCamera() {
		if (mCameraProxy != null) {
			Log.v(TAG, "mCameraProxy");
			MiniCameraHolder.instance().release();
			mCameraProxy = null;
			mFocusManager.onCameraReleased();
		}
	}

	/**
	 * The focus manager is notified even when the camera is already closed, so its preview state
	 * stays consistent.
	 */
	public void stopPreview() {
		if (mCameraProxy != null) {
			Log.v(TAG, "stopPreview");
			mCameraProxy.stopPreview();
		}
		if (mFocusManager != null)
			mFocusManager.onPreviewStopped();
	}

	public void startPreview(){
		if (mCameraProxy != null) {
			Log.v(TAG, "startPreview");
			mCameraProxy.startPreviewAsync();
		}
		if (mFocusManager != null)
			mFocusManager.onPreviewStarted();
	}
	
	/**
	 * Created only once. Later calls keep the first buffer, even if the preview size has since
	 * changed.
	 */
	public void initializeCallbackManager(){
		if(mCallbackManager==null){
			mCallbackManager = new MiniCameraCallbackManager(mCameraProxy);
		}
		Log.i(TAG, "initializeFocusManager, mCallbackManager="+mCallbackManager);
	}
	
	public MiniCameraCallbackManager getCallbackManager(){
		return mCallbackManager;
	}
	
	/**
	 * Built once from the parameters current at construction, using the default focus modes from
	 * resources. Its focus mode and areas are read back in setDesiredCameraParameters.
	 */
	public void initializeFocusManager(){
		if(mFocusManager ==null){
			String[] defaultFocusModes = mActivity.getResources().getStringArray(R.array.pref_camera_focusmode_default_array);
			mFocusManager = new MiniCameraFocusManager(mPreferences, mCameraProxy.getParameters(),
					defaultFocusModes, mFocusListener);
		}
		Log.i(TAG, "initializeFocusManager, mFocusManager="+mFocusManager);
	}
	public MiniCameraFocusManager getFocusManager(){
		return mFocusManager;
	}
	/**
	 * Goes through the focus manager, which decides whether to call back into
	 * mFocusListener.cancelAutoFocus on the camera.
	 */
	public void cancelAutoFocus(){
		if (mFocusManager != null) {
			Log.v(TAG, "cancelAutoFocus");
			mFocusManager.cancelAutoFocus();
		}
	}
	/**
	 * Delegates to the focus manager, which triggers the camera's autofocus through mFocusListener
	 * when it decides to focus.
	 */
	public void autoFocus(){
		if (mFocusManager != null) {
			Log.v(TAG, "autoFocus");
			mFocusManager.autoFocus();
		}
	}
}
