/*
 * Fetches the application binder object from the hidden RuntimeInit class through reflection and
 * caches the loaded class in mClass. It returns null when the class or method cannot be reached,
 * and each failure is logged through SCGError.
 */
package com.lenovo.scg.loger;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RuntimeInitProxy {
	private static final String TAG = "RuntimeInitProxy";
	
	public static Class<?> mClass = null;
	
	public static final IBinder getApplicationObject(){
		if(null == mClass) {
			try {
				mClass = mClass.forName("com.android.internal.os.RuntimeInit");
			} catch (ClassNotFoundException e) {
				SCGError.E(TAG, e);
				return null;
			}
		}
		IBinder mBinder = null;
	    try {
	    	Method method = mClass.getMethod("getApplicationObject",new Class[]{});
	    	// The method is static, so mClass is passed only as an unused receiver, and the result
	    	// is cast to IBinder.
	    	mBinder = (IBinder) method.invoke(mClass);
		} catch (NoSuchMethodException e) {
			SCGError.E(TAG, e);
		} catch (IllegalArgumentException e) {
			SCGError.E(TAG, e);
		} catch (IllegalAccessException e) {
			SCGError.E(TAG, e);
		} catch (InvocationTargetException e) {
			SCGError.E(TAG, e);
		}
		return mBinder;
	}
}
