package com.lenovo.scg.gallery3d.weibo.views;

import android.app.Dialog;
import android.content.Context;

import com.lenovo.scg.R;

public class PinWheelDialog extends Dialog {

	public PinWheelDialog(Context context, int theme) {
		super(context, theme);
	}

	public PinWheelDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public PinWheelDialog(Context context) {
		super(context);
	}
	
	public static PinWheelDialog mDialog;
	/**
	 * Each call builds a new dialog with the pinwheel layout. mDialog holds a dialog only while it
	 * is shown, the last one shown replacing any earlier one. The back key does not dismiss it.
	 */
	public static PinWheelDialog getMyDialog(Context context) {
		PinWheelDialog dialog = new PinWheelDialog(context, R.style.PinWheelDialog);
		dialog.setContentView(R.layout.pinwheel_layout);
		dialog.setCancelable(false);
		
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		mDialog = this;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mDialog == this) {
			mDialog = null;
		}
	}
}
