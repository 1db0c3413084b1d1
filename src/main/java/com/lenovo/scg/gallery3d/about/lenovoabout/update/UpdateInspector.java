/*
 * Contract for an update checker: toast switches, an asynchronous check, callbacks for each kind
 * of result, local app info, and a flag that forces the new-version prompt even for an already
 * prompted version.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update;

import com.lenovo.scg.gallery3d.about.lenovoabout.utils.UpdateInfo;

public interface UpdateInspector {
    void showToast();
    void hideToast();
    void enableToast(boolean enable);

    void asyncCheckUpdate(boolean show_notificaton, boolean show_dialog);

    void onStart();
    void onFinish();
    void onUpdate(UpdateInfo update_info);
    void onLatesVersion();
    void onNotFound();
    void onError(String error);

    LocalAppInfo getLocalAppInfo();

    void setForceShowPromt(boolean force);
}
