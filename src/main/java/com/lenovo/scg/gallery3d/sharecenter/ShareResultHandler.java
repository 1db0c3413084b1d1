/*
 * A Handler that reacts to share-progress messages on the looper of the thread that constructs it.
 * Message 0 builds and shows a cancelable spinner dialog. Message 2 builds a result dialog from a
 * map of ShareResultObject values keyed by SharePlatform, with one line per platform found in the
 * map. When every result found succeeded, the dialog's OK button finishes the activity; otherwise
 * it gets a cancel button and a retry button that calls the RetryListener. setShareResultMap must
 * be called before message 2 arrives.
 */
package com.lenovo.scg.gallery3d.sharecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.sharecenter.ShareManager.SharePlatform;
import com.lenovo.scg.gallery3d.sharecenter.ShareManager.ShareResultObject;

import java.util.HashMap;

public class ShareResultHandler extends Handler{
    //显示发送进度条
    public static final int MSG_SHOW_SEND_PROGRESS = 0;
    
    //显示发送结果
    public static final int MSG_SHOW_SEND_RESULTS = 2;
    
    /**
     * Raw map whose keys are SharePlatform values and whose values are ShareResultObject;
     * showResults needs it to be non-null.
     */
    private HashMap mShareResultMap;
    
    /**
     * Replaced with a new dialog each time message 0 is handled.
     */
    private ProgressDialog sendProgress;
    
    /**
     * Must be an Activity, because the OK button calls finish on it.
     */
    private Activity mContext;
    
    private RetryListener mRetryListener=null;
    
    public ShareResultHandler(Activity context) {
        super();
        mContext=context;
    }
    
    public void setRetryListener(RetryListener listener){
        mRetryListener=listener;
    }
    
    /**
     * The cast throws ClassCastException when context is not an Activity.
     */
    public void setContext(Context context) {
        mContext=(Activity) context;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages with any other what value are ignored.
        switch(msg.what){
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
     * 显示分享进度对话框
     */
    private void showSendProgress(){
        sendProgress=new ProgressDialog(mContext);
        sendProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        sendProgress.setMessage(mContext.getString(R.string.sharecenter_send_loading));
        sendProgress.setIndeterminate(false);
        sendProgress.setCanceledOnTouchOutside(false);
        sendProgress.setCancelable(true);
        sendProgress.show();
    }  
    
    /**
     * 进度对话框停止时的处理，目前不关闭对话框
     */
    private void stopSendProgress(){
        if(sendProgress==null){
        }
    }
    
    public void setShareResultMap(HashMap shareResultMap){
        mShareResultMap=shareResultMap;
    }
    
    /**
     * 构建分享结果对话框，目前不显示
     */
    private void showResults(){
        Log.i("ShareCenter","showResults");
        // Both start as true, so a platform missing from the map counts as a success. For example,
        // with only SINA present and failed, the flags are false and true, which selects the retry
        // branch.
        boolean isSinaSuccess = true;
        boolean isTencentSuccess = true;
        
        AlertDialog.Builder resultDialog;
        resultDialog=new AlertDialog.Builder(mContext);//此时Context为Activity
        resultDialog.setTitle(R.string.shared_center_shared_result);
        LinearLayout contentView=new LinearLayout(mContext);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        // One params object with 12-pixel margins on every side is shared by both text views.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin=12;
        params.topMargin=12;
        params.rightMargin=12;
        params.leftMargin=12;
        
        TextView sinaResultTextView=new TextView(mContext);
        sinaResultTextView.setTextSize(22);
        TextView tencentResultTextView=new TextView(mContext);
        tencentResultTextView.setTextSize(22);
        contentView.addView(sinaResultTextView, params);
        contentView.addView(tencentResultTextView, params);
        
        // GONE rather than INVISIBLE, so a platform without a result takes up no space.
        sinaResultTextView.setVisibility(View.GONE);
        tencentResultTextView.setVisibility(View.GONE);
        
        // The lookups use enum keys, so a map keyed by platform name strings would match nothing
        // here.
        if(mShareResultMap.get(SharePlatform.SINA)!=null){
            ShareResultObject sinaShareResultObject=(ShareResultObject) mShareResultMap.get(SharePlatform.SINA);
            isSinaSuccess=sinaShareResultObject.isSuccess;
            sinaResultTextView.setText(mContext.getString(R.string.sharecenter_sina_weibo)+" : "+sinaShareResultObject.resultMsg);
            sinaResultTextView.setVisibility(View.VISIBLE);
        }
        if(mShareResultMap.get(SharePlatform.TENCENT)!=null){
            ShareResultObject tencentShareResultObject=(ShareResultObject) mShareResultMap.get(SharePlatform.TENCENT);
            isTencentSuccess=tencentShareResultObject.isSuccess;
            tencentResultTextView.setText(mContext.getString(R.string.sharecenter_tencent_weibo)+" : "+tencentShareResultObject.resultMsg);
            tencentResultTextView.setVisibility(View.VISIBLE);
        }
        // Every result present succeeded, so a single OK button is offered and it closes the
        // activity.
        if(isSinaSuccess&&isTencentSuccess){
            resultDialog.setPositiveButton(R.string.shared_center_ok, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    mContext.finish();
                }
            });
            resultDialog.setView(contentView);
            
        }
        else{
            resultDialog.setView(contentView);
            // With a null listener, cancel only dismisses the dialog.
            resultDialog.setPositiveButton(R.string.shared_center_cancle, null);
            // Retry sits on the negative button; pressing it dismisses the dialog and calls retry.
            resultDialog.setNegativeButton(R.string.shared_center_retry, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    retry();
                }
            });
        }
        
        if(!mContext.isFinishing()){
        }
    }
    
    /**
     * 失败后的重新分享选项
     */
    private void retry() {
        // When no listener has been set, retry does nothing.
        if(mRetryListener!=null){
            mRetryListener.retry();
        }
    }
}
