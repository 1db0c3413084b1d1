/*
 * Tracks the device's physical orientation through an OrientationEventListener, rounding each
 * sensor reading to 0, 90, 180 or 270 degrees with hysteresis and keeping the last known value.
 * Locking pins the activity to its current screen orientation; while locked, each new reading
 * recomputes a compensation angle (reading plus display rotation, mod 360), and registered
 * listeners are told when it changes. Unlocking hands orientation back to the sensor and resets
 * the compensation to 0. resume and pause bracket when sensor events arrive, and
 * saveOrientationState and restoreOrientationState carry the lock flag across a pause.
 */
package com.lenovo.scg.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.lenovo.scg.gallery3d.ui.OrientationSource;

import java.util.ArrayList;

public class OrientationManager implements OrientationSource {
    private static final String TAG = "OrientationManager";
    /**
     * A reading must differ from the current rounded value by at least 45 + 5 = 50 degrees before
     * roundOrientation switches, so wobble near a 45-degree boundary does not flip the value.
     */
    private static final int ORIENTATION_HYSTERESIS = 5;
    private Activity mActivity;
    private MyOrientationEventListener mOrientationListener;
    private boolean mOrientationLocked = false;
    private int mOrientationCompensation = 0;
    /**
     * Last rounded device orientation in degrees; it stays UNKNOWN until the first valid reading,
     * and while it does, updateCompensation does nothing.
     */
    private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    /**
     * Snapshot of mOrientationLocked taken by saveOrientationState and replayed by
     * restoreOrientationState.
     */
    private boolean mOrientationLockedState = false;
    private ArrayList<Listener> mListeners;
    public interface Listener {
        void onOrientationCompensationChanged();
    }

    public OrientationManager(Activity activity) {
        mActivity = activity;
        mOrientationListener = new MyOrientationEventListener(activity);
        mListeners = new ArrayList<Listener>();
    }

    /**
     * Sensor events arrive only after this; while paused, mOrientation keeps its last value.
     */
    public void resume() {
        mOrientationListener.enable();
    }

    public void pause() {
        mOrientationListener.disable();
    }

    public void addListener(Listener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * Repeated calls are ignored. The flag is set first so that later sensor callbacks also update
     * the compensation, and calling updateCompensation here applies the reading already held
     * instead of waiting for the next event.
     */
    public void lockOrientation() {
        if (mOrientationLocked)
            return;

        mOrientationLocked = true;

        mActivity.setRequestedOrientation(calculateCurrentScreenOrientation());
        updateCompensation();
    }

    private void updateCompensation() {
        int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;
        if (mOrientation == OrientationEventListener.ORIENTATION_UNKNOWN)
            return;
        // Example: device at 90 and display rotation 270 gives (90 + 270) % 360 = 0; listeners are
        // told only when this differs from the previous value.
        orientation = (mOrientation + getDisplayRotation(mActivity)) % 360;

        if (mOrientationCompensation != orientation) {
            mOrientationCompensation = orientation;
            notifyListeners();
        }
    }

    private void notifyListeners() {
        // Callbacks run on the caller's thread, in registration order, while the list lock is
        // held.
        synchronized (mListeners) {
            int n = mListeners.size();
            for (int i = 0; i < n; i++) {
                mListeners.get(i).onOrientationCompensationChanged();
            }
        }
    }

    /** True when the system's auto-rotate is off (the screen's rotation is locked). */
    public boolean getRotationLockedSetting() {
        // When the setting is absent, the default 0 is read, so this reports true.
        int autoRotate = android.provider.Settings.System.getInt(mActivity.getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
        return autoRotate != 1;
    }

    public void unlockOrientation() {
        Log.i("jiaxiaowei", "OrientationManager-------------unlockOrientation");
        // if orientation has been locked currently,need to unlock
        if (mOrientationLocked) {
            mOrientationLocked = false;
            Log.d(TAG, "unlock orientation");
            // Returns control to the sensor and drops the compensation to 0, notifying listeners
            // only if it was nonzero.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            disableCompensation();
        }
    }

    /**
     * Picks the fixed ActivityInfo orientation that matches the screen now. In landscape, rotation
     * 0 or 90 gives LANDSCAPE and 180 or 270 gives REVERSE_LANDSCAPE. In portrait the 90 and 270
     * cases are flipped, so 0 or 270 gives PORTRAIT and 90 or 180 gives REVERSE_PORTRAIT.
     */
    private int calculateCurrentScreenOrientation() {
        boolean isReverseAngle = false;
        int currentOritentation = getDisplayRotation();
        if (currentOritentation >= 180) {
            isReverseAngle = false;
        } else {
            isReverseAngle = true;
        }
        if (mActivity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            return isReverseAngle ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            if (currentOritentation == 90 || currentOritentation == 270) {
                isReverseAngle = !isReverseAngle;
            }
            return isReverseAngle ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
    }

    public int getDisplayRotation() {
        return getDisplayRotation(mActivity);

    }

    public int getCompensation() {
        return mOrientationCompensation;
    }

    private class MyOrientationEventListener
            extends OrientationEventListener {
        public MyOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // We keep the last known orientation. So if the user first orient
            // the camera then point the camera to floor or sky, we still have
            // the correct orientation.
            if (orientation == ORIENTATION_UNKNOWN)
                return;
            mOrientation = roundOrientation(orientation, mOrientation);
            // Compensation is only tracked while the orientation is locked.
            if (mOrientationLocked) {
                updateCompensation();
            }
        }
    }

    /**
     * Rounds to the nearest multiple of 90, but only once the reading is at least 50 degrees from
     * the history, measured the short way round. With history 0: 49 stays 0; 50 gives (50 + 45) /
     * 90 * 90 = 90; 350 is only 10 degrees away, so it stays 0. With no history, 330 gives 375 /
     * 90 * 90 % 360 = 0.
     */
    private static int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation = false;
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            changeOrientation = (dist >= 45 + ORIENTATION_HYSTERESIS);
        }
        if (changeOrientation) {
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    /**
     * Maps the display's Surface rotation constant to degrees; any unrecognized value falls back
     * to 0.
     */
    private static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        switch (rotation) {
        case Surface.ROTATION_0:
            return 0;
        case Surface.ROTATION_90:
            return 90;
        case Surface.ROTATION_180:
            return 180;
        case Surface.ROTATION_270:
            return 270;
        }
        return 0;
    }

    private void disableCompensation() {
        if (mOrientationCompensation != 0) {
            mOrientationCompensation = 0;
            notifyListeners();
        }
    }

    public void saveOrientationState() {
        mOrientationLockedState = mOrientationLocked;
    }

    /**
     * lockOrientation ignores an already locked state and unlockOrientation does nothing when
     * unlocked, so replaying the current state changes nothing.
     */
    public void restoreOrientationState() {
        Log.i("jiaxiaowei", "restoreOrientationState----");
        if (mOrientationLockedState) {
            lockOrientation();
        } else {
            unlockOrientation();
        }
    }

    /**
     * Performs the same steps as unlockOrientation.
     */
    public void forceUnlockOrientation() {
        Log.i("jiaxiaowei", "forceUnlockOrientation----");
        // if orientation has been locked currently,need to unlock
        if (mOrientationLocked) {
            mOrientationLocked = false;
            Log.d(TAG, "unlock orientation");
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            disableCompensation();
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

}
