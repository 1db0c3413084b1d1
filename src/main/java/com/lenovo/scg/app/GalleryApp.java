/*
 * Declares the application-wide services gallery code reaches through the application object:
 * data, caches, thread pool, per-image edit filter stacks and a few UI flags. Filter stacks are
 * addressed by index, and getFilterStackIndex gives the index of the most recently added one.
 */
package com.lenovo.scg.app;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Looper;

import com.lenovo.scg.data.DataManager;
import com.lenovo.scg.data.DownloadCache;
import com.lenovo.scg.data.ImageCacheService;
import com.lenovo.scg.edit.FilterStack;
import com.lenovo.scg.gallery3d.app.StitchingProgressManager;
import com.lenovo.scg.util.ThreadPool;

public interface GalleryApp {

    public Context getAndroidContext();

    public DataManager getDataManager();

    /**
     * Notifies the person-center toggle listener the implementation holds, if any.
     */
    public void onPsersonCenterToggleListen();

    public static interface PsersonCenterToggleListener {
        public void onPersonCenterToggle();
    }

    /**
     * Values passed to setDefaultPage and returned by getDefaultPage; 0, the time page, is the one
     * that matches an unset int.
     */
    public static final int DEFAULTPAGE_TIME = 0;
    public static final int DEFAULTPAGE_LANDSCAPE = 1;
    public static final int DEFAULTPAGE_PORTRAIT = 2;
    public static final int DEFAULTPAGE_FILE = 3;

    public int getDefaultPage(); // 0,1,2,3

    public void setDefaultPage(int page);

    public ImageCacheService getImageCacheService();

    public StitchingProgressManager getStitchingProgressManager();

    public ThreadPool getThreadPool();

    public Resources getResources();

    public Looper getMainLooper();

    public ContentResolver getContentResolver();

    public DownloadCache getDownloadCache();

    /**
     * The filter-stack methods below take an index of a stack added through setFilterStack.
     */
    public FilterStack getFilterStack(int index);

    public void setFilterStack(FilterStack filterStack);

     public void setScaleBitmap(Bitmap scaleBitmap, int index);

     public void resetScaleBitmap(int index);

    public Bitmap getCurrentBitmap(int index);

    public int getFilterStackIndex();

    public void deleteFilterStack(int index);

    public void setPhotoViewAutoScreenRotate(boolean isRotate);

    public boolean getPhotoViewAutoScreenRotated();

    public boolean isDoingEdit();

    public void setDoingEdit(boolean isedit);

    public void setEnableLocalTimePageAnimation(boolean isEnable);
    public boolean getEnableLocalTimePageAnimation();
}
