/*
 * Builds and shows a confirmation AlertDialog as soon as it is constructed, for one of four
 * actions. MOBILE and WIFI show a checkbox whose checked state is the inverse of the matching
 * remind flag in CloudSettingPreferences. The OK button writes that flag back, then runs the
 * confirm runnable if one is set, otherwise it dismisses the dialog. LOGOUT and GIVEUP hide the
 * checkbox and only change the message. Because the dialog is already showing, setClick is called
 * after construction, and the runnables are read at click time.
 */
package com.lenovo.scg.gallery3d.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudSettingPreferences;

public class RemindDialog {
    /**
     * Returning true for BACK consumes the key, so the back button cannot cancel the dialog.
     */
    private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    };

    /**
     * Chooses the message text, and whether the remind checkbox is shown and saved.
     */
    public static enum ActionType {
        MOBILE, WIFI, LOGOUT, GIVEUP
    };

    private final int GONE = View.GONE;
    private final int VISIBLE = View.VISIBLE;

    private Context mContext;
    private ActionType mType;
    private AlertDialog mDialog;

    private View mTitle;
    private TextView mTitleText;
    private TextView mContentText;
    private CheckBox mCheckBox;
    private View mCancelButton;
    private View mBetrueButton;
    private View mCheckBoxParent;
    private View mButtonLine;
    
    private Runnable mBetrueRunnable;
    private Runnable mCancelRunnable;

    private CharSequence text_prompt;
    private CharSequence text_mobile;
    private CharSequence text_wifi;
    private CharSequence text_logout;
    private Drawable icon_warning;
    private CharSequence text_giveup;

    public RemindDialog(Context context, ActionType type) {
        this.mContext = context;
        this.mType = type;

        initViews();
        initListener();
        resetViews();
    }

    private void initViews() {
        LayoutInflater inflate = LayoutInflater.from(mContext);
        View view = inflate.inflate(R.layout.remind_dialog, null);
        mDialog = new AlertDialog.Builder(mContext
                ).setTitle(mContext.getResources().getText(
                R.string.remind_title_prompt))
                .setPositiveButton(mContext.getResources().getText(
                        R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // A checked box means do not remind: for MOBILE, checking it stores
                        // remindMobile(false). Other types write nothing.
                        if (ActionType.MOBILE.equals(mType)) {
                            CloudSettingPreferences.getInstance(mContext)
                                    .remindMobile(
                                            mCheckBox.isChecked() ? false : true);
                        } else if (ActionType.WIFI.equals(mType)) {
                            CloudSettingPreferences.getInstance(mContext)
                                    .remindWifi(
                                            mCheckBox.isChecked() ? false : true);
                        }
                        
                        // A supplied runnable replaces the explicit dismiss call here.
                        if (mBetrueRunnable != null) {
                            mBetrueRunnable.run();
                        } else {
                            dismiss();
                        }
                    }
                }).setNegativeButton(
                        mContext.getResources().getText(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                if (mCancelRunnable != null) {
                                    mCancelRunnable.run();
                                } else {
                                    dismiss();
                                }
                            }
                        }).setView(view).create();
        // Together with the back-key listener, only the two buttons can close the dialog.
        mDialog.setCanceledOnTouchOutside(false);
        // Shown before the lookups below, which search the dialog window for the inflated layout.
        mDialog.show();
        mDialog.setOnKeyListener(mOnKeyListener);
        
        text_prompt = mContext.getResources().getText(
                R.string.remind_title_prompt);
        text_mobile = mContext.getResources().getText(
                R.string.remind_mobile_content);
        text_wifi = mContext.getResources().getText(
                R.string.remind_wifi_content);
        
        text_logout = mContext.getResources().getText(
                R.string.personcenter_cloud_askfor_logout);
        
        icon_warning = mContext.getResources().getDrawable(
                R.drawable.remind_warning_icon);
        // Bounds are set to the drawable's minimum size.
        icon_warning.setBounds(0, 0, icon_warning.getMinimumWidth(),
                icon_warning.getMinimumHeight());
        
        text_giveup = mContext.getResources().getText(
                R.string.cloud_album_multi_photo);
        
        mTitle = mDialog.getWindow().findViewById(R.id.title);
        mContentText = (TextView) mDialog.getWindow().findViewById(R.id.content);
        mCheckBox = (CheckBox) mDialog.getWindow().findViewById(R.id.check);
        mCheckBoxParent = mDialog.getWindow().findViewById(R.id.checkbox);

    }

    private void initListener() {
    }

    /**
     * Applies the type-specific text and checkbox state to the dialog shown in initViews. For
     * WIFI, a stored remindWifi() of true leaves the box unchecked.
     */
    private void resetViews() {
        mDialog.setTitle(text_prompt);
        mDialog.setIcon(icon_warning);
        if (ActionType.MOBILE.equals(mType)) {
            mContentText.setText(text_mobile);
            mCheckBox.setChecked(!CloudSettingPreferences.getInstance(mContext)
                    .remindMobile());
        } else if (ActionType.WIFI.equals(mType)) {
            mContentText.setText(text_wifi);
            mCheckBox.setChecked(!CloudSettingPreferences.getInstance(mContext)
                    .remindWifi());
        } else if (ActionType.LOGOUT.equals(mType)) {
            // LOGOUT and GIVEUP ask no remind question, so the checkbox row is hidden.
            mCheckBoxParent.setVisibility(GONE);
            mContentText.setText(text_logout);
        } else if (ActionType.GIVEUP.equals(mType)) {
            mCheckBoxParent.setVisibility(GONE);
            mContentText.setText(text_giveup);
        }
    }
    
    /**
     * Either argument may be null; a null runnable makes its button just dismiss the dialog.
     */
    public void setClick(Runnable betrue, Runnable cancel) {
        mBetrueRunnable = betrue;
        mCancelRunnable = cancel;
    }

    /**
     * Closes the dialog built in initViews; the instance is not shown again by any method here.
     */
    public void dismiss() {
        mDialog.dismiss();
    }

}
