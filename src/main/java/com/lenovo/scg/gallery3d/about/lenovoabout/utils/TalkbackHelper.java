/*
 * Sends the text as an accessibility announcement event, and does nothing when the accessibility
 * service is missing or off.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

/**
 * Has the screen reader speak a text, when one is running.
 */
public class TalkbackHelper {
    private final Context mContext;

    public TalkbackHelper(Context context) {
        mContext = context;
    }

    public void say(String text) {
        AccessibilityManager am = (AccessibilityManager) mContext
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        // AccessibilityManager throws when asked to send an event while accessibility is disabled,
        // so this check must come first.
        if (am == null || !am.isEnabled()) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(text);
        am.sendAccessibilityEvent(event);
    }
}
