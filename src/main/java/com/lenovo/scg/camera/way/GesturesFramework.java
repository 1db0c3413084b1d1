/*
 * Thin reflective wrapper over an external plugin class and its log and pixel-format classes, each
 * resolved by name on every call. Each method looks up its target by exact signature, builds a new
 * instance with the no-argument constructor and invokes it. Any failure is printed and swallowed,
 * so integer-returning methods then yield -1. No state is kept between calls.
 */
package com.lenovo.scg.camera.way;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GesturesFramework {
	/**
	 * Eagerly created shared instance; the class has no instance fields, so sharing it carries no
	 * state.
	 */
	private static final GesturesFramework INSTANCE = new GesturesFramework();
	/**
	 * When this class is absent, each wrapper prints the ClassNotFoundException and returns its
	 * default.
	 */
	private static final String ATI_PLUGIN = "com.arcsoft.imageframeworkv20.plugin.ATI_Plugin";

	private static final String ATI_LOG = "com.arcsoft.imageframeworkv20.common.ATI_Log";

	/**
	 * Read only by processRawData, to find the NV21 format constant.
	 */
	private static final String PIXELFORMAT = "com.arcsoft.imageframeworkv20.common.ATI_PixelFormat";
	public static final GesturesFramework getInstance() {
        return INSTANCE;
    }

    public void setAppPackageName(String packageName){
    	try {
			Class<?> atiPlugin = Class.forName(ATI_PLUGIN);
			Method method = atiPlugin.getMethod("setAppPackageName", String.class);
			method.setAccessible(true);
			// Invoked on a newly constructed instance, so no Java-side plugin object is reused
			// between calls.
			method.invoke(atiPlugin.newInstance(), packageName);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public void enablePlugin(int pluginId,int PluginType){
    	try {
			Class<?> atiPlugin = Class.forName(ATI_PLUGIN);
			Method method = atiPlugin.getMethod("enablePlugin", int.class,int.class);
			method.setAccessible(true);
			method.invoke(atiPlugin.newInstance(), pluginId,PluginType);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public int initPlugin(int pluginId,int windowWith,int windowHeight,int workBufferSize,String pathname){
    	// Stays -1 if the class lookup, method lookup, construction or plugin call throws.
    	int result = -1;
    	try {
			Class<?> atiPlugin = Class.forName(ATI_PLUGIN);
			// The last parameter is looked up as Object, so the plugin must declare it as Object;
			// a String-typed declaration would not match and the call returns -1.
			Method method = atiPlugin.getMethod("initPlugin", int.class,int.class,int.class,int.class,Object.class);
			method.setAccessible(true);
			// A null return fails when unboxed, and the exception is caught below, leaving -1.
			result = (Integer) method.invoke(atiPlugin.newInstance(), pluginId,windowWith,windowHeight,workBufferSize,pathname);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return result;

    }

    public void unInitPlugin(int pluginId){
    	try {
			Class<?> atiPlugin = Class.forName(ATI_PLUGIN);
			Method method = atiPlugin.getMethod("unInitPlugin", int.class);
			method.setAccessible(true);
			method.invoke(atiPlugin.newInstance(), pluginId);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public void unLoadPlugin(int pluginId){
    	try {
			Class<?> atiPlugin = Class.forName(ATI_PLUGIN);
			Method method = atiPlugin.getMethod("unLoadPlugin", int.class);
			method.setAccessible(true);
			method.invoke(atiPlugin.newInstance(), pluginId);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public int processRawData(int pluginId,int pluginType,byte[] data,int WindowWidth,int windowHeight,DetectParams detecParams){
    	int result = -1;
    	try {
			Class<?> atiPlugin = Class.forName(ATI_PLUGIN);
			Class<?> pixelFormat = Class.forName(PIXELFORMAT);
			// NV21 format id, replaced by the library's own constant when it is present
			int pafNv21 =2050;
			// field.get(null) needs a static field, and its value is converted to text and parsed.
			// If any step here throws, the whole call ends with -1.
			Field[] fields= pixelFormat.getDeclaredFields();
			for (Field field : fields) {
				if (field.getName().equals("ASVL_PAF_NV21")){
					pafNv21 = Integer.parseInt(String.valueOf(field.get(null)));
					break;
				}
			}
			// The pixel format goes sixth, between the window height and the detection parameters.
			Method method = atiPlugin.getMethod("processRawData", int.class,int.class,byte[].class,int.class,int.class,int.class,Object.class);
			method.setAccessible(true);
			result = (Integer) method.invoke(atiPlugin.newInstance(), pluginId,pluginType,data,WindowWidth,windowHeight,pafNv21,detecParams);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	// Logged under its own tag, including the -1 failure value.
    	Log.d("gesture_dev", "result:"+result);
    	return result;
    }

    public int loadPlugin(int pluginId,String pluginName) {
    	int result = -1;
    	try {
			Class<?> atiPlugin = Class.forName(ATI_PLUGIN);
			Method method = atiPlugin.getMethod("loadPlugin", int.class,String.class);
			method.setAccessible(true);
			result = (Integer) method.invoke(atiPlugin.newInstance(), pluginId,pluginName);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return result;
    }

    /**
     * Same signature as loadPlugin; only the invoked plugin method name differs.
     */
    public int loadPluginByFullPath(int pluginId,String pluginName){
    	int result = -1;
    	try {
			Class<?> atiPlugin = Class.forName(ATI_PLUGIN);
			Method method = atiPlugin.getMethod("loadPluginByFullPath", int.class,String.class);
			method.setAccessible(true);
			result = (Integer) method.invoke(atiPlugin.newInstance(), pluginId,pluginName);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return result;
    }

    /**
     * Forwards to the log class's UtilsLogV, whose capitalised name differs from this wrapper's.
     */
    public void utilsLogV(String packageName,String key){
    	try {
			Class<?> atiLog = Class.forName(ATI_LOG);
			Method method = atiLog.getMethod("UtilsLogV", String.class,String.class);
			method.setAccessible(true);
			method.invoke(atiLog.newInstance(), packageName,key);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }


}
