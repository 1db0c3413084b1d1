/*
 * Asks the user to enable background data unless a stored preference says not to ask again. prompt
 * reads that flag from UpdatePrefHelper and otherwise shows a dialog with a "don't ask again"
 * checkbox. Either button stores the flag when the box is ticked, but only OK turns background
 * data on through AboutConfig. Cancel leaves the setting as it was.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.lenovoabout.api.AboutConfig;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.AlertDialogBuilderFactory;

public class BackgroundDataPromptHelper {
	Context mContext;
	UpdatePrefHelper mUpdatePrefHelper;

	/**
	 * An Activity is taken because the dialog is built and shown from this context.
	 */
	public BackgroundDataPromptHelper(Activity activity) {
		mContext = activity;
		mUpdatePrefHelper = new UpdatePrefHelper(mContext);
		mAboutConfig = new AboutConfig(mContext);
	}

	AlertDialogBuilderFactory mAlertDialogBuilderFactory = new AlertDialogBuilderFactory();
	AboutConfig mAboutConfig;

	public void prompt() {
		if (mUpdatePrefHelper.isBackGroundDataDontPromt()) {
			return;
		} else {
			showPromtDialog();
		}
	}

	/**
	 * Public, so calling it directly shows the dialog even when the don't-prompt flag is set. The
	 * builder comes from AlertDialogBuilderFactory, styled by mAboutConfig.
	 */
	public void showPromtDialog() {
		AlertDialog.Builder dialog = mAlertDialogBuilderFactory
				.createBuilder(mContext, mAboutConfig);
		View contentView = LayoutInflater
				.from(mContext).inflate(
						R.layout.ab_background_data_prompt, null);
		 // Final so both button listeners can read its state at click time.
		 final CheckBox dont_promt_next = (CheckBox) contentView
				.findViewById(R.id.cbDontPromtAgain);
		dialog.setTitle(R.string.lenovo_about_prompt).setView(contentView)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dont_promt_next.isChecked()) {
							mUpdatePrefHelper.setBackGroundDataDontPromt();
						}
					}
				}).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dont_promt_next.isChecked()) {
							mUpdatePrefHelper.setBackGroundDataDontPromt();
						}

						// This runs only on OK. Dismissing the dialog without a button stores
						// nothing.
						mAboutConfig.backgroundDataEnable(true);
					}
				}).show();

	}
}
