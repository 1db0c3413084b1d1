/*
 * Backs up and restores an installed app's private data by building lists of shell commands and
 * running them as root through RootUtils. Backup tars the app's folder under the data directory,
 * plus its Android/data folder on external storage when that exists, skipping lib and cache. It
 * bundles them into packageName.tar and gzips that in the target path. Restore reverses those
 * steps and then gives ownership back to the app's uid. Every public method is synchronized on the
 * instance, so work done through one BackupUtils never overlaps. The class can also open the
 * installer for a stored APK, uninstall a package and kill its process.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.sync.modules.common.sdcard.ExternalStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class BackupUtils {
    private static final String TAG = "BackupUtils";
    Context mContext;
    /**
     * The storage root plus "/appdata/"; the trailing slash lets file names be appended directly.
     */
    String storePath;
    /**
     * Path of the helper binary in the app's files directory; every archive, move, ownership and
     * permission command starts with it.
     */
    String busyboxPath;

    public BackupUtils(Context context) {
        mContext = context;
        storePath = new StringBuilder(String.valueOf(ExternalStorage.getStorageRootPath())).append("/appdata/").toString();
        busyboxPath = new StringBuilder(mContext.getFilesDir().getAbsolutePath()).append("/busybox").toString();
    }

    /**
     * 获取指定包名的data文件,如果文件不存在同样也会返回值
     * 
     * @param name
     *            包名
     */
    public synchronized File getDataFile(String name) {
        // For "com.a" this gives storePath + "com.a.tar.gz"; the File is returned whether or not
        // it exists.
        String filePath = new StringBuilder(storePath).append(name).append(".tar.gz").toString();
        return new File(filePath);
    }

    /**
     * 判断某个data文件是否存在
     * 
     * @param name
     * @return
     */
    public synchronized boolean isDataFileExists(String name) {
        return getDataFile(name).exists();
    }

    /**
     * 删除指定包名的的data数据
     * 
     * @param name
     * @return
     */
    public synchronized boolean deleteDataFile(String name) {
        File storeDirectory = new File(storePath);
        File[] appDataLists = storeDirectory.listFiles();
        if (appDataLists != null) {
            for (File file : appDataLists) { // 删除该包名的data文件及备份、恢复时留下的tar文件
                // Pattern.quote keeps the dots in the package name literal. For "com.a" this
                // matches com.a.tar, com.a.tar.gz, com.a.internal.tar and com.a.external.tar, but
                // not com.a.b.tar.gz or com.a-1.apk.
                if (file != null && file.getName().matches(Pattern.quote(name) + "(\\.internal|\\.external)?\\.tar(\\.gz)?")) {
                    // Stops at the first failed delete and returns false; files already deleted
                    // stay deleted.
                    if (!file.delete()) return false;
                }
            }
        }
        // A missing or unlistable store directory also returns true.
        return true;
    }

    /**
     * 从sdcard中restore指定的apk文件
     * 
     * @param context
     * @param packageName
     * @return
     */
    public synchronized boolean restoreFromSD(final Context context, String packageName) {
        // Expects the APK to be stored as packageName + "-1.apk" in the store path. The method
        // returns true once the view intent is started; installing is left to the activity that
        // handles it.
        String apkFileName = new StringBuilder(storePath).append(packageName).append("-1.apk").toString();
        Uri uri = Uri.fromFile(new File(apkFileName));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        return true;
    }

    /**
     * The list depends on its order: each relative file name assumes the directory set by the cd
     * before it.
     */
    private List<String> buildRestoreCommands(String packageName, String path, int uid, boolean keepFile) {
        String internalRoot = Environment.getDataDirectory().getAbsolutePath();
        String internalDataPath = new StringBuilder(internalRoot).append("/data/").append(packageName).toString();
        String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

        List<String> cmds = new ArrayList<String>();
        cmds.add("cd " + quote(path));
        // With keepFile, gzip -dc writes a decompressed copy so the .tar.gz stays; otherwise gzip
        // -d replaces the .tar.gz with the .tar.
        if (keepFile) {
            cmds.add(new StringBuilder(busyboxPath).append(" gzip -dc ").append(quote(packageName + ".tar.gz"))
                    .append(" > ").append(quote(packageName + ".tar")).toString());
        } else {
            cmds.add(new StringBuilder(busyboxPath).append(" gzip -d ").append(quote(packageName + ".tar.gz"))
                    .toString());
        }
        // The outer .tar holds packageName.internal.tar and, if external data was backed up,
        // packageName.external.tar; both are extracted into path.
        cmds.add(new StringBuilder(busyboxPath).append(" tar xpf ").append(quote(packageName + ".tar")).toString());
        // Paths inside the inner archives are relative (Android/data/pkg and data/pkg), so
        // extracting under the external root and the data root puts them back in place; the p flag
        // keeps permissions for the internal data.
        cmds.add(new StringBuilder(busyboxPath).append(" tar xf ").append(quote(packageName + ".external.tar"))
                .append(" -C ").append(quote(externalRoot + "/")).toString());
        cmds.add(new StringBuilder(busyboxPath).append(" tar xpf ").append(quote(packageName + ".internal.tar"))
                .append(" -C ").append(quote(internalRoot + "/")).toString());
        cmds.add("cd " + quote(internalDataPath));
        // cache was excluded from the backup, so it is recreated here.
        cmds.add(new StringBuilder(busyboxPath).append(" mkdir cache").toString());
        // Gives the whole restored folder to uid.uid, for example 10057.10057. The next two
        // commands then hand lib and cache back to system and set cache to 771.
        cmds.add(new StringBuilder(busyboxPath).append(" chown -R ").append(uid).append(".").append(uid).append(" .")
                .toString());
        cmds.add(new StringBuilder(busyboxPath).append(" chown system.system lib lib/* cache").toString());
        cmds.add(new StringBuilder(busyboxPath).append(" chmod 771 cache").toString());
        // Only with keepFile are the extracted .tar files removed afterwards, which leaves the
        // original .tar.gz in path.
        if (keepFile) {
            cmds.add("cd " + quote(path));
            cmds.add(new StringBuilder(busyboxPath).append(" rm *.tar").toString());
        }
        return cmds;
    }

    /**
     * Wraps the argument in single quotes and turns each embedded quote into '\'' so the shell
     * reads it as one literal word; for example, it's becomes 'it'\''s'. A null argument becomes
     * 'null'.
     */
    private static String quote(String arg) {
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }

    /**
     * Builds the reverse of buildRestoreCommands: archive entries are stored relative to the data
     * root and the external root so restore can extract them there.
     */
    private List<String> buildBackupCommands(String packageName, String path, boolean keepFile) {
        String internalRoot = Environment.getDataDirectory().getAbsolutePath();
        String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        String internalDataPath = "data/" + packageName;
        String externalDataPath = "Android/data/" + packageName;

        List<String> cmds = new ArrayList<String>();
        cmds.add("cd " + quote(internalRoot));
        cmds.add(new StringBuilder(busyboxPath).append(" tar cpf ").append(quote(packageName + ".internal.tar"))
                .append(" --exclude ").append(quote(internalDataPath + "/lib")).append(" --exclude ")
                .append(quote(internalDataPath + "/cache")).append(" ").append(quote(internalDataPath)).toString());
        cmds.add(new StringBuilder(busyboxPath).append(" mv ").append(quote(packageName + ".internal.tar"))
                .append(" ").append(quote(path + "/")).toString());

        File externalDataFile = new File(new StringBuilder(externalRoot).append("/")
                .append(externalDataPath).toString());
        // This check runs in the calling process while the list is being built, not in the root
        // shell.
        if (externalDataFile.exists()) {
            cmds.add("cd " + quote(externalRoot));
            cmds.add(new StringBuilder(busyboxPath).append(" tar cpf ").append(quote(packageName + ".external.tar"))
                    .append(" --exclude ").append(quote(externalDataPath + "/lib"))
                    .append(" --exclude ").append(quote(externalDataPath + "/cache")).append(" ")
                    .append(quote(externalDataPath)).toString());
            cmds.add(new StringBuilder(busyboxPath).append(" mv ").append(quote(packageName + ".external.tar"))
                    .append(" ").append(quote(path + "/")).toString());
            cmds.add("cd " + quote(path));
            cmds.add(new StringBuilder(busyboxPath).append(" tar cpf ").append(quote(packageName + ".tar"))
                    .append(" ").append(quote(packageName + ".internal.tar")).append(" ")
                    .append(quote(packageName + ".external.tar")).toString());
        } else {
            cmds.add("cd " + quote(path));
            cmds.add(new StringBuilder(busyboxPath).append(" tar cpf ").append(quote(packageName + ".tar"))
                    .append(" ").append(quote(packageName + ".internal.tar")).toString());
        }
        // gzip replaces packageName.tar with packageName.tar.gz, the name getDataFile expects when
        // path is storePath.
        cmds.add(new StringBuilder(busyboxPath).append(" gzip ").append(quote(packageName + ".tar")).toString());
        if (!keepFile) {
            cmds.add(new StringBuilder(busyboxPath).append(" rm ").append(quote(packageName + ".internal.tar"))
                    .toString());
            // rm -f tolerates an external tar that was never created.
            cmds.add(new StringBuilder(busyboxPath).append(" rm -f ").append(quote(packageName + ".external.tar"))
                    .toString());
        }
        return cmds;
    }

    /**
     * 从默认存储路径restore指定包名的data数据
     * 
     * @param uid
     *            应用的uid
     * @param needFilterPackageName
     *            需要过滤的包名
     * @return
     * @throws IOException
     */
    public synchronized boolean restoreDataFromSD(String packageName, int uid, String needFilterPackageName)
            throws IOException {
        // With keepFile false, the .tar.gz in the store path is decompressed in place and not
        // restored afterwards.
        return restoreDataFromSD(packageName, storePath, uid, false, needFilterPackageName);
    }

    /**
     * 从指定路径restore指定包名的data数据
     * 
     * @param packageName
     * @param path
     * @param uid
     *            应用的uid
     * @param keepFile
     *            true的时候restore完成后data文件依然保存在path目录下
     * @param needFilterPackageName
     *            需要过滤的包名
     * @return
     * @throws IOException
     */
    public synchronized boolean restoreDataFromSD(String packageName, String path, int uid, boolean keepFile,
            String needFilterPackageName) throws IOException {
        try {
            // A failure to kill the process is only logged, so the restore commands still run.
            killProcess(packageName, needFilterPackageName);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return RootUtils.runRootCommands(mContext, buildRestoreCommands(packageName, path, uid, keepFile));
    }

    /**
     * 将指定应用的data数据保存到默认存储路径下
     * 
     * @param packageName
     * @return
     * @throws IOException
     */
    public synchronized boolean backupDataToSD(String packageName) throws IOException {
        return backupDataToSD(packageName, storePath, false);
    }

    /**
     * 将data数据备份到指定路径
     * 
     * @param packageName
     * @param path
     * @param keepFile
     *            true:backup完成后保留存放在指定路径下的内部和外部data文件，默认会自动删除；
     * @return
     * @throws IOException
     */
    public synchronized boolean backupDataToSD(String packageName, String path, boolean keepFile) throws IOException {
        return RootUtils.runRootCommands(mContext, buildBackupCommands(packageName, path, keepFile));
    }

    /**
     * 卸载指定应用
     * 
     * @param packageName
     * @return
     * @throws IOException
     */
    public synchronized boolean unInstall(String packageName) throws IOException {
        // The package name is quoted so shell metacharacters in it are not interpreted.
        String command = "pm uninstall " + quote(packageName);
        return RootUtils.runRootCommand(mContext, command);
    }

    /**
     * kill掉指定pid的进程
     * 
     * @param packageName
     * @param needFilterPackageName
     *            需要屏蔽的包名
     * @throws IOException
     */
    public synchronized void killProcess(String packageName, String needFilterPackageName) throws IOException {
        ActivityManager aManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcess = aManager.getRunningAppProcesses();
        Log.d("####", "current restore app " + packageName);
        // A process named needFilterPackageName is skipped even if it also equals packageName;
        // only the first process whose name equals packageName is killed, and the result of the
        // kill command is not checked.
        for (ActivityManager.RunningAppProcessInfo app : runningProcess) {
            if (app.processName.equals(needFilterPackageName)) {
                continue;
            }
            if (app.processName.equals(packageName)) {
                Log.d("####", "kill app " + packageName);
                RootUtils.runRootCommand(mContext, "kill -9 " + app.pid);
                break;
            }
        }
    }

}
