/*
 * Defines the GL-backed view that Le3dFrame drives. It covers visibility, creating and destroying
 * 3D windows keyed by Le3dWindowFactory.Type, entry, show, hide and exit, background colour,
 * orientation and input events, and entry and exit animations.
 */
package com.lenovo.scg.common.le3d;

import android.opengl.GLSurfaceView;
import android.view.animation.Animation;

public interface Le3dGLSurfaceView {

    void setVisibility(int visible);

    int getVisibility();

    void callback(Le3dCallbackData data);

    /**
     * Le3dFrame treats a false result as the cue to run entry or show for the new window.
     */
    boolean createLe3dWindow(Le3dWindowFactory.Type windowType, Le3dController controller);

    void destoryLe3dWindow(Le3dWindowFactory.Type windowType);

    /**
     * Exposes the underlying platform view so a container can add it to its layout.
     */
    GLSurfaceView getGLSurfaceView();

    void requestRender();

    void onResume();

    void onStop();

    void onOrientationChanged(int orientation);

    void entry(Le3dWindowFactory.Type windowType);

    void show(Le3dWindowFactory.Type mode, int rotation);

    void hide(Le3dWindowFactory.Type windowType);

    void exit();

    void onBackPressed();

    void setGLBackgroundColor(int color);

    void restoreGLBackgroundColor();

    void onKeyCodeVolumeClick();

    void setEntryAnimation(Animation animationFor3DEntrances);

    void setExitAnimation(Animation animationFor3DExit);
}
