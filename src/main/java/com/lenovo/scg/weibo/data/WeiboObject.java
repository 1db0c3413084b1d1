package com.lenovo.scg.weibo.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds a page of statuses from JSON, each parsed as StatusesInfo, together with cursors and a
 * total.
 */
public class WeiboObject {

		@SerializedName("statuses")									
		public List<StatusesInfo> statuses;
		
		/**
		 * The cursors are Strings, so numeric JSON values are read as their text.
		 */
		@SerializedName("previous_cursor")							
		public String previous_cursor;

		@SerializedName("next_cursor")								
		public String next_cursor;

		@SerializedName("total_number")								
		public int total_number;

		@SerializedName("hasvisible")									
		public boolean hasvisible;
		
}
