/*
 * Builds dialogs for the feedback screens and asks the user to confirm a submit. On API levels 14
 * and 15 the dialog theme comes from FeedbackConfig.sTheme. isConfirmFlowSubmit shows the confirm
 * prompt only when AboutConfig reports CMCC or CTA mode. Otherwise, or once the user has ticked
 * the don't-warn box for that key, it calls onNotConfirmContinue at once. The user's choice comes
 * back through DialogListener.
 */
package com.lenovo.scg.gallery3d.about.feedback.model;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.feedback.FeedbackConfig;
import com.lenovo.scg.gallery3d.about.feedback.feedback.FeedbackModel;
import com.lenovo.scg.gallery3d.about.lenovoabout.api.AboutConfig;

public class DialogModel {

    private Context mContext;

    public DialogModel(Context context) {
        mContext = context;
    }

    public AlertDialog.Builder getDialogBuilder() {
        AlertDialog.Builder builder;
        // On API 14 and 15 the theme is set explicitly: "dark" gives THEME_HOLO_DARK, and any
        // other value, null included, gives THEME_HOLO_LIGHT. Later levels use the context's own
        // theme.
        if (android.os.Build.VERSION.SDK_INT == 14 || android.os.Build.VERSION.SDK_INT == 15) {
            if ("dark".equals(FeedbackConfig.sTheme)) {
                builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_DARK);
            } else {
                builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
            }
        } else {
            builder = new AlertDialog.Builder(mContext);
        }
        
        return builder;
    }
    public AlertDialog.Builder getDialogBuilder(String title) {
        AlertDialog.Builder builder = getDialogBuilder();
        builder.setTitle(title);
        return builder;
    }
    
    /**
     * The listener is called in both branches, either at once or after the user answers the
     * prompt, so it must not be null.
     */
    public void isConfirmFlowSubmit(String key, DialogListener listener) {
        AboutConfig config = new AboutConfig(mContext);
        if(config.isCmcc() || config.isCTA()) {
            flowSubmitConfirm(key, listener);
        }else {
            listener.onNotConfirmContinue();
        }
    }

    /**
     * The don't-warn setting is kept per key in FeedbackModel, so saving one key stops later
     * prompts for that same key only.
     */
    public void flowSubmitConfirm(final String key, final DialogListener listener) {

        if (!FeedbackModel.getInstance(mContext).isNoWarnFlow(key)) {
            AlertDialog.Builder builder = getDialogBuilder();
                builder.setTitle(R.string.fb_tip);
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.fb_dialog_choice, null);
            builder.setView(view);
            final CheckBox warnCheck = (CheckBox) view
                    .findViewById(R.id.warn_check);
 
            final DialogInterface.OnClickListener mPlusPackageListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The key is saved only on confirm, so ticking the box and then cancelling
                    // still shows the prompt next time.
                    if (warnCheck.isChecked()) {
                        FeedbackModel.getInstance(
                                mContext).saveNoWarnFlow(key);
                    }

                    listener.onNotConfirmContinue();
                }
            };

            builder.setPositiveButton(R.string.fb_sure, mPlusPackageListener);

            final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    listener.onCancel();
                    dialog.dismiss();
                }
            };
            builder.setNegativeButton(R.string.fb_cancel, cancelListener);

            // show returns at once and the listener runs later from a button handler, so the
            // caller has no decision when this method returns.
            builder.show();
        } else {
            listener.onNotConfirmContinue();
        }
    }

    /**
     * Same theme rule as getDialogBuilder; the dialog is returned without being shown.
     */
    public ProgressDialog getProgressDialog() {
        ProgressDialog pg;
        if (android.os.Build.VERSION.SDK_INT == 14 || android.os.Build.VERSION.SDK_INT == 15) {
            if ("dark".equals(FeedbackConfig.sTheme)) {
                pg = new ProgressDialog(mContext, AlertDialog.THEME_HOLO_DARK);
            } else {
                pg = new ProgressDialog(mContext, AlertDialog.THEME_HOLO_LIGHT);
            }
        } else {
            pg = new ProgressDialog(mContext);
        }
        
        return pg;
    }
    
    /**
     * onNotConfirmContinue means go on with the submit; onCancel comes only from the prompt's
     * cancel button.
     */
    public interface DialogListener {
        public void onNotConfirmContinue();
        public void onCancel();
    }
}
