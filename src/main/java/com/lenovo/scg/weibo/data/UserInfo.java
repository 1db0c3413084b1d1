package com.lenovo.scg.weibo.data;

/**
 * Field names equal the JSON keys, so Gson can bind them without annotations. The User_ prefix on
 * the accessors does not matter to Gson, which reads the fields directly.
 */
public class UserInfo {

	/**
	 * Accessed through getUser_id and setUser_id. The field name id is what Gson matches.
	 */
	private long id; // user id
	private String screen_name; // screen name
	private String name; // user name
	/**
	 * province and city are ints, independent of the location text. Setting one does not update
	 * the others.
	 */
	private int province; // user's location: province
	private int city; // user's location: city
	private String location; // user's location
	private String description; // user describe
	private String url; // user's url
	/**
	 * profile_image_url and avatar_large are separate urls, and neither is derived from the other.
	 */
	private String profile_image_url; // image's url
	private String domain; // user's domain name
	private String gender; // user's gender
	/**
	 * Counts stay 0 when the JSON omits them, and negative values are stored unchanged.
	 */
	private int followers_count; // followers
	private int friends_count; // friends
	private int statuses_count; // weibo
	private int favourites_count; // collection
	private String created_at; // create time
	private boolean following; // following
	/**
	 * Booleans stay false when the key is absent.
	 */
	private boolean allow_all_act_msg; // allow all send me @ and reply or not
	private String remark; // remark
	private boolean geo_enabled; // geo permission
	private boolean verified; // verified
	private boolean allow_all_comment; // allow all to comment
	private String avatar_large; // user's large avatar url
	private String verified_reason; // verified reason
	private boolean follow_me; // follow me?
	private int online_status; // online status
	/**
	 * Stored separately from followers_count, not computed from it.
	 */
	private int bi_followers_count; // mutual followers
	private String idstr; // idstr
	
	/**
	 * Stays null when the user JSON has no status object, so check it before use.
	 */
	private StatusesInfo status; // weibo
	
	/**
	 * get weibo info
	 * @return
	 */
	public StatusesInfo getStatus() {
		return status;
	}
	
	/**
	 * set weibo info
	 * @param status
	 */
	public void setStatus(StatusesInfo status) {
		// Stores the given reference, so later changes to that StatusesInfo show through this
		// user.
		this.status = status;
	}

	/**
	 * get user id
	 * @return
	 */
	public long getUser_id() {
		return id;
	}
	
	/**
	 * set user id
	 * @param user_id
	 */
	public void setUser_id(long user_id) {
		// Writes the same field that Gson fills from the id key.
		this.id = user_id;
	}
	
	/**
	 * get user screen name
	 * @return
	 */
	public String getUser_screen_name() {
		return screen_name;
	}
	
	/**
	 * set user screen name
	 * @param user_screen_name
	 */
	public void setUser_screen_name(String user_screen_name) {
		// screen_name and name are separate fields, and setting one leaves the other unchanged.
		this.screen_name = user_screen_name;
	}
	
	/**
	 * get user name
	 * @return
	 */
	public String getUser_name() {
		return name;
	}
	
	/**
	 * set user name
	 * @param user_name
	 */
	public void setUser_name(String user_name) {
		this.name = user_name;
	}
	
	/**
	 * get user's location: province
	 * @return
	 */
	public int getUser_province() {
		return province;
	}
	
	/**
	 * set user's location: province
	 * @param user_province
	 */
	public void setUser_province(int user_province) {
		this.province = user_province;
	}
	
	/**
	 * get user's location: city
	 * @return
	 */
	public int getUser_city() {
		return city;
	}
	
	/**
	 * set user's location: city
	 * @param user_city
	 */
	public void setUser_city(int user_city) {
		this.city = user_city;
	}
	
	/**
	 * get user's location
	 * @return
	 */
	public String getUser_location() {
		return location;
	}
	
	/**
	 * set user's location
	 * @param user_location
	 */
	public void setUser_location(String user_location) {
		this.location = user_location;
	}
	
	/**
	 * get user describe
	 * @return
	 */
	public String getUser_description() {
		return description;
	}
	
