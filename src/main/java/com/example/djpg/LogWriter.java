/*
 * open appends to the file rather than overwriting it. Each print flushes, so the text is on disk
 * even if close is never called.
 */
package com.example.djpg;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends the 3D JPEG test results to a text log file.
 */
public class LogWriter {
    private final FileWriter mWriter;

    private LogWriter(FileWriter writer) {
        mWriter = writer;
    }

    public static LogWriter open(String path) throws IOException {
        // The true flag appends to an existing file.
        return new LogWriter(new FileWriter(path, true));
    }

    public void print(String text) throws IOException {
        mWriter.write(text);
        mWriter.flush();
    }

    public void close() throws IOException {
        mWriter.close();
    }
}
