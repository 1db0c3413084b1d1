/*
 * Holds two constant name strings, one lowercase and one capitalized.
 */
package com.lenovo.scg.util;

public class BucketNames {

    public static final String DOWNLOAD = "download";

    public static final String IMPORTED = "Imported";
}
