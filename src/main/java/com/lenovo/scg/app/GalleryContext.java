/*
 * Declares the minimal services gallery code needs from its host: Android context, data manager,
 * thread pool, resources and main looper; GalleryActivity extends it.
 */
package com.lenovo.scg.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import com.lenovo.scg.data.DataManager;
import com.lenovo.scg.util.ThreadPool;

public interface GalleryContext {
    public Context getAndroidContext();

    public DataManager getDataManager();

    public ThreadPool getThreadPool();

    public Resources getResources();

    public Looper getMainLooper();
}
