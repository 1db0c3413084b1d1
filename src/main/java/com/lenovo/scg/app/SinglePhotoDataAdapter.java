/*
 * Backs the photo page with a single item. resume decodes its thumbnail on the thread pool, the
 * bitmap comes back through mHandler and becomes the screen nail for offset 0, and every other
 * offset has nothing. Navigation calls do nothing, and the index is always 0.
 */
package com.lenovo.scg.app;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.Path;
import com.lenovo.scg.gallery3d.ui.BitmapScreenNail;
import com.lenovo.scg.gallery3d.ui.PhotoView;
import com.lenovo.scg.gallery3d.ui.ScreenNail;
import com.lenovo.scg.gallery3d.ui.SynchronizedHandler;
import com.lenovo.scg.util.Future;
import com.lenovo.scg.util.FutureListener;

/**
 * The photo page's model for one picture opened on its own (by a content uri): its thumbnail is
 * decoded when the page resumes.
 */
public class SinglePhotoDataAdapter implements PhotoPage.Model {
    private static final int MSG_UPDATE_IMAGE = 1;

    private final MediaItem mItem;
    private final PhotoView mPhotoView;
    private final GalleryActivity mActivity;
    private final Handler mHandler;
    private Future<Bitmap> mTask;
    private ScreenNail mScreenNail;

    public SinglePhotoDataAdapter(GalleryActivity activity, PhotoView view, MediaItem item) {
        // A null item is refused at once, so the other methods use mItem without checks.
        if (item == null) throw new NullPointerException("no item");
        mItem = item;
        mPhotoView = view;
        mActivity = activity;
        // The decoded bitmap is posted here so setBitmap runs on the handler's thread rather than
        // a pool thread.
        mHandler = new SynchronizedHandler(activity.getGLRoot()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_UPDATE_IMAGE) {
                    setBitmap((Bitmap) message.obj);
                }
            }
        };
    }

    private void setBitmap(Bitmap bitmap) {
        // A failed decode (null) keeps the previous screen nail; a new bitmap recycles the old
        // nail before replacing it.
        if (bitmap == null) return;
        if (mScreenNail != null) mScreenNail.recycle();
        mScreenNail = new BitmapScreenNail(bitmap);
        mPhotoView.notifyImageChange(0);
    }

    @Override
    public void resume() {
        // No new decode starts while one runs or after a bitmap arrived. mTask stays set once its
        // decode ends, so a later resume starts no new decode unless pause cleared it.
        if (mTask != null || mScreenNail != null) return;
        mTask = mActivity.getThreadPool().submit(mItem.requestImage(MediaItem.TYPE_THUMBNAIL),
                new FutureListener<Bitmap>() {
                    @Override
                    public void onFutureDone(Future<Bitmap> future) {
                        mHandler.obtainMessage(MSG_UPDATE_IMAGE, future.get()).sendToTarget();
                    }
                });
    }

    @Override
    public void pause() {
        // Clearing mTask lets the next resume decode again if no screen nail has arrived.
        Future<Bitmap> task = mTask;
        if (task != null) {
            task.cancel();
            mTask = null;
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void setCurrentPhoto(Path path, int indexHint) {
        // the one picture is always the current one
    }

    @Override
    public int getCurrentIndex() {
        return 0;
    }

    @Override
    public void moveTo(int index) {
        // there is no other picture to move to
    }

    @Override
    public MediaItem getMediaItem(int offset) {
        return offset == 0 ? mItem : null;
    }

    @Override
    public ScreenNail getScreenNail(int offset) {
        return offset == 0 ? mScreenNail : null;
    }

    @Override
    public int getImageRotation(int offset) {
        // Only offset 0 has a rotation; every other offset gives 0.
        return offset == 0 ? mItem.getRotation() : 0;
    }

    @Override
    public boolean isCamera(int offset) {
        return false;
    }

    @Override
    public void setFocusHintPath(Path path) {
    }
}
