/*
 * Hands out one shared factory that turns a user id into a new PhotoStorageImpl, registers it with
 * StoreInfoCache and initialises Reaper before returning it.
 */
package com.lenovo.leos.cloud.lcp.storage.photo;

import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.storage.photo.cache.StoreInfoCache;
import com.lenovo.leos.cloud.lcp.storage.photo.exception.LcpPhotoException;
import com.lenovo.leos.cloud.lcp.storage.photo.util.Reaper;

public class DefaultPhotoStorageFactory implements PhotoStorageFactory
{
    
    private DefaultPhotoStorageFactory()
    {
    }
    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private static PhotoStorageFactory instance = new DefaultPhotoStorageFactory();

    public static PhotoStorageFactory getInstance()
    {
        return instance;
    }

    @Override
    public PhotoStorage getPhotoStorage(String userid) throws LcpPhotoException
    {
        // A null or empty user id is reported as an authentication failure.
        if(TextUtils.isEmpty(userid))
        {
            throw new LcpPhotoException(new AuthenticationException("userid is empty!"));
        }
        // Each call builds a fresh storage and hands it to StoreInfoCache.setStorage.
        PhotoStorageImpl result = new PhotoStorageImpl(userid);
        StoreInfoCache.I().setStorage(result);
        Reaper.Me().init();
        return result;
    }

}
