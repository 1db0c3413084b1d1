/*
 * Declares what gallery code needs from its host: the Android context, the data manager, the
 * thread pool, the main looper and resources.
 */
package com.lenovo.scg.gallery3d.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import com.lenovo.scg.data.DataManager;
import com.lenovo.scg.util.ThreadPool;

/**
 * 获取Android上下文环境的接口.
 */
public interface GalleryContext {
    public Context getAndroidContext();

    public DataManager getDataManager();

    public ThreadPool getThreadPool();

    public Looper getMainLooper();

    public Resources getResources();
}
