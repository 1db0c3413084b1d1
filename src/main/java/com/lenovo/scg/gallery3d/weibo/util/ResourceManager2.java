/*
 * Delivers drawables for urls to listener callbacks, looking first in a softly held in-memory
 * cache, then reading the file store asynchronously, then fetching bytes through a shared network
 * thread pool. Requests for the same url are merged: the first creates a listener list in
 * mResourceRecord and starts the load, later ones only join that list, and finishLoadImage
 * notifies the listeners and removes the list. Results, the default icon on failure included, are
 * cached as soft references on a reference queue that a cleaner thread, started by the
 * constructor, drains every five seconds. release() clears the cache and stops that thread.
 */
package com.lenovo.scg.gallery3d.weibo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.bitmap.BitmapDecodeUtils;
import com.lenovo.scg.gallery3d.net.NetDataConst;
import com.lenovo.scg.gallery3d.net.NetTaskDoneListener;
import com.lenovo.scg.gallery3d.net.NetThreadPool;
import com.lenovo.scg.gallery3d.net.NetThreadTask;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ResourceManager2 {
    public interface DrawableListener {
        public void onFinish(String url, Drawable bitmap);
    }

    public static class ImageObject {
        public Drawable drawable;
        public String url;
        public ImageView imageView;
    }

    private Context mContext;
    private Drawable mDefaultIcon;
    private Map<String, Vector<DrawableListener>> mResourceRecord;
    private Map<String, ReferenceDrawable> mIconCache;
    private Object lock;
    private ReferenceQueue<Drawable> mRefQ;

    private static final String TAG = "ResourceManager2";
    /**
     * Cleared by release(); the cleaner checks it each cycle, so it stops within about five
     * seconds and is not restarted for this instance.
     */
    private volatile boolean isRunning = true;

    private ResourceManager2(Context context) {
        mContext = context;
        mIconCache = Collections.synchronizedMap(new HashMap<String, ReferenceDrawable>());
        lock = new Object();
        mResourceRecord = new HashMap<String, Vector<DrawableListener>>();
        mRefQ = new ReferenceQueue<Drawable>();

        mDefaultIcon = context.getResources().getDrawable(R.drawable.ic_launcher);
        // One cleaner thread per instance, running until release().
        new CleanRefQThread().start();
    }

    /**
     * Each call returns a new instance with its own cache and its own cleaner thread.
     */
    public synchronized static ResourceManager2 createResourceManager(Context context) {
        return new ResourceManager2(context);
    }

    public void loadImage(final String url, final String childname, final DrawableListener listener) {
        if (url == null) {
            // A null url is answered at once on the caller's thread with the default icon, and
            // nothing is cached.
            listener.onFinish(url, mDefaultIcon);
        } else {
            ReferenceDrawable drawable = mIconCache.get(url);
            if (drawable != null && drawable.get() != null) {
                // A hit answers on the caller's thread with the cached drawable itself, so every
                // hit for a url shares one Drawable instance.
                listener.onFinish(url, drawable.get());
            } else {
                // Only the first request for a url starts loading; later ones wait in the record
                Vector<DrawableListener> listeners = mResourceRecord.get(url);
                if (listeners == null) {
                    listeners = new Vector<DrawableListener>();
                    mResourceRecord.put(url, listeners);
                    listeners.add(listener);
                    // The first listener is also passed down so finishLoadImage can still notify
                    // it if the record was cleared during the load.
                    loadImageFromFile(url, childname, listener);
                } else {
                    // Registering the same listener twice is ignored, so each listener is told
                    // once per load.
                    if (!listeners.contains(listener)) {
                        listeners.add(listener);
                    }
                }
            }
        }
    }

    /**
     * Reads the thumbnail through GalleryFileManager's async call; a null bitmap falls back to the
     * network, otherwise the load finishes directly. Which thread runs onDone is up to
     * GalleryFileManager.
     */
    void loadImageFromFile(final String url, final String childname, final DrawableListener listener) {

        GalleryFileManager.readPictureListener readPictureListener = new GalleryFileManager.readPictureListener() {

            @Override
            public void onDone(Bitmap bitmap) {
                if (bitmap != null) {
                    finishLoadImage(bitmap, url, childname, listener);
                } else {
                    loadImageFromNet(url, childname, listener);
                }
            }
        };

        GalleryFileManager.getInstance().readPictureFromFileAsync(childname, url,
                GalleryFileManager.FileType.WEIBO_PICTURE_THUMBNAL, readPictureListener);
    }

    /**
     * Takes a GET task from the shared pool, sets it to return raw bytes for url, and runs it with
     * netListener; resultType is not checked, only whether bytes arrived.
     */
    void loadImageFromNet(final String url, final String childname, final DrawableListener listener) {
        NetThreadPool netPool = NetThreadPool.getInstance(NetDataConst.EnumPoolType.POOL_TYPE_WEIBO);
        NetThreadTask task = netPool.getTask(NetDataConst.EnumTaskType.TASK_TYPE_WEIBO,
                NetDataConst.EnumActionType.ACTION_TYPE_GET);
        task.setTaskPara(NetDataConst.EnumNetDataType.DATA_TYPE_BYTES, url, 2);

        NetTaskDoneListener netListener = new NetTaskDoneListener() {

            @Override
            public void onTaskDone(NetDataConst.EnumResultType resultType, Object objdata, Object UserContext) {

                byte[] bytes = (byte[]) objdata;
                if (bytes != null && bytes.length > 0) {

                    // The bytes are saved so a later file lookup hits, while decoding goes on
                    // right away from the same array.
                    GalleryFileManager.getInstance().writePictureToFileAsync(bytes, childname, url);
                    Bitmap bitmap = BitmapDecodeUtils.decodeByteArray(bytes, 0, bytes.length, 1);
                    finishLoadImage(bitmap, url, childname, listener);
                } else {
                    // A failed or empty download still finishes, so waiting listeners get the
                    // default icon instead of never hearing back.
                    finishLoadImage(null, url, childname, listener);
                }
            }
        };

        netPool.runTask(task, netListener, null);
    }

    private void finishLoadImage(Bitmap bitmap, String url, String childname, DrawableListener listener) {
        synchronized (lock) {
            if (bitmap != null) {
                // On failure the default icon is cached; since mDefaultIcon is also held strongly,
                // that soft reference is not cleared and the url keeps getting the icon from
                // memory until release().
                mIconCache.put(url,
                        new ReferenceDrawable(url, new BitmapDrawable(mContext.getResources(), bitmap), mRefQ));
            } else {
                mIconCache.put(url, new ReferenceDrawable(url, mDefaultIcon, mRefQ));
            }
        }

        // ls is null when clean() cleared the record while the load ran; then only the listener
        // passed in is told.
        Vector<DrawableListener> ls = mResourceRecord.get(url);
        if (ls == null) {
            listener.onFinish(url, bitmap != null ? new BitmapDrawable(mContext.getResources(), bitmap) : mDefaultIcon);
        } else {
            for (DrawableListener l : ls) {
                // Each listener gets its own BitmapDrawable around the same bitmap, not the cached
                // instance, or the default icon when there is no bitmap.
                l.onFinish(url, bitmap != null ? new BitmapDrawable(mContext.getResources(), bitmap) : mDefaultIcon);
            }
            // Removing the record lets the next miss for this url start a fresh load.
            mResourceRecord.remove(url);
        }

    }

    /**
     * Cache-only lookup: returns null for a null url, a missing entry or a collected drawable, and
     * never starts a load.
     */
    public Drawable getImageDrawable(String url) {
        Drawable r = null;
        if (url == null) {
            return null;
        } else {
            ReferenceDrawable ref = mIconCache.get(url);
            if (ref != null) {
                r = ref.get();
            }
        }
        return r;
    }

    public void release() {
        System.gc();
        // Loads still running are not cancelled; when they finish they refill the cache and, with
        // the record cleared, notify only their first listener.
        mIconCache.clear();
        isRunning = false;
        clean();
    }

    public void clean() {
        mResourceRecord.clear();
    }

    /**
     * Soft reference that keeps its url so the cleaner can find the entry after the collector
     * clears the drawable.
     */
    class ReferenceDrawable extends SoftReference<Drawable> {

        private String url;

        public ReferenceDrawable(String url, Drawable referent, ReferenceQueue<? super Drawable> q) {
            super(referent, q);
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    // Drops cache entries whose drawables have been garbage collected
    class CleanRefQThread extends Thread {

        public void run() {
            while (isRunning) {
                ReferenceDrawable e = null;
                while ((e = (ReferenceDrawable) mRefQ.poll()) != null) {
                    String url = e.getUrl();
                    Log.i(TAG, "Destory image reference:  " + url);
                    synchronized (lock) {
                        // The identity check keeps a newer entry for the same url, put after this
                        // reference was made, from being removed.
                        if (mIconCache.get(url) == e) {
                            mIconCache.remove(url);
                        }
                    }
                }
                try {
                    sleep(5 * 1000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
            }
        }
    }
}
