/*
 * Builds one block of plain text for a feedback from its fields, one item per line, with no state
 * kept; the context argument is not used.
 */
package com.lenovo.scg.gallery3d.about.feedback.feedback;

import android.content.Context;

import com.lenovo.scg.gallery3d.about.feedback.network.feedback.FeedbackInfo;
import com.lenovo.scg.gallery3d.about.feedback.util.DateUtil;

public final class FeedbackUtil {
    private FeedbackUtil() {
    }

    /** The text shared for a feedback: its time, the app and version, and the message. */
    public static String generateFeedbackInfo(Context context, FeedbackInfo info) {
        StringBuilder sb = new StringBuilder();
        sb.append(DateUtil.getDateString(info.ftime)).append('\n');
        // The app line appears only when there is a name, and a version with no name is dropped;
        // name "Gallery" with version "2.1" gives "Gallery 2.1".
        if (info.appName != null) {
            sb.append(info.appName);
            if (info.versionName != null) {
                sb.append(' ').append(info.versionName);
            }
            sb.append('\n');
        }
        sb.append(info.fmsg == null ? "" : info.fmsg);
        return sb.toString();
    }
}
