/*
 * Carries the metadata block of a feedback request: a log type, a count, a mode, a random number
 * for each instance and the SDK version read from LocalConfigManager at construction. Only
 * logType, count and mode can be changed afterwards.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.config.local.LocalConfigManager;

import java.util.Random;

public class Header {

	public static enum Mode {
		NEW, ATTACH, REPLY, QUERY
	}

	public static enum LogType {
		MSG
	}

	private LogType logType = LogType.MSG;
	private int count = 1;
	private Mode mode = Mode.NEW;
	/**
	 * Drawn once when the object is created and kept for its lifetime.
	 */
	private int random = Math.abs(new Random().nextInt());
	private String sdkVer;

	public int getCount() {
		return count;
	}

	public LogType getLogType() {
		return logType;
	}

	public Mode getMode() {
		return mode;
	}

	public int getRandom() {
		return random;
	}

	public String getSdkVer() {
		return sdkVer;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLogType(LogType logType) {
		this.logType = logType;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}
	

	public Header(LocalConfigManager localCfgMgr) {
		this.sdkVer = localCfgMgr.getSdkVersion();		
	}

}
