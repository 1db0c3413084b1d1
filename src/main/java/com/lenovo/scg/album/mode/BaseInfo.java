/*
 * Builds a text form of a subclass by reflection. For each field declared on the runtime class
 * itself, it calls the matching is or get method and joins the results as name:value pairs
 * separated by commas. A field without such a public method only prints a stack trace.
 */
package com.lenovo.scg.album.mode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseInfo {
	
	/**
	 * 获取调用的方法名称
	 * 
	 * @param fildeType
	 * @param fieldName
	 */
	private String getMethodName(String fildeType, String fieldName) {
		return fildeType + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
	}

	
	public String toString(){
		Field[] fields=this.getClass().getDeclaredFields();
		if (fields == null) {
			return super.toString();
		}
		StringBuilder sb=new StringBuilder();
		for (Field field : fields) {
			String filedName=field.getName();
			String type=String.valueOf(field.getGenericType());
			// Names that are all uppercase are treated as constants and skipped.
			if(filedName.equals(filedName.toUpperCase())){
				continue;
			}
			if(filedName.equals("serialVersionUID")){
				continue;
			}
			String methodName;
			// Only a primitive boolean uses the is prefix; for fileUri the method called is
			// getFileUri.
			if(type.equals("boolean")){
				methodName=getMethodName("is",filedName);
			}else{
				methodName=getMethodName("get",filedName);
			}
			try {
				Method method=this.getClass().getMethod(methodName, new Class[]{});
				Object result=method.invoke(this, (Object[])null);
				if(sb.length()>0){
					sb.append(",");
				}
				sb.append(field.getName()).append(":").append(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
