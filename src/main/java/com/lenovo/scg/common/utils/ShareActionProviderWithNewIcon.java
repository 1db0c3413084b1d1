/*
 * Share action provider that adjusts the platform's chooser view through the Reflection helper: it
 * swaps the overflow icon, sets history size to zero, disables the recent button and raises the
 * initial activity count. It keeps that chooser view and records a touch-down on its first inner
 * child. Callers can check canShowPopupWindow before setPopupVisibility(true), which shows the
 * list and clears the flag. adjustActionSharePopupWindow shifts and height-caps the popup.
 * onCreateActionView must run first; until it does, the chooser view is null and the other methods
 * do nothing.
 */
package com.lenovo.scg.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.ShareActionProvider;

import com.lenovo.scg.R;

public class ShareActionProviderWithNewIcon extends ShareActionProvider {

    private final Context mContext;
    /**
     * Pixel offsets and height cap applied to the chooser's popup list.
     */
    private static final int POPUP_WINDOW_X_OFFSET = -400;
    private static final int POPUP_WINDOW_Y_OFFSET = -50;
    private static final int POPUP_WINDOW_MAX_HEIGHT = 1800;
    private View mChooserView;
    private boolean mCanShowPopupWindow = false;

    public ShareActionProviderWithNewIcon(Context context) {
        super(context);
        mContext = context;
    }

    public View getChooserView() {
        return mChooserView;
    }

    @Override
    public View onCreateActionView() {
        View actionView = super.onCreateActionView();
        Reflection reflection = new Reflection();
        Resources resources = mContext.getResources();
        Drawable drawable = resources.getDrawable(R.drawable.action_share);
        // These steps share one try block, so a failure in any of them skips the later ones. The
        // data model is set back after its history size is changed to zero.
        try {
            reflection.invokeMethod(actionView,
                    "setExpandActivityOverflowButtonDrawable",
                    new Class<?>[] { Class
                            .forName("android.graphics.drawable.Drawable") },
                    new Object[] { drawable });
            Object dataModel = reflection.invokeMethod(actionView, "getDataModel",
                    null, null);
            reflection.invokeMethod(dataModel, "setHistoryMaxSize",
                    new Class<?>[] { Integer.TYPE }, new Object[] { 0 });
            reflection.invokeMethod(
                    actionView,
                    "setActivityChooserModel",
                    new Class<?>[] { Class
                            .forName("android.widget.ActivityChooserModel") },
                    new Object[] { dataModel });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each of these calls has its own try block, so a missing method skips only that one
        // setting.
        try {
            reflection.invokeMethod(actionView, "setRecentButtonEnabled",
                    new Class<?>[] { Boolean.TYPE },
                    new Object[] { Boolean.valueOf(false) });
        } catch (Exception e) {
        }
        try {
            reflection.invokeMethod(actionView, "setInitialActivityCount",
                    new Class<?>[] { Integer.TYPE }, new Object[] { 30 });
        } catch (Exception e) {
        }
        mChooserView = actionView;
        /* to decide if showing popup window */
        ViewGroup chooserChildrenViewGroup = (ViewGroup) ((ViewGroup) mChooserView)
                .getChildAt(0);
        View shareView = chooserChildrenViewGroup.getChildAt(0);
        shareView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCanShowPopupWindow = true;
                }
                // Returning false lets the touch continue to normal click handling.
                return false;
            }
        });
        return actionView;
    }

    public boolean canShowPopupWindow() {
        return mCanShowPopupWindow;
    }

    public void adjustActionSharePopupWindow() {
        View chooserView = getChooserView();
        if (chooserView != null) {
            Reflection reflection = new Reflection();
            try {
                ListPopupWindow mListPopupWindow = (ListPopupWindow) reflection
                        .getProperty(chooserView, "mListPopupWindow");
                if (mListPopupWindow != null) {
                    mListPopupWindow.setHorizontalOffset(POPUP_WINDOW_X_OFFSET);
                    mListPopupWindow.setVerticalOffset(POPUP_WINDOW_Y_OFFSET);
                    PopupWindow mPopup = (PopupWindow) reflection.getProperty(
                            mListPopupWindow, "mPopup");
                    // A popup 2000 px tall is cut to 1800 and updated in place; one 1500 px tall
                    // is left as is.
                    if (mPopup != null
                            && mPopup.getHeight() > POPUP_WINDOW_MAX_HEIGHT) {
                        mListPopupWindow.setHeight(POPUP_WINDOW_MAX_HEIGHT);
                        mPopup.update();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setPopupVisibility(boolean visible) {
        View chooserView = getChooserView();
        if (chooserView != null) {
            Reflection reflection = new Reflection();
            try {
                ListPopupWindow mListPopupWindow = (ListPopupWindow) reflection
                        .getProperty(chooserView, "mListPopupWindow");
                if (mListPopupWindow != null) {
                    if (visible) {
                        mListPopupWindow.show();
                        // Cleared so the next show needs another touch-down on the share view.
                        mCanShowPopupWindow = false;
                    } else {
                        mListPopupWindow.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
