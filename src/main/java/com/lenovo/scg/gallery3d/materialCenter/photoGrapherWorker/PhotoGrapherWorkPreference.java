/*
 * Wraps the private preference file PHOTO_GRAPHER_WORKER_PARAM, which holds one photographer's
 * profile: name, details, photo URL, website and sort string. It also holds per-sort photo counts
 * and URLs. Each save commits its own edit synchronously. The string getters return "" when
 * nothing was saved, and getSortPhotosNum returns 0.
 */
package com.lenovo.scg.gallery3d.materialCenter.photoGrapherWorker;

import android.content.Context;
import android.content.SharedPreferences;

public class PhotoGrapherWorkPreference {

    private static final String PHOTO_GRAPHER_WORKER_PARAM = "PHOTO_GRAPHER_WORKER_PARAM";

    private static final String PHOTO_GRAPHER_NAME = "PHOTO_GRAPHER_NAME";

    private static final String PHOTO_GRAPHER_DETAILS = "PHOTO_GRAPHER_DETAILS";

    private static final String PHOTO_GRAPHER_PHOTO_URL = "PHOTO_GRAPHER_PHOTO_URL";

    private static final String PHOTO_GRAPHER_WEBSITE = "PHOTO_GRAPHER_WEBSITE";

    /**
     * The sort list is kept as a single string, exactly as given to savePhotoGrapherSorts.
     */
    private static final String Photo_GRAPHER_PHOTOS_SORTS = "Photo_GRAPHER_PHOTOS_SORTS";

    private static final String MIN_PHOTO = "_MIN_PHOTO";

    private static final String LARGE_PHOTO = "_LARGE_PHOTO";

    private SharedPreferences mPreferences;

    private Context mContext;

    public PhotoGrapherWorkPreference(Context context) {
        mContext = context;
        mPreferences = mContext.getSharedPreferences(PHOTO_GRAPHER_WORKER_PARAM, Context.MODE_PRIVATE);
    }

    public String getPhotoGrapherName() {
        return mPreferences.getString(PHOTO_GRAPHER_NAME, "");
    }

    public String getPhotoGrapherDetails() {
        return mPreferences.getString(PHOTO_GRAPHER_DETAILS, "");
    }

    public String getPhotoGrapherPhotoUrl() {
        return mPreferences.getString(PHOTO_GRAPHER_PHOTO_URL, "");
    }

    public String getPhotoGrapherSorts() {
        return mPreferences.getString(Photo_GRAPHER_PHOTOS_SORTS, "");
    }

    public String getPhotoGrapherWebsite() {
        return mPreferences.getString(PHOTO_GRAPHER_WEBSITE, "");
    }

    public void savePhotoGrapherName(String name) {
        mPreferences.edit().putString(PHOTO_GRAPHER_NAME, name).commit();
    }

    public void savePhotoGrapherDetails(String details) {
        mPreferences.edit().putString(PHOTO_GRAPHER_DETAILS, details).commit();
    }

    public void savePhotoGrapherPhotoUrl(String photoUrl) {
        mPreferences.edit().putString(PHOTO_GRAPHER_PHOTO_URL, photoUrl).commit();
    }

    public void savePhotoGrapherSorts(String sorts) {
        mPreferences.edit().putString(Photo_GRAPHER_PHOTOS_SORTS, sorts).commit();
    }

    public void savePhotoGrapherWebsite(String website) {
        mPreferences.edit().putString(PHOTO_GRAPHER_WEBSITE, website).commit();
    }

    /**
     * Uses the same key scheme as PhotoGrapherPhotoUrlkPreference, the sort plus "_MIN_PHOTO" or
     * "_LARGE_PHOTO", but writes to a different file. Values saved here are not seen by that class
     * and are not cleared by its reset.
     */
    public void saveMinPhotoUrl(String sort, String minPhotoUrl) {
        mPreferences.edit().putString(sort + MIN_PHOTO, minPhotoUrl).commit();
    }

    public void saveLargePhotoUrl(String sort, String largePhotoUrl) {
        mPreferences.edit().putString(sort + LARGE_PHOTO, largePhotoUrl).commit();
    }

    /**
     * The key is the bare sort string with no suffix, so it shares one namespace with the fixed
     * profile keys above.
     */
    public void saveSortPhotosNum(String sort, int num) {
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
}
