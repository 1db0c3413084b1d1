/*
 * Receives a request's result code, URL and response text.
 */
package com.lenovo.scg.gallery3d.about.feedback.network;

public interface IRequestCallbackListener {
	public void onRequestCallback(Integer result, String url, String data);
}