	/**
	 * set user describe
	 * @param user_description
	 */
	public void setUser_description(String user_description) {
		this.description = user_description;
	}
	
	/**
	 * get user url
	 * @return
	 */
	public String getUser_url() {
		return url;
	}
	
	/**
	 * set user url
	 * @param user_url
	 */
	public void setUser_url(String user_url) {
		this.url = user_url;
	}
	
	/**
	 * get user profile image url
	 * @return
	 */
	public String getUser_profile_image_url() {
		return profile_image_url;
	}
	
	/**
	 * set user profile image url
	 * @param user_profile_image_url
	 */
	public void setUser_profile_image_url(String user_profile_image_url) {
		// Accepts any string, including null, and checks no url format.
		this.profile_image_url = user_profile_image_url;
	}
	
	/**
	 * get user domain
	 * @return
	 */
	public String getUser_domain() {
		return domain;
	}
	
	/**
	 * set user domain
	 * @param user_domain
	 */
	public void setUser_domain(String user_domain) {
		this.domain = user_domain;
	}
	
	/**
	 * get user gender
	 * @return
	 */
	public String getUser_gender() {
		return gender;
	}
	
	/**
	 * set user gender
	 * @param user_gender
	 */
	public void setUser_gender(String user_gender) {
		this.gender = user_gender;
	}
	
	/**
	 * get follower
	 * @return
	 */
	public int getUser_followers_count() {
		return followers_count;
	}
	
	/**
	 * set follower
	 * @param user_followers_count
	 */
	public void setUser_followers_count(int user_followers_count) {
		this.followers_count = user_followers_count;
	}
	
	/**
	 * get friends
	 * @return
	 */
	public int getUser_friends_count() {
		return friends_count;
	}
	
	/**
	 * set friends
	 * @param user_friends_count
	 */
	public void setUser_friends_count(int user_friends_count) {
		this.friends_count = user_friends_count;
	}
	
	/**
	 * get weibo amount
	 * @return
	 */
	public int getUser_statuses_count() {
		return statuses_count;
	}
	
	/**
	 * set weibo amount
	 * @param user_statuses_count
	 */
	public void setUser_statuses_count(int user_statuses_count) {
		this.statuses_count = user_statuses_count;
	}
	
	/**
	 * get collection count
	 * @return
	 */
	public int getUser_favourites_count() {
		return favourites_count;
	}
	
	/**
	 * set collection count
	 * @param user_favourites_count
	 */
	public void setUser_favourites_count(int user_favourites_count) {
		this.favourites_count = user_favourites_count;
	}
	
	/**
	 * get user create time
	 * @return
	 */
	public String getUser_created_at() {
		return created_at;
	}
	
	/**
	 * set user create time
	 * @param user_created_at
	 */
	public void setUser_created_at(String user_created_at) {
		// Kept as the raw string; no date parsing happens here.
		this.created_at = user_created_at;
	}
	
	/**
	 * 是否关注
	 * @return
	 */
	public boolean isUser_following() {
		return following;
	}
	
	public void setUser_following(boolean user_following) {
		// This and the following accessors pass values through with no validation or null check.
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
	
	public int getUser_bi_followers_count() {
		return bi_followers_count;
	}
	
	public void setUser_bi_followers_count(int user_bi_followers_count) {
		this.bi_followers_count = user_bi_followers_count;
	}

	/*
	 * The same fields under their JSON key names, the form the gallery's Weibo screens call.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public int getFollowers_count() {
		return followers_count;
	}

	public void setFollowers_count(int followers_count) {
		this.followers_count = followers_count;
	}

	public int getFriends_count() {
		return friends_count;
	}

	public void setFriends_count(int friends_count) {
		this.friends_count = friends_count;
	}

	public int getStatuses_count() {
		return statuses_count;
	}

	public void setStatuses_count(int statuses_count) {
		this.statuses_count = statuses_count;
	}

	public String getAvatar_large() {
		return avatar_large;
	}

	public void setAvatar_large(String avatar_large) {
		this.avatar_large = avatar_large;
	}
}
