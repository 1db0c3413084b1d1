/*
 * Java wrapper around a native image-selection library that is loaded once, when the class is
 * first initialized. Each public method passes its arguments unchanged to a private native method
 * and returns that method's result as is. `Smart_initialize` takes the same mode and count
 * settings as the selection calls, plus `path_IP`.
 */
package com.evvinix;

public class SmartSelect {

    public SmartSelect(
    ) {
    }

    static {
        // A load failure is caught so the class still initializes; a later call to any native
        // method then throws `UnsatisfiedLinkError` instead.
        try {
            System.loadLibrary("morpho_SmartSelect");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    public int[] Smart_Select(String[] file, int mode, int sampic_n, int scene_gap,
            int output_num) {
        int[] ret = smartselect(file, mode, sampic_n, scene_gap, output_num);
        return ret;
    }

    public int Smart_initialize(int mode, int sampic_n, int scene_gap,
            int output_num, String path_IP) {

        return initialize(mode, sampic_n, scene_gap, output_num, path_IP);
    }

    private final native int initialize(int mode,
            int sampic_n,
            int scene_gap,
            int output_num,
            String path_IP);

    public int[] Smart_smartselect_YUV_SingleImage(byte[] data_yuv, int mode, int sampic_n, int scene_gap,
            int current_num, int output_num, String path_IP) {

        int[] ret_yuv = smartselectYUVSingleImage(data_yuv, mode, sampic_n, scene_gap, current_num, output_num, path_IP);

        return ret_yuv;
    }

    private final native int[] smartselect(String[] path, int mode, int sampic_n, int scene_gap,
            int output_num);


    private final native int[] smartselectYUVSingleImage(byte[] path_yuv, int mode, int sampic_n, int scene_gap,
            int current_num_yuv, int output_num, String path_IP);

    private final native int[] smartselect_YUV(byte[][] path_yuv, int mode, int sampic_n, int scene_gap,
            int output_num);

}
