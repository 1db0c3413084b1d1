/*
 * Keeps the gallery's folder-filter settings as one shared instance: which bucket ids count as
 * selected folders, a minimum image size rule, and a list of listeners to notify. Bucket ids are
 * the decimal strings GalleryUtils.getBucketId gives for folder paths. Every folder is tracked on
 * both storage roots, the primary external storage directory and /storage/sdcard1, so each save
 * writes a pair of rows. initialize must run before any database method because it creates mDB and
 * mSelectedMap; it seeds the default folders into the database once, then loads every stored row
 * into the selected map.
 */
package com.lenovo.scg.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemProperties;

import com.lenovo.scg.app.SettingFolderFilterDB;
import com.lenovo.scg.util.GalleryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Apart from the static default tables, all state is per instance, and getInstance always returns
 * the one shared instance, so callers share the selection flag, size rule and listeners.
 */
public class ImageFilterSettings {
    /**
     * Name of the private SharedPreferences file that holds the one-time seeding flag.
     */
    private static final String PREFERENCES_NAME = "com.lenovo.scg_preferences";
    /**
     * Preference key that reads as true, its default, until the default folders have been seeded
     * into the database.
     */
    private static final String FIRST_INIT_FILTER_DB = "first_init_filter_db";

	/**
	 * Created by the first getInstance call and reused by every later one.
	 */
	private static ImageFilterSettings mInstance = null;
	/**
	 * Created in initialize; every database method opens it before use and closes it afterwards,
	 * so no connection stays open between calls.
	 */
	private SettingFolderFilterDB mDB;
	/**
	 * Bucket id to folder name, filled in initSelectedMap from both the general table and the
	 * default-folder table; because it is a map, rows that share a bucket id collapse into one
	 * entry.
	 */
	private Map<String, String> mSelectedMap;

	/**
	 * Fixed root of the second card; the static tables read it when the class loads, so changing
	 * it later does not alter them.
	 */
	private static String mExternalSDCardStorageDirectory = "/storage/sdcard1";
	/**
	 * Holds the union of both default tables once initialize has run, and is empty before that.
	 */
	public static final Map<String, String> mDefaultFilterDirectoryMap = new HashMap<String, String>();
	/**
	 * Default folders under Environment.getExternalStorageDirectory(), keyed by bucket id with a
	 * display name as the value.
	 */
	public static final Map<String, String> mDefaultSDCard0Map = new HashMap<String, String>();
	/**
	 * The same relative folders and names as mDefaultSDCard0Map, but under /storage/sdcard1.
	 */
	public static final Map<String, String> mDefaultSDCard1Map = new HashMap<String, String>();
	/**
	 * Maps the bucket id of each default folder on the primary root to the bucket id of the same
	 * relative folder on /storage/sdcard1.
	 */
	public static final Map<String, String> mDefaultSDCardMatch0 = new HashMap<String, String>();
	/**
	 * Reverse of mDefaultSDCardMatch0: the /storage/sdcard1 bucket id maps to the primary-root
	 * bucket id of the same relative folder.
	 */
	public static final Map<String, String> mDefaultSDCardMatch1 = new HashMap<String, String>();
	/**
	 * 0 means the primary directory is the usual card and 1 means the cards are swapped. The save
	 * and delete methods use it to choose which _storge_sdcard flag goes with the path they are
	 * given.
	 */
	public static int mSwapSDCard = 0;
	/**
	 * Public flag with no reads or writes in this class.
	 */
	public static boolean mLaunchGalleryFromExternal = false;

