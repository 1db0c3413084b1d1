/*
 * Turns screen taps into focus and metering regions for the camera driver, and tracks a small
 * autofocus state. setPreviewSize and setDisplayOrientation build an inverted transform that maps
 * preview coordinates to driver coordinates. Taps and resets are acted on only after a non-zero
 * preview size has produced that transform. A tap cancels any running focus, rewrites the single
 * focus and metering areas, asks the Listener to apply them through setFocusParameters, and then
 * starts autofocus through the Listener. getFocusMode separately picks the focus mode from the
 * saved preference, the default list and what the driver reports.
 */
package com.lenovo.minicamera.camera.configuration;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.util.Log;

import com.lenovo.minicamera.camera.utils.MiniCameraPreferences;
import com.lenovo.minicamera.camera.utils.MiniCameraUtil;

import java.util.ArrayList;
import java.util.List;

public class MiniCameraFocusManager {
    private static final String TAG = "FocusManager";

    private static final int STATE_IDLE = 0;
    private static final int STATE_FOCUSING = 1;
    private static final int STATE_SUCCESS = 3;
    private static final int STATE_FAIL = 4;

    /**
     * Set to FOCUSING when autofocus starts and back to IDLE when the preview starts or stops. A
     * tap in any non-idle state cancels the pending focus first.
     */
    private int mState = STATE_IDLE;

    private Matrix mMatrix;

    /**
     * Becomes true once setMatrix runs with a non-zero preview size. Until then onSingleTapUp and
     * resetTouchFocus return without doing anything.
     */
    private boolean mInitialized;
    private Listener mListener;

    private MiniCameraPreferences mPreferences;
    private String[] mDefaultFocusModes;
    private String mFocusMode;

    /**
     * getFocusMode reads supported modes from this, so non-null parameters must have arrived
     * through the constructor or setParameters before it is called.
     */
    private Parameters mParameters;

    private boolean mFocusAreaSupported;
    private boolean mMeteringAreaSupported;

    private int mPreviewWidth; // The width of the preview frames.
    private int mPreviewHeight; // The height of the preview frames.

    public MiniCameraFocusManager(MiniCameraPreferences pre, Parameters parameters, String[] defaultFocusModes, Listener listener) {
        mPreferences = pre;
        setParameters(parameters);
        mMatrix = new Matrix();
        mDefaultFocusModes = defaultFocusModes;
        mListener = listener;
    }

    public void setParameters(Parameters parameters) {
        // A null argument is ignored, so the earlier parameters and both support flags stay in
        // place.
        if (parameters != null) {
            mParameters = parameters;
            mFocusAreaSupported = MiniCameraUtil.isFocusAreaSupported(mParameters);
            mMeteringAreaSupported = MiniCameraUtil.isMeteringAreaSupported(mParameters);
        }
    }

    public void autoFocus() {
        Log.v(TAG, "Start autofocus.");
        mListener.autoFocus();
        // The state is set after the request is handed to the Listener, so the next tap knows it
        // must cancel it.
        mState = STATE_FOCUSING;
    }

    public void cancelAutoFocus() {
        Log.v(TAG, "Cancel autofocus.");
        mListener.cancelAutoFocus();
    }

    public void onPreviewStarted() {
        mState = STATE_IDLE;
    }

    public void onPreviewStopped() {
        mState = STATE_IDLE;
        // Moves the areas back to the preview centre, so the next use does not start from the last
        // tap.
        resetTouchFocus();
    }

    public void resetTouchFocus() {
        if (!mInitialized) return;

        // Put focus in the center.
        if (mFocusAreaSupported) {
            // Halving gives the centre point; for example, a 1280x720 preview centres the box on
            // (640, 360).
            initializeFocusAreas(mPreviewWidth / 2, mPreviewHeight / 2);
        }

        if (mMeteringAreaSupported) {
            initializeMeteringAreas(mPreviewWidth / 2, mPreviewHeight / 2);
        }
    }

    public void onCameraReleased() {
        onPreviewStopped();
    }

    public String getFocusMode() {
        List<String> supportedFocus = mParameters.getSupportedFocusModes();
        // A saved preference wins. Only when none is saved are the defaults tried, in array order,
        // and the first one the driver lists is taken.
        mFocusMode = mPreferences.getString("pref_camera_focusmode_key", null);
        if (mFocusMode == null) {
            // use the default value
            for (int i = 0; i < mDefaultFocusModes.length; ++i) {
                String defaultMode = mDefaultFocusModes[i];
                if (MiniCameraUtil.isSupported(defaultMode, supportedFocus)) {
                    mFocusMode = defaultMode;
                    break;
                }
            }
        }

        // Covers a saved mode the driver does not list, as well as the case where no default
        // matched.
        if (!MiniCameraUtil.isSupported(mFocusMode, supportedFocus)) {
            // The driver does not support the current focus mode. Fall back to auto.
            if (MiniCameraUtil.isSupported(
                    Parameters.FOCUS_MODE_AUTO, mParameters.getSupportedFocusModes())) {
                mFocusMode = Parameters.FOCUS_MODE_AUTO;
            } else {
                // With auto unsupported, the mode already set in the driver parameters is kept.
                mFocusMode = mParameters.getFocusMode();
            }
        }

        Log.i(TAG, "getFocusMode, mFocusMode=" + mFocusMode);
        return mFocusMode;
    }

