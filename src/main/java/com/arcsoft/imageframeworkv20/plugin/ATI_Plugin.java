/*
 * Static facade over native plugin functions: each public method forwards its arguments to a
 * private native method and returns that result unchanged. Every call except the two app-level
 * setters names its target plugin by an integer ID. Raw and compressed processing share two native
 * entry points, one taking a byte array and one taking handle and pitch arrays. The wrappers tell
 * the two cases apart by zeroing either the compressed size or the width and height. Notifications
 * come back through the callback given to setAppCbNotify, and ATI_Notify's shared dispatcher
 * implements that same interface.
 */
package com.arcsoft.imageframeworkv20.plugin;

public class ATI_Plugin {
	public static final boolean mbDebugable = true;

	public static void setAppPackageName(String sPackageName) {
		native_setAppPackageName(sPackageName);
	}

	/**
	 * Passing ATI_Notify.mNotifyCb here lets one native callback fan out to every listener
	 * registered with ATI_Notify.
	 */
	public static void setAppCbNotify(ATI_NotifyCallback cbNotify) {
		native_setAppCbNotify(cbNotify);
	}

	public static int loadPlugin(int iPluginId, String sPluginName) {
		return native_loadPlugin(iPluginId, sPluginName);
	}

	/**
	 * The string goes to a different native loader than loadPlugin's; nothing on the Java side
	 * checks or rewrites it.
	 */
	public static int loadPluginByFullPath(int iPluginId, String sPluginName){
		return native_loadPluginByFullPath(iPluginId, sPluginName);
	}

	public static void unLoadPlugin(int iPluginId) {
		native_unLoadPlugin(iPluginId);
	}

	public static void enablePlugin(int iPluginId, int iEnable) {
		native_enablePlugin(iPluginId, iEnable);
	}

	/**
	 * objExt is passed through untyped, so its expected class is decided entirely by the native
	 * side.
	 */
	public static int initPlugin(int iPluginId, int iWidth, int iHeight,
			int iFormat, Object objExt) {
		return native_initPlugin(iPluginId, iWidth, iHeight, iFormat, objExt);
	}

	public static void unInitPlugin(int iPluginId) {
		native_unInitPlugin(iPluginId);
	}

	public static int setParams(int iPluginId, int iFlag, Object objExt) {
		return native_setParams(iPluginId, iFlag, objExt);
	}

	/**
	 * Returns whatever object the native side builds for this flag; callers must cast it and allow
	 * for null.
	 */
	public static Object getParams(int iPluginId, int iFlag) {
		return native_getParams(iPluginId, iFlag);
	}

	public static int setImgSize(int iPluginId, int iWidth, int iHeight) {
		return native_setImgSize(iPluginId, iWidth, iHeight);
	}

	public static int setImgFormat(int iPluginId, int iImgFormat) {
		return native_setImgFormat(iPluginId, iImgFormat);
	}

	public static int processRawData(int iPluginId, int iDataType,
			byte[] byArrData, int iWidth, int iHeight, int iDataFormat,
			Object objExt) {
		// Raw frames send width and height and pass 0 as the compressed size, the reverse of
		// processCompressData.
		return native_process(iPluginId, iDataType, byArrData, iWidth, iHeight,
				0, iDataFormat, objExt);
	}

	public static int processRawData(int iPluginId, int iDataType,
			int[] hMemHandler, int[] iPitch, int iWidth, int iHeight,
			int iDataFormat, Object objExt) {
		// Same split as the byte-array form, but the data arrives as handle and pitch arrays and
		// goes to native_processEx.
		return native_processEx(iPluginId, iDataType, hMemHandler, iPitch,
				iWidth, iHeight, 0, iDataFormat, objExt);
	}

	public static int processFiles(int iPluginId, int iDataType,
			String[] sArrPaths, int iFilePixelFormat, Object objExt) {
		return native_processFiles(iPluginId, iDataType, sArrPaths,
				iFilePixelFormat, objExt);
	}

	public static int processCompressData(int iPluginId, int iDataType,
			byte[] byArrData, int iSize, int iDataFormat, Object objExt) {
		// Compressed input has no dimensions here, so width and height go out as 0 and iSize
		// carries the byte count.
		return native_process(iPluginId, iDataType, byArrData, 0, 0, iSize,
				iDataFormat, objExt);
	}

	public static int processCompressData(int iPluginId, int iDataType,
			int[] hMemHandler, int[] iPitch, int iSize, int iDataFormat,
			Object objExt) {
		return native_processEx(iPluginId, iDataType, hMemHandler, iPitch, 0,
				0, iSize, iDataFormat, objExt);
	}

	/**
	 * The array comes straight from native code; its element layout is set there.
	 */
	public static Object[] getVersion(int iPluginId) {
		Object[] objVersion = native_getVersion(iPluginId);

		return objVersion;
	}

	/**
	 * Per-plugin native debug switch, separate from the Java-side ATI_Log flag.
	 */
	public static void setDebugable(int pluginId, int enable) {
		native_setDebugable(pluginId, enable);
	}

	public static void setDebugInfo(int pluginId, String[] infos) {
		native_setDebugInfo(pluginId, infos);
	}

	/***************************************************
	 * Native methods
	 ***************************************************/
	private native static void native_setAppPackageName(String sPackageName);

	private native static void native_setAppCbNotify(ATI_NotifyCallback cbNotify);

	private native static int native_loadPlugin(int iPluginId,
			String sPluginName);

	private native static int native_loadPluginByFullPath(int iPluginId,
			String sPluginName);

	private native static void native_unLoadPlugin(int iPluginId);

	private native static void native_enablePlugin(int iPluginId, int iEnable);

	private native static int native_initPlugin(int iPluginId, int iWidth,
			int iHeight, int iFormat, Object objExt);

	private native static void native_unInitPlugin(int iPluginId);

	private native static int native_setParams(int iPluginId, int iFlag,
			Object objExt);

	private native static Object native_getParams(int iPluginId, int iFlag);

	private native static int native_setImgSize(int iPluginId, int iWidth,
			int iHeight);

	private native static int native_setImgFormat(int iPluginId, int iImgFormat);

	/**
	 * iCompressSize is 0 for raw input, and iWidth and iHeight are 0 for compressed input, so one
	 * native function serves both kinds of wrapper.
	 */
	private native static int native_process(int iPluginId, int iDataType,
			byte[] byArrData, int iWidth, int iHeight, int iCompressSize,
			int iDataFormat, Object objExt);

	private native static int native_processEx(int iPluginId, int iDataType,
			int[] hMemHandler, int[] iPitch, int iWidth, int iHeight,
			int iCompressSize, int iDataFormat, Object objExt);

	private native static int native_processFiles(int iPluginId,
			int iDataType, String[] sArrPaths, int iFilePixelFormat,
			Object objExt);

	private native static Object[] native_getVersion(int iPluginId);

	private native static void native_setDebugable(int pluginId, int enable);

	private native static void native_setDebugInfo(int pluginId, String[] infos);
}
