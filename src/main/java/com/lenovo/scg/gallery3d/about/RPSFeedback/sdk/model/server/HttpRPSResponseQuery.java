/*
 * Extends the base server result with the QueryMessageResult of a message query; that field stays
 * null until setQueryMessageResult is called, whatever the success flag says.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.QueryMessageResult;

public class HttpRPSResponseQuery extends HttpRPSResponse {

	private QueryMessageResult queryMessageResult;

	public QueryMessageResult getQueryMessageResult() {
		return queryMessageResult;
	}

	public void setQueryMessageResult(QueryMessageResult queryMessageResult) {
		this.queryMessageResult = queryMessageResult;
	}
	
	
}
