/*
 * Builds and immediately shows a warning dialog whose message depends on a PhoneType, with one
 * confirm button and, only for UNLENOVO and WRONGVER, a checkbox. The dialog cannot be closed by
 * an outside touch or the back key. The constructor creates and shows the dialog, then attaches
 * the button listener and picks the text, so the views exist before they are used. Pressing the
 * button saves the checkbox state to shared preferences for those two types, then either runs the
 * runnable given to setClick or dismisses the dialog. The static getBooleanFromPreferences reads
 * that saved value back without needing a dialog instance.
 */
package com.lenovo.scg.common.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

public class DetectDialog {
    public enum PhoneType {
        ARM, X86, UNLENOVO, WRONGVER
    }

    private final int GONE = View.GONE;
    private final int VISIBLE = View.VISIBLE;
    private Drawable icon_warning;
    private AlertDialog mDialog;
    private PhoneType mType;
    private TextView mTitleText, mContentText;
    private CharSequence text_unLenovo, text_arm, text_x86;
    /**
     * Static, so the preferences handle is fetched once and then shared by every instance and by
     * the static reader.
     */
    private static SharedPreferences mPreferences;
    private static final String KEY_DETECT_PLATFORM = "detect_platform_checkout";
    private Runnable mBetrueRunnable;
    private CheckBox mCheckBox;
    private View mCheckBoxParent;
    private TextView mBetrueButton;
    /**
     * Used as a switch case label, so it has to remain a compile-time constant.
     */
    private final int id_betrue = R.id.detect_betrue;

    private Context mContext;

    public DetectDialog(Context mContext, PhoneType type) {
        this.mContext = mContext;
        this.mType = type;
        initViews();
        initListener();
        resetViews();
    }

    // Swallow the back key so the dialog can only be closed through its button
    private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        }

    };

    /**
     * Only the confirm button is registered with this listener. When a runnable was set through
     * setClick, the dialog is not dismissed here, and closing it is left to that runnable.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case id_betrue:
                    // ARM and X86 hide the checkbox, so the value is saved only for the two types
                    // that show it.
                    if (PhoneType.UNLENOVO.equals(mType) || PhoneType.WRONGVER.equals(mType)) {
                        putBooleanToPreferences();
                    }
                    if (mBetrueRunnable != null) {
                        mBetrueRunnable.run();
                    } else {
                        dismiss();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void putBooleanToPreferences() {
        if (mPreferences == null) {
            mPreferences = SharedPreferenceUtils.getSCGPreferences();
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(KEY_DETECT_PLATFORM, mCheckBox.isChecked());
        editor.commit();
    }

    /**
     * Returns defValue until an UNLENOVO or WRONGVER dialog's button has been pressed at least
     * once; defValue is unboxed for getBoolean, so passing null throws NullPointerException.
     */
    public static boolean getBooleanFromPreferences(Boolean defValue) {
        if (mPreferences == null) {
            mPreferences = SharedPreferenceUtils.getSCGPreferences();
        }
        return mPreferences.getBoolean(KEY_DETECT_PLATFORM, defValue);
    }

    /**
     * show() runs before setContentView, and the views are then looked up through the dialog's
     * window once the layout is in place. setBounds is required because setCompoundDrawables draws
     * the icon with the bounds already on the drawable, here its minimum size, placed left of the
     * title.
     */
    private void initViews() {
        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        mDialog.setContentView(R.layout.detect_dialog);
        mDialog.setOnKeyListener(mOnKeyListener);
        text_arm = mContext.getResources().getText(R.string.detect_arm_dialog_hint_arm);
        text_x86 = mContext.getResources().getText(R.string.detect_arm_dialog_hint_x86);
        text_unLenovo = mContext.getResources().getText(R.string.detect_arm_dialog_hint_unlenovo);
        icon_warning = mContext.getResources().getDrawable(R.drawable.remind_warning_icon);
        icon_warning.setBounds(0, 0, icon_warning.getMinimumWidth(), icon_warning.getMinimumHeight());
        mTitleText = (TextView) mDialog.getWindow().findViewById(R.id.detect_title_text);
        mContentText = (TextView) mDialog.getWindow().findViewById(R.id.detect_content);
        mBetrueButton = (TextView) mDialog.getWindow().findViewById(R.id.detect_betrue);
        mCheckBox = (CheckBox) mDialog.getWindow().findViewById(R.id.detect_check);
        mCheckBoxParent = mDialog.getWindow().findViewById(R.id.detect_checkbox);
        mTitleText.setCompoundDrawables(icon_warning, null, null, null);
        SCGUtils.initSCGTypeface(mContext);
        SCGUtils.setSCGTypeface(mTitleText);
        SCGUtils.setSCGTypeface(mContentText);
        SCGUtils.setSCGTypeface(mBetrueButton);
    }

    private void initListener() {
        mBetrueButton.setOnClickListener(mOnClickListener);
    }

    /**
     * WRONGVER shows the same text as UNLENOVO; a type matching none of the branches, including
     * null, leaves the layout's default text and checkbox unchanged.
     */
    private void resetViews() {
        if (PhoneType.ARM.equals(mType)) {
            mContentText.setText(text_arm);
            mCheckBoxParent.setVisibility(GONE);
        } else if (PhoneType.X86.equals(mType)) {
            mContentText.setText(text_x86);
            mCheckBoxParent.setVisibility(GONE);
        } else if (PhoneType.UNLENOVO.equals(mType)) {
            mContentText.setText(text_unLenovo);
        } else if (PhoneType.WRONGVER.equals(mType)) {
            mContentText.setText(text_unLenovo);
        }
    }

    /**
     * Only betrue is stored, and it replaces the default dismiss when the button is pressed.
     */
    public void setClick(Runnable betrue, Runnable cancel) {
        mBetrueRunnable = betrue;
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
