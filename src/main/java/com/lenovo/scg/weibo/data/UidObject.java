package com.lenovo.scg.weibo.data;

import com.google.gson.annotations.SerializedName;

public class UidObject {

	/**
	 * Stays 0 if the response has no uid key.
	 */
	@SerializedName("uid")							public long uid;
}
