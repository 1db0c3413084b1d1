/*
 * Loads images into ImageViews off the main thread, trying a weakly held in-memory cache, then the
 * file store, then the network, and posts each result back through a main-thread Handler.
 * loadImage shows the default icon at once, records the requested url for the view and starts a
 * worker thread. The Handler applies a result only if that url is still the one recorded for the
 * view, so late results for a reused view are dropped. Cache entries are weak references on a
 * reference queue, and a cleaner thread polls that queue to remove entries whose bitmaps were
 * collected; release() empties the cache and stops the cleaner.
 */
package com.lenovo.scg.gallery3d.weibo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.bitmap.BitmapDecodeUtils;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;
import com.lenovo.scg.gallery3d.weibo.net.UrlDataReader;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ResourceManager {

    private Context ctx;

    private static final String TAG = "devuser_ResourceManager";

    private static final int MSG_PHOTO = 1;
    // The running cleanup thread: loadImage starts one when there is none, release() ends it.
    private volatile CleanRefQThread mCleaner;

    /**
     * A Handler built with no Looper binds to the looper of the constructing thread, so the
     * manager must be created on a looper thread (normally the main thread) for setImageBitmap to
     * run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PHOTO:
                    ImageObject obj = (ImageObject) msg.obj;
                    // Only the latest url requested for this view may set its bitmap.
                    if (obj.url != null && obj.url.equals(mViewUrls.get(obj.imageView))) {
                        obj.imageView.setImageBitmap(obj.drawable);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public interface DrawableListener {
        public void onFinish(String url, Drawable bitmap, ImageView imageView);
    }

    private Drawable mDefaultIcon;
    /**
     * Keyed by url and only read or written while holding lock, since worker threads, the cleaner
     * and release() all touch it.
     */
    private Map<String, ReferenceDrawable> mIconCache = new HashMap<String, ReferenceDrawable>();
    /**
     * Weak keys let views that are no longer referenced drop out; each view maps to the last url
     * it was asked to show, which may be null.
     */
    private Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();
    private Object lock = new Object();
    /**
     * Every ReferenceDrawable registers here, which is how the cleaner learns that a bitmap was
     * collected.
     */
    private ReferenceQueue<Bitmap> mRefQ = new ReferenceQueue<Bitmap>();

    private ResourceManager(Context context) {
        this.ctx = context;

        mDefaultIcon = context.getResources().getDrawable(R.drawable.ic_launcher);
    }

    public synchronized static ResourceManager createResourceManager(Context context) {
        return new ResourceManager(context);
    }

    public void loadImage(final String url, final String childname, final ImageView v) {
        // Setting the icon and url first means a reused view stops showing its old image at once,
        // and any earlier load still running for it is rejected by the Handler.
        v.setImageDrawable(mDefaultIcon);
        mViewUrls.put(v, url);
        if (url == null) {
            return;
        }
        // Started lazily, so a manager used again after release() gets a new cleaner.
        if (mCleaner == null) {
            mCleaner = new CleanRefQThread();
            mCleaner.start();
        }
        // Each call gets its own thread; lookup order is memory cache, then the file for childname
        // and url, then network bytes, which are written to file before decoding.
        new Thread() {
            public void run() {
                ReferenceDrawable drawable;
                synchronized (lock) {
                    drawable = mIconCache.get(url);
                }
                // The weak reference can already be cleared while its entry is still in the map,
                // so a null here falls through to reloading.
                Bitmap cached = drawable != null ? drawable.get() : null;
                if (cached != null) {
                    sendMassage(MSG_PHOTO, new ImageObject(cached, v, url));
                } else {
                    Bitmap bitmap = GalleryFileManager.getInstance().readPictureFromFile(childname, url);
                    if (bitmap != null) {
                        finishLoadImage(bitmap, url, childname, v);
                    } else {
                        byte[] bytes = UrlDataReader.getNetBytes(url);
                        // Null or empty network data ends the load silently, leaving the default
                        // icon on the view.
                        if (bytes != null && bytes.length > 0) {
                            GalleryFileManager.getInstance().writePictureToFile(bytes, childname, url);
                            bitmap = BitmapDecodeUtils.decodeByteArray(bytes, 0, bytes.length, 1);
                            finishLoadImage(bitmap, url, childname, v);
                        }
                    }
                }
            }
        }.start();
    }

    private void finishLoadImage(Bitmap bitmap, String url, String childname, ImageView v) {
        if (bitmap != null) {
            synchronized (lock) {
                // The new entry replaces any earlier one for this url, so the cache holds at most
                // one reference per url.
                mIconCache.remove(url);
                mIconCache.put(url, new ReferenceDrawable(url, bitmap, mRefQ));
            }
            sendMassage(MSG_PHOTO, new ImageObject(bitmap, v, url));
        }
    }

    private void sendMassage(int type, Object obj) {
        Message msg = mHandler.obtainMessage(type, obj);
        mHandler.sendMessage(msg);
    }

    /**
     * Clearing mCleaner makes the cleaner's loop condition fail after its current sleep, so it
     * exits within about five seconds.
     */
    public void release() {
        System.gc();
        synchronized (lock) {
            if (mIconCache != null && !mIconCache.isEmpty()) {
                mIconCache.clear();
            }
        }
        mCleaner = null;
        clean();
    }

    public void clean() {
    }

    /**
     * Weak reference that keeps its url so the cleaner can find the map entry after the bitmap is
     * collected.
     */
    class ReferenceDrawable extends WeakReference<Bitmap> {
        private String url;

        public ReferenceDrawable(String url, Bitmap referent, ReferenceQueue<? super Bitmap> q) {
            super(referent, q);
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    // Drops cache entries whose bitmaps have been garbage collected
    class CleanRefQThread extends Thread {
        public void run() {
            // Runs only while it is the current cleaner; once release() clears mCleaner the loop
            // ends.
            while (mCleaner == this) {
                ReferenceDrawable e = null;
                while ((e = (ReferenceDrawable) mRefQ.poll()) != null) {
                    String url = e.getUrl();
                    Log.i(TAG, "Destory image reference:  " + url);
                    synchronized (lock) {
                        mIconCache.remove(url);
                    }
                }
                try {
                    // Polls every five seconds rather than blocking on the queue, so the loop
                    // condition is rechecked regularly.
                    sleep(5 * 1000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
            }
        }
    }

    /**
     * Carries a decoded bitmap, its target view and the url from a worker thread to the Handler.
     */
    private class ImageObject {
        Bitmap drawable;
        ImageView imageView;
        String url;

        public ImageObject(Bitmap drawable, ImageView imageView) {
            this.drawable = drawable;
            this.imageView = imageView;
        }

        public ImageObject(Bitmap drawable, ImageView imageView, String url) {
            this(drawable, imageView);
            this.url = url;
        }
    }
}
