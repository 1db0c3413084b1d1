/*
 * Shows short or long toasts from text or a string resource id. Each one is handed to
 * UiTaskExcutor so the Toast is built on the main thread, whatever thread makes the call. A single
 * enable flag, on by default, gates every method, and while it is off, requests are dropped rather
 * than queued.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update.base;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    Context mContext;
    UiTaskExcutor mUiTaskExcutor = new UiTaskExcutor();
    boolean isEnable = true;

    public ToastHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Set the toast enable or disable, it is enable on default
     * @param enable
     */
    public void setEnable(boolean enable) {
        this.isEnable = enable;
    }

    public void shortToast(final String toast) {
        // The flag is read at call time, so disabling it later does not cancel a toast already
        // posted.
        if(isEnable) {
            mUiTaskExcutor.execute(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The resource id variant; Toast resolves the id against mContext.
     */
    public void shortToast(final int toastResId) {
        if(isEnable) {
            mUiTaskExcutor.execute(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, toastResId, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void longToast(final String toast) {
        if(isEnable) {
            mUiTaskExcutor.execute(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public void longToast(final int toastResId) {
        if(isEnable) {
            mUiTaskExcutor.execute(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, toastResId, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
