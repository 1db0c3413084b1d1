/*
 * Callback through which a listener learns that content has changed.
 */
package com.lenovo.scg.data;

public interface ContentListener {
    public void onContentDirty();
}
