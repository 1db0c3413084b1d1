/*
 * Holds one constant string identifying the library's version for callers to read.
 */
package com.lenovo.leos.cloud.lcp;

public class LCPVersion {
	public static final String VERSION = "lcp.photoapi.2014.5.15";
}
