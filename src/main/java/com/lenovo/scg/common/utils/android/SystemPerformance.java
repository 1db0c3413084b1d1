/*
 * Requests a timed CPU performance lock through a vendor Performance class loaded by reflection,
 * when the CPU check passes. init resolves that class once and remembers the outcome. lockCPU asks
 * for a new lock only when enough time has passed since the last request. perfLockAcquire calls
 * the vendor method by name with the duration and a fixed parameter array.
 */
package com.lenovo.scg.common.utils.android;

import android.os.SystemClock;
import android.util.Log;

import java.lang.reflect.Method;

public class SystemPerformance {

    private static final String TAG = "SCG_SystemPerformance";
    private static final boolean OFFSET = true;
    /**
     * Both branches give 2500, so the lock lasts 2500 ms whatever OFFSET holds; updateTime uses
     * the same value as its minimum gap.
     */
    private static final int TIME_LOCK_CPU = (OFFSET ? 2500 : 2500);

    private static Object s_Performance = null;
    private static Class s_clazz = null;

    private static final int INIT_NONE = 0;
    private static final int INIT_FAILED = 1;
    private static final int INIT_SUCCESS = 2;

    private static int s_nInitStatus = INIT_NONE;
    private static long s_lTime = 0;

    /**
     * The outcome is cached: after a failure it returns false without trying again. Setting
     * s_lTime to -1 makes the first lockCPU always acquire.
     */
    private static boolean init() {
        if (s_nInitStatus == INIT_NONE) {
            s_Performance = getSystemPerformance();
            if (s_Performance == null) {
                s_nInitStatus = INIT_FAILED;
                Log.i(TAG, "init ret false");
                return false;
            }
            s_nInitStatus = INIT_SUCCESS;
            s_lTime = -1;
            Log.i(TAG, "init ret true");
            return true;
        } else if (s_nInitStatus == INIT_SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    public static void lockCPU() {
        if (!init()) {
            return;
        }
        Log.i(TAG, "lockCPU");
        if (updateTime()) {
            perfLockAcquire(TIME_LOCK_CPU);
        }
    }

    /**
     * The stored time changes on every call, so the gap is measured from the last call, not the
     * last acquire. With a previous call at 10000 ms and this one at 11000 ms, the gap is 1000,
     * which is not over 2500, so it returns false.
     */
    private static boolean updateTime() {
        long lTimeBak = s_lTime;
        s_lTime = SystemClock.uptimeMillis();
        Log.i(TAG, "updateTime lTimeBak:" + lTimeBak + ", s_lTime:" + s_lTime);
        if (lTimeBak < 0 || s_lTime - lTimeBak > TIME_LOCK_CPU) {
            return true;
        }
        return false;
    }

    /**
     * Picks the first declared method whose name matches ignoring case, so overloads are not told
     * apart. Returns null on no match, on any exception, or when the method itself returns null.
     */
    private static Object invoke(Class clazz, Object obj, String name, Object... args) {
        Log.d(TAG, "invoke " + name);
        try {
            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                if (method.getName().equalsIgnoreCase(name)) {
                    Log.d(TAG, "invoke " + name + " begin");
                    return method.invoke(obj, args);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getClass invoke error: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gives -1 when the text is not an integer.
     */
    private static int Object2Int(Object object) {
        int ret = -1;
        try {
            ret = Integer.parseInt(object.toString());
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return ret;
    }

    private static void perfLockAcquire(int nDelta) {
        Log.i(TAG, "perfLockAcquire duration:" + nDelta);
        int data[] = new int[] {
            0x1e01, 0x20f, 0x1c00
        };
        Object objRet = invoke(s_clazz, s_Performance, "perfLockAcquire", nDelta, data);
        if (objRet == null) {
            Log.e(TAG, "perfLockAcquire failure");
        } else {
            int ret = Object2Int(objRet);
            Log.d(TAG, "perfLockAcquire ret:" + ret);
        }
    }

    private static Object getSystemPerformance() {
        Log.i(TAG, "getSystemPerformance");

        if (!AndroidCPUUtils.isQualcommCPU()) {
            Log.e(TAG, "getSystemPerformance is not QualcommCPU, return null");
            return null;
        }
        try {
            s_clazz = Class.forName("org.codeaurora.Performance");
            return s_clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "getSystemPerformance failure, return null");
        return null;
    }

}
