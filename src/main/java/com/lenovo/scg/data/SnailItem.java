package com.lenovo.scg.data;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;

import com.lenovo.scg.gallery3d.ui.ScreenNail;
import com.lenovo.scg.util.ThreadPool.Job;
import com.lenovo.scg.util.ThreadPool.JobContext;

/**
 * An item that shows a screen nail it is given, such as the camera's live preview at the front
 * of the camera's pictures.
 */
public class SnailItem extends MediaItem {
    private ScreenNail mScreenNail;

    public SnailItem(Path path) {
        super(path, nextVersionNumber());
    }

    @Override
    public Job<Bitmap> requestImage(int type) {
        // nothing to decode: the screen nail is drawn as it is
        return new Job<Bitmap>() {
            @Override
            public Bitmap run(JobContext jc) {
                return null;
            }
        };
    }

    @Override
    public Job<BitmapRegionDecoder> requestLargeImage() {
        return new Job<BitmapRegionDecoder>() {
            @Override
            public BitmapRegionDecoder run(JobContext jc) {
                return null;
            }
        };
    }

    public ScreenNail getScreenNail() {
        return mScreenNail;
    }

    @Override
    public String getMimeType() {
        return "";
    }

    @Override
    public int getWidth() {
        return mScreenNail == null ? 0 : mScreenNail.getWidth();
    }

    @Override
    public int getHeight() {
        return mScreenNail == null ? 0 : mScreenNail.getHeight();
    }

    public void setScreenNail(ScreenNail screenNail) {
        mScreenNail = screenNail;
    }

    public void updateVersion() {
        mDataVersion = nextVersionNumber();
    }
}
