/*
 * Event ids passed to onIndicatorEvent, in enter/leave pairs for the second-level indicator bar
 * and the zoom control.
 */
package com.lenovo.scg.camera.ui;

public interface OnIndicatorEventListener {
    public int EVENT_ENTER_SECOND_LEVEL_INDICATOR_BAR = 0;

    public int EVENT_LEAVE_SECOND_LEVEL_INDICATOR_BAR = 1;

    public int EVENT_ENTER_ZOOM_CONTROL = 2;

    public int EVENT_LEAVE_ZOOM_CONTROL = 3;

    void onIndicatorEvent(int eventId);
}
