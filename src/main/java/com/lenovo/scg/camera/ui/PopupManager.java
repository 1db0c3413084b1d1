/*
 * Shares one PopupManager per Context through a static map. Popups register with
 * setOnOtherPopupShowedListener; when one opens, it calls notifyShowPopup with its own view, and
 * every other registered listener is told to close.
 */
package com.lenovo.scg.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps one popup open at a time on a screen: showing one (or none, with null) tells every other
 * listener to close its own.
 */
public class PopupManager {
    /**
     * Keys are strong references; an Activity's entry is removed only when a later getInstance
     * finds that Activity destroyed.
     */
    private static final HashMap<Context, PopupManager> sMap = new HashMap<Context, PopupManager>();

    public interface OnOtherPopupShowedListener {
        void onOtherPopupShowed();
    }

    private final ArrayList<OnOtherPopupShowedListener> mListeners =
            new ArrayList<OnOtherPopupShowedListener>();

    private PopupManager() {
    }

    public static synchronized PopupManager getInstance(Context context) {
        removeDestroyedContexts();
        PopupManager instance = sMap.get(context);
        if (instance == null) {
            instance = new PopupManager();
            sMap.put(context, instance);
        }
        return instance;
    }

    private static void removeDestroyedContexts() {
        Iterator<Context> it = sMap.keySet().iterator();
        while (it.hasNext()) {
            Context c = it.next();
            if (c instanceof Activity && ((Activity) c).isDestroyed()) it.remove();
        }
    }

    public void notifyShowPopup(View view) {
        for (OnOtherPopupShowedListener listener : mListeners) {
            // Identity comparison, so the popup that is itself the listener is skipped; null
            // matches no listener, so every listener is told.
            if (listener != (Object) view) {
                listener.onOtherPopupShowed();
            }
        }
    }

    public void setOnOtherPopupShowedListener(OnOtherPopupShowedListener listener) {
        // Duplicates, found by equals, are not added twice, so a listener is notified once per
        // call.
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }
}
