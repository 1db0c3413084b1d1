package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local;

import java.util.Arrays;

/**
 * Wraps an array of messages with two counters, leftCount and totalCount; only leftCount is
 * checked.
 */
public class QueryMessageResult {

    private Message[] messages;
    private int leftCount;
    private int totalCount;

    public int getLeftCount() {
        return leftCount;
    }

    public Message[] getMessages() {
        return messages;
    }

    public boolean setLeftCount(int leftCount) {
        // A negative count is rejected with false and the old value is kept; zero is accepted.
        if (leftCount < 0) {
            return false;
        }
        this.leftCount = leftCount;
        return true;
    }

    public boolean setMessages(Message[] messages) {
        // Stores the array reference itself, null included, and always reports success.
        this.messages = messages;
        return true;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" when no array was set.
        return "QueryMessageResult [messages=" + Arrays.toString(messages) + ", leftCount="
                + leftCount + ", totalCount=" + totalCount + "]";
    }

}
