/*
 * Stores the list of online material types in a private SharedPreferences file: one count key, and
 * for each index a name, image URL and id under keys made by appending the index to a fixed
 * prefix, so index 2's name is read from MATERIAL_TYPE_NAME2. Reading a key that was never saved
 * gives an empty string, or 0 for the count. Each save commits its own edit synchronously, so
 * storing one whole type takes three calls and three commits, plus one more for the count.
 */
package com.lenovo.scg.gallery3d.materialCenter.material;

import android.content.Context;
import android.content.SharedPreferences;

public class MaterialPreference {
	private final static String MATERIAL_ONLINE_PARAM = "MATERIAL_ONLINE_PARAM";
	private final static String MATERIAL_TYPE_NAME = "MATERIAL_TYPE_NAME";
	private final static String MATERIAL_TYPE_IMAGEURL = "MATERIAL_TYPE_IMAGEURL";
	private final static String MATERIAL_TYPE_COUNT = "MATERIAL_TYPE_COUNT";
	private final static String MATERIAL_TYPE_ID = "MATERIAL_TYPE_ID";
	private SharedPreferences mPreferences;
	private Context mContext;

	public MaterialPreference(Context context) {
		mContext = context;
		mPreferences = mContext.getSharedPreferences(MATERIAL_ONLINE_PARAM,
				Context.MODE_PRIVATE);
	}

	public String getMaterialTypeName(int index) {
		return mPreferences.getString(MATERIAL_TYPE_NAME + index, "");
	}

	public String getMaterialTypeImageUrl(int index) {
		return mPreferences.getString(MATERIAL_TYPE_IMAGEURL + index, "");
	}

	public int getMaterialTypeCount() {
		return mPreferences.getInt(MATERIAL_TYPE_COUNT, 0);
	}

	public String getMaterialTypeId(int index) {
		return mPreferences.getString(MATERIAL_TYPE_ID + index, "");
	}

	public void saveMaterialTypeName(int index, String name) {
		mPreferences.edit().putString(MATERIAL_TYPE_NAME + index, name)
				.commit();
	}

	public void saveMaterialTypeImageUrl(int index, String imageurl) {
		mPreferences.edit()
				.putString(MATERIAL_TYPE_IMAGEURL + index, imageurl).commit();
	}

	public void saveMaterialTypeId(int index, String id) {
		mPreferences.edit().putString(MATERIAL_TYPE_ID + index, id).commit();
	}

	public void saveMaterialTypeCount(int count) {
		mPreferences.edit().putInt(MATERIAL_TYPE_COUNT, count).commit();
	}
}
