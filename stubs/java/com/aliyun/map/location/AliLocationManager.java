/*
 * Stand-in for the Aliyun location SDK's manager (com.aliyun.map.location.AliLocationManager).
 * Location is a device service that can't be had here: every request is answered with "no fix"
 * (AliLocation.getErrno() != 0), and started updates never bring one.
 */
package com.aliyun.map.location;

import android.content.Context;

public class AliLocationManager {
    private boolean mStarted;

    public AliLocationManager(Context context) {
    }

    public void register(String appName) {
    }

    public void setOpenGPS(boolean open) {
    }

    public void addLocationChangedListener(IAliLocationChangedListener listener) {
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    public void destroy() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void getCurrentLocation(IAliLocationChangedListener listener) {
        if (listener != null) {
            listener.onLocationChanged(new AliLocation(AliLocation.ERRNO_NO_FIX));
        }
    }
}
