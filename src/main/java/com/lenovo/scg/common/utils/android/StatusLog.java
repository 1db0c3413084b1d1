/*
 * Records the app's runtime status to files under a fixed SCGstatusLog directory on external
 * storage. One shared instance starts two background threads. The first samples native and Java
 * heap sizes once per cycle into binary files. The second is a HandlerThread whose message queue
 * handles event text, event times, native heap dumps and hprof dumps in order. The public calls
 * only post messages, so file work stays off the caller's thread, and getInstance must come before
 * them while releaseInstance stops both threads and closes their files.
 */
package com.lenovo.scg.common.utils.android;

import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatusLog {

    private static final String TAG = "StatusLog";
    private static StatusLog mInstance = null;

    private int mNativeHeapDumpNum;
    private int mHprofDumpNum;

    private static final String SCG_ST_LOG_DIR = "/mnt/sdcard/SCGstatusLog/";
    private static final String SCG_ST_LOG_NATIVE_HEAP_DIR = "/mnt/sdcard/SCGstatusLog/NativeHeap/";
    private static final String SCG_ST_LOG_HPROF_DIR = "/mnt/sdcard/SCGstatusLog/hprof/";

    private static final int LOG_PILE_EVENT_INIT = 1;
    private static final int LOG_PILE_EVENT_WRITE = 2;
    private static final int LOG_PILE_EVENT_FINISH = 3;
    private static final int LOG_DUMP_NATIVE_HEAP = 4;
    private static final int LOG_DUMP_HPROF = 5;

    private LogBinThread mLogBinThread;

    private LogPileThread mLogPileThread;
    private Handler mLogPileHandler;

    private StatusLog() {
        Log.i(TAG, "construct");
    }

    /**
     * Lazily creates the one instance and starts its threads; synchronized so two concurrent first
     * calls cannot start two sets of threads.
     */
    public static synchronized StatusLog getInstance() {
        if (mInstance == null) {
            mInstance = new StatusLog();
            mInstance.init();
        }
        return mInstance;
    }

    /**
     * A later getInstance builds a fresh instance whose dump counters start again at 1, so it
     * reuses file names such as 1.txt.
     */
    public static synchronized void releaseInstance() {
        if (mInstance != null) {
            mInstance.finish();
            mInstance = null;
        }
    }

    private void init() {
        Log.i(TAG, "init");

        // Directories are made before either thread starts so the files they open have a parent; a
        // failed mkdirs is only logged.
        createDir(SCG_ST_LOG_DIR);
        createDir(SCG_ST_LOG_NATIVE_HEAP_DIR);
        createDir(SCG_ST_LOG_HPROF_DIR);
        mNativeHeapDumpNum = 0;
        mHprofDumpNum = 0;

        mLogBinThread = new LogBinThread();
        mLogBinThread.start();

        mLogPileThread = new LogPileThread();
        mLogPileThread.start();
        // HandlerThread.getLooper blocks until the started thread has prepared its looper, so the
        // handler can be built right after start.
        mLogPileHandler = new Handler(mLogPileThread.getLooper(), mLogPileThread);
        // Queued first, so the log files exist before any write or dump message posted later is
        // handled.
        mLogPileHandler.sendEmptyMessage(LOG_PILE_EVENT_INIT);

    }

    /**
     * The sampling thread stops only after its current sleep ends, up to one cycle later; the pile
     * thread first handles messages already queued, then closes its files and quits its looper.
     */
    private void finish() {
        Log.i(TAG, "finish");
        if (mLogBinThread != null) {
            mLogBinThread.exit();
            mLogBinThread = null;
        }
        if (mLogPileHandler != null) {
            mLogPileHandler.sendEmptyMessage(LOG_PILE_EVENT_FINISH);
            mLogPileHandler = null;
        }
    }

    private static void createDir(String strPath) {
        Log.i(TAG, "create Dir: " + strPath);
        File f = new File(strPath);
        if (!f.exists()) {
            if (!f.mkdirs()) {
                Log.e(TAG, "createDir failed!");
                return;
            }
        }
    }

    /**
     * Needs an instance that has not been released, since finish sets the handler to null. The
     * time is taken here on the caller's thread, so it marks when the event happened rather than
     * when the pile thread writes it.
     */
    public void writeEvent(String strEvent) {
        MsgParam msgparam = new MsgParam();
        msgparam.time = getCurTime();
        msgparam.str = strEvent;
        final Message msg = mLogPileHandler.obtainMessage(LOG_PILE_EVENT_WRITE, msgparam);
        mLogPileHandler.sendMessage(msg);
    }

    /**
     * Only queues the request; the dump runs later on the pile thread.
     */
    public void dumpNativeHeap() {
        mLogPileHandler.sendEmptyMessage(LOG_DUMP_NATIVE_HEAP);
    }

    public void dumpHprof() {
        mLogPileHandler.sendEmptyMessage(LOG_DUMP_HPROF);
    }

    public static long getCurTime() {
        return System.currentTimeMillis();
    }

    /**
     * Carries one event from writeEvent to the pile thread in Message.obj.
     */
    private class MsgParam {
        public long time;

        public String str;
    }

    private class LogPileThread extends HandlerThread implements Handler.Callback {

        LogFileBin mLogFileNativeHeapTime;

        private LogFileBin mLogFileTextTime;

        private LogFileText mLogFileText;

        private FileOutputStream mfNativeHeapInfo;

        public LogPileThread() {
            super("LogPileThread");
        }

        /**
         * Runs only on the pile thread, so the files and dump counters it touches are not shared
         * with the sampling thread. Returning true marks every message as handled.
         */
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LOG_PILE_EVENT_INIT:
                    mLogFileTextTime = new LogFileBin(SCG_ST_LOG_DIR + "Event.bin");
                    mLogFileText = new LogFileText(SCG_ST_LOG_DIR + "Event.txt");

                    mLogFileNativeHeapTime = new LogFileBin(SCG_ST_LOG_NATIVE_HEAP_DIR + "Time.bin");

                    break;
                case LOG_PILE_EVENT_WRITE: {
                    MsgParam msgparam = (MsgParam)msg.obj;
                    // Each event adds one time to Event.bin and one line to Event.txt, so the nth
                    // time pairs with the nth line.
                    mLogFileTextTime.wLong(msgparam.time);
                    mLogFileText.writeString(msgparam.str + "\n");
                    break;
                }
                case LOG_PILE_EVENT_FINISH:
                    mLogFileTextTime.finish();
                    mLogFileText.finish();
                    mLogFileNativeHeapTime.finish();

                    // Quitting ends the looper, so messages posted after this one are not handled.
                    quit();
                    break;
                case LOG_DUMP_NATIVE_HEAP:
                    // Numbering starts at 1: the first dump goes to 1.txt, the second to 2.txt.
                    mNativeHeapDumpNum++;
                    long ltime = getCurTime();

                    // The time is written before the output file is opened, so the nth entry in
                    // Time.bin matches n.txt even when opening fails.
                    mLogFileNativeHeapTime.wLong(ltime);

                    try {
                        mfNativeHeapInfo = new FileOutputStream(SCG_ST_LOG_NATIVE_HEAP_DIR + mNativeHeapDumpNum + ".txt");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        break;
                    }

                    // Debug.dumpNativeHeap is hidden, so it is called via reflection
                    Class debug = null;
                    try {
                        debug = Class.forName("android.os.Debug");
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                    Method dumpMethod = null;
                    try {
                        dumpMethod = debug.getMethod("dumpNativeHeap", FileDescriptor.class);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }

                    FileDescriptor fdctNativeHeapInfo = null;
                    try {
                        fdctNativeHeapInfo = mfNativeHeapInfo.getFD();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    try {
                        dumpMethod.invoke(debug, fdctNativeHeapInfo);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

                    // The stream is closed after the dump so the file is complete and released
                    // before the next message is handled.
                    try {
                        mfNativeHeapInfo.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mfNativeHeapInfo = null;

                    break;
                case LOG_DUMP_HPROF:
                    // Each dump uses the next number, writing 1.hprof, then 2.hprof, in the hprof
                    // directory.
                    mHprofDumpNum++;
                    try {
                        Debug.dumpHprofData(SCG_ST_LOG_HPROF_DIR + mHprofDumpNum + ".hprof");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Samples memory in a plain loop on its own thread, not through a handler.
     */
    private class LogBinThread extends Thread {
        boolean mInit = false;

        /**
         * Volatile because exit is called from another thread while run reads it.
         */
        volatile boolean mExit = false;

        /**
         * Sleep between samples in milliseconds; 1000 means about one sample per second.
         */
        private long mCycle = 1000;

        private LogFileBin mLogNativeMem;

        private LogFileBin mLogJavaMem;

        public LogBinThread() {
            super("LogBinThread");
        }

        /**
         * Called from run on the first loop pass, so the files are opened by the thread that
         * writes them.
         */
        private void init() {
            mLogNativeMem = new LogFileBin(SCG_ST_LOG_DIR + "NativeMem.bin");
            mLogJavaMem = new LogFileBin(SCG_ST_LOG_DIR + "JavaMem.bin");
            mInit = true;
        }

        private void finish() {
            if (mLogNativeMem != null) {
                mLogNativeMem.finish();
                mLogJavaMem.finish();
            }
        }

        private void writeLogs() {
            if (mLogNativeMem != null) {
                long now = getCurTime();
                // Shifting by 10 turns bytes into KiB: 5,242,880 bytes becomes 5120. Each sample
                // writes a time and then a size into both files.
                int nNativeMem = (int)(Debug.getNativeHeapAllocatedSize() >> 10);
                mLogNativeMem.wLong(now);
                mLogNativeMem.wInt(nNativeMem);

                // totalMemory is the heap the runtime has claimed, not just the part in use, also
                // stored in KiB.
                int nJavaAllocatedMem = (int)(Runtime.getRuntime().totalMemory() >> 10);

                mLogJavaMem.wLong(now);
                mLogJavaMem.wInt(nJavaAllocatedMem);
            }
        }

        public void exit() {
            mExit = true;
        }

        public void setCycle(long cycle) {
            mCycle = cycle;
        }

        /**
         * A sample is written before each sleep, so the first one comes right after start; an
         * interrupt only cuts the current sleep short.
         */
        public void run() {
            while (!mExit) {
                if (!mInit) {
                    init();
                }
                writeLogs();
                try {
                    Thread.sleep(mCycle);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Runs once the loop sees the exit flag, closing both files on this thread.
            finish();
        }
    }
}
