/*
 * Callback with one method, called to report that watched content has become dirty.
 */
package com.lenovo.scg.gallery3d.data;

public interface ContentListener {
    public void onContentDirty();
}
