/*
 * Keeps a three-picture window of a media set for the photo page: the current picture and one
 * neighbour on each side, with thumbnails decoded on the thread pool. Reloads start on resume, on
 * content changes and setSourcePath or setCurrentPhoto while active, and on moveTo. Each reload
 * runs startReload's pool job, which reloads the set while holding DataManager.LOCK and posts a
 * Reload; applyReload installs it, requestScreenNails drops or starts thumbnail decodes, and the
 * listener and PhotoView are told. Pool jobs reach the adapter only through messages to
 * mMainHandler, and pause cancels every job and recycles every decoded thumbnail.
 */
package com.lenovo.scg.app;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.lenovo.scg.data.ContentListener;
import com.lenovo.scg.data.DataManager;
import com.lenovo.scg.data.LocalMergeAlbumForCamera;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.MediaSet;
import com.lenovo.scg.data.Path;
import com.lenovo.scg.data.SnailItem;
import com.lenovo.scg.gallery3d.ui.BitmapScreenNail;
import com.lenovo.scg.gallery3d.ui.PhotoView;
import com.lenovo.scg.gallery3d.ui.ScreenNail;
import com.lenovo.scg.gallery3d.ui.SynchronizedHandler;
import com.lenovo.scg.util.Future;
import com.lenovo.scg.util.FutureListener;
import com.lenovo.scg.util.GalleryUtils;
import com.lenovo.scg.util.ThreadPool.Job;
import com.lenovo.scg.util.ThreadPool.JobContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The photo page's model for the pictures of a set: it keeps the current picture and its
 * neighbours with their decoded thumbnails, follows changes of the set (keeping the current
 * picture, or the focus hint after a deletion) and tells its listener when the current picture
 * changes and when loading starts and ends.
 */
public class PhotoDataAdapter implements PhotoPage.Model {
    /**
     * Messages from pool jobs to the handler: loading start and end, a decoded thumbnail whose obj
     * is a path and bitmap pair, and a finished reload whose obj is a Reload.
     */
    private static final int MSG_LOAD_START = 1;
    private static final int MSG_LOAD_FINISH = 2;
    private static final int MSG_UPDATE_IMAGE = 3;
    private static final int MSG_RELOADED = 4;

    // how many pictures on each side of the current one are kept
    private static final int WINDOW = 1;

    /**
     * Called from the handler's thread; onPhotoChanged gets a null path when moveTo jumps further
     * than the window.
     */
    public interface DataListener {
        public void onPhotoChanged(int index, Path item);
        // the current item is a new object or its content changed
        public void onMediaItemChanged(MediaItem item);
        public void onLoadingStarted();
        public void onLoadingFinished();
    }

    private final GalleryActivity mActivity;
    private final PhotoView mPhotoView;
    private final MediaSet mSource;
    /**
     * The index that isCamera reports as the camera's; a negative value means none.
     */
    private final int mCameraIndex;
    private final Handler mMainHandler;
    private DataListener mDataListener;

    /**
     * A reload looks for mItemPath near mCurrentIndex; mFocusHintPath, when set, is looked for
     * instead on the next reload only and then cleared.
     */
    private int mCurrentIndex;
    private Path mItemPath;
    private Path mFocusHintPath;
    private int mSize;
    /**
     * Slot WINDOW holds the current item and slot WINDOW + k the item at offset k; slots past
     * either end of the set stay null.
     */
    private final MediaItem[] mItems = new MediaItem[2 * WINDOW + 1];
    /**
     * Decoded thumbnails and running decodes keyed by item path; after requestScreenNails both
     * hold only paths of the current window.
     */
    private final HashMap<Path, ScreenNail> mScreenNails = new HashMap<Path, ScreenNail>();
    private final HashMap<Path, Future<Bitmap>> mTasks = new HashMap<Path, Future<Bitmap>>();
    private boolean mIsActive;
    /**
     * Data version of the current item last reported to onMediaItemChanged; it starts at -1 so the
     * first item is reported.
     */
    private long mCurrentVersion = -1;
    private Future<Reload> mReloadTask;

