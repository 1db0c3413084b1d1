/*
 * Stand-in for the Aliyun location SDK's reverse geocoder (com.aliyun.map.location.GeoTool). The
 * device service can't be had: no city is ever found.
 */
package com.aliyun.map.location;

public class GeoTool {
    public static boolean getCity(AliLocation location) {
        return false;
    }
}
