package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.api;

/**
 * Holds the message strings for the plain Exception that RPSFeedback throws. Compare getMessage()
 * against these values.
 */
public final class RPSFeedbackException {
	
	/*参数错误*/
	public final static String InvalidParameters = "InvalidParameters";
	
	/*file not found exception*/
	public final static String FileNotFound = "AttachFileNotFound";
	
	/*file too large exception*/
	public final static String FileTooLarger = "AttachFileTooLarger";
}
