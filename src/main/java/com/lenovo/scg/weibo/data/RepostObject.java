package com.lenovo.scg.weibo.data;

import java.util.List;

/**
 * One page of reposts of a status (statuses/repost_timeline).
 */
public class RepostObject {
    public List<RepostInfo> reposts;
    public int total_number;
}
