/*
 * Carries the about screen's settings across an Intent as a Parcelable. The public constructor
 * leaves every field at its default, and the getters only read. Fields change only through
 * CREATOR, which rebuilds an item field by field in the order writeToParcel wrote them.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The about screen's contact and channel settings, handed in by a caller in the intent extra
 * "key_about_list".
 */
public class AboutItem implements Parcelable {
    private int icon;
    private String email;
    private String qqGroup;
    private String weibo;
    private String weiboURL;
    private String projectName;
    private boolean cmcc;
    private boolean rowVersion;
    /**
     * This is true by default, while the other two booleans start false and the strings start
     * null, so an item built with new AboutItem() has auto update on.
     */
    private boolean autoUpdate = true;

    public AboutItem() {
    }

    public int getIcon() {
        return icon;
    }

    public String getEmail() {
        return email;
    }

    public String getQQGroup() {
        return qqGroup;
    }

    public String getWeibo() {
        return weibo;
    }

    public String getWeiboURL() {
        return weiboURL;
    }

    public String getProjectName() {
        return projectName;
    }

    public boolean getCmcc() {
        return cmcc;
    }

    public boolean getRowVersion() {
        return rowVersion;
    }

    public boolean getAutoUpdate() {
        return autoUpdate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel. Adding or moving a
        // field means changing both in step, or each later field is read from the wrong slot.
        dest.writeInt(icon);
        dest.writeString(email);
        dest.writeString(qqGroup);
        dest.writeString(weibo);
        dest.writeString(weiboURL);
        dest.writeString(projectName);
        // The three booleans travel as ints, 1 for true and 0 for false.
        dest.writeInt(cmcc ? 1 : 0);
        dest.writeInt(rowVersion ? 1 : 0);
        dest.writeInt(autoUpdate ? 1 : 0);
    }

    public static final Parcelable.Creator<AboutItem> CREATOR = new Parcelable.Creator<AboutItem>() {
        @Override
        public AboutItem createFromParcel(Parcel in) {
            AboutItem item = new AboutItem();
            item.icon = in.readInt();
            item.email = in.readString();
            item.qqGroup = in.readString();
            item.weibo = in.readString();
            item.weiboURL = in.readString();
            item.projectName = in.readString();
            // Only an exact 1 reads as true, so any other int, such as 0 or 2, gives false.
            item.cmcc = in.readInt() == 1;
            item.rowVersion = in.readInt() == 1;
            item.autoUpdate = in.readInt() == 1;
            return item;
        }

        @Override
        public AboutItem[] newArray(int size) {
            return new AboutItem[size];
        }
    };
}
