/*
 * Builds a Resources object for an APK file given by path, so its resources can be read without
 * installing it. getResources creates a fresh AssetManager through reflection, adds the APK path
 * to it with addAssetPath, and then wraps it in a new Resources that reuses the caller context's
 * display metrics and configuration. Every reflective failure is logged under its exception name
 * and rethrown as ApkParseException, so callers handle a single checked type.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class APKUtil {
    
    private static final String TAG = "APKUtil";
    
    private APKUtil() {}
    
    /**
     * 通过反射创建AssetManager加载指定apk，获取其资源
     * 
     * @param apkPath apk路径
     * @return 返回对应apk的资原
     * @throws ApkParseException 如果获取apk的资源发生错误，则抛出ApkParseException
     */
    public static Resources getResources(Context contetx, String apkPath) throws ApkParseException {
        try {
            Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
            // The public no-argument constructor is required; if it cannot be found, the
            // NoSuchMethodException surfaces as ApkParseException.
            Object assetMag = assetMagCls.getConstructor(new Class[] {}).newInstance(new Object[] {});
            Method assetMagAddAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", new Class[]{String.class});
            // The path must be added before the Resources is built, because the new Resources
            // reads only from this AssetManager.
            assetMagAddAssetPathMtd.invoke(assetMag, new Object[]{apkPath});
            Resources res = contetx.getResources();
            // getConstructor needs exact parameter types, so the runtime classes of the three
            // arguments must match the declared AssetManager, DisplayMetrics and Configuration
            // types.
            Constructor<Resources> resCt = Resources.class.getConstructor(new Class[]{assetMag.getClass(), res.getDisplayMetrics().getClass(), res.getConfiguration().getClass()});
            // Reusing the context's metrics and configuration makes qualifiers such as density and
            // locale resolve the same way they do for the running app.
            res = (Resources) resCt.newInstance(new Object[]{assetMag, res.getDisplayMetrics(), res.getConfiguration()});
            return res;
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "ClassNotFoundException", e);
            throw new ApkParseException(e);
        } catch (SecurityException e) {
            Log.w(TAG, "SecurityException", e);
            throw new ApkParseException(e);
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "NoSuchMethodException", e);
            throw new ApkParseException(e);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "IllegalArgumentException", e);
            throw new ApkParseException(e);
        } catch (IllegalAccessException e) {
            Log.w(TAG, "IllegalAccessException", e);
            throw new ApkParseException(e);
        } catch (InvocationTargetException e) {
            Log.w(TAG, "InvocationTargetException", e);
            throw new ApkParseException(e);
        } catch (InstantiationException e) {
            Log.w(TAG, "InstantiationException", e);
            throw new ApkParseException(e);
        }
    }

}
