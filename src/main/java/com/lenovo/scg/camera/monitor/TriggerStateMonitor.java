/*
 * Tracks which one of five camera callbacks is currently running, as a single state value that
 * each enter method sets and each exit method clears back to NONE; the query methods compare
 * against it. It also answers whether a method name is in a fixed static set of permitted names.
 */
package com.lenovo.scg.camera.monitor;

import android.util.Log;

import java.util.HashSet;

//monitor the trigger state
public class TriggerStateMonitor {
    private enum TriggerState {
        NONE,
        IN_ON_SINGLE_TAP_UP,
        IN_ON_CAMERA_SHUTTER_CLICK,
        IN_ON_SHUTTER_BUTTON_FOCUS,
        IN_ON_AUTO_FOCUS,
        IN_ON_AUTO_FOCUS_MOVING,
    }

    /**
     * Only one state is held at a time: entering a second callback overwrites the first, and any
     * exit method resets to NONE whatever is current. For example, entering single tap up, then
     * entering auto focus, then exiting auto focus leaves NONE, so isInOnSingleTapUp() returns
     * false.
     */
    private TriggerState mTriggerState = TriggerState.NONE;

    public void recordEnterOnSingleTapUp() {
        mTriggerState = TriggerState.IN_ON_SINGLE_TAP_UP;
    }

    public void recordExitOnSingleTapUp() {
        mTriggerState = TriggerState.NONE;
    }

    public void recordEnterOnCameraShutterClick() {
        mTriggerState = TriggerState.IN_ON_CAMERA_SHUTTER_CLICK;
    }

    public void recordExitOnCameraShutterClick() {
        mTriggerState = TriggerState.NONE;
    }

    public void recordEnterOnShutterButtonFocus() {
        mTriggerState = TriggerState.IN_ON_SHUTTER_BUTTON_FOCUS;
    }

    public void recordExitOnShutterButtonFocus() {
        mTriggerState = TriggerState.NONE;
    }

    public void recordEnterOnAutoFocus() {
        mTriggerState = TriggerState.IN_ON_AUTO_FOCUS;
    }

    public void recordExitOnAutoFocus() {
        mTriggerState = TriggerState.NONE;
    }

    public void recordEnterOnAutoFocusMoving() {
        mTriggerState = TriggerState.IN_ON_AUTO_FOCUS_MOVING;
    }

    public void recordExitOnAutoFocusMoving() {
        mTriggerState = TriggerState.NONE;
    }

    public boolean isInOnSingleTapUp() {
        return mTriggerState == TriggerState.IN_ON_SINGLE_TAP_UP;
    }

    public boolean isInOnCameraShutterClick() {
        return mTriggerState == TriggerState.IN_ON_CAMERA_SHUTTER_CLICK;
    }

    public boolean isInOnShutterButtonFocus() {
        return mTriggerState == TriggerState.IN_ON_SHUTTER_BUTTON_FOCUS;
    }

    public boolean isInOnAutoFocus() {
        return mTriggerState == TriggerState.IN_ON_AUTO_FOCUS;
    }

    public boolean isInOnAutoFocusMoving() {
        return mTriggerState == TriggerState.IN_ON_AUTO_FOCUS_MOVING;
    }

    public void printTriggerState() {
        Log.i("wwf", "mTriggerState = " + mTriggerState);
    }

    /**
     * Filled once, when the class loads, by an instance initializer on an anonymous HashSet
     * subclass, and shared by every instance.
     */
    private static HashSet<String> mPermissionFunction = new HashSet<String>() {
        {
            add("setAutoExposureLockIfSupported");
            add("setFocusAreasIfSupported");
            add("setMeteringAreasIfSupported");
            add("updateExposure");
            add("updateFocusGroup");
        }
    };

    /**
     * Exact, case-sensitive match against the five names; null returns false because the set holds
     * no null.
     */
    public boolean havePermission(String function) {
        return  mPermissionFunction.contains(function);
    }
}
