/*
 * Holds the application-wide gallery services, creating each on first request and reusing it
 * afterwards. onCreate initialises helper utilities with the application context before any
 * activity runs. Edit sessions each add a FilterStack to a list and refer to it by position;
 * deleting a stack leaves a null slot so later positions don't shift, and the list is emptied,
 * with temp files deleted, only once every slot is null.
 */
package com.lenovo.scg.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.android.camera.Util;
import com.lenovo.scg.data.DataManager;
import com.lenovo.scg.data.DownloadCache;
import com.lenovo.scg.data.ImageCacheService;
import com.lenovo.scg.edit.Command;
import com.lenovo.scg.edit.FilterStack;
import com.lenovo.scg.edit.NothingCommand;
import com.lenovo.scg.edit.Utils;
import com.lenovo.scg.gadget.WidgetUtils;
import com.lenovo.scg.picasasource.PicasaSource;
import com.lenovo.scg.util.GalleryUtils;
import com.lenovo.scg.util.ThreadPool;

import java.io.File;
import java.util.ArrayList;

public class GalleryAppImpl extends Application implements GalleryApp {
    private static final String DOWNLOAD_FOLDER = "download";
    /**
     * 64 MiB, that is 67,108,864 bytes.
     */
    private static final long DOWNLOAD_CAPACITY = 64 * 1024 * 1024;
    public static final int DELAY_TIME_SNDMSG = 100;

    private DataManager mDataManager;
    private ImageCacheService mImageCacheService;
    private ThreadPool mThreadPool;
    private DownloadCache mDownloadCache;
    private ArrayList<FilterStack> mFilterStacks = new ArrayList<FilterStack>();

    private boolean mHasActivityResult;
    public String mCurrentImagePath;
    public static int mWidthGL = 0;
    public static int mHeightGL = 0;
    private Bitmap mScaleBitmap;

    private PsersonCenterToggleListener mPsersonCenterToggleListener;

    private int mDefaultPage = 0;
	private boolean mIsEnableLocalTimePageAnimation = true;

    public void onCreate() {
        super.onCreate();
        Util.initialize(this);
        GalleryUtils.initialize(this);
        WidgetUtils.initialize(this);
        PicasaSource.initialize(this);
    }

    @Override
    public Context getAndroidContext() {
        return this;
    }

    /**
     * Synchronized on this, like getThreadPool and getDownloadCache, so concurrent first calls
     * build one instance; the source map is filled before the manager is returned.
     */
    public synchronized DataManager getDataManager() {
        if (mDataManager == null) {
            mDataManager = new DataManager(this);
            mDataManager.initializeSourceMap();
        }
        return mDataManager;
    }

    /**
     * A separate lock, so building the image cache doesn't wait on the other lazy getters.
     */
    private Object mLock = new Object();

    public ImageCacheService getImageCacheService() {
        synchronized (mLock) {
            if (mImageCacheService == null) {
                mImageCacheService = new ImageCacheService(getAndroidContext());
            }
            return mImageCacheService;
        }
    }

    public synchronized ThreadPool getThreadPool() {
        if (mThreadPool == null) {
            mThreadPool = new ThreadPool();
        }
        return mThreadPool;
    }

    @Override
    public synchronized DownloadCache getDownloadCache() {
        if (mDownloadCache == null) {
            // Uses the external cache directory; if the folder can't be created the method throws
            // instead of returning a cache.
            File cacheDir = new File(getExternalCacheDir(), DOWNLOAD_FOLDER);
            if (!cacheDir.isDirectory()) {
                cacheDir.mkdirs();
            }
            if (!cacheDir.isDirectory()) {
                throw new RuntimeException("fail to create: " + cacheDir.getAbsolutePath());
            }
            mDownloadCache = new DownloadCache(this, cacheDir, DOWNLOAD_CAPACITY);
        }
        return mDownloadCache;
    }

    @Override
    public FilterStack getFilterStack(int index) {
        // Returns null only when no stack exists; otherwise the index must lie within the list.
        if (mFilterStacks != null && mFilterStacks.size() > 0) {
            return mFilterStacks.get(index);
        }
        return null;
    }

    @Override
    public void setFilterStack(FilterStack filterStack) {
        mFilterStacks.add(filterStack);
    }

    @Override
    public void setScaleBitmap(Bitmap scaleBitmap, int index) {
        // The scaled bitmap is pushed onto the chosen stack as a no-op command; ignored when no
        // stack exists.
        if (mFilterStacks != null && mFilterStacks.size() > 0) {
            mScaleBitmap = scaleBitmap;
            Command command = new NothingCommand();
            mFilterStacks.get(index).addCommand(command, mScaleBitmap);
        }
    }

    /**
     * Example: stacks at 0, 1, 2; deleting 1 gives [s0, null, s2] and getFilterStackIndex still
     * returns 2; deleting 0 and 2 then clears the list, so it returns -1.
     */
    @Override
    public void deleteFilterStack(int index) {
        if (mFilterStacks.size() >= 1) {
            mFilterStacks.set(index, null);
        }
        if (isDeleteAllFilterStacks()) {
            new Utils().deleteTempFile();
            mFilterStacks.clear();
        }
    }

    /**
     * True when the list is empty or every slot is null.
     */
    private boolean isDeleteAllFilterStacks() {
        boolean result = true;
        for (int i = 0; i < mFilterStacks.size(); i++) {
            FilterStack filterStack = mFilterStacks.get(i);
            if (filterStack != null) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public void resetScaleBitmap(int index) {
        Log.i("user2", "resetScaleBitmap");
        mScaleBitmap = null;
    }

    @Override
    public Bitmap getCurrentBitmap(int index) {
        if (mFilterStacks != null && mFilterStacks.size() > 0) {
            return mFilterStacks.get(index).getCurrentBitmap();
        }
        return null;
    }

    @Override
    public int getFilterStackIndex() {
        // Index of the last added stack, or -1 when none; nulled slots still count.
        return mFilterStacks.size() - 1;
    }

    public void setDefaultPage(int defaultPage) {
        mDefaultPage = defaultPage;
    }

    public int getDefaultPage() {
        return mDefaultPage;
    }

    public void onPsersonCenterToggleListen() {
        if (mPsersonCenterToggleListener != null) {
            mPsersonCenterToggleListener.onPersonCenterToggle();
        }
    }

    /**
     * Only one listener is held; a later call replaces it, and null turns notification off.
     */
    public void setOnPersonCenterToggleListener(
            PsersonCenterToggleListener psersonCenterToggleListener) {
        mPsersonCenterToggleListener = psersonCenterToggleListener;
    }

    public void setEnableLocalTimePageAnimation(boolean isEnable) {
        mIsEnableLocalTimePageAnimation = isEnable;
    }

    public boolean getEnableLocalTimePageAnimation() {
		return mIsEnableLocalTimePageAnimation;
	}

}
