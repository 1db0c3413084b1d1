/*
 * Stand-in for the KaKa barcode decoder's result (com.cyrarex.kaka.decode, native library not
 * available). type: 0 = one-dimensional barcode, 1 = QR code (the values of MiniCameraEtaoCodeType).
 * subType: the barcode format bit (1 EAN13, 2 EAN8, 4 UPC-A, 8 UPC-E, 16 CODE39, 32 CODE128,
 * 64 ITF, 0x200 QR), as read by com.alipay.code.scansdk.decode.DecoderResult.
 */
package com.cyrarex.kaka.decode;

import java.io.Serializable;

public class DecodeResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String strCode;
    public int type;
    public int subType;
    public int x;
    public int y;
    public int width;
    public int height;

    @Override
    public String toString() {
        return "DecodeResult[strCode=" + strCode + ", type=" + type + ", subType=" + subType
                + ", x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + "]";
    }
}
