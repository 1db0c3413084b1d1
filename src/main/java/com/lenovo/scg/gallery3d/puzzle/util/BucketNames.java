/*
 * Holds two bucket name string constants, download and Imported, with their casing.
 */
package com.lenovo.scg.gallery3d.puzzle.util;

public class BucketNames {
	public static final String DOWNLOAD = "download";
	public static final String IMPORTED = "Imported";
}
