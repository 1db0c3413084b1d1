/*
 * When the static isOn switch is set, logs camera parameter changes and method calls to a history
 * file under the app's root path. Each parameter string is split on ';'. Entries absent from the
 * previous string are appended to mHistory with a timestamp, then a new thread writes mHistory and
 * clears it. Method names are written the same way, each on its own new thread. The first
 * parameter string only becomes the baseline and writes nothing.
 */
package com.lenovo.scg.common.utils.camera;

import android.util.Log;

import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.file.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraParameterObserver {
    /**
     * 是否记录参数变化
     */
    public static boolean isOn = false;
    /**
     * 上次的参数String， 字符串以;分割，方便和新的参数String比较
     */
    private String mOldParametersString = "";
    /**
     * 用于log打印的TAG
     */
    private String TAG = "CameraParameterObserver";
    /**
     * 用来保存发生变化的参数
     */
    private String mHistory = "";
    /**
     * 保存方法名
     */
    private String mMethodName="";
    /**
     * 建立格式化时间的对象
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:sss");

    /**
     * 当调用setParameters方法后，此函数会被调用。 如果isOn为false，
     * 此方法立刻返回。
     *
     * @param param : 设置的参数.
     */
    public void onCameraParametersChanged(String param) {
        if(isOn){
            // An empty baseline means no string has been seen yet, so this call only stores it.
            if (mOldParametersString.equals("")) {
                mOldParametersString = param;

            } else {
                String[] mNewStrings = param.split(";");
                int length = mNewStrings.length;
                for (int i = 0; i < length; i++) {
                    // An entry counts as changed only when its text appears nowhere in the old
                    // string; keys that were removed are not recorded.
                    if (!mOldParametersString.contains(mNewStrings[i])) {
                        Log.d(TAG, "" + mNewStrings[i]);
                        mHistory = mHistory + mNewStrings[i] + "\r\n";
                    }
                }
                // The timestamped separator is added only when something changed.
                if (!mHistory.equals("")) {
                    Date mDate = new Date(System.currentTimeMillis());
                    mHistory = mHistory
                            + "---------------------------------------(setParameters)以上操作记录时间: "
                            + formatter.format(mDate) + "\r\n";
                }
                // The new string becomes the baseline whether or not anything was recorded.
                mOldParametersString = param;
                saveInfo2File();
            }
        }
    }
   /**
    * Records a called method name with a timestamp.
    * @param methodName
    */
    public void onMethodCalled(String methodName) {
        if (isOn) {
            Date mDate = new Date(System.currentTimeMillis());
            saveMethodName2File(methodName
                    + "()\r\n---------------------------------------以上操作记录时间: "
                    + formatter.format(mDate) + "\r\n");
        }
    }
    /**
     * Save methodName into file
     * @param name
     */
    private void saveMethodName2File(String name) {
        // Each call builds its own writer thread holding the text, so writes from separate calls
        // may run at the same time.
        SaveMethodName2FileThread mSaveMethodName2FileThread = new SaveMethodName2FileThread();
        mSaveMethodName2FileThread.name = name;
        if (mSaveMethodName2FileThread.getState() == Thread.State.TERMINATED) {
            mSaveMethodName2FileThread = new SaveMethodName2FileThread();
            mSaveMethodName2FileThread.name = name;
            mSaveMethodName2FileThread.start();

        } else if (!mSaveMethodName2FileThread.isAlive()) {
            mSaveMethodName2FileThread.start();
        }
    }

    /**
     * 将mHistory保存到指定文件中
     */
    private void saveInfo2File() {
        // The thread reads the shared mHistory when it runs, not a snapshot taken at this point.
        SaveParameters2FileThread mSaveParameters2FileThread = new SaveParameters2FileThread();
        if (mSaveParameters2FileThread.getState() == Thread.State.TERMINATED) {
            mSaveParameters2FileThread = new SaveParameters2FileThread();
            mSaveParameters2FileThread.start();

        } else if (!mSaveParameters2FileThread.isAlive()) {
            mSaveParameters2FileThread.start();
        }
    }

    /**
     * 用来保存发生变化的parameters的线程类
     *
     */
    class SaveParameters2FileThread extends Thread {
        @Override
        public void run() {
            super.run();
            Log.d(TAG + "111", "" + mHistory);
            // Writes only when there is history, then clears mHistory either way.
            if (!mHistory.equals("")) {
                FileUtils.writeFile(SCGUtils.getSCGRootPath(),
                        "CameraDeviceOperateHistory.txt", mHistory, true);
            }
            mHistory = "";
        }
    }
    /**
     * 用来保存设置的方法的线程方法
     *
     */
    class SaveMethodName2FileThread extends Thread{
        /**
         * Text to write; it is set before start() is called.
         */
        public String name = "";
        @Override
        public void run() {
            super.run();
            // Writes to the same file as the parameter thread, so method names and parameter
            // changes end up in one log.
            FileUtils.writeFile(SCGUtils.getSCGRootPath(),
                    "CameraDeviceOperateHistory.txt", name, true);
        }
    }
}
