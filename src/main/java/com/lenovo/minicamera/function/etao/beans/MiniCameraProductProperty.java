/*
 * Name/value pair that is both Serializable and Parcelable; CREATOR rebuilds it through the
 * private Parcel constructor.
 */
package com.lenovo.minicamera.function.etao.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MiniCameraProductProperty implements Parcelable, Serializable {

	private static final long serialVersionUID = -8685686597511679383L;
	public String name;
	public String value;

	public static final Parcelable.Creator<MiniCameraProductProperty> CREATOR = new Parcelable.Creator<MiniCameraProductProperty>() {
		public MiniCameraProductProperty createFromParcel(Parcel in) {
			return new MiniCameraProductProperty(in);
		}

		public MiniCameraProductProperty[] newArray(int size) {
			return new MiniCameraProductProperty[size];
		}
	};

	public MiniCameraProductProperty() {
	}

	@Override
	public String toString() {
		return name + " : " + value;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(value);

	}

	private MiniCameraProductProperty(Parcel in) {
		name = in.readString();
		value = in.readString();
	}
}
