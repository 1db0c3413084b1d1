/*
 * Parcelable value object for one cloud album: id, name, version, photo and album counts, poster
 * URI, outside URL, size and a selection flag, each behind a plain getter and setter.
 * writeToParcel and CREATOR must stay in step, because fields are read back by position, not by
 * name.
 */
package com.lenovo.scg.gallery3d.cloudalbum.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudAlbum implements Parcelable {
	private String mAlbumId = null;
	private String mAlbumName = null;
	private long mAlbumVersion = 0;
	private int mAlbumCount = 0;
	private int mPhotosCount = 0;
	private String mPosterUri = null;
	private String mAlbumOutsideUrl = null;
	/**
	 * Like mAlbumCount, this is not parcelled, so a copy rebuilt by CREATOR starts with false and
	 * 0 whatever the source held.
	 */
	private boolean mIsSelect = false;
	private long mSize = 0;

	public String getmAlbumId() {
		return mAlbumId;
	}

	public void setmAlbumId(String mAlbumId) {
		this.mAlbumId = mAlbumId;
	}

	public String getmAlbumName() {
		return mAlbumName;
	}

	public void setmAlbumName(String mAlbumName) {
		this.mAlbumName = mAlbumName;
	}

	public int getmAlbumCount() {
		return mAlbumCount;
	}

	public void setmAlbumCount(int mAlbumCount) {
		this.mAlbumCount = mAlbumCount;
	}

	public int getmPhotosCount() {
		return mPhotosCount;
	}

	public void setmPhotosCount(int mPhotosCount) {
		this.mPhotosCount = mPhotosCount;
	}

	public String getmPosterUri() {
		return mPosterUri;
	}

	public void setmPosterUri(String mPosterUri) {
		this.mPosterUri = mPosterUri;
	}

	public boolean getmIsSelect() {
		return mIsSelect;
	}

	public void setmIsSelect(boolean mIsSelect) {
		this.mIsSelect = mIsSelect;
	}

	public static Parcelable.Creator<CloudAlbum> getCreator() {
		return CREATOR;
	}

	public String getmAlbumOutsideUrl() {
		return mAlbumOutsideUrl;
	}

	public void setmAlbumOutsideUrl(String mAlbumOutsideUrl) {
		this.mAlbumOutsideUrl = mAlbumOutsideUrl;
	}

	public long getmAlbumVersion() {
		return mAlbumVersion;
	}

	public void setmAlbumVersion(long mAlbumVersion) {
		this.mAlbumVersion = mAlbumVersion;
	}

	public long getSize() {
		return mSize;
	}

	public void setSize(long size) {
		this.mSize = size;
	}

	/**
	 * Returning 0 means the parcel carries no file descriptors or other special objects.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
    public void writeToParcel(Parcel destParcel, int flags) {
		// Write order is id, name, poster URI, outside URL, version, size, photo count;
		// createFromParcel reads in the same order, so adding or moving a field here needs the
		// same change there.
		destParcel.writeString(mAlbumId);
		destParcel.writeString(mAlbumName);
		destParcel.writeString(mPosterUri);
		destParcel.writeString(mAlbumOutsideUrl);
		destParcel.writeLong(mAlbumVersion);
		destParcel.writeLong(mSize);
		destParcel.writeInt(mPhotosCount);
	}

	public static final Parcelable.Creator<CloudAlbum> CREATOR = new Parcelable.Creator<CloudAlbum>() {

        @Override
        public CloudAlbum createFromParcel(Parcel source) {
            CloudAlbum mCloudAlbum = new CloudAlbum();
            mCloudAlbum.mAlbumId = source.readString();
            mCloudAlbum.mAlbumName = source.readString();
            mCloudAlbum.mPosterUri = source.readString();
            mCloudAlbum.mAlbumOutsideUrl = source.readString();
            mCloudAlbum.mAlbumVersion = source.readLong();
            mCloudAlbum.mSize = source.readLong();
            
            // Last value read; any field written after mPhotosCount in writeToParcel must be read
            // after this one, in the same order.
            mCloudAlbum.mPhotosCount = source.readInt();
            return mCloudAlbum;
        }

        @Override
        public CloudAlbum[] newArray(int size) {
            return new CloudAlbum[size];
        }
    };

}
