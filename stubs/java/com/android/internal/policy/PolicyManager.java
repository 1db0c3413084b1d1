/*
 * Stand-in for the platform's hidden com.android.internal.policy.PolicyManager (Android 5 and
 * older; gone from later platforms): makeNewWindow makes the platform's phone window.
 */
package com.android.internal.policy;

import android.content.Context;
import android.view.Window;

public final class PolicyManager {
    public static Window makeNewWindow(Context context) {
        return new PhoneWindow(context);
    }
}
