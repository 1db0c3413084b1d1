/*
 * Tracks tap-to-focus state and turns tap positions into focus and metering areas in driver
 * coordinates. A tap in onSingleTapUp sets the areas, asks the listener to apply parameters, then
 * starts autofocus and marks the state as focusing. onAutoFocus records success or failure and,
 * for tap focus, posts a reset 600 ms later. The handler answers that reset with cancelAutoFocus,
 * which recentres the areas and returns to idle. Taps and resets are ignored until setMatrix has
 * run with a nonzero preview size.
 */
package com.lenovo.scg.minicamera.camera.configuration;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lenovo.scg.minicamera.camera.utils.MiniCameraPreferences;
import com.lenovo.scg.minicamera.camera.utils.MiniCameraUtil;

import java.util.ArrayList;
import java.util.List;

public class MiniCameraFocusManager {
	private static final String TAG = "FocusManager";
	/**
	 * Autofocus cycle states; onSingleTapUp cancels a previous tap focus only in FOCUSING, SUCCESS
	 * or FAIL.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_FOCUSING = 1;
	private static final int STATE_SUCCESS = 3;
	private static final int STATE_FAIL = 4;
	private String[] mDefaultFocusModes;
	private String mFocusMode;
	private List<Object> mFocusArea; // focus area in driver format
	private List<Object> mMeteringArea; // metering area in driver format
	private boolean mFocusAreaSupported;
	private boolean mMeteringAreaSupported;
	/**
	 * True while the areas sit at the centre with no tap focus active; getFocusMode and
	 * onAutoFocus branch on it.
	 */
	private boolean mFocusDefault;

	public interface Listener {
		void autoFocus();

		void cancelAutoFocus();

		void setFocusParameters();
	}

	private MiniCameraPreferences mPreferences;

	private Camera.Parameters mParameters;
	private int mState = STATE_IDLE;

	private Matrix mMatrix;

	private Listener mListener;
	/**
	 * Becomes true only once setMatrix runs with a nonzero preview size, and nothing sets it back
	 * to false.
	 */
	private boolean mInitialized;
	private Handler mHandler;
	private static final int RESET_TOUCH_FOCUS = 0;
	private static final int RESET_TOUCH_FOCUS_DELAY = 600;

	private int mPreviewWidth; // The width of the preview frames layout.
	private int mPreviewHeight; // The height of the preview frames layout.
	private int mDisplayOrientation;

	public MiniCameraFocusManager(MiniCameraPreferences preferences,
			Camera.Parameters parameters, 
			String[] defaultFocusModes,
			Listener listener,
			Looper looper) {
		mHandler = new MainHandler(looper);
		mPreferences = preferences;
		// Null parameters are ignored, so the support flags keep their previous values, false at
		// first.
		setParameters(parameters);
		mFocusDefault = true;
		mMatrix = new Matrix();
		mDefaultFocusModes = defaultFocusModes;
		mListener = listener;
	}

	public void setParameters(Camera.Parameters parameters) {
		if (parameters != null) {
			mParameters = parameters;
			mFocusAreaSupported = MiniCameraUtil
					.isFocusAreaSupported(parameters);
			mMeteringAreaSupported = MiniCameraUtil
					.isMeteringAreaSupported(parameters);
		}
	}

	public void autoFocus() {
		Log.v(TAG, "Start autofocus. mListener = " + mListener);
		mListener.autoFocus();
		// The state is set after the request is made, and onAutoFocus acts only while it reads
		// FOCUSING.
		mState = STATE_FOCUSING;
	}

	public void cancelAutoFocus() {
		Log.v(TAG, "Cancel autofocus. mListener = " + mListener);

		// Reset the tap area before calling mListener.cancelAutoFocus,
		// so the areas passed to the driver are back at the center.
		resetTouchFocus();
		mListener.cancelAutoFocus();
		mState = STATE_IDLE;
	}

	public void onPreviewStarted() {
		mState = STATE_IDLE;
	}

	public void onPreviewStopped() {
		mState = STATE_IDLE;
		resetTouchFocus();
	}

	public void resetTouchFocus() {
		if (!mInitialized) {
			return;
		}

		// Move the focus and metering areas back to the center.
		if (mFocusAreaSupported) {
			// The centre of the preview layout, for example (960, 540) for 1920x1080.
			initializeFocusAreas(mPreviewWidth / 2, mPreviewHeight / 2);
		}
		if (mMeteringAreaSupported) {
			initializeMeteringAreas(mPreviewWidth / 2, mPreviewHeight / 2);
		}

		mFocusDefault = true;
	}

	public void onCameraReleased() {
		onPreviewStopped();
	}

