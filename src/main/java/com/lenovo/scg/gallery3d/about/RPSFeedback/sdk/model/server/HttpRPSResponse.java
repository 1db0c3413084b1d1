package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server;

/**
 * Base result of a server call, holding an error code and a success flag that stay 0 and false
 * until the setters are called.
 */
public class HttpRPSResponse {

	private int errorCode;
	private boolean isSuccess;

	public int getErrorCode() {
		return errorCode;
	}

	public boolean isSuccess() {
		return isSuccess;
	}
	
	
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	
	
}
