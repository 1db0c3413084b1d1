/*
 * Installs or reinstalls an APK from a Uri by calling the package manager's installPackage(Uri,
 * IPackageInstallObserver, int, String) through reflection, looked up at runtime rather than
 * called directly. Both public methods pass through installPackageImpl and differ only in the
 * flags they send. reInstallPackage also reads the INSTALL_REPLACE_EXISTING constant reflectively.
 */
package com.lenovo.leexinterface;

import android.content.Context;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SCGPackageManagerHelper {
    private static final String TAG = "SCGPackageManagerHelper";

    public boolean installPackage(Context context, Uri uri, String pkgName) {
        return installPackageImpl(context, uri, 0, pkgName);
    }

    public boolean reInstallPackage(Context context, Uri uri, String pkgName) {
        // Stays 0 if the constant cannot be read, so the call below still goes ahead as a plain
        // install and the problem is only logged.
        int flags = 0;
        try {
            Field field1 = PackageManager.class.getDeclaredField("INSTALL_REPLACE_EXISTING");
            field1.setAccessible(true);
            // The field is static, so the object handed to get is ignored.
            flags = ((Integer) field1.get(PackageManager.class)).intValue();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (flags == 0) {
            Log.e(TAG, "get INSTALL_REPLACE_EXISTING flag error.");
        }
        return installPackageImpl(context, uri, flags, pkgName);
    }

    /**
     * Passed to installPackage as the required observer; its callback ignores the package name and
     * return code, so callers never learn how the install ended.
     */
    private class PackageInstallObserver extends IPackageInstallObserver.Stub {
        private PackageInstallObserver() {
        }

        public void packageInstalled(String packageName, int returnCode) {
        }
    }

    private boolean installPackageImpl(Context context, Uri uri, int flags, String pkgName) {
        PackageInstallObserver observer = new PackageInstallObserver();
        PackageManager pm = context.getPackageManager();
        Method installPackage = null;
        try {
            // Lookup by exact parameter types; if the device lacks this signature, getMethod
            // throws, the exception is logged and the method returns false.
            installPackage = pm.getClass().getMethod("installPackage", new Class[]{Uri.class, IPackageInstallObserver.class, Integer.TYPE, String.class});
        } catch (Exception e) {
            Log.i(TAG, "installPackage, getMethod, e = " + e);
        }
        if (installPackage == null) {
            return false;
        }
        try {
            installPackage.invoke(pm, new Object[]{uri, observer, Integer.valueOf(flags), pkgName});
            Log.i(TAG, "installPackage ok");
            // True means only that invoke returned without throwing, not that installation
            // finished.
            return true;
        } catch (Exception ex) {
            Log.i(TAG, "installPackage, invoke, e = " + ex);
            return false;
        }
    }
}
