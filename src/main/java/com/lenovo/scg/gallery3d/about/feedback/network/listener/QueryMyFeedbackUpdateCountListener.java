/*
 * Callback interface with one method that delivers an integer count to its implementer.
 */
package com.lenovo.scg.gallery3d.about.feedback.network.listener;

public interface QueryMyFeedbackUpdateCountListener {
	public void onQueriedMyFeedbackUpdateCount(int count);
}