	private class MainHandler extends Handler {
		public MainHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESET_TOUCH_FOCUS: {
				// Posted by onAutoFocus after a tap focus; it runs the full cancel on the looper's
				// thread.
				cancelAutoFocus();
				break;
			}
			}
		}
	}

	public String getFocusMode() {
		List<String> supportedFocusModes = mParameters.getSupportedFocusModes();

		// After a tap on a device with focus areas, auto mode is forced, whatever the preference
		// holds.
		if (mFocusAreaSupported && !mFocusDefault) {
			// Always use autofocus in tap-to-focus.
			mFocusMode = Camera.Parameters.FOCUS_MODE_AUTO;
		} else {
			mFocusMode = mPreferences.getString(
					"pref_camera_focusmode_key", null);
			if (null == mFocusMode) {
				// The first supported entry of the default array wins, so its order sets the
				// priority.
				for (int i = 0; i < mDefaultFocusModes.length; i++) {
					String defaultFoucsMode = mDefaultFocusModes[i];
					if (MiniCameraUtil.isSupported(defaultFoucsMode,
							supportedFocusModes)) {
						mFocusMode = defaultFoucsMode;
						break;
					}
				}
			}
		}

		// A mode the driver does not list is replaced by auto if auto is supported, otherwise by
		// the driver's current mode.
		if (!MiniCameraUtil.isSupported(mFocusMode, supportedFocusModes)) {
			// The driver does not support the chosen focus mode.
			// Fall back to auto.
			if (MiniCameraUtil.isSupported(Camera.Parameters.FOCUS_MODE_AUTO,
					mParameters.getSupportedFocusModes())) {
				mFocusMode = Camera.Parameters.FOCUS_MODE_AUTO;
			} else {
				mFocusMode = mParameters.getFocusMode();
			}
		}
		Log.i(TAG, "getFocusMode, mFocusMode="+mFocusMode);
		return mFocusMode;
	}

	public void setPreviewSize(int width, int height) {
		// The matrix is rebuilt only when the size actually changes.
		if (mPreviewWidth != width || mPreviewHeight != height) {
			mPreviewWidth = width;
			mPreviewHeight = height;
			setMatrix();
		}
	}

	public void setDisplayOrientation(int displayOrientation) {
		mDisplayOrientation = displayOrientation;
		setMatrix();
	}

	private void setMatrix() {
		// A zero dimension skips the matrix build, leaving mInitialized and mMatrix as they were.
		if (mPreviewWidth != 0 && mPreviewHeight != 0) {
			Matrix matrix = new Matrix();
			MiniCameraUtil.prepareMatrix(matrix, false, mDisplayOrientation,
					mPreviewWidth, mPreviewHeight);
			// The inverted matrix converts the UI coordinates to driver
			// coordinates.
			matrix.invert(mMatrix);
			mInitialized = true;
		}
	}

	// Convert the coordinates to driver format.
	private void calculateTapArea(int x, int y, float areaMultiple, Rect rect) {
		// The box side is twice min(width, height) times areaMultiple over 20; for 1920x1080 that
		// is 108 px for focus (1f) and 162 px for metering (1.5f). The clamp bounds keep the box
		// inside the preview before mMatrix maps it to driver coordinates.
		int areaSize = (int) (Math.min(mPreviewWidth, mPreviewHeight)
				* areaMultiple / 20);
		int left = MiniCameraUtil.clamp(x - areaSize, 0,
				mPreviewWidth - 2 * areaSize);
		int top = MiniCameraUtil.clamp(y - areaSize, 0,
				mPreviewHeight - 2 * areaSize);
		RectF rectF = new RectF(left, top, left + 2 * areaSize, top + 2
				* areaSize);
		mMatrix.mapRect(rectF);
		MiniCameraUtil.rectFToRect(rectF, rect);
	}

	private void initializeFocusAreas(int x, int y) {
		// A single area of weight 1 is created once; later calls overwrite its rect in place, so
		// the list from getFocusAreas shows these changes.
		if (mFocusArea == null) {
			mFocusArea = new ArrayList<Object>();
			mFocusArea.add(new Camera.Area(new Rect(), 1));
		}
		// Convert the coordinates to driver format.
		calculateTapArea(x, y, 1f, ((Camera.Area) mFocusArea.get(0)).rect);
	}

	private void initializeMeteringAreas(int x, int y) {
		if (mMeteringArea == null) {
			mMeteringArea = new ArrayList<Object>();
			mMeteringArea.add(new Camera.Area(new Rect(), 1));
		}

		// Convert the coordinates to driver format.
		// The metering area is larger than the focus area.
		calculateTapArea(x, y, 1.5f,
				((Camera.Area) mMeteringArea.get(0)).rect);
	}
	
	public List getFocusAreas() {
        return mFocusArea;
    }

    public List getMeteringAreas() {
        return mMeteringArea;
    }
    
    public void onSingleTapUp(int x, int y) {
        if (!mInitialized) {
            return;
        }
        
        // Drops any pending reset, so it cannot undo the focus that this tap starts.
        mHandler.removeMessages(RESET_TOUCH_FOCUS);
        if (!mFocusDefault) {
            // Let users be able to cancel previous touch focus.
            if (mState == STATE_FOCUSING ||
                    mState == STATE_SUCCESS || mState == STATE_FAIL) {
                cancelAutoFocus();
            }
        }
        // Initialize variables.
        if (mPreviewWidth == 0 || mPreviewHeight == 0) {
            // invalid
            return;
        }

        mFocusDefault = false;
        
        if (mFocusAreaSupported) {
            initializeFocusAreas(x, y);
        }
        if (mMeteringAreaSupported) {
            initializeMeteringAreas(x, y);
        }
        mListener.setFocusParameters();
        // Without focus-area support, only metering is updated and no autofocus is started.
        if (mFocusAreaSupported) {
            autoFocus();
        }
    }
    
    public void onAutoFocus(boolean focused) {
        // Results are ignored unless a focus is running, for example after cancelAutoFocus has set
        // the state back to idle.
        if (mState == STATE_FOCUSING) {
            if (focused) {
                mState = STATE_SUCCESS;
            } else {
                mState = STATE_FAIL;
            }
            // Only tap focus schedules the return to the centre.
            if (!mFocusDefault) {
                mHandler.sendEmptyMessageDelayed(RESET_TOUCH_FOCUS,
                		RESET_TOUCH_FOCUS_DELAY);
            }
        }
    }
    
}
