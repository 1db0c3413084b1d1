package com.lenovo.scg.gallery3d.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.gallery3d.glrenderer.BitmapTexture;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.glrenderer.StringTexture;
import com.lenovo.scg.util.Future;
import com.lenovo.scg.util.FutureListener;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The pane of the album pages: the page's pictures or albums as a grid of square slots that
 * scrolls up and down, in groups under their titles where the page has groups (the days of the
 * time page). Each slot shows its picture's thumbnail and the page's label for it; a tap or a
 * long press on a slot goes to the listener with the slot's index.
 */
public class SlotView extends GLView {
    // in dp
    private static final int GAP = 4;
    private static final int TITLE_HEIGHT = 36;

    public interface Model {
        /** The picture that the slot shows, or null while it is not loaded. */
        public MediaItem getItem(int index);

        /** The text on the slot; with groups, that of a group's first slot is the group's title. */
        public String getLabel(int index);
    }

    public interface Listener {
        public void onSingleTapUp(int index);

        public void onLongTap(int index);

        public void onVisibleRangeChanged(int visibleStart, int visibleEnd);
    }

    public static class SimpleListener implements Listener {
        public void onSingleTapUp(int index) {
        }

        public void onLongTap(int index) {
        }

        public void onVisibleRangeChanged(int visibleStart, int visibleEnd) {
        }
    }

    private final int mColumns;
    private final float mDensity;
    private final int mGap;
    private final Model mModel;
    private final Thumbnails mThumbnails;
    private final ScrollerHelper mScroller;
    private final GestureDetector mGestureDetector;
    private Listener mListener = new SimpleListener();
    private int[] mGroups = new int[0];
    private boolean mTitled;
    private int mSlotSize;
    private int mTitleHeight;
    private int mVisibleStart;
    private int mVisibleEnd;

