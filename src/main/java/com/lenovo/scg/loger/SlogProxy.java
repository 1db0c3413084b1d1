/*
 * Forwards a tagged error message and a throwable to the static e method of the hidden Slog class
 * through reflection. The class and method are looked up again on every call. Their int result is
 * passed back, or 0 when the call does not complete.
 */
package com.lenovo.scg.loger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SlogProxy {
	
	public static int e(String tag, String msg, Throwable tr) {
		int result = 0;
		
		Class<?> mClass = null;
		try {
			mClass = Class.forName("android.util.Slog");
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		Method method = null;
		try {
			method = mClass.getDeclaredMethod("e",
					new Class[] { String.class, String.class,
							Throwable.class });
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
		try {
			result = (Integer) method.invoke(mClass,
					new Object[] { tag, msg, tr });
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		}
		return result;
	}
}
