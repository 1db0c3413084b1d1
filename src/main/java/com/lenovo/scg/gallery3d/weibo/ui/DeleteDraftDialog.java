/*
 * The constructor builds the dialog and shows it at once, with three stacked buttons. Click
 * listeners are attached afterwards, one per button, and a button does nothing until it has one.
 * The long-pressed draft is kept with setItem so a listener can read it back with getItem. dismiss
 * closes the dialog.
 */
package com.lenovo.scg.gallery3d.weibo.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.weibo.data.DraftItem;

/**
 * The choice shown on a long press in the drafts list: delete this draft (R.id.llDraftDelSingle),
 * delete all drafts (R.id.llDraftDelAll) or cancel. The listeners get the tapped view.
 */
public class DeleteDraftDialog {
    private final Dialog mDialog;
    private final Button mDelSingle;
    private final Button mDelAll;
    private final Button mCancel;
    /**
     * Only stored and returned here, and null until setItem is called.
     */
    private DraftItem mItem;

    public DeleteDraftDialog(Context context) {
        mDialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The ids let a shared listener tell the buttons apart through the tapped view's getId.
        mDelSingle = addButton(layout, R.id.llDraftDelSingle, "Delete this draft");
        mDelAll = addButton(layout, R.id.llDraftDelAll, "Delete all drafts");
        mCancel = addButton(layout, R.id.cancel, context.getString(R.string.cancel));
        mDialog.setContentView(layout);
        mDialog.show();
    }

    /**
     * Buttons are appended in call order, which sets their top-to-bottom order.
     */
    private static Button addButton(LinearLayout layout, int id, String text) {
        Button button = new Button(layout.getContext());
        button.setId(id);
        button.setText(text);
        layout.addView(button);
        return button;
    }

    public void setItem(DraftItem item) {
        mItem = item;
    }

    public DraftItem getItem() {
        return mItem;
    }

    public void setDelSingleListener(View.OnClickListener l) {
        mDelSingle.setOnClickListener(l);
    }

    public void setDelAllListener(View.OnClickListener l) {
        mDelAll.setOnClickListener(l);
    }

    public void setCancelListener(View.OnClickListener l) {
        mCancel.setOnClickListener(l);
    }

    /**
     * show runs only in the constructor, so after this the dialog stays closed.
     */
    public void dismiss() {
        mDialog.dismiss();
    }
}
