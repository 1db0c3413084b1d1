/*
 * Holds the server addresses the feedback feature uses. These are a mutable base host, a login
 * path relative to it, and absolute endpoints for submitting, listing, replying to and querying
 * feedback, uploading files, listing packages and fetching app icons.
 */
package com.lenovo.scg.gallery3d.about.feedback.network;

public class ServerConfig {
	/**
	 * Not final, so the base host can be reassigned at runtime. LOGIN_URL is a path to append to
	 * it.
	 */
	public static String APP_SERVICE_HOST = "http://appservice.example/bless-service";


	public static final String LOGIN_URL = "/contact/sug/login";
	public static final String COMMIT_FEEDBACK_URL = "http://203.0.113.10:8081/bless-service/feedback/operate/add";
	public static final String QUERY_FEEDBACK_URL = "http://203.0.113.10:8081/bless-service/feedback/operate/list";
	public static final String QUERY_FEEDBACK_TYPES_URL = "http://203.0.113.10:8081/bless-service/feedback/operate/bugTypes";
	public static final String QUERY_FEEDBACK_APPS_URL = "http://203.0.113.10:8081/bless-service/feedback/operate/pkgNames";
	public static final String REPLY_FEEDBACK_URL = "http://203.0.113.10:8081/bless-service/feedback/operate/reply";
	public static final String QUERY_REPLY_URL = "http://203.0.113.10:8081/bless-service/feedback/operate/rlist";
	public static final String UPLOAD_FILE_URL = "http://203.0.113.10:8081/bless-service/feedback/upload/execute";
	public static final String ALL_APK_LIST_URL = "http://203.0.113.10/bless-service/common/package/list";

	public static final String DOWNLAOD_APP_ICON_URL = "http://rd.example:9191/contact-service/appAvailable/";

}
