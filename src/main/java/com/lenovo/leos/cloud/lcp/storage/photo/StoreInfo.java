/*
 * Holds storage quota figures: usage and limitation come from the space query, and addUsage
 * increases usage locally.
 */
package com.lenovo.leos.cloud.lcp.storage.photo;

public class StoreInfo {
	String userId;
	long limitation;
	long usage;

	public String getUserId() {
		return userId;
	}

	public long getUsage() {
		return usage;
	}

	public long getLimitation() {
		return limitation;
	}

	public void addUsage(long fileSize) {
		this.usage += fileSize;
	}

}
