/*
 * Holds a group list and its total from JSON; lists has no @SerializedName, so under Gson's
 * default naming it binds to the key "lists".
 */
package com.lenovo.scg.weibo.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupObject {

	@SerializedName("total_number")							public int total_number;
	
	// group list
	public List<GroupInfo> lists;
}
