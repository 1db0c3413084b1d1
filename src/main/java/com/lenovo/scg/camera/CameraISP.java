/*
 * Listens for camera image-processing data through reflection and derives a flash-needed flag from
 * it. The getCamera() object's runtime class is searched for a nested type named Q3aDataCallback,
 * a dynamic proxy is built for it, and that proxy is registered by calling the class's
 * setQ3aDataCallback method. Each delivered buffer is read as semicolon-separated key=value text:
 * the sixth field sets mbFlashOnFlag, then the raw bytes go to the listener. start and stop record
 * the requested state in mbRuning, and setCameraDevice rebuilds the proxy and re-registers it, so
 * start may be called before a camera exists.
 */
package com.lenovo.scg.camera;

import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.loger.SCGAssert;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * To handle ISP data callback. Including start/stop ISP data callback;
 * getFlashOpenStatus
 */
public class CameraISP {
    private static final String TAG = "CameraISP";
    private static CameraISP sInstance = null;
    /**
     * Compared with a strict greater-than, so a sixth field equal to this value leaves flash off.
     */
    private static final float EXP_THRES_FLASH = 412.0f;
    
    private CameraManager.CameraProxy mCamera = null;
    private Object mQ3aDataCallback = null;
    /**
     * Requested state from start/stop; mbEnableISP separately records whether registration on the
     * current camera actually succeeded.
     */
    private boolean mbRuning = false;
    
    private onISPListener mOnISPListener = null;
    private boolean mbEnableISP = false;
    
    private boolean mbFlashOnFlag = false;
    
    private CameraISP(){
        Log.d(TAG, "CameraISP");
    }
    
    /**
     * Synchronized so concurrent first calls still create exactly one instance.
     */
    public static synchronized CameraISP getInstance() {
        if (sInstance == null) {
            sInstance = new CameraISP();
        }
        return sInstance;
    }
    
    public interface onISPListener {
        void onISPCallback(byte[] data);        
    }
    
    public void setOnISPListener(onISPListener l) {
        Log.d(TAG, "setOnISPListener");
        if (mOnISPListener != l) {
            mOnISPListener = l;
        }
    }
    
    public void setCameraDevice(CameraManager.CameraProxy camera) {
        Log.d(TAG, "setCameraDevice " + camera);
        
        // Stored even when null, but the proxy and the registration flag are only rebuilt for a
        // non-null camera.
        mCamera = camera;
        if ( camera != null){
            // A newly set camera has no callback registered yet.
            mbEnableISP = false;
            // Reflection failures are only printed; mQ3aDataCallback then keeps its previous
            // value, and enableISPDataCallback returns false while it is null.
            try{
                initQ3aDataCallback();
            }
            catch (Exception e) {
                e.printStackTrace();        
            }
            // Registers on the new camera when start came earlier, including before any camera was
            // set.
            if (mbRuning) {
                enableISPDataCallback(true);
            }
        }
    }
    
    public void emptyCameraDevice() {
        // Only drops the reference; mbRuning and mbEnableISP keep their values until the next
        // setCameraDevice.
        mCamera = null;
    }

    public boolean isRuning(){
        return mbRuning;
    }
    
    public void stop() {
        // The guard makes repeated stop calls no-ops; start below is guarded the same way.
        if (mbRuning){
            Log.d(TAG, "stop");
            mbRuning = false;
            //stop data callback
            enableISPDataCallback(false);
        }
    }
    
    public void start() {
        if (mbRuning == false) {
            Log.d(TAG, "start");
            mbRuning = true;
            // start data callback
            enableISPDataCallback(true);
        }
    }
    
