/*
 * Keeps, for each microblog platform, a newest-first list of screen names the user has mentioned
 * with @. Names are stored as numbered string entries in a private SharedPreferences file.
 * addRecentlyAtUser shifts existing entries down one slot and writes the new name into slot 0.
 * getRecentAtUser reads slots 0 to 9 back and rebuilds users that carry only a screen name. The
 * platform chooses both the preferences file and the user subclass, and getInstance hands out one
 * shared instance.
 */
package com.lenovo.scg.gallery3d.sharecenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.LinkedList;

public class RecentlyAtUsersManager {
    
    private Context mContext;
    
    private static final int NUMBER_RECENTLY_AT_STORE=10;
    
    private static final String KEY_BASE_RECENTLY_AT="recently_at_";
    
    /**
     * Default returned for a missing slot; a slot holding this value is treated as empty and
     * skipped.
     */
    private static final String KEY_RECENTLY_AT_EMPTY="recently_at_empty";
    
    private static RecentlyAtUsersManager mInstance=null;
    
    /**
     * Created on the first call with that call's context; contexts passed later are ignored.
     */
    public static synchronized RecentlyAtUsersManager getInstance(Context mContext){
        if(mInstance==null){
            mInstance=new RecentlyAtUsersManager(mContext);
        }
        return mInstance;
    }
    
    public enum WeiboPlatform{
        SINA,
        TENCENT,
    }
    
    private RecentlyAtUsersManager(Context context){
        mContext=context;
    }
    
    public RecentlyAtUsersManager(Context context,String platName){
        mContext=context;
    }
    
    public LinkedList<BaseWeiboUser> getRecentAtUser(WeiboPlatform platform){
        LinkedList<BaseWeiboUser> ret=new LinkedList<BaseWeiboUser>();
        SharedPreferences sp=mContext.getSharedPreferences(getPreferencesName(platform), Context.MODE_PRIVATE);
        
        // Slots are read in index order, so the list comes back newest first, and empty slots
        // leave no gaps in the result.
        for(int i=0;i<NUMBER_RECENTLY_AT_STORE;i++){
            String tName=sp.getString(KEY_BASE_RECENTLY_AT+i, KEY_RECENTLY_AT_EMPTY);
            if(!KEY_RECENTLY_AT_EMPTY.equals(tName)){
                BaseWeiboUser weiboUser;
                if(platform==WeiboPlatform.TENCENT){
                    weiboUser=new TencentUser();
                }else{
                    weiboUser=new SinaUser();
                }
                
                weiboUser.setScreenName(tName);
                ret.add(weiboUser);
            }
        }
        
        return ret;
    }
    
    public void addRecentlyAtUser(BaseWeiboUser at,WeiboPlatform platform){
        String name=at.getScreenName();
        // Empty names and names already present are ignored, so no name is stored twice and a
        // repeated name keeps its old position.
        if(name.isEmpty()||isExist(name,platform)!=-1){
            return;
        }
        
        SharedPreferences sp=mContext.getSharedPreferences(getPreferencesName(platform), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        String tName;
        // Copies slot i-1 into slot i, working from the top down so each entry is copied before it
        // is overwritten. For example, with A in slot 0 and B in slot 1, adding C gives C, A, B.
        // The entry in slot 9 moves to slot 10, which getRecentAtUser does not read.
        for(int i=NUMBER_RECENTLY_AT_STORE;i>0;i--){
            tName=sp.getString(KEY_BASE_RECENTLY_AT+(i-1), KEY_RECENTLY_AT_EMPTY);
            edit.putString(KEY_BASE_RECENTLY_AT+i, tName);
        }
        edit.putString(KEY_BASE_RECENTLY_AT+0, name);
        // commit writes the edits synchronously before returning.
        edit.commit();
    }
    
    /**
     * Returns the index of name in the current recent list, or -1 when name is empty or not found.
     */
    private int isExist(String name,WeiboPlatform platform){
        int ret=-1;
        if(!TextUtils.isEmpty(name)){
            LinkedList<BaseWeiboUser> atReusers = getRecentAtUser(platform);
            for(int i=0;i<atReusers.size();i++){
                if(name.equals(atReusers.get(i).getScreenName())){
                    ret=i;
                    break;
                }
            }
        }
        return ret;
    }
    
    /**
     * Any platform other than TENCENT, SINA included, maps to the second file name.
     */
    private String getPreferencesName(WeiboPlatform platform){
        String platName;
        if(platform==WeiboPlatform.TENCENT){
            platName="tencent_weibo";
        }else{
            platName="com_weibo_sdk_android";
        }
        return platName;
    }

}
