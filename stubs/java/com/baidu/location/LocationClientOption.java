/*
 * Stand-in for the Baidu location SDK's request options (com.baidu.location.LocationClientOption).
 */
package com.baidu.location;

/**
 * Only stores the options; nothing reads them back.
 */
public class LocationClientOption {
    private String mAddrType;
    private String mCoorType;
    private int mScanSpan;

    public void setAddrType(String addrType) {
        mAddrType = addrType;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }
}
