package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.task;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.callbacklistener.OnVoteListener;

/**
 * Carries one vote for dispatch: the voted message and who hears the result.
 */
public class DispatchVoteModel {
    private String messageID;
    private OnVoteListener listener;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public OnVoteListener getListener() {
        return listener;
    }

    public void setListener(OnVoteListener listener) {
        this.listener = listener;
    }
}
