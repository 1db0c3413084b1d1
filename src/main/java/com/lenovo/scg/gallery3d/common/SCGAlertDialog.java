/*
 * Wraps a platform AlertDialog and replaces its window content with a custom inflated layout that
 * holds a title, a message, an optional list and confirm/cancel buttons. The constructor inflates
 * the layout, applies the shared typeface, and creates the dialog at once through the inner
 * builder, so dialog-level listeners can be attached before showing. Setters fill the views and
 * return this for chaining. show() displays the dialog and then installs the custom layout. It
 * shows or hides the divider and button row depending on whether any button setter ran, so those
 * setters should come before show().
 */
package com.lenovo.scg.gallery3d.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;

public class SCGAlertDialog {
    LeAlertBuilder mBuilder;
    View mContent;
    TextView mTitle;
    TextView mMessage;
    TextView mConfirm;
    TextView mCancel;
    ListView mList;
    Context mctx;
    LinearLayout mParent;
    /**
     * Set to true by every positive and negative button setter and never reset; read only when
     * show() installs the content.
     */
    boolean isShowLine = false;
    /**
     * True only after setScgTitle; setView hides the title while it is still false.
     */
    private boolean mExistTitle;

    public SCGAlertDialog(Context ctx) {
        LayoutInflater lf = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because it later becomes the whole window content rather than
        // a child of the builder's layout.
        mContent = lf.inflate(R.layout.dialog_layout, null);
        mTitle = (TextView) mContent.findViewById(R.id.dialog_title);
        SCGUtils.setSCGTypeface(mTitle);
        mMessage = (TextView) mContent.findViewById(R.id.dialog_content);
        SCGUtils.setSCGTypeface(mMessage);
        mConfirm = (TextView) mContent.findViewById(R.id.confirm);
        SCGUtils.setSCGTypeface(mConfirm);
        mCancel = (TextView) mContent.findViewById(R.id.cancel);
        SCGUtils.setSCGTypeface(mCancel); 
        mList = (ListView) mContent.findViewById(R.id.dialog_list);
        mParent = (LinearLayout) mContent.findViewById(R.id.dialog_content_layout);
        mctx = ctx;
        mExistTitle = false;
        // Created last; the builder constructor already calls create(), so getDialog() is non-null
        // from here on, which setOnCancelListener, isShowing and list clicks rely on.
        mBuilder = new LeAlertBuilder(ctx);

    }

    public SCGAlertDialog setScgTitle(int res) {
        mTitle.setText(res);
        mExistTitle = true;
        return this;
    }

    public SCGAlertDialog setMessage(int res) {
        mMessage.setText(res);
        return this;
    }

    public SCGAlertDialog setMessage(String text) {
        mMessage.setText(text);
        return this;
    }

    /**
     * Nothing here dismisses the dialog on click; the listener receives the confirm view and must
     * call dismiss() itself if needed.
     */
    public SCGAlertDialog setPositiveButton(int res,
            final android.view.View.OnClickListener l) {
        isShowLine = true;
        mConfirm.setVisibility(View.VISIBLE);
        mConfirm.setText(res);
        mConfirm.setOnClickListener(l);
        return this;
    }

    public SCGAlertDialog setPositiveButton(String text,
            final android.view.View.OnClickListener l) {
        isShowLine = true;
        mConfirm.setVisibility(View.VISIBLE);
        mConfirm.setText(text);
        mConfirm.setOnClickListener(l);
        return this;
    }

    public SCGAlertDialog setNegativeButton(int res,
            final android.view.View.OnClickListener l) {
        isShowLine = true;
        mCancel.setVisibility(View.VISIBLE);
        mCancel.setText(res);
        mCancel.setOnClickListener(l);
        return this;
    }

    public SCGAlertDialog setNegativeButton(String text,
            final android.view.View.OnClickListener l) {
        isShowLine = true;
        mCancel.setVisibility(View.VISIBLE);
        mCancel.setText(text);
        mCancel.setOnClickListener(l);
        return this;
    }

    public void show() {
        mBuilder.show();
    }

    public void dismiss() {
        mBuilder.dismiss();
    }

    /**
     * Hides the message scroll area and shows the list; a tap is forwarded with the dialog and the
     * position, so tapping the third item calls l.onClick(dialog, 2).
     */
    public void setItem(String[] items, final DialogInterface.OnClickListener l) {
        mList.setVisibility(View.VISIBLE);
        ScrollView mScrollView = (ScrollView) mContent.findViewById(R.id.scrollView);
        mScrollView.setVisibility(View.GONE);
        ArrayAdapter adapter = new ArrayAdapter(mctx,R.layout.simple_list_item_1, items);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                l.onClick(mBuilder.getDialog(), position);
            }
        });

    }

    /**
     * Replaces every child of the content layout with v at full width and wrapped height;
     * setScgTitle must run before this for the title to stay visible.
     */
    public void setView(View v) {
        mParent.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mParent.addView(v, params);
        if (!mExistTitle) {
            mTitle.setVisibility(View.GONE);
        }
    }

    class LeAlertBuilder extends AlertDialog.Builder {
        AlertDialog dialog;

        /**
         * Subclassed so the dialog is built once here and reused by show, dismiss and getDialog
         * instead of creating a new one each time.
         */
        public LeAlertBuilder(Context ctx) {
            super(ctx);
            // Placeholder view with an EditText so the dialog window allows the soft keyboard
            LinearLayout lv = new LinearLayout(ctx);
            EditText edit = new EditText(ctx);
            lv.addView(edit);
            super.setView(lv);
            dialog = create();

        }

        @Override
        public AlertDialog show() {
            // Shown first so the dialog builds its own layout; the custom content set afterwards
            // then replaces it.
            dialog.show();
            installContent();
            return dialog;
        }

        private void installContent() {
            dialog.getWindow().setContentView(mContent);
            ImageView line = (ImageView) mContent.findViewById(R.id.line);
            LinearLayout buttonlayout = (LinearLayout) mContent.findViewById(R.id.dialog_button_layout);

            if (isShowLine) {
                line.setVisibility(View.VISIBLE);
                buttonlayout.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
                buttonlayout.setVisibility(View.GONE);
            }
        }

        public void dismiss() {
            dialog.dismiss();
        }

        public Dialog getDialog() {
            return dialog;
        }

    }

    /**
     * Applied to the already created dialog, so it works before or after show().
     */
    public SCGAlertDialog setOnCancelListener(DialogInterface.OnCancelListener l) {
        mBuilder.getDialog().setOnCancelListener(l);
        return this;

    }

    public boolean isShowing() {
        return mBuilder.dialog.isShowing();

    }
}
