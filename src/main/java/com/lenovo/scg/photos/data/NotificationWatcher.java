/*
 * Records the Uris reported through notifyChange and whether any report asked for a network sync,
 * until reset clears both.
 */
package com.lenovo.scg.photos.data;

import android.net.Uri;

import java.util.ArrayList;

public class NotificationWatcher implements
        PhotoProvider.ChangeNotification {
    private ArrayList<Uri> mUris = new ArrayList<Uri>();
    private boolean mSyncToNetwork = false;
    public void notifyChange(Uri uri, boolean syncToNetwork) {
        mUris.add(uri);
        // OR keeps the flag true once any notification requested sync.
        mSyncToNetwork |= syncToNetwork;
    }
    
    public boolean isNotified(Uri uri) {
        return mUris.contains(uri);
    }
    
    public int notificationCount() {
        return mUris.size();
    }

    public boolean syncToNetwork() {
        return mSyncToNetwork;
    }
    
    public void reset() {
        mUris.clear();
        mSyncToNetwork = false;
    }
}
