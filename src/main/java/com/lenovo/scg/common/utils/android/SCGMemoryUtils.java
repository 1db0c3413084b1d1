/*
 * Reads memory figures for the device and for the current process. Device free and total memory
 * come from ActivityManager.MemoryInfo, refilled into one shared static instance through an
 * ActivityManager that is fetched on first use and then reused. Total memory in megabytes is
 * cached once it is nonzero. Process figures come from Debug, getVSS only logs per-process
 * figures, and getMemTotalFromMemInfo parses the first line of /proc/meminfo.
 */
package com.lenovo.scg.common.utils.android;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import com.lenovo.scg.common.utils.UnitsUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SCGMemoryUtils {
	public static final String MEMINFO = "/proc/meminfo";
	public static final int MEM_UPDATE = 4352;
	public static final int MEM_TOTAL = 4608;
	public static final int MEM_NATIVE = 4609;
	public static final int MEM_DALVIK = 4610;
	/**
	 * Taken from the Context of whichever getter runs first; later Contexts are ignored for this
	 * lookup.
	 */
	private static ActivityManager mActivityManager = null;
	public static final int DELAY_TIME = 1500;
	private static String TAG = "SCGMemoryInfo";
	/**
	 * Refilled by each getter before it reads a field, so it holds the values from the most recent
	 * call.
	 */
	private static ActivityManager.MemoryInfo mMemInfo = new ActivityManager.MemoryInfo();
	private static int sTotalMem = 0;
	

	/**
	 * the unit of the return is M
	 * 
	 * @return free memory
	 */
	public static String getMemFree(Context mContext) {
		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		}
		mActivityManager.getMemoryInfo(mMemInfo);

		// Shifting right by 20 divides bytes by 1,048,576 and rounds down, e.g. 1,610,612,736
		// bytes gives "1536M".
		return (mMemInfo.availMem >> 20) + "M";
	}

	/**
	 * the unit of the return is M,and the type of the return is Integer,not
	 * String yet.
	 * 
	 * @param mContext
	 * @return
	 */
	public static Integer getMemFreeNoM(Context mContext) {

		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		}
		mActivityManager.getMemoryInfo(mMemInfo);

		// Same megabyte conversion as getMemFree, returned as a number without the suffix.
		return (int) (mMemInfo.availMem >> 20);
	}

	/**
	 * the unit of the return is byte
	 * 
	 * @param mContext
	 * @return
	 */
	private static long getMemTotalByte(Context mContext) {
		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		}
		mActivityManager.getMemoryInfo(mMemInfo);
		return mMemInfo.totalMem;
	}

	/**
	 * the unit of the return is M
	 * 
	 * @param mContext
	 * @return
	 */
	public static int getMemTotalM(Context mContext) {
		// Zero means not yet computed; once set, the value is never refreshed. A conversion that
		// yields 0 is recomputed on the next call.
		if (sTotalMem == 0) {
			sTotalMem = (int) UnitsUtils.Byte2M(getMemTotalByte(mContext));
		}
		return sTotalMem;
	}

	/**
	 * 
	 * the unit of the return is K
	 * 
	 * @param mContext
	 * @return
	 */
	public static int[] getmem_SELF(Context mContext) {
		int[] memstats = new int[3];
		
		// Debug.getPss reports kilobytes, so no conversion is applied here.
		memstats[0] = (int) Debug.getPss();
		// The cast to int applies before the shift, and the shift by 10 turns bytes into
		// kilobytes.
		memstats[1] = (int) Debug.getNativeHeapAllocatedSize()>>10;
		return memstats;
	}

	/**
	 * Logs memory information of the running processes; always returns 0.
	 * 
	 * @param mContext
	 * @return
	 */
	public static long getVSS(Context mContext) {
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		Log.i(TAG, " memoryInfo.availMem " + memoryInfo.availMem + "\n");
		Log.i(TAG, " memoryInfo.lowMemory " + memoryInfo.lowMemory + "\n");
		Log.i(TAG, " memoryInfo.threshold " + memoryInfo.threshold + "\n");

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

		// TreeMap keeps pids in ascending order, so the log runs by pid; a repeated pid keeps the
		// last name seen.
		Map<Integer, String> pidMap = new TreeMap<Integer, String>();
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcesses) {
				pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
			}
		}
		Collection<Integer> keys = pidMap.keySet();
		for (int key : keys) {
			// MemoryInfo stats for pid
			int pids[] = new int[1];
			pids[0] = key;
			// Each pid is queried on its own, so every returned entry belongs to pids[0].
			Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
			if (memoryInfoArray != null) {
				for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
					Log.i(TAG, String.format("** MEMINFO in pid %d [%s] **\n", pids[0], pidMap.get(pids[0])));
					Log.i(TAG, " pidMemoryInfo.getTotalPrivateDirty(): " + pidMemoryInfo.getTotalPrivateDirty() + "\n");
					Log.i(TAG, " pidMemoryInfo.getTotalPss(): " + pidMemoryInfo.getTotalPss() + "\n");
					Log.i(TAG, " pidMemoryInfo.getTotalSharedDirty(): " + pidMemoryInfo.getTotalSharedDirty() + "\n");
				}
			}
		}
		return 0;
	}

	public static long getMemTotalFromMemInfo() {
		BufferedReader buff_mem_total = null;
		String get_mem_total = null;
		try {
			// Only the first line is read, and the 8-character buffer is enough for that.
			buff_mem_total = new BufferedReader(new FileReader(MEMINFO), 8);
			get_mem_total = buff_mem_total.readLine();
			if (get_mem_total != null) {
				// A line such as "MemTotal: 3882204 kB" is cut between ':' and 'k' and trimmed to
				// "3882204".
				get_mem_total = get_mem_total.substring(get_mem_total.indexOf(':') + 1, get_mem_total.indexOf('k'))
						.trim();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (buff_mem_total != null) {
				try {
					buff_mem_total.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		// Shifting by 10 converts kB to MB, e.g. 3882204 >> 10 = 3791; a missing file or empty
		// first line gives 0.
		return get_mem_total != null ? (Integer.parseInt(get_mem_total) >> 10) : 0;
	}
	

}
