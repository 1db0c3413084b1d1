/*
 * Reaches the hidden ActivityManagerNative class through reflection to fetch its default instance,
 * report a crash to it, and ask whether lock-task mode is on. The class object is loaded once into
 * the shared static mClass, and every method reuses it. handleApplicationCrash and
 * isInLockTaskMode each call getDefault to get the receiver, then invoke their target method on
 * it. Failures are printed as stack traces rather than thrown, and isInLockTaskMode falls back to
 * false.
 */
package com.lenovo.scg.loger;

import android.app.ApplicationErrorReport;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActivityManagerNativeProxy {
	
	/**
	 * Whichever method runs first sets this field; it stays null until a load succeeds.
	 */
	public static Class<?> mClass = null;

	public static Object getDefault(){
		if(null == mClass) {
			try {
				// forName is a static method, so calling it through the null field still works.
				mClass = mClass.forName("android.app.ActivityManagerNative");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		Method method = null;
		Object mObject = null;
		try {
			method = mClass.getMethod("getDefault", new Class[]{});
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			// getDefault is static, so the first invoke argument is not used as a receiver.
			mObject = method.invoke(mClass);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return mObject;
	}
	
	public static void handleApplicationCrash(IBinder app,
            ApplicationErrorReport.CrashInfo crashInfo){
		if(null == mClass) {
			try {
				mClass = mClass.forName("android.app.ActivityManagerNative");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		Method method = null;
		try {
			method = mClass.getMethod("handleApplicationCrash", new Class[]{
					IBinder.class,ApplicationErrorReport.CrashInfo.class
			});
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			// The crash report goes to the instance that getDefault returns, not to the class.
			method.invoke(getDefault(),app,crashInfo);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
	}
	
	public static boolean isInLockTaskMode(){
		boolean ret = false;
		if(null == mClass) {
			try {
				mClass = mClass.forName("android.app.ActivityManagerNative");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				// Returning early keeps ret at false when the class cannot be loaded.
				return ret;
			}
		}
		Method method = null;
		try {
			method = mClass.getMethod("isInLockTaskMode");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return ret;
		}
		try {
			// The boxed Boolean result is unboxed into ret.
			ret = (Boolean) method.invoke(getDefault(), new Object[]{});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
