/*
 * Camera capture details for an image, each value kept as a string.
 */
package com.lenovo.scg.gallery3d.weibo.data;

//{"camera":{"datetime":"2013:12:09 17:01:06",
class AnnoCamera {
	String datetime;
	String iso;
	String focal_length;
	String white_balance;// 白平衡标志194,
	String flash;
	String exposure_time;// 曝光时间0.00012351569975371547,
	String aperture;// 光圈2.4
}
