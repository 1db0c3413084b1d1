/*
 * Stand-in for the Aliyun location SDK's fix (com.aliyun.map.location.AliLocation): a Location
 * with an error number; 0 is a fix, anything else none.
 */
package com.aliyun.map.location;

import android.location.Location;

public class AliLocation extends Location {
    public static final int ERRNO_NO_FIX = 1;

    private final int mErrno;

    public AliLocation(int errno) {
        super("aliyun");
        mErrno = errno;
    }

    public int getErrno() {
        return mErrno;
    }
}
