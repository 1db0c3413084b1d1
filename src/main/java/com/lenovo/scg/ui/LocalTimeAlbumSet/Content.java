/*
 * Base type for node content; its factory builds an AlbumSetContent for a slot index.
 */
package com.lenovo.scg.ui.LocalTimeAlbumSet;

public class Content {
    static AlbumSetContent createAlbumSetContent(int index) {
        return new AlbumSetContent(index);
    }
}
