/*
 * Registers four stereo capture listeners on a Camera through reflection. Constructing it calls
 * init(), which finds each listener interface among the nested types of the Camera's class and
 * wraps one of the inner handlers in a java.lang.reflect.Proxy. setStereoCameraCallbackEnable then
 * switches stereo mode and hands those proxies to the camera, or passes null to detach them. The
 * JPS and mask handlers forward their byte arrays to the owning StereoCameraMode, which collects
 * them for saving; the warning and distance handlers only log.
 */
package com.lenovo.scg.camera.dualcamera;

import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.camera.CameraManager;
import com.lenovo.scg.common.utils.Reflection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class StereoCameraCallback {
    private static final String TAG = "StereoCameraCallback";
    /**
     * Owning mode. The JPS and mask handlers push captured bytes into it, and its camera proxy
     * supplies the Camera for binding and registration.
     */
    private StereoCameraMode mMode = null;
    /**
     * Holds the last requested state. It is set before the reflective calls run, so it reports the
     * request even when those calls throw.
     */
    private boolean mStereoCallbackEnable = false;
    
    /**
     * Proxy objects created by init(). Each stays null if init() stopped before reaching it.
     */
    private Object mJpsCallback;
    private Object mMaskCallback;
    private Object mWarningCallback;
    private Object mDistanceInfoCallback;
    
    public StereoCameraCallback(StereoCameraMode mode){
        mMode = mode;
        init();
    }
    
    /**
     * Every call on the mask proxy lands in invoke. Only a method named onCapture is acted on,
     * with its first argument cast to byte[], and null is returned for every method.
     */
    public class MaskCallback implements java.lang.reflect.InvocationHandler
    {    
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {   
            Log.d(TAG, "MaskCallback invoked");
            if (method.getName().equals("onCapture")){    
                onCapture((byte[])args[0]);
            }    
            return null;     
        }   
        
        private void onCapture(byte[] bytes){
            Log.d(TAG, "MaskCallback onCapture bytes: " + bytes.length);
            mMode.setMaskData(bytes);
        }
    }

    /**
     * Same dispatch as MaskCallback, but the captured bytes go to setJpsData.
     */
    public class JpsCallback implements java.lang.reflect.InvocationHandler{   
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable   
        {  
            Log.d(TAG, "JpsCallback invoked");
            if (method.getName().equals("onCapture")){    
                onCapture((byte[])args[0]);
            }    
            return null;     
        }   
        
        private void onCapture(byte[] bytes)
        {
            Log.d(TAG, "JpsCallback onCapture bytes: " + bytes.length);
            mMode.setJpsData(bytes);
        }
    }
    
    public class WarningCallback implements java.lang.reflect.InvocationHandler
    {    
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {   
            Log.d(TAG, "WarningCallback invoked");
            if (method.getName().equals("onWarning")){    
                // The first argument must be a non-null Integer, since it is cast and then unboxed
                // to int.
                onWarning((Integer)args[0]);
            }    
            return null;     
        }   
        
        private void onWarning(int type){
            Log.d(TAG, "WarningCallback onWarning invoked, type is: " + type); 
        }
    }
    
    public class DistanceInfoCallback implements java.lang.reflect.InvocationHandler{   
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable   
        {  
            Log.d(TAG, "DistanceInfoCallback invoked");
            if (method.getName().equals("onInfo")){    
                onInfo((String)args[0]);
            }    
            return null;     
        }   
        
        private void onInfo(String info)
        {
            Log.d(TAG, "DistanceInfoCallback onInfo invoked, info is: " + info);
        }
    }
    
    /**
     * Looks only at member types declared directly on orig's runtime class (getDeclaredClasses
     * excludes superclass members) and matches simple names case-insensitively. The first match
     * becomes the single interface of a new dynamic proxy that routes every call to
     * invocationHandler. Returns null when no nested type matches.
     */
    public static Object bind(Object orig, InvocationHandler invocationHandler, String interfacename)   
    {   
        Object mLisener = null;
        Class<?> classInterface = null;
              
        Class<?>[] declaredClasses = orig.getClass().getDeclaredClasses();
        for(Class<?> declaredClass : declaredClasses){
            if(declaredClass.getSimpleName().equalsIgnoreCase(interfacename)){
                classInterface = declaredClass;
                Class<?>[] interfaces = new Class[]{classInterface};  
                mLisener = Proxy.newProxyInstance(classInterface.getClassLoader(), interfaces, invocationHandler);  
                Log.d(TAG, "bind success!");
                break;
            }
        }
        if (mLisener == null){
            Log.d(TAG, "bind failed!");
        }
        return mLisener;
    }
    
    /**
     * Binds in a fixed order (JPS, mask, warning, distance) and returns at the first failure, so
     * later fields stay null. Returns true only when all four are bound, and a null camera proxy
     * or Camera aborts before any binding. The constructor ignores the result.
     */
    private boolean init(){
        boolean ret = false;
        CameraManager.CameraProxy cameraProxy = mMode.getCameraProxy();
        if (cameraProxy == null){
            Log.e(TAG, "camera device is null, init error");
            return ret;
        }
        
        Camera camera = cameraProxy.getCamera();
        if (camera == null){
            Log.e(TAG, "camera  is null, init error");
            return ret;
        }
        
        mJpsCallback = bind(camera, new JpsCallback(), "StereoCameraJpsCallback");
        if (mJpsCallback == null) {
            Log.e(TAG, "bind Jps callback failed");
            return ret;
        } else {
            Log.d(TAG, "bind Jps callback success!");
        }
        
        mMaskCallback = bind(camera, new MaskCallback(), "StereoCameraMaskCallback");
        if (mMaskCallback == null) {
            Log.e(TAG, "bind mask callback failed");
            return ret;
        } else {
            Log.d(TAG, "bind Mask callback success!");
        }
        
        mWarningCallback = bind(camera, new WarningCallback(), "StereoCameraWarningCallback");
        if (mWarningCallback == null) {
            Log.e(TAG, "bind warning callback failed");
            return ret;
        } else {
            Log.d(TAG, "bind Warning callback success!");
        }

        // This interface is looked up as "DistanceInfoCallback", without the StereoCamera prefix
        // the other three carry.
        mDistanceInfoCallback = bind(camera, new DistanceInfoCallback(), "DistanceInfoCallback");
        if (mDistanceInfoCallback == null) {
            Log.e(TAG, "bind distance info callback failed");
        } else {
            Log.d(TAG, "bind distance info callback success!");
            ret = true;
        }
        
        return ret;
    }
    
    public boolean isStereoCallbackEnable(){
        return mStereoCallbackEnable;
    }
    
    public void setStereoCameraCallbackEnable(boolean bEnabled){
        Log.d(TAG, "setStereoCameraCallbackEnable: " + bEnabled);
        mStereoCallbackEnable = bEnabled;
        Reflection reflection = new Reflection();
        Object[] obj_2 = new Object[1];
        try{
            obj_2[0] = new Boolean(bEnabled); 
            // Stereo mode is switched first, before any listener is set or cleared.
            reflection.invokeMethodWithInvocation(mMode.getCameraProxy().getCamera(), "setStereo3DModeForCamera", obj_2);
            
            if (bEnabled){
                // Binding is retried only when the JPS proxy is missing. If an earlier init()
                // failed at a later step, no retry happens and any null proxies are passed to the
                // setters below.
                if (mJpsCallback == null){
                    init();
                }
                obj_2[0] = mJpsCallback;
                reflection.invokeMethodWithInvocation(mMode.getCameraProxy().getCamera(), "setStereoCameraJpsCallback", obj_2);
                obj_2[0] = mMaskCallback;
                reflection.invokeMethodWithInvocation(mMode.getCameraProxy().getCamera(), "setStereoCameraMaskCallback", obj_2);
                obj_2[0] = mWarningCallback;
                reflection.invokeMethodWithInvocation(mMode.getCameraProxy().getCamera(), "setStereoCameraWarningCallback", obj_2);
                obj_2[0] = mDistanceInfoCallback;
                reflection.invokeMethodWithInvocation(mMode.getCameraProxy().getCamera(), "setDistanceInfoCallback", obj_2);
            } else {
                // The one-element array is reused, holding null, to detach each of the four
                // listeners in turn.
                obj_2[0] = null;
                reflection.invokeMethodWithInvocation(mMode.getCameraProxy().getCamera(), "setStereoCameraJpsCallback", obj_2);
                reflection.invokeMethodWithInvocation(mMode.getCameraProxy().getCamera(), "setStereoCameraMaskCallback", obj_2);
                reflection.invokeMethodWithInvocation(mMode.getCameraProxy().getCamera(), "setStereoCameraWarningCallback", obj_2);
                reflection.invokeMethodWithInvocation(mMode.getCameraProxy().getCamera(), "setDistanceInfoCallback", obj_2);
            }
            
            Log.d(TAG, "setStereoCameraEnable success!");
        }catch(Exception e){
            e.printStackTrace();
            Log.d(TAG, "setStereoCameraEnable failed");
        }
    }
}
