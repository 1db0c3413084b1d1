/*
 * Callback for a detected gesture, forwarded by GestureCallback from the proxied interface.
 */
package com.lenovo.scg.camera.way;

public interface GestureShotListener {
    void onGesture();
}
