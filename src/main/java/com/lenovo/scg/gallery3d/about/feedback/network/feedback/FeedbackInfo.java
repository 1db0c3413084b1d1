/*
 * Serializable record of one feedback topic as QueryFeedbackRequest fills it: ids, text and times
 * come from the message, user fields from its user info, app fields from parsed labels, and device
 * fields from the extra JSON. Only image attachments are kept in images, and ext holds label keys
 * that are not otherwise recognised.
 */
package com.lenovo.scg.gallery3d.about.feedback.network.feedback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class FeedbackInfo  implements Serializable {
    private static final long serialVersionUID = 3556787510896003479L;
    public String fid;
    public long ftime;
    public String fmsg;
    public String fuid;
    public String femail;
    public String fname;
    public String fphone;
    public long latestReplyTime;
    public String fLoginType;

    /**
     * Stays 0 unless the query sets it.
     */
    public int vote = 0;
    public boolean bVoteSelf = false;

    public String fVersionName;

    public static final String PACKAGE_NONE = "none";
    public static final String EXT_VERSION_TYPE = "vertype";

    public String pkgName;

    public int versionCode;

    public String versionName;

    public String ftype;

    public String softwareVersion;

    public String model;

    public String resolution;

    public ArrayList<ImageInfo> images;

    public String log;

    public String appName;

    public String source;

    public String isBuiltIn;

    public HashMap<String, String> ext;
    public String hardwareVersion;
}
