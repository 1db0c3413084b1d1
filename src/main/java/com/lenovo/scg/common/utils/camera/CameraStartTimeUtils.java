/*
 * Measures camera startup and focus timing with static state. setStartTime clears and seeds
 * parallel key and time lists, addTime and setEndTime append labeled stamps, and the print methods
 * log each interval and the total. Focus and autofocus durations come from start and end stamps
 * and go to one registered listener, which also gets started and pause events. All stamps use
 * SystemClock.uptimeMillis.
 */
package com.lenovo.scg.common.utils.camera;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CameraStartTimeUtils {
    private static long sStartTime = 0;
    private static long sEndTime = 0;
    private static long sCameraStartTime = 0;
    public static final String TOTAL_START_TIME_TAG = "SCG_CAMERA_TOTAL_START_TIME ";
    public static final String SECTION_TIME_TAG = "SCG_CAMERA_DECTION_TIME";
    public static boolean isCameraCreate = false;

    private static long sFocusTime = 0;
    private static long sAutoFocusTime = 0;
    private static long sAutoFocusTimeEnd = 0;

    public final static int UPDATE_CAMERA_START_TIME = 13056;

    /**
     * Parallel lists: the key at index i labels the time at index i, so every add pushes to both.
     */
    private static List<Long> sAllTimesList = new ArrayList<Long>();
    private static List<String> sAllKeysList = new ArrayList<String>();

    private static OnCameraStartedListener mCameraStartedListener = null;
    public interface OnCameraStartedListener {
        public void onCameraStarted(long time);
        public void onCameraPause();
        public void onFocusDone(long time);
        public void onAutoFoucesDone(long time);
    }

    public static void setCameraStartedListener(OnCameraStartedListener mListener) {
        mCameraStartedListener = mListener;
    }

    public static void onCameraStarted(long time) {
        if (mCameraStartedListener != null) {
            mCameraStartedListener.onCameraStarted(time);
        }
    }

    public static void onCameraPause() {
        if (mCameraStartedListener != null) {
            mCameraStartedListener.onCameraPause();
        }
    }

    /**
     * Reports the time since the last startFocus; if startFocus was never called, sFocusTime is 0
     * and the full uptime is reported.
     */
    public static void onFocusDone() {
        if (mCameraStartedListener != null) {
            mCameraStartedListener.onFocusDone(SystemClock.uptimeMillis() - sFocusTime);
        }
    }

    public static void onAutoFoucesDone() {
        // Fires only after startAutoFocus set a start, then clears both stamps so a duration is
        // reported once. Without endAutoFocus the end stamp is 0 and the value is negative.
        if (mCameraStartedListener != null && (sAutoFocusTime != 0)) {
            mCameraStartedListener.onAutoFoucesDone(sAutoFocusTimeEnd - sAutoFocusTime);
            sAutoFocusTime = 0;
            sAutoFocusTimeEnd = 0;
        }
    }

    public static void startAutoFocus() {
        sAutoFocusTime = SystemClock.uptimeMillis();
        // Clearing the end stamp drops any end left from an earlier run.
        sAutoFocusTimeEnd = 0;
    }

    public static void endAutoFocus() {
        sAutoFocusTimeEnd = SystemClock.uptimeMillis();
    }

    public static void startFocus() {
        sFocusTime = SystemClock.uptimeMillis();
    }

    public static long getStartTime() {
        return sStartTime;
    }

    /**
     * Starts a new measurement; both lists are cleared so older stamps do not enter the intervals.
     */
    public static void setStartTime(String key) {
        sAllTimesList.clear();
        sAllKeysList.clear();
        sStartTime = SystemClock.uptimeMillis();
        sAllKeysList.add(key);
        sAllTimesList.add(sStartTime);
    }

    public static void setEndTime(String key) {
        sEndTime = SystemClock.uptimeMillis();
        sAllKeysList.add(key);
        sAllTimesList.add(sEndTime);
    }

    public static void addTime(String key) {
        sAllKeysList.add(key);
        sAllTimesList.add(SystemClock.uptimeMillis());
    }

    public static void printAllTime(String key) {
        // Needs at least two stamps. Keys A, B, C at 0, 40, 100 log A->B : 40, B->C : 60 and a
        // total of 100. The lists are kept.
        if (sAllTimesList.size() > 1) {
            for (int i = 0; i < sAllTimesList.size() - 1; i++) {
                Log.d(key, sAllKeysList.get(i) + "->"
                        + sAllKeysList.get(i + 1) + " : "
                        + (sAllTimesList.get(i + 1) - sAllTimesList.get(i)));
            }
            Log.d(key, "Toatal-Time : "
                    + (sAllTimesList.get(sAllTimesList.size() - 1) - sAllTimesList
                            .get(0)));
        }
    }

    public static void printCameraStartTime() {
        try {
            // Unlike printAllTime, this stores the total in sCameraStartTime and clears both
            // lists, so it closes a measurement.
            if (sAllTimesList.size() > 1) {
                Log.d(TOTAL_START_TIME_TAG, "Total-Time : "
                        + (sAllTimesList.get(sAllTimesList.size() - 1) - sAllTimesList
                                .get(0)));
            }
            for (int i = 0; i < sAllTimesList.size() - 1; i++) {
                Log.d(SECTION_TIME_TAG, sAllKeysList.get(i) + "->"
                        + sAllKeysList.get(i + 1) + " : "
                        + (sAllTimesList.get(i + 1) - sAllTimesList.get(i)));
                }
            // With one stamp the total is 0. With none, get(-1) throws, the catch leaves
            // sCameraStartTime unchanged, and the lists are still cleared.
            sCameraStartTime = sAllTimesList.get(sAllTimesList.size() -1) - sAllTimesList
                    .get(0);
            Log.d(SECTION_TIME_TAG, "Toatal-Time : " + sCameraStartTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sAllKeysList.clear();
        sAllTimesList.clear();
    }

    /**
     * Total stored by the last printCameraStartTime, or 0 before any.
     */
    public static long getCameraStartTime() {
        return sCameraStartTime;
    }
}
