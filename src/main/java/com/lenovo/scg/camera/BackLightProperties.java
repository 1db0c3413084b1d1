/*
 * Drives screen backlight settings through a hidden platform API reached only by reflection. init
 * stores the Context and, while the class or instance is still missing, runs
 * initBlackLightPropertiesClass, which resolves android.os.PowerManager$BackLightProperties and
 * gets an instance from the power service's newBackLight. setBackLightProperties then forwards its
 * four values through setMethod, which looks up the parameter types by name and invokes the
 * method. Each reflection failure is logged and swallowed, so on a platform without the API the
 * calls do nothing.
 */
package com.lenovo.scg.camera;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BackLightProperties {
    private String TAG = "BackLightProperties";

    private Object mPMBlackLightObject; // the fwk object obtained from the power manager system service
    private Class pMBackLightClass = null;
    private Context mContext;

    /**
     * Must run before setBackLightProperties, and mContext must be set before the lookup because
     * the instance is fetched from its power service. The lookup reruns only while the class or
     * instance is null, so repeat calls after a success do nothing.
     */
    public void init(Context ctx) {
        mContext = ctx;
        //init the back light class, android.os.PowerManager.BackLightProperties
        if (pMBackLightClass == null || mPMBlackLightObject == null) {
            initBlackLightPropertiesClass();
        }
        if (pMBackLightClass != null) {
            if (pMBackLightClass == null) {
            }
        }

    }
    
    /**
     * Drops only the Context; the class and instance stay, so setBackLightProperties keeps working
     * and a later init skips the lookup.
     */
    public void unInit(){
        mContext = null;
    }
    
    
    /**
     * Does nothing until init has produced an instance. The primitives are boxed here, and
     * Method.invoke unboxes them to the parameter types found by name.
     */
    public void setBackLightProperties(float gamma, int minimum, int maximum, long animationTime){
        if (mPMBlackLightObject != null) {
            setMethod(pMBackLightClass, mPMBlackLightObject, "setBackLightProperties", gamma, minimum, maximum, animationTime);
        }
    }

    /**
     * Looks up android.os.PowerManager.BackLightProperties by reflection and
     * obtains an instance through PowerManager.newBackLight().
     */
    public void initBlackLightPropertiesClass() {
        try {
            Log.d(TAG, "initBlackLightPropertiesClass begin");
            String pBackLightClassStr = "android.os.PowerManager$BackLightProperties";
            pMBackLightClass = Class.forName(pBackLightClassStr);
            
            //to get the methods of now class.

            Method[] methods = pMBackLightClass.getDeclaredMethods();
            for (Method method : methods) {
                Log.i(TAG, method.getName() + " " + method.getParameterTypes().toString());
            }

                Class sClass = null;
                Method newBackLight = null;

                try {
                    sClass = Class.forName("android.os.PowerManager");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Log.d(TAG, "Can't find the class android.os.PowerManager");
                }
                try {
                    
                    if( sClass  != null)
                    newBackLight = sClass.getMethod("newBackLight");
                    
                    if( newBackLight != null){
                        newBackLight.setAccessible(true);
                        // Invoked on the PowerManager from the stored Context; a null Context
                        // throws here and is caught by the outer handler, leaving the instance
                        // null.
                        mPMBlackLightObject = newBackLight.invoke(mContext.getSystemService(Context.POWER_SERVICE));
                    }
                } catch (NoSuchMethodException e) {
                    //unSupported...   
                    Log.v(TAG, "Can't find the method android.os.PowerManager.newBackLight");
                    e.printStackTrace();
                    
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    Log.d(TAG, "setMethod -InvocationTargetException------e = " + e.getTargetException());
                }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "initIntelCamera -------e = " + e);
        }
        Log.d(TAG, "initBlackLightPropertiesClass end");
    }

    /**
     * Resolves the public method from the name and the types given by getParamTypes, then calls it
     * on obj with four arguments; returns its result, or null when lookup or call fails, since
     * every exception is logged here.
     */
    public Object setMethod(Class cl, Object obj, String MethodName, Object  arg0, Object  arg1, Object  arg2, Object  arg3) {
        Object retObject = null;
        try {
            Class[] paramTypes = getParamTypes(cl, MethodName);
            Method meth = cl.getMethod(MethodName, paramTypes);
            Log.d(TAG, "setMethod -------Load  meth = " + meth + ",  params = " + arg0.toString());
            meth.setAccessible(true);
            retObject = meth.invoke(obj, arg0, arg1, arg2, arg3);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.d(TAG, "setMethod -InvocationTargetException------e = " + e.getTargetException());
        } catch (Exception e) {
            Log.d(TAG, " --setMethod----e = " + e);
        }
        return retObject;
    }
    
    /**
     * With overloads, the last name match in array order wins; no match returns null.
     */
    private Class[] getParamTypes(Class cls, String mName) {
        Class[] cs = null;
        try {
            Method[] mtd = cls.getDeclaredMethods();
            for (int i = 0; i < mtd.length; i++) {
                if (mtd[i].getName().equals(mName)) {
                    cs = mtd[i].getParameterTypes();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, " --getParamTypes----e = " + e);
        }
        return cs;
    }

}
