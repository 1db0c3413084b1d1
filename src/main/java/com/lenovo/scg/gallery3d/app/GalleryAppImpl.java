/*
 * Acts as the gallery's application object: it extends the camera application class and supplies
 * the shared services that GalleryApp callers ask for. onCreate sets up an uncaught-exception
 * handler, stores the instance in a static field for getGalleryContext, and initializes several
 * helper utilities. When a stitching manager can be created, onCreate registers the data manager
 * as its change listener. The data manager, image cache, thread pool and download cache are built
 * on first request and then reused. It also keeps a list of editor filter stacks addressed by
 * index, plus a few UI flags that callers set and read back.
 */
package com.lenovo.scg.gallery3d.app;

import com.lenovo.scg.app.GalleryApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.app.CameraAppImpl;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;
import com.lenovo.scg.data.DataManager;
import com.lenovo.scg.data.DownloadCache;
import com.lenovo.scg.data.ImageCacheService;
import com.lenovo.scg.gallery3d.data.ImageFilterSettings;
import com.lenovo.scg.edit.Command;
import com.lenovo.scg.edit.Utils;
import com.lenovo.scg.edit.FilterStack;
import com.lenovo.scg.edit.NothingCommand;
import com.lenovo.scg.gallery3d.gadget.WidgetUtils;
import com.lenovo.scg.gallery3d.picasasource.PicasaSource;
import com.lenovo.scg.util.GalleryUtils;
import com.lenovo.scg.gallery3d.util.LightCycleHelper;
import com.lenovo.scg.util.ThreadPool;
import com.lenovo.scg.gallery3d.util.UsageStatistics;
import com.lenovo.scg.loger.SCGUncaughtExceptionHandler;
import com.lenovo.scg.photos.data.MediaCache;

import java.io.File;
import java.util.ArrayList;

public class GalleryAppImpl extends CameraAppImpl implements GalleryApp {

    public static final int DELAY_TIME_SNDMSG = 0;
    /**
     * Size limit passed to DownloadCache: 64 * 1024 * 1024 = 67,108,864 bytes.
     */
    private static final long DOWNLOAD_CAPACITY = 64 * 1024 * 1024; // 64M
    private static final String DOWNLOAD_FOLDER = "download";
    /**
     * Guards only the lazy creation of the image cache service; the other lazy getters lock on the
     * instance itself.
     */
    private Object mLock = new Object();

    /**
     * Assigned in onCreate, so getGalleryContext returns null until the application has been
     * created.
     */
    private static GalleryAppImpl mAppImpl;
    public static int mWidthGL = 0;
    public static int mHeightGL = 0;
    private ImageCacheService mImageCacheService;
    private ThreadPool mThreadPool;
    private DataManager mDataManager;
    /**
     * Static rather than per-instance, so isDoingEdit and setDoingEdit share one value with any
     * code that reads this public field directly.
     */
    public static boolean isEditing = false;

    private StitchingProgressManager mStitchingProgressManager;

    private DownloadCache mDownloadCache;
    /**
     * deleteFilterStack nulls a slot instead of removing it, so later indices keep their
     * positions; the list is cleared once every slot is null.
     */
    private ArrayList<FilterStack> mFilterStacks = new ArrayList<FilterStack>();
    private Bitmap mScaleBitmap;
    public String mCurrentImagePath;
    private boolean mHasActivityResult;
    private GalleryApp.PsersonCenterToggleListener mPsersonCenterToggleListener;
    private int mDefaultPage = 0;
    private boolean mIsEnableLocalTimePageAnimation = true;
    private boolean mIsPhotoViewAutoRotate = true;

    @Override
    public void onCreate() {
        super.onCreate();
        SCGUncaughtExceptionHandler ueh = SCGUncaughtExceptionHandler.getInstance();
        ueh.init(this.getApplicationContext());

        // Stored before the helper initializers run, so getGalleryContext already returns this
        // instance while they execute.
        mAppImpl = this;
        CameraUtil.initialize(this);
        initializeAsyncTask();
        GalleryUtils.initialize(this);
        WidgetUtils.initialize(this);
        PicasaSource.initialize(this);
        UsageStatistics.initialize(this);
        MediaCache.initialize(this);

        mStitchingProgressManager = LightCycleHelper.createStitchingManagerInstance(this);
        if (mStitchingProgressManager != null) {
            // getDataManager creates and initializes the data manager here if it does not exist
            // yet.
            mStitchingProgressManager.addChangeListener(getDataManager());
        }

        ImageFilterSettings.getInstance().initialize(this);
    }

    @Override
    public Context getAndroidContext() {
        return this;
    }

    public static Context getGalleryContext() {
        return mAppImpl;
    }

    @Override
    public synchronized DataManager getDataManager() {
        if (mDataManager == null) {
            mDataManager = new DataManager(this);
            mDataManager.initializeSourceMap();
        }
        return mDataManager;
    }

    @Override
    public StitchingProgressManager getStitchingProgressManager() {
        return mStitchingProgressManager;
    }

    @Override
    public ImageCacheService getImageCacheService() {
        // Locks on mLock rather than the instance monitor, so this call never waits on the
        // synchronized getters.
        synchronized (mLock) {
            if (mImageCacheService == null) {
                mImageCacheService = new ImageCacheService(getAndroidContext());
            }
            return mImageCacheService;
        }
    }

