/*
 * Serializable base for cards; the public int type field tells the card kinds apart.
 */
package com.lenovo.minicamera.function.etao.beans;

import java.io.Serializable;

public class MiniCameraCard implements Serializable {

	private static final long serialVersionUID = 2326949500505850986L;
	public int type;
}
