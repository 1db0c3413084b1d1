/*
 * Reads Linux process and CPU statistics by calling hidden methods of android.os.Process through
 * reflection. getTotalCpuTime and getProcessCpuTime parse /proc/stat and /proc/<pid>/stat with
 * format arrays built from the PROC_ flag constants, then sum the parsed fields. Other helpers
 * look up a pid by command name and read the VmRSS and Threads lines from /proc/<pid>/status. The
 * Process instance and the cached class object are shared static state. Reflection failures are
 * printed and become false, null, 0 or output arrays left as they were.
 */
package com.lenovo.scg.monitor;

import android.os.Process;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProcessProxy {

	/**
	 * Flag bits that describe each field for readProcFile: the low byte holds the terminator
	 * character, and the higher bits select combining, parentheses handling and the output type.
	 */
	public final static int PROC_TERM_MASK = 0xff;
	public final static int PROC_ZERO_TERM = 0;
	public final static int PROC_TAB_TERM = '\t';
	public final static int PROC_SPACE_TERM = ' ';
	public final static int PROC_COMBINE = 0x100;
	public final static int PROC_PARENS = 0x200;
	public final static int PROC_OUT_STRING = 0x1000;
	public final static int PROC_OUT_LONG = 0x2000;
	public final static int PROC_OUT_FLOAT = 0x4000;
	
	private static Process mProcess = new Process();
	
	private static Class<? extends Process> mClass = null;
	
	/**
	 * The first field, the "cpu" label on the summary line, is skipped, and COMBINE makes a run of
	 * spaces count as one separator. The seven fields after it are each written to the next slot
	 * of the output long array.
	 */
	private final static int[] SYSTEM_CPU_FORMAT = new int[] {
        PROC_SPACE_TERM|PROC_COMBINE,
        PROC_SPACE_TERM|PROC_OUT_LONG,				// 1: user time
        PROC_SPACE_TERM|PROC_OUT_LONG,				// 2: nice time
        PROC_SPACE_TERM|PROC_OUT_LONG,				// 3: sys time
        PROC_SPACE_TERM|PROC_OUT_LONG,				// 4: idle time
        PROC_SPACE_TERM|PROC_OUT_LONG,				// 5: iowait time
        PROC_SPACE_TERM|PROC_OUT_LONG,				// 6: irq time
        PROC_SPACE_TERM|PROC_OUT_LONG,				// 7: softirq time
    };

    /**
     * Only fields 13 to 16 carry OUT_LONG, so exactly four values are written, in order, to the
     * output array, and all other fields are skipped.
     */
    private final static int[] PROCESS_STATS_FORMAT = new int[] {
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM|PROC_OUT_LONG,      // 13: utime
            PROC_SPACE_TERM|PROC_OUT_LONG,      // 14: stime
            PROC_SPACE_TERM|PROC_OUT_LONG,      // 15: child utime
            PROC_SPACE_TERM|PROC_OUT_LONG,      // 16: child stime
            PROC_SPACE_TERM,         // 17: priority
            PROC_SPACE_TERM,         // 18: nice
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
        };
    
    
    public static long getTotalCpuTime() {
    	
    	// Seven slots match the seven OUT_LONG entries in SYSTEM_CPU_FORMAT.
    	long[] sysSPUtime = new long[7];
    	long totaltime = 0;
    	// Example: parsed values 100, 0, 50, 800, 10, 0 and 5 sum to 965 clock ticks; if the
    	// reflective call fails, the total is 0.
    	if(readProcFile("/proc/stat", SYSTEM_CPU_FORMAT, null, sysSPUtime, null)){
    		for(int i = 0;i < sysSPUtime.length; i++){
    			totaltime += sysSPUtime[i];
    		}
    	}
    	return totaltime;
    }
    
    public static long getProcessCpuTime(int pid) {
    	
    	// Example: utime 120, stime 30 and child times 0 and 0 give 150; if the reflective call
    	// fails, the result is 0.
    	long[] processtime = new long[4];
    	long totalprocesstime = 0;
    	if(readProcFile("/proc/"+pid+"/stat", PROCESS_STATS_FORMAT, null, processtime, null)){
    		for(int i = 0;i < processtime.length; i++){
    			totalprocesstime += processtime[i] ;
    		}
    	}
    	return totalprocesstime;
    }
    
	/**
	 * Returns true whenever the reflective call completes, whatever the underlying read produced.
	 * Only outLongs is passed through, with null for the string and float outputs, so results come
	 * only from outLongs.
	 */
	public static final boolean readProcFile(String file, int[] format, String[] outStrings, long[] outLongs, float[] outFloats) {
		Process mProcess = new Process();
		boolean ret = true;
		Method readProcFileMethod;
		try {
			readProcFileMethod = mProcess.getClass().getMethod("readProcFile", String.class,int[].class,String[].class,long[].class,float[].class);
			readProcFileMethod.invoke(mProcess,file,format,null,outLongs,null);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			ret = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			ret = false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			ret = false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	public static int myPid(){
		return mProcess.myPid();
	}
	
	public static int getPidForPidName(String pidNmae){
		int []pids = getPidsForCommands(new String[]{pidNmae});
		// Takes the first match; a null or empty result gives 0.
		return pids != null && pids.length > 0 ? pids[0] : 0;
	}
	
	public static final long[] getVmRSSThreadsFormPid(int pid){
		String[] procStatusLabels = new String[] { "VmRSS:", "Threads:"};
		long[] procStatusValues = new long[procStatusLabels.length];
		// The result holds VmRSS at index 0 and Threads at index 1, following the label order, and
		// VmRSS is set to -1 before the read.
		procStatusValues[0] = -1;
		readProcLines("/proc/"+pid+"/status", procStatusLabels, procStatusValues);
		return procStatusValues;
	}
	
	private static final int[] getPidsForCommands(String[] cmds){
		int [] pids = null;
		if(null == mClass)
		{
			// The class is looked up once and shared with readProcLines.
			mClass = mProcess.getClass();
		}
		Method method;
		try {
			method = mClass.getMethod("getPidsForCommands",String[].class);
			// The array is wrapped in an Object[] so that invoke receives it as one argument
			// instead of spreading its elements as varargs.
			pids = (int[]) method.invoke(mProcess, new Object[]{cmds});
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return pids;
	}
	
	public static final void readProcLines(String path, String[] reqFields, long[] outSizes) {
		if(null == mClass)
		{
			mClass = mProcess.getClass();
		}
		Method method;
		try {
			method = mClass.getMethod("readProcLines",String.class,String[].class,long[].class);
			// Failures are printed and nothing is returned, so callers see only whatever outSizes
			// holds afterward.
			method.invoke(mProcess,path,reqFields,outSizes);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
