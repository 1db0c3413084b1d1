/*
 * Adds a jsonData string to the base error-code and success result.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server;

public class HttpRPSResponseUpload extends HttpRPSResponse {
	private String jsonData;


	public String getJsonData() {
		return jsonData;
	}
	
}
