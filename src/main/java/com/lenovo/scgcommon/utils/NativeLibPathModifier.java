/*
 * Redirects the app's native library search to an extracted ABI directory under SCGLib by editing
 * the class loader's internal directory list through reflection. ChangeApkRuntimeDirIfNeeded
 * leaves everything untouched when /data/data/<package>/lib already contains a .so file. Otherwise
 * it picks an ABI name from the CPU check and the ZipUtils ABI list, and passes SCGLib/<abi> to
 * ChangeApkRuntimeDir.
 */
package com.lenovo.scgcommon.utils;

import android.content.Context;
import android.util.Log;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.VMStack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class NativeLibPathModifier {

    private static final String TAG = "NativeLibPathModifier";

    static boolean ChangeApkRuntimeDirIfNeeded(Context ctx) {
        // Starts true, so finding libraries already in lib counts as success with no change made.
        boolean bRet = true;
        String strApkPackageName = ctx.getApplicationContext().getPackageName();
        boolean bIsSoInDir = LibsGuarantee.IsSoInDir("/data/data/" + strApkPackageName + "/lib");
        if (false == bIsSoInDir) {
            String strDataDataPkgnameAAA = "/data/data/" + strApkPackageName + File.separator + "SCGLib";
            // 支持x86、armeabi，其他体系列平台暂时不支持
            String strABI = "armeabi";
            if (IsX86Cpu()) {
                strABI = "x86";
            } else {
                ArrayList<String> strArrABI = ZipUtils.GetTargetABIlist();
                if (null != strArrABI) {
                    for (int i = 0; i < strArrABI.size(); i++) {
                        if (strArrABI.get(i).contains("arm")) {
                            strABI = strArrABI.get(i);
                            break;
                        }
                    }
                } else {
                    // ABI列表为null时默认使用armeabi
                    strABI = "armeabi";
                }
            }
            String strDataDataPkgnameAAABBB = strDataDataPkgnameAAA + File.separator + strABI;

            bRet = ChangeApkRuntimeDir(strApkPackageName, strDataDataPkgnameAAABBB);
        }

        return bRet;
    }

    private static boolean IsX86Cpu() {
        // Scans at most the first ten lines of /proc/cpuinfo and reports true if any line contains
        // "intel" in any letter case; a missing or unreadable file gives false.
        boolean bRet = false;

        try {
            BufferedReader brCpuInfo = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String strCpuLine = brCpuInfo.readLine();
            // 检查/proc/cpuinfo的前10行中是否有intel关键词
            for (int i = 0; i < 10 && null != strCpuLine; i++) {
                if (strCpuLine.toLowerCase().contains("intel")) {
                    bRet = true;
                }

                strCpuLine = brCpuInfo.readLine();
            }
            brCpuInfo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bRet;
    }

    /**
     *
     * @param strPkgName      ApkPackageName
     * @param strRuntimeDir   runtime dir  /data/data/pkgname/SCGLib/x86
     * @return 是否成功替换了native库目录
     */
    private static boolean ChangeApkRuntimeDir(String strPkgName, String strRuntimeDir) {
        boolean bRet = false;

        // Takes the loader of the calling class and casts it to BaseDexClassLoader, which throws
        // for any other loader type. Its private pathList object holds the
        // nativeLibraryDirectories array that is edited below.
        BaseDexClassLoader pcl = (BaseDexClassLoader)VMStack.getCallingClassLoader();
        try {
            Field pathListField = BaseDexClassLoader.class.getDeclaredField("pathList");
            pathListField.setAccessible(true);
            try {
                Object dexPathList = pathListField.get(pcl);
                Field fileField = dexPathList.getClass().getDeclaredField("nativeLibraryDirectories");
                fileField.setAccessible(true);
                // This is the array the loader itself holds, so assigning an element below changes
                // the loader's search path in place without writing the field back.
                File[] nativeLibraryDirectories = (File[])fileField.get(dexPathList);
                int intIdx = 0;
                for (int i = 0; i < nativeLibraryDirectories.length; i++) {
                    String sMsg = String.format("af=%s ap=%s name=%s path=%s",
                            nativeLibraryDirectories[i].getAbsoluteFile(),
                            nativeLibraryDirectories[i].getAbsolutePath(),
                            nativeLibraryDirectories[i].getName(),
                            nativeLibraryDirectories[i].getPath());
                    Log.i(TAG, "-----" + sMsg);
                }
                // Replaces the first entry whose last path segment contains the package name, e.g.
                // a directory named com.example.app-1 for package com.example.app. With no match
                // the index stays 0 and the first entry is replaced.
                for (int i = 0; i < nativeLibraryDirectories.length; i++) {
                    if (nativeLibraryDirectories[i].getName().contains(strPkgName)) {
                        intIdx = i;
                        break;
                    }
                }
                nativeLibraryDirectories[intIdx] = new File(strRuntimeDir);

                for (int i = 0; i < nativeLibraryDirectories.length; i++) {
                    String sMsg = String.format("af=%s ap=%s name=%s path=%s",
                            nativeLibraryDirectories[i].getAbsoluteFile(),
                            nativeLibraryDirectories[i].getAbsolutePath(),
                            nativeLibraryDirectories[i].getName(),
                            nativeLibraryDirectories[i].getPath());
                    Log.i(TAG, "-----" + sMsg);
                }
                // True means the array was edited; the result is false only when a reflection
                // lookup or access throws.
                bRet = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return bRet;
    }
}
