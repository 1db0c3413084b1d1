/*
 * Abstract user record that share code reads and writes: a numeric id, a photo URL, a screen name
 * and a selection flag, each with a setter and a getter.
 */
package com.lenovo.scg.gallery3d.sharecenter;

public abstract class BaseWeiboUser{
    
    public abstract void setUid(long l);
    
    public abstract long getUid();
    
    public abstract void setPhotoUrl(String photoUrl);
    
    public abstract String getPhotoUrl();
    
    public abstract void setScreenName(String screenName);
    
    public abstract String getScreenName();
    
    public abstract void setSelected(boolean isSelected);
    
    public abstract boolean isSelected();

}
