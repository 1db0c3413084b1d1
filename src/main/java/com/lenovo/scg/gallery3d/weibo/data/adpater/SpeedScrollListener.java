package com.lenovo.scg.gallery3d.weibo.data.adpater;

/**
 * The scroll-speed source that FriendDetailWbAdapter's constructor takes; the adapter keeps no
 * use of it and its one caller passes null.
 */
public class SpeedScrollListener {
}
