/*
 * Holds one cloud album photo as plain fields, each with a getter and setter. Callers fill it by
 * setters and pass it on between screens. writeToParcel sends twelve fields in a fixed order:
 * seven strings, four ints and a long. CREATOR reads them back in the same order into a new
 * object. mOutsidePhotoInfo is left out, so a copy rebuilt from a Parcel always has it null.
 */
package com.lenovo.scg.gallery3d.cloudalbum.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lenovo.leos.cloud.lcp.storage.photo.po.OutsidePhotoInfo;

import java.io.Serializable;

/**
 * Photo record of a cloud album that can travel in a Bundle or Intent, as a Parcelable or inside a
 * Serializable list. Strings start null and numbers at 0. mPhotoDownload is 1 once the photo has
 * been saved to the phone.
 */
public class CloudPhoto implements Parcelable, Serializable {
    /**
     * Kept fixed so serialized copies can still be read; change it if the field layout changes in
     * a way that breaks them.
     */
    private static final long serialVersionUID = 1L;

    private String mPhotoId = null;
    private String mPhotoName = null;
    private String mParentId = null;
    private String mParentName = null;
    private String mPhotoUri = null;
    private String mSmallThumbUrl = null;
    private String mBigThumbUrl = null;
    private int mPhotoWidth = 0;
    private int mPhotoHeight = 0;
    private int mPhotoDownload = 0;
    /**
     * Selection state for list screens. It travels in a Parcel as the int 1 or 0.
     */
    private boolean mIsSelect = false;
    /**
     * File size, written last to a Parcel as a long.
     */
    private long mSize = 0;
    /** Set only for a photo opened from a shared link; it is not written to a Parcel. */
    private OutsidePhotoInfo mOutsidePhotoInfo = null;

    public String getmPhotoId() {
        return mPhotoId;
    }

    public void setmPhotoId(String mPhotoId) {
        this.mPhotoId = mPhotoId;
    }

    public String getmPhotoName() {
        return mPhotoName;
    }

    public void setmPhotoName(String mPhotoName) {
        this.mPhotoName = mPhotoName;
    }

    public String getmParentId() {
        return mParentId;
    }

    public void setmParentId(String mParentId) {
        this.mParentId = mParentId;
    }

    public String getmParentName() {
        return mParentName;
    }

    public void setmParentName(String mParentName) {
        this.mParentName = mParentName;
    }

    public String getmPhotoUri() {
        return mPhotoUri;
    }

    public void setmPhotoUri(String mPhotoUri) {
        this.mPhotoUri = mPhotoUri;
    }

    public String getmSmallThumbUrl() {
        return mSmallThumbUrl;
    }

    public void setmSmallThumbUrl(String mSmallThumbUrl) {
        this.mSmallThumbUrl = mSmallThumbUrl;
    }

    public String getmBigThumbUrl() {
        return mBigThumbUrl;
    }

    public void setmBigThumbUrl(String mBigThumbUrl) {
        this.mBigThumbUrl = mBigThumbUrl;
    }

    public int getmPhotoWidth() {
        return mPhotoWidth;
    }

    public void setmPhotoWidth(int mPhotoWidth) {
        this.mPhotoWidth = mPhotoWidth;
    }

    public int getmPhotoHeight() {
        return mPhotoHeight;
    }

    public void setmPhotoHeight(int mPhotoHeight) {
        this.mPhotoHeight = mPhotoHeight;
    }

    public int getmPhotoDownload() {
        return mPhotoDownload;
    }

    public void setmPhotoDownload(int mPhotoDownload) {
        this.mPhotoDownload = mPhotoDownload;
    }

    public boolean getmIsSelect() {
        return mIsSelect;
    }

    public void setmIsSelect(boolean mIsSelect) {
        this.mIsSelect = mIsSelect;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public OutsidePhotoInfo getmOutsidePhotoInfo() {
        return mOutsidePhotoInfo;
    }

    public void setmOutsidePhotoInfo(OutsidePhotoInfo info) {
        this.mOutsidePhotoInfo = info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel field for field.
        dest.writeString(mPhotoId);
        // Strings may be null, since every string field starts null, and writeString carries null
        // across.
        dest.writeString(mPhotoName);
        dest.writeString(mParentId);
        dest.writeString(mParentName);
        dest.writeString(mPhotoUri);
        dest.writeString(mSmallThumbUrl);
        dest.writeString(mBigThumbUrl);
        dest.writeInt(mPhotoWidth);
        dest.writeInt(mPhotoHeight);
        dest.writeInt(mPhotoDownload);
        // A Parcel has no boolean type here, so selection goes as 1 for true and 0 for false.
        dest.writeInt(mIsSelect ? 1 : 0);
        dest.writeLong(mSize);
    }

    /**
     * The Android runtime finds this static field by name to rebuild photos from a Parcel.
     */
    public static final Parcelable.Creator<CloudPhoto> CREATOR = new Parcelable.Creator<CloudPhoto>() {
        @Override
        public CloudPhoto createFromParcel(Parcel source) {
            // The class declares no constructor, so this is the implicit no-argument one, and any
            // field not read below keeps its default.
            CloudPhoto photo = new CloudPhoto();
            photo.mPhotoId = source.readString();
            photo.mPhotoName = source.readString();
            photo.mParentId = source.readString();
            photo.mParentName = source.readString();
            photo.mPhotoUri = source.readString();
            photo.mSmallThumbUrl = source.readString();
            photo.mBigThumbUrl = source.readString();
            photo.mPhotoWidth = source.readInt();
            photo.mPhotoHeight = source.readInt();
            photo.mPhotoDownload = source.readInt();
            // Only the value 1 gives true, which matches the 1 or 0 that writeToParcel writes.
            photo.mIsSelect = source.readInt() == 1;
            photo.mSize = source.readLong();
            return photo;
        }

        @Override
        public CloudPhoto[] newArray(int size) {
            // Used when a whole array of photos is read from a Parcel; the slots start null.
            return new CloudPhoto[size];
        }
    };
}
