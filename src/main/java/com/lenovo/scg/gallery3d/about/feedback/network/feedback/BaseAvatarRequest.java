/*
 * Base for requests sent through AvatarApi. The context comes from the static DbHelper.sContext,
 * so every request shares it, and subclasses supply execute.
 */
package com.lenovo.scg.gallery3d.about.feedback.network.feedback;

import android.content.Context;

import com.lenovo.scg.gallery3d.about.feedback.db.DbHelper;
import com.lenovo.scg.gallery3d.about.feedback.util.avatar.AvatarApi;

public abstract class BaseAvatarRequest {

    protected Context getContext() {
        return DbHelper.sContext;
    }

    protected AvatarApi getAvatarApi() {
        return AvatarApi.getInstance(getContext());
    }
    
    public abstract void execute();
}
