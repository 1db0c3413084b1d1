/*
 * Gallery edit settings: effect type, beauty level and special-effect code, as strings.
 */
package com.lenovo.scg.gallery3d.weibo.data;

class AnnoGallery{
	String type;
	String beauty;
	String special_effect;
	//"extra":"{"type":"beauty","beauty":"0.100000","special_effect":"163852"}"
}
