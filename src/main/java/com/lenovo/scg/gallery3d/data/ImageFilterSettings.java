/*
 * Keeps the gallery's folder filter state in one shared instance: a map from bucket id strings to
 * folder names, a minimum image width and height, and a list of listeners to notify. initialize
 * must run before anything that touches the database or the map; it decides whether the two
 * storage roots are swapped, seeds a SettingFolderFilterDB with default folders on the first run
 * only, and then loads the map from that database. Each database method opens the database, does
 * its work and closes it again. getFolderFilterSelection and getSizeRuleSelection turn the map and
 * the size limits into SQL fragments, and update pushes a change to every registered listener.
 */
package com.lenovo.scg.gallery3d.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;
import com.lenovo.scg.app.SettingFolderFilterDB;
import com.lenovo.scg.util.GalleryUtils;
import com.lenovo.scg.burstcapture.SysProp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageFilterSettings {
    
    private static final String TAG = "ImageFilterSettings";

    /**
     * Created by getInstance on first use; the constructor is private, so this is the only
     * instance and initContinueShotDirectory reaches the same object through it.
     */
    private static ImageFilterSettings mInstance = null;

    /**
     * Created in initialize; every database method uses it, so calling them before initialize
     * throws NullPointerException.
     */
    private SettingFolderFilterDB mDB;

    /**
     * Bucket id string to folder name; its keys are the ids getFolderFilterSelection puts into the
     * IN list. Filled by initSelectedMap and initContinueShotDirectory, and null until initialize
     * runs.
     */
    private Map<String, String> mSelectedMap;

    /**
     * Zero or below adds no width condition in getSizeRuleSelection.
     */
    private int mMinWidth = 0;

    /**
     * Zero or below adds no height condition in getSizeRuleSelection.
     */
    private int mMinHeight = 0;

    /**
     * update runs these in insertion order; setUpdateListener adds without a duplicate check, so a
     * listener added twice is called twice.
     */
    private ArrayList<UpdateListener> mUpdateListenerList = new ArrayList<UpdateListener>();
    
    /**
     * Only stored and returned here; nothing else in this class reads it.
     */
    private boolean mIsSelected = false;

    /**
     * Root of the second card, used to build every SDCard1 and match entry. It must stay declared
     * above the static block: static initializers run in text order, and if it came later the
     * block would see null and build its paths from "null/...". Changing it at run time does not
     * rebuild the maps.
     */
    private static String mExternalSDCardStorageDirectory = "/storage/sdcard1";

    /**
     * Union of both default maps, filled by initialize. The SDCard1 map goes in first and the
     * SDCard0 map second, so on a shared bucket id the SDCard0 name wins. Empty until initialize
     * runs.
     */
    public static final Map<String, String> mDefaultFilterDirectoryMap = new HashMap<String, String>();
    /**
     * Bucket id of each of 13 default folders under the primary external storage root, mapped to
     * its folder name; filled once by the static block.
     */
    public static final Map<String, String> mDefaultSDCard0Map = new HashMap<String, String>();
    /**
     * The same 13 relative paths resolved under mExternalSDCardStorageDirectory, mapped to the
     * same folder names.
     */
    public static final Map<String, String> mDefaultSDCard1Map = new HashMap<String, String>();
    /**
     * Bucket id of a default folder on the primary root, mapped to the bucket id of the same
     * relative path on the second root; the key for <primary>/DCIM/Camera gives the id of
     * /storage/sdcard1/DCIM/Camera.
     */
    public static final Map<String, String> mDefaultSDCardMatch0 = new HashMap<String, String>();
    /**
     * The reverse of mDefaultSDCardMatch0: second-root bucket id to the primary-root bucket id of
     * the same relative path.
     */
    public static final Map<String, String> mDefaultSDCardMatch1 = new HashMap<String, String>();
    
    /**
     * Starts at 0; initialize sets it to 1 when the property check finds the roots swapped, and
     * nothing in this class sets it back. The save and delete methods use it to pick the
     * _storge_sdcard slot for the folder's own bucket id.
     */
    public static int mSwapSDCard = 0;
    /**
     * Public flag that this class never reads or writes.
     */
    public static boolean mLaunchGalleryFromExternal = false;
    
    static {
    	// Bucket ids come from GalleryUtils.getBucketId on the full path and are kept as decimal
    	// strings, the same form the rows and the selection string use.
    	mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera")), "相机");
    	mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Pictures")), "Pictures");
    	mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/MTXX")), "MTXX");
    	mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/MTGIF")), "MTGIF");
        mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Pictures/Screenshots")), "屏幕截图");
        mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Pictures/Gallery")), "Gallery");
        mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Pictures/Gallery/Puzzle")), "Puzzle");
        mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Pictures/WeiboGallery")), "WeiboGallery");
        mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/sina/weibo/save")), "save");
        mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Download/Pictures")), "Pictures");
        mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/QieZi/pictures")), "pictures");
        mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/bluetooth")), "bluetooth");
        //add others sdcard0
        mDefaultSDCard0Map.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Others")), "Others");

    	
    	// Same relative paths as above, built on the fixed second-card root instead of the primary
    	// storage directory.
    	mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/DCIM/Camera")), "相机");
    	mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures")), "Pictures");
    	mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/MTXX")), "MTXX");
    	mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/MTGIF")), "MTGIF");
        mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures/Screenshots")), "屏幕截图");
        mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures/Gallery")), "Gallery");
        mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures/Gallery/Puzzle")), "Puzzle");
        mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures/WeiboGallery")), "WeiboGallery");
        mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/sina/weibo/save")), "save");
        mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Download/Pictures")), "Pictures");
        mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/QieZi/pictures")), "pictures");
        mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/bluetooth")), "bluetooth");
        //add others sdcard1
        mDefaultSDCard1Map.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Others")), "Others");

        //match sdcard0 to sdcard1
        mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera")), Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/DCIM/Camera")));
        mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Pictures")), Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures")));
        mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/MTXX")), Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/MTXX")));
        mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/MTGIF")), Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/MTGIF")));
        mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Pictures/Screenshots")), Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures/Screenshots")));
        mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Pictures/Gallery")), Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures/Gallery")));
        mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Pictures/Gallery/Puzzle")), Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures/Gallery/Puzzle")));
        mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Pictures/WeiboGallery")), Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures/WeiboGallery")));
        mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/sina/weibo/save")), Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/sina/weibo/save")));
        mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Download/Pictures")), Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Download/Pictures")));
        mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/QieZi/pictures")), Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/QieZi/pictures")));
        mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/bluetooth")), Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/bluetooth")));
        //add others sdcard0
        mDefaultSDCardMatch0.put(Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Others")), Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Others")));

        //match sdcard1 to sdcard0
        mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/DCIM/Camera")), Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera")));
        mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures")), Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Pictures")));
        mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/MTXX")), Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/MTXX")));
        mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/MTGIF")), Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/MTGIF")));
        mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures/Screenshots")), Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Pictures/Screenshots")));
        mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures/Gallery")), Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Pictures/Gallery")));
        mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures/Gallery/Puzzle")), Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Pictures/Gallery/Puzzle")));
        mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Pictures/WeiboGallery")), Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Pictures/WeiboGallery")));
        mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/sina/weibo/save")), Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/sina/weibo/save")));
        mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Download/Pictures")), Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Download/Pictures")));
        mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/QieZi/pictures")), Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/QieZi/pictures")));
        mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/bluetooth")), Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/bluetooth")));
        //add others sdcard1
        mDefaultSDCardMatch1.put(Integer.toString(GalleryUtils.getBucketId(mExternalSDCardStorageDirectory + "/Others")), Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory().toString() + "/Others")));

    }

    /**
     * SharedPreferences key; when it is missing or true, the default rows have not been written
     * yet.
     */
    private static final String FIRST_INIT_FILTER_DB = "first_init_filter_db";

    private ImageFilterSettings() {
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static ImageFilterSettings getInstance() {
        if (null == mInstance) {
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
    
    public interface UpdateListener {
        public void update();
    }

    public void initialize(Context context) {
    	String sdcard0Path = "/mnt/sdcard";
    	// Reads the property with /mnt/sdcard as the fallback, so when the property is unset
    	// mSwapSDCard stays 0.
    	String sdcard0PathSwap = SysProp.get("persist.sys.emmc", sdcard0Path);
    	// Swapped only when the property differs from both the fallback and the primary storage
    	// path. A property of /storage/sdcard1 with primary /storage/sdcard0 gives 1; a property
    	// equal to the primary path gives 0.
    	if (!sdcard0PathSwap.equals(sdcard0Path) && !sdcard0PathSwap.equals(Environment.getExternalStorageDirectory().toString())) {
    		mSwapSDCard = 1;
    	}
    	
    	// SDCard1 goes in before SDCard0, so primary-root names overwrite on any shared key;
    	// calling initialize again only rewrites the same keys.
    	mDefaultFilterDirectoryMap.putAll(mDefaultSDCard1Map);
    	mDefaultFilterDirectoryMap.putAll(mDefaultSDCard0Map);
        // The database and the empty map must both exist before initDefaultData2DB, because its
        // continuous-shot step puts into mSelectedMap and saves through mDB; initSelectedMap then
        // adds the stored rows on top.
        mDB = new SettingFolderFilterDB(context);
        mSelectedMap = new HashMap<String, String>();
        initDefaultData2DB(context);
        initSelectedMap();
    }

    private void initDefaultData2DB(Context context) {
        final SharedPreferences preferences = SharedPreferenceUtils.getSCGPreferences();
        boolean tmp = preferences.getBoolean(FIRST_INIT_FILTER_DB, true);
        if (tmp) {
            // The flag is cleared before any insert, so if the inserts or the scan fail part way,
            // they are not retried on a later start.
            preferences.edit().putBoolean(FIRST_INIT_FILTER_DB, false).commit();
            mDB.openDB();
            
            // For both maps, each default bucket id is written twice, once with _storge_sdcard 0
            // and once with 1. With 13 distinct ids per map that is 52 insert calls.
            Iterator<String> itSDCard0Map = mDefaultSDCard0Map.keySet().iterator();
            while (itSDCard0Map.hasNext()) {
                ContentValues cvs = new ContentValues();
                String bucketId = itSDCard0Map.next();
                cvs.put("_bucket_id", bucketId);
                cvs.put("_folder_name", mDefaultSDCard0Map.get(bucketId));
                cvs.put("_storge_sdcard", 0);
                mDB.insertDefaultFolderDb(cvs);
                
                // The same ContentValues is cleared and refilled for the row with the other slot.
                cvs.clear();
                cvs.put("_bucket_id", bucketId);
                cvs.put("_folder_name", mDefaultSDCard0Map.get(bucketId));
                cvs.put("_storge_sdcard", 1);
                mDB.insertDefaultFolderDb(cvs);
            }
            
            Iterator<String> itSDCard1Map = mDefaultSDCard1Map.keySet().iterator();
            while (itSDCard1Map.hasNext()) {
                ContentValues cvs = new ContentValues();
                String bucketId = itSDCard1Map.next();
                cvs.put("_bucket_id", bucketId);
                cvs.put("_folder_name", mDefaultSDCard1Map.get(bucketId));
                cvs.put("_storge_sdcard", 1);
                mDB.insertDefaultFolderDb(cvs);

                cvs.clear();
                cvs.put("_bucket_id", bucketId);
                cvs.put("_folder_name", mDefaultSDCard1Map.get(bucketId));
                cvs.put("_storge_sdcard", 0);
                mDB.insertDefaultFolderDb(cvs);
            }

            // Closed before the scan because saveBucketId2Db opens and closes the database on its
            // own.
            mDB.closeDB();

            // the camera folder under DCIM: the continue shoot directory.
            initContinueShotDirectory();
        }
    }

    // the camera folder under DCIM: the continue shoot directory.
    private void initContinueShotDirectory() {
        // query all directories under <external storage>/DCIM/Camera, check if each is a continue shoot directory;
        // if it is, add it to the black and white list.
        
        String continueRootDirectory = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
        // Only the primary root is scanned, so no folders under the second card root are added
        // here.
        File root = new File(continueRootDirectory);
        File[] files = root.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so a missing
        // Camera folder only logs and adds nothing.
        if (files == null) {
            Log.e(TAG, "continue directory, files == null");
        } else {
            for (File file : files) {
                if (file.isDirectory()) {
                    // it is directory, so if it is continue shoot directory, add it to black and white list.
                    String absolutePath = file.getAbsolutePath();
                    // Matches subdirectories whose path contains /DCIM/Camera/continuous_. For
                    // /storage/sdcard0/DCIM/Camera/continuous_5 the name is continuous_5, the text
                    // after the last slash.
                    if (absolutePath.contains("/DCIM/Camera/continuous_")) {
                        Log.e(TAG, "absolute continue path:" + file.getAbsolutePath() + ", name:" + absolutePath.substring(absolutePath.lastIndexOf("/") + 1));
                        // add to black and white list
                        Map<String, String> selectedMap = ImageFilterSettings.getInstance().getSelectedMap();
                        // getInstance returns this same object, so this puts into mSelectedMap;
                        // initialize has to create the map before this runs.
                        selectedMap.put(Integer.toString(GalleryUtils.getBucketId(absolutePath)),
                                absolutePath.substring(absolutePath.lastIndexOf("/") + 1));
                        // save to db
                        ImageFilterSettings.getInstance().saveBucketId2Db(absolutePath,
                                absolutePath.substring(absolutePath.lastIndexOf("/") + 1));
                    }
                }
            }
        }
    }

    /**
     * Returns the field itself, so any change a caller makes changes the filter; null before
     * initialize.
     */
    public Map<String, String> getSelectedMap() {
        return mSelectedMap;
    }

    /**
     * Builds a WHERE fragment from the map's keys only, ignoring the names. For keys 12 and 34 it
     * returns " (bucket_id in (12,34)) ", with ids in HashMap iteration order. Returns null when
     * the map is null or empty, so callers must handle the case with no clause. The keys go in
     * unquoted, exactly as stored in the map.
     */
    public String getFolderFilterSelection() {
        String selection = null;
        if (null != mSelectedMap && mSelectedMap.size() > 0) {
            Iterator<String> itSelectedMap = mSelectedMap.keySet().iterator();
            selection = " (";
            if (mSelectedMap.size() > 0) {
                selection += "bucket_id in (";
            }
            while (itSelectedMap.hasNext()) {
                String bucketId = itSelectedMap.next();
                // The last id closes the IN list instead of adding a comma, so no trailing comma
                // appears; a single id gives "(12)".
                if (itSelectedMap.hasNext()) {
                    selection += bucketId + ",";
                } else {
                    selection += bucketId + ")";
                }
            }

            selection += ") ";
        }
        return selection;
    }

    /**
     * Logs every bucket id in mSelectedMap, followed by its folder name, reusing one variable for
     * both.
     */
    private void logForMap(Map<String, String> map) {
        Iterator<String> itSelectedMap = mSelectedMap.keySet().iterator();
        while (itSelectedMap.hasNext()) {
            String bucketId = itSelectedMap.next();
            Log.e("XXXXXX", "kbg374, bucketID:" + bucketId);
            bucketId = mSelectedMap.get(bucketId);
            Log.e("XXXXXX", "kbg374, bucketID:" + bucketId);
        }
    }

    /**
     * Loads the rows from queryAll first and those from queryAllDefaultFolder second, so on a
     * shared bucket id the second name is kept. The map is not cleared first, so entries are only
     * added or overwritten; rows deleted from the database stay in the map.
     */
    public void initSelectedMap() {
    	initNoDefaultFolderMap();
    	initDefaultFolderMap();
    }

    private void initNoDefaultFolderMap() {
        mDB.openDB();
        Cursor cursor = mDB.queryAll();
        // A null cursor closes the database and leaves the map as it was.
        if (null == cursor) {
            mDB.closeDB();
            return;
        }
        // An empty cursor skips the loop and reaches the final closeDB. An exception while reading
        // is printed, and the rows read up to that point stay in the map. The finally block closes
        // the cursor on every path, including the early return.
        try {
            if (cursor.moveToFirst()) {
                do {
                    String folderName = cursor.getString(cursor
                            .getColumnIndexOrThrow("_folder_name"));
                    String folderBucketId = cursor.getString(cursor
                            .getColumnIndexOrThrow("_bucket_id"));
                    mSelectedMap.put(folderBucketId, folderName);
                } while (cursor.moveToNext());
                // Closes the database before returning; the finally block still closes the cursor
                // afterwards.
                mDB.closeDB();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        mDB.closeDB();
    }
    
    /**
     * Same loading steps as initNoDefaultFolderMap, reading the rows queryAllDefaultFolder
     * returns.
     */
    private void initDefaultFolderMap() {
        mDB.openDB();
        Cursor cursor = mDB.queryAllDefaultFolder();
        if (null == cursor) {
            mDB.closeDB();
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    String folderName = cursor.getString(cursor
                            .getColumnIndexOrThrow("_folder_name"));
                    String folderBucketId = cursor.getString(cursor
                            .getColumnIndexOrThrow("_bucket_id"));
                    mSelectedMap.put(folderBucketId, folderName);
                } while (cursor.moveToNext());
                mDB.closeDB();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        mDB.closeDB();
    }

    /**
     * True only when the query returns a cursor with at least one row; a null cursor counts as not
     * present. The cursor and the database are both closed before the result is returned.
     */
    public boolean checkCCBucketIdinDb(String bucketId) {
        boolean isExist = false;
        mDB.openDB();
        Cursor cursor = mDB.queryCameraBlackFolderbyBucketId(bucketId);
        if (null == cursor) {
            mDB.closeDB();
            return false;
        } else {
            int count = cursor.getCount();
            cursor.close();
            mDB.closeDB();
            if (count != 0) {
                isExist = true;
            }
            return isExist;
        }
    }
 
  
    /**
     * Uses the same two-row layout as saveBucketId2Db, but writes into the CC folder table, and
     * writes the mirror row for every path.
     */
    public void saveCCBucketId2Db(String fullPath, String name) {
        String bucketId = Integer.toString(GalleryUtils.getBucketId(fullPath));
        mDB.openDB();
    	// The folder's own id takes slot 0 normally and slot 1 when swapped; the mirror row always
    	// takes the other slot.
    	if (mSwapSDCard == 0) {
    		ContentValues cvs = new ContentValues();
            cvs.put("_bucket_id", bucketId);
            cvs.put("_folder_name", name);
            cvs.put("_storge_sdcard", 0);
            mDB.insertCCFolderDb(cvs);
    		
    		cvs.clear();
    		String tmpPath = "";
    		if (fullPath.startsWith("/storage/sdcard0")) {
    			// String.replace changes every occurrence, not only the prefix; for
    			// /storage/sdcard0/a the mirror path is /storage/sdcard1/a.
    			tmpPath = fullPath.replace("/storage/sdcard0", "/storage/sdcard1");
    		} else if (fullPath.startsWith("/storage/sdcard1")) {
    			tmpPath = fullPath.replace("/storage/sdcard1", "/storage/sdcard0");
    		}
    		String tmpBucketId = Integer.toString(GalleryUtils.getBucketId(tmpPath));
    		cvs.put("_bucket_id", tmpBucketId);
    		cvs.put("_folder_name", name);
    		cvs.put("_storge_sdcard", 1);
    		mDB.insertCCFolderDb(cvs);
    		
    	} else if (mSwapSDCard == 1) {
    		ContentValues cvs = new ContentValues();
            cvs.put("_bucket_id", bucketId);
            cvs.put("_folder_name", name);
            cvs.put("_storge_sdcard", 1);
            mDB.insertCCFolderDb(cvs);
    		
    		cvs.clear();
    		String tmpPath = "";
    		if (fullPath.startsWith("/storage/sdcard0")) {
    			tmpPath = fullPath.replace("/storage/sdcard0", "/storage/sdcard1");
    		} else if (fullPath.startsWith("/storage/sdcard1")) {
    			tmpPath = fullPath.replace("/storage/sdcard1", "/storage/sdcard0");
    		}
    		String tmpBucketId = Integer.toString(GalleryUtils.getBucketId(tmpPath));
    		cvs.put("_bucket_id", tmpBucketId);
    		cvs.put("_folder_name", name);
    		cvs.put("_storge_sdcard", 0);
    		mDB.insertCCFolderDb(cvs);

    	}
        mDB.closeDB();
    }
    
    /**
     * Deletes the pair that saveCCBucketId2Db writes: the own id under the current slot and the
     * mirror id under the opposite one. Unlike the save methods, any mSwapSDCard other than 0
     * takes the swapped branch.
     */
    public void deleteCCBucketIdFromDb(String fullPath) {
    	String bucketId = Integer.toString(GalleryUtils.getBucketId(fullPath));
    	String tmpPath = "";
		// The mirror path is worked out before the database is opened, so the database is held
		// open only for the two deletes.
		if (fullPath.startsWith("/storage/sdcard0")) {
			tmpPath = fullPath.replace("/storage/sdcard0", "/storage/sdcard1");
		} else if (fullPath.startsWith("/storage/sdcard1")) {
			tmpPath = fullPath.replace("/storage/sdcard1", "/storage/sdcard0");
		}
		String tmpBucketId = Integer.toString(GalleryUtils.getBucketId(tmpPath));
        mDB.openDB();
    	if (mSwapSDCard == 0) {
    		mDB.deleteCCFolderDb(bucketId, 0);
    		mDB.deleteCCFolderDb(tmpBucketId, 1);
    	} else {
    		mDB.deleteCCFolderDb(bucketId, 1);
    		mDB.deleteCCFolderDb(tmpBucketId, 0);
    	}
    	mDB.closeDB();
    }

    /**
     * Writes up to two rows. The first is the folder's own bucket id under the current slot, which
     * is 0 normally and 1 when swapped. The second, only for a path under /storage/sdcard0 or
     * /storage/sdcard1, is the bucket id of the same path on the other card, under the opposite
     * slot. If mSwapSDCard is neither 0 nor 1, no row is written, though the database is still
     * opened and closed.
     */
    public void saveBucketId2Db(String fullPath, String name) {
        String bucketId = Integer.toString(GalleryUtils.getBucketId(fullPath));
        mDB.openDB();
    	if (mSwapSDCard == 0) {
    		ContentValues cvs = new ContentValues();
            cvs.put("_bucket_id", bucketId);
            cvs.put("_folder_name", name);
            cvs.put("_storge_sdcard", 0);
            mDB.insertDb(cvs);
    		
    		cvs.clear();
    		String tmpPath = "";
    		// With no swap, /storage/sdcard1/DCIM/Camera/continuous_5 gives its own id under slot
    		// 0 and the id of /storage/sdcard0/DCIM/Camera/continuous_5 under slot 1.
    		if (fullPath.startsWith("/storage/sdcard0")) {
    			tmpPath = fullPath.replace("/storage/sdcard0", "/storage/sdcard1");
    		} else if (fullPath.startsWith("/storage/sdcard1")) {
    			tmpPath = fullPath.replace("/storage/sdcard1", "/storage/sdcard0");
    		}
    		// Unlike saveCCBucketId2Db, an empty mirror path skips the second row, so a folder
    		// outside both roots gets only one row.
    		if (tmpPath.length() > 0) {
    			String tmpBucketId = Integer.toString(GalleryUtils.getBucketId(tmpPath));
    			cvs.put("_bucket_id", tmpBucketId);
    			cvs.put("_folder_name", name);
    			cvs.put("_storge_sdcard", 1);
    			mDB.insertDb(cvs);
    		}
    		
    	} else if (mSwapSDCard == 1) {
    		ContentValues cvs = new ContentValues();
            cvs.put("_bucket_id", bucketId);
            cvs.put("_folder_name", name);
            cvs.put("_storge_sdcard", 1);
            mDB.insertDb(cvs);
    		
    		cvs.clear();
    		String tmpPath = "";
    		if (fullPath.startsWith("/storage/sdcard0")) {
    			tmpPath = fullPath.replace("/storage/sdcard0", "/storage/sdcard1");
    		} else if (fullPath.startsWith("/storage/sdcard1")) {
    			tmpPath = fullPath.replace("/storage/sdcard1", "/storage/sdcard0");
    		}
    		if (tmpPath.length() > 0) {
    			String tmpBucketId = Integer.toString(GalleryUtils.getBucketId(tmpPath));
    			cvs.put("_bucket_id", tmpBucketId);
    			cvs.put("_folder_name", name);
    			cvs.put("_storge_sdcard", 0);
    			mDB.insertDb(cvs);
    		}

    	}
        mDB.closeDB();
    }

    /**
     * Sets both limits back to 0, after which getSizeRuleSelection returns an empty string.
     */
    public void clearRule() {
        mMinWidth = 0;
        mMinHeight = 0;
    }

    /**
     * Stored without checks; values of 0 or below add no condition.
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
     * Each part starts with " and ", so the result only makes sense appended to an existing WHERE
     * clause. A limit of 800 by 0 gives " and width >= 800", and 0 by 0 gives an empty string.
     */
    public String getSizeRuleSelection() {
        String sizeSelection = "";
        if (mMinWidth > 0) {
            sizeSelection = sizeSelection + " and width >= " + mMinWidth;
        }
        if (mMinHeight > 0) {
            sizeSelection = sizeSelection + " and height >= " + mMinHeight;
        }
        return sizeSelection;
    }

    /**
     * Appends to the list; earlier listeners stay registered.
     */
    public void setUpdateListener(UpdateListener listener) {
        mUpdateListenerList.add(listener);
    }

    /**
     * Calls each listener on the caller's thread, in registration order. size() is read again on
     * every pass, so a listener added during update is also called. An exception from one listener
     * stops the rest.
     */
    public void update() {
        for (int i = 0; i < mUpdateListenerList.size(); i++) {
            mUpdateListenerList.get(i).update();
        }
    }

}
