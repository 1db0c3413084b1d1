/*
 * Converts a commit-feedback request packet into a Bundle, and such a Bundle back into a
 * FeedbackInfo, using the same public key constants in both directions. getDataFromPacket writes
 * every packet field it knows. getFbInfoFormData reads those keys back, fills the fields the
 * packet lacks with fixed values, and turns the image paths into ImageInfo records through
 * getInfoFromString.
 */
package com.lenovo.scg.gallery3d.about.feedback.feedback.query;

import android.os.Bundle;

import com.lenovo.scg.gallery3d.about.feedback.network.feedback.CommitFeedbackRequest;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.FeedbackInfo;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.ImageInfo;

import java.util.ArrayList;

public class IntentModel {

    public static String INTENT_DATA_FID = "TopicId";

    public static String DATA_APPNAME = "appname";
    public static String DATA_EMAIL = "email";
    public static String DATA_TYPE = "tpye";
    public static String DATA_MSG = "msg";
    public static String DATA_USERNAME = "username";
    public static String DATA_PHONE = "phone";
    public static String DATA_TIME = "time";
    public static String DATA_PKGNAME = "pkgname";
    public static String DATA_HWVERSION = "hardwareVersion";
    public static String DATA_MODLE = "modle";
    public static String DATA_VERSIONNAME = "versionName";
    public static String DATA_VERSIONCODE = "versionCode";
    public static String DATA_IMAGE = "image";

    public static Bundle getDataFromPacket(CommitFeedbackRequest.ReqCommitFeedback packet) {
        Bundle data = new Bundle();

        data.putString(DATA_APPNAME, packet.appName);
        data.putString(DATA_EMAIL, packet.email);
        data.putString(DATA_TYPE, packet.type);
        data.putString(DATA_MSG, packet.feedback);
        data.putString(DATA_USERNAME, packet.userName);
        data.putString(DATA_PHONE, packet.phone);
        data.putLong(DATA_TIME, packet.time);
        data.putString(DATA_PKGNAME, packet.pkgName);
        data.putString(DATA_HWVERSION, packet.hardwareVersion);
        data.putString(DATA_MODLE, packet.model);
        data.putString(DATA_VERSIONNAME, packet.versionName);
        // Stored as text. The reader parses it with Integer.parseInt, so codes outside
        // the int range come back as 0.
        data.putString(DATA_VERSIONCODE, String.valueOf(packet.versionCode));
        data.putStringArrayList(DATA_IMAGE, packet.image);

        return data;
    }

    /**
     * Expects a Bundle laid out by getDataFromPacket; a missing key leaves the matching string
     * field null and ftime 0.
     */
    public static FeedbackInfo getFbInfoFormData(Bundle data) {
        FeedbackInfo info = new FeedbackInfo();
        info.appName = data.getString(DATA_APPNAME);
        // An entry rebuilt here always has bVoteSelf true and ext null, whatever the packet held.
        info.bVoteSelf = true;
        info.ext = null;
        info.femail = data.getString(DATA_EMAIL);
        info.fmsg = data.getString(DATA_MSG);
        info.fname = data.getString(DATA_USERNAME);

        info.fphone = data.getString(DATA_PHONE);
        info.ftime = data.getLong(DATA_TIME);
        info.ftype = data.getString(DATA_TYPE);

        info.pkgName = data.getString(DATA_PKGNAME);
        info.hardwareVersion = data.getString(DATA_HWVERSION);
        info.model = data.getString(DATA_MODLE);
        // the version code is stored as a string in getDataFromPacket
        try {
            // A missing key hands null to parseInt, which also throws NumberFormatException and so
            // also yields 0.
            info.versionCode = Integer.parseInt(data.getString(DATA_VERSIONCODE));
        } catch (NumberFormatException e) {
            info.versionCode = 0;
        }
        info.versionName = data.getString(DATA_VERSIONNAME);

        ArrayList<String> paths = data.getStringArrayList(DATA_IMAGE);
        info.images = getInfoFromString(paths);

        return info;
    }

    /**
     * Wraps each path in an ImageInfo with status 2. A null or empty list gives null rather than
     * an empty list, so callers see "no images" as null.
     */
    private static ArrayList<ImageInfo> getInfoFromString(ArrayList<String> paths) {
        ArrayList<ImageInfo> infos;
        if (paths != null && !paths.isEmpty()) {
            infos = new ArrayList<ImageInfo>();
            for (String path : paths) {
                ImageInfo info = new ImageInfo();
                info.path = path;
                info.status = 2;
                infos.add(info);
            }
        } else {
            infos = null;
        }

        return infos;
    }

}
