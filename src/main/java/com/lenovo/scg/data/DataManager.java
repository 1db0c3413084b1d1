/*
 * Resolves paths to media objects by handing each path's prefix to the MediaSource registered for
 * it, and fans content changes out to the sets that watch them. One NotifyBroker per watched uri
 * relays ContentResolver changes to its ChangeNotifiers, while stitching results and
 * filter-setting updates notify every broker at once. A count of resume and pause calls keeps the
 * sources running from the first resume until the count returns to zero.
 */
package com.lenovo.scg.data;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.gallery3d.app.StitchingChangeListener;
import com.lenovo.scg.gallery3d.data.ClusterSource;
import com.lenovo.scg.gallery3d.data.ImageFilterSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;

/**
 * Finds the media object of a path through the source of its prefix, and passes the content
 * changes of MediaStore on to the sets that watch them. Reading and reloading sets is done under
 * LOCK.
 */
public class DataManager implements StitchingChangeListener {
    /**
     * Bit flags for the kinds of media a top set includes; INCLUDE_ALL is both bits, 3.
     */
    public static final int INCLUDE_IMAGE = 1;
    public static final int INCLUDE_VIDEO = 2;
    public static final int INCLUDE_ALL = INCLUDE_IMAGE | INCLUDE_VIDEO;

    // This is the lock of the data of all media sets.
    public static final Object LOCK = new Object();

    private static final String TAG = "DataManager";

    private static final String TOP_SET_PATH = "/local/all";
    private static final String TOP_IMAGE_SET_PATH = "/local/image";
    private static final String TOP_VIDEO_SET_PATH = "/local/video";

    private final Handler mDefaultMainHandler;
    private final GalleryApp mApplication;
    /**
     * Number of resume calls not yet matched by pause.
     */
    private int mActiveCount = 0;

    private final HashMap<Uri, NotifyBroker> mNotifierMap = new HashMap<Uri, NotifyBroker>();
    /**
     * A LinkedHashMap keeps the order in which sources were added, which is the order
     * findPathByUri asks them.
     */
    private final HashMap<String, MediaSource> mSourceMap = new LinkedHashMap<String, MediaSource>();

    public DataManager(GalleryApp application) {
        mApplication = application;
        mDefaultMainHandler = new Handler(application.getMainLooper());
        // a new smallest size in the settings changes what every local set holds
        ImageFilterSettings.getInstance().setUpdateListener(new ImageFilterSettings.UpdateListener() {
            @Override
            public void update() {
                notifyAllSets();
            }
        });
    }

    public synchronized void initializeSourceMap() {
        // A second call does nothing once sources exist.
        if (!mSourceMap.isEmpty()) return;
        addSource(new LocalSource(mApplication));
        addSource(new ComboSource(mApplication));
        addSource(new ClusterSource(mApplication));
        addSource(new FilterSource(mApplication));
        addSource(new SnailSource(this));
        addSource(new UriSource(mApplication));
        // If resume ran before the map was filled, it had nothing to start, so the new sources are
        // resumed here.
        if (mActiveCount > 0) {
            for (MediaSource source : mSourceMap.values()) {
                source.resume();
            }
        }
    }

    /**
     * Maps one flag value to its top set path; any other value, such as 0, throws.
     */
    public String getTopSetPath(int typeBits) {
        switch (typeBits) {
            case INCLUDE_IMAGE: return TOP_IMAGE_SET_PATH;
            case INCLUDE_VIDEO: return TOP_VIDEO_SET_PATH;
            case INCLUDE_ALL: return TOP_SET_PATH;
            default: throw new IllegalArgumentException();
        }
    }

    // open for debug
    void addSource(MediaSource source) {
        if (source == null) return;
        mSourceMap.put(source.getPrefix(), source);
    }

    /** The object of the path, made by its source when it is not alive yet; null if none. */
    public MediaObject peekMediaObject(Path path) {
        // Returns only an object the path already has, without asking a source to make one, so it
        // may be null.
        return path.getObject();
    }

    public MediaObject getMediaObject(Path path) {
        // The check for an existing object and the creation both run under LOCK, so they do not
        // interleave with other code holding it.
        synchronized (LOCK) {
            MediaObject obj = path.getObject();
            if (obj != null) return obj;

            MediaSource source = mSourceMap.get(path.getPrefix());
            if (source == null) {
                Log.w(TAG, "cannot find media source for path: " + path);
                return null;
            }
            // Any Throwable from a source, not only exceptions, is logged and turned into null, as
            // is a source returning null.
            try {
                MediaObject object = source.createMediaObject(path);
                if (object == null) {
                    Log.w(TAG, "cannot create media object: " + path);
                }
                return object;
            } catch (Throwable t) {
                Log.w(TAG, "exception in creating media object: " + path, t);
                return null;
            }
        }
    }