	static {
	    // Static setup runs once, when the class loads, so the primary root is whatever
	    // Environment reported at that moment. Each entry stores the bucket id of root plus
	    // relative path as a string key. If two paths gave the same id, the later put would
	    // replace the earlier name.
	    mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment
                .getExternalStorageDirectory().toString() + "/DCIM/Camera")), "相机");
	    mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment
                .getExternalStorageDirectory().toString() + "/Pictures")), "Pictures");
	    mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment
                .getExternalStorageDirectory().toString() + "/MTXX")), "MTXX");
	    mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment
                .getExternalStorageDirectory().toString() + "/MTGIF")), "MTGIF");
	    mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment
                .getExternalStorageDirectory().toString() + "/Pictures/Screenshots")),
                "屏幕截图");
	    mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment
                .getExternalStorageDirectory().toString() + "/Pictures/SuperGallery")),
                "SuperGallery");
	    mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment
                .getExternalStorageDirectory().toString() + "/Pictures/SuperGallery/Puzzle")),
                "Puzzle");
	    mDefaultSDCard0Map
                .put(Integer.toString(GalleryUtils.getBucketId(Environment
                        .getExternalStorageDirectory().toString() + "/Pictures/WeiboGallery")),
                        "WeiboGallery");
	    mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment
                .getExternalStorageDirectory().toString() + "/sina/weibo/save")), "save");
	    mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory()
                .toString() + "/Download/Pictures")), "Pictures");
        mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory()
                .toString() + "/QieZi/pictures")), "茄子图片");
        mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory()
                .toString() + "/QieZi/videos")), "茄子视频");
        mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory()
                .toString() + "/QieZi/files")), "茄子文件");
        mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory()
                .toString() + "/QieZi/scrips")), "茄子纸条");
        mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory()
                .toString() + "/bluetooth")), "bluetooth");
	    mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment
                .getExternalStorageDirectory().toString() + "/Others")), "Others");

	    // These use the same sixteen relative paths and names as the primary table, so the two
	    // tables line up entry for entry, each under its own root.
	    mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/DCIM/Camera")), "相机");
        mDefaultSDCard1Map.put(Integer.toString(GalleryUtils
                .getBucketId(mExternalSDCardStorageDirectory + "/Pictures")),
                "Pictures");
        mDefaultSDCard1Map
                .put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/MTXX")),
                        "MTXX");
        mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/MTGIF")),
                "MTGIF");
        mDefaultSDCard1Map.put(
                Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures/Screenshots")),
                "屏幕截图");
        mDefaultSDCard1Map.put(
                Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures/SuperGallery")),
                "SuperGallery");
        mDefaultSDCard1Map.put(Integer.toString(GalleryUtils
                .getBucketId(mExternalSDCardStorageDirectory + "/Pictures/SuperGallery/Puzzle")),
                "Puzzle");
        mDefaultSDCard1Map
                .put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory
                        + "/Pictures/WeiboGallery")), "WeiboGallery");
        mDefaultSDCard1Map.put(
                Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/sina/weibo/save")),
                "save");
        mDefaultSDCard1Map
                .put(Integer.toString(GalleryUtils
                        .getBucketId(mExternalSDCardStorageDirectory + "/Download/Pictures")),
                        "Pictures");
        mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/QieZi/pictures")),
                "茄子图片");
        mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/QieZi/videos")),
                "茄子视频");
        mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/QieZi/files")),
                "茄子文件");
        mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/QieZi/scrips")),
                "茄子纸条");
        mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/bluetooth")),
                "bluetooth");
        mDefaultSDCard1Map
                .put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Others")),
                        "Others");

        // The pairing tables are built from the same relative paths, so a folder's id on one root
        // can be turned into its id on the other without rebuilding the path. For example, the key
        // for primary /DCIM/Camera maps to the id of /storage/sdcard1/DCIM/Camera.
        mDefaultSDCardMatch0
                .put(Integer.toString(GalleryUtils.getBucketId(Environment
                        .getExternalStorageDirectory().toString() + "/DCIM/Camera")),
                        Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/DCIM/Camera")));
	    mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment
                .getExternalStorageDirectory().toString() + "/Pictures")),
                Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures")));
	    mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory()
                .toString() + "/MTXX")),
                Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/MTXX")));
	    mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory()
                .toString() + "/MTGIF")),
                Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/MTGIF")));
	    mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory()
                .toString() + "/Pictures/Screenshots")),
                Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures/Screenshots")));
	    mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils
                .getBucketId(Environment.getExternalStorageDirectory().toString() + "/Pictures/SuperGallery")),
                Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures/SuperGallery")));
	    mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory()
                .toString() + "/Pictures/SuperGallery/Puzzle")),
                Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures/SuperGallery/Puzzle")));
	    mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory()
                .toString() + "/Pictures/WeiboGallery")),
                Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures/WeiboGallery")));
	    mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory()
                .toString() + "/sina/weibo/save")),
                Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/sina/weibo/save")));
	    mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory()
                .toString() + "/Download/Pictures")),
                Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Download/Pictures")));
        mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils
                .getBucketId(Environment.getExternalStorageDirectory().toString() + "/QieZi/pictures")),
                Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/QieZi/pictures")));
        mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils
                .getBucketId(Environment.getExternalStorageDirectory().toString() + "/QieZi/videos")),
                Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/QieZi/videos")));
        mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils
                .getBucketId(Environment.getExternalStorageDirectory().toString() + "/QieZi/files")),
                Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/QieZi/files")));
        mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils
                .getBucketId(Environment.getExternalStorageDirectory().toString() + "/QieZi/scrips")),
                Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/QieZi/scrips")));
        mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils
                .getBucketId(Environment.getExternalStorageDirectory().toString() + "/bluetooth")),
                Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/bluetooth")));
	    mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory()
                .toString() + "/Others")),
                Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Others")));

        // Each entry is mDefaultSDCardMatch0 with key and value swapped, so a lookup through one
        // table and then the other returns the starting id.
        mDefaultSDCardMatch1
	                .put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/DCIM/Camera")),
	                        Integer.toString(GalleryUtils.getBucketId(Environment
                                .getExternalStorageDirectory().toString() + "/DCIM/Camera")));
	    mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures")),
                Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString()
                        + "/Pictures")));
	    mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/MTXX")),
                Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString()
                        + "/MTXX")));
	    mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/MTGIF")),
                Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString()
                        + "/MTGIF")));
	    mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory
                + "/Pictures/Screenshots")), Integer.toString(GalleryUtils.getBucketId(Environment
                .getExternalStorageDirectory().toString() + "/Pictures/Screenshots")));
	    mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory
                + "/Pictures/SuperGallery")), Integer.toString(GalleryUtils.getBucketId(Environment
                .getExternalStorageDirectory().toString() + "/Pictures/SuperGallery")));
	    mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory
                + "/Pictures/SuperGallery/Puzzle")), Integer.toString(GalleryUtils
                .getBucketId(Environment.getExternalStorageDirectory().toString() + "/Pictures/SuperGallery/Puzzle")));
	    mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory
                + "/Pictures/WeiboGallery")), Integer.toString(GalleryUtils.getBucketId(Environment
                .getExternalStorageDirectory().toString() + "/Pictures/WeiboGallery")));
	    mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory
                + "/sina/weibo/save")), Integer.toString(GalleryUtils.getBucketId(Environment
                .getExternalStorageDirectory().toString() + "/sina/weibo/save")));
	    mDefaultSDCardMatch1
                .put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Download/Pictures")),
                        Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory()
                                .toString() + "/Download/Pictures")));
        mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory
                + "/QieZi/pictures")), Integer.toString(GalleryUtils.getBucketId(Environment
                .getExternalStorageDirectory().toString() + "/QieZi/pictures")));
        mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory
                + "/QieZi/videos")), Integer.toString(GalleryUtils.getBucketId(Environment
                .getExternalStorageDirectory().toString() + "/QieZi/videos")));
        mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory
                + "/QieZi/files")), Integer.toString(GalleryUtils.getBucketId(Environment
                .getExternalStorageDirectory().toString() + "/QieZi/files")));
        mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory
                + "/QieZi/scrips")), Integer.toString(GalleryUtils.getBucketId(Environment
                .getExternalStorageDirectory().toString() + "/QieZi/scrips")));
        mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory
                + "/bluetooth")), Integer.toString(GalleryUtils.getBucketId(Environment
                .getExternalStorageDirectory().toString() + "/bluetooth")));
	    mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Others")),
                Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString()
                        + "/Others")));
	}

	/**
	 * Plain flag kept through getSelectedState and setSelectedState; nothing else in this class
	 * reads it.
	 */
	private boolean mIsSelected = false;
	/**
	 * Minimum width in pixels for the size rule; 0 or less adds no width condition.
	 */
	private int mMinWidth = 0;
	/**
	 * Minimum height in pixels for the size rule; 0 or less adds no height condition.
	 */
	private int mMinHeight = 0;
	/**
	 * Listeners in the order they were registered; update calls them in that order.
	 */
	private ArrayList<UpdateListener> mUpdateListenerList = new ArrayList<UpdateListener>();
	
	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private ImageFilterSettings() {
	}
	
	public static ImageFilterSettings getInstance() {
		if (mInstance == null) {
			mInstance = new ImageFilterSettings();
		}
		return mInstance;
	}

	public boolean getSelectedState() {
		return mIsSelected;
	}

	public void setSelectedState(boolean selectState) {
		mIsSelected = selectState;
	}
	
	/**
	 * Call this before any method that touches mDB or mSelectedMap, since those fields stay null
	 * until it runs. Order matters: the swap flag is worked out first, the combined default map is
	 * built, then the database is seeded, and only then are rows read back.
	 */
	public void initialize(Context context) {
        // An emmc path that is set and differs from the primary storage means the SD cards are swapped
        final String UNKNOWN_PATH = "/mnt/sdcard";
        String tmpEMMC = SystemProperties.get("persist.sys.emmc", UNKNOWN_PATH);
        // This check can only set the flag to 1. When the property is unset or equals the primary
        // directory, mSwapSDCard keeps its current value.
        if (!tmpEMMC.equals(UNKNOWN_PATH) && !tmpEMMC.equals(Environment.getExternalStorageDirectory().toString())) {
            mSwapSDCard = 1;
        }
	    // The second-card map goes in first so that, if a key were in both maps, the primary name
	    // put afterwards would win.
	    mDefaultFilterDirectoryMap.putAll(mDefaultSDCard1Map);
	    mDefaultFilterDirectoryMap.putAll(mDefaultSDCard0Map);
		mDB = new SettingFolderFilterDB(context);
		// A new map on each initialize, so reinitialising discards earlier selections before they
		// are reloaded.
		mSelectedMap = new HashMap<String, String>();
		initDefaultData2DB(context);
		initSelectedMap();
	}

	/**
	 * Seeds the default-folder table only while the preference flag is true or absent. Every
	 * folder id from both default tables is inserted twice, once with _storge_sdcard 0 and once
	 * with 1. With sixteen folders per root that gives 16 × 2 × 2 = 64 inserts on the first run.
	 */
	private void initDefaultData2DB(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        boolean tmp = preferences.getBoolean(FIRST_INIT_FILTER_DB, true);
        ContentValues cvs = null;
        if (tmp) {
            // The flag is committed to false before any insert, so later initialize calls skip
            // seeding whatever the inserts did.
            preferences.edit().putBoolean(FIRST_INIT_FILTER_DB, false).commit();
            mDB.openDB();
            Iterator<String> tmpSDCard0Iterator = mDefaultSDCard0Map.keySet().iterator();
            while (tmpSDCard0Iterator.hasNext()) {
                // A fresh ContentValues for each key; clear() then lets the same object carry the
                // second row with the other storage flag.
                cvs = new ContentValues();
                String tmpKey = tmpSDCard0Iterator.next();
                cvs.put("_bucket_id", tmpKey);
                cvs.put("_folder_name", mDefaultSDCard0Map.get(tmpKey));
                cvs.put("_storge_sdcard", 0);
                mDB.insertDefaultFolderDb(cvs);
                cvs.clear();
                cvs.put("_bucket_id", tmpKey);
                cvs.put("_folder_name", mDefaultSDCard0Map.get(tmpKey));
                cvs.put("_storge_sdcard", 1);
                mDB.insertDefaultFolderDb(cvs);
            }
            Iterator<String> tmpSDCard1Iterator = mDefaultSDCard1Map.keySet().iterator();
            while (tmpSDCard1Iterator.hasNext()) {
                cvs = new ContentValues();
                String tmpKey = tmpSDCard1Iterator.next();
                cvs.put("_bucket_id", tmpKey);
                cvs.put("_folder_name", mDefaultSDCard1Map.get(tmpKey));
                cvs.put("_storge_sdcard", 1);
                mDB.insertDefaultFolderDb(cvs);
                cvs.clear();
                cvs.put("_bucket_id", tmpKey);
                cvs.put("_folder_name", mDefaultSDCard1Map.get(tmpKey));
                cvs.put("_storge_sdcard", 0);
                mDB.insertDefaultFolderDb(cvs);
            }
            // Closed only inside the first-run branch, because the database is opened only there.
            mDB.closeDB();
        }
	}

	public Map<String, String> getSelectedMap() {
		return mSelectedMap;
	}
	
	/**
	 * Loads the general rows first and the default-folder rows second, so a bucket id found in
	 * both ends up with its default-folder name. Calling it again adds to the map without clearing
	 * it.
	 */
	public void initSelectedMap() {
		initNoDefaultFolderMap();
		initDefaultFolderMap();
	}

	/**
	 * Copies every row from queryAll into mSelectedMap as bucket id to folder name. The database
	 * is closed on each path out: after a null cursor, after a full read, after an empty cursor,
	 * and after an exception.
	 */
	private void initNoDefaultFolderMap() {
	    mDB.openDB();
	    Cursor cursor = mDB.queryAll();
	    if (cursor == null) {
	        mDB.closeDB();
	        return;
	    }
	    try {
	        // An empty cursor skips the loop and reaches the closeDB after the finally block.
	        if (cursor.moveToFirst()) {
	            do {
	                String folderName = cursor.getString(cursor.getColumnIndexOrThrow("_folder_name"));
	                String folderBucketId = cursor.getString(cursor.getColumnIndexOrThrow("_bucket_id"));
	                mSelectedMap.put(folderBucketId, folderName);
	            } while(cursor.moveToNext());
	            // Closes and returns early after a full read; the finally block still closes the
	            // cursor before the return completes.
	            mDB.closeDB();
	            return;
	        }
	    } catch(Exception e) {
	        // Any failure while reading is printed and ignored, so rows already copied stay in the
	        // map.
	        e.printStackTrace();
	    } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
	    mDB.closeDB();
	}

	/**
	 * Same read loop as initNoDefaultFolderMap, but over queryAllDefaultFolder. Because it runs
	 * second, its names replace earlier ones for the same bucket id.
	 */
	private void initDefaultFolderMap() {
        mDB.openDB();
        Cursor cursor = mDB.queryAllDefaultFolder();
        if (cursor == null) {
            mDB.closeDB();
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    String folderName = cursor.getString(cursor.getColumnIndexOrThrow("_folder_name"));
                    String folderBucketId = cursor.getString(cursor.getColumnIndexOrThrow("_bucket_id"));
                    mSelectedMap.put(folderBucketId, folderName);
                } while(cursor.moveToNext());
                mDB.closeDB();
                return;
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        mDB.closeDB();
    }

    /**
     * Returns true when queryCameraBlackFolderbyBucketId gives at least one row for the id. A null
     * cursor counts as not found.
     */
    public boolean checkCCBucketIdinDb(String bucketID) {
        boolean isinDb = false;
        mDB.openDB();
        Cursor cursor = mDB.queryCameraBlackFolderbyBucketId(bucketID);
        if (cursor == null) {
            mDB.closeDB();
            return isinDb;
        }
        // The count is read before the cursor is closed, and closeDB comes after, so the result
        // depends on nothing still open.
        int num = cursor.getCount();
        cursor.close();
        mDB.closeDB();
        if (num == 0) {
            isinDb = false;
        } else {
            isinDb = true;
        }
        return isinDb;
    }

    /**
     * Inserts two rows through insertCCFolderDb: one for the given path and one for the same path
     * on the other card, both with the same folder name. For example, with mSwapSDCard 0,
     * "/storage/sdcard0/DCIM/X" stores its own id with flag 0 and the id of
     * "/storage/sdcard1/DCIM/X" with flag 1.
     */
    public void saveCCBucketId2Db(String fullPathName, String pathname) {
        String bucketID = Integer.toString(GalleryUtils.getBucketId(fullPathName));
        ContentValues cvs = null;
        mDB.openDB();
        // When the cards are swapped, the flags trade places, so the given path's row gets 1 and
        // its mirror gets 0. A value other than 0 or 1 inserts nothing.
        if (mSwapSDCard == 0) {
            cvs = new ContentValues();
            cvs.put("_bucket_id", bucketID);
            cvs.put("_folder_name", pathname);
            cvs.put("_storge_sdcard", 0);
            mDB.insertCCFolderDb(cvs);
            cvs.clear();
            String tmpTotalPathName = "";
            // String.replace changes every occurrence of the root text, not only the leading one.
            // The mirror path is built only for paths under the two literal /storage roots.
            if (fullPathName.startsWith("/storage/sdcard0")) {
                tmpTotalPathName = fullPathName.replace("/storage/sdcard0", "/storage/sdcard1");
            } else if (fullPathName.startsWith("/storage/sdcard1")) {
                tmpTotalPathName = fullPathName.replace("/storage/sdcard1", "/storage/sdcard0");
            }
            bucketID = Integer.toString(GalleryUtils.getBucketId(tmpTotalPathName));
            cvs.put("_bucket_id", bucketID);
            cvs.put("_folder_name", pathname);
            cvs.put("_storge_sdcard", 1);
            mDB.insertCCFolderDb(cvs);
        } else if (mSwapSDCard == 1) {
            cvs = new ContentValues();
            cvs.put("_bucket_id", bucketID);
            cvs.put("_folder_name", pathname);
            cvs.put("_storge_sdcard", 1);
            mDB.insertCCFolderDb(cvs);
            cvs.clear();
            String tmpTotalPathName = "";
            if (fullPathName.startsWith("/storage/sdcard0")) {
                tmpTotalPathName = fullPathName.replace("/storage/sdcard0", "/storage/sdcard1");
            } else if (fullPathName.startsWith("/storage/sdcard1")) {
                tmpTotalPathName = fullPathName.replace("/storage/sdcard1", "/storage/sdcard0");
            }
            bucketID = Integer.toString(GalleryUtils.getBucketId(tmpTotalPathName));
            cvs.put("_bucket_id", bucketID);
            cvs.put("_folder_name", pathname);
            cvs.put("_storge_sdcard", 0);
            mDB.insertCCFolderDb(cvs);
        }
        mDB.closeDB();
    }

    /**
     * Removes the pair of rows that saveCCBucketId2Db wrote for this path by rebuilding the same
     * two bucket ids. The flag pairing follows mSwapSDCard: 0 deletes the given id with flag 0 and
     * the mirror with flag 1. Any other value deletes them with 1 and 0.
     */
    public void deleteCCBucketIdFromDb(String fullPathName) {
        String bucketID = Integer.toString(GalleryUtils.getBucketId(fullPathName));
        String tmpTotalPathName = "";
        if (fullPathName.startsWith("/storage/sdcard0")) {
            tmpTotalPathName = fullPathName.replace("/storage/sdcard0", "/storage/sdcard1");
        } else if (fullPathName.startsWith("/storage/sdcard1")) {
            tmpTotalPathName = fullPathName.replace("/storage/sdcard1", "/storage/sdcard0");
        }
        // The mirror id is worked out before the database is opened, so only the two delete calls
        // run while it is open.
        String bucketID0 = Integer.toString(GalleryUtils.getBucketId(tmpTotalPathName));
        mDB.openDB();
        if (mSwapSDCard == 0) {
            mDB.deleteCCFolderDb(bucketID, 0);
            mDB.deleteCCFolderDb(bucketID0, 1);
        } else {
            mDB.deleteCCFolderDb(bucketID, 1);
            mDB.deleteCCFolderDb(bucketID0, 0);
        }
        mDB.closeDB();
    }

	/**
	 * Same two-row scheme as saveCCBucketId2Db, but written through insertDb, and the mirror row
	 * only for a path under /storage/sdcard0 or /storage/sdcard1. With mSwapSDCard 1, the given
	 * path is stored with flag 1 and its mirror on the other card with flag 0.
	 */
	public void saveBucketId2Db(String fullPathName, String pathname) {
	    String bucketID = Integer.toString(GalleryUtils.getBucketId(fullPathName));
	    ContentValues cvs = null;
        mDB.openDB();
        if (mSwapSDCard == 0) {
            cvs = new ContentValues();
            cvs.put("_bucket_id", bucketID);
            cvs.put("_folder_name", pathname);
            cvs.put("_storge_sdcard", 0);
            mDB.insertDb(cvs);
            cvs.clear();
            String tmpTotalPathName = "";
            if (fullPathName.startsWith("/storage/sdcard0")) {
                tmpTotalPathName = fullPathName.replace("/storage/sdcard0", "/storage/sdcard1");
            } else if (fullPathName.startsWith("/storage/sdcard1")) {
                tmpTotalPathName = fullPathName.replace("/storage/sdcard1", "/storage/sdcard0");
            }
            if (tmpTotalPathName.length() > 0) {
                bucketID = Integer.toString(GalleryUtils.getBucketId(tmpTotalPathName));
                cvs.put("_bucket_id", bucketID);
                cvs.put("_folder_name", pathname);
                cvs.put("_storge_sdcard", 1);
                mDB.insertDb(cvs);
            }
        } else if (mSwapSDCard == 1) {
            cvs = new ContentValues();
            cvs.put("_bucket_id", bucketID);
            cvs.put("_folder_name", pathname);
            cvs.put("_storge_sdcard", 1);
            mDB.insertDb(cvs);
            cvs.clear();
            String tmpTotalPathName = "";
            if (fullPathName.startsWith("/storage/sdcard0")) {
                tmpTotalPathName = fullPathName.replace("/storage/sdcard0", "/storage/sdcard1");
            } else if (fullPathName.startsWith("/storage/sdcard1")) {
                tmpTotalPathName = fullPathName.replace("/storage/sdcard1", "/storage/sdcard0");
            }
            if (tmpTotalPathName.length() > 0) {
                bucketID = Integer.toString(GalleryUtils.getBucketId(tmpTotalPathName));
                cvs.put("_bucket_id", bucketID);
                cvs.put("_folder_name", pathname);
                cvs.put("_storge_sdcard", 0);
                mDB.insertDb(cvs);
            }
        }
        mDB.closeDB();
	}

	/**
	 * Resets both limits to 0, after which getSizeRuleSelection returns an empty string.
	 */
	public void clearRule() {
		mMinWidth = 0;
		mMinHeight = 0;
	}
	
	/**
	 * Values are stored as given; whether each one counts is decided in getSizeRuleSelection,
	 * where 0 or less is ignored.
	 */
	public void setMinSize(int minWidth, int minHeight) {
		mMinWidth = minWidth;
		mMinHeight = minHeight;
	}
	
	public int getMinWidth() {
		return mMinWidth;
	}
	
	public int getMinHeight() {
		return mMinHeight;
	}

    /**
     * Builds a fragment to add onto an existing query condition, which is why each part starts
     * with " and ". For example, width 800 and height 0 gives " and width >= 800"; with both
     * positive, the width part comes before the height part.
     */
    public String getSizeRuleSelection() {
        String selection = "";
        if (mMinWidth > 0) {
            selection += " and width >= " + mMinWidth;
        }
        if (mMinHeight > 0) {
            selection += " and height >= " + mMinHeight;
        }
        return selection;
    }

	/**
	 * Adds the listener rather than replacing one, so a listener registered twice is called twice
	 * per update.
	 */
	public void setUpdateListener(UpdateListener listener) {
		mUpdateListenerList.add(listener);
	}

	/**
	 * Calls each registered listener's update in registration order, on the calling thread.
	 */
	public void update() {
		for (int i = 0; i < mUpdateListenerList.size(); ++i) {
			mUpdateListenerList.get(i).update();
		}
	}
	
	/**
	 * Callback used by update to tell registered listeners that the settings have changed.
	 */
	public interface UpdateListener {
		void update();
	}
}
