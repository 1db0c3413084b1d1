/*
 * Display strings for one feedback entry. Each starts empty rather than null.
 */
package com.lenovo.scg.gallery3d.about.feedback.network.feedback;

public class FeedbackShowInfo {
    public String fmsg = "";
    public String appName = "";
    public String ftime = "";
    public String versionName = "";
}
