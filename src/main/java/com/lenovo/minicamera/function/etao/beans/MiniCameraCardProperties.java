/*
 * Card wrapping a list of MiniCameraProductProperty name/value pairs; the constructor sets type to
 * 6 and leaves the list null.
 */
package com.lenovo.minicamera.function.etao.beans;

import java.io.Serializable;
import java.util.List;

public class MiniCameraCardProperties extends MiniCameraCard implements Serializable {

	private static final long serialVersionUID = -1390239502420699516L;
	public List<MiniCameraProductProperty> propertyList;

	public MiniCameraCardProperties() {
		type = 6;
	}
}
