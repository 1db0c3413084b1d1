package com.lenovo.scg.common.utils.android;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class SCGCPUInfoUtils {
	public static final String MEDIA_SERVER_NAME  = "/system/bin/mediaserver";
	public static final String CPU_CORE_NUMBER    =  "/sys/devices/system/cpu/present";
	public static final String CPU_CUR_FREP = "/sys/devices/system/cpu/cpu%d/cpufreq/scaling_cur_freq";
	public static final String CPU_MAX_FREP = "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_cur_freq";
	public static final String CPU_OFFLINE  = "/sys/devices/system/cpu/offline";
	public static final String CPU_ONLINE   = "/sys/devices/system/cpu/online";
	public static final int START_GETCPU_SUAGE_001 = 0X9001;
	public static final int START_GETCPU_SUAGE_002 = 0X9002;
	public static final int STOP_GETCPU_SUAGE      = 0X9003;
	
	
	public static final int PROC_TERM_MASK = 0xff;
	// Char of a terminating field is a zero.
	public static final int PROC_ZERO_TERM = 0;

	// Char of a terminating field is a space.
	public static final int PROC_SPACE_TERM = (int)' ';

	// Char of a terminating field is a tab.
	public static final int PROC_TAB_TERM = (int)'\t';

	// Terminating char is the same as the first char of the output.  This means
	// the string field is actually multiple space-separated fields, but is all
	// put in one buffer using only the first char to determine the terminator.
	public static final int PROC_COMBINE = 0x100;

	// Bit in the resulting value set if we are stripping parentheses from the
	// string.  Only valid when the termination character is a space, and can
	// not be combined with PROC_COMBINE.
	public static final int PROC_PARENS = 0x200;

	// Return the output value as a string.  The resulting string will be stored
	// in the next available string slot, and the index of it filled in.
	public static final int PROC_OUT_STRING = 0x1000;

	// Return the output value as a long integer.  The resulting number will be
	// stored in the next available long slot, and the index of it filled in.
	public static final int PROC_OUT_LONG = 0x2000;

	// Return the output value as a floating point value.  The resulting number
	// will be stored in the next available float slot, and the index of it
	// filled in
	public static final int PROC_OUT_FLOAT = 0x4000;
	/**
	 * Slot layout for readProcFile on the first line of /proc/stat. The label field has no output
	 * flag, so it is skipped. The seven PROC_OUT_LONG fields fill long slots 0..6 in order, which
	 * makes slot 3 idle.
	 */
	private static final int[] SYSTEM_CPU_FORMAT = new int[] {
		PROC_SPACE_TERM|PROC_COMBINE, // cpu label, skipped
		PROC_SPACE_TERM|PROC_OUT_LONG, // user is a long
		PROC_SPACE_TERM|PROC_OUT_LONG, // nice is a long
		PROC_SPACE_TERM|PROC_OUT_LONG, // system is a long
		PROC_SPACE_TERM|PROC_OUT_LONG, // idle is a long
		PROC_SPACE_TERM|PROC_OUT_LONG, // iowait is a long
		PROC_SPACE_TERM|PROC_OUT_LONG, // irq is a long
		PROC_SPACE_TERM|PROC_OUT_LONG, // softirq is a long
		};
	/**
	 * Stays 1 until getCPUCoreNumber runs, which overwrites it even with 0 on failure.
	 */
	public static int CPU_CORES = 1;
	
	public static int getCPUCoreNumber() {
		int cpu_cores = 0;
		FileReader cpu_mem_file = null;
		BufferedReader buffreader = null;
		try {
			cpu_mem_file = new FileReader(CPU_CORE_NUMBER);
			buffreader = new BufferedReader(cpu_mem_file);
			String string_cpu_cores = buffreader.readLine();
			if(string_cpu_cores != null) {
				String[] cpu_numbers = string_cpu_cores.split("-");
				// The file holds a range such as "0-7", and only the upper bound is used: 7 + 1 =
				// 8 cores. A single "0" gives 1.
				cpu_cores = Integer.parseInt(cpu_numbers[cpu_numbers.length-1])+1;
			}
		} catch (FileNotFoundException fne) {
			fne.printStackTrace();
		} catch (IOException fioe) {
			fioe.printStackTrace();
		}finally {
			try {
				if(cpu_mem_file != null)
					cpu_mem_file.close();
				if(buffreader != null)
					buffreader.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			
		}
		CPU_CORES = cpu_cores;
		return cpu_cores;
	}
	public static long[] getCPUStat() {
		// One slot per PROC_OUT_LONG field. If the reflective call fails, all slots stay 0 and the
		// result is {0, 0}.
		long[] sysCpu = new long[7];
		android.os.Process mProcess = new android.os.Process();
		Method readProcFile;
		try {
			// readProcFile is looked up by reflection on android.os.Process; each failure only
			// prints a stack trace.
			readProcFile = mProcess.getClass().getMethod("readProcFile", String.class,int[].class,String[].class,long[].class,float[].class);
			readProcFile.invoke(mProcess, "/proc/stat",SYSTEM_CPU_FORMAT,null,sysCpu,null);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		long idle1 = sysCpu[3];
		// Busy time is every counter except idle (slot 3). The result is {idle, busy}.
		long cpu1  = sysCpu[0]+sysCpu[1]+sysCpu[2]+sysCpu[4]+sysCpu[5]+sysCpu[6];
		
		return new long[]{idle1,cpu1};
	}
	public static int getCPU_USAGE(long[] cpu1idle,long[] cpu2idle) {
		float cpuusage = 0;
		// Each argument is a {idle, busy} pair from getCPUStat. For example, busy 1000→1300 and
		// idle 4000→4700 gives 300*100/1000 = 30. Identical samples give 0/0 = NaN, which the int
		// cast turns into 0.
		cpuusage = (cpu2idle[1]-cpu1idle[1])*100.0f / ((cpu2idle[1] + cpu2idle[0]) - (cpu1idle[1] + cpu1idle[0]));
		return (int)cpuusage;
	}
	public static int[] getOnLineCPUs() {
		FileReader cpu_online_file = null;
		BufferedReader buffreader = null;
		int[] online_cpus = null;
		try {
			cpu_online_file = new FileReader(CPU_ONLINE);
			buffreader = new BufferedReader(cpu_online_file);
			String string_online_cpus = buffreader.readLine();
			if(string_online_cpus != null) {
				String[] max_online_cpu = string_online_cpus.split("-");
				// Only the upper bound of a range such as "0-3" is read. The result is ids 0..3,
				// or null if the file is empty or unreadable.
				online_cpus = new int[Integer.parseInt(max_online_cpu[max_online_cpu.length-1])+1];
				for(int i =0;i<online_cpus.length;i++) {
					online_cpus[i] = i;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				if(cpu_online_file != null)
					cpu_online_file.close();
				if(buffreader != null)
					buffreader.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			
		}
		return online_cpus;
	}
	public static ByteBuffer mOnLineCpuBuffer = ByteBuffer.allocate(32);
	public static ByteBuffer mOnLineCpuFreqBuffer = ByteBuffer.allocate(32);
	/**
	 * Shares one static 32-byte buffer and clears it on entry and exit, so concurrent callers
	 * would overwrite each other's bytes.
	 */
	public static int[] getOnLineCPUsFromMem() {
		FileChannel cpu_online_file = null;
		int bytes_read = 0;
		mOnLineCpuBuffer.clear();
		try {
			cpu_online_file = new RandomAccessFile(CPU_ONLINE, "r").getChannel();
			bytes_read = cpu_online_file.read(mOnLineCpuBuffer);
		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The length is one less than bytes_read to drop the trailing newline.
		byte[] cpu_number = new byte[bytes_read-1];
		for(int j = 0;j<bytes_read-1;j++) {
			cpu_number[j] = mOnLineCpuBuffer.get(j);
		}
		// last character before the newline is the highest cpu id as an ASCII digit
		String max_single_cpu = ""+cpu_number[cpu_number.length-1];
		// The byte is concatenated as its decimal code, so '7' becomes "55" and 55 + 1 - 48 = 8
		// entries. The highest id must therefore be a single digit.
		int[] online_cpus = new int[Integer.valueOf(max_single_cpu)+1-48];
		for(int j = 0;j<online_cpus.length;j++) {
			online_cpus[j] = j;
		}
		mOnLineCpuBuffer.clear();
		try {
			cpu_online_file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return online_cpus;
	}
	public static int getOnLineCPUCurFrep(int cpuid) {
		FileReader cpu_online_file = null;
		BufferedReader buffreader = null;
		int cpu_cur_frep = 0;
		try {
			// The cpu id fills %d, e.g. 2 gives
			// /sys/devices/system/cpu/cpu2/cpufreq/scaling_cur_freq. The value is returned as
			// read, or 0 if the file cannot be opened.
			String cur_frep = String.format(CPU_CUR_FREP,cpuid);
			cpu_online_file = new FileReader(cur_frep);
			buffreader = new BufferedReader(cpu_online_file);
			String string_online_cpu = buffreader.readLine();
			cpu_cur_frep = Integer.valueOf(string_online_cpu);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				if(cpu_online_file != null  )
					cpu_online_file.close();
				if(buffreader != null)
					buffreader.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			
		}
		return cpu_cur_frep;
	}
	public static int[] getAllOnLineCPUCurFrep() {
		int[] onlinecpu_number  = SCGCPUInfoUtils.getOnLineCPUsFromMem();
		int[] all_apu_frep = new int[onlinecpu_number.length];
		for(int i = 0;i<onlinecpu_number.length;i++){
			// Passing the index i works because getOnLineCPUsFromMem fills ids 0..n-1, so position
			// equals id.
			all_apu_frep[i] = getOnLineCPUCurFrep(i);
		}
		return all_apu_frep;
	}
}