    public MediaObject getMediaObject(String s) {
        return getMediaObject(Path.fromString(s));
    }

    public MediaSet getMediaSet(Path path) {
        return (MediaSet) getMediaObject(path);
    }

    public MediaSet getMediaSet(String s) {
        return (MediaSet) getMediaObject(s);
    }

    /** The sets named by "{/a,/b}" (or a single path). */
    public MediaSet[] getMediaSetsFromString(String segment) {
        // Example: "{/local/all,/local/image}" gives two sets in that order; a path that cannot be
        // resolved leaves null in its slot.
        String[] seq = Path.splitSequence(segment);
        int n = seq.length;
        MediaSet[] sets = new MediaSet[n];
        for (int i = 0; i < n; i++) {
            sets[i] = getMediaSet(seq[i]);
        }
        return sets;
    }

    /**
     * These helpers resolve the path and call through on its object, so the path must name an
     * object.
     */
    public int getSupportedOperations(Path path) {
        return getMediaObject(path).getSupportedOperations();
    }

    public void delete(Path path) {
        getMediaObject(path).delete();
    }

    public void rotate(Path path, int degrees) {
        getMediaObject(path).rotate(degrees);
    }

    public Uri getContentUri(Path path) {
        return getMediaObject(path).getContentUri();
    }

    public int getMediaType(Path path) {
        return getMediaObject(path).getMediaType();
    }

    public MediaDetails getDetails(Path path) {
        return getMediaObject(path).getDetails();
    }

    /** The path of the item or set that a content uri names, or null. */
    public Path findPathByUri(Uri uri, String type) {
        // A null uri gives null; otherwise the first source, in registration order, that
        // recognizes the uri decides.
        if (uri == null) return null;
        for (MediaSource source : mSourceMap.values()) {
            Path path = source.findPathByUri(uri, type);
            if (path != null) return path;
        }
        return null;
    }

    // A panorama being stitched shows once its result is stored: then the local sets reload.
    @Override
    public void onStitchingQueued(Uri uri) {
    }

    @Override
    public void onStitchingProgress(Uri uri, int progress) {
    }

    @Override
    public void onStitchingResult(Uri uri) {
        // A finished stitch may add a file, so every watched uri is treated as changed.
        notifyAllSets();
    }

    private void notifyAllSets() {
        ArrayList<NotifyBroker> brokers;
        // The brokers are copied under the map's lock and told outside it, on the calling thread
        // rather than the handler's.
        synchronized (mNotifierMap) {
            brokers = new ArrayList<NotifyBroker>(mNotifierMap.values());
        }
        for (NotifyBroker broker : brokers) {
            broker.onChange(false);
        }
    }

    public void registerChangeNotifier(Uri uri, ChangeNotifier notifier) {
        NotifyBroker broker = null;
        synchronized (mNotifierMap) {
            broker = mNotifierMap.get(uri);
            // The first notifier for a uri creates its broker and registers it with the content
            // resolver, descendant uris included; later notifiers for that uri share it.
            if (broker == null) {
                broker = new NotifyBroker(mDefaultMainHandler);
                mApplication.getContentResolver().registerContentObserver(uri, true, broker);
                mNotifierMap.put(uri, broker);
            }
        }
        broker.registerNotifier(notifier);
    }

    public void resume() {
        // Only the step from zero to one resumes the sources, and only the return to zero pauses
        // them.
        if (++mActiveCount == 1) {
            for (MediaSource source : mSourceMap.values()) {
                source.resume();
            }
        }
    }

    public void pause() {
        if (--mActiveCount == 0) {
            for (MediaSource source : mSourceMap.values()) {
                source.pause();
            }
        }
    }

    /**
     * Relays one uri's changes to every ChangeNotifier registered for it.
     */
    private static class NotifyBroker extends ContentObserver {
        /**
         * Weak keys let a notifier that nothing else references drop out without being
         * unregistered; the values are unused.
         */
        private final WeakHashMap<ChangeNotifier, Object> mNotifiers =
                new WeakHashMap<ChangeNotifier, Object>();

        public NotifyBroker(Handler handler) {
            super(handler);
        }

        public synchronized void registerNotifier(ChangeNotifier notifier) {
            mNotifiers.put(notifier, null);
        }

        @Override
        public void onChange(boolean selfChange) {
            ArrayList<ChangeNotifier> notifiers;
            // The keys are copied under the lock so notifiers can be called, and more can
            // register, without holding it.
            synchronized (this) {
                notifiers = new ArrayList<ChangeNotifier>(mNotifiers.keySet());
            }
            for (ChangeNotifier notifier : notifiers) {
                notifier.onChange(selfChange);
            }
        }
    }
}
