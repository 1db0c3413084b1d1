/*
 * Holds one page of comments as Gson maps it from JSON, each field bound to the key named in its
 * @SerializedName.
 */
package com.lenovo.scg.weibo.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentObject {
	@SerializedName("comments")											public List<CommentInfo> comments;
	/**
	 * The cursors are Strings, so a numeric JSON value here is kept as its text.
	 */
	@SerializedName("next_cursor")										public String next_cursor;
	@SerializedName("previous_cursor")									public String previous_cursor;
	@SerializedName("total_number")										public int total_number;
}
