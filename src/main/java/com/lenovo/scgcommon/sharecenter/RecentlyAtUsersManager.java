/*
 * Stores recently mentioned screen names per platform in SharedPreferences, using one preferences
 * file per platform and numbered keys such as recently_at_0, with the newest name in slot 0.
 * getRecentAtUser reads slots 0 to 9 into user objects of the matching subclass. addRecentlyAtUser
 * skips empty or already stored names, copies each slot one place higher and writes the new name
 * into slot 0. A shared instance comes from getInstance.
 */
package com.lenovo.scgcommon.sharecenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.LinkedList;

public class RecentlyAtUsersManager
{

    public enum WeiboPlatform
    {
        SINA, TENCENT
    }

    private static final int    NUMBER_RECENTLY_AT_STORE = 10;

    private static final String KEY_BASE_RECENTLY_AT     = "recently_at_";

    private static final String KEY_RECENTLY_AT_EMPTY    = "recently_at_empty";

    private static RecentlyAtUsersManager mInstance     = null;

    private Context             mContext;

    /**
     * Creates the instance on the first call only; the method is synchronized so concurrent first
     * calls share one object, and the context passed on later calls is ignored.
     */
    public static synchronized RecentlyAtUsersManager getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new RecentlyAtUsersManager(context);
        }
        return mInstance;
    }
    
    /**
     * This public constructor creates a separate instance outside getInstance; platf is not used.
     */
    public RecentlyAtUsersManager(Context context, String platf)
    {
        mContext = context;
    }

    private RecentlyAtUsersManager(Context context)
    {
        mContext = context;
    }

    public LinkedList<BaseWeiboUser> getRecentAtUser(WeiboPlatform weiboPlatform)
    {
        LinkedList<BaseWeiboUser> userList = new LinkedList<BaseWeiboUser>();
        SharedPreferences sp = mContext.getSharedPreferences(getPreferencesName(weiboPlatform), Context.MODE_PRIVATE);

        for (int i = 0; i < NUMBER_RECENTLY_AT_STORE; i++ )
        {
            // A missing key returns the KEY_RECENTLY_AT_EMPTY sentinel, which is then skipped, so
            // the list holds only stored names in slot order.
            String screenName = sp.getString(KEY_BASE_RECENTLY_AT + i, KEY_RECENTLY_AT_EMPTY);

            if (!KEY_RECENTLY_AT_EMPTY.equals(screenName))
            {
                BaseWeiboUser user;

                // Any platform other than TENCENT produces a SinaUser.
                if (weiboPlatform == WeiboPlatform.TENCENT)
                {
                    user = new TencentUser();
                }
                else
                {
                    user = new SinaUser();
                }

                user.setScreenName(screenName);
                userList.add(user);
            }
        }

        return userList;
    }

    public void addRecentlyAtUser(BaseWeiboUser user, WeiboPlatform weiboPlatform)
    {
        String name = user.getScreenName();
        // The screen name must be non-null. An empty name or a name already in the list leaves the
        // preferences unchanged.
        if (!name.isEmpty() && isExist(name, weiboPlatform) == -1)
        {
            SharedPreferences sp = mContext.getSharedPreferences(getPreferencesName(weiboPlatform),
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // For example, with slot 0 = "a" and slot 1 = "b", the loop writes slot 2 = "b" and
            // slot 1 = "a", and then slot 0 gets the new name. Reads come from the committed
            // preferences, not the editor. Slot 10 receives the old slot 9, but getRecentAtUser
            // reads only slots 0 to 9.
            for (int i = NUMBER_RECENTLY_AT_STORE; i > 0; i-- )
            {
                String tName = sp.getString(KEY_BASE_RECENTLY_AT + (i - 1), KEY_RECENTLY_AT_EMPTY);
                edit.putString(KEY_BASE_RECENTLY_AT + i, tName);
            }

            edit.putString(KEY_BASE_RECENTLY_AT + 0, name);
            edit.commit();
        }
    }

    /**
     * Returns the index of name among the stored names, or -1 when name is null, empty or absent.
     * Every call re-reads the preferences through getRecentAtUser.
     */
    private int isExist(String name, WeiboPlatform weiboPlatform)
    {
        if (!TextUtils.isEmpty(name))
        {
            LinkedList<BaseWeiboUser> userList = getRecentAtUser(weiboPlatform);

            for (int i = 0; i < userList.size(); i++ )
            {
                if (name.equals(userList.get(i).getScreenName()))
                {
                    return i;
                }
            }

        }

        return -1;
    }

    /**
     * TENCENT maps to "tencent_weibo", and every other value maps to "com_weibo_sdk_android", as
     * the preferences file name.
     */
    private String getPreferencesName(WeiboPlatform weiboPlatform)
    {
        String realScreenName;
        if (weiboPlatform == WeiboPlatform.TENCENT)
        {
            realScreenName = "tencent_weibo";
        }
        else
        {
            realScreenName = "com_weibo_sdk_android";
        }

        return realScreenName;
    }
}
