/*
 * Defines a two-way contract between the gallery and a camera-side component. AppBridge subclasses
 * receive touch, tap, full-screen and storage events and hand out a ScreenNail, while the Server
 * passed to setServer accepts camera frame, swipe and album requests.
 */
package com.lenovo.scg.app;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;

import com.lenovo.scg.gallery3d.ui.ScreenNail;

public abstract class AppBridge implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes no fields, so a parcelled bridge carries no state of its own.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static interface Server {
        public void setCameraRelativeFrame(Rect frame);
        public boolean switchWithCaptureAnimation(int offset);
        public void setSwipingEnabled(boolean enabled);
        public void onStoragePreferenceChanged(String savePath);

        public void setCameraSourcePath(String savePath);

        public void notifyScreenNailChanged();
        public void pickAlbum(Bundle bundle);
    }

    /**
     * Supplies the counterpart the bridge calls back into for frame, swipe and album requests.
     */
    public abstract void setServer(Server server);
    public abstract boolean onTouch(MotionEvent event);
    public abstract void onBacktoCamera();
    public abstract void onFullScreenChanged(boolean full);
    public abstract ScreenNail attachScreenNail();
    public abstract boolean onSingleTapUp(int x, int y);
    public abstract void detachScreenNail();
    public abstract boolean isPanorama();
    public abstract void onStoragePreferenceChanged(String str);

    public abstract void setCameraSourcePath(String savePath);

}
