/*
 * Card with title, content and link strings; its constructor sets the inherited type to 41.
 */
package com.lenovo.minicamera.function.etao.beans;

import java.io.Serializable;

public class MiniCameraCardExtend extends MiniCameraCard implements Serializable {

	private static final long serialVersionUID = 95686900276102840L;
	public String title;
	public String content;
	public String link;

	public MiniCameraCardExtend() {
		type = 41;
	}

}
