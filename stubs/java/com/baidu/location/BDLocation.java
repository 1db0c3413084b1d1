/*
 * Stand-in for the Baidu location SDK's result (com.baidu.location.BDLocation). The stand-in
 * client only ever reports TypeNone (no fix).
 */
package com.baidu.location;

public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final int mLocType;

    public BDLocation(int locType) {
        mLocType = locType;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    public String getAddrStr() {
        return null;
    }
}
