package com.lenovo.scg.gallery3d.sharecenter;

/**
 * A Sina Weibo friend, as the friends list (friendships/friends "users") gives it; Gson fills the
 * fields by their JSON keys.
 */
public class SinaUser extends BaseWeiboUser {
    private long id;
    private String screen_name;
    private String profile_image_url;
    private transient boolean isSelected;

    @Override
    public void setUid(long l) {
        id = l;
    }

    @Override
    public long getUid() {
        return id;
    }

    @Override
    public void setPhotoUrl(String photoUrl) {
        profile_image_url = photoUrl;
    }

    @Override
    public String getPhotoUrl() {
        return profile_image_url;
    }

    @Override
    public void setScreenName(String screenName) {
        screen_name = screenName;
    }

    @Override
    public String getScreenName() {
        return screen_name;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }
}
