package com.lenovo.scg.weibo.data;

/**
 * Comment, repost and like counts of one status (statuses/count).
 */
public class Statuses_Count {
    private long id;
    private int comments;
    private int reposts;
    private int attitudes;

    public int getReposts() {
        return reposts;
    }
}
