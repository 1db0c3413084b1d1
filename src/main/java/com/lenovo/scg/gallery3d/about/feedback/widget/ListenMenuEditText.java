/*
 * EditText that reports each text context-menu choice to an optional listener before the normal
 * handling runs. Its constants name the standard menu item ids that listeners can compare against.
 */
package com.lenovo.scg.gallery3d.about.feedback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ListenMenuEditText extends EditText {
    public static final int 
    SOFTINPUT = android.R.id.switchInputMethod,
    PASTE = android.R.id.paste,
    SELECT = android.R.id.startSelectingText,
    COPY = android.R.id.copy,
    CUT = android.R.id.cut,
    SELECTALL = android.R.id.selectAll;

    public ListenMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenMenuEditText(Context context) {
        super(context);
    }

    private TextContextMenuItemListener mListener;

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The listener is only notified and cannot consume the action, because super's result is
        // always returned.
        if (mListener != null) {
            mListener.onTextContextMenuItem(id);
        }

        return super.onTextContextMenuItem(id);
    }

    public void setOnTextContextMenuItemListener(TextContextMenuItemListener l) {
        this.mListener = l;
    }

    public interface TextContextMenuItemListener {
        /**
         * Called when a context menu option for the text view is selected.
         */
        void onTextContextMenuItem(int id);
    }
}
