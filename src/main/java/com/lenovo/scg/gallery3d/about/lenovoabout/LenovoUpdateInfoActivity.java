/*
 * Shows a dialog offering a newer version of a package. The package comes from the package_name
 * extra and defaults to this app, and the offer uses the update info last saved by
 * UpdatePrefHelper. onCreate and onNewIntent both rebuild the helpers for the current intent, then
 * call showDialog, which builds the dialog once, fills its views and shows it. The update button
 * starts a download only when the network is connected. Dismissal saves the checkbox state and the
 * offered version code, then finishes the activity, so the activity lasts only as long as its
 * dialog.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.lenovoabout.api.AboutConfig;
import com.lenovo.scg.gallery3d.about.lenovoabout.api.UpdateManager;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.AlertDialogBuilderFactory;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.LocalAppInfo;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.UpdatePrefHelper;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.base.NetworkHelper;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.base.ToastHelper;
import com.lenovo.scg.gallery3d.about.lenovoabout.utils.UpdateInfo;

public class LenovoUpdateInfoActivity extends Activity {

    public static final String EXTRA_PACKAGE_NAME = "package_name";

    NetworkHelper mNetworkHelper;

    String mPackageName;
    LocalAppInfo mLocalAppInfo;
    UpdatePrefHelper mUpdatePrefHelper;
    UpdateManager mUpdateManager;

    UpdateInfo mUpdateInfo;
    ToastHelper mToastHelper;

    Dialog mDialog;
    TextView tvNewVersion;
    TextView tvDescription;
    CheckBox cbDontPromtNext;
    ImageView ivAppIcon;

    AlertDialogBuilderFactory mAlertDialogBuilderFactory = new AlertDialogBuilderFactory();

    AboutConfig mAboutConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAboutConfig = new AboutConfig(this);
        // The theme is set before any dialog is built: dark only for the exact value dark, light
        // for anything else.
        if ("dark".equals(mAboutConfig.getTheme()))
            setTheme(R.style.UpdateActivityTheme_Dark);
        else setTheme(R.style.UpdateActivityTheme_Light);

        mNetworkHelper = new NetworkHelper(this);
        mToastHelper = new ToastHelper(this);

        initUpdateHelpers();

        showDialog();
    }

    private void initUpdateHelpers() {
        mPackageName = getIntent()
                .getStringExtra(EXTRA_PACKAGE_NAME);
        // A missing or empty extra means the dialog is about this app itself.
        if (TextUtils.isEmpty(mPackageName))
            mPackageName = getPackageName();
        mLocalAppInfo = new LocalAppInfo(this, mPackageName);
        mUpdatePrefHelper = new UpdatePrefHelper(this, mPackageName);
        mUpdateManager = new UpdateManager(this, mPackageName);

        mUpdateInfo = mUpdatePrefHelper.getLastUpdateInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one, so initUpdateHelpers reads its package name. An
        // existing dialog is reused, so only the texts set in initViews reflect the new info,
        // while the title and buttons keep the values they were built with.
        setIntent(intent);
        initUpdateHelpers();
        showDialog();
    }

    private void showDialog() {
        try {
            createDialog();
            initViews();
            setListeners();

            mDialog.show();
        } catch (Exception e) {
            finish();
        }
    }

    private void createDialog()
    {
        // Built only once; later calls reuse this dialog and the views bound from its content.
        if (mDialog == null) {
            AlertDialog.Builder builder = mAlertDialogBuilderFactory.createBuilder(this, mAboutConfig);
            builder.setTitle(mLocalAppInfo.app_name + " " + getString(R.string.SUS_FIND_NEW_VERSION));

            // A ForceUpdate value of exactly Yes makes the dialog non-cancelable and leaves out
            // the cancel button; any other value offers cancel.
            if ("Yes".equals(mUpdateInfo.ForceUpdate)) {
                builder.setCancelable(false);
            } else {
                builder.setNegativeButton(android.R.string.cancel, null);
            }
            builder.setPositiveButton(R.string.SUS_UPDATE, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // When offline, only a toast is shown and no download starts.
                    if (!mNetworkHelper.isConnected()) {
                        mToastHelper.shortToast(R.string.SUS_MSG_FAIL_NETWORKUNAVAILABLE);
                    } else {
                        // The download is started through UpdateManager for mPackageName, and the
                        // dismiss handler then saves state and finishes.
                        mUpdateManager.downloadUpdate();
                        mDialog.dismiss();
                    }
                }
            });

            View contentView = LayoutInflater.from(this).inflate(R.layout.ab_update_new_version_dialog, null);
            tvNewVersion = (TextView) contentView.findViewById(R.id.tvVersionInfo);
            tvDescription = (TextView) contentView.findViewById(R.id.tvDescription);
            cbDontPromtNext = (CheckBox) contentView.findViewById(R.id.cbNewVersionPrompt);
            ivAppIcon = (ImageView) contentView.findViewById(R.id.ivAppIcon);
            builder.setView(contentView);

            mDialog = builder.create();
            // On dismissal, the checkbox state and the offered version code are stored, then the
            // activity ends.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mUpdatePrefHelper.setPromtNewVersion(cbDontPromtNext.isChecked());
                    mUpdatePrefHelper.setLastPromtVersionCode(mUpdateInfo.getVersionCode());

                    finish();
                }
            });

        }
    }

    public DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface d, int keyCode, android.view.KeyEvent event) {
            // Consumes the first Back key event (repeat count zero); all other keys fall through
            // to default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    private void setListeners() {
        // Replaces the listener set in createDialog with one doing the same work, so the
        // save-and-finish step is installed on every showDialog call, including after onNewIntent.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mUpdatePrefHelper.setPromtNewVersion(cbDontPromtNext.isChecked());
                mUpdatePrefHelper.setLastPromtVersionCode(mUpdateInfo.getVersionCode());

                finish();
            }
        });
    }

    private void initViews() {
        // The byte count of the full package is formatted into a size string for display.
        String filesize = Formatter.formatFileSize(this, mUpdateInfo.query_result.newFullPKGSize);
        String verName = getString(R.string.SUS_CURRENT_VERSION) + ":   " + mLocalAppInfo.version_name
                        + "\n"
                + getString(R.string.SUS_NEW_VERSION) + ":   " + mUpdateInfo.getVersionName()
                        + "\n"
                + getString(R.string.SUS_UPDATEVERPROMPT_VERSIZE);
        if(mUpdateInfo.query_result.bPatchUpdateEnableFlag)
        {
            String download_size = Formatter.formatFileSize(this, mUpdateInfo.query_result.downloadPKGRealSize);
            // Strike through the full package size and show the smaller patch size after it
            SpannableString ss = new SpannableString(verName + filesize +" \n"
                    + getString(R.string.ab_patch_update) + ": " + download_size);
            // The strike covers exactly the full-size text, which starts right after verName. For
            // example, if verName is 60 chars and filesize is 12 MB (5 chars), chars 60 to 64 are
            // struck, and the patch size follows on the next line.
            ss.setSpan(new StrikethroughSpan(), verName.length(), verName.length() + filesize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNewVersion.setText(ss);
        }
        else
        {
            tvNewVersion.setText(verName + filesize);
        }

        this.ivAppIcon.setImageDrawable(mLocalAppInfo.loadIcon());

        ivAppIcon.setContentDescription(mLocalAppInfo.app_name);

        tvDescription.setText(mUpdateInfo.UpdateDesc);
        // The checkbox starts from the stored flag and is written back on dismissal, so the user's
        // choice carries over between prompts.
        cbDontPromtNext.setChecked(mUpdatePrefHelper.isPromtNewVersion());
    }

}
