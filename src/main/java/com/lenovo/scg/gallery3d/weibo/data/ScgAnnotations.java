/*
 * String fields for image and device data, plus nested camera, gallery and extra annotations.
 */
package com.lenovo.scg.gallery3d.weibo.data;

public class ScgAnnotations {
	String width;
	String height;
	String bit;
	String appid;
	String version;
	String model;
	String lenovo;
	AnnoCamera camera;
	AnnoGallery gallery;
	AnnoExtra extra;
	

}
