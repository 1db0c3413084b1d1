/*
 * Parcelable triple of id, path and size for one cloud item, plus a shared default id. The parcel
 * order is id, path, size in both writeToParcel and CREATOR, and the two must change together.
 */
package com.lenovo.scg.gallery3d.cloudalbum.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudPath implements Parcelable {

    private String mId = null;
    private String mPath = null;
    private long mSize = 0;
    /**
     * Static and not final, so one value is shared by every user and any assignment changes it for
     * all of them; it starts as "0".
     */
    public static String mDefaultId = "0";

    public String getmId() {
        return mId;
    }

    public void setmId(String _mId) {
        this.mId = _mId;
    }

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String _mPath) {
        this.mPath = _mPath;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destParcel, int flags) {
        destParcel.writeString(mId);
        destParcel.writeString(mPath);
        destParcel.writeLong(mSize);
    }
    
    public static final Parcelable.Creator<CloudPath> CREATOR = new Parcelable.Creator<CloudPath>() {

        @Override
        public CloudPath createFromParcel(Parcel source) {
            CloudPath mCloudPath = new CloudPath();
            mCloudPath.mId = source.readString();
            mCloudPath.mPath = source.readString();
            mCloudPath.mSize = source.readLong();
            return mCloudPath;
        }

        @Override
        public CloudPath[] newArray(int size) {
            return new CloudPath[size];
        }
    };
}
