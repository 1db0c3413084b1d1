package com.lenovo.scg.camera;

import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The host's part: the platform's native file backup under the file helpers (the shared
 * preferences helper among them). A backup writes each file whole as one entity under its key;
 * a restore writes the entity back into the file.
 */
@Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
public class HostFileBackup {

    @Implementation
    protected static int performBackup_native(FileDescriptor oldState, long data, FileDescriptor newState,
            String[] files, String[] keys) throws IOException {
        for (int i = 0; i < files.length; i++) {
            File file = new File(files[i]);
            if (!file.exists()) continue;
            byte[] bytes = Files.readAllBytes(file.toPath());
            ReflectionHelpers.callStaticMethod(BackupDataOutput.class, "writeEntityHeader_native",
                    ClassParameter.from(long.class, data), ClassParameter.from(String.class, keys[i]),
                    ClassParameter.from(int.class, bytes.length));
            ReflectionHelpers.callStaticMethod(BackupDataOutput.class, "writeEntityData_native",
                    ClassParameter.from(long.class, data), ClassParameter.from(byte[].class, bytes),
                    ClassParameter.from(int.class, bytes.length));
        }
        return 0;
    }

    @Implementation
    protected boolean writeFile(File file, BackupDataInputStream in) throws IOException {
        byte[] bytes = new byte[in.size()];
        for (int n = 0; n < bytes.length; ) n += in.read(bytes, n, bytes.length - n);
        Files.write(file.toPath(), bytes);
        return true;
    }
}
