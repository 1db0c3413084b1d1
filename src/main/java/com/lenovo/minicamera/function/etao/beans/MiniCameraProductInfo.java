/*
 * Serializable product record with a code, titles, offline and online prices, a picture, a keyword
 * and a list of MiniCameraCard items that starts empty.
 */
package com.lenovo.minicamera.function.etao.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiniCameraProductInfo implements Serializable {

	private static final long serialVersionUID = -7720840569107301545L;

	public String code;
	public String title;
	public boolean bRebate = false;

	public String keyWord;
	public String pic;
	public String epid;
	public String onLineTitle;
	public float offLinePrice = 0;
	public float onLinePrice = 0;
    public String time;

	public List<MiniCameraCard> list = new ArrayList<MiniCameraCard>();

	@Override
	public String toString() {
		return "Production : code = " + code + ", " + "title = " + title + ", "
				+ "offLinePrice = " + offLinePrice + ", " + "onLinePrice = " + onLinePrice
				+ " , onLineTitle = " + onLineTitle + ", " + "epid = " + epid + ", " + "keyWord = "
				+ keyWord + " , pic = " + pic + " , " + "list = " + list.toString();
	}
}
