/*
 * Receives the result of a topic page query from queryAllTopics or queryMyTopics, on the main
 * thread.
 */
package com.lenovo.scg.gallery3d.about.feedback.util.avatar;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.QueryMessageResult;

public interface QueryTopicListener {
    public void onQueryTopicSuccess(QueryMessageResult result);
    public void onQueryTopicFail(int errorCode);
}