    public void setPreviewSize(int previewWidth, int previewHeight) {
        // The matrix is rebuilt only when the size actually changes.
        if (mPreviewWidth != previewWidth || mPreviewHeight != previewHeight) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
            setMatrix();
        }
    }
    
    private int mDisplayOrientation;
    public void setDisplayOrientation(int displayOrientation) {
        mDisplayOrientation = displayOrientation;
        setMatrix();
    }

    private void setMatrix() {
        // A zero dimension skips the build, so mInitialized stays false and taps are ignored.
        if (mPreviewWidth != 0 && mPreviewHeight != 0) {
            Matrix matrix = new Matrix();
            MiniCameraUtil.prepareMatrix(matrix, false, mDisplayOrientation, mPreviewWidth, mPreviewHeight);
            // The inverted matrix converts the UI coordinates to driver coordinates.
            matrix.invert(mMatrix);
            mInitialized = true;
        }
    }

    private void calculateTapArea(int x, int y, float areaMultiple, Rect rect) {
        // The half-width of the box is a twentieth of the shorter preview side. For example, on
        // 1280x720 with multiple 1 it is 720/20 = 36, giving a 72-pixel box; with 1.5 it is 54,
        // giving a 108-pixel box.
        int areaSize = (int) (Math.min(mPreviewWidth, mPreviewHeight) * areaMultiple / 20);

        // clamp receives the bounds 0 and the size minus the box width, so the box stays inside
        // the preview. For example, with areaSize 36 on a 1280-wide preview, a tap at x=10 asks
        // for -26 within [0, 1208].
        int left = MiniCameraUtil.clamp(x - areaSize, 0, mPreviewWidth - 2 * areaSize);
        int top = MiniCameraUtil.clamp(y - areaSize, 0, mPreviewHeight - 2 * areaSize);
        RectF rectF = new RectF(left, top, left + 2 * areaSize, top + 2 * areaSize);
        // Converts the box from preview coordinates into the driver's coordinate space, using the
        // inverted matrix built in setMatrix.
        mMatrix.mapRect(rectF);
        MiniCameraUtil.rectFToRect(rectF, rect);
    }

    private List<Object> mFocusArea; // focus area in driver format
    private List<Object> mMeteringArea; // metering area in driver format

    private void initializeFocusAreas(int x, int y) {
        // The list is created lazily, holding one area of weight 1. Later calls only overwrite
        // that area's rect in place.
        if (mFocusArea == null) {
            mFocusArea = new ArrayList<Object>();
            mFocusArea.add(new Camera.Area(new Rect(), 1));
        }
        calculateTapArea(x, y, 1f, ((Camera.Area) mFocusArea.get(0)).rect);
    }

    private void initializeMeteringAreas(int x, int y) {
        if (mMeteringArea == null) {
            mMeteringArea = new ArrayList<Object>();
            mMeteringArea.add(new Camera.Area(new Rect(), 1));
        }

        // Use 1.5 times of the focus area size.
        calculateTapArea(x, y, 1.5f, ((Camera.Area) mMeteringArea.get(0)).rect);
    }

    /**
     * Returns null until the first area is initialized. After that it returns the same list
     * object, whose rect every tap rewrites.
     */
    public List getFocusAreas(){
       return mFocusArea;
    }

    public List getMeteringAreas(){
        return mMeteringArea;
    }


    public void onSingleTapUp(int x, int y) {
        if (!mInitialized) {
            return;
        } else {
            // Any running or finished focus is cancelled before the area moves, so an old result
            // is not reported for the new region.
            if (mState == STATE_FOCUSING || mState == STATE_SUCCESS || mState == STATE_FAIL) {
                cancelAutoFocus();
            }
        }

        if ((mPreviewWidth == 0) || (mPreviewHeight == 0)) return;
        if (mFocusAreaSupported) {
            initializeFocusAreas(x, y);
        }
        if (mMeteringAreaSupported) {
            initializeMeteringAreas(x, y);
        }

        // The Listener applies the new areas before autofocus starts, so focusing uses the tapped
        // region.
        mListener.setFocusParameters();
        if (mFocusAreaSupported) {
            autoFocus();
        }
    }

    /**
     * Callbacks through which the manager drives the camera; it never talks to the device
     * directly.
     */
    public interface Listener {
        public void autoFocus();
        public void cancelAutoFocus();
        public void setFocusParameters();
    }
}
