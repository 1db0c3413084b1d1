/*
 * Describes one album image or video by type, content Uri and path, and can travel in a Parcel.
 * Two instances are equal by Uri when this side has a non-empty Uri, otherwise by path ignoring
 * case, otherwise only when they are the same object. toString comes from BaseInfo, which reads
 * these fields through their getters.
 */
package com.lenovo.scg.album.mode;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AlbumFileInfo extends BaseInfo implements Parcelable{
	public static final int FILE_TYPE_IMAGE=1;
	public static final int FILE_TYPE_VIDEO=2;
	private int fileType;
	private Uri fileUri;
	private String filePath;
	
	/**
	 * Used by the Parcel creator, which then fills the fields through the setters.
	 */
	public AlbumFileInfo() {
		
	}
	
	public AlbumFileInfo(int fileType, Uri fileUri, String filePath) {
		super();
		this.fileType = fileType;
		this.fileUri = fileUri;
		this.filePath = filePath;
	}
	public int getFileType() {
		return fileType;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	public Uri getFileUri() {
		return fileUri;
	}
	public void setFileUri(Uri fileUri) {
		this.fileUri = fileUri;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}


	@Override
	public boolean equals(Object o) {
		if(o==null||!(o instanceof AlbumFileInfo)){
			return super.equals(o);
		}
		AlbumFileInfo info = (AlbumFileInfo) o;
		if(info==null){
			return super.equals(o);
		}
		// Example: with no Uri on this side, paths sdcard/a.JPG and sdcard/a.jpg are equal; once
		// this side has a Uri, only the Uris are compared and paths are ignored.
		if(fileUri!=null && !TextUtils.isEmpty(fileUri.toString())){
			return fileUri.equals(info.getFileUri());
		}else if(!TextUtils.isEmpty(filePath)){
			return info.getFilePath()!=null && info.getFilePath().toLowerCase().equals(filePath.toLowerCase());
		}else{
			return super.equals(o);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes type, path, then Uri text; createFromParcel reads them back in this same order.
		dest.writeInt(fileType);
		dest.writeString(filePath);
		dest.writeString(fileUri.toString());
	}
	
	public static final Parcelable.Creator<AlbumFileInfo> CREATOR = new Parcelable.Creator<AlbumFileInfo>() {  
        public AlbumFileInfo createFromParcel(Parcel source) {  
        	AlbumFileInfo info = new AlbumFileInfo();  
        	info.setFileType(source.readInt());
        	info.setFilePath(source.readString());
        	info.setFileUri(Uri.parse(source.readString()));
            return info;  
        }  
          
        public AlbumFileInfo[] newArray(int size) {  
            return new AlbumFileInfo[size];  
        }  
    };  
}
