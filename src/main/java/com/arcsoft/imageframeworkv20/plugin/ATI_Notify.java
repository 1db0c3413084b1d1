/*
 * Keeps a static list of callbacks and one shared dispatcher, mNotifyCb, that relays each
 * notification to every registered callback in list order and ignores their return values.
 */
package com.arcsoft.imageframeworkv20.plugin;

import java.util.ArrayList;
import java.util.List;

public class ATI_Notify
{
    private static List<ATI_NotifyCallback> mNotifyList = new ArrayList<ATI_NotifyCallback>();
    public static ATI_NotifyCallback mNotifyCb = new ATI_NotifyCallback(){
        @Override
        public int onCallback(int iMsgType, int iMsgTime, Object data, int nUserData)
        {
            for(int i = 0; i < mNotifyList.size(); i++)
            {
                ATI_NotifyCallback cb = mNotifyList.get(i);
                cb.onCallback(iMsgType, iMsgTime, data, nUserData);
            }
            return 0;
        }
    };

    public static int registerNotify(ATI_NotifyCallback cb)
    {
        if(!mNotifyList.contains(cb))
        {
            mNotifyList.add(cb);
        }
        // Returns the last list index, which is the callback's index only when it was just added.
        return mNotifyList.size() - 1;
    }

    public static void unRegisterNotify(int index)
    {
        if(index < 0 || index > mNotifyList.size() - 1)
        {
            return;
        }
        // Removing by index shifts every later callback down by one, so indices returned earlier
        // for those callbacks no longer match.
        mNotifyList.remove(index);
    }
}
