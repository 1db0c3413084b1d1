package com.lenovo.scg.LeImageJI;

/**
 * How much of a JPEG file CLeJpegHead reads; the native reader takes the mode as a number.
 */
public class LeReadJpegMode {
    public enum ReadMode {
        ;

        public int GetValue() {
            return ordinal();
        }
    }
}
