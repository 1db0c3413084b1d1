/*
 * Loads a native patching library when the class loads and, if that works, builds a query-string
 * fragment describing the installed APK (its MD5, size and version code) for a patch-based update
 * request. The static initializer sets patchUpdateAllowed: it prefers a library in the app's lib
 * directory, and otherwise copies the asset into the files directory and loads it by path.
 * initPatchUpdate can only clear that flag, and it stores its results in static fields that
 * getPatchInfo returns. doXdeltaPatch reaches the native xdeltaPatch only while the flag is still
 * set, and getPatchInfo stays null until initPatchUpdate has built it.
 */
package com.lenovo.lps.sus;

import android.content.Context;

import com.lenovo.lps.sus.core.AppContextHolder;
import com.lenovo.lps.sus.util.ApkStorageUtil;
import com.lenovo.lps.sus.util.Md5Util;
import com.lenovo.lps.sus.util.SusLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SUSPatchUtil {
    private static final String LIB_FILE_NAME = "libsus-xdelta.so";
    private static final String LIB_NAME = "sus-xdelta";
    /**
     * MD5 of the installed APK, either read from storage or computed; null leaves patching
     * disabled.
     */
    private static String fileMd5 = null;
    private static String fileSize = null;
    /**
     * Set once the initializer finishes, whether or not the library loaded.
     */
    private static boolean initDone = false;
    /**
     * Built by initPatchUpdate in the form &PUIF=Y&SPMD5=<md5>&SPFS=<size>&SPVC=<vCode>.
     */
    private static String patchInfo = null;
    private static boolean patchUpdateAllowed = false;
    /**
     * Byte length of the installed APK; 0 skips the free-space check.
     */
    private static long apkSize = 0;

    static {
        SusLog.debug("SUSPatchUtil init begin,isInitFlag=" + initDone);
        if (!initDone) {
            try {
                // Relies on AppContextHolder already holding a context; if anything here throws,
                // the outer catch logs it and the flag stays false.
                Context context = AppContextHolder.getContext();
                String packageName = context.getPackageName();
                SusLog.debug("SUSPatchUtil context=" + context + "; packageName" + packageName);
                // f is the library path under the app's own lib directory, and f2 is where
                // openFileOutput below writes the extracted copy.
                File f = new File("/data/data/" + packageName + "/lib/" + LIB_FILE_NAME);
                File f2 = new File(context.getFilesDir(), LIB_FILE_NAME);
                if (f != null) {
                    SusLog.debug("SUSPatchUtil f=" + f.getAbsolutePath());
                }
                if (f2 != null) {
                    SusLog.debug("SUSPatchUtil f2=" + f2.getAbsolutePath());
                }
                SusLog.debug("SUSPatchUtil f=" + f + "; f2" + f2);
                // Extract the bundled library from the assets when it is not installed yet
                if (!f.exists() && !f2.exists()) {
                    long filesize = 0;
                    FileOutputStream outStream = null;
                    InputStream inputStream = null;
                    try {
                        inputStream = context.getResources().getAssets().open(LIB_FILE_NAME);
                        // MODE_PRIVATE truncates any existing file, and the copy lands in
                        // getFilesDir(), the same location as f2.
                        outStream = context.openFileOutput(LIB_FILE_NAME, Context.MODE_PRIVATE);
                        byte[] buff = new byte[4096];
                        while (true) {
                            int len = inputStream.read(buff);
                            if (len == -1) {
                                break;
                            }
                            outStream.write(buff, 0, len);
                            filesize += (long) len;
                        }
                        outStream.flush();
                        SusLog.debug("write lib file to buffer, filesize=" + filesize);
                        if (outStream != null) {
                            outStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        SusLog.error("write lib file fail! e=" + e.getMessage());
                        // Removes a partial copy so that the exists check below does not try to
                        // load a truncated library.
                        context.deleteFile(LIB_FILE_NAME);
                        if (outStream != null) {
                            outStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Throwable th) {
                        if (outStream != null) {
                            outStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        throw th;
                    }
                }
                // Rechecked after extraction: f2 now exists if the copy succeeded.
                if (!f.exists() && !f2.exists()) {
                    SusLog.debug("!f.exists() && !f2.exists");
                    patchUpdateAllowed = false;
                } else if (f.exists()) {
                    try {
                        System.loadLibrary(LIB_NAME);
                        patchUpdateAllowed = true;
                    } catch (UnsatisfiedLinkError e) {
                        patchUpdateAllowed = false;
                        SusLog.error("loadLibrary fail! bAllowPatchUpdateFlag=" + patchUpdateAllowed);
                    } catch (Exception ex) {
                        patchUpdateAllowed = false;
                        SusLog.error("loadLibrary fail! bAllowPatchUpdateFlag=" + patchUpdateAllowed + "; e=" + ex.getMessage());
                    }
                    SusLog.debug("f.exists");
                } else if (f2.exists()) {
                    try {
                        // The extracted copy sits outside the library search path, so it is loaded
                        // by absolute path.
                        System.load(f2.getAbsolutePath());
                        patchUpdateAllowed = true;
                    } catch (UnsatisfiedLinkError e) {
                        patchUpdateAllowed = false;
                        SusLog.error("System.load fail! bAllowPatchUpdateFlag=" + patchUpdateAllowed);
                    } catch (Exception ex) {
                        patchUpdateAllowed = false;
                        SusLog.error("System.load fail! bAllowPatchUpdateFlag=" + patchUpdateAllowed + "; e=" + ex.getMessage());
                    }
                    SusLog.debug("f2.exists");
                }
            } catch (Exception e) {
                SusLog.debug(e.getMessage());
            }
            initDone = true;
            SusLog.debug("SUSPatchUtil init end,bAllowPatchUpdateFlag=" + patchUpdateAllowed);
        }
    }

    private SUSPatchUtil() {
    }

    public static String getPatchInfo() {
        return patchInfo;
    }

    public static boolean initPatchUpdate(Context context, String pname, String vName, String vCode) {
        SusLog.debug("patchUpdateInit entry,bAllowPatchUpdateFlag=" + patchUpdateAllowed);
        if (!patchUpdateAllowed) {
            return false;
        }
        if (patchUpdateAllowed) {
            File apkFile = ApkStorageUtil.getApkFile(context, pname);
            if (apkFile == null) {
                patchUpdateAllowed = false;
                SusLog.debug("getApkFile fail! pName=" + pname + " flag=" + patchUpdateAllowed);
            } else {
                // The byte length also becomes the SPFS value, for example 5242880 for a 5 MB APK.
                apkSize = apkFile.length();
                fileSize = String.valueOf(apkSize);
            }
            SusLog.debug("getApkFile Size=" + fileSize);
        }
        // Patching needs about four times the APK size of free space
        if (patchUpdateAllowed && apkSize > 0 && !ApkStorageUtil.hasFreeSpace(4 * apkSize)) {
            patchUpdateAllowed = false;
            SusLog.debug("checkSize fail! freeMemSize <" + apkSize * 4 + " flag=" + patchUpdateAllowed);
        }
        if (patchUpdateAllowed) {
            // A stored MD5 for this package and version saves hashing the APK again; a freshly
            // computed one is saved only when it is longer than 20 characters.
            fileMd5 = ApkStorageUtil.getStoredMd5(context, pname, vName, vCode);
            if (fileMd5 == null || fileMd5.length() <= 0) {
                File file = ApkStorageUtil.getApkFile(context, pname);
                if (file != null && file.exists()) {
                    fileMd5 = Md5Util.getFileMd5(file.getAbsolutePath());
                    if (fileMd5 != null && fileMd5.length() > 20) {
                        ApkStorageUtil.saveMd5(context, pname, vName, vCode, fileMd5);
                    }
                    SusLog.debug("md5sum Md5Str=" + fileMd5);
                }
            }
            if (fileMd5 == null) {
                patchUpdateAllowed = false;
            }
            SusLog.debug("old fileMD5! vCode=" + vCode + "; fileSizeStr=" + fileSize + "; FileMd5Str=" + fileMd5 + " flag=" + patchUpdateAllowed);
        }
        if (patchUpdateAllowed) {
            if (fileMd5 != null) {
                // Assigning rather than appending rebuilds the fragment on each successful call,
                // so parameters are not duplicated; with vCode 12 it becomes
                // &PUIF=Y&SPMD5=<md5>&SPFS=5242880&SPVC=12.
                patchInfo = "&PUIF=Y&SPMD5=" + fileMd5;
            }
            if (!(patchInfo == null || fileSize == null)) {
                patchInfo = new StringBuilder(String.valueOf(patchInfo)).append("&SPFS=").append(fileSize).toString();
            }
            if (!(patchInfo == null || vCode == null)) {
                patchInfo = new StringBuilder(String.valueOf(patchInfo)).append("&SPVC=").append(vCode).toString();
            }
        }
        SusLog.debug("patchUpdateInfo=" + patchInfo);
        // Once false, the flag stays false for the process, because only the static initializer
        // ever sets it to true.
        return patchUpdateAllowed;
    }

    public static int doXdeltaPatch(String oldfp, String newfp, String patchfp) {
        // Returns -1 without calling native code when the library failed to load or
        // initPatchUpdate turned patching off; otherwise the native result is returned unchanged.
        if (patchUpdateAllowed) {
            return xdeltaPatch(oldfp, newfp, patchfp);
        }
        return -1;
    }

    /**
     * Implemented in the library loaded by the static initializer; calling it when that library is
     * not loaded throws UnsatisfiedLinkError.
     */
    public static native int xdeltaPatch(String oldfp, String newfp, String patchfp);
}
