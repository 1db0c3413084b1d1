/*
 * Shows a full-screen, non-cancelable dialog with a content text, a detail button with an image
 * beside it, and a single button. setCancelListener attaches its listener to that single button.
 * The dialog appears as soon as the object is constructed. Callers then set the texts, attach the
 * listeners and choose whether the detail image is shown. The back key does not close it, because
 * cancel is off.
 */
package com.lenovo.scg.minicamera.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.minicamera.camera.utils.MiniCameraUtil;

public class MiniCameraCommonResultDialog {
	private static final String TAG = "MiniCameraCommonResultDialog";
	private Context mContext;
	private AlertDialog mDialog;

	private TextView mContentView;
	private ImageView mDetailImageView;
	private TextView mDetailView;
	private TextView mSingleBtnLL;

	public MiniCameraCommonResultDialog(Context c) {
		Log.i(TAG, "create MiniCameraResultDialog!!");
		mContext = c;
		mDialog = new AlertDialog.Builder(mContext, R.style.DialogFullScreen).create();
		mDialog.show();
		
		// show() must come first, because an AlertDialog installs its own content when first shown
		// and would replace a layout set earlier.
		mDialog.setContentView(R.layout.minicamera_common_result_dialog);
		mDialog.setCancelable(false);
		
		initViews();
	}
	
	private void initViews(){
		mContentView = (TextView) mDialog.getWindow()
				.findViewById(R.id.minicamera_result_content_view);
		mDetailView = (TextView) mDialog.getWindow()
				.findViewById(R.id.minicamera_result_dialog_detail_btn);
		mDetailImageView = (ImageView) mDialog.getWindow()
				.findViewById(R.id.minicamera_result_dialog_detail_img);

		mSingleBtnLL = (TextView) mDialog.getWindow()
				.findViewById(R.id.minicamera_result_dialog_single_btn);

		MiniCameraUtil.setTypeface(mContext, mContentView);
		MiniCameraUtil.setTypeface(mContext, mDetailView);
		MiniCameraUtil.setTypeface(mContext, mSingleBtnLL);
	}
	
	public void dismiss() {
		mDialog.dismiss();
	}

	public void setCancelListener(View.OnClickListener l) {
		// The cancel listener goes to the single button, since this layout has no separate cancel
		// view.
		mSingleBtnLL.setOnClickListener(l);
	}
	
	public void setDetailListener(View.OnClickListener l) {
		mDetailView.setOnClickListener(l);
	}

	public void setDetailText(String text) {
		mDetailView.setText(text);
	}
	
	/**
	 * Passing true hides the detail image with GONE, so it takes no space. Passing false shows it.
	 * Either way, the single button is made visible.
	 */
	public void setIsText(boolean isTrue) {
		mDetailImageView.setVisibility(isTrue ? View.GONE : View.VISIBLE);
		mSingleBtnLL.setVisibility(View.VISIBLE);
	}

	public void setContent(String text) {
		mContentView.setText(text);
	}
}
