/*
 * Handler that drives the progress and result dialogs of a ShareCenterActivity.
 * MSG_SHOW_SEND_PROGRESS opens a spinner. MSG_SHOW_SEND_RESULTS closes the spinner and builds a
 * result dialog from the map given to setShareResultMap, which is keyed by SharePlatform. If every
 * platform present in the map succeeded, OK finishes the activity; otherwise the dialog offers
 * cancel and retry, and retry calls the registered RetryListener. The map must be set before a
 * results message arrives, and the context must be a ShareCenterActivity, because both dismiss and
 * show paths cast to it.
 */
package com.lenovo.scgcommon.sharecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.scg.R;

import java.util.HashMap;

public class ShareResultHandler extends Handler
{
    public static final int MSG_SHOW_SEND_PROGRESS = 0;

    public static final int MSG_SHOW_SEND_RESULTS  = 2;

    /**
     * Must be a ShareCenterActivity at runtime, because stopSendProgress and showResults cast it
     * to call isActivityAlive.
     */
    private Activity        mContext;

    private ProgressDialog  sendProgress;
    
    private RetryListener   mRetryListener = null;
    
    /**
     * Raw map from ShareManager.SharePlatform to ShareResultObject. It stays null until
     * setShareResultMap is called, and showResults reads it unguarded.
     */
    private HashMap         mShareResultMap;

    public ShareResultHandler(Activity context)
    {
        mContext = context;
    }
    
    public void setRetryListener(RetryListener retryListener)
    {
        this.mRetryListener = retryListener;
    }
    
    /**
     * Replaces the activity used for later dialogs; a context that is not an Activity fails this
     * cast with ClassCastException.
     */
    public void setContext(Context inContext){
    	mContext = (Activity) inContext;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Any other what value is ignored after super.handleMessage.
        switch (msg.what)
        {
            case MSG_SHOW_SEND_PROGRESS:
                showSendProgress();
                break;
            case MSG_SHOW_SEND_RESULTS:
                stopSendProgress();
                showResults();
                break;
                
        }

    }

    /**
     * Each call creates a new dialog and overwrites sendProgress, so stopSendProgress can dismiss
     * only the most recent one.
     */
    private void showSendProgress()
    {
    	sendProgress = new ProgressDialog(mContext);
    	sendProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	sendProgress.setMessage(mContext.getString(R.string.sharecenter_send_loading));
    	sendProgress.setIndeterminate(false);
    	sendProgress.setCanceledOnTouchOutside(false);
    	sendProgress.setCancelable(true);
		sendProgress.show();	  
    }
    

    private void stopSendProgress()
    {
    	// Skips the dismiss when the activity does not report itself alive, so it never touches a
    	// dialog whose window may already be gone.
    	if(sendProgress!=null && ((ShareCenterActivity) mContext).isActivityAlive()){
    		sendProgress.dismiss();
    	}
    }
    
    public void setShareResultMap(HashMap shareResultMap)
    {
        this.mShareResultMap = shareResultMap;
    }

    private void showResults()
    {
    	ShareCenterConstant.logI("showResults");
        // Both flags start true, so a platform missing from the map counts as a success. For
        // example, a map holding only a failed SINA result sets isSinaSuccess to false and leads
        // to the retry branch.
        boolean isSinaSuccess = true;
        boolean isTencentSuccess = true;
        AlertDialog.Builder resultDialog = new AlertDialog.Builder(mContext);        
        resultDialog.setTitle(R.string.shared_center_shared_result);
        LinearLayout contentView = new LinearLayout(mContext);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        // One LayoutParams object is shared by both rows. The margins are in pixels, while
        // setTextSize(22) below is in scaled pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
        params.bottomMargin = 12;
        params.topMargin = 12;
        params.rightMargin = 12;
        params.leftMargin = 12;
        TextView sinaResultTextView = new TextView(mContext);
        sinaResultTextView.setTextSize(22);
        TextView tencentResultTextView = new TextView(mContext);
        tencentResultTextView.setTextSize(22);
        contentView.addView(sinaResultTextView ,params);
        contentView.addView(tencentResultTextView ,params);
        // Both rows start hidden and are shown only for platforms with a result, so a
        // single-platform share shows one line.
        sinaResultTextView.setVisibility(View.GONE);
        tencentResultTextView.setVisibility(View.GONE);
        if (null != mShareResultMap.get(ShareManager.SharePlatform.SINA))
        {
            ShareManager.ShareResultObject sinaShareResultObject = (ShareManager.ShareResultObject) mShareResultMap.get(ShareManager.SharePlatform.SINA);
            isSinaSuccess = sinaShareResultObject.isSuccess;    
            sinaResultTextView.setText(mContext.getString(R.string.sharecenter_sina_weibo) +
                    " : " + sinaShareResultObject.resultMsg);
            sinaResultTextView.setVisibility(View.VISIBLE);
        }
        if (null != mShareResultMap.get(ShareManager.SharePlatform.TENCENT))
        {
            ShareManager.ShareResultObject tencentShareResultObject = (ShareManager.ShareResultObject) mShareResultMap.get(ShareManager.SharePlatform.TENCENT);
            isTencentSuccess = tencentShareResultObject.isSuccess;
            tencentResultTextView.setText(mContext.getString(R.string.sharecenter_tencent_weibo) +
                    " : " + tencentShareResultObject.resultMsg);
            tencentResultTextView.setVisibility(View.VISIBLE);
        }
        if (isSinaSuccess && isTencentSuccess)
        {
            // In the all-success case the dialog has only OK, and tapping it finishes the
            // activity.
            resultDialog.setPositiveButton(R.string.shared_center_ok, new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                	mContext.finish();
                }
            });
            resultDialog.setView(contentView);
        }
        else
        {
        	resultDialog.setView(contentView);
        	// A null listener means cancel only closes the dialog and leaves the activity open.
        	resultDialog.setPositiveButton(R.string.shared_center_cancle, null);
            resultDialog.setNegativeButton(R.string.shared_center_retry, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                	retry();
                }
            });
        }
        // Shows nothing if the activity is finishing or not alive, since a dialog needs a live
        // window to attach to.
        if (! mContext.isFinishing() && ((ShareCenterActivity) mContext).isActivityAlive()){
        	resultDialog.create().show();
        	ShareCenterConstant.logI("resultDialog.create().show()");
        }
    }

    
    /**
     * Does nothing when no RetryListener has been set.
     */
    private void retry()
    {
     	if(mRetryListener != null)
     	{
         	mRetryListener.retry();
     	}
    }
}
