/*
 * Callbacks a scale view uses to report matrix changes and clicks.
 */
package com.lenovo.scg.album.ui.subscaleview;

public interface OnScaleViewChangeListener {
    public void onMatrixChanged();
    public void onViewClick();
}
