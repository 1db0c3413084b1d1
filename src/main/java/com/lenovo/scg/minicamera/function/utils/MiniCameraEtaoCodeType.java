/*
 * Numbers three outer code categories and, separately, six barcode symbologies; the symbology
 * numbers index strTypes to give each one's name.
 */
package com.lenovo.scg.minicamera.function.utils;

public class MiniCameraEtaoCodeType {
    public static final int BAR = 0;
    public static final int QR = 1;
    public static final int Express = 2;
    //inner
    public static final int EAN13 = 0;
    public static final int EAN8 = 1;
    public static final int UPCA = 2;
    public static final int UPCE = 3;
    public static final int CODE39 = 4;
    public static final int CODE128 = 5;
    /**
     * Order must follow EAN13 through CODE128, so strTypes[UPCE] gives "UPCE"; the category values
     * BAR, QR and Express reuse 0 to 2, so a bare number does not say which set it belongs to.
     */
    public static final String[] strTypes = {
        "EAN13",
        "EAN8",
        "UPCA",
        "UPCE",
        "CODE39",
        "CODE128",
    };
}
