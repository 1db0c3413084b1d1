package com.lenovo.scg.gallery3d.weibo.ui;

/**
 * Receives the requests of the Weibo header (WeiboHeaderWidget): the type says what to open.
 */
public interface EditorListener {
    void onRequest(int type);
}
