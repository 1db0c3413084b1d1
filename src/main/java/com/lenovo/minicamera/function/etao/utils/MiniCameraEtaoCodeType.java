/*
 * Integer codes for the code categories (BAR, QR, Express) and for the barcode symbologies; the
 * symbology values 0 to 5 are also the indexes of their names in strTypes.
 */
package com.lenovo.minicamera.function.etao.utils;

public class MiniCameraEtaoCodeType {

    public static final String[] strTypes = {
        "EAN13", "EAN8", "UPCA", "UPCE", "CODE39", "CODE128"
    };

    public static final int QR = 1;
    public static final int Express = 2;
    
    public static final int BAR = 0;
    public static final int EAN13 = 0;
    public static final int EAN8 = 1;
    public static final int UPCA = 2;
    public static final int UPCE = 3;
    public static final int CODE39 = 4;
    public static final int CODE128 = 5;
}
