package com.android.camera.ui;

/** Told to take a picture by a hands-free shutter (the voice shutter's recognised phrase). */
public interface AutoShootingListener {
    void autoShooting();
}
