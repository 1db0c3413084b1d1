/*
 * Keeps gallery settings and a cached social account profile in one private SharedPreferences
 * file, behind a lazily created process-wide instance. Setters that affect running state first
 * push the value into the app or the image filter and then commit it. initSettings replays the
 * stored values into those same places at startup. Every getter falls back to a default constant
 * when its key was never written, and every store uses commit, so the write finishes before the
 * method returns. The Application given must be a GalleryApp, because the default page and time
 * page animation paths cast it.
 */
package com.lenovo.scg.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lenovo.scg.gallery3d.data.ImageFilterSettings;
import com.lenovo.scg.weibo.data.UserInfo;
import com.lenovo.scg.common.utils.SCGUtils;

import java.io.File;
import java.io.IOException;

/**
 * Gallery Settings Preferences.
 */
public class GallerySettingPreferences {
    final private static String GALLERY_SETTINGS = "super_gallery_settings";
	
	final private static String KEY_LOCAL_IMAGE_MIN_SIZE = "localImageMinSize";

    /**
     * When nothing is stored the min size is 0, and initLocalImageMinSizeSetting passes that as
     * both width and height.
     */
    private final int DEFAULT_LOCAL_IMAGE_MIN_SIZE = 0;
    
    final private static String KEY_DEFAULT_PAGE = "defaultPage";
    private final int DEFAULT_PAGE = 0;
    
    final private static String KEY_TIMEPAGE_ANIMATION = "timePageAnim";
    private final boolean DEFAULT_TIMEPAGE_ANIM = true;

    private final boolean DEFAULT_WIFINET_PUSH_IMAGE = false;
    
    // user info
    final private static String KEY_HAS_LOGIN = "hasLogin";

	
    final private static String KEY_ONLY_WIFINET_PUSH_IMAGE = "wifiNetPushImage";

    
    final private static String KEY_IMAGE_PRETTIFY_SAVEAS = "imagePrettifySaveAs";

    private final int DEFAULT_IMAGE_PRETTIFY_SAVEAS = 1;
    
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static GallerySettingPreferences mGallerySettingPreferencesInstance = null;
   
    private SharedPreferences mSharedPreferences = null;
    
    private Application mActivity;
    
    private GallerySettingPreferences(Application activity) {
    	if (activity != null) {
    	    mActivity = activity;
        	// MODE_PRIVATE keeps the file readable only by this app.
        	mSharedPreferences = mActivity.getSharedPreferences(GALLERY_SETTINGS,
        			Context.MODE_PRIVATE);
    	}
    }
    
    /**
     * Synchronized so two threads can't both create an instance; only the Application from the
     * first call is used, and later arguments are ignored.
     */
    public static synchronized GallerySettingPreferences getInstance(Application activity) {
        if (mGallerySettingPreferencesInstance == null) {
        	mGallerySettingPreferencesInstance = new GallerySettingPreferences(activity);
        }
        
        return mGallerySettingPreferencesInstance;
    }
    
    
    /**
     * Applies stored values at startup; initDefaultPage casts the Application, so this must run on
     * a GalleryApp.
     */
    public void initSettings() {

        initSCGPath();
        
        initLocalImageMinSizeSetting();
        
        initDefaultPage();
    }

