/*
 * Callback for changes in the item count and in the data at one position.
 */
package com.lenovo.scg.gallery3d.weibo.ui;

public interface WeiboDataListener {
    public void onSizeChanged(int size);
    public void onContentChanged(int pos);
}
