/*
 * Base lifecycle of a Le3d window. The factory sets the controller, then calls initViews and
 * layoutContentPane. Afterwards mIsVisible, set by entry and show and cleared by exit, hide and
 * destroy, decides whether draw renders the root container. Touch, callback and back events arrive
 * through on... methods that subclasses override; the base only records orientation.
 */
package com.lenovo.scg.common.le3d;

/**
 * A full-surface Le3d window: a root container of Le3d views that the Le3dGLSurfaceViewImpl draws
 * and hands its touches to. Subclasses build their views in initViews().
 */
public class Le3dWindow {
    protected Le3dContext mLe3dContext;
    protected Le3dContainer mRootView;
    protected Le3dGLSurfaceViewInterface mGLSurfaceView;
    protected Le3dController mController;
    protected int mOrientation;
    protected boolean mIsAnimationing;
    public boolean mIsVisible;

    public Le3dWindow(Le3dContext le3dContext) {
        mLe3dContext = le3dContext;
        // Each window starts with an empty root container on the same context, filled by
        // subclasses in initViews.
        mRootView = new Le3dContainer(le3dContext);
    }

    public void setController(Le3dController controller) {
        mController = controller;
    }

    public void setGLSurfaceView(Le3dGLSurfaceViewInterface glSurfaceView) {
        mGLSurfaceView = glSurfaceView;
    }

    public void initViews() {
    }

    public void layoutContentPane() {
    }

    public void draw() {
        if (mIsVisible) {
            mRootView.draw();
        }
    }

    public void entry() {
        mIsVisible = true;
    }

    public void exit() {
        mIsVisible = false;
    }

    public void show(int orientation) {
        mIsVisible = true;
        // Showing also records the orientation, so a window shown in landscape has it before its
        // first draw.
        onOrientationChanged(orientation);
    }

    public void hide() {
        mIsVisible = false;
    }

    public void destroy() {
        mIsVisible = false;
        // Clearing visibility first makes a later draw skip the destroyed views.
        mRootView.destory();
    }

    public void callback(Le3dCallbackData callbackData) {
    }

    public void onPressDown(float x, float y) {
    }

    public void onPressUp(float x, float y) {
    }

    public void onMove(float x, float y) {
    }

    public void onFling(int state, float velocityX, float velocityY) {
    }

    public void onSingleTapUp(float x, float y) {
    }

    public void onScroll(float offsetX, float offsetY) {
    }

    public void onOrientationChanged(int orientation) {
        mOrientation = orientation;
    }

    public void onBackPressed() {
    }
}
