/*
 * Hosts a single 3D GL surface view inside a caller-supplied FrameLayout and forwards window,
 * orientation, input and colour requests to it. The constructor builds the view through
 * Le3dGLSurfaceViewFactory and attaches it to the parent. Window calls take a
 * Le3dWindowFactory.Type and make the view visible first. Orientation and back-press events are
 * forwarded only while the view is visible. mWindowType remembers the type from the most recent
 * createWindow call, so the no-argument destroyWindow can tear that window down without being told
 * which one.
 */
package com.lenovo.scg.common.le3d;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;

public class Le3dFrame {

    public static final int HIDE_SURFACE_VIEW = 1;

    private Activity mActivity;
    private FrameLayout mParentView;
    private Le3dGLSurfaceView mLe3dGLSurfaceView;
    private Object mObject;
    /**
     * Last orientation passed to onOrientationChanged; it is stored whether or not the view is
     * visible.
     */
    private int mOrientation;

    public Le3dFrame(Activity curActivity, FrameLayout parentView) {
        mActivity = curActivity;
        mParentView = parentView;
        // The initial GL background colour comes from the show_mode_window_bg colour resource.
        mLe3dGLSurfaceView = Le3dGLSurfaceViewFactory.create(mActivity, mActivity.getResources().getColor(R.color.show_mode_window_bg));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (mParentView != null) {
            // Passing getChildCount() as the index appends the GL view after every existing child,
            // so it draws on top of them. If parentView is null the view is still created but
            // never attached.
            mParentView.addView(mLe3dGLSurfaceView.getGLSurfaceView(), mParentView.getChildCount(), layoutParams);
        }
    }

    /**
     * Visibility is checked again after createLe3dWindow, so the view is visible when the render
     * request is issued, whatever the creation call did to it.
     */
    public void createWindow(Le3dWindowFactory.Type mode, Le3dController controller) {
        if (mLe3dGLSurfaceView != null) {
            if (mLe3dGLSurfaceView.getVisibility() != View.VISIBLE) {
                mLe3dGLSurfaceView.setVisibility(View.VISIBLE);
            }
            mWindowType = mode;
            mLe3dGLSurfaceView.createLe3dWindow(mode, controller);
            if (mLe3dGLSurfaceView.getVisibility() != View.VISIBLE) {
                mLe3dGLSurfaceView.setVisibility(View.VISIBLE);
            }
            mLe3dGLSurfaceView.requestRender();
        }
    }

    /**
     * The boolean from createLe3dWindow decides what happens next. On false, the window is entered
     * (isEntry) or shown at the given rotation, and a render is requested. On true, no entry, show
     * or render call is made here.
     */
    public void createWindow(Le3dWindowFactory.Type mode, Le3dController controller, int rotation, boolean isEntry) {
        if (mLe3dGLSurfaceView != null) {
            if (mLe3dGLSurfaceView.getVisibility() != View.VISIBLE) {
                mLe3dGLSurfaceView.setVisibility(View.VISIBLE);
            }
            mWindowType = mode;
            boolean isNotFirstCreateWindow = mLe3dGLSurfaceView.createLe3dWindow(mode, controller);
            if (!isNotFirstCreateWindow) {
                if (isEntry) {
                    mLe3dGLSurfaceView.entry(mode);
                } else {
                    mLe3dGLSurfaceView.show(mode, rotation);
                }
               mLe3dGLSurfaceView.requestRender();
            }
        }
    }

    /**
     * A null mode is ignored.
     */
    public void hideWindow(Le3dWindowFactory.Type mode) {
        if (mode != null){
           mLe3dGLSurfaceView.hide(mode);
        }
    }

    /**
     * Forwarding only while visible means a hidden view misses orientation changes.
     * Le3dFrameManager re-sends its cached orientation after each show for this reason.
     */
    public void onOrientationChanged(int orientation) {
        mOrientation = orientation;
        if (mLe3dGLSurfaceView != null) {
            if (mLe3dGLSurfaceView.getVisibility() == View.VISIBLE) {
                mLe3dGLSurfaceView.onOrientationChanged(orientation);
            }
        }
    }

    public void onBackPressed() {
        if (mLe3dGLSurfaceView != null) {
            if (mLe3dGLSurfaceView.getVisibility() == View.VISIBLE) {
                mLe3dGLSurfaceView.onBackPressed();
            }
        }
    }

    public boolean isVisible() {
        return mLe3dGLSurfaceView != null && mLe3dGLSurfaceView.getVisibility() == View.VISIBLE;
    }

    /**
     * INVISIBLE keeps the view in the layout. Either createWindow overload makes it VISIBLE again.
     */
    public void hideLe3dGLSurfaceView() {
        if (mLe3dGLSurfaceView != null && mLe3dGLSurfaceView.getVisibility() == View.VISIBLE) {
            mLe3dGLSurfaceView.setVisibility(View.INVISIBLE);
        }
    }

    public void destroyWindow(Le3dWindowFactory.Type mode) {
        if (mLe3dGLSurfaceView != null) {
            mLe3dGLSurfaceView.destoryLe3dWindow(mode);
        }
    }

    /**
     * Null until a createWindow overload runs; destroyWindow() passes it to the surface view
     * unchanged.
     */
    private Le3dWindowFactory.Type mWindowType;

    public void destroyWindow() {
        if (mLe3dGLSurfaceView != null) {
            Log.d("Le3dFrame", "destroy window in Le3dFrame");
            mLe3dGLSurfaceView.destoryLe3dWindow(mWindowType);
        }
    }

    /**
     * The parent's layout params are replaced with RelativeLayout params, so any earlier params
     * such as margins or rules are dropped. This only fits a parent that sits inside a
     * RelativeLayout.
     */
    public void setFrameSize(int w, int h) {
        if (mParentView != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
            mParentView.setLayoutParams(lp);
        }
    }

    /**
     * Resets the parent to fill its container, with the same RelativeLayout params type as
     * setFrameSize.
     */
    public void restoreFrameSize() {
        if (mParentView != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mParentView.setLayoutParams(lp);
        }
    }

    public void setGLBackgroundColor(int color) {
        if (mLe3dGLSurfaceView != null) {
            Log.d("Le3dFrame", "setGLBackgroundColor in Le3dFrame");
            mLe3dGLSurfaceView.setGLBackgroundColor(color);
        }
    }

    public void restoreGLBackgroundColor() {
        if (mLe3dGLSurfaceView != null) {
            Log.d("Le3dFrame", "restoreGLBackgroundColorin Le3dFrame");
            mLe3dGLSurfaceView.restoreGLBackgroundColor();
        }
    }

    public Context getContext() {
        return mActivity;
    }

    public void onKeyCodeVolumeClick() {
        if (mLe3dGLSurfaceView != null) {
            mLe3dGLSurfaceView.onKeyCodeVolumeClick();
        }
    }
}
