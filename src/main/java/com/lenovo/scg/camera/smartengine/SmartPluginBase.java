/*
 * Base type for plugins that must implement start and pause.
 */
package com.lenovo.scg.camera.smartengine;

public abstract class SmartPluginBase {
    private static final String TAG = "[smart_app]SmartPlugBase";

    public abstract void start();
    public abstract void pause();
}
