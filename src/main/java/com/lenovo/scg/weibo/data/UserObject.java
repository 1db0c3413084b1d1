/*
 * Holds a user profile as Gson maps it from JSON, each key set through its @SerializedName on a
 * public field. UserInfo keeps these names as private fields behind accessors instead.
 */
package com.lenovo.scg.weibo.data;

import com.google.gson.annotations.SerializedName;

public class UserObject {
	/**
	 * Here id is a String, while UserInfo and StatusesObject hold it as a long; Gson reads a
	 * numeric JSON id into this field as its text.
	 */
	@SerializedName("id")									public String id;
	@SerializedName("idstr")								public String idstr;
	@SerializedName("screen_name")							public String screen_name;
	@SerializedName("name")									public String name;
	/**
	 * province and city are ints; a missing key leaves 0, which cannot be told apart from a real
	 * 0.
	 */
	@SerializedName("province")								public int province;
	@SerializedName("city")									public int city;
	@SerializedName("location")								public String location;
	@SerializedName("description")							public String description;
	@SerializedName("url")									public String url;
	@SerializedName("profile_image_url")					public String profile_image_url;
	@SerializedName("domain")								public String domain;
	@SerializedName("gender")								public String gender;
	@SerializedName("followers_count")						public int followers_count;
	@SerializedName("friends_count")						public int friends_count;
	@SerializedName("statuses_count")						public int statuses_count;
	@SerializedName("favourites_count")						public int favourites_count;
	@SerializedName("created_at")							public String created_at;
	/**
	 * Any missing boolean key reads as false.
	 */
	@SerializedName("following")							public boolean following;
	@SerializedName("allow_all_act_msg")					public boolean allow_all_act_msg;
	@SerializedName("remark")								public String remark;
	@SerializedName("geo_enabled")							public boolean geo_enabled;
	@SerializedName("verified")								public boolean verified;
	@SerializedName("allow_all_comment")					public boolean allow_all_comment;
	@SerializedName("avatar_large")							public String avatar_large;
	@SerializedName("verified_reason")						public String verified_reason;
	@SerializedName("follow_me")							public boolean follow_me;
	@SerializedName("online_status")						public int online_status;
	@SerializedName("bi_followers_count")					public int bi_followers_count;
}
