/*
 * Holds one photographer's profile and photo lists and persists both through two SharedPreferences
 * wrappers. Each setter stores a profile string in its field and mirrors it into
 * PhotoGrapherWorkPreference. The constructor reloads these through init, so a new instance starts
 * with the last saved values, or "" where none was saved. Photo lists are kept in memory per sort.
 * Each photo's URLs, update time and id are written to PhotoGrapherPhotoUrlkPreference under a key
 * made of the sort and the photo's index, and the lookup methods read that store directly.
 */
package com.lenovo.scg.gallery3d.materialCenter.photoGrapherWorker;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoGrapherInfo {

    private PhotoGrapherWorkPreference mPreference;

    private PhotoGrapherPhotoUrlkPreference mUrlSharedPreference;

    /**
     * Photo lists by sort. reSetSharepreferenceUrls rebuilds the URL store from this map alone.
     */
    private Map<String, List<PhotoGrapherWorkPhotoInfo>> mAllPhotos;

    private String mPhotoGrapherName;

    private String mPhotoGrapherDetails;

    private String mPhotoGrapherPhotoUrl;

    private String mAllPhotoSorts;

    private String mPhotoGrapherWebsite;
    
    public static final String SPLIT_STRING = ";";

    public PhotoGrapherInfo(Context context) {
        mPreference = new PhotoGrapherWorkPreference(context);
        mUrlSharedPreference = new PhotoGrapherPhotoUrlkPreference(context);
        mAllPhotos = new HashMap<String, List<PhotoGrapherWorkPhotoInfo>>();
        init();
    }

    public void setPhotoGrapherName(String name) {
        mPhotoGrapherName = name;
        mPreference.savePhotoGrapherName(name);
    }

    public void setPhotoGrapherDetails(String details) {
        mPhotoGrapherDetails = details;
        mPreference.savePhotoGrapherDetails(details);
    }

    public void setPhotoGrapherWebsite(String website) {
        mPhotoGrapherWebsite = website;
        mPreference.savePhotoGrapherWebsite(website);
    }

    public void setPhotoGrapherPhotoUrl(String photoUrl) {
        mPhotoGrapherPhotoUrl = photoUrl;
        mPreference.savePhotoGrapherPhotoUrl(photoUrl);
    }

    public void setAllPhotoSort(String sorts) {
        // Equal values return early, so the preference is committed only when the sort string
        // changes.
        if (mAllPhotoSorts != null && mAllPhotoSorts.equals(sorts)) {
            return;
        }
        mAllPhotoSorts = sorts;
        mPreference.savePhotoGrapherSorts(sorts);
    }

    /**
     * Replaces any list already held for this sort, even with null. Each non-null photo is saved
     * under the sort plus its index: sort "a" and index 3 give "a3", which the preference then
     * suffixes per field. Null entries are skipped but still use up their index. Keys left from an
     * earlier, longer list for the same sort stay in place.
     */
    public void addPhotos(String sort, List<PhotoGrapherWorkPhotoInfo> photourls) {
        mAllPhotos.put(sort, photourls);
        if (photourls != null) {
            PhotoGrapherWorkPhotoInfo photoinfo;
            for (int i = 0; i < photourls.size(); i++) {
                photoinfo = photourls.get(i);
                if (photoinfo != null) {
                    mUrlSharedPreference.saveLargePhotoUrl(sort + i, photoinfo.getLargePhotoUrl());
                    mUrlSharedPreference.saveMinPhotoUrl(sort + i, photoinfo.getPhotoUrl());
                    mUrlSharedPreference.savePhotoUpdateTime(sort + i, photoinfo.getUpdateTime());
                    mUrlSharedPreference.saveLargePhotoId(sort + i, photoinfo.getId());
                }
            }
        }
    }

    /**
     * Does nothing when no sorts are held, so the saved URLs stay as they are. Otherwise it wipes
     * the whole URL preference file and rewrites every held list with the same keys as addPhotos.
     * Entries for sorts or indexes no longer in memory are therefore dropped.
     */
    public void reSetSharepreferenceUrls() {
        if (mAllPhotos.isEmpty() || mAllPhotos.size() == 0) {
            return;
        }
        mUrlSharedPreference.reset();
        Set<String> keyset = mAllPhotos.keySet();
        List<PhotoGrapherWorkPhotoInfo> photoGrapherWorkPhotoInfoList;
        PhotoGrapherWorkPhotoInfo photoinfo;
        for (String string : keyset) {
            photoGrapherWorkPhotoInfoList = mAllPhotos.get(string);
            if (photoGrapherWorkPhotoInfoList != null) {
                for (int i = 0; i < photoGrapherWorkPhotoInfoList.size(); i++) {
                    photoinfo = photoGrapherWorkPhotoInfoList.get(i);
                    if (photoinfo != null) {
                        mUrlSharedPreference
                                .saveLargePhotoUrl(string + i, photoinfo.getLargePhotoUrl());
                        mUrlSharedPreference.saveMinPhotoUrl(string + i, photoinfo.getPhotoUrl());
                        mUrlSharedPreference
                                .savePhotoUpdateTime(string + i, photoinfo.getUpdateTime());
                        mUrlSharedPreference.saveLargePhotoId(string + i, photoinfo.getId());
                    }
                }
            }
        }
    }

    public String getPhotoGrapherName() {
        return mPhotoGrapherName;
    }

    public String getPhotoGrapherDetails() {
        return mPhotoGrapherDetails;
    }

    public String getPhotoGrapherWebsite() {
        return mPhotoGrapherWebsite;
    }

    public String getPhotoGrapherPhotoUrl() {
        return mPhotoGrapherPhotoUrl;
    }

    public String getAllPhotoSorts() {
        return mAllPhotoSorts;
    }

    /**
     * Overwrites the in-memory profile fields with the saved values. Keys never saved come back as
     * empty strings, not null.
     */
    public void init() {
        if (mPreference != null) {
            mPhotoGrapherName = mPreference.getPhotoGrapherName();
            mPhotoGrapherDetails = mPreference.getPhotoGrapherDetails();
            mPhotoGrapherPhotoUrl = mPreference.getPhotoGrapherPhotoUrl();
            mPhotoGrapherWebsite = mPreference.getPhotoGrapherWebsite();
            mAllPhotoSorts = mPreference.getPhotoGrapherSorts();
        }
    }
    
    /**
     * The argument is used as the key prefix unchanged, so callers must pass the composite
     * sort-plus-index key written by addPhotos, such as "a3".
     */
    public String getUpdateTime(String sort){
        return mUrlSharedPreference.getUpdateTime(sort);
    }

    /**
     * Reads the count from PhotoGrapherWorkPreference under the bare sort key, not from the URL
     * file. Returns 0 when nothing was saved.
     */
    public int getPhotoNumsBySort(String sort) {
        return mPreference.getSortPhotosNum(sort);
    }
    
    public long getLargePhotoId(String sort){
        return mUrlSharedPreference.getLargePhotoId(sort);
    }

    public String getLargePhotoUrl(String sort) {
        return mUrlSharedPreference.getLargePhotoUrl(sort);
    }

    public String getMinPhotoUrl(String sort) {
        return mUrlSharedPreference.getMinPhotoUrl(sort);
    }

    public void savePhotoNumBySort(String sort, int num) {
        mPreference.saveSortPhotosNum(sort, num);
    }

}
