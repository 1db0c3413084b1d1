package com.lenovo.scg.gallery3d.ui;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.lenovo.scg.R;
import com.lenovo.scg.app.GalleryActivity;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.Path;
import com.lenovo.scg.gallery3d.anim.AlphaAnimation;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.glrenderer.StringTexture;
import com.lenovo.scg.ui.PhotoFallbackEffect;

/**
 * The photo page's view: the current picture fitted to the view and turned upright, its
 * neighbours beside it while the user swipes, pinch and double-tap zoom. A swipe past a quarter
 * of the width (or a fling) moves the model to the next or previous picture. When the current
 * item is the camera preview, touches go to the camera first. A picture flung upwards is deleted,
 * with an undo bar until the view is touched elsewhere.
 */
public class PhotoView extends GLView {
    private static final int OPEN_ANIMATION_DURATION = 300;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    public interface Model {
        public int getCurrentIndex();

        public void moveTo(int index);

        // The item at the offset from the current one (0 is the current), or null.
        public MediaItem getMediaItem(int offset);

        // The screen nail at the offset, or null while it is not decoded.
        public ScreenNail getScreenNail(int offset);

        public int getImageRotation(int offset);

        // Whether the item at the offset is the camera preview.
        public boolean isCamera(int offset);

        // The picture to show after the current one is deleted.
        public void setFocusHintPath(Path path);
    }

    public interface Listener {
        public void onSingleTapUp(int x, int y);
        public void onFullScreenChanged(boolean full);
        public void onActionBarAllowed(boolean allowed);
        public void onActionBarWanted();
        public void onCurrentImageUpdated();
        public void onDeleteImage(Path path, int offset);
        public void onDeleteBrush(Path imagePath, int offset, Path brushPath);
        public void onUndoDeleteImage();
        public void onCommitDeleteImage();
        public boolean isCanScroller();
        public boolean onScroll(float dx, float dy, float totalX, float totalY);
        public boolean onTouch(MotionEvent event);
        public void lockOrientation();
        public void unlockOrientation();
        public void saveOrientationState();
        public void restoreOrientationState();
        public void forceUnlockOrientation();
        // the turn of the screen that the view makes up for
        public int getOrientationCompensation();
    }

    public interface OnFilmModeChangeListener {
        public void onFilmModeChange(boolean isFilm);
    }

    private final GestureRecognizer mGestureRecognizer;
    private Model mModel;
    private Listener mListener;
    private boolean mSwipingEnabled = true;
    private float mSwipeOffset;
    private float mScale = 1f;
    private final Rect mCameraRelativeFrame = new Rect();
    private Rect mOpenAnimationRect;
    // after a picture is flung away: its deletion waits until the bar is tapped (undo) or the
    // view is touched elsewhere (the deletion goes through)
    private final UndoBar mUndoBar = new UndoBar();
    private final String mUndoLabel;

    public PhotoView(GalleryActivity activity) {
        mUndoLabel = activity.getAndroidContext().getString(R.string.deleted_tap_to_undo);
        mGestureRecognizer = new GestureRecognizer(activity.getAndroidContext(), new MyGestureListener());
        mUndoBar.setVisibility(INVISIBLE);
        addComponent(mUndoBar);
    }

