/*
 * Public-field draft record holding content, screen name, file, title, times, coordinates, share
 * type, status id and action.
 */
package com.lenovo.scg.gallery3d.weibo.data;

public class DraftItem {
	public int id;
	public String sContent;
	public String sScreenName;
	public String sFile;
	public String sTitle;
	public long lTime;
	public String sLat;
	public String sLong;
	public int iShareType;
	public long lStatusId;
	public boolean bExpand = false;
	public String sTime;
	public int action;
}
