/*
 * Runs a timed slideshow over the items of a media set. onCreate collects the items and the start
 * index. onResume shows the first picture and schedules MSG_SHOW_NEXT, and each showNext advances
 * and schedules the next message, so one timer chain runs while the page is resumed. onPause
 * removes the pending message, and each shown item is written out as this page's state result.
 */
package com.lenovo.scg.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.MediaSet;
import com.lenovo.scg.data.Path;
import com.lenovo.scg.gallery3d.ui.GLView;

import java.util.ArrayList;

/**
 * Shows the pictures of "media-set-path" one after another from "photo-index", a new one every
 * few seconds, over again when "repeat" is set. Leaving hands the picture then shown back to the
 * photo page ("media-item-path", "photo-index").
 */
public class SlideshowPage extends ActivityState {
    public static final String KEY_SET_PATH = "media-set-path";
    public static final String KEY_ITEM_PATH = "media-item-path";
    public static final String KEY_PHOTO_INDEX = "photo-index";
    public static final String KEY_REPEAT = "repeat";
    public static final String KEY_DREAM = "dream";
    /**
     * Milliseconds between pictures.
     */
    public static final long SLIDESHOW_DELAY = 3000;
    private static final int MSG_SHOW_NEXT = 1;

    private final ArrayList<MediaItem> mItems = new ArrayList<MediaItem>();
    private int mIndex;
    private boolean mRepeat;
    private MediaItem mCurrent;
    private Handler mHandler;
    private final GLView mRootPane = new GLView();

    @Override
    protected void onCreate(Bundle data, Bundle restoreState) {
        super.onCreate(data, restoreState);
        mRepeat = data.getBoolean(KEY_REPEAT, false);
        mIndex = data.getInt(KEY_PHOTO_INDEX, 0);
        MediaSet set = mActivity.getDataManager().getMediaSet(data.getString(KEY_SET_PATH));
        if (set != null) {
            set.reload();
            // a set of folders (the screensaver's) shows the pictures of all its folders
            set.enumerateTotalMediaItems(new MediaSet.ItemConsumer() {
                public void consume(int index, MediaItem item) {
                    mItems.add(item);
                }
            });
        }
        String itemPath = data.getString(KEY_ITEM_PATH);
        if (itemPath != null) {
            Path path = Path.fromString(itemPath);
            // Paths are compared by identity. With duplicates the last match wins; without a match
            // the photo-index value stays.
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i).getPath() == path) mIndex = i;
            }
        }
        // A plain Handler bound to the thread that runs onCreate; it delivers the timer messages.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SHOW_NEXT) showNext();
            }
        };
        setContentPane(mRootPane);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume shows the start picture; later resumes keep the picture already shown
        // and only restart the timer.
        if (mCurrent == null) show(mIndex);
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, SLIDESHOW_DELAY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending message stops the chain; the next onResume starts a new one.
        mHandler.removeMessages(MSG_SHOW_NEXT);
    }

    private void show(int index) {
        // An out-of-range index changes nothing; with no items nothing is ever shown and mCurrent
        // stays null.
        if (index < 0 || index >= mItems.size()) return;
        mIndex = index;
        mCurrent = mItems.get(index);
        Intent result = new Intent();
        result.putExtra(KEY_ITEM_PATH, mCurrent.getPath().toString());
        result.putExtra(KEY_PHOTO_INDEX, index);
        // The result is rewritten for each picture, so leaving at any moment hands back the one on
        // screen.
        setStateResult(Activity.RESULT_OK, result);
        mRootPane.invalidate();
    }

    /** Moves to the next picture; past the last one it starts over or ends the slideshow. */
    public void showNext() {
        int next = mIndex + 1;
        // With 5 items at index 4, next is 5: with repeat set it wraps to 0, otherwise the page
        // finishes and schedules nothing more.
        if (next >= mItems.size()) {
            if (!mRepeat || mItems.isEmpty()) {
                mActivity.getStateManager().finishState(this);
                return;
            }
            next = 0;
        }
        show(next);
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, SLIDESHOW_DELAY);
    }

    public MediaItem getCurrentItem() {
        return mCurrent;
    }

    public int getCurrentIndex() {
        return mIndex;
    }
}
