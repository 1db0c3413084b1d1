/*
 * Network settings for the feedback service: endpoint URLs built by joining a root, a port part
 * and a path, app credentials, a communication type, request and response timeouts in
 * milliseconds, and integer result codes for a call.
 */
package com.lenovo.scg.gallery3d.about.feedback.constant;

public class NetworkConfig {
    /*
     * the format of the web apis is :
     * HOST_IP:HTTP_PORT/feedbackWeb/[method_name]
     */
    public static final String HTTP_ROOT = "http://feedback.example";

    /**
     * Empty, so each URL below is the root followed directly by its path; a value such as ":8080"
     * would be inserted between them.
     */
    public static final String HTTP_PORT = "";

    // Feedback Apis
    public static final String NEW_REPLY_URL = HTTP_ROOT + HTTP_PORT
            + "/feedbackWeb/newReply";

    public static final String NewReply_Notify_URL = HTTP_ROOT + HTTP_PORT
            + "/feedbackWeb/replied";

    public static final String REGISTER_PUSH_URL = HTTP_ROOT + HTTP_PORT
            + "/feedbackWeb/register";

    public static final String REPLYINFO_DELETE = HTTP_ROOT + HTTP_PORT
            + "/feedbackWeb/hide";

    /**
     * Every URL is concatenated once at class load, so changing HTTP_ROOT or HTTP_PORT changes all
     * of them together.
     */
    public static final String UPDATE_MODULE_REQUEST_URL = HTTP_ROOT + HTTP_PORT
            + "/feedbackWeb/script/module.txt";
    
    public static final String SERVICE_TIPS_URL = "http://appservice.example/bless/common/service";

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final int COMM_TYPE = 1;
    
    /** set timeout parameter 10s */
    public static final int REQUEST_TIMEOUT = 10000;

    /** set timeout parameter 60s */
    public static final int RESPONSE_TIMEOUT = 60000;
    
    /** A constant about a successfully interaction; 0 - success **/
    public static final int RIGHT_CODE = 0;
    
    /**
     * The failure codes are all negative, so they never collide with RIGHT_CODE's zero.
     */
    public static final int FORCE_CLOSE = -3;

    public static final int TIMEOUT_ERROR = -2;

    public static final int OTHER_ERROR = -1;
    
    public static final String ENCODE = "utf-8";
}