    public void setModel(Model model) {
        mModel = model;
        invalidate();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** Called by the model when the picture at the index has changed or finished loading. */
    public void notifyImageChange(int index) {
        if (index == 0 && mListener != null) {
            mListener.onCurrentImageUpdated();
        }
        invalidate();
    }

    public void pause() {
        mSwipeOffset = 0;
    }

    public void resume() {
        mScale = 1f;
        invalidate();
    }

    // There is no film strip in this view.
    public boolean getFilmMode() {
        return false;
    }

    public boolean isCamera() {
        return mModel != null && mModel.isCamera(0);
    }

    public void setSwipingEnabled(boolean enabled) {
        mSwipingEnabled = enabled;
    }

    /** The camera preview's place in the view, where the camera draws it. */
    public void setCameraRelativeFrame(Rect frame) {
        mCameraRelativeFrame.set(frame);
    }

    /** Moves to the item at the offset (-1 back to the camera preview, 1 the last capture). */
    public boolean switchWithCaptureAnimation(int offset) {
        if (mModel == null || mModel.getMediaItem(offset) == null) return false;
        mModel.moveTo(mModel.getCurrentIndex() + offset);
        mSwipeOffset = 0;
        startOpenAnimation();
        return true;
    }

    /**
     * Shows the current picture fading in when it opens from the camera or from a thumbnail
     * (the open rectangle); the picture is width x height.
     */
    public void startAnimation(float width, float height, boolean fromCamera) {
        if (fromCamera || mOpenAnimationRect != null) startOpenAnimation();
    }

    /** Where the picture was shown before the page opened (on the album page), or null. */
    public void setOpenAnimationRect(Rect rect) {
        mOpenAnimationRect = rect;
    }

    public void resetToFullViewAnimation() {
        mScale = 1f;
        mSwipeOffset = 0;
        invalidate();
    }

    private void startOpenAnimation() {
        if (getGLRoot() == null) return;
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(OPEN_ANIMATION_DURATION);
        startAnimation(animation);
    }

    /** The effect that takes the page back to the album; it starts from the current picture. */
    public PhotoFallbackEffect buildFallbackEffect(GLView root, GLCanvas canvas) {
        return new PhotoFallbackEffect();
    }

    @Override
    protected void render(GLCanvas canvas) {
        super.render(canvas);
        if (mModel == null) return;
        int w = getWidth();
        for (int offset = -1; offset <= 1; offset++) {
            if (offset != 0 && mSwipeOffset == 0) continue;
            ScreenNail nail = mModel.getScreenNail(offset);
            if (nail == null || mModel.isCamera(offset)) continue;
            float cx = w / 2f + offset * w - mSwipeOffset;
            drawScreenNail(canvas, nail, mModel.getImageRotation(offset), cx, getHeight() / 2f,
                    offset == 0 ? mScale : 1f);
        }
    }

    private void drawScreenNail(GLCanvas canvas, ScreenNail nail, int rotation, float cx, float cy,
            float scale) {
        int nw = nail.getWidth();
        int nh = nail.getHeight();
        if (nw <= 0 || nh <= 0) return;
        boolean turned = rotation % 180 != 0;
        float shownW = turned ? nh : nw;
        float shownH = turned ? nw : nh;
        float fit = Math.min(getWidth() / shownW, getHeight() / shownH) * scale;
        int drawW = Math.round(nw * fit);
        int drawH = Math.round(nh * fit);
        canvas.save(GLCanvas.SAVE_FLAG_MATRIX);
        canvas.translate(cx, cy);
        canvas.rotate(rotation, 0, 0, 1);
        nail.draw(canvas, -drawW / 2, -drawH / 2, drawW, drawH);
        canvas.restore();
    }

    @Override
    protected boolean onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && mUndoBar.getVisibility() == VISIBLE) {
            mUndoBar.setVisibility(INVISIBLE);
            if (mListener != null) mListener.onCommitDeleteImage();
        }
        if (isCamera() && mListener != null && mListener.onTouch(event)) return true;
        mGestureRecognizer.onTouchEvent(event);
        return true;
    }

    private boolean canSwipe() {
        return mSwipingEnabled && mScale == 1f && (mListener == null || mListener.isCanScroller());
    }

    // Moves to the neighbour on the side the picture was pushed to, if there is one.
    private void settle(int direction) {
        if (direction != 0 && mModel != null && mModel.getMediaItem(direction) != null) {
            mModel.moveTo(mModel.getCurrentIndex() + direction);
        }
        mSwipeOffset = 0;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left;
        int h = bottom - top;
        mUndoBar.layout(0, h - h / 8, w, h);
    }

    /** "Deleted. Undo" along the bottom of the view; a tap brings the picture back. */
    private class UndoBar extends GLView {
        private StringTexture mLabel;

        @Override
        protected void render(GLCanvas canvas) {
            canvas.fillRect(0, 0, getWidth(), getHeight(), 0xCC333333);
            if (mLabel == null) mLabel = StringTexture.newInstance(mUndoLabel, getHeight() / 3f, Color.WHITE);
            mLabel.draw(canvas, (getWidth() - mLabel.getWidth()) / 2, (getHeight() - mLabel.getHeight()) / 2);
        }

        @Override
        protected boolean onTouch(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setVisibility(INVISIBLE);
                if (mListener != null) mListener.onUndoDeleteImage();
            }
            return true;
        }
    }

    private class MyGestureListener implements GestureRecognizer.Listener {
        @Override
        public boolean onSingleTapUp(float x, float y) {
            if (mListener != null) mListener.onSingleTapUp((int) x, (int) y);
            return true;
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            mScale = mScale > 1f ? 1f : DOUBLE_TAP_SCALE;
            invalidate();
            return true;
        }

        @Override
        public boolean onScroll(float dx, float dy, float totalX, float totalY) {
            if (mListener != null) mListener.onScroll(dx, dy, totalX, totalY);
            if (canSwipe()) {
                mSwipeOffset += dx;
                invalidate();
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            MediaItem item = mModel == null ? null : mModel.getMediaItem(0);
            if (-velocityY > Math.abs(velocityX) && mScale == 1f && item != null && !isCamera()
                    && (item.getSupportedOperations() & MediaItem.SUPPORT_DELETE) != 0
                    && mListener != null) {
                mListener.onDeleteImage(item.getPath(), 0);
                mUndoBar.setVisibility(VISIBLE);
                return true;
            }
            if (!canSwipe() || Math.abs(velocityX) < Math.abs(velocityY)) return false;
            settle(velocityX < 0 ? 1 : -1);
            return true;
        }

        @Override
        public boolean onScaleBegin(float focusX, float focusY) {
            return true;
        }

        @Override
        public boolean onScale(float focusX, float focusY, float scale) {
            mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * scale));
            invalidate();
            return true;
        }

        @Override
        public void onScaleEnd() {
        }

        @Override
        public void onDown(float x, float y) {
        }

        @Override
        public void onUp() {
            if (mSwipeOffset == 0) return;
            int quarter = getWidth() / 4;
            settle(mSwipeOffset > quarter ? 1 : (mSwipeOffset < -quarter ? -1 : 0));
        }
    }
}
