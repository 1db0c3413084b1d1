/*
 * Holds one static boolean flag, true at start, that any code can change.
 */
package com.lenovo.scg.album.util;

public class MediaObserveUtil {
	public static boolean shouldSendBroadcast = true;
}
