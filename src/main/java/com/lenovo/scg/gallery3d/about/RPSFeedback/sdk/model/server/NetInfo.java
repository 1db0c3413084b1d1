/*
 * Records the network status and subtype once, in the constructor, as strings via String.valueOf;
 * with no setters, the values reflect the connection at creation time.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.PlusUtil;

public class NetInfo {

	private String network;
	private String networkSubType;

	public NetInfo() {
		this.network = String.valueOf(PlusUtil.NetworkStatus.getNetworkStatus());
		this.networkSubType = String.valueOf(PlusUtil.NetworkStatus.getNetSubtype());
	}

	public String getNetwork() {
		return network;
	}

	public String getNetworkSubType() {
		return networkSubType;
	}

}
