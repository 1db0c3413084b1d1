package com.lenovo.scg.gallery3d.about.feedback.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {
    private DateUtil() {
    }

    /** A feedback time as "yyyy-MM-dd HH:mm". */
    public static String getDateString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** A refresh time as "MM-dd HH:mm:ss"; 0 means now. */
    public static String formatDate(long time) {
        return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(time == 0L ? System.currentTimeMillis() : time));
    }
}
