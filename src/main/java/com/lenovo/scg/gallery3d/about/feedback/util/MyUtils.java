/*
 * Hides the soft keyboard from the given view's window; nothing happens when the view is null or
 * the input service is unavailable.
 */
package com.lenovo.scg.gallery3d.about.feedback.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class MyUtils {
    private MyUtils() {
    }

    public static void closeInputMethodWindow(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