    @Override
    public synchronized ThreadPool getThreadPool() {
        if (mThreadPool == null) {
            mThreadPool = new ThreadPool();
        }
        return mThreadPool;
    }

    @Override
    public synchronized DownloadCache getDownloadCache() {
        if (mDownloadCache == null) {
            File cacheDir = new File(getExternalCacheDir(), DOWNLOAD_FOLDER);
            if (!cacheDir.isDirectory()) {
                cacheDir.mkdirs();
            }
            // Rechecks after mkdirs, so the cache is never built on a missing directory; the
            // caller gets a RuntimeException instead.
            if (!cacheDir.isDirectory()) {
                throw new RuntimeException("fail to create: " + cacheDir.getAbsolutePath());
            }
            mDownloadCache = new DownloadCache(this, cacheDir, DOWNLOAD_CAPACITY);
        }
        return mDownloadCache;
    }

    // Forces AsyncTask to be loaded early
    private void initializeAsyncTask() {
        try {
            // Class.forName initializes the class, so its static setup happens on the thread
            // running onCreate rather than on whichever thread uses it first.
            Class.forName(AsyncTask.class.getName());
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public FilterStack getFilterStack(int type) {
        // Returns null only while no stack has been added; otherwise type is the list index, and a
        // slot cleared by deleteFilterStack also yields null.
        return (mFilterStacks != null && mFilterStacks.size() > 0) ? mFilterStacks.get(type) : null;
    }

    @Override
    public void setFilterStack(FilterStack stack) {
        // Appends, so right after this call getFilterStackIndex returns the new stack's index.
        mFilterStacks.add(stack);
    }

    @Override
    public void setScaleBitmap(Bitmap scaleBitmap, int filterType) {
        // Does nothing while no stacks exist; otherwise it keeps the bitmap and pushes a
        // NothingCommand carrying it onto the stack at filterType.
        if (mFilterStacks != null && mFilterStacks.size() > 0) {
            mScaleBitmap = scaleBitmap;
            Command cmd = new NothingCommand();
            mFilterStacks.get(filterType).addCommand(cmd, mScaleBitmap);
        }
    }

    @Override
    public void deleteFilterStack(int index) {
        // Example: with stacks at 0 and 1, deleting 0 leaves [null, stack]; deleting 1 then leaves
        // every slot null and triggers the cleanup below.
        if (mFilterStacks.size() >= 1) {
            mFilterStacks.set(index, null);
        }
        // Once all slots are null, temp files are deleted and the list is emptied, so the next
        // setFilterStack starts again at index 0.
        if (isDeleteAllFilterStacks()) {
            // clear temp folder
            new Utils().deleteTempFile();
            mFilterStacks.clear();
        }
    }

    /**
     * True when every slot is null, and also when the list is empty.
     */
    private boolean isDeleteAllFilterStacks() {
        for (int i = 0; i < mFilterStacks.size(); i++) {
            FilterStack stack = mFilterStacks.get(i);
            if (stack != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void resetScaleBitmap(int type) {
        Log.i("jiaxiaowei", "resetScaleBitmap");
        mScaleBitmap = null;
    }

    @Override
    public Bitmap getCurrentBitmap(int type) {
        // Uses the same indexing as getFilterStack, but dereferences the slot, so callers must
        // pass the index of a live stack.
        return (mFilterStacks != null && mFilterStacks.size() > 0) ? mFilterStacks.get(type).getCurrentBitmap() : null;
    }

    @Override
    public int getFilterStackIndex() {
        // Index of the most recently added stack, or -1 when the list is empty.
        return mFilterStacks.size() - 1;
    }
    @Override
    public void setDefaultPage(int defaultPage) {
        mDefaultPage = defaultPage;
    }

    @Override
    public int getDefaultPage() {
        return mDefaultPage;
    }

	@Override 
    public void onPsersonCenterToggleListen() {
        // Without a registered listener, the toggle is ignored.
        if(mPsersonCenterToggleListener != null) {
            mPsersonCenterToggleListener.onPersonCenterToggle();
        }
    }

    public void setOnPersonCenterToggleListener(GalleryApp.PsersonCenterToggleListener listener) {
        mPsersonCenterToggleListener = listener;
    }

    @Override
    public void setEnableLocalTimePageAnimation(boolean isEnable) {
        mIsEnableLocalTimePageAnimation = isEnable;
    }

    @Override
    public boolean getEnableLocalTimePageAnimation() {
        return mIsEnableLocalTimePageAnimation;
    }

    @Override
    public void setPhotoViewAutoScreenRotate(boolean isRotate) {
        mIsPhotoViewAutoRotate = isRotate;
    }

    @Override
    public boolean getPhotoViewAutoScreenRotated() {
         // Reads the stored gallery preference on every call and defaults to true when it has
         // never been saved.
         boolean isPhotoRotate = SharedPreferenceUtils.getGalleryLocalPreferences()
                 .getBoolean("photoViewOrietion", true);
         return isPhotoRotate;
    }

    @Override
    public boolean isDoingEdit() {
        return isEditing;
    }

    @Override
    public void setDoingEdit(boolean isedit) {
        isEditing = isedit;
    }
}
