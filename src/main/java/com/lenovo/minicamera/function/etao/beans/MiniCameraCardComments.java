/*
 * Comments card with a title, a comment list, a count and a score; the constructor sets type to 2,
 * and commentList starts null.
 */
package com.lenovo.minicamera.function.etao.beans;

import java.io.Serializable;
import java.util.List;

public class MiniCameraCardComments extends MiniCameraCard implements Serializable {

	private static final long serialVersionUID = -686854481681625275L;
	public String title;
	public List<MiniCameraComment> commentList;
	public int count;
	public float score;


	public MiniCameraCardComments() {
		type = 2;
	}

}
