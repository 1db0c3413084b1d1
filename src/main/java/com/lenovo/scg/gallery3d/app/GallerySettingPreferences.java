/*
 * Persists gallery settings and the signed-in user's profile in two SharedPreferences stores, held
 * by one process-wide instance. Local gallery values, login state, profile data and the welcome
 * flag live in the store from SharedPreferenceUtils.getGalleryLocalPreferences(). The settings
 * screen's toggles live in a private file of their own. Several setters push the value into the
 * running GalleryApp or ImageFilterSettings before committing it, and initSettings replays the
 * stored values into those same places at startup. Every write uses commit, so it reaches storage
 * synchronously before the setter returns.
 */
package com.lenovo.scg.gallery3d.app;

import com.lenovo.scg.app.GalleryApp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;
import com.lenovo.scg.gallery3d.data.ImageFilterSettings;
import com.lenovo.scg.gallery3d.materialCenter.material.service.UserInfoService;
import com.lenovo.scg.gallery3d.materialCenter.material.service.impl.UserInfoServiceImpl;
import com.lenovo.scg.weibo.data.UserInfo;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class GallerySettingPreferences
{
	/**
	 * Created by the first getInstance call and kept for the life of the process; later calls
	 * ignore their argument.
	 */
	private static GallerySettingPreferences mGallerySettingPreferencesInstance = null;
	private final int DEFAULT_LOCAL_IMAGE_MIN_SIZE = 0;
	private final int DEFAULT_PAGE = 0;
    private final boolean DEFAULT_PHOTOVIEW_ORIETION = true;
    private final boolean DEFAULT_FRIST_CLOUD = true;
    private final boolean DEFAULT_HAS_LOGIN = false;
    
    private static final String KEY_LOCAL_IMAGE_MIN_SIZE = "localImageMinSize";
    private static final String KEY_DEFAULT_PAGE = "defaultPage";    
    public static final String KEY_PHOTOVIEW_ORIETION = "photoViewOrietion";
    public static final String KEY_SCREEN_NAME          = "screenName";
    private static final String KEY_LOCATION            = "location";
    public static final String KEY_FRIENDS_COUNT        = "friendsCount";
    public static final String KEY_FOLlOWERS_COUNT      = "followsCount";
    public static final String KEY_PROFILE_IMAGE_URL    = "profileImageUrl";
    public static final String KEY_STATUSES_COUNT       = "statusesCount";
	public static final String KEY_USER_UID             = "uid";
	private static final String KEY_USER_BACKGROUND_PATH = "userbackgroundpath";
    public static final String KEY_USER_DESCRIPTION             = "description";
    
    private static final String KEY_FRIST_CLOUD = "is frist open cloud";
	/**
	 * Store for local gallery values, login state, profile fields and the welcome flag.
	 */
	private SharedPreferences mSharedPreferences = null;
	private Application mActivity=null;
    
    private static final String KEY_HAS_LOGIN = "hasLogin";

    /**
     * The settings screen's own values stay in this file, where the share manager reads
     * payNoAttentionToScgWeibo.
     */
    private static final String GALLERY_SETTINGS = "super_gallery_settings";
    private static final String KEY_TIMEPAGE_ANIMATION = "timePageAnim";
    private static final String KEY_ONLY_WIFINET_PUSH_IMAGE = "wifiNetPushImage";
    private static final String KEY_IMAGE_PRETTIFY_SAVEAS = "imagePrettifySaveAs";
    private static final String KEY_PAY_NO_ATTENTION_TO_SCG_WEIBO = "payNoAttentionToScgWeibo";
    /**
     * Store for the settings screen's toggles, opened in private mode from the GALLERY_SETTINGS
     * file.
     */
    private SharedPreferences mSettings = null;
    
    private GallerySettingPreferences(Application activity)
    {
    	// The Application and both stores are bound only when a non-null Application is given;
    	// otherwise they stay null.
    	if (activity!= null)
    	{
    		this.mActivity = activity;
    		mSharedPreferences = SharedPreferenceUtils.getGalleryLocalPreferences();
    		mSettings = activity.getSharedPreferences(GALLERY_SETTINGS, Context.MODE_PRIVATE);
    	}
    }
    
    /**
     * Synchronized so that two threads racing on the first call cannot build two instances.
     */
    public static synchronized GallerySettingPreferences getInstance(Application activity)
    {
        if (mGallerySettingPreferencesInstance == null)
        {
            mGallerySettingPreferencesInstance = new GallerySettingPreferences(activity);
        } 
        return mGallerySettingPreferencesInstance;
    }

    /** 
     * Get shared preferences
     * @return shared preferences
     */
    public SharedPreferences getPreferences()
    {
        // Returns the local store, not the settings-screen store held in mSettings.
        return mSharedPreferences;
    }
	
	/**
	 * Run at startup: creates the SCG directory, then copies the stored minimum image size and
	 * default page into ImageFilterSettings and GalleryApp.
	 */
	public void initSettings()
	{	
		initSCGPath();
		initLocalImageMinSizeSetting();
		initDefaultPage();
	}
	
	/**
	 * Init SCG directory
	 */
	private void initSCGPath() {
		File scgNoMedia = new File(SCGUtils.getSCGRootPath());
		File noMediaFile = new File(scgNoMedia,".nomedia");
		// mkdirs also creates any missing parent directories; the directory must exist before the
		// .nomedia marker below can be created inside it.
		if (!scgNoMedia.exists()) {
			scgNoMedia.mkdirs();
		}
		// A failed create is only logged, so startup continues without the marker.
		if (!noMediaFile.exists()) {
			try {
				noMediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only one size is stored, so it is applied as both the width and the height.
	 */
	private void initLocalImageMinSizeSetting()
	{
		int minSize = getLocalImageMinSize();
		ImageFilterSettings.getInstance().setMinSize(minSize, minSize);
	}
	
	public int getLocalImageMinSize()
	{
		return mSharedPreferences.getInt(KEY_LOCAL_IMAGE_MIN_SIZE, DEFAULT_LOCAL_IMAGE_MIN_SIZE);
	}
	
	public void setLocalImageMinSize(int width, int height)
	{
		ImageFilterSettings.getInstance().setMinSize(width, height);
		ImageFilterSettings.getInstance().update();
		// Only the width is kept: after setLocalImageMinSize(200, 300), the next initSettings
		// applies 200 by 200.
		storeLocalImageMinSize(width);
	}
	
	private void storeLocalImageMinSize(int size)
	{
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(KEY_LOCAL_IMAGE_MIN_SIZE, size);
		editor.commit();
	}
	
	/**
	 * Requires the Application to be a GalleryApp; the stored page, or 0 if it was never set,
	 * becomes the app's default page.
	 */
	private void initDefaultPage()
	{
		((GalleryApp) mActivity).setDefaultPage(getDefaultPage());
	}
	
	/** 
	 * @return the defaultPage
	 */
	public int getDefaultPage()
	{
		return mSharedPreferences.getInt(KEY_DEFAULT_PAGE, DEFAULT_PAGE);
	}
	
	/**
	 * @param sDefaultPage the default page to set
	 */
	public void setDefaultPage(int sDefaultPage)
	{
		((GalleryApp) mActivity).setDefaultPage(sDefaultPage);
		storeDefaultPage(sDefaultPage);
	}
	
	private void storeDefaultPage(int sDefaultPage)
	{
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(KEY_DEFAULT_PAGE, sDefaultPage);
		editor.commit();
	}
	
	/**
	 * Read back by getHasLogin, which returns false until a value is stored.
	 */
	public void storeHasLogin(boolean hasLogin)
	{
	    SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(KEY_HAS_LOGIN, hasLogin);
		editor.commit();
	}
	
	public boolean getHasLogin()
	{
	    return mSharedPreferences.getBoolean(KEY_HAS_LOGIN, false);
	}
	
	/**
	 * 
	 * @param userInfo
	 */
	public void storeUserInfo(UserInfo userInfo)
	{
	    // A null userInfo writes nothing and starts no thread.
	    if(userInfo != null)
	    {
	        SharedPreferences.Editor editor = mSharedPreferences.edit();
	        editor.putString(KEY_SCREEN_NAME, userInfo.getScreen_name());
	        editor.putString(KEY_LOCATION, userInfo.getLocation());
	        editor.putInt(KEY_FRIENDS_COUNT, userInfo.getFriends_count());
	        editor.putInt(KEY_FOLlOWERS_COUNT, userInfo.getFollowers_count());
	        editor.putInt(KEY_STATUSES_COUNT, userInfo.getStatuses_count());
	        editor.putString(KEY_PROFILE_IMAGE_URL, userInfo.getAvatar_large());
	        editor.putString(KEY_USER_DESCRIPTION, userInfo.getDescription());
	        editor.putLong(KEY_USER_UID, userInfo.getId());
	        editor.commit();
	        
	        // After the local commit, the id and screen name go to UserInfoService on a new
	        // thread, so the caller does not wait for that call; the field keeps only the latest
	        // runnable.
	        saveUserInfo = new SaveWeibo_UserInfo(userInfo.getId(), userInfo.getScreen_name());
			Thread saveuser = new Thread(saveUserInfo);
			saveuser.start();
	    }
	}

	/**
	 * Runnable that passes the id, as a decimal string, and the screen name to
	 * UserInfoServiceImpl.saveUserInfo; the other four arguments are null.
	 */
	public class SaveWeibo_UserInfo implements Runnable {
		private long id;
		private String username;

		public SaveWeibo_UserInfo(long id, String username) {
			this.id = id;
			this.username = username;
		}

		@Override
		public void run() {
			UserInfoService service = new UserInfoServiceImpl();
			service.saveUserInfo(id + "", username, null, null, null, null);
		}
	}
	
	private SaveWeibo_UserInfo saveUserInfo;
	
	public void storeUserId(String sUserId)
    {
        // Long.parseLong throws NumberFormatException for null or non-numeric text; only ids above
        // zero are written, so "0" or "-7" leave the stored id unchanged.
        long lUserId = Long.parseLong(sUserId);
        if(lUserId > 0)
        {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putLong(KEY_USER_UID, lUserId);
            editor.commit();
        }
    }
	
	/**
	 * Fields that were never stored come back as empty strings or 0, and the id comes back as -1
	 * from getUserId.
	 */
	public UserInfo getUserInfo()
	{
	    UserInfo userInfo = new UserInfo();
	    userInfo.setScreen_name(mSharedPreferences.getString(KEY_SCREEN_NAME, ""));
	    userInfo.setLocation(mSharedPreferences.getString(KEY_LOCATION, ""));
	    userInfo.setFriends_count(mSharedPreferences.getInt(KEY_FRIENDS_COUNT, 0));
	    userInfo.setFollowers_count(mSharedPreferences.getInt(KEY_FOLlOWERS_COUNT, 0));
	    userInfo.setStatuses_count(mSharedPreferences.getInt(KEY_STATUSES_COUNT, 0));
	    userInfo.setAvatar_large(mSharedPreferences.getString(KEY_PROFILE_IMAGE_URL, ""));
	    userInfo.setDescription(mSharedPreferences.getString(KEY_USER_DESCRIPTION, ""));
	    userInfo.setId(getUserId());
	    return userInfo;
	}
	
	/**
	 * Resets six profile fields; the description and uid stay stored, so getUserId still returns
	 * the previous id.
	 */
	public void clearUserInfo()
	{
	    SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_SCREEN_NAME, "");
        editor.putString(KEY_LOCATION, "");
        editor.putInt(KEY_FRIENDS_COUNT, 0);
        editor.putInt(KEY_FOLlOWERS_COUNT, 0);
        editor.putInt(KEY_STATUSES_COUNT, 0);
        editor.putString(KEY_PROFILE_IMAGE_URL, "");
        editor.commit();
	}
	
	/**
	 * Returns an empty string when no background path has been saved.
	 */
	public String getUserBackgroundPath(){
		return mSharedPreferences.getString(KEY_USER_BACKGROUND_PATH, "");
	}
	
	/**
	 * 
	 * @param path
	 */
	public void setUserBackgroundPath(String path){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(KEY_USER_BACKGROUND_PATH, path);
		editor.commit();
	}
	
	/**
	 * 
	 * @param isRotated
	 */
	public void setPhotoViewAutoRotated(boolean isRotated)
	{
	    ((GalleryApp) mActivity).setPhotoViewAutoScreenRotate(isRotated);
		// Pushed to the running GalleryApp first, then persisted so that getPhotoViewAutoRotated
		// can restore it; the default is true.
		storePhotoViewAutoRotated(isRotated);
	}
	
    private void storePhotoViewAutoRotated(boolean isRotated)
    {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_PHOTOVIEW_ORIETION, isRotated);
        editor.commit();
    }
    
    public boolean getPhotoViewAutoRotated()
    {
        return mSharedPreferences.getBoolean(KEY_PHOTOVIEW_ORIETION, DEFAULT_PHOTOVIEW_ORIETION);
    }
    
    /**
     * Writer for the first-cloud flag; isFristCloud() returns true until false is stored here.
     */
    public void isFristCloud(boolean frist)
    {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_FRIST_CLOUD, frist);
        editor.commit();
    }

	public boolean isFristCloud()
	{
		return mSharedPreferences.getBoolean(KEY_FRIST_CLOUD, DEFAULT_FRIST_CLOUD);
	}
	
	/**
     * check is login or not
     * @param uid long
     * @return true is login ,else false
     */
    public boolean isLoginedUser(long uid)
    {
        boolean result = false;
        long temp = getUserId();

        // With no uid stored, getUserId returns -1, so isLoginedUser(-1) returns true and any real
        // id returns false.
        result = (uid == temp);
        return result;
    }
    
    /**
     * -1 means that no uid has been stored.
     */
    public long getUserId()
    {
        return mSharedPreferences.getLong(KEY_USER_UID, -1);
    }
    
    public void setAlreadyShowWelcomeViews(boolean isAlreadyShowWelcomeViews)
    {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(ALREADY_SHOW_WELCOME_VIEWS, isAlreadyShowWelcomeViews);
        editor.commit();
    }
    
    public boolean isAlreadyShowWelcomeViews()
    {
        return mSharedPreferences.getBoolean(ALREADY_SHOW_WELCOME_VIEWS, false);
    }
    
    /**
     * Same effect as calling setAlreadyShowWelcomeViews(false).
     */
    public void clearAlreadyShowWelcomeViewsFlag()
    {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(ALREADY_SHOW_WELCOME_VIEWS, false);
        editor.commit();
    }
    
    public static final String ALREADY_SHOW_WELCOME_VIEWS = "ALREADY_SHOW_WELCOME_VIEWS";

    /**
     * Updates the running GalleryApp before committing to the settings file; getTimePageAnimation
     * returns true until a value is stored.
     */
    public void setTimePageAnimation(boolean enable)
    {
        ((GalleryApp) mActivity).setEnableLocalTimePageAnimation(enable);
        mSettings.edit().putBoolean(KEY_TIMEPAGE_ANIMATION, enable).commit();
    }

    public boolean getTimePageAnimation()
    {
        return mSettings.getBoolean(KEY_TIMEPAGE_ANIMATION, true);
    }

    /**
     * Kept in the settings file; getWifiNetPushImage returns false until a value is stored.
     */
    public void setWifiNetPushImage(boolean checked)
    {
        mSettings.edit().putBoolean(KEY_ONLY_WIFINET_PUSH_IMAGE, checked).commit();
    }

    public boolean getWifiNetPushImage()
    {
        return mSettings.getBoolean(KEY_ONLY_WIFINET_PUSH_IMAGE, false);
    }

    /**
     * Stores the chosen position as given; getAfterImagePrettifySaveAs returns 1 until a value is
     * stored.
     */
    public void setAfterImagePrettifySaveAs(int position)
    {
        mSettings.edit().putInt(KEY_IMAGE_PRETTIFY_SAVEAS, position).commit();
    }

    public int getAfterImagePrettifySaveAs()
    {
        return mSettings.getInt(KEY_IMAGE_PRETTIFY_SAVEAS, 1);
    }

    public void setPayNoAttentionToSCGWeibo(boolean checked)
    {
        mSettings.edit().putBoolean(KEY_PAY_NO_ATTENTION_TO_SCG_WEIBO, checked).commit();
    }

    /**
     * Returns false until set; read from the same settings file as the other screen toggles.
     */
    public boolean getPayNoAttentionToSCGWeibo()
    {
        return mSettings.getBoolean(KEY_PAY_NO_ATTENTION_TO_SCG_WEIBO, false);
    }
}
