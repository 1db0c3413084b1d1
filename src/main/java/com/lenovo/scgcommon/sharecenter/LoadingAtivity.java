/*
 * Shows a cancelable spinner dialog as soon as the activity is created, then posts a delayed task
 * that closes the dialog if it is still up and finishes the activity two seconds later.
 */
package com.lenovo.scgcommon.sharecenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.lenovo.scg.R;

/**
 * Shows a loading dialog and finishes itself after two seconds.
 */
public class LoadingAtivity extends Activity
{
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        showProgressDialog();

        // The Handler is built in onCreate, so it binds to the current thread's looper and runs
        // this task on that thread after 2000 milliseconds.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                Thread.currentThread().setName("LoadingActivity_finishactivity_thread");
                // The dialog may already be gone, because setCancelable(true) lets the back key
                // dismiss it before the delay ends.
                if (mProgressDialog != null && mProgressDialog.isShowing())
                {
                    mProgressDialog.dismiss();
                }
                LoadingAtivity.this.finish();
            }
        }, 2000);
    }

    private void showProgressDialog()
    {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.sharecenter_loading_data));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }
}
