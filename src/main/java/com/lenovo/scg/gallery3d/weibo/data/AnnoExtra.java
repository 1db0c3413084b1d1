package com.lenovo.scg.gallery3d.weibo.data;

class AnnoExtra{
	/**
	 * This holds raw JSON text and must be parsed again to read its fields.
	 */
	String extra;
	//its value type: AnnoGallery
	//"extra":"{/"type/":/"beauty/",/"beauty/":/"0.5/",/"special_effect/":/"3/"}"
}
