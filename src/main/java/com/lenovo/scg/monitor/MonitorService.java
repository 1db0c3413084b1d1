/*
 * Runs a floating on-screen monitor window that reports memory, CPU and camera statistics for the
 * app process and the mediaserver process. onCreate inflates and adds the window, registers this
 * service with several camera and FPS utilities through static setters, starts a CPU sampling loop
 * on cpuHandler that keeps itself running, and starts a Timer that gathers memory figures every
 * 1500 ms. Timer and listener callbacks hand their data to Handlers, and the Handlers write the
 * TextViews. Memory and CPU samples are also folded into running averages, which ModeChangeHandler
 * logs and clears whenever the camera mode changes. Dragging the window recomputes its position
 * from touch coordinates and the screen size, and onDestroy undoes the registrations, stops both
 * loops and removes the window.
 */
package com.lenovo.scg.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.app.CameraAppImpl;
import com.lenovo.scg.camera.focus.FocusGroupFactory;
import com.lenovo.scg.common.utils.UnitsUtils;
import com.lenovo.scg.common.utils.android.FPSForPreviewUtils;
import com.lenovo.scg.common.utils.android.FPSInfoUtils;
import com.lenovo.scg.common.utils.android.SCGCPUInfoUtils;
import com.lenovo.scg.common.utils.android.SCGMemoryUtils;
import com.lenovo.scg.common.utils.android.ThreadInfoUtils;
import com.lenovo.scg.common.utils.camera.CameraFocusGroupChangeUtils;
import com.lenovo.scg.common.utils.camera.CameraStartTimeUtils;
import com.lenovo.scg.common.utils.camera.CameraSwitchTimeUtils;
import com.lenovo.scg.loger.SCGAssert;
import com.lenovo.scg.monitor.camera.MonitorCameraInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the listener interfaces so the camera utilities can push events into the window; each
 * of the seven registrations made in onCreate is set back to null in onDestroy.
 */
