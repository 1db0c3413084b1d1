/*
 * Card holding a list of MiniCameraAuction offers that starts empty; it never sets type, so type
 * stays 0.
 */
package com.lenovo.minicamera.function.etao.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiniCameraCardAuctions extends MiniCameraCard implements Serializable {

	private static final long serialVersionUID = -2467943986396595905L;
	public List<MiniCameraAuction> list = new ArrayList<MiniCameraAuction>();
}
