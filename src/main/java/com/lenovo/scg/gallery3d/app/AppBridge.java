/*
 * Serves as an abstract bridge between the gallery and a camera host. Subclasses supply a screen
 * nail, touch handling and state flags, and call back into the host through the Server set by
 * setServer. As a Parcelable it reports no special contents and, unless a subclass overrides
 * writeToParcel, writes no fields.
 */
package com.lenovo.scg.gallery3d.app;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;

import com.lenovo.scg.gallery3d.ui.GLView;
import com.lenovo.scg.gallery3d.ui.ScreenNail;

public abstract class AppBridge implements Parcelable {

    /**
     * Host-side callbacks the bridge uses to add or remove a camera overlay view, control swiping,
     * report screen nail changes and pass camera frame, path and color data.
     */
    public static interface Server {
        public void removeCameraOverlayGLView();
        public void setCameraOverlayGLView(GLView glView);
        public boolean isCameraTabInPhotoPage();
        public boolean switchWithCaptureAnimation(int offset, boolean loadTopSets);
        public void setSwipingEnabled(boolean enabled);
        public void notifyScreenNailChanged();
        public void addSecureAlbumItem(boolean isVideo, int id);
        public void setCameraRelativeFrame(Rect frame);
        public void setCameraSourcePath(String path);
        public void setCameraBackgroundColor(float[] color);
        public void pickAlbum(Bundle bundle);
    }

    public abstract ScreenNail attachScreenNail();

    public abstract void detachScreenNail();

    public abstract boolean isPanorama();

    public abstract void setServer(Server server);

    public abstract boolean onSingleTapUp(int x, int y);

    public abstract boolean onTouch(MotionEvent event);

    public abstract boolean isStaticCamera();

    public abstract void setCameraSourcePath(String path);

    public abstract void onFullScreenChanged(boolean full);

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so a parcelled base bridge carries no subclass state.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
