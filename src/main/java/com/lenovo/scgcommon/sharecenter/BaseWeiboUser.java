/*
 * Abstract contract for a user record: a numeric uid, a screen name and a selected flag, each
 * behind a getter and setter pair.
 */
package com.lenovo.scgcommon.sharecenter;

//base weibo user 
public abstract class BaseWeiboUser {
	public abstract long getUid();
	
	public abstract void setUid(long id);

	public abstract String getScreenName(); 
	
	public abstract void setScreenName(String name);
	
	public abstract boolean isSelected();
	
	public abstract void setSelected(boolean isSelected);
	
}
