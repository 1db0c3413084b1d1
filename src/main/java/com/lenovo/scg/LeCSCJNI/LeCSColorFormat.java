package com.lenovo.scg.LeCSCJNI;

/**
 * The pixel formats the colour converter takes and gives.
 */
public class LeCSColorFormat {
    public enum ColorFormat {
        /** Y plane, then interleaved V and U at half width and height (NV21). */
        LE_CLR_FMT_YVU420sp,
        /** One int a pixel, alpha in the top byte. */
        LE_CLR_FMT_ARGB8888
    }
}
