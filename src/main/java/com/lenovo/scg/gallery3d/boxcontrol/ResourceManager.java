/*
 * Process-wide cache of image thumbnails keyed by Uri, held through soft references so the garbage
 * collector can drop them. loadImage answers from the cache when it can. Otherwise it starts one
 * loader thread per Uri and parks later requests for that Uri in mResourceRecord. When the load
 * ends it stores the result and calls every parked listener on that loader thread. A cleaner
 * thread started with the singleton polls the reference queue every five seconds and evicts
 * entries whose drawable was collected. release stops the cleaner and empties the cache and the
 * pending records.
 */
package com.lenovo.scg.gallery3d.boxcontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ResourceManager {
    
    private static final String TAG = "ResourceManager";
    
    private static ResourceManager instance = null;
    
    /**
     * volatile so the cleaner thread sees release setting it to false; the thread exits after its
     * current sleep.
     */
    private volatile boolean isRunning = true;
    
    private Map<Uri, ReferenceDrawable> mIconCache = Collections.synchronizedMap(new HashMap<Uri, ReferenceDrawable>());
    
    private Object lock = new java.lang.Object();
    
    private Context ctx = null;
    
    /**
     * Uri to the listeners waiting on an in-flight load; an entry is created when a load starts
     * and removed when it ends, always under the map's own lock.
     */
    private Map<Uri, Vector<DrawableListener>> mResourceRecord = new HashMap<Uri, Vector<DrawableListener>>();
    
    /**
     * Soft references are enqueued here once the collector clears their drawable; the cleaner
     * thread drains it.
     */
    private ReferenceQueue<Drawable> mRefQ = new ReferenceQueue<Drawable>();
    
    class CleanRefQThread extends Thread {

        @Override
        public void run() {
            Thread.currentThread().setName("Puzzle_resourcemanager_release_res_thread");
            while (isRunning) {
                ReferenceDrawable ref = (ReferenceDrawable) mRefQ.poll();
                while (ref != null) {
                    Uri uri = ref.getUri();                    
                    Log.i(TAG, "Destory image reference:  " + uri);
                    synchronized (mIconCache) {
                        // Identity check, so that a newer reference stored for the same Uri after
                        // this one was cleared is not evicted.
                        if (mIconCache.get(uri) == ref) {
                            mIconCache.remove(uri);
                        }
                    }
                    ref = (ReferenceDrawable) mRefQ.poll();
                }
                try {
                    // poll does not block, so the loop sleeps between passes; a release therefore
                    // takes effect within about five seconds.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }       
    }    
    
    /**
     * Carries an Image and its drawable inside a handler message from a loader callback to the UI
     * thread.
     */
    public static class ImageObject { 
        public Image image;
        public Drawable drawable;
        public ImageView imageView;
    }
    
    private ResourceManager(Context context) {
        ctx = context;
        new CleanRefQThread().start();
    }
    
    /**
     * The first call creates the instance and keeps that caller's Context; later Contexts are
     * ignored.
     */
    public synchronized static ResourceManager getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceManager(context);
        }
        return instance;
    }
    
    /**
     * image and listener must be non-null. Listeners run inline on a null Uri or a cache hit, and
     * on the loader thread otherwise.
     */
    public void loadImage(final Image image, final Drawable defaultImage, final DrawableListener listener) {
        final ReferenceDrawable drawable =  mIconCache.get(image
                .getmUri());
        if(image.getmUri() == null) {
            listener.onFinish(image, defaultImage);
        } else if (drawable == null || drawable.get() == null) {
            synchronized (mResourceRecord) {
            Vector<DrawableListener> listeners = mResourceRecord.get(image
                    .getmUri());
            // Only the first request for a Uri starts a load; requests made while it runs just
            // join the listener list, deduplicated by equals.
            if (listeners == null) {
                listeners = new Vector<DrawableListener>();
                mResourceRecord.put(image
                        .getmUri(), listeners);
                listeners.add(listener);

                new Thread() {
                    @Override
                    public void run() {
                        Thread.currentThread().setName("box_control_resourcemanager_load_image_thread");
                        final Bitmap mBmpThumbnail = image.thumbBitmap(true);
                        synchronized (lock) {    
                            if (mBmpThumbnail != null) {
                                mIconCache.put(image.getmUri(), new ReferenceDrawable(image.getmUri(), 
                                        new BitmapDrawable(ctx.getResources(), mBmpThumbnail), mRefQ));
                            } else {
                                mIconCache.put(image.getmUri(), new ReferenceDrawable(image.getmUri(), 
                                        defaultImage, mRefQ));
                            }                             
                        }
                        Vector<DrawableListener> ls;
                        synchronized (mResourceRecord) {
                            // Removed before notifying, so the next cache miss starts a new load.
                            ls = mResourceRecord.remove(image.getmUri());
                        }
                        // The record is gone if clean ran during the load; the caller that started
                        // the load is still notified.
                        if(ls == null) {
                            listener.onFinish(image, mBmpThumbnail != null
                                    ? new BitmapDrawable(ctx.getResources(), mBmpThumbnail) : defaultImage);
                        } else {
                            for (DrawableListener l : ls) {
                                // Each listener gets its own BitmapDrawable over the one shared
                                // bitmap.
                                l.onFinish(image, mBmpThumbnail != null
                                        ? new BitmapDrawable(ctx.getResources(), mBmpThumbnail) : defaultImage);
                            }
                        }
                    }
                }.start();
            } else {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
            }
        } else {
            listener.onFinish(image, drawable.get());
        }
    }
    
    /**
     * Cache lookup only: it never starts a load, and it returns null on a miss or when the
     * drawable was collected.
     */
    public Drawable getImageDrawable(Uri uri) {
        if (uri == null) {
            return null;
        }
        Drawable drawable = null;
        ReferenceDrawable ref = mIconCache.get(uri);
        if (ref != null) {
            drawable = ref.get();
            if (drawable != null) {
                return drawable;
            }
        }
        return drawable;
    }
    
    public interface DrawableListener {
        public void onFinish(Image image, Drawable drawable);
    }
    
    /**
     * Loader threads already running still finish, cache their result and notify the listener that
     * started them.
     */
    public void release() {
        System.gc();
        mIconCache.clear();
        isRunning = false;
        clean();
    }
    
    public void clean() {
        mResourceRecord.clear();
    }
    
    /**
     * Keeps the Uri because once the referent is cleared get returns null, and the cleaner still
     * needs the key to evict the entry.
     */
    class ReferenceDrawable extends SoftReference<Drawable> {
        private Uri uri;
        
        public ReferenceDrawable(Uri uri, Drawable r, ReferenceQueue<? super Drawable> q) {
            super(r, q);
            this.uri = uri;
        }
        
        public Uri getUri() {
            return uri;
        }
    }
}
