/*
 * Reads a field's value by name through reflection, searching the bean's class and then its
 * superclasses.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import android.util.Log;

import java.lang.reflect.Field;

public final class ReflectUtil {

	private static final String TAG = "ReflectUtil";
	
	private ReflectUtil() {}
	
	/**
	 * 
	 * 根据名称获取bean对象的公共或非公共的域
	 * 
	 * bean 或 fieldName 为 null 时返回（而不是抛出）一个 IllegalArgumentException 对象。
	 * 
	 * @param bean
	 * @param fieldName
	 * @return
	 * @throws NoSuchFieldException
	 */
	public static <T> Object getFieldValue(T bean, String fieldName)
			throws NoSuchFieldException {
		
		try {
			if (bean == null || fieldName == null) {
				return new IllegalArgumentException(
						"Parameter bean or fieldName can not been null");
			}
			
			Field field = null;
			
			// The walk stops before Object, so Object's own fields are never found; the first
			// class that declares the name wins, so a subclass field hides a superclass field of
			// the same name.
			for (Class<?> clazz = bean.getClass(); clazz != Object.class; clazz=clazz.getSuperclass()) { 
				
				try {
					field = clazz.getDeclaredField(fieldName);
				} catch (Exception e) {
					continue;
				}

				if (field != null) {
					break;
				}
			}
			
			if (field != null) {
				
				// 此函数可以改变java对象的编译检查规则，使非公共域可以与公共域一样对待。
				field.setAccessible(true);
				
				return field.get(bean);
			}
		} catch (IllegalArgumentException e) {
			Log.d(TAG, "ReflectUtil IllegalArgumentException ", e);
		} catch (IllegalAccessException e) {
			Log.d(TAG, "ReflectUtil IllegalAccessException ", e);
		}
		// Reached when no class declares the name or when reading fails, because both caught
		// exceptions are only logged, so callers get NoSuchFieldException either way.
		throw new NoSuchFieldException(fieldName);
	}

}
