/*
 * Stand-in for the Aliyun location SDK's state listener (com.aliyun.map.location.IAliLocationListener).
 */
package com.aliyun.map.location;

public interface IAliLocationListener {
    void onLocationChanged();
}
