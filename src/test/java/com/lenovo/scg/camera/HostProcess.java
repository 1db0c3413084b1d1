package com.lenovo.scg.camera;

import android.os.Process;

import com.lenovo.scg.monitor.ProcessProxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The host's part: the platform's /proc readers of android.os.Process on this machine's /proc.
 * The app and the camera's media server are one process here: this JVM.
 */
@Implements(Process.class)
public class HostProcess extends ShadowProcess {

    @Implementation
    protected static int[] getPidsForCommands(String[] cmds) {
        return new int[] {(int) ProcessHandle.current().pid()};
    }

    /** Fields end at each format entry's terminator; PROC_COMBINE skips repeats, PROC_OUT_LONG keeps a number. */
    @Implementation
    protected static boolean readProcFile(String file, int[] format, String[] outStrings, long[] outLongs,
            float[] outFloats) {
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(file)));
        } catch (IOException e) {
            return false;
        }
        int at = 0;
        int longs = 0;
        for (int f : format) {
            char term = (char) (f & ProcessProxy.PROC_TERM_MASK);
            int end = text.indexOf(term, at);
            if (end < 0) end = text.length();
            String field = text.substring(at, end);
            at = end + 1;
            if ((f & ProcessProxy.PROC_COMBINE) != 0) {
                while (at < text.length() && text.charAt(at) == term) at++;
            }
            if ((f & ProcessProxy.PROC_OUT_LONG) != 0 && outLongs != null) {
                outLongs[longs++] = Long.parseLong(field.trim());
            }
        }
        return true;
    }

    @Implementation
    protected static void readProcLines(String path, String[] reqFields, long[] outSizes) {
        try {
            for (String line : Files.readAllLines(Paths.get(path))) {
                for (int i = 0; i < reqFields.length; i++) {
                    if (line.startsWith(reqFields[i])) {
                        outSizes[i] = Long.parseLong(line.substring(reqFields[i].length()).trim().split("\\s+")[0]);
                    }
                }
            }
        } catch (IOException e) {
            // the values stay as the caller set them
        }
    }
}
