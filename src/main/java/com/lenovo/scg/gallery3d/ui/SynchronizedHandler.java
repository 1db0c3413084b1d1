package com.lenovo.scg.gallery3d.ui;

import android.os.Handler;
import android.os.Message;

/**
 * A Handler whose messages are handled while the GL render thread is locked, so they can change
 * the GL views safely.
 */
public class SynchronizedHandler extends Handler {
    private final GLRoot mRoot;

    public SynchronizedHandler(GLRoot root) {
        mRoot = root;
    }

    @Override
    public void dispatchMessage(Message message) {
        if (mRoot == null) {
            super.dispatchMessage(message);
            return;
        }
        mRoot.lockRenderThread();
        try {
            super.dispatchMessage(message);
        } finally {
            mRoot.unlockRenderThread();
        }
    }
}
