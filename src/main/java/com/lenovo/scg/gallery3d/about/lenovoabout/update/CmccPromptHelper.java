/*
 * Gates an action behind a per-type network-use confirmation, shown only when AboutConfig reports
 * a CMCC or CTA build. prompt runs the Runnable at once when no prompt applies, or when the user
 * earlier ticked "don't prompt" for that type. Otherwise it shows the dialog and runs the Runnable
 * only on OK. Cancel drops the action, so callers cannot rely on next running.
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

public class CmccPromptHelper {

	/**
	 * Keys naming each prompt type; the "don't prompt" choice for each is stored separately in
	 * UpdatePrefHelper.
	 */
	public static final String PROMPT_WEIBO = "cmcc_prompt_weibo";
	public static final String PROMPT_UPGRADE_BUTTON = "cmcc_prompt_btn";
	public static final String PROMPT_WEBSITE = "cmcc_prompt_website";
	public static final String PROMPT_EMAIL = "cmcc_prompt_eamil";

	Context mContext;
	UpdatePrefHelper mUpdatePrefHelper;

	public CmccPromptHelper(Activity activity) {
		mContext = activity;
		mUpdatePrefHelper = new UpdatePrefHelper(mContext);
		mAboutConfig = new AboutConfig(mContext);
	}

	AlertDialogBuilderFactory mAlertDialogBuilderFactory = new AlertDialogBuilderFactory();
	AboutConfig mAboutConfig;

	/**
	 * next must not be null. It runs synchronously on the direct path, or later from the OK click.
	 */
	public void prompt(final String promt_type, final Runnable next) {
		if (((mAboutConfig.isCmcc() || mAboutConfig.isCTA()) && !mUpdatePrefHelper.isCmccDontPromt(promt_type))) {
			showPromtDialog(promt_type, next);
		} else {
			next.run();
		}
	}

	private void showPromtDialog(final String promt_type, final Runnable next) {
		AlertDialog.Builder dialog = mAlertDialogBuilderFactory
				.createBuilder(mContext, mAboutConfig);
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.ab_network_prompt, null);
		final CheckBox dont_promt_next = (CheckBox) contentView
				.findViewById(R.id.lenovo_about_cmcc_checkbox);
		dialog.setTitle(R.string.lenovo_about_prompt)
				.setView(contentView)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dont_promt_next.isChecked()) {
							// The flag is saved only on OK. Ticking the box and pressing Cancel
							// stores nothing, so the prompt appears again next time.
							mUpdatePrefHelper.setCmccDontPromt(promt_type);
						}

						next.run();
					}
				}).show();

	}
}
