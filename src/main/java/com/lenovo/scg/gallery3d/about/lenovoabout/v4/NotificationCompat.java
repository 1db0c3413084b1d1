package com.lenovo.scg.gallery3d.about.lenovoabout.v4;

import android.app.Notification;
import android.content.Context;

/**
 * Notification building for the update notifications; the platform builder does the work.
 */
public class NotificationCompat {
    private NotificationCompat() {
    }

    public static class Builder extends Notification.Builder {
        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            super(context);
        }
    }
}