public class MonitorService extends AbstractService implements FPSInfoUtils.OnFPSChangedListener,
                                                               MonitorCameraInfo.OnCameraStateChangedListener,
                                                               CameraStartTimeUtils.OnCameraStartedListener,
                                                               CameraSwitchTimeUtils.OnCameraSwitchListener,
                                                               CameraFocusGroupChangeUtils.onFocusGroupListener,
                                                               FPSForPreviewUtils.OnPreviewFPSChangedListener,
                                                               PhotoModule.OnModeChangeListener{

    private static final String TAG = "MonitorService";

    /**
     * Root of the inflated floating layout; it is created once by getFloatWindowLayoutView and is
     * added to and removed from the WindowManager by this service.
     */
    private View mFloatWindowLayout = null;

    /**
     * Latest raw screen coordinates of the touch, overwritten on every touch event before the
     * action is handled.
     */
    private PositionF originalPositionF = null;

    /**
     * Touch point relative to the window, captured on ACTION_DOWN and reset on ACTION_UP; it is
     * subtracted during a drag so the grabbed point stays under the finger.
     */
    private PositionF touchPositionF = null;

    private TextView mTotalMem = null;

    private TextView mFreeMen = null;

    private TextView mSCGMem = null;

    private Button mCloseButton = null;

    private Resources mResources = null;

    private Context mContext = null;

    private TextView mCPUUsage = null;

    private TextView mPreviewTextView = null;

    private TextView mThreadsView = null;

    private TextView mMemNative = null;

    private TextView mMemDalvik = null;

    private TextView mMediaServer = null;

    private TextView mMediaServerCPU = null;

    private TextView mSCGCPUUsageView = null;

    private TextView mAutoFocusTV = null;

    private TextView mPictureSizeTV = null;

    private TextView mTvModeZSD = null;

    private TextView mPreviewFPSTextView = null;

    private TextView mSwitchCamera = null;

    private LinearLayout mMonitorLayout = null;

    private TextView mFocusTime = null;

    /**
     * CPU stat snapshots from the two phases of a sampling round, compared by
     * SCGCPUInfoUtils.getCPU_USAGE.
     */
    long[] cpu1;

    long[] cpu2;

    /**
     * Counters from the first (01) and second (02) phase of a round, for all CPUs, the app process
     * and the mediaserver process (ms_ prefix); only their differences over one round are used.
     */
    long totalCPUtime01 = 0l;

    long totalCPUtime02 = 0l;

    long totalProcessTime01 = 0l;

    long totalProcessTime02 = 0l;

    long ms_totalProcessTime01 = 0l;

    long ms_totalProcessTime02 = 0l;

    private static TextView mCameraStartTimeTV = null;

    /**
     * SCG 自己的进程 码
     */
    private int mSCGPID = 0;

    /**
     * Medisserver 进程ID
     */
    private int mMediaServerPID = 0;

    /**
     * 中存储当前手机屏幕的宽和高
     */
    private Point mPoint = new Point();

    /**
     * Measured size of the floating window, zero until the posted Runnable runs after layout;
     * refreshFloatWindow uses it in the centring correction.
     */
    private int floatViewW = 0;

    private int floatViewH = 0;

    /**
     * 中存储当前的空余内存
     */
    private String mMemFree = "";

    /**
     * MediaServer 进程所占的内存
     */
    private String mMediaServerUSED = "";

    /**
     * Memory figures from SCGMemoryUtils.getmem_SELF, written on the Timer thread and read by
     * mUIHandler; index 0 is shown as the app total and index 1 as native.
     */
    private int[] result = null;

    /**
     * 一个计时器,用来控制刷新频率
     */
    private Timer mTimer = null;

    /**
     * 摄像头闪光灯状态
     */
    private TextView mFlashStatus = null;

    /**
     * 摄像头测光方式
     */
    private TextView mMetering = null;

    /**
     * 拍照花费的时间
     */
    private TextView mTakePicTime = null;

    /**
     * 开始录像花费的时间
     */
    private TextView mStartVideoTime = null;

    /**
     * Keys into aver_array, one per averaged metric; they only need to be distinct.
     */
    private final int KEY_CPU_SCG = 0x1;

    private final int KEY_CPU_MEDSERV = 0x2;

    private final int KEY_CPU_TOTAL = 0x3;

    private final int KEY_MEM_SCG = 0x4;

    private final int KEY_MEM_SCG_NATIVE = 0x5;

    private final int KEY_MEM_MEDSERV = 0x6;

    private final int KEY_MEM_AVAILABLE = 0x7;

    /**
     * Running averages per metric key. addValue4Average creates the array lazily and
     * clearAverageValues drops it, so it is null between a clear and the next sample.
     */
    private SparseArray<Node> aver_array;

    /**
     * Incremental mean and the number of samples folded into it.
     */
    private class Node {
        float aver_value;
        int count;
    }
    /**
     * Current mode name and the one in effect before the latest onModeChange; the latter labels
     * the logged statistics.
     */
    private String mModeName, mExModeName;
    /**
     * Thread count at the start of the current statistics round, logged as E beside the current
     * count X.
     */
    private int mThreadCount;

    /**
     * Runs on the looper of the thread that created the service. It shows the mode text, logs the
     * averages gathered since the previous mode change under mExModeName, then starts a new round.
     * When onModeChange runs on this same looper, its update of mExModeName completes before this
     * message is handled, so the figures carry the name of the mode being left.
     */
    private class ModeChangeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String sInfo = (String) msg.obj;
            mTvModeZSD.setText(sInfo);
            // output mem statistics
            {
                String sMsg = String.format("%s: MEM_AVAILABLE:%.2f, MEM_SCG:%.2f, MEM_SCG_NATIVE:%.2f, MEM_MEDSERV:%.2f",
                        mExModeName, getAverageValue(KEY_MEM_AVAILABLE), getAverageValue(KEY_MEM_SCG),
                        getAverageValue(KEY_MEM_SCG_NATIVE), getAverageValue(KEY_MEM_MEDSERV));
                Log.v("MemInvest", sMsg);
            }
            // output cpu statistics
            {
                String sMsg = String.format("%s: THREAD:(E:%d,X:%d), CPU_TOTAL:%.2f, CPU_SCG:%.2f, CPU_MEDSERV:%.2f",
                        mExModeName, mThreadCount, ThreadInfoUtils.getThreadCount(), getAverageValue(KEY_CPU_TOTAL),
                        getAverageValue(KEY_CPU_SCG), getAverageValue(KEY_CPU_MEDSERV));
                Log.v("PowerInvest", sMsg);
            }
            // Clearing here makes each logged average cover one mode only; a key with no samples
            // yet then reads back as -1.
            clearAverageValues();
            // will be use next round
            mThreadCount = ThreadInfoUtils.getThreadCount();
        }
    }

    /**
     * 接收线程跟新消息的 Handler
     */
    Handler mUIHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // Posted by the Timer task after it refreshes result, mMemFree and
                // mMediaServerUSED, so the views are written on this handler's thread and not on
                // the Timer thread. The averages take the converted values cast to int, which
                // drops any fractional part.
                case 4352:
                    mSCGMem.setText(getRes().getString(R.string.monitor_memscg_use_size) + UnitsUtils.Kb2M(result[0]) + "M");
                    addValue4Average(KEY_MEM_SCG, (int)UnitsUtils.Kb2M(result[0]));
                    mMemNative.setText(getRes().getString(R.string.monitor_memscg_use_size_native) + UnitsUtils.Kb2M(result[1]) + "M");
                    addValue4Average(KEY_MEM_SCG_NATIVE, (int)UnitsUtils.Kb2M(result[1]));

                    mThreadsView.setText(getRes().getString(R.string.monitor_threads) + " : " + ThreadInfoUtils.getThreadCount());

                    mFreeMen.setText(getRes().getString(R.string.monitor_memfree_size) + " : " + mMemFree + "M");
                    // mMemFree and mMediaServerUSED are stored as strings by the Timer task and
                    // parsed back here, so Integer.valueOf needs them to hold whole numbers.
                    addValue4Average(KEY_MEM_AVAILABLE, Integer.valueOf(mMemFree));
                    mMediaServer.setText(getRes().getString(R.string.monitor_mediaserver_memory) + mMediaServerUSED + "M");
                    addValue4Average(KEY_MEM_MEDSERV, Integer.valueOf(mMediaServerUSED));
                    break;
                // Flash and metering updates come from onFlashModeChanged and
                // onMeteringModeChanged, which filter out null before posting.
                case 32772:
                    String newFlashMode = (String) message.obj;
                    mFlashStatus.setText(getRes().getString(R.string.monitor_services_flash) + newFlashMode);
                    break;
                case 32773:
                    String newMetering = (String) message.obj;
                    mMetering.setText(getRes().getString(R.string.monitor_services_metering) + newMetering);
            }
        };
    };

    /**
     * Two-phase CPU sampler. Message 36865 takes the first snapshot and schedules 36866 for 1500
     * ms later; 36866 takes the second snapshot, shows and averages the usage over that interval,
     * then posts 36865 at once. Message 36867 removes both pending messages, which ends the loop.
     */
    Handler cpuHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 36865:
                    totalCPUtime01 = ProcessProxy.getTotalCpuTime();
                    totalProcessTime01 = ProcessProxy.getProcessCpuTime(mSCGPID);
                    ms_totalProcessTime01 = ProcessProxy.getProcessCpuTime(mMediaServerPID);
                    cpu1 = SCGCPUInfoUtils.getCPUStat();
                    cpuHandler.sendEmptyMessageDelayed(36866, 1500);
                    break;
                case 36866:
                    totalCPUtime02 = ProcessProxy.getTotalCpuTime();
                    totalProcessTime02 = ProcessProxy.getProcessCpuTime(mSCGPID);
                    ms_totalProcessTime02 = ProcessProxy.getProcessCpuTime(mMediaServerPID);
                    // Process share of all CPU time in the interval as a whole percent, computed
                    // in long and truncated: 30 process ticks out of 600 total gives 100*30/600 =
                    // 5.
                    int scg_cpu = (int) (100l * (totalProcessTime02 - totalProcessTime01) / (totalCPUtime02 - totalCPUtime01));
                    mSCGCPUUsageView.setText(getRes().getString(R.string.monitor_cpu_scg_usage) +
                                scg_cpu + "%");
                    addValue4Average(KEY_CPU_SCG, scg_cpu);
                    int mMediaServerCPUUage = (int) (100l * (ms_totalProcessTime02 - ms_totalProcessTime01) / (totalCPUtime02 - totalCPUtime01));
                    mMediaServerCPU.setText(getRes().getString(R.string.monitor_mediaserver_cpuusage) + mMediaServerCPUUage
                                + "%");
                    addValue4Average(KEY_CPU_MEDSERV, mMediaServerCPUUage);
                    // cpu1 and cpu2 are each read just after the other counters in their phase, so
                    // this system-wide figure covers nearly the same interval as the per-process
                    // shares.
                    cpu2 = SCGCPUInfoUtils.getCPUStat();
                    mCPUUsage.setText(getRes().getString(R.string.monitor_cpu_usage) + " : " + SCGCPUInfoUtils.getCPU_USAGE(cpu1, cpu2)
                            + "%");
                    addValue4Average(KEY_CPU_TOTAL, SCGCPUInfoUtils.getCPU_USAGE(cpu1, cpu2));
                    // Posting the first phase at once makes the next round start where this one
                    // ended, with no gap.
                    cpuHandler.sendEmptyMessage(36865);
                    break;
                case 36867:
                    // Removing both codes stops the loop whichever phase is pending.
                    cpuHandler.removeMessages(36865);
                    cpuHandler.removeMessages(36866);
                    break;
            }
        }
    };

    /**
     * Shows preview and picture sizes as width x height, with width taken from arg1 and height
     * from arg2, for example 1920x1080.
     */
    private Handler cameraHandler = new Handler() {
        public void handleMessage(android.os.Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 32770:
                    String previewSizeString = message.arg1 + "x" + message.arg2;
                    mPreviewTextView.setText(getRes().getString(R.string.monitor_preview_size) + " : " + previewSizeString);
                    break;
                case 32771:
                    String mPicutureSizeString = message.arg1 + "x" + message.arg2;
                    mPictureSizeTV.setText(getRes().getString(R.string.monitor_camera_picture_size) + " : " + mPicutureSizeString);
                    break;
            }
        };
    };

    public MonitorService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (touchPositionF == null)
            touchPositionF = new PositionF();
        if (originalPositionF == null)
            originalPositionF = new PositionF();
        // The layout is inflated and its views are bound only once. initViews must run before
        // mTotalMem is written below, because it binds that view and sets mContext.
        if (mFloatWindowLayout == null) {
            mFloatWindowLayout = getFloatWindowLayoutView(R.layout.monitor_memory_window_layout);
            initViews();
            mFloatWindowLayout.setOnTouchListener(this);
        }
        // Adds the window with the layout parameters from AbstractService; refreshFloatWindow
        // later updates this same view, so it must be added first.
        createFloatWindow();

        /**
         * 设置 totalMem 显示的参数
         */
        mTotalMem.setText(buildMemResult(R.string.monitor_memtotal_size));

        // Each utility receives this instance through a static setter; onDestroy sets each one
        // back to null.
        FPSInfoUtils.setOnFPSChangedListener(this);
        MonitorCameraInfo.setOnCameraStateChangedListener(this);
        CameraStartTimeUtils.setCameraStartedListener(this);
        CameraSwitchTimeUtils.setOnCameraSwitchListener(this);
        CameraFocusGroupChangeUtils.setFocusGroupListener(this);
        FPSForPreviewUtils.setOnPreviewFPSChangedListener(this);
        PhotoModule.setOnModeChangeListener(this);
        // The first message is handled only after onCreate returns to the looper, and by then the
        // two PIDs below are set.
        cpuHandler.sendEmptyMessage(36865);

        // PIDs are looked up by process name, and SCGAssert is passed the condition that a lookup
        // returned 0.
        mSCGPID = ProcessProxy.getPidForPidName(getPackageName());
        SCGAssert.ThrowExceptionIfTure(mSCGPID == 0, "get scg pid faild");

        mMediaServerPID = ProcessProxy.getPidForPidName("/system/bin/mediaserver");
        SCGAssert.ThrowExceptionIfTure(mMediaServerPID == 0, "get mediaserver pid faild");

        // Screen size in pixels, which refreshFloatWindow uses to convert touch positions.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(mPoint);

        // Width and height are valid only after layout, so they are read in a posted Runnable and
        // not here.
        mFloatWindowLayout.post(new Runnable() {

            @Override
            public void run() {
                floatViewW = mFloatWindowLayout.getWidth();
                floatViewH = mFloatWindowLayout.getHeight();
                Log.i(TAG, "Width : " + floatViewW + "  Height : " + floatViewH);
            }
        });
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // Runs on the Timer's own thread, once at once and then every 1500 ms. It only fills the
        // shared fields and posts 4352, and leaves the view updates to mUIHandler; mContext must
        // already be set by initViews.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                result = SCGMemoryUtils.getmem_SELF(mContext);
                mMemFree = String.valueOf(SCGMemoryUtils.getMemFreeNoM(mContext));
                // Element 0 of the array from getVmRSSThreadsFormPid is converted with Kb2M and
                // stored as a string for mUIHandler to show.
                mMediaServerUSED = String.valueOf(UnitsUtils
                        .Kb2M(ProcessProxy.getVmRSSThreadsFormPid(mMediaServerPID)[0]));
                mUIHandler.sendEmptyMessage(4352);
            }
        }, 0, 1500);
    }

    /**
     * Returned from onBind so a bound client can call getService and reach this instance directly.
     */
    public class SCGBinder extends Binder {
        /**
         * @return this service
         */
        public MonitorService getService() {
            return MonitorService.this;
        }
    }

    private final IBinder mBinder = new SCGBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Drags the window. Raw screen coordinates are recorded for every event, while the touch
     * offset inside the window is captured only on ACTION_DOWN. Returning true consumes every
     * event, so the rest of the gesture keeps arriving here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        originalPositionF.setxPositionF(event.getRawX());
        originalPositionF.setyPosttionF(event.getRawY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchPositionF.setxPositionF(event.getX());
                touchPositionF.setyPosttionF(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                refreshFloatWindow();
                touchPositionF.reset();
                break;
            // ACTION_UP also repositions the window, then clears the touch offset until the next
            // ACTION_DOWN sets it again.
            case MotionEvent.ACTION_MOVE:
                refreshFloatWindow();
                break;
        }
        return true;
    }

    /**
     * Turns the finger position into the offset passed to getmLayoutParams. Subtracting the touch
     * offset keeps the grabbed point under the finger. Subtracting half the spare screen space
     * expresses the edge relative to where a centred window of the same size would sit. For a
     * 1080-pixel-wide screen, a 400-pixel window, raw x 700 and touch x 50, newx = 650 - (1080 -
     * 400) / 2 = 310.
     */
    private void refreshFloatWindow() {
        int statusBarHeight = 0;
        // statusBarHeight is taken from the top of the window's visible display frame, so the
        // vertical position is measured below that inset.
        if (statusBarHeight == 0) {
            View rootView = mFloatWindowLayout.getRootView();
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            statusBarHeight = r.top;
        }
        int newx = (int) (originalPositionF.getxPositionF() - touchPositionF
                .getxPositionF())
                - (mPoint.x - floatViewW) / 2;
        int newy = (int) (originalPositionF.getyPosttionF() - touchPositionF
                .getyPosttionF() - statusBarHeight)
                - (mPoint.y - floatViewH) / 2;
        refreshFloatWindow(mFloatWindowLayout, new Position(newx, newy));
    }

    /**
     * Only the total-memory and free-memory string ids are recognised; any other id yields an
     * empty string.
     */
    private String buildMemResult(int resid) {
        String s;
        switch (resid) {
            case R.string.monitor_memtotal_size:
                s = getRes().getString(resid) + " : " + SCGMemoryUtils.getMemTotalM(mContext);
                break;
            case R.string.monitor_memfree_size:
                s = getRes().getString(resid) + " : " + SCGMemoryUtils.getMemFree(mContext);
                break;
            default:
                s = "";
        }
        return s;
    }

    @Override
    public void createFloatWindow() {
        getmWindowManager().addView(mFloatWindowLayout, getmLayoutParams());
    }

    @Override
    public void refreshFloatWindow(View mFloatView, Position newPosition) {
        getmWindowManager().updateViewLayout(mFloatView, getmLayoutParams(newPosition));
    }

    /**
     * Inflates once and returns the cached view afterwards, with no parent, so the layout can be
     * added straight to the WindowManager.
     */
    @Override
    public View getFloatWindowLayoutView(int resID) {
        if (mFloatWindowLayout == null)
            mFloatWindowLayout = LayoutInflater.from(this).inflate(resID, null);
        return mFloatWindowLayout;
    }

    /**
     * Shuts down in order: stop the Timer, post the message that removes pending CPU rounds,
     * unregister every listener so the utilities stop calling into this instance, then remove the
     * window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
        cpuHandler.sendEmptyMessage(36867);
        FPSInfoUtils.setOnFPSChangedListener(null);
        MonitorCameraInfo.setOnCameraStateChangedListener(null);
        CameraStartTimeUtils.setCameraStartedListener(null);
        CameraSwitchTimeUtils.setOnCameraSwitchListener(null);
        CameraFocusGroupChangeUtils.setFocusGroupListener(null);
        FPSForPreviewUtils.setOnPreviewFPSChangedListener(null);
        PhotoModule.setOnModeChangeListener(null);
        Log.d(TAG,"onDestroy");
        getmWindowManager().removeView(mFloatWindowLayout);
    }

    /**
     * Caches getResources on first use.
     */
    private Resources getRes() {
        if (mResources == null)
            mResources = getResources();
        return mResources;
    }

    /**
     * Binds each view once, with every lookup guarded by a null check, so a second call leaves
     * existing references in place. mContext is set here and read later by the Timer task.
     */
    @Override
    public void initViews() {
        if (mTotalMem == null)
            mTotalMem = (TextView) mFloatWindowLayout.findViewById(R.id.memtotal_size);
        if (mFreeMen == null)
            mFreeMen = (TextView) mFloatWindowLayout.findViewById(R.id.memfree_size);
        if (mSCGMem == null)
            mSCGMem = (TextView) mFloatWindowLayout.findViewById(R.id.memscg_used_size);
        if (mResources == null)
            mResources = getResources();
        if (mContext == null)
            mContext = this;
        // A click on the close button goes to onClick, which toggles the detail section.
        if (mCloseButton == null){
            mCloseButton = (Button) mFloatWindowLayout.findViewById(R.id.window_close);
            mCloseButton.setOnClickListener(this);
        }

        if (mCPUUsage == null) {
            mCPUUsage = (TextView) mFloatWindowLayout.findViewById(R.id.monitor_cpu_usage);
        }

        if (mPreviewTextView == null) {
            mPreviewTextView = (TextView) mFloatWindowLayout.findViewById(R.id.preview_size);
        }
        if(mPictureSizeTV==null){
            mPictureSizeTV=(TextView)mFloatWindowLayout.findViewById(R.id.monitor_picture_size);
        }
        if (mThreadsView == null) {
            mThreadsView = (TextView) mFloatWindowLayout.findViewById(R.id.monitor_threads);
        }
        if (mMemNative == null) {
            mMemNative = (TextView) mFloatWindowLayout.findViewById(R.id.memscg_used_size_native);
        }
        if (mMemDalvik == null) {
            mMemDalvik = (TextView) mFloatWindowLayout.findViewById(R.id.memscg_used_size_dalvik);
        }
        if (mMediaServer == null) {
            mMediaServer = (TextView) mFloatWindowLayout.findViewById(R.id.monitor_mediaserver_memory);
        }
        if (mSCGCPUUsageView == null) {
            mSCGCPUUsageView = (TextView) mFloatWindowLayout.findViewById(R.id.monitor_cpu_scg_usage);
        }
        if (mMediaServerCPU == null) {
            mMediaServerCPU = (TextView) mFloatWindowLayout.findViewById(R.id.monitor_mediaserver_cpuusage);
        }
        if (mMonitorLayout == null) {
            mMonitorLayout = (LinearLayout) mFloatWindowLayout.findViewById(R.id.monitor_show_message);
        }
        // mCameraStartTimeTV is static, so a reference bound by an earlier instance survives and
        // makes this lookup skip; onCameraStarted and onCameraPause bind it again from the current
        // layout.
        if (mCameraStartTimeTV == null) {
            mCameraStartTimeTV = (TextView) mFloatWindowLayout.findViewById(R.id.camera_start_time);
        }
        if (mFocusTime == null) {
            mFocusTime = (TextView) mFloatWindowLayout.findViewById(R.id.camera_focus_time);
        }
        if (mAutoFocusTV == null) {
            mAutoFocusTV = (TextView) mFloatWindowLayout.findViewById(R.id.camera_auto_focus_time);
        }
        if (mTvModeZSD == null) {
            mTvModeZSD = (TextView) mFloatWindowLayout.findViewById(R.id.tvModeZSD);
        }
        if(mPreviewFPSTextView==null){
            mPreviewFPSTextView=(TextView)mFloatWindowLayout.findViewById(R.id.monitor_fps_for_preview);
        }
        if (mSwitchCamera == null) {
            mSwitchCamera = (TextView) mFloatWindowLayout.findViewById(R.id.camera_switch_time);
        }

        if (mFlashStatus == null) {
            mFlashStatus = (TextView) mFloatWindowLayout.findViewById(R.id.monitor_flash_status);
        }
        if (mMetering == null) {
            mMetering = (TextView) mFloatWindowLayout.findViewById(R.id.monitor_metering_status);
        }
        if (mTakePicTime == null) {
            mTakePicTime = (TextView) mFloatWindowLayout.findViewById(R.id.camera_takepic_time);
        }
        if (mStartVideoTime == null) {
            mStartVideoTime = (TextView) mFloatWindowLayout.findViewById(R.id.start_video_time);
        }
    }

    /**
     * Shows or hides the detail layout, then measures the window again after the next layout pass
     * so dragging uses the new size.
     */
    @Override
    public void onClick(View v) {
        if (mMonitorLayout.getVisibility() == View.VISIBLE) {
            mMonitorLayout.setVisibility(View.GONE);
        } else {
            mMonitorLayout.setVisibility(View.VISIBLE);
        }
        mFloatWindowLayout.post(new Runnable() {

            @Override
            public void run() {
                floatViewW = mFloatWindowLayout.getWidth();
                floatViewH = mFloatWindowLayout.getHeight();
                Log.i(TAG, "Width : " + floatViewW + "  Height : " + floatViewH);
            }
        });
    }

    @Override
    public void onFPSChanged(int newFPS) {
    }

    /**
     * Sends width and height as a message to cameraHandler, which writes the view on its own
     * looper thread.
     */
    @Override
    public void onPreviewSizeChanged(Camera.Size curSize) {
        Message mPreviewSizeMessage = new Message();
        Log.d(TAG, "onPreviewSizeChanged " + curSize.width + " x " + curSize.height);
        mPreviewSizeMessage.what = 32770;
        mPreviewSizeMessage.arg1 = curSize.width;
        mPreviewSizeMessage.arg2 = curSize.height;
        cameraHandler.sendMessage(mPreviewSizeMessage);
    }

    @Override
    public void onPictureSizeChanged(Camera.Size newPictureSize) {
        Message mPictureSizeMessage = new Message();
        mPictureSizeMessage.what = 32771;
        mPictureSizeMessage.arg1 = newPictureSize.width;
        mPictureSizeMessage.arg2 = newPictureSize.height;
        cameraHandler.sendMessage(mPictureSizeMessage);

    }

    @Override
    public void onCameraSwitched(int cameraID) {
        Log.d(TAG, " camera ID is : " + cameraID);
    }

    /**
     * Builds the text with resources from CameraAppImpl's context. Because mCameraStartTimeTV is
     * static, the view is looked up again from the current layout on every call.
     */
    @Override
    public void onCameraStarted(long startTime) {
        String mStartTime = (CameraAppImpl.getCameraAppContext().getResources()
                .getString(R.string.camera_start_time_text))
                + startTime
                + "ms";
        if (mFloatWindowLayout != null) {
            mCameraStartTimeTV = (TextView) mFloatWindowLayout.findViewById(R.id.camera_start_time);
        }
        if (mCameraStartTimeTV != null) {
            mCameraStartTimeTV.setText(mStartTime);
        }
    }

    /**
     * Replaces every timing label with its prefix plus a fixed "suspended" marker, so numbers from
     * before the pause are not left on screen.
     */
    @Override
    public void onCameraPause() {
        String mStartTime = (CameraAppImpl.getCameraAppContext().getResources()
                .getString(R.string.camera_start_time_text))
                + "挂起";
        if (mFloatWindowLayout != null) {
            mCameraStartTimeTV = (TextView) mFloatWindowLayout.findViewById(R.id.camera_start_time);
        }
        if (mCameraStartTimeTV != null) {
            mCameraStartTimeTV.setText(mStartTime);
        }
        if (mFocusTime != null) {
            mFocusTime.setText(getRes().getString(R.string.camera_focus_time_text) + "挂起");
        }
        if (mAutoFocusTV != null) {
            mAutoFocusTV.setText(getRes().getString(R.string.camera_auto_focus_time_text) + "挂起");
        }
        if (mSwitchCamera != null) {
            mSwitchCamera.setText(getRes().getString(R.string.camera_switch_time_text) + "挂起");
        }

        if (mTakePicTime != null) {
            mTakePicTime.setText(getRes().getString(R.string.camera_takepic_time_text) + "挂起");
        }
        if (mStartVideoTime != null) {
            mStartVideoTime.setText(getRes().getString(R.string.start_video_time_text) + "挂起");
        }

    }

    /**
     * This callback and the timing callbacks below write their view directly and skip any view
     * that is not yet bound.
     */
    @Override
    public void onFocusDone(long focusTime) {
        if (mFocusTime != null) {
            mFocusTime.setText(getRes().getString(R.string.camera_focus_time_text) + focusTime
                    + "ms");
        }
    }

    @Override
    public void onAutoFoucesDone(long autoFocusTime) {
        Log.d(TAG, "onAutoFoucesDone " + autoFocusTime);
        if (mAutoFocusTV != null) {
            mAutoFocusTV.setText(getRes().getString(R.string.camera_auto_focus_time_text)
                    + autoFocusTime + "ms");
        }
    }

    @Override
    public void onFocusGroupChanged(FocusGroupFactory.Group focusgroup, FocusGroupFactory.PreviewMode preview,
            FocusGroupFactory.ShutterMode shutter, FocusGroupFactory.TouchMode touch) {
        Log.i(TAG, "onFocusGroupChanged");
    }

    @Override
    public void onPreviewFPSChanged(int previewFPS) {
        if(mPreviewFPSTextView!=null){
            mPreviewFPSTextView.setText(getRes().getString(R.string.monitor_fps_for_preview)+previewFPS);
        }
    }

    @Override
    public void onCameraSwitched(long usedTime) {
        if (mSwitchCamera != null) {
            mSwitchCamera.setText(getRes().getString(R.string.camera_switch_time_text) + usedTime
                    + "ms");
        }
    }

    public void onHdrTaken(long prepare, long shot, long process, long compress, long total) {

    }

    public void onLowlitTaken(long prepare, long shot, long process, long compress, long total) {

    }

    /**
     * Posts the display text first and only then moves mModeName into mExModeName. A null
     * sModeName leaves mModeName as it was, but mExModeName is still overwritten.
     */
    @Override
    public void onModeChange(String sModeName, String sZSDStatus) {
        String sInfo = String.format("模式:%s, ZSL:%s", sModeName, sZSDStatus);
        Message msg = mHandlerOnModeChange.obtainMessage(0, sInfo);
        mHandlerOnModeChange.sendMessage(msg);
        mExModeName = mModeName;
        if(sModeName != null){
            mModeName = sModeName;
        }
    }

    private Handler mHandlerOnModeChange = new ModeChangeHandler();

    /**
     * Null flash values are dropped; others go to mUIHandler as message 32772.
     */
    @Override
    public void onFlashModeChanged(String newFlashMode) {
        if (newFlashMode != null) {
            Message message = new Message();
            message.what = 32772;
            message.obj = newFlashMode;
            mUIHandler.sendMessage(message);
        }
    }

    @Override
    public void onMeteringModeChanged(String newMetering) {
        if (newMetering != null) {
            Message message = new Message();
            message.what = 32773;
            message.obj = newMetering;
            mUIHandler.sendMessage(message);
        }
    }

    @Override
    public void onCameraTakePic(long usedTime) {
        if (mTakePicTime != null) {
            mTakePicTime.setText(getRes().getString(R.string.camera_takepic_time_text) + usedTime
                    + "ms");
        }
    }

    @Override
    public void onStartVideo(long usedTime) {
        if (mStartVideoTime != null) {
            mStartVideoTime.setText(getRes().getString(R.string.start_video_time_text) + usedTime
                    + "ms");
        }
    }

    /**
     * Folds a sample into the running mean without keeping history: an average of 10 over 2
     * samples plus a new 16 becomes (10*2 + 16)/3 = 12, with count 3. The first sample for a key
     * creates its Node with count 1.
     */
    private void addValue4Average(int key, int value) {
        if (aver_array == null) {
            aver_array = new SparseArray<Node>();
        }
        Node node = aver_array.get(key);
        if (node == null) {
            node = new Node();
            node.aver_value = value;
            node.count = 1;
            aver_array.append(key, node);
        } else {
            float pval = node.aver_value;
            node.aver_value = (pval * node.count + value) / (node.count + 1);
            node.count += 1;
        }
    }

    /**
     * Returns -1 when the key has no sample, including right after clearAverageValues.
     */
    private float getAverageValue(int key) {
        if (aver_array != null) {
            Node node = aver_array.get(key);
            if (node != null) {
                return node.aver_value;
            }
        }
        return -1;
    }

    /**
     * Drops the whole array; addValue4Average creates it again on the next sample.
     */
    private void clearAverageValues() {
        if (aver_array != null) {
            aver_array.clear();
            aver_array = null;
        }
    }
}
