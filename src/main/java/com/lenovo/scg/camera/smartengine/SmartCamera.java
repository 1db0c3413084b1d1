/*
 * Hooks a camera's metadata callback, which is reached only through reflection, and forwards each
 * accepted byte array to one registered listener. It is a single shared instance. setCameraDevice
 * finds a nested interface on the camera class and builds a dynamic proxy for it. start and stop
 * record whether delivery is wanted in mbRuning. enableSmartDataCallback registers or clears the
 * proxy through a reflected setter and tracks the registered state in mbEnableSmart. start may
 * come before or after the camera arrives, because setCameraDevice re-enables delivery when
 * mbRuning is already set.
 */
package com.lenovo.scg.camera.smartengine;

import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.camera.CameraManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SmartCamera {
    private static final String TAG = "SmartCamera";
    private static SmartCamera sInstance = null;
    private CameraManager.CameraProxy mCamera = null;
    private Object mSmartDataCallback = null;
    private boolean mbRuning = false;
    private onSmartListener mOnSmartListener = null;
    private boolean mbEnableSmart = false;

    public interface onSmartListener {
        public void onSmartCallback(byte[] data);
    }

    private SmartCamera() {
        Log.d(TAG, "SmartCamera");
    }

    public synchronized static SmartCamera getInstance() {
        if (sInstance == null) {
            sInstance = new SmartCamera();
        }
        return sInstance;
    }

    /**
     * The listener is called on whatever thread the camera delivers metadata on, and only for
     * arrays that pass OnSmartDataCallback.
     */
    public void setOnSmartListener(onSmartListener l) {
        Log.d(TAG, "setOnISPListener");
        if (mOnSmartListener != l) {
            mOnSmartListener = l;
        }
    }

    /**
     * The camera may arrive before or after start(); if already running, the callback is enabled
     * here. enableSmartDataCallback only calls the camera when the requested state differs from
     * mbEnableSmart, and that flag is reset here because a new camera starts without the callback.
     */
    public void setCameraDevice(CameraManager.CameraProxy camera) {
        Log.d(TAG, "setCameraDevice " + camera);
        mCamera = camera;
        mbEnableSmart = false;
        if (camera == null || camera.getCamera() == null) {
            Log.d(TAG, "setCameraDevice getCamera is null !!");
            return;
        }
        try {
            initSmartDataCallback();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mbRuning) {
            enableSmartDataCallback(true);
        }
    }

    /**
     * Only drops the reference and leaves the registration and both flags untouched, so later
     * enable or disable requests return false at the null check until a new camera is set.
     */
    public void emptyCameraDevice() {
        mCamera = null;
    }

    public boolean isRuning() {
        return mbRuning;
    }
    /**
     * Calling this twice is harmless: a repeated stop or start is skipped by the mbRuning test, so
     * the camera is only called on a change.
     */
    public void stop() {
        if (mbRuning == true) {
            Log.d(TAG, "stop");
            mbRuning = false;
            enableSmartDataCallback(false);
        }
    }
    public void start() {
        if (mbRuning == false) {
            Log.d(TAG, "start");
            mbRuning = true;
            enableSmartDataCallback(true);
        }
    }
    /**
     * Accepts only non-null data whose length is not 12, so an array of exactly 12 bytes and a
     * null array are both rejected. For example, 16 bytes returns true and 12 bytes returns false.
     */
    private synchronized boolean OnSmartDataCallback(byte[] data) {
        if (data != null) {
            String tmp = new String(data);
            if (data.length != 12) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handler for every method of the proxy interface, but only onCameraMetaData with arguments
     * reaches onSmartData.
     */
    private class ProxySmartDataCallback implements InvocationHandler {
        void onSmartData(byte[] data, Camera camera) {
            if (!OnSmartDataCallback(data)) {
                Log.e(TAG, "ProxySmartDataCallback OnSmartDataCallback error!");
                return;
            }
            if (mOnSmartListener != null) {
                mOnSmartListener.onSmartCallback(data);
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                if (args != null) {
                    if (method.getName().equals("onCameraMetaData")) {
                        onSmartData((byte[])args[0], (Camera)args[1]);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "ProxySmartDataCallback ProxySmartDataCallback Exception " + e.toString());
            }
            return null;
        }
    }

    private void initSmartDataCallback() {
        Log.d(TAG, "initSmartDataCallback");
        if (mCamera == null) {
            Log.d(TAG, "initSmartDataCallback  will return, because mCamera=null");
            return;
        }
        // The callback interface is found by reflection on the camera class and implemented with a proxy
        Class<?> classesArray[] = mCamera.getCamera().getClass().getDeclaredClasses();
        for (Class<?> ic : classesArray)
        {
            // The interface is matched by simple name, ignoring case. If no nested class matches,
            // mSmartDataCallback keeps its earlier value.
            if (ic.getSimpleName().equalsIgnoreCase("CameraMetaDataCallback")) {
                Class<?>[] classes = new Class<?>[1];
                classes[0] = ic;
                mSmartDataCallback = Proxy.newProxyInstance(ic.getClassLoader(), classes, new ProxySmartDataCallback());
                Log.d(TAG, "initSmartDataCallback ok");
                break;
            }
        }
    }

    /**
     * Returns true when the requested state already holds or the setter was invoked. It returns
     * false when there is no camera, no proxy or no setMetadataCb method. Passing null to the
     * setter is how delivery is turned off.
     */
    private boolean enableSmartDataCallback(boolean bEnable) {
        boolean bRet = false;
        if (mCamera == null) {
            Log.e(TAG, "enableSmartDataCallback mCamera is null");
            return bRet;
        }
        if (mSmartDataCallback == null) {
            Log.e(TAG, "enableSmartDataCallback mSmartDataCallback is null");
            return bRet;
        }
        // This early return relies on mbEnableSmart having been reset by setCameraDevice for each
        // new camera.
        if (bEnable == mbEnableSmart) {
            Log.e(TAG, "enableSmartDataCallback bEnable:"+bEnable + " ignore");
            return true;
        }
        Log.d(TAG, "enableSmartDataCallback bEnable:"+bEnable);
        try {
            Method localMethod = null;
            Method methods[] = mCamera.getCamera().getClass().getDeclaredMethods();
            for (Method m : methods)
            {
                if (m.getName().equalsIgnoreCase("setMetadataCb")) {
                    localMethod = m;
                    localMethod.invoke(mCamera.getCamera(), bEnable ? mSmartDataCallback : null);
                    bRet = true;
                    mbEnableSmart = bEnable;
                    break;
                }
            }
        } catch (Exception e) {
            // The flag records the request even when the setter throws, so a repeat of the same
            // request is then ignored.
            mbEnableSmart = bEnable;
            Log.e(TAG, "enableSmartDataCallback method Exception " + e.toString());
        }
        Log.d(TAG, "enableSmartDataCallback bEnable:"+bEnable + ", ret:" + bRet);
        return bRet;
    }
}
