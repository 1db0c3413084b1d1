package com.android.camera;

/**
 * A hint shown over the preview (the storage hint of the older camera's screens). The panorama
 * screen only declares one; nothing in this version shows it.
 */
public class OnScreenHint {
}
