/*
 * Tracks one Le3d window per factory type plus a single pending creation request and the type that
 * should be visible. A request for an existing window only swaps its controller and marks it
 * visible; otherwise the type and controller wait until doCreateLe3dWindowIfHaveRequest builds the
 * window from a context. All methods lock the manager, so request, creation, show, hide and
 * destroy may come from different threads.
 */
package com.lenovo.scg.common.le3d;

import java.util.EnumMap;

/**
 * Keeps the Le3d windows of one surface: a creation request is taken on the UI thread and the
 * window is built on the render thread (where the Le3dContext lives); one window is visible.
 */
public class Le3dWindowManager {
    private final EnumMap<Le3dWindowFactory.Type, Le3dWindow> mWindows =
            new EnumMap<Le3dWindowFactory.Type, Le3dWindow>(Le3dWindowFactory.Type.class);
    /**
     * Only one request is pending at a time, so a second request for a missing type before
     * creation replaces the first.
     */
    private Le3dWindowFactory.Type mRequestType;
    private Le3dController mRequestController;
    private Le3dWindowFactory.Type mVisibleType;

    /** Returns true when the window already existed, so no new one has to be built. */
    public synchronized boolean requestCreateLe3dWindow(Le3dWindowFactory.Type type, Le3dController controller) {
        Le3dWindow window = mWindows.get(type);
        if (window != null) {
            window.setController(controller);
            mVisibleType = type;
            return true;
        }
        mRequestType = type;
        mRequestController = controller;
        // The type becomes visible before its window exists, so getVisibleWindow returns null
        // until creation runs.
        mVisibleType = type;
        return false;
    }

    public synchronized void doCreateLe3dWindowIfHaveRequest(Le3dContext context,
            Le3dGLSurfaceViewInterface glSurfaceView, int orientation) {
        // With a null context the request is kept rather than cleared, so a later call that has a
        // context still builds it.
        if (mRequestType == null || context == null) {
            return;
        }
        Le3dWindow window = Le3dWindowFactory.create(mRequestType, context, mRequestController);
        window.setGLSurfaceView(glSurfaceView);
        window.onOrientationChanged(orientation);
        mWindows.put(mRequestType, window);
        // The new window is shown only if no other type was made visible or hidden since the
        // request.
        if (mRequestType == mVisibleType) {
            window.show(orientation);
        }
        mRequestType = null;
        mRequestController = null;
    }

    public synchronized Le3dWindow getVisibleWindow() {
        return mVisibleType != null ? mWindows.get(mVisibleType) : null;
    }

    public synchronized Le3dWindow getWindow(Le3dWindowFactory.Type type) {
        return mWindows.get(type);
    }

    public synchronized void showWindow(Le3dWindowFactory.Type type, int orientation) {
        Le3dWindow window = mWindows.get(type);
        // Marking the type visible even with no window yet lets a pending creation of this type
        // show it when built.
        mVisibleType = type;
        if (window != null) {
            window.show(orientation);
        }
    }

    public synchronized void hideWindow(Le3dWindowFactory.Type type) {
        Le3dWindow window = mWindows.get(type);
        if (window != null) {
            window.hide();
        }
        if (type == mVisibleType) {
            mVisibleType = null;
        }
    }

    public synchronized void destroyWindow(Le3dWindowFactory.Type type) {
        Le3dWindow window = mWindows.remove(type);
        if (window != null) {
            window.destroy();
        }
        // Destroying a type that is still pending drops its request, so it will not be built
        // later.
        if (type == mRequestType) {
            mRequestType = null;
        }
        if (type == mVisibleType) {
            mVisibleType = null;
        }
    }
}
