/*
 * Wraps the private preference file "photographer_photourls". For each photo it stores the
 * thumbnail URL, large URL, update time and id under a caller-given key plus a fixed suffix. Every
 * save commits its own edit synchronously, so one photo saved by PhotoGrapherInfo costs four
 * commits. reset wipes the whole file.
 */
package com.lenovo.scg.gallery3d.materialCenter.photoGrapherWorker;

import android.content.Context;
import android.content.SharedPreferences;

public class PhotoGrapherPhotoUrlkPreference {

    private static final String PHOTO_GRAPHER_PHOTO_URLS = "photographer_photourls";

    private static final String MIN_PHOTO = "_MIN_PHOTO";

    private static final String LARGE_PHOTO = "_LARGE_PHOTO";
    
    private static final String LARGE_PHOTO_ID = "_LARGE_ID";

    /**
     * Unlike the other suffixes this one has no leading underscore, so the key "a3" becomes
     * "a3update_time".
     */
    private static final String UPDATE_TIME = "update_time";

    private SharedPreferences mPreferences;

    private Context mContext;

    public PhotoGrapherPhotoUrlkPreference(Context context) {
        mContext = context;
        mPreferences = mContext.getSharedPreferences(PHOTO_GRAPHER_PHOTO_URLS, Context.MODE_PRIVATE);
    }

    public void saveLargePhotoId(String sort, long id) {
        mPreferences.edit().putLong(sort + LARGE_PHOTO_ID, id).commit();
    }
    
    public long getLargePhotoId(String sort){
        // A missing id reads as 0, and the string getters below return "" when a key is missing.
        // Absence therefore looks the same as a stored 0 or empty string.
        return mPreferences.getLong(sort + LARGE_PHOTO_ID, 0);
    }

    public void saveMinPhotoUrl(String sort, String minPhotoUrl) {
        mPreferences.edit().putString(sort + MIN_PHOTO, minPhotoUrl).commit();
    }

    public void saveLargePhotoUrl(String sort, String largePhotoUrl) {
        mPreferences.edit().putString(sort + LARGE_PHOTO, largePhotoUrl).commit();
    }

    public void saveSortPhotosNum(String sort, int num) {
        // Stored under the bare key with no suffix. These counts live in this file, separate from
        // PhotoGrapherWorkPreference.
        mPreferences.edit().putInt(sort, num).commit();
    }

    public int getSortPhotosNum(String sort) {
        return mPreferences.getInt(sort, 0);
    }

    public String getMinPhotoUrl(String sort) {
        return mPreferences.getString(sort + MIN_PHOTO, "");
    }

    public String getLargePhotoUrl(String sort) {
        return mPreferences.getString(sort + LARGE_PHOTO, "");
    }

    public void reset() {
        mPreferences.edit().clear().commit();
    }
    
    public void savePhotoUpdateTime(String sort,String time){
        mPreferences.edit().putString(sort + UPDATE_TIME, time).commit();
    }
    
    public String getUpdateTime(String sort){
        return mPreferences.getString(sort + UPDATE_TIME, "");
    }
}
