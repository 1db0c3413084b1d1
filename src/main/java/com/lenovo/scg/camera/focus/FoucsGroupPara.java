/*
 * Bundles a focus UI, preferences and context so FocusOverlayManager can hand all three to the
 * group manager in one setFocusGroupPara call. The UI and context cannot be changed after
 * construction, so a UI change needs a new instance.
 */
package com.lenovo.scg.camera.focus;

import android.content.Context;

import com.lenovo.scg.camera.focus.FocusOverlayManager.FocusUI;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;

public class FoucsGroupPara {
    private FocusUI mUI;
    private Context mContext;
    /**
     * Public, so callers can read or replace it directly as well as through getPreferences.
     */
    public ComboSharedPreferences mPreferences;

    public FoucsGroupPara(FocusUI ui, ComboSharedPreferences preferences, Context context) {
        mUI = ui;
        mPreferences = preferences;
        mContext = context;
    }

    public FocusUI getFocusUi() {
        return mUI;
    }

    public ComboSharedPreferences getPreferences() {
        return mPreferences;
    }

    public Context getContext() {
        return mContext;
    }
}
