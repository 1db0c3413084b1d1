/*
 * Abstract base for indicator controls that also receive indicator events. Subclasses set
 * themselves up from a preference group and keys, and supply second-level dismissal and filter and
 * zoom toggles.
 */
package com.android.camera.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.android.camera.PreferenceGroup;

abstract public class IndicatorControlContainer extends IndicatorControl
        implements OnIndicatorEventListener {

    public IndicatorControlContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    abstract public void initialize(
            Context context, PreferenceGroup group,
            boolean isOptionElement, String[] keys, String[] title);
    abstract public void dismissSecondLevelIndicator();
    abstract public void enableFilter(boolean enable);
    abstract public void enableZoom(boolean enable);
    /**
     * The time-lapse start and stop hooks do nothing here, so subclasses without a time-lapse
     * display need not override them.
     */
    public void startTimeLapseAnimation(int timeLapseInterval, long captureStartTime) {}
    public void stopTimeLapseAnimation() {}
}
