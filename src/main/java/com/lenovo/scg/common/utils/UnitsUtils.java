/*
 * Binary unit conversions by right shift, truncating toward negative infinity: Byte2KB(1536) is 1,
 * Byte2M(3145728) is 3, and Kb2M divides by 1024.
 */
package com.lenovo.scg.common.utils;

public class UnitsUtils {
    public static long Kb2M(long kb) {
        return kb >> 10;
    }

    public static long Byte2KB(long byte_p) {
        return byte_p >> 10;
    }

    public static long Byte2M(long byte_p) {
        return byte_p >> 20;
    }

}
