/*
 * Loader callbacks for when a reload starts and when it finishes.
 */
package com.lenovo.scg.app;

public interface LoadingListener {
    public void onLoadingStarted();
    public void onLoadingFinished();
}
