/*
 * Decides whether native libraries must be extracted from the system-installed APK into the app's
 * SCGLib data directory, and performs that extraction. NeedUnzipSo(Context) builds the lib and
 * SCGLib paths under /data/data/<package> and applies the decision rules, using the recursive
 * IsSoInDir scan and, when the flag file UnzipingLibs exists, deleteDir to wipe SCGLib.
 * PrepareNativeLibs then locates the first SCG_ entry in /system/app and unzips its libraries
 * through ZipUtils. Only if that succeeds does it ask NativeLibPathModifier to point the class
 * loader at the extracted directory.
 */
package com.lenovo.scgcommon.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 实现如下功能：
 * 1. 判断是否需要把安装在 /system/app 下面的APK中的so文件解压缩到/data/data/pkgname/SCGLib目录下。
 * 2. 解压缩so文件，并在/data/data/pkgname/lib下没有so文件时，
 *    把APK运行时的native库目录切换到解压缩出的so库路径。
 */
public class LibsGuarantee {
    private static final String TAG = "LibsGuarantee";

    private LibsGuarantee() {
    }

    /**
     *
     * @param strDir
     * @return 目录（含嵌套目录）下是否有so文件
     * 请不要调用该接口作他用
     */
    static boolean IsSoInDir(String strDir) {
        // Depth-first scan that returns true at the first regular file whose name contains ".so"
        // anywhere, so a name like lib.so.1 also counts. Subdirectories are searched before later
        // siblings, and a missing path yields false.
        File file = new File(strDir);
        boolean bRet = false;
        if (file.exists()) {
            Log.i(TAG, "目录" + strDir + "存在");
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (true == files[i].isDirectory()) {
                    bRet = IsSoInDir(files[i].getAbsolutePath());
                    if (bRet) {
                        break;
                    }
                    continue;
                }
                if (files[i].getName().contains(".so")) {
                    Log.i(TAG, "目录" + strDir + "下有so");
                    bRet = true;
                    break;
                }
            }
        } else {
            Log.i(TAG, "目录" + strDir + "不存在");
        }

