/*
 * Serializable bean for one offer: price, rebate and lowest values, seller and source, links, and
 * the quanId, quanSaving and quanTitle strings. All fields are public, with no accessors.
 */
package com.lenovo.minicamera.function.etao.beans;

import java.io.Serializable;

public class MiniCameraAuction implements Serializable {

	private static final long serialVersionUID = -3512055438466046010L;

	public float price;
	public int lowest;
	public boolean wap;
	public int type;
	public String title;
	public String seller;
	public String sellerId;
	public String gps;
	public String source;
	public String link;
	public String rebateUrl;
	public String nid;
	public String quanId;
	public String quanSaving;
	public String quanTitle;
	public float rebate;
	public String engineSrc;
}
