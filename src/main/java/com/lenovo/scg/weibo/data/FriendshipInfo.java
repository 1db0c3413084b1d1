package com.lenovo.scg.weibo.data;

/**
 * One side of a friendship (friendships/show "source" or "target").
 */
public class FriendshipInfo {
    private boolean following;
    private boolean followed_by;

    public boolean getIsFollowing() {
        return following;
    }

    public boolean getIsFollowedBy() {
        return followed_by;
    }
}