    private final ContentListener mSourceListener = new ContentListener() {
        @Override
        public void onContentDirty() {
            // Changes that arrive while paused are ignored, since resume reloads anyway.
            if (mIsActive) startReload();
        }
    };

    public PhotoDataAdapter(GalleryActivity activity, PhotoView view, MediaSet mediaSet,
            Path itemPath, int indexHint, int cameraIndex, boolean isPanorama) {
        mActivity = activity;
        mPhotoView = view;
        mSource = mediaSet;
        mItemPath = itemPath;
        mCurrentIndex = indexHint;
        mCameraIndex = cameraIndex;
        // Pool jobs post here, so their results are applied on the thread that runs this handler,
        // not on pool threads.
        mMainHandler = new SynchronizedHandler(activity.getGLRoot()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_LOAD_START:
                        if (mDataListener != null) mDataListener.onLoadingStarted();
                        break;
                    case MSG_LOAD_FINISH:
                        if (mDataListener != null) mDataListener.onLoadingFinished();
                        break;
                    case MSG_RELOADED:
                        applyReload((Reload) message.obj);
                        break;
                    case MSG_UPDATE_IMAGE:
                        // The message object is the path and bitmap pair posted by a decode
                        // started in requestScreenNails.
                        updateImage((Path) ((Object[]) message.obj)[0], (Bitmap) ((Object[]) message.obj)[1]);
                        break;
                }
            }
        };
    }

    /** The camera now saves into the folder at this path: its pictures are the camera's. */
    public static void setBucketID(String savePath) {
        // Points the camera album at the all-pictures set of the bucket that holds savePath.
        LocalMergeAlbumForCamera.setCameraAllPath("/local/all/" + GalleryUtils.getBucketId(savePath));
    }

    /** The camera's pictures are now those of the set at cameraSourcePath. */
    public void setSourcePath(String cameraSourcePath, String screenNailSetPath) {
        LocalMergeAlbumForCamera.setCameraAllPath(cameraSourcePath);
        if (mIsActive) startReload();
    }

    public void setDataListener(DataListener listener) {
        mDataListener = listener;
    }

    @Override
    public void resume() {
        // Listening starts before the first reload, so a change during it starts another.
        mIsActive = true;
        mSource.addContentListener(mSourceListener);
        startReload();
    }

    @Override
    public void pause() {
        // Cancelled jobs may still post: applyReload drops results while inactive, and updateImage
        // drops bitmaps whose task entry is cleared here.
        mIsActive = false;
        mSource.removeContentListener(mSourceListener);
        if (mReloadTask != null) {
            mReloadTask.cancel();
            mReloadTask = null;
        }
        for (Future<Bitmap> task : mTasks.values()) task.cancel();
        mTasks.clear();
        for (ScreenNail nail : mScreenNails.values()) nail.recycle();
        mScreenNails.clear();
    }

    // What a reload found: the set's size, where the current picture is and its neighbours.
    private static class Reload {
        long version;
        int size;
        int index;
        MediaItem[] items;
    }

    private void startReload() {
        // Only the newest reload counts; a cancelled job returns null below and posts no result.
        if (mReloadTask != null) mReloadTask.cancel();
        mMainHandler.sendEmptyMessage(MSG_LOAD_START);
        // wanted and hint are captured now because the job runs on a pool thread while these
        // fields may change.
        final Path wanted = mFocusHintPath != null ? mFocusHintPath : mItemPath;
        final int hint = mCurrentIndex;
        mReloadTask = mActivity.getThreadPool().submit(new Job<Reload>() {
            @Override
            public Reload run(JobContext jc) {
                Reload r = new Reload();
                // The size, the index search and the window read all happen within one hold of
                // DataManager.LOCK, so the index and window are computed from the size just read.
                synchronized (DataManager.LOCK) {
                    r.version = mSource.reload();
                    r.size = mSource.getMediaItemCount();
                    r.index = findIndex(wanted, hint, r.size);
                    r.items = readWindow(r.index, r.size);
                }
                return jc.isCancelled() ? null : r;
            }
        }, new FutureListener<Reload>() {
            @Override
            public void onFutureDone(Future<Reload> future) {
                Reload r = future.get();
                if (r != null) mMainHandler.obtainMessage(MSG_RELOADED, r).sendToTarget();
                // LOAD_FINISH is posted even when the job returned null, so each LOAD_START gets a
                // matching finish.
                mMainHandler.sendEmptyMessage(MSG_LOAD_FINISH);
            }
        });
    }

    // The index of the path, looked for near the hint first; the hint (within the set) if absent.
    private int findIndex(Path path, int hint, int size) {
        // An empty set gives index 0; otherwise the hint is clamped into the set, so hint 7 in a
        // set of 5 starts at 4.
        if (size == 0) return 0;
        int start = Math.max(0, Math.min(hint, size - 1));
        if (path != null) {
            // Reads the whole set and searches outward from start, comparing Path objects by
            // identity: with start 4 it checks 4, then 5 and 3, then 6 and 2. Without a match the
            // clamped hint is returned.
            ArrayList<MediaItem> items = mSource.getMediaItem(0, size);
            for (int d = 0; d < items.size(); d++) {
                if (start + d < items.size() && items.get(start + d).getPath() == path) return start + d;
                if (start - d >= 0 && start - d < items.size() && items.get(start - d).getPath() == path) {
                    return start - d;
                }
            }
        }
        return start;
    }

    /**
     * Reads items index - WINDOW to index + WINDOW into the three slots. Index 0 reads items 0 and
     * 1 into slots 1 and 2, leaving slot 0 null; index 5 reads 4 to 6 into slots 0 to 2. Slots for
     * which the set returns no item stay null.
     */
    private MediaItem[] readWindow(int index, int size) {
        MediaItem[] items = new MediaItem[2 * WINDOW + 1];
        int from = Math.max(0, index - WINDOW);
        ArrayList<MediaItem> list = mSource.getMediaItem(from, index + WINDOW + 1 - from);
        for (int i = 0; i < list.size(); i++) {
            int slot = from + i - index + WINDOW;
            if (slot >= 0 && slot < items.length) items[slot] = list.get(i);
        }
        return items;
    }

    private void applyReload(Reload r) {
        // A result that arrives after pause is dropped.
        if (!mIsActive) return;
        mSize = r.size;
        // The photo counts as changed when the index moved, or when the current slot is empty or
        // holds another path than the one the adapter last had.
        boolean changed = r.index != mCurrentIndex || r.items[WINDOW] == null
                || r.items[WINDOW].getPath() != mItemPath;
        mCurrentIndex = r.index;
        System.arraycopy(r.items, 0, mItems, 0, mItems.length);
        // mItemPath follows what the reload found, and the focus hint is used up.
        mItemPath = mItems[WINDOW] == null ? null : mItems[WINDOW].getPath();
        mFocusHintPath = null;
        requestScreenNails();
        if (changed && mDataListener != null) mDataListener.onPhotoChanged(mCurrentIndex, mItemPath);
        // The same item is reported again when its data version differs from the last one
        // reported.
        if (mDataListener != null && mItems[WINDOW] != null
                && (changed || mItems[WINDOW].getDataVersion() != mCurrentVersion)) {
            mCurrentVersion = mItems[WINDOW].getDataVersion();
            mDataListener.onMediaItemChanged(mItems[WINDOW]);
        }
        // Offset 0 redraws the current picture; neighbours redraw when their thumbnails arrive in
        // updateImage.
        mPhotoView.notifyImageChange(0);
    }

    /**
     * Recycles thumbnails and cancels decodes for paths that left the window. It then starts a
     * thumbnail decode for each window item that has neither.
     */
    private void requestScreenNails() {
        Iterator<Path> nails = mScreenNails.keySet().iterator();
        while (nails.hasNext()) {
            Path p = nails.next();
            if (!isInWindow(p)) {
                mScreenNails.get(p).recycle();
                nails.remove();
            }
        }
        Iterator<Path> tasks = mTasks.keySet().iterator();
        while (tasks.hasNext()) {
            Path p = tasks.next();
            if (!isInWindow(p)) {
                mTasks.get(p).cancel();
                tasks.remove();
            }
        }
        for (final MediaItem item : mItems) {
            // A SnailItem supplies its own screen nail (see getScreenNail), so it is not decoded.
            if (item == null || item instanceof SnailItem) continue;
            final Path path = item.getPath();
            if (mScreenNails.containsKey(path) || mTasks.containsKey(path)) continue;
            mTasks.put(path, mActivity.getThreadPool().submit(item.requestImage(MediaItem.TYPE_THUMBNAIL),
                    new FutureListener<Bitmap>() {
                        @Override
                        public void onFutureDone(Future<Bitmap> future) {
                            // Even a null bitmap is posted; updateImage discards it after clearing
                            // the task entry.
                            mMainHandler.obtainMessage(MSG_UPDATE_IMAGE,
                                    new Object[] {path, future.get()}).sendToTarget();
                        }
                    }));
        }
    }

    /**
     * Identity check of path against the items now in the window.
     */
    private boolean isInWindow(Path path) {
        for (MediaItem item : mItems) {
            if (item != null && item.getPath() == path) return true;
        }
        return false;
    }

    private void updateImage(Path path, Bitmap bitmap) {
        // A bitmap counts only while its decode is still registered, so results of decodes
        // cancelled by pause or by leaving the window are dropped. A null bitmap still removes the
        // entry.
        if (mTasks.remove(path) == null || bitmap == null) return;
        mScreenNails.put(path, new BitmapScreenNail(bitmap));
        for (int i = 0; i < mItems.length; i++) {
            if (mItems[i] != null && mItems[i].getPath() == path) {
                // The offset is the slot minus WINDOW, so slot 0 redraws offset -1.
                mPhotoView.notifyImageChange(i - WINDOW);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return mSize == 0;
    }

    @Override
    public void setCurrentPhoto(Path path, int indexHint) {
        // While paused, the new photo waits for the reload that resume starts.
        mItemPath = path;
        mCurrentIndex = indexHint;
        if (mIsActive) startReload();
    }

    @Override
    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    @Override
    public void moveTo(int index) {
        // Out-of-range indices and the current index are ignored.
        if (index < 0 || index >= mSize || index == mCurrentIndex) return;
        int step = index - mCurrentIndex;
        // A step of one takes the neighbour's path, so the reload keeps that picture; a longer
        // jump has no known path and the reload settles on the index alone. From index 3,
        // moveTo(4) takes slot 2's path and moveTo(9) sets null.
        if (Math.abs(step) <= WINDOW && mItems[WINDOW + step] != null) {
            mItemPath = mItems[WINDOW + step].getPath();
        } else {
            mItemPath = null;
        }
        mCurrentIndex = index;
        // The listener learns the new index before the reload confirms it.
        if (mDataListener != null) mDataListener.onPhotoChanged(index, mItemPath);
        startReload();
    }

    @Override
    public MediaItem getMediaItem(int offset) {
        // Offsets beyond the window have no item.
        if (offset < -WINDOW || offset > WINDOW) return null;
        return mItems[WINDOW + offset];
    }

    @Override
    public ScreenNail getScreenNail(int offset) {
        MediaItem item = getMediaItem(offset);
        if (item instanceof SnailItem) return ((SnailItem) item).getScreenNail();
        return item == null ? null : mScreenNails.get(item.getPath());
    }

    @Override
    public int getImageRotation(int offset) {
        MediaItem item = getMediaItem(offset);
        return item == null ? 0 : item.getRotation();
    }

    @Override
    public boolean isCamera(int offset) {
        // True only when a camera index was given and the offset lands on it: current 2, offset -1
        // and camera index 1 give true.
        return mCameraIndex >= 0 && mCurrentIndex + offset == mCameraIndex;
    }

    @Override
    public void setFocusHintPath(Path path) {
        // Read and cleared by the next reload only.
        mFocusHintPath = path;
    }
}
