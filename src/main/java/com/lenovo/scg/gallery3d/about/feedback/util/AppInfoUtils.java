/*
 * Tracks the name of this app's front activity in static state. The first getTopActivityName call
 * whose application context is an Application registers lifecycle callbacks. From then on the name
 * is set when an activity resumes and cleared when that activity pauses.
 */
package com.lenovo.scg.gallery3d.about.feedback.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The name of this app's activity that is in front, followed through the activity lifecycle.
 */
public final class AppInfoUtils {
    private static String sTopActivity;
    private static boolean sRegistered;

    private AppInfoUtils() {
    }

    public static android.graphics.drawable.Drawable getApplicationIconDrawable(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    /** Null until an activity of this app has resumed after the first call. */
    public static synchronized String getTopActivityName(Context context) {
        // Registration happens only once. If the application context is not an Application,
        // nothing is registered and later calls try again.
        if (!sRegistered && context.getApplicationContext() instanceof Application) {
            sRegistered = true;
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                    new Application.ActivityLifecycleCallbacks() {
                        public void onActivityResumed(Activity a) {
                            sTopActivity = a.getClass().getName();
                        }

                        public void onActivityPaused(Activity a) {
                            // The name is cleared only when the paused activity is the one
                            // recorded, so a late pause of another activity does not wipe a newer
                            // resume.
                            if (a.getClass().getName().equals(sTopActivity)) {
                                sTopActivity = null;
                            }
                        }

                        public void onActivityCreated(Activity a, Bundle b) {
                        }

                        public void onActivityStarted(Activity a) {
                        }

                        public void onActivityStopped(Activity a) {
                        }

                        public void onActivitySaveInstanceState(Activity a, Bundle b) {
                        }

                        public void onActivityDestroyed(Activity a) {
                        }
                    });
            // The name is seeded from the caller when the caller is an activity, because that
            // activity resumed before the callbacks were registered.
            if (context instanceof Activity) {
                sTopActivity = context.getClass().getName();
            }
        }
        return sTopActivity;
    }
}
