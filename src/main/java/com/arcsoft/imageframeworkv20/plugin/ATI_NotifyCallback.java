package com.arcsoft.imageframeworkv20.plugin;

/**
 * Single-method callback receiving a message type, a time, a payload object and integer user data.
 */
public interface ATI_NotifyCallback {
	public int onCallback(int iMsgType, int iMsgTime, Object Data,
			int nUserData);
}
