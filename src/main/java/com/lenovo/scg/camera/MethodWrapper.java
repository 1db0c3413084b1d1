/*
 * Looks up one method by reflection when constructed and lets callers invoke it later without
 * handling reflection errors. The constructor records success in mIsValid, and both invoke
 * overloads check it first, logging instead of calling when the lookup failed. Failures during
 * invocation are logged or printed and never rethrown, and any return value is discarded.
 */
package com.lenovo.scg.camera;

import android.util.Log;

import com.lenovo.scg.burstcapture.Util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The wrapper for hidden methods, looked up by reflection.
 */
class MethodWrapper {
    private final Class mClass;
    private final String mMethodName;
    public boolean mIsValid = false;
    protected Method mMethod;
    private final String mTag;

    /**
     * Constructor
     *
     * @param clazz the Class to find a method in
     * @param method the name of the method
     * @param tag the tag of the class that using the MethodWrapper, for
     * logging
     * @param parameterTypes the parameter array
     */
    MethodWrapper(Class clazz, String method, String tag,
            Class<?>... parameterTypes) {
        mClass = clazz;
        mMethodName = method;
        mTag = tag;
        try {
            // getDeclaredMethod finds only methods declared directly on clazz, matched by exact
            // parameter types; inherited ones count as not found.
            mMethod = clazz.getDeclaredMethod(method, parameterTypes);
            mIsValid = true;
        } catch (NoSuchMethodException e) {
            if (Util.DEBUG) {
                Log.d(mTag, this + " Not Supported");
            }
            mIsValid = false;
        } catch (Exception e) {
            e.printStackTrace();
            mIsValid = false;
        }
    }

    public void invoke(Object receiver) {
        if (!mIsValid) {
            Log.w(mTag, this + " Not Supported");
        } else {
            if (mMethod == null) {
                Log.w(mTag, "method is null, will return");
                return;
            }
            try {
                // Access is not forced, so an inaccessible method ends in IllegalAccessException,
                // which is logged only when Util.DEBUG is set.
                mMethod.invoke(receiver);
                if (Util.DEBUG) {
                    Log.d(mTag, this.toString() + " invoked");
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                if (Util.DEBUG) {
                    Log.d(mTag, mMethod.toString() + " failure", e);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * A call with only a receiver binds to the one-argument overload; args must match the
     * looked-up parameter types in count and order, or the resulting exception is printed.
     */
    public void invoke(Object receiver, Object... args) {
        if (!mIsValid) {
            Log.w(mTag, this + " Not Supported");
        } else {
            try {
                mMethod.invoke(receiver, args);
                if (Util.DEBUG) {
                    Log.d(mTag, this.toString() + " invoked");
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                if (Util.DEBUG) {
                    Log.d(mTag, mMethod.toString() + " failure", e);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getMethodName() {
        return mMethodName;
    }

    @Override
    public String toString() {
        if (mClass == null) {
            return "null";
        }
        return mClass.getSimpleName() + "." + mMethodName + " mIsValid:"
                + mIsValid;
    }
}
