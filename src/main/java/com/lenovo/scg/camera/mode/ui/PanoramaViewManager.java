package com.lenovo.scg.camera.mode.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.mode.controller.Panorama360ModeController;
import com.lenovo.scg.gallery3d.tiltshift.Rotatable;

/**
 * The guide of the nine-frame panorama (pano_preview): how many frames are taken, a target in the
 * middle and a marker that follows the camera's movement, which goes back to the target after
 * each frame.
 */
public class PanoramaViewManager {
    /** Frames of one panorama. */
    private static final int FRAMES = 9;
    /** Screen pixels the marker moves for one unit of the movement the camera reports. */
    private static final float MOVE_SCALE = 1f;
    private static final int CENTER_ANIMATION_MS = 300;

    public interface ViewChangeListener {
        /** The guide is shown and the panorama may start. */
        void onCaptureBegin();
    }

    private ViewChangeListener mListener;
    private View mRoot;
    private ProgressBar mProgress;
    private ImageView mCenter;
    private ImageView mMoving;
    private int mOrientation;

    public PanoramaViewManager(Context context, int viewLayer,
            Panorama360ModeController controller) {
    }

    public void setViewChangedListener(ViewChangeListener listener) {
        mListener = listener;
    }

    /** Shows the guide in the inflated pano_preview view. */
    public void show(View root) {
        mRoot = root;
        mProgress = (ProgressBar) root.findViewById(R.id.pano_progress);
        mCenter = (ImageView) root.findViewById(R.id.pano_center);
        mMoving = (ImageView) root.findViewById(R.id.pano_moving);
        mProgress.setMax(FRAMES);
        resetController();
        setOrientation(mOrientation);
        mRoot.setVisibility(View.VISIBLE);
        if (mListener != null) {
            mListener.onCaptureBegin();
        }
    }

    public void hide() {
        if (mRoot != null) {
            mRoot.setVisibility(View.GONE);
        }
    }

    /** No frame taken, the marker on the target. */
    public void resetController() {
        if (mRoot == null) {
            return;
        }
        mProgress.setProgress(0);
        mMoving.clearAnimation();
        mMoving.setTranslationX(0);
        mMoving.setTranslationY(0);
        mMoving.setSelected(true);
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        if (mRoot == null) {
            return;
        }
        View[] views = {mCenter, mMoving};
        for (View v : views) {
            if (v instanceof Rotatable) {
                ((Rotatable) v).setOrientation(orientation, true);
            } else {
                v.setRotation(-orientation);
            }
        }
    }

    /** Frame number (from 0) is taken: the progress shows it. */
    public void setViewsForNext(int number) {
        if (mRoot != null) {
            mProgress.setProgress(Math.min(number + 1, FRAMES));
        }
    }

    /** Moves the marker back to the target. */
    public void startCenterAnimation() {
        if (mRoot == null) {
            return;
        }
        TranslateAnimation back = new TranslateAnimation(mMoving.getTranslationX(), 0,
                mMoving.getTranslationY(), 0);
        back.setDuration(CENTER_ANIMATION_MS);
        mMoving.setTranslationX(0);
        mMoving.setTranslationY(0);
        mMoving.startAnimation(back);
    }

    /**
     * Moves the marker by the camera's movement; it is shown selected while it is on the target
     * (inside).
     */
    public void updateMovingUI(int x, int y, boolean inside) {
        if (mRoot == null) {
            return;
        }
        mMoving.setTranslationX(x * MOVE_SCALE);
        mMoving.setTranslationY(y * MOVE_SCALE);
        mMoving.setSelected(inside);
    }
}
