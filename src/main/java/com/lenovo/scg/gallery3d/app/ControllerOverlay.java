/*
 * Defines a video controller overlay. It shows play, pause, ended, loading and error states and
 * takes current, total and trim times. It reports play/pause, seek start/move/end (with trim
 * bounds), shown/hidden and replay through its Listener.
 */
package com.lenovo.scg.gallery3d.app;

import android.view.View;

public interface ControllerOverlay {
    public interface Listener {
        public void onPlayPause();
        public void onSeekStart();
        public void onSeekMove(int time);
        public void onSeekEnd(int time, int start, int end);
        public void onShown();
        public void onHidden();
        public void onReplay();
    }

    public void setListener(Listener listener);

    public void setCanReplay(boolean canReplay);

    public void setTimes(int currentTime, int totalTime, int trimStartTime, int trimEndTime);

    public void show();

    public void showPlaying();

    public void showPaused();

    public void showEnded();

    public void showLoading();

    public void showErrorMessage(String message);

    public View getView();
}