    /*
     * Get exposure data from callback data
     * 
     * info[0] : sensitivity
     * info[1] : exposure line count
     * info[2] : exposure time
     */
    public void getExposureData(byte[] data, float [] info) {
        // Needs at least six fields, with keys aec-gain, linecount and exp_time at indexes 1, 2
        // and 4; index 3 is never read. For
        // "a=0;aec-gain=2.0;linecount=300;b=0;exp_time=0.033;c=9", info becomes {2.0, 300, 0.033}.
        // The info array needs length 3 or more. Any entry whose field lacks '=' is left
        // untouched, and so are the entries after it. A non-numeric value makes parseFloat throw.
        if (data != null) {
            String[] ISPtemp = new String(data).split(";");
            if (ISPtemp != null && ISPtemp.length >= 6) {
                String []ISPData;
                ISPData=ISPtemp[1].split("=");
                if (ISPData != null && ISPData.length >= 2) {
                    SCGAssert.ThrowExceptionIfFalse(ISPData[0].equals("aec-gain"), "key should be aec-gain");
                    info[0] = Float.parseFloat(ISPData[1]);
                
                    ISPData=ISPtemp[2].split("=");
                    if (ISPData != null && ISPData.length >= 2) {
                        SCGAssert.ThrowExceptionIfFalse(ISPData[0].equals("linecount"), "key should be linecount");
                        info[1] = Float.parseFloat(ISPData[1]);
                
                        ISPData=ISPtemp[4].split("=");
                        if (ISPData != null&& ISPData.length >= 2) {
                            SCGAssert.ThrowExceptionIfFalse(ISPData[0].equals("exp_time"), "key should be exp_time");
                            info[2] = Float.parseFloat(ISPData[1]);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns false for null data, fewer than six fields, or a sixth field without '='; the sixth
     * key is not checked. For "...;c=500", 500 > 412 sets the flag true. Synchronized with
     * getFlashOpenStatus, so a read sees the latest write.
     */
    private synchronized boolean OnQ3aDataCallback(byte data[]) {
        boolean bRet = false;
        
        if (data != null) {
            String[] ISPtemp = new String(data).split(";");
            if (ISPtemp != null && ISPtemp.length >= 6) {
                String []ISPData=ISPtemp[5].split("=");
                if (ISPData != null&& ISPData.length >= 2) {
                    // flash is needed when the sixth value exceeds the threshold
                    if (Float.parseFloat(ISPData[1]) > EXP_THRES_FLASH) {
                        mbFlashOnFlag = true;
                    } else {
                        mbFlashOnFlag = false;
                    }
                    bRet = true;
                }
            }
        }
        return bRet;
    }

    /**
     * Get flash open status.
     * 
     * @return true, need open flash
     * @return false, don't need open flash
     */
    public synchronized boolean getFlashOpenStatus() {
        Log.d(TAG, "getFlashOpenStatus");
        
        // Reports false while stopped, whatever flag value was last parsed.
        if (mbRuning == false) {
            Log.e(TAG, "getFlashOpenStatus mbRuning error ");
            return false;
        }
        return mbFlashOnFlag;
    }
    
    /*
     * Init ISP Q3aDataCallback.
     */
    private void initQ3aDataCallback() {
        
       Log.d(TAG, "initQ3aDataCallback");

        if (mCamera != null) {
            // Only nested classes of the exact runtime class are searched, matched
            // case-insensitively; if none match, mQ3aDataCallback is unchanged.
            Class[] classes=mCamera.getCamera().getClass().getDeclaredClasses();
            for(Class<?> Q3aDataCallback :classes){
                if (Q3aDataCallback.getSimpleName().equalsIgnoreCase("Q3aDataCallback")){
                    Class[] proxyInterfaces = new Class[] {Q3aDataCallback};
                    // The proxy routes every call on the interface to ProxyQ3aDataCallback.invoke.
                    mQ3aDataCallback = Proxy.newProxyInstance(Q3aDataCallback.getClassLoader(), proxyInterfaces, new ProxyQ3aDataCallback());
                    Log.d(TAG, "initQ3aDataCallback ok");
                    break;
                }
            }
        } else {
            Log.d(TAG, "initQ3aDataCallback  will return, because mCamera=null");
        }
    }

    /*
     * Enable ISP data callback
     */
    private boolean enableISPDataCallback(boolean bEnable) {
        boolean ret = false;

        if (mCamera == null) {
            Log.e(TAG, "enableISPDataCallback mCamera is null");
            return false;
        }
        if (mQ3aDataCallback == null) {
            Log.e(TAG, "enableISPDataCallback mQ3aDataCallback is null");
            return false;
        }
        // Already in the requested state, so the call is skipped and counted as success.
        if (bEnable == mbEnableISP) {
            Log.e(TAG, "enableISPDataCallback bEnable:" + bEnable + " ignore");
            return true;
        }
        
        Log.d(TAG, "enableISPDataCallback bEnable:" + bEnable);
        
        try {
            // Only declared methods of the runtime class are searched, not inherited ones. Passing
            // null on disable clears the registration. mbEnableISP changes only after invoke
            // returns, so an exception leaves it unchanged and the method returns false.
            Method[] methods = mCamera.getCamera().getClass().getDeclaredMethods();
            for (Method method : methods) {
                if (method.getName().equalsIgnoreCase("setQ3aDataCallback")) {
                    method.invoke(mCamera.getCamera(), bEnable ? mQ3aDataCallback : null);
                    ret = true;
                    mbEnableISP = bEnable;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "enableISPDataCallback method Exception " + e.toString());
        }

        Log.d(TAG, "enableISPDataCallback bEnable:" + bEnable + ", ret:" + ret);
        return ret;
    }

    /*
     * ProxyQ3aDataCallback
     */
    private class ProxyQ3aDataCallback implements InvocationHandler{

        @Override
        public Object invoke(Object obj, Method method, Object[] args)
                throws Throwable {
            
            // Exceptions from parsing or from the listener are logged here and never reach the
            // camera code that invoked the proxy.
            try {
                if(args!= null){
                
                    // Other interface methods and calls without arguments just return null; the
                    // second argument is cast to Camera.
                    if (method.getName().equals("onQ3aData")){
                        onQ3aData((byte[])args[0], (Camera)args[1]);
                    }
                }                
            }
            catch (Exception e) {
                Log.e(TAG, "enableISPDataCallback ProxyQ3aDataCallback Exception " + e.toString());
            }
             
            return null;
        }
        
        void onQ3aData(byte data[], Camera camera) {
            
            // The listener still receives the raw bytes when parsing fails.
            if (!OnQ3aDataCallback(data)) {
                Log.e(TAG, "ProxyQ3aDataCallback OnQ3aDataCallback error!");
            }
            
            //send to listener
            if (mOnISPListener != null) {
                mOnISPListener.onISPCallback(data);
            }
        }
    }
}
