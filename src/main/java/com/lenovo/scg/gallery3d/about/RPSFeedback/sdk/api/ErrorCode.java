/*
 * Defines numeric error codes for the feedback SDK, alongside the HTTP status codes it inherits.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.api;

import org.apache.http.HttpStatus;

/**
 * Implementing HttpStatus makes its SC_ constants reachable through ErrorCode. The custom codes
 * here run from 1000 to 1250, above every HTTP status value, so the two sets cannot clash.
 */
public final class ErrorCode implements HttpStatus {
	
	/*error code definition*/
	public static final int ERROR_CANT_FIND_MESSAGE_ID 		= 1100;
	public static final int ERROR_SERVER_UNKNOWN				= 1000;
	public static final int ERROR_JSON_SYNTAX					= 1010;
	public static final int ERROR_FILE_STORE					= 1030;
	public static final int ERROR_CLIENT_PROTOCOL				= 1200;
	public static final int ERROR_SEND_MESSAGE_FAIL				= 1210;
	public static final int ERROR_QUERY_MESSAGE_FAIL			= 1220;
	public static final int ERROR_PARSE_RESPONSE				= 1230;
	public static final int ERROR_FILE_NOT_FOUND				= 1240;
	public static final int ERROR_CLIENT_JSON_SYNTAX			= 1250;
	public static final int ERROR_UNSUPPORTED_ENCODEING			= 1231;
}
