package com.lenovo.scg.gallery3d.app;

/**
 * In short : observe the loading status.
 */
public interface LoadingListener {
    public void onLoadingStarted();
    /**
     * Called when loading ends; loadingFailed tells listeners whether it failed.
     */
    public void onLoadingFinished(boolean loadingFailed);
}
