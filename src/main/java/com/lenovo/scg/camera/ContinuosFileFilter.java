/*
 * Accepts directory entries that are not regular files and whose names begin with PREFIX,
 * rejecting everything else.
 */
package com.lenovo.scg.camera;

import java.io.File;
import java.io.FileFilter;

public class ContinuosFileFilter implements FileFilter {
    public static final String PREFIX = "continuous_";
    @Override
    public boolean accept(File pathname) {
        if(!pathname.isFile() && pathname.getName().startsWith(PREFIX)) {
            return true;
        } else {
            return false;
        }
    }
}
