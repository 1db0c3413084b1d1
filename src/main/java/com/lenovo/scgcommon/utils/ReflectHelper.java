/*
 * Invokes a public instance method, a public static method or a public constructor looked up by
 * name at run time, and logs any reflection failure instead of throwing it. All three methods
 * follow the same pattern: clear the optional Result flag, look up the member by its exact
 * parameter types, invoke it with the given arguments, and set the flag only once the call has
 * returned. On any caught failure the return value is null, so the flag is the only way to tell a
 * failure from a successful call that returned null or void.
 */
package com.lenovo.scgcommon.utils;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectHelper {
    static final String TAG = "ReflectHelper";

    /**
     * Out-parameter that reports whether the last reflective call completed. One instance can be
     * reused across calls because every method clears it first.
     */
    public static class Result {
        public boolean res = false;
    };

    public static Object reflectFunction(Object reflectObject, String methodName,
            Class[] argClassList, Object[] argObjectList, Result invokeResult) {
        Object retvalue = null;
        // Cleared up front so a Result left true by an earlier success cannot report true when
        // this call fails.
        if (invokeResult != null) {
            invokeResult.res = false;
        }

        try {
            // A null reflectObject throws NullPointerException here, which no catch clause
            // handles, so it reaches the caller.
            Class clazz = reflectObject.getClass();
            // getMethod sees only public methods, including inherited ones, and matches
            // argClassList exactly; a primitive parameter needs int.class rather than
            // Integer.class.
            Method m = clazz.getMethod(methodName, argClassList);
            // Primitive results come back boxed. An exception thrown inside the target arrives
            // wrapped in InvocationTargetException and is only logged.
            retvalue = m.invoke(reflectObject, argObjectList);

            if (invokeResult != null) {
                invokeResult.res = true;
            }

        } catch (IllegalAccessException e) {
            Log.e(TAG, "Failed load the plugin resource map", e);
        } catch (SecurityException e) {
            Log.e(TAG, "Failed load the plugin resource map", e);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException : " + methodName);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed load the plugin resource map", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Failed load the plugin resource map", e);
        }
        return retvalue;
    }

    /**
     * Function is the reflect the static function 
     * @return retValue
     */
    public static Object reflectStaticFunction(String className, String methodName,Class[] argClassList,
            Object[] argObjectList, Result invokeResult){
        Object retvalue = null;
        if(invokeResult != null){
            invokeResult.res = false;
        }
        try {
            // Class.forName initializes the class if needed, so its static initializers run on the
            // first lookup.
            final Class<?> clazz = Class.forName(className);
            final Method m = clazz.getMethod(methodName, argClassList);
            retvalue = m.invoke(null, argObjectList);
            if(invokeResult != null){
                invokeResult.res = true;
            }
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Failed load the plugin resource map", e);
        } catch (SecurityException e) {
            Log.e(TAG, "Failed load the plugin resource map", e);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException : " + methodName);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed load the plugin resource map", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Failed load the plugin resource map", e);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Failed load the plugin resource map", e);
        }
        return retvalue;
    }
    
    /**
     * Function is reflect the class's instance
     * @return retValue
     */
    public static Object reflectNewInstance(String className, 
            Class[] argClassList,
            Object[] argObjectList, Result invokeResult){
        Object retvalue = null;
        if(invokeResult != null){
            invokeResult.res = false;
        }
        
        try {
            final Class<?> clazz = Class.forName(className);
            // Only public constructors are found; an empty or null argClassList selects the
            // no-argument one.
            final Constructor<?> ctor = clazz.getConstructor(argClassList);
            retvalue = ctor.newInstance(argObjectList);
            if(invokeResult != null){
                invokeResult.res = true;
            }
            
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Failed load the plugin resource map", e);
        } catch (SecurityException e) {
            Log.e(TAG, "Failed load the plugin resource map", e);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Failed load the plugin resource map", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed load the plugin resource map", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Failed load the plugin resource map", e);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException" + className);
        } catch (InstantiationException e) {
            Log.e(TAG, "Failed load the plugin resource map", e);
        }
        return retvalue;
    }
}
