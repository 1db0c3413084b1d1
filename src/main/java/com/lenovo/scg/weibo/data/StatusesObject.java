/*
 * Holds one status as Gson maps it from JSON: its text, author, counts, pictures and place. A
 * retweeted status is nested as a StatusesInfo, not as this type. Keys missing from the JSON leave
 * their fields at 0, false or null.
 */
package com.lenovo.scg.weibo.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatusesObject {

		@SerializedName("created_at")							public String created_at;
		/**
		 * id and mid are longs, so large numeric ids fit without int overflow; idstr keeps the id
		 * as text.
		 */
		@SerializedName("id")									public long id;
		@SerializedName("mid")									public long mid;
		@SerializedName("idstr")								public String idstr;
		@SerializedName("text")									public String text;
		@SerializedName("source")								public String source;
		@SerializedName("favorited")							public boolean favorited;
		@SerializedName("truncated")							public boolean truncated;
		/**
		 * The reply ids are Strings, so a numeric JSON value is kept as its text.
		 */
		@SerializedName("in_reply_to_status_id")				public String in_reply_to_status_id;
		@SerializedName("in_reply_to_user_id")					public String in_reply_to_user_id;
		@SerializedName("in_reply_to_screen_name")				public String in_reply_to_screen_name;
		@SerializedName("thumbnail_pic")						public String thumbnail_pic;
		@SerializedName("bmiddle_pic")							public String bmiddle_pic;
		@SerializedName("original_pic")							public String original_pic;
		/**
		 * A list of PicInfo entries, left null when the key is absent.
		 */
		@SerializedName("pic_urls")								public List<PicInfo> pic_urls;
		
		// geo info
		@SerializedName("geo")									public GeoInfo geo;

		@SerializedName("user")									public UserInfo user;
		@SerializedName("retweeted_status")						public StatusesInfo retweeted_status;
		
		// count
		@SerializedName("reposts_count")						public int reposts_count;
		@SerializedName("comments_count")						public int comments_count;
		/**
		 * Bound from the JSON key attitudes_count. Renaming the field does not change which key
		 * is read.
		 */
		@SerializedName("attitudes_count")						public int attitudes_count;
		
		@SerializedName("melvel")								public int melvel;
		// visible info
		@SerializedName("visible")								public VisibleInfo visible;
	
}
