/*
 * Stores the online image list of each material type in the private IMAGE_ONLINE_PARAM
 * preferences, one string per field and index, plus a per-type count.
 */
package com.lenovo.scg.gallery3d.materialCenter.material;

import android.content.Context;
import android.content.SharedPreferences;

public class MaterialImagePerference {

    private Context mContext;
    private SharedPreferences mPreferences;
    
    private static final String IMAGE_ONLINE_PARAM = "IMAGE_ONLINE_PARAM";
    private static final String IMAGE_TYPE_ID = "IMAGE_TYPE_ID";
    private static final String IMAGE_NAME = "IMAGE_NAME";
    private static final String IMAGE_URL = "IMAGE_URL";
    private static final String IMAGE_ID= "IMAGE_ID";
    private static final String IMAGE_COUNT= "IMAGE_COUNT";

    /**
     * Appended to every key, so each material type keeps its own entries in the same preferences
     * file.
     */
    private int mId = 0;
    public MaterialImagePerference(Context context,int id) {
        this.mContext = context;
        this.mId = id;
        mPreferences = mContext.getSharedPreferences(IMAGE_ONLINE_PARAM,Context.MODE_PRIVATE);
    }
    
    /**
     * Keys join prefix, index and mId as text, e.g. index 2 and mId 5 give IMAGE_NAME25; a key
     * never written yields an empty string.
     */
    public String getImageName(int i) {
        return mPreferences.getString(IMAGE_NAME+i+mId, "");
    }
    public String getImageUrl(int i){
    	return mPreferences.getString(IMAGE_URL+i+mId, "");
    }
    public String getImageId(int i){
    	return mPreferences.getString(IMAGE_ID+i+mId, "");
    }
    
    /**
     * Returns 0 when no count is stored for this mId.
     */
    public int getImageCount(){
    	return mPreferences.getInt(IMAGE_COUNT+mId,0);
    }
    
    /**
     * Each save commits synchronously, so the call blocks until written; DownloadActivity calls
     * these from its background thread.
     */
    public void saveImageName(String imageName,int i) {
        mPreferences.edit().putString(IMAGE_NAME+i+mId ,imageName).commit();
    }
    
    public void saveImageUrl(String imageUrl,int i) {
    	mPreferences.edit().putString(IMAGE_URL+i+mId, imageUrl).commit();
    }

    public void saveImageId(String id,int i){
    	mPreferences.edit().putString(IMAGE_ID+i+mId, id).commit();
    }
    
    public void saveImageCount(int count){
    	mPreferences.edit().putInt(IMAGE_COUNT+mId,count).commit();
    }

}
