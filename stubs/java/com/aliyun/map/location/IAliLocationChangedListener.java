/*
 * Stand-in for the Aliyun location SDK's fix listener
 * (com.aliyun.map.location.IAliLocationChangedListener).
 */
package com.aliyun.map.location;

import android.location.Location;

public interface IAliLocationChangedListener {
    void onLocationChanged(Location location);
}
