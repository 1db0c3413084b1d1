/*
 * Holds one user's profile record as plain mutable fields, with a getter and setter pair for each
 * value it exposes; nothing is validated, parsed or derived, so each getter returns exactly what
 * the last setter call stored, or the Java default if no setter was called.
 */
package com.lenovo.scg.gallery3d.sharecenter;

public class UserInfo {
	private String idstr;
	/**
	 * Kept as a long, so ids beyond the int range fit; it is 0 until setUser_id is called, so 0
	 * cannot be told apart from a missing id.
	 */
	private long id;// 用户id
	private String screen_name;// 用户昵称
	private String name;// 友好显示名称
	/**
	 * Province and city are numeric codes stored as given; no lookup into names happens here, and
	 * the text form of the place is kept separately in location.
	 */
	private int province;// 用户所在省级ID
	private int city;// 用户所在城市ID
	private String location;// 用户所在地
	private String description;// 用户个人描述
	private String url;// 用户博客地址
	private String profile_image_url;// 用户头像地址
	private String domain;// 用户的微博统一URL地址
	private String gender;// 性别
	/**
	 * The four counters are int and default to 0, so an unset count reads the same as a real zero.
	 */
	private int followers_count;// 粉丝数
	private int friends_count;// 关注数
	private int statuses_count;// 微博数
	private int favourites_count;// 收藏数
	/**
	 * Stored as the raw string it was given; callers that need a date must parse it themselves.
	 */
	private String created_at;// 用户创建（注册）时间
	/**
	 * Every boolean flag defaults to false until set, so an unset flag cannot be told apart from
	 * an explicit false.
	 */
	private boolean following;
	private boolean allow_all_act_msg;// 是否允许所有人给我发私信，true：是，false：否
	private String remark;// 用户备注信息
	private boolean geo_enabled;// 是否允许标识用户的地理位置，true：是，false：否
	private boolean verified;// 加V标示，是否微博认证用户
	private boolean allow_all_comment;// 是否允许所有人对我的微博进行评论，true：是，false：否
	private String avatar_large;// 用户大头像地址
	private String verified_reason;// 认证原因
	private boolean follow_me;// 该用户是否关注当前登录用户，true：是，false：否
	/**
	 * An integer code passed through unchanged; this class gives its values no meaning.
	 */
	private int online_status;// 用户的在线状态
	private int bi_followers_count;// 用户的互粉数
	/**
	 * Accessor names carry a User_ prefix that the fields lack, e.g. getUser_screen_name reads
	 * screen_name; boolean accessors use the is prefix instead, as in isUser_verified.
	 */
	public long getUser_id() {
		return id;
	}

	public void setUser_id(long user_id) {
		this.id = user_id;
	}

	public String getUser_screen_name() {
		return screen_name;
	}

	public void setUser_screen_name(String user_screen_name) {
		this.screen_name = user_screen_name;
	}

	public String getUser_name() {
		return name;
	}

	public void setUser_name(String user_name) {
		this.name = user_name;
	}

	public int getUser_province() {
		return province;
	}

	public void setUser_province(int user_province) {
		this.province = user_province;
	}

	public int getUser_city() {
		return city;
	}

	public void setUser_city(int user_city) {
		this.city = user_city;
	}

	public String getUser_location() {
		return location;
	}

	public void setUser_location(String user_location) {
		this.location = user_location;
	}

	public String getUser_description() {
		return description;
	}

	public void setUser_description(String user_description) {
		this.description = user_description;
	}

	public String getUser_url() {
		return url;
	}

	public void setUser_url(String user_url) {
		this.url = user_url;
	}

	/**
	 * The profile image address and avatar_large are separate strings; neither setter checks one
	 * or derives it from the other.
	 */
	public String getUser_profile_image_url() {
		return profile_image_url;
	}

	public void setUser_profile_image_url(String user_profile_image_url) {
		this.profile_image_url = user_profile_image_url;
	}

	public String getUser_domain() {
		return domain;
	}

	public void setUser_domain(String user_domain) {
		this.domain = user_domain;
	}

	public String getUser_gender() {
		return gender;
	}

	public void setUser_gender(String user_gender) {
		this.gender = user_gender;
	}

	public int getUser_followers_count() {
		return followers_count;
	}

	public void setUser_followers_count(int user_followers_count) {
		this.followers_count = user_followers_count;
	}

	public int getUser_friends_count() {
		return friends_count;
	}

	public void setUser_friends_count(int user_friends_count) {
		this.friends_count = user_friends_count;
	}

	public int getUser_statuses_count() {
		return statuses_count;
	}

	public void setUser_statuses_count(int user_statuses_count) {
		this.statuses_count = user_statuses_count;
	}

	public int getUser_favourites_count() {
		return favourites_count;
	}

	public void setUser_favourites_count(int user_favourites_count) {
		this.favourites_count = user_favourites_count;
	}

	public String getUser_created_at() {
		return created_at;
	}

	public void setUser_created_at(String user_created_at) {
		this.created_at = user_created_at;
	}

	public boolean isUser_following() {
		return following;
	}

	public void setUser_following(boolean user_following) {
		this.following = user_following;
	}

	public boolean isUser_allow_all_act_msg() {
		return allow_all_act_msg;
	}

	public void setUser_allow_all_act_msg(boolean user_allow_all_act_msg) {
		this.allow_all_act_msg = user_allow_all_act_msg;
	}

	public String getUser_remark() {
		return remark;
	}

	public void setUser_remark(String user_remark) {
		this.remark = user_remark;
	}

	public boolean isUser_geo_enabled() {
		return geo_enabled;
	}

	public void setUser_geo_enabled(boolean user_geo_enabled) {
		this.geo_enabled = user_geo_enabled;
	}

	public boolean isUser_verified() {
		return verified;
	}

	public void setUser_verified(boolean user_verified) {
		this.verified = user_verified;
	}

	public boolean isUser_allow_all_comment() {
		return allow_all_comment;
	}

	public void setUser_allow_all_comment(boolean user_allow_all_comment) {
		this.allow_all_comment = user_allow_all_comment;
	}

	public String getUser_avatar_large() {
		return avatar_large;
	}

	public void setUser_avatar_large(String user_avatar_large) {
		this.avatar_large = user_avatar_large;
	}

	public String getUser_verified_reason() {
		return verified_reason;
	}

	public void setUser_verified_reason(String user_verified_reason) {
		this.verified_reason = user_verified_reason;
	}

	public boolean isUser_follow_me() {
		return follow_me;
	}

	public void setUser_follow_me(boolean user_follow_me) {
		this.follow_me = user_follow_me;
	}

	public int getUser_online_status() {
		return online_status;
	}

	public void setUser_online_status(int user_online_status) {
		this.online_status = user_online_status;
	}

	/**
	 * The mutual follower count is stored on its own, apart from followers_count and
	 * friends_count; nothing here keeps the three consistent.
	 */
	public int getUser_bi_followers_count() {
		return bi_followers_count;
	}

	public void setUser_bi_followers_count(int user_bi_followers_count) {
		this.bi_followers_count = user_bi_followers_count;
	}

}
