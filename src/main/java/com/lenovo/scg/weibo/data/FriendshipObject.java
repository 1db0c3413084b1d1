package com.lenovo.scg.weibo.data;

/**
 * The friendship between two users (friendships/show).
 */
public class FriendshipObject {
    public FriendshipInfo source;
    public FriendshipInfo target;
}
