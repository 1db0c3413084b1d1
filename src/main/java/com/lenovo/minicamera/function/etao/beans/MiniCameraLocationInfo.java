/*
 * A mutable holder for one location reading. The valid flag starts false, and no setter ties it to
 * the other fields. An unset reading therefore holds 0.0 coordinates and a null city and address,
 * so callers check isValid before using them.
 */
package com.lenovo.minicamera.function.etao.beans;

/**
 * The last location the location service got: valid once a fix arrived.
 */
public class MiniCameraLocationInfo {
	private boolean mValid;
	private double mLatitude;
	private double mLongitude;
	private String mCity;
	private String mAddress;

	public boolean isValid() {
		return mValid;
	}

	public void setValid(boolean valid) {
		mValid = valid;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = city;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		mAddress = address;
	}
}
