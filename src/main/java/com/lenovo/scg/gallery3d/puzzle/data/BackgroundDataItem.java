/*
 * Holds one background choice, a drawable resource id plus a selected flag, and can be written to
 * a Parcel and rebuilt from one.
 */
package com.lenovo.scg.gallery3d.puzzle.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BackgroundDataItem implements Parcelable {
    private int thumbnailRes;
    private boolean isSelected;

    public int getThumbnailRes() {
        return thumbnailRes;
    }

    public void setThumbnailRes(int thumbnailRes) {
        this.thumbnailRes = thumbnailRes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in createFromParcel: resource id first, then the
        // flag as an int, 1 for true and 0 for false.
        dest.writeInt(thumbnailRes);
        if (this.isSelected) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<BackgroundDataItem> CREATOR = new Parcelable.Creator<BackgroundDataItem>() {

        @Override
        public BackgroundDataItem createFromParcel(Parcel source) {
            BackgroundDataItem frameImagedata = new BackgroundDataItem();
            frameImagedata.thumbnailRes = source.readInt();
            // Any non-zero value reads as true, so the 1 written for a selected item comes back as
            // selected.
            boolean boolS = source.readInt() == 0 ? false : true;
            frameImagedata.isSelected = boolS;

            return frameImagedata;
        }

        @Override
        public BackgroundDataItem[] newArray(int size) {
            return new BackgroundDataItem[size];
        }

    };

}
