package com.lenovo.scg.common.utils;

import android.hardware.Camera.Size;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders the camera's picture and preview sizes largest first (by pixel count, then width), so
 * index 0 is the largest.
 */
public class ListSort {
    public static void SortSize(List<Size> sizes) {
        Collections.sort(sizes, new Comparator<Size>() {
            @Override
            public int compare(Size a, Size b) {
                long areaA = (long) a.width * a.height;
                long areaB = (long) b.width * b.height;
                if (areaA != areaB) return areaA > areaB ? -1 : 1;
                return b.width - a.width;
            }
        });
    }
}
