/*
 * Extends FetchFilter with the ID, type (TOPIC or REPLY) and user of what the server should
 * return; all three stay null until set, and QueryParam serialises the whole object under its
 * fetchFilter key.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.FetchFilter;

public class ServerFetchFilter extends FetchFilter {
	public static enum FetchType {
		TOPIC, REPLY
	}

	private String fetchID;
	private FetchType fetchType;
	private String user;

	public String getFetchID() {
		return fetchID;
	}

	public FetchType getFetchType() {
		return fetchType;
	}

	public String getUser() {
		return user;
	}

	public void setFetchID(String fetchID) {
		this.fetchID = fetchID;
	}

	public void setFetchType(FetchType fetchType) {
		this.fetchType = fetchType;
	}

	public void setUser(String user) {
		this.user = user;
	}

}
