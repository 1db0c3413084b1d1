/*
 * Packs a new message description, a network snapshot and the configured user info into the JSON
 * body of an upload. The constructor fills all three parts; setters can swap any of them before
 * toJsonString is called.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.config.local.LocalConfigManager;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.UserInfo;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.JsonUtil;

public class UploadParam {

	private MsgInfo msgInfo;
	private NetInfo netInfo;
	private UserInfo userInfo;

	public String toJsonString() {
		// Keys come out in the fixed order msgInfo, netInfo, userInfo, each followed by whatever
		// JsonUtil.toJson returns for that part.
		return "{\"msgInfo\":" + JsonUtil.toJson(msgInfo) + ",\"netInfo\":"
				+ JsonUtil.toJson(netInfo) + ",\"userInfo\":"
				+ JsonUtil.toJson(userInfo) + "}";
	}

	public UploadParam(LocalConfigManager localCfgMgr) {
		this.msgInfo = new MsgInfo();
		this.netInfo = new NetInfo();
		this.userInfo = localCfgMgr.getUserInfo();
	}

	public MsgInfo getMsgInfo() {
		return msgInfo;
	}

	public NetInfo getNetInfo() {
		return netInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setMsgInfo(MsgInfo msgInfo) {
		this.msgInfo = msgInfo;
	}

	public void setNetInfo(NetInfo netInfo) {
		this.netInfo = netInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

}
