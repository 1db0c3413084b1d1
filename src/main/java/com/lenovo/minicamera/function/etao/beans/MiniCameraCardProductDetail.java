/*
 * Card with pic, title and propStr strings; constructing one sets the inherited type to 1.
 */
package com.lenovo.minicamera.function.etao.beans;

import java.io.Serializable;

public class MiniCameraCardProductDetail extends MiniCameraCard implements Serializable {

	private static final long serialVersionUID = -4841920757360102484L;
	public String pic;
	public String title;
	public String propStr;

	public MiniCameraCardProductDetail() {
		type = 1;
	}
}
