/*
 * Shows a full-screen, non-cancelable dialog with two lines of text and a cancel button. The
 * dialog is displayed as soon as the object is constructed. setContent fills both lines together,
 * and setCancelListener attaches the button's click handler. The back key does not close it;
 * dismiss does.
 */
package com.lenovo.scg.minicamera.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.minicamera.camera.utils.MiniCameraUtil;

public class MiniCameraTransResultDialog {
	private static final String TAG = "MiniCameraCommonResultDialog";
	private Context mContext;
	private AlertDialog mDialog;
	
	private TextView mContentView1;
	private TextView mContentView2;
	private TextView mCancelView;
	
	public MiniCameraTransResultDialog(Context c) {
		Log.i(TAG, "create MiniCameraResultDialog!!");
		mContext = c;
		mDialog = new AlertDialog.Builder(mContext, R.style.DialogFullScreen).create();
		mDialog.show();
		// The layout is set after show() because an AlertDialog installs its own content when
		// first shown, which would replace a layout set before that.
		mDialog.setContentView(R.layout.minicamera_trans_result_dialog);
		mDialog.setCancelable(false);
		initViews();
	}
	
	private void initViews(){
		mContentView1 = (TextView) mDialog.getWindow().findViewById(R.id.minicamera_result_trans_content1_view);
		mContentView2 = (TextView) mDialog.getWindow().findViewById(R.id.minicamera_result_trans_content2_view);

		mCancelView = (TextView) mDialog.getWindow().findViewById(R.id.minicamera_result_trans_cancel_btn);

		MiniCameraUtil.setTypeface(mContext, mContentView1);
		MiniCameraUtil.setTypeface(mContext, mContentView2);
		MiniCameraUtil.setTypeface(mContext, mCancelView);
	}
	
	public void dismiss() {
		mDialog.dismiss();
	}

	public void setCancelListener(View.OnClickListener l) {
		mCancelView.setOnClickListener(l);
	}

	/**
	 * Both lines are replaced on every call, so to change one line the caller must pass the other
	 * again.
	 */
	public void setContent(String text1, String text2) {
		mContentView1.setText(text1);
		mContentView2.setText(text2);
	}
}