    public SlotView(AbstractGalleryActivity activity, int columns, Model model) {
        mColumns = columns;
        mModel = model;
        mDensity = activity.getResources().getDisplayMetrics().density;
        mGap = Math.round(GAP * mDensity);
        mThumbnails = new Thumbnails(activity, this);
        mScroller = new ScrollerHelper(activity);
        mGestureDetector = new GestureDetector(activity, new MyGestureListener());
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** One group of slots without a title. */
    public void setSlotCount(int count) {
        setSlots(new int[] {count}, false);
    }

    /** Groups of slots, each under the label of its first slot. */
    public void setGroups(ArrayList<Integer> counts) {
        int[] groups = new int[counts.size()];
        for (int i = 0; i < groups.length; i++) groups[i] = counts.get(i);
        setSlots(groups, true);
    }

    private void setSlots(int[] groups, boolean titled) {
        mGroups = groups;
        mTitled = titled;
        mTitleHeight = titled ? Math.round(TITLE_HEIGHT * mDensity) : 0;
        // the listener hears the visible range again on the next frame
        mVisibleEnd = -1;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mSlotSize = (right - left - mGap * (mColumns + 1)) / mColumns;
    }

    private int groupHeight(int count) {
        return mTitleHeight + (count + mColumns - 1) / mColumns * (mSlotSize + mGap);
    }

    private int getScrollLimit() {
        int length = mGap;
        for (int count : mGroups) length += groupHeight(count);
        return Math.max(0, length - getHeight());
    }

    /** The slot's rectangle in the content, which the view shows from its scroll position down. */
    public Rect getSlotRect(int index) {
        int top = 0;
        for (int count : mGroups) {
            if (index < count) {
                int left = mGap + index % mColumns * (mSlotSize + mGap);
                top += mTitleHeight + mGap + index / mColumns * (mSlotSize + mGap);
                return new Rect(left, top, left + mSlotSize, top + mSlotSize);
            }
            index -= count;
            top += groupHeight(count);
        }
        return null;
    }

    private int getSlotIndexByPosition(float x, float y) {
        int column = Math.min((int) x / (mSlotSize + mGap), mColumns - 1);
        int offset = Math.round(y) + mScrollY;
        int first = 0;
        for (int count : mGroups) {
            int row = (offset - mTitleHeight) / (mSlotSize + mGap);
            if (offset < groupHeight(count)) {
                int index = row * mColumns + column;
                return offset >= mTitleHeight && index < count ? first + index : -1;
            }
            offset -= groupHeight(count);
            first += count;
        }
        return -1;
    }

    @Override
    protected void render(GLCanvas canvas) {
        super.render(canvas);
        if (mScroller.advanceAnimation(AnimationTime.get())) invalidate();
        int limit = getScrollLimit();
        if (mScroller.getPosition() > limit) mScroller.setPosition(limit);
        mScrollY = mScroller.getPosition();

        int visibleStart = -1;
        int visibleEnd = 0;
        int top = -mScrollY;
        int first = 0;
        for (int count : mGroups) {
            String title = mTitled ? mModel.getLabel(first) : null;
            if (title != null) {
                mThumbnails.drawLabel(canvas, title, mGap, top + mTitleHeight / 4, getWidth());
            }
            for (int i = 0; i < count; i++) {
                int y = top + mTitleHeight + mGap + i / mColumns * (mSlotSize + mGap);
                if (y + mSlotSize < 0 || y > getHeight()) continue;
                if (visibleStart < 0) visibleStart = first + i;
                visibleEnd = first + i + 1;
                int x = mGap + i % mColumns * (mSlotSize + mGap);
                canvas.translate(x, y);
                mThumbnails.draw(canvas, mModel.getItem(first + i), mSlotSize, mSlotSize);
                String label = mTitled ? null : mModel.getLabel(first + i);
                if (label != null) {
                    mThumbnails.drawLabel(canvas, label, mGap, mSlotSize * 3 / 4, mSlotSize);
                }
                canvas.translate(-x, -y);
            }
            top += groupHeight(count);
            first += count;
        }
        visibleStart = Math.max(visibleStart, 0);
        if (visibleStart != mVisibleStart || visibleEnd != mVisibleEnd) {
            mVisibleStart = visibleStart;
            mVisibleEnd = visibleEnd;
            mListener.onVisibleRangeChanged(visibleStart, visibleEnd);
        }
    }

    @Override
    protected boolean onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) mScroller.forceFinished();
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int index = getSlotIndexByPosition(e.getX(), e.getY());
            if (index >= 0) mListener.onSingleTapUp(index);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            lockRendering();
            try {
                int index = getSlotIndexByPosition(e.getX(), e.getY());
                if (index >= 0) mListener.onLongTap(index);
            } finally {
                unlockRendering();
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            mScroller.startScroll(Math.round(dy), 0, getScrollLimit());
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mScroller.fling((int) -velocityY, 0, getScrollLimit());
            invalidate();
            return true;
        }
    }

    /**
     * The slots' thumbnails, decoded on the thread pool and kept as textures (a grey box until
     * one is ready), and their labels' textures.
     */
    public static class Thumbnails {
        private static final int CACHE_SIZE = 128;

        private final AbstractGalleryActivity mActivity;
        private final GLView mView;
        private final Handler mHandler;
        private final float mTextSize;
        private final HashSet<String> mRequested = new HashSet<String>();
        private final LruCache<String, BitmapTexture> mTextures =
                new LruCache<String, BitmapTexture>(CACHE_SIZE) {
                    @Override
                    protected void entryRemoved(boolean evicted, String key,
                            BitmapTexture oldValue, BitmapTexture newValue) {
                        oldValue.recycle();
                    }
                };
        private final LruCache<String, StringTexture> mLabels =
                new LruCache<String, StringTexture>(CACHE_SIZE);

        public Thumbnails(AbstractGalleryActivity activity, GLView view) {
            mActivity = activity;
            mView = view;
            mHandler = new SynchronizedHandler(activity.getGLRoot());
            mTextSize = 14 * activity.getResources().getDisplayMetrics().scaledDensity;
        }

        public void draw(GLCanvas canvas, MediaItem item, int width, int height) {
            // a picture changed (turned, edited) has a new version and so a new thumbnail
            String key = item == null ? null : item.getPath() + "#" + item.getDataVersion();
            BitmapTexture texture = key == null ? null : mTextures.get(key);
            if (texture != null) {
                texture.draw(canvas, 0, 0, width, height);
                return;
            }
            canvas.fillRect(0, 0, width, height, Color.DKGRAY);
            if (key != null && mRequested.add(key)) request(item, key);
        }

        private void request(MediaItem item, final String key) {
            mActivity.getThreadPool().submit(item.requestImage(MediaItem.TYPE_MICROTHUMBNAIL),
                    new FutureListener<Bitmap>() {
                        public void onFutureDone(final Future<Bitmap> future) {
                            mHandler.post(new Runnable() {
                                public void run() {
                                    Bitmap bitmap = future.get();
                                    // a picture that can't be decoded stays a grey box
                                    if (bitmap == null) return;
                                    mRequested.remove(key);
                                    mTextures.put(key, new BitmapTexture(bitmap));
                                    mView.invalidate();
                                }
                            });
                        }
                    });
        }

        /** Draws the text at x, y in a box width wide, cut short to leave x free on each side. */
        public void drawLabel(GLCanvas canvas, String text, int x, int y, int width) {
            // the cut width is part of the key, so a new layout gets textures of its own width
            String key = (width - 2 * x) + "#" + text;
            StringTexture texture = mLabels.get(key);
            if (texture == null) {
                texture = StringTexture.newInstance(text, mTextSize, Color.WHITE,
                        width - 2 * x, false);
                mLabels.put(key, texture);
            }
            texture.draw(canvas, x, y);
        }
    }
}