    /** Create the root directory and its .nomedia file if they are missing. */
    private void initSCGPath() {
        File mRootDirectory = new File(SCGUtils.getSCGRootPath());
        File mNoMediaFile = new File(mRootDirectory, ".nomedia");
        // The directory must exist before createNewFile, which would otherwise throw IOException
        // for the .nomedia file.
        if (!mRootDirectory.exists()) {
        	mRootDirectory.mkdirs();
        }
        
        if (!mNoMediaFile.exists()) {
            // A .nomedia file tells the Android media scanner to skip this directory; a failure is
            // only printed, so startup continues without it.
            try {
    			mNoMediaFile.createNewFile();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
        }
    }

    
    /** Set local image min size to imagefilter. */
    private void initLocalImageMinSizeSetting() {
    	// Only a width is stored, so it is used for both dimensions: a stored 200 becomes a 200 by
    	// 200 minimum.
    	int nLocalImageMinSize = getLocalImageMinSize();
    	
        ImageFilterSettings.getInstance().setMinSize(nLocalImageMinSize,
        		nLocalImageMinSize);
    }
    
    public int getLocalImageMinSize() {
    	return mSharedPreferences.getInt(KEY_LOCAL_IMAGE_MIN_SIZE,
    			DEFAULT_LOCAL_IMAGE_MIN_SIZE);
    }
    
    /**
     * Set local image min size; only the width is stored.
     * 
     * @param width
     * @param height
     */
    public void setLocalImageMinSize(int width, int height) {
    	// The filter gets the limit and is refreshed before storing, so the change takes effect at
    	// once; only width is persisted, so setLocalImageMinSize(200, 300) comes back on the next
    	// launch as 200 by 200.
    	ImageFilterSettings.getInstance().setMinSize(width, height);
    	
    	ImageFilterSettings.getInstance().update();
    	
    	storeLocalImageMinSize(width);
    }
    
	private void storeLocalImageMinSize(int nLocalImageMinSize) {
		Editor editor = mSharedPreferences.edit();
		editor.putInt(KEY_LOCAL_IMAGE_MIN_SIZE, nLocalImageMinSize);
		// commit writes synchronously; its boolean result is not checked.
		editor.commit();
    }
    
    private void initDefaultPage() {
    	((GalleryApp)mActivity).setDefaultPage(getDefaultPage());
    }
    
    /**
     * Get the default page.
     */
    public int getDefaultPage() {
    	return mSharedPreferences.getInt(KEY_DEFAULT_PAGE, DEFAULT_PAGE);
    }
    
    /**
     * Set the default page.
     * 
     * @param page
     */
    public void setDefaultPage(int page) {
    	((GalleryApp) mActivity).setDefaultPage(page);
    	
    	storeDefaultPage(page);
    }
    
	private void storeDefaultPage(int page) {
		Editor editor = mSharedPreferences.edit();
		editor.putInt(KEY_DEFAULT_PAGE, page);
		editor.commit();
    }
	
	/**
	 * Stored apart from the profile fields; clearUserInfo leaves this flag unchanged.
	 */
	public void storeHasLogin(boolean hasLogin) {
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(KEY_HAS_LOGIN, hasLogin);
		editor.commit();
	}
	
	public boolean getHasLogin() {
		return mSharedPreferences.getBoolean(KEY_HAS_LOGIN, false);
	}
	
	// user info
	final private static String KEY_SCREEN_NAME = "screenName";
	final private static String KEY_LOCATION = "location";
	final private static String KEY_FRIENDS_COUNT = "friendsCount";
	final private static String KEY_FOLlOWERS_COUNT = "followsCount";
	final private static String KEY_STATUSES_COUNT = "statusesCount";
	final private static String KEY_PROFILE_IMAGE_URL = "profileImageUrl";
	
	/**
	 * A null userInfo writes nothing; otherwise all six profile fields go into one commit, so they
	 * are saved together.
	 */
	public void storeUserInfo(UserInfo userInfo) {
		if (userInfo != null) {
			Editor editor = mSharedPreferences.edit();
			editor.putString(KEY_SCREEN_NAME, userInfo.getUser_screen_name());
			editor.putString(KEY_LOCATION, userInfo.getUser_location());
			editor.putInt(KEY_FRIENDS_COUNT, userInfo.getUser_friends_count());
			editor.putInt(KEY_FOLlOWERS_COUNT, userInfo.getUser_followers_count());
			editor.putInt(KEY_STATUSES_COUNT, userInfo.getUser_statuses_count());
			editor.putString(KEY_PROFILE_IMAGE_URL, userInfo.getUser_profile_image_url());
			editor.commit();
		}
	}

	/**
	 * Returns a new object each call; unset keys give empty strings and zero counts.
	 */
	public UserInfo getUserInfo() {
		UserInfo userInfo = new UserInfo();
		userInfo.setUser_screen_name(mSharedPreferences.getString(KEY_SCREEN_NAME, ""));
		userInfo.setUser_location(mSharedPreferences.getString(KEY_LOCATION, ""));
		userInfo.setUser_friends_count(mSharedPreferences.getInt(KEY_FRIENDS_COUNT, 0));
		userInfo.setUser_followers_count(mSharedPreferences.getInt(KEY_FOLlOWERS_COUNT,0));
		userInfo.setUser_statuses_count(mSharedPreferences.getInt(KEY_STATUSES_COUNT,0));
		userInfo.setUser_profile_image_url(mSharedPreferences.getString(KEY_PROFILE_IMAGE_URL, ""));
		return userInfo;
	}

	/**
	 * Overwrites with empty and zero values instead of removing keys, so getUserInfo reads a
	 * cleared profile exactly like one that was never stored.
	 */
	public void clearUserInfo() {
		Editor editor = mSharedPreferences.edit();
		editor.putString(KEY_SCREEN_NAME, "");
		editor.putString(KEY_LOCATION, "");
		editor.putInt(KEY_FRIENDS_COUNT, 0);
		editor.putInt(KEY_FOLlOWERS_COUNT, 0);
		editor.putInt(KEY_STATUSES_COUNT, 0);
		editor.putString(KEY_PROFILE_IMAGE_URL, "");
		editor.commit();
	}


    /** 
     * Enable or disable Time Page Animation 
     */
    public void setTimePageAnimation(boolean enable) {
    	((GalleryApp)mActivity).setEnableLocalTimePageAnimation(enable);
    	
    	// As with the default page, the running app is updated before the value is persisted.
    	storeTimePageAnimation(enable);
    }
    
	private void storeTimePageAnimation(boolean enable) {
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(KEY_TIMEPAGE_ANIMATION, enable);
		editor.commit();
    }

	
   /** Whether Time Page Animation is enabled */
    public boolean getTimePageAnimation() {
        // Defaults to true, so the animation is on until the user turns it off.
        return mSharedPreferences.getBoolean(KEY_TIMEPAGE_ANIMATION, DEFAULT_TIMEPAGE_ANIM);
    }
    
	/**
	 * Only persisted; unlike the page and animation setters, nothing in the running app is updated
	 * here.
	 */
	public void setWifiNetPushImage(boolean checked) {
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(KEY_ONLY_WIFINET_PUSH_IMAGE, checked);
		editor.commit();
	}

	public boolean getWifiNetPushImage() {
		return mSharedPreferences.getBoolean(KEY_ONLY_WIFINET_PUSH_IMAGE, DEFAULT_WIFINET_PUSH_IMAGE);
	}
	


	public void setAfterImagePrettifySaveAs(int position) {
		Editor editor = mSharedPreferences.edit();
		editor.putInt(KEY_IMAGE_PRETTIFY_SAVEAS, position);
		editor.commit();
	}
	
	public int getAfterImagePrettifySaveAs() {
		// Returns 1 when no choice has been stored.
		return mSharedPreferences.getInt(KEY_IMAGE_PRETTIFY_SAVEAS,DEFAULT_IMAGE_PRETTIFY_SAVEAS);
	}

	
    final private static String KEY_PAY_NO_ATTENTION_TO_SCG_WEIBO = "payNoAttentionToScgWeibo";
    
    private final boolean DEFAULT_PAY_NO_ATTENTION_TO_SCG_WEIBO = false;

	public void setPayNoAttentionToSCGWeibo(boolean checked) {
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(KEY_PAY_NO_ATTENTION_TO_SCG_WEIBO, checked);
		editor.commit();
	}

	public boolean getPayNoAttentionToSCGWeibo() {
		// Defaults to false until set.
		return mSharedPreferences.getBoolean(KEY_PAY_NO_ATTENTION_TO_SCG_WEIBO, DEFAULT_PAY_NO_ATTENTION_TO_SCG_WEIBO);
	}
	
	
}
