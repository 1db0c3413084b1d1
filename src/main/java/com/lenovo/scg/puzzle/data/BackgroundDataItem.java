/*
 * Holds one background choice: a thumbnail resource id and a selected flag. It is Parcelable, so
 * Android can pass it between components: writeToParcel writes the id and then the flag, and
 * CREATOR reads them back in that same order.
 */
package com.lenovo.scg.puzzle.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BackgroundDataItem implements Parcelable{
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(thumbnailRes);
		// The flag is written as 1 or 0, and createFromParcel turns any nonzero int back into
		// true. This int must follow thumbnailRes so it matches the read order.
		if(isSelected){
			dest.writeInt(1);
		}else{
			dest.writeInt(0);
		}
	}
	
    public static final Parcelable.Creator<BackgroundDataItem> CREATOR = new Parcelable.Creator<BackgroundDataItem>(){
    	@Override
    	public BackgroundDataItem createFromParcel(Parcel source) {
    		BackgroundDataItem frameImagedata = new BackgroundDataItem();
    		frameImagedata.thumbnailRes = source.readInt();
    		frameImagedata.isSelected = source.readInt() != 0;
 			return frameImagedata;    		
    	}
    	
    	@Override
    	public BackgroundDataItem[] newArray(int size) {
    		return new BackgroundDataItem[size];
    	}
    };
    
}
