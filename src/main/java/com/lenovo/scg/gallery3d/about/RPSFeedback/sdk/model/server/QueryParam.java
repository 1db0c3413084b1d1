/*
 * Bundles the user info and server fetch filter of a message query and renders them as a JSON
 * object. Both start as new default instances, so both keys appear unless a setter replaced one
 * with null.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.UserInfo;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.JsonUtil;

public class QueryParam {
	private UserInfo userInfo;
	private ServerFetchFilter fetchFilter;

	public QueryParam() {
		userInfo = new UserInfo();
		fetchFilter = new ServerFetchFilter();
	}

	public ServerFetchFilter getFetchFilter() {
		return fetchFilter;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setFetchFilter(ServerFetchFilter fetchFilter) {
		this.fetchFilter = fetchFilter;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String toJsonString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		if (fetchFilter != null) {
			sb.append("\"fetchFilter\":");
			sb.append(JsonUtil.toJson(fetchFilter));
		}
		if (userInfo != null) {
			// The comma is written only when fetchFilter was written first; if both are null, the
			// result is just {}.
			sb.append(fetchFilter != null ? ",\"userInfo\":" : "\"userInfo\":");
			sb.append(JsonUtil.toJson(userInfo));
		}
		sb.append("}");
		return sb.toString();
	}
}