        return bRet;
    }

    static boolean IsFileExist(String strPathName) {
        File file = new File(strPathName);
        return file.exists();
    }

    /**
     * Deletes children first because File.delete fails on a non-empty directory. The walk stops
     * and returns false at the first entry that cannot be deleted, leaving the rest in place; a
     * plain file is simply deleted.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Same recursive delete as the File overload, but taking a path; each child is handed to the
     * File overload.
     */
    private static boolean deleteDir(String strDir) {
        File dir = new File(strDir);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     *
     * @param strDataDataPkgnameLib     类似/data/data/pkgname/lib
     * @param strDataDataPkgnameXXX     类似/data/data/pkgname/SCGLib
     * @return 是否需要解压缩so
     */
    private static boolean NeedUnzipSo(String strDataDataPkgnameLib, String strDataDataPkgnameXXX){
        // Returns false whenever lib already holds a .so file. Otherwise, if SCGLib/UnzipingLibs
        // exists, SCGLib is deleted and true is returned even when the delete fails; without that
        // flag, true is returned only when SCGLib has no .so file. For example, lib missing, no
        // flag and SCGLib/armeabi/libx.so present gives false; the same setup with the flag
        // present wipes SCGLib and gives true.
        boolean bNeed = false;
        Log.i(TAG, "strDataDataPkgnameLib = " + strDataDataPkgnameLib);
        Log.i(TAG, "strDataDataPkgnameXXX = " + strDataDataPkgnameXXX);
        if (true == LibsGuarantee.IsFileExist(strDataDataPkgnameLib)) {
            Log.i(TAG, "目录" + strDataDataPkgnameLib + "存在");
            boolean bSoInDir = LibsGuarantee.IsSoInDir(strDataDataPkgnameLib);
            if (false == bSoInDir) {
                // 判断是否曾经由APP解压缩过libs
                String strFlagFile = strDataDataPkgnameXXX + "/" + "UnzipingLibs";
                if (true == LibsGuarantee.IsFileExist(strFlagFile)) {
                    boolean bDeleteResult = LibsGuarantee.deleteDir(strDataDataPkgnameXXX);
                    if (true == bDeleteResult) {
                        Log.i(TAG, "删除目录" + strDataDataPkgnameXXX + "成功");
                    } else {
                        Log.e(TAG, "删除目录" + strDataDataPkgnameXXX + "失败");
                    }
                    bNeed = true;
                } else {
                    bSoInDir = LibsGuarantee.IsSoInDir(strDataDataPkgnameXXX);
                    if (false == bSoInDir) {
                        bNeed = true;
                    }
                }
            }
        } else {
            // 判断是否曾经由APP解压缩过libs
            String strFlagFile = strDataDataPkgnameXXX + "/" + "UnzipingLibs";
            if (true == LibsGuarantee.IsFileExist(strFlagFile)) {
                boolean bDeleteResult = LibsGuarantee.deleteDir(strDataDataPkgnameXXX);
                if (true == bDeleteResult) {
                    Log.i(TAG, "删除目录" + strDataDataPkgnameXXX + "成功");
                } else {
                    Log.e(TAG, "删除目录" + strDataDataPkgnameXXX + "失败");
                }
                bNeed = true;
            } else {
                boolean bSoInDir = LibsGuarantee.IsSoInDir(strDataDataPkgnameXXX);
                if (false == bSoInDir) {
                    bNeed = true;
                }
            }
        }

        return bNeed;
    }

    /**
     *
     * @param ctx   Context
     * @return 是否需要解压缩so
     */
    public static boolean NeedUnzipSo(Context ctx) {
        String strDataDataPkgNameLib = "/data/data/" + ctx.getPackageName() + "/lib";
        String strDataDataPkgNameSCGLib = "/data/data/" + ctx.getPackageName() + "/SCGLib";

        return LibsGuarantee.NeedUnzipSo(strDataDataPkgNameLib, strDataDataPkgNameSCGLib);
    }

    /**
     *
     * @param ctx 建议调用者在调用PrepareNativeLibs前先通过LibsGuarantee.NeedUnzipSo来判断是否需要准备做Native lib解压缩
     * @return    so解压缩成功且运行时native库目录已就绪时返回true，否则返回false
     */
    public static boolean PrepareNativeLibs(Context ctx){
        String strDataDataPkgNameSCGLib = "/data/data/" + ctx.getPackageName() + "/SCGLib";

        // 尝试获取系统apk的名字
        String strApkPathName = null;
        String strGuessApkName = null;
        // Picks the first name in the /system/app listing that matches SCG_.*. File.list returns
        // names in no defined order, so with several matches the choice is not fixed.
        File fileApk = new File("/system/app");
        if (fileApk.exists()) {
            String[] saApkName = fileApk.list();
            if (null != saApkName) {
                for (int i = 0; i < saApkName.length; i++) {
                    if (true == saApkName[i].matches("SCG_.*")) {
                        strGuessApkName = saApkName[i];
                        break;
                    }
                }
            }
        }

        // If nothing matched, strGuessApkName is still null here, the zip cannot be opened, and
        // false is returned through the exception path.
        strApkPathName = "/system/app/" + strGuessApkName;

        Log.i(TAG, "需要解压" + strApkPathName + "中的so");

        boolean bIf64Apk = false;
        ZipFile zf = null;
        try {
            zf = new ZipFile(new File(strApkPathName));
            // The runtime directory is switched only after a successful unzip. The result is true
            // only when both steps succeed, and any zip or IO error leaves it false.
            boolean bUnzipResult = ZipUtils.UnzipLibsInApk(zf, strApkPathName, strDataDataPkgNameSCGLib);
            if (true == bUnzipResult) {
                bIf64Apk = NativeLibPathModifier.ChangeApkRuntimeDirIfNeeded(ctx);
            }
            zf.close();
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the zip on the exception paths as well; a close error is only printed.
            if (null != zf) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bIf64Apk;
    }
}
