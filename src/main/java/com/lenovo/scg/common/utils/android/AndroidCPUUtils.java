/*
 * Works out the device's CPU vendor as one of the integer constants and reads the raw hardware
 * string, caching both in static fields for the life of the process. getCPUType tries shared
 * preferences first, then Build.CPU_ABI, then a scan of /proc/cpuinfo, and writes the result back
 * to preferences so that a known vendor lets later processes skip the scan. The is*CPU helpers all
 * go through getCPUType. getHardwareInfo scans the same file separately and keeps its own cache.
 * isCPUTypeUnknow reads the cache without starting detection, so it reports unknown until
 * getCPUType has run.
 */
package com.lenovo.scg.common.utils.android;

import android.content.SharedPreferences;
import android.os.Build;

import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

public class AndroidCPUUtils {
    public static final int CPU_TYPE_INTEL = 0;

    public static final int CPU_TYPE_MTK = 1;
    public static final int CPU_TYPE_SAMSUNG = 2;
    public static final int CPU_TYPE_QUALCOMM = 3;

    public static final int CPU_TYPE_UNKNOW = -1;

    /**
     * -1 means both "not yet detected" and "no match", so on a device whose scan matches nothing,
     * every call repeats the preference read and the file scan.
     */
    private static int SCG_CPU_TYPE = CPU_TYPE_UNKNOW;

    /**
     * Stays null until a Hardware line is found, so a failed scan is retried on the next call.
     */
    private static String SCG_HARDWARE_INFO = null;

    public static boolean isIntelCPU() {
        return getCPUType() == CPU_TYPE_INTEL;
    }

    public static boolean isQualcommCPU() {
        return getCPUType() == CPU_TYPE_QUALCOMM;
    }

    public static boolean isSamsungCPU() {
        return getCPUType() == CPU_TYPE_SAMSUNG;
    }

    public static boolean isMtkCPU() {
        return getCPUType() == CPU_TYPE_MTK;
    }

    public static boolean isCPUTypeUnknow() {
        return SCG_CPU_TYPE == CPU_TYPE_UNKNOW;
    }

    /**
     * Determines the CPU vendor, first from the cached preference, then from
     * the ABI, and finally from the "Hardware" line of /proc/cpuinfo.
     */
    public static int getCPUType() {
        if (SCG_CPU_TYPE == CPU_TYPE_UNKNOW) {
            SharedPreferences mPreferences = SharedPreferenceUtils.getSCGPreferences();
            SCG_CPU_TYPE = mPreferences.getInt("key_cpu_type",
                    CPU_TYPE_UNKNOW);
            // A stored vendor returns at once without touching the file.
            if (SCG_CPU_TYPE != CPU_TYPE_UNKNOW) {
                return SCG_CPU_TYPE;
            } else if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
                SCG_CPU_TYPE = CPU_TYPE_INTEL;
                mPreferences.edit().putInt("key_cpu_type",
                        SCG_CPU_TYPE).commit();
                return SCG_CPU_TYPE;
            }
            RandomAccessFile mReader = null;
            try {
                mReader = new RandomAccessFile("/proc/cpuinfo", "r");
                String mLineString;
                while ((mLineString = mReader.readLine()) != null) {
                    // Every Hardware line is checked, and a later match overwrites an earlier one;
                    // a line with no marker leaves the value unchanged. The tests are ordered, so
                    // a line containing both "Qualcomm" and "MT" counts as Qualcomm, and "MT" is a
                    // plain case-sensitive substring test.
                    if (mLineString.contains("Hardware")) {

                        if (mLineString.contains("Qualcomm")) {

                            SCG_CPU_TYPE = CPU_TYPE_QUALCOMM;
                        }

                        else if (mLineString.contains("STUTTGART")) {

                            SCG_CPU_TYPE = CPU_TYPE_SAMSUNG;
                        } else if (mLineString.contains("MT")) {

                            SCG_CPU_TYPE = CPU_TYPE_MTK;
                        }

                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (mReader != null) {
                    try {
                        mReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Unknown (-1) is stored too, which equals the read default, so the next process scans
            // again.
            mPreferences.edit()
                    .putInt("key_cpu_type", SCG_CPU_TYPE).commit();
        }

        return SCG_CPU_TYPE;
    }

    public static String getHardwareInfo() {
        if (SCG_HARDWARE_INFO == null) {
            RandomAccessFile mReader = null;
            try {
                mReader = new RandomAccessFile("/proc/cpuinfo", "r");
                String mLineString;
                while ((mLineString = mReader.readLine()) != null) {
                    if (mLineString.contains("Hardware")) {
                        // Keeps the text after the first colon, leading space included; for
                        // example, "Hardware : Qualcomm" gives " Qualcomm". If several lines
                        // match, the last one wins.
                        SCG_HARDWARE_INFO = mLineString.split(":")[1];
                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (mReader != null) {
                    try {
                        mReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return SCG_HARDWARE_INFO;

    }
}
