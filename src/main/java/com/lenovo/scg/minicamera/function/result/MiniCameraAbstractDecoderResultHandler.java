/*
 * Base for showing a decode result in a MiniCameraCommonResultDialog tied to one Activity.
 * Subclasses implement handleDecodeSuccess and call showResultDialog. That method dismisses any
 * open dialog first, so at most one exists. The Listener set here is what subclasses notify after
 * the user closes a dialog.
 */
package com.lenovo.scg.minicamera.function.result;

import android.app.Activity;
import android.view.View;

import com.lenovo.scg.minicamera.view.MiniCameraCommonResultDialog;

public abstract class MiniCameraAbstractDecoderResultHandler {

	private Listener mListener;
	private MiniCameraCommonResultDialog mResultDialog;
	private Activity mActivity;

	public interface Listener {
		void acitonAfterResultDialogDismiss();
	}

	public MiniCameraAbstractDecoderResultHandler(Activity activity) {
		super();
		this.mActivity = activity;
	}

	public abstract void handleDecodeSuccess(Object object);

	public void setListener(Listener listener) {
		this.mListener = listener;
	}

	/**
	 * Does nothing when no dialog is open; nulling the field turns repeat calls into no-ops.
	 */
	public void cancelResultDialog() {
		if (mResultDialog != null) {
			mResultDialog.dismiss();
			mResultDialog = null;
		}
	}

	public void showResultDialog(String content, String detailText,
			boolean isText, View.OnClickListener cancelOnClickListener,
			View.OnClickListener detailOnClickListener) {
		cancelResultDialog();
		mResultDialog = new MiniCameraCommonResultDialog(mActivity);
		mResultDialog.setContent(content);
		mResultDialog.setDetailText(detailText);
		mResultDialog.setIsText(isText);
		// Null listeners are not passed to the dialog.
		if (cancelOnClickListener != null) {
			mResultDialog.setCancelListener(cancelOnClickListener);
		}
		if (detailOnClickListener != null) {
			mResultDialog.setDetailListener(detailOnClickListener);
		}
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * Null until setListener is called.
	 */
	public Listener getAcitonAfterResultDialogDismissListener() {
		return mListener;
	}

}
