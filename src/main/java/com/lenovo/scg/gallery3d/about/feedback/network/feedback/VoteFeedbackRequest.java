/*
 * Casts a vote on one topic through the avatar API on a new background thread, passing the
 * caller's OnVoteListener straight to the API so results arrive unconverted.
 */
package com.lenovo.scg.gallery3d.about.feedback.network.feedback;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.callbacklistener.OnVoteListener;

public class VoteFeedbackRequest extends BaseAvatarRequest {

    private String mTopicId;
    private OnVoteListener mListener;

    public VoteFeedbackRequest(String topicId, OnVoteListener listener) {
        this.mTopicId = topicId;
        this.mListener = listener;
    }

    @Override
    public void execute() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                getAvatarApi().vote(mTopicId, mListener);
            }
        }).start();
    }

}
