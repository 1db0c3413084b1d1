/*
 * Receives the result of a reply page query from AvatarApi.queryReplies on the main thread.
 */
package com.lenovo.scg.gallery3d.about.feedback.util.avatar;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.QueryMessageResult;

public interface QueryReplyListener {
    public void onQueryReplySuccess(QueryMessageResult result);
    public void onQueryReplyFail(int errorCode);
}
