/*
 * Called with the task after its run returns or throws.
 */
package com.lenovo.scg.gallery3d.weibo.galleryFileManager;

public interface TaskListener {
    public void onDone(Task task);
}
