/*
 * Shows a full-screen, non-cancelable result dialog with an image, a title, a name line, a time
 * line and two buttons. Creating the object displays the dialog at once. Callers then fill in the
 * text, attach the cancel and detail listeners and pass an image address. A background task
 * downloads the image and sets it on the image view. Because cancel is turned off, the back key
 * does not close the dialog; dismiss does.
 */
package com.lenovo.scg.minicamera.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.minicamera.camera.utils.MiniCameraUtil;
import com.lenovo.scg.minicamera.net.MiniCameraNetUtils;

public class MiniCameraCDResultDialog {
	private static final String TAG = "MiniCameraCDResultDialog";
	private Context mContext;
	private AlertDialog mDialog;
	private ImageView mImageView;

	private TextView mCancelView;
	private TextView mDetailView;

	private TextView mTitleView;
	private TextView mNameView;
	private TextView mTimeView;
	public MiniCameraCDResultDialog(Context c) {
		mContext = c;
		mDialog = new AlertDialog.Builder(mContext, R.style.DialogFullScreen).create();
		mDialog.show();
		
		// The layout is set after show() because an AlertDialog installs its own content when
		// first shown, which would replace a layout set before it. The view lookups in initViews
		// depend on this order.
		mDialog.setContentView(R.layout.minicamera_cd_result_dialog);
		mDialog.setCancelable(false);
		initViews();
	}
	
	private void initViews(){
		// All views come from the dialog's window. An id absent from the layout yields null, and
		// the setters below would then throw NullPointerException.
		mImageView = (ImageView) mDialog.getWindow()
				.findViewById(R.id.minicamera_result_dialog3_image);
		
		mCancelView = (TextView) mDialog.getWindow()
				.findViewById(R.id.minicamera_result_dialog3_cancel_btn);
		mDetailView = (TextView) mDialog.getWindow()
				.findViewById(R.id.minicamera_result_dialog3_detail_btn);
		mTitleView = (TextView) mDialog.getWindow()
				.findViewById(R.id.minicamera_result_dialog3_title);
		mNameView = (TextView) mDialog.getWindow()
				.findViewById(R.id.minicamera_result_dialog3_name);
		mTimeView = (TextView) mDialog.getWindow()
				.findViewById(R.id.minicamera_result_dialog3_time);

		MiniCameraUtil.setTypeface(mContext, mCancelView);
		MiniCameraUtil.setTypeface(mContext, mDetailView);
		MiniCameraUtil.setTypeface(mContext, mTitleView);
		MiniCameraUtil.setTypeface(mContext, mNameView);
		MiniCameraUtil.setTypeface(mContext, mTimeView);
	}
	
	public void dismiss() {
		mDialog.dismiss();
	}
	
	public void show() {
		mDialog.show();
	}

	public void setCancelListener(View.OnClickListener l) {
		mCancelView.setOnClickListener(l);
	}
	
	public void setDetailListener(View.OnClickListener l) {
		mDetailView.setOnClickListener(l);
	}
	
	public void setContentTitle(String text) {
		mTitleView.setText(text);
	}

	public void setContentName(int resid, String text) {
		// The caller's resource id is used as a format string with text as its single argument.
		mNameView.setText(mContext.getString(resid, text));
	}

	public void setContentTime(String text) {
		// The time always goes through one fixed string resource, with text as its format
		// argument. Only the raw value is passed in, not a full sentence.
		mTimeView.setText(mContext.getString(
				R.string.minicamera_baidu_result_cd_time, text));
	}
	
	/**
	 * Each call starts a separate task and nothing cancels earlier ones, so the image shown comes
	 * from the task that finishes last.
	 */
	public void setImageUrl(String strurl) {
		loadImageTask task = new loadImageTask(strurl);
		task.execute();
	}
	private class loadImageTask extends AsyncTask<Void, Exception, Bitmap> {
		private String mUrl;
		public loadImageTask(String strurl) {
			mUrl = strurl;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Log.i(TAG, "doInBackground, mUrl = " + mUrl);
			// Runs on a worker thread, so the network fetch stays off the UI thread.
			Bitmap bitmap = MiniCameraNetUtils.getNetBitmap(mUrl);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			Log.i(TAG, "onPostExecute, result = " + result);
			// Runs back on the UI thread. A null bitmap clears the image view.
			mImageView.setImageBitmap(result);
		}
	}
}
