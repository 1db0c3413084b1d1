/*
 * Runs low-light detection through a camera callback that is found only by reflection, and only
 * while the smart-auto setting is not "on". init starts a background thread that finds a nested
 * class named EnvDetectCallback in the camera object's class, wraps it in a dynamic proxy and
 * registers the proxy through a method named setEnvDetectCallback. Each onEnvDetectEvent the proxy
 * receives reaches the OnAutoNightListener as its first integer. uninit stops the thread, turns
 * night-shot off and unregisters the callback, and getInstance returns one shared object.
 */
package com.lenovo.scg.camera.mode;

import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraManager;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AutoNight {

    private static final String TAG = "NormalMode_AutoNight";
    private static AutoNight instance = null;
    private static Object mLock = new Object();

    private CameraManager.CameraProxy mCamera;
    private ModeBaseController mController;
    /**
     * Set by the start-up thread and read by init and uninit on the caller's thread, so it is
     * volatile.
     */
    private volatile boolean mInit;

    private NightDetectStartUpThread mNightDetectStartUpThread;
    private Object mNightDetectCallback = null;// CallBack Object;
    private boolean mEnableNightDetect = false;// control setEnvDetectCallback
    private OnAutoNightListener mOnAutoNightListener = null;// report night
                                                            // detect result;

    private static class SingletonHolder {
        /**
         * Built on the first getInstance call, since the holder class is initialised only then.
         */
        private static final AutoNight INSTANCE = new AutoNight();
    }

    private AutoNight() {

    }

    public static final AutoNight getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(ModeBaseController controller) {
        mController = controller;
        mCamera = mController.getCameraDevice();
        // mCamera is refreshed on every call, but start-up runs only when the smart setting is off
        // and no earlier start-up has finished.
        if (isSmartOff() && !mInit) {
            mNightDetectStartUpThread = new NightDetectStartUpThread();
            mNightDetectStartUpThread.start();
        }
    }

    public void uninit() {
        // Waits for any running start-up thread first, so it never undoes a half-done start-up.
        if (null != mNightDetectStartUpThread) {
            mNightDetectStartUpThread.cancel();
            try {
                mNightDetectStartUpThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mNightDetectStartUpThread = null;
        }
        // True only if the thread got past its cancel check, so a start-up cancelled early leaves
        // nothing to undo.
        if (mInit) {
            closeNightShot();
            enableNightDetectCallback(false);
            mInit = false;
        }
    }

    private void closeNightShot() {
        ParametersSync param = mController.getParametersInCache();
        // Parameters go to the device only when night-shot is actually "on".
        if (param != null && param.get("night-shot").equals("on")) {
            Log.i(TAG, "night shot is on, should set to off");
            param.set("night-shot", "off");
            mController.setParametersToCameraDevices(param);
        }
    }

    /**
     * Any stored value other than "on", in any case, counts as off: "ON" returns false, "off"
     * returns true.
     */
    private boolean isSmartOff() {
        String smartPref = mController.getDefaultPreferences().getString("camera_setting_smart_auto_key",
                mController.getCameraActivity().getString(R.string.camera_setting_auto_smart_default));
        return !"on".equalsIgnoreCase(smartPref);
    }

    public static interface OnAutoNightListener {
        public void handleNightDetectCallback(Integer EnvDetectEvent);
    }

    public void setOnAutoNightListener(OnAutoNightListener l) {
        Log.d(TAG, "setOnAutoNightListener");
        if (mOnAutoNightListener != l) {
            mOnAutoNightListener = l;
        }
    }

    private void initNightDetectCallback() {
        Log.d(TAG, "initNightDetectCallback");
        if (mCamera != null) {
            // getDeclaredClasses lists only classes nested directly in the camera object's runtime
            // class, and the name is matched ignoring case.
            java.lang.Class<?>[] CamClass = mCamera.getCamera().getClass().getDeclaredClasses();
            java.lang.Class<?> CallBackClass = null;

            for (Class<?> tmp : CamClass) {
                if (tmp.getSimpleName().equalsIgnoreCase("EnvDetectCallback")) {
                    CallBackClass = tmp;
                    break;
                }
            }

            if (CallBackClass != null) {
                Class<?>[] classArray = {
                        CallBackClass
                };
                // Every call on the proxy goes to ProxyNightDetectCallback.invoke; if no class
                // matched, mNightDetectCallback stays null and enabling later returns false.
                mNightDetectCallback = Proxy.newProxyInstance(CallBackClass.getClassLoader(), classArray,
                        new ProxyNightDetectCallback());

                Log.d(TAG, "initNightDetectCallback ok");
            }
        } else {
            Log.d(TAG, "initNightDetectCallback  will return, because m_Camera=null");
        }

    }

    // passes null to setEnvDetectCallback when bEnable=false;
    private boolean enableNightDetectCallback(boolean bEnable) {
        if (mCamera == null) {
            Log.e(TAG, "enableNightDetectCallback mCamera is null");
            return false;
        }
        if (mNightDetectCallback == null) {
            Log.e(TAG, "enableNightDetectCallback mNightDetectCallback is null");
            return false;
        }
        // A request that matches the current state returns true without touching the camera.
        if (bEnable == mEnableNightDetect) {
            Log.e(TAG, "enableNightDetectCallback bEnable:" + bEnable + " ignore");
            return true;
        }

        Log.d(TAG, "enableNightDetectCallback bEnable:" + bEnable);

        boolean bRet = false;

        try {

            // The first declared method whose name matches is invoked with one argument; if none
            // matches, bRet stays false and mEnableNightDetect is unchanged.
            Method[] methods = mCamera.getCamera().getClass().getDeclaredMethods();

            for (Method method : methods) {

                if (method.getName().equalsIgnoreCase("setEnvDetectCallback")) {
                    method.invoke(mCamera.getCamera(), bEnable ? mNightDetectCallback : null);
                    bRet = true;
                    mEnableNightDetect = bEnable;
                    break;
                }

            }

        } catch (Exception e) {
            mEnableNightDetect = bEnable;
            Log.e(TAG, "enableNightDetectCallback method Exception " + e.toString());
        }

        Log.d(TAG, "enableNightDetectCallback bEnable:" + bEnable + ", ret:" + bRet);
        return bRet;
    }

    private class ProxyNightDetectCallback implements InvocationHandler {

        /**
         * Only the event type is passed on; EventData1 and the camera are not used.
         */
        void onNightDetectEvent(java.lang.Integer EnvDetectEvent, java.lang.Integer EventData1, android.hardware.Camera c) {
            if (mOnAutoNightListener != null) {
                mOnAutoNightListener.handleNightDetectCallback(EnvDetectEvent);
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                // Calls to any other method, or with no arguments, do nothing and return null.
                if (args != null && method.getName().equals("onEnvDetectEvent")) {

                    onNightDetectEvent((java.lang.Integer) args[0], (java.lang.Integer) args[1],
                            (android.hardware.Camera) args[2]);
                }
            } catch (Exception e) {
                // Failed casts are logged here instead of being thrown back into the camera code
                // that fired the event.
                Log.e(TAG, "ProxyNightDetectCallback Exception " + e.toString());
            }

            return null;
        }
    }

    private class NightDetectStartUpThread extends Thread {
        private volatile boolean mCancelled;

        public void cancel() {
            mCancelled = true;
        }

        @Override
        public void run() {

            initNightDetectCallback();
            // Cancellation is checked only here. If cancel comes after this check, the run
            // finishes, and uninit, which has joined the thread, sees mInit true and undoes the
            // start-up.
            if (mCancelled) {
                return;
            }
            enableNightDetectCallback(true);
            mInit = true;
        }
    }
}
