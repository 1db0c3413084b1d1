/*
 * Shows a cancelable spinner with a loading message as soon as the activity is created, then
 * dismisses it and finishes the activity two seconds later.
 */
package com.lenovo.scg.gallery3d.sharecenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.lenovo.scg.R;

public class LoadingAtivity extends Activity{
	
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showProgressDialog();
		// The Handler is created on the thread running onCreate, so the runnable runs on that same
		// UI thread after 2000 ms.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Thread.currentThread().setName("LoadingActivity_finishactivity_thread");
				// The user may have cancelled the dialog with back during the wait, so it is
				// dismissed only while it is still showing.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				finish();
			}
		}, 2000);
	}
	
	private void showProgressDialog(){
		mProgressDialog=new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.sharecenter_loading_data));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Back cancels only the dialog; the delayed finish still runs.
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

}
