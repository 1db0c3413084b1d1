/*
 * Carries a single slot index that render objects pass to the slot renderer to choose what to
 * draw.
 */
package com.lenovo.scg.ui.LocalTimeAlbumSet;

public class AlbumSetContent extends Content {
    private int mIndex;

    public AlbumSetContent() {
    }

    public AlbumSetContent(int index) {
        mIndex = index;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }
}
