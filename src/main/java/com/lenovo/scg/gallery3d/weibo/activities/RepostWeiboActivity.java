/*
 * Lets the user repost a Weibo post, with the text box prefilled as a "//@name:content" quote of
 * the original. onCreate reads the intent extras and the stored access token first, then wires the
 * buttons and the checkbox. Pressing send checks the length, disables the send button and starts
 * CommentOrRepostAsyncTask. The task POSTs through configueOpenUrl, and it also posts the same
 * text as a comment when the checkbox flag mIfComment is set. onPostExecute shows a toast for the
 * repost result and re-enables the button.
 */
package com.lenovo.scg.gallery3d.weibo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.weibo.net.Utilitys;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Set;

public class RepostWeiboActivity extends Activity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "wbdev_RepostWeiboActivity";

    public static final String KEY_NAME = "name";

    public static final String KEY_CONTENT = "content";

    private EditText mEditText;

    private String mName;

    private String mContent;

    private long mUid;

    private String mAccessTokenStr;

    private Button mWbSend_btn;

    private static final int TYPE_REPOST = 1;

    private static final int TYPE_COMMENT = 2;

    /**
     * Written by the checkbox listener on the UI thread. The background task reads it only when it
     * runs, so the value is not fixed at the moment send is pressed.
     */
    private boolean mIfComment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wb_repost_weibo_activity);
        // Must run before initViews, because the prefill there reads mName and mContent.
        getIntentExtras();
        initViews();
 
    }

    @Override
    public void onClick(View v) {
      
        switch (v.getId()) {
            case R.id.wb_return:
                finish();
                break;
            case R.id.wb_send:
                repost();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        Log.i(TAG, "onCheckedChanged, isChecked=" + isChecked);
        mIfComment = isChecked;
        
    }

    private void repost() {

        Editable editable = mEditText.getText();
        String text = null;
        if (editable != null) {
            text = editable.toString();
        }
        // Only text longer than 140 characters is rejected. For example, 141 characters shows the
        // toast and sends nothing. Null or empty text passes this check and is sent as "".
        if (!TextUtils.isEmpty(text) && (text.length() > 140)) {
            Toast.makeText(this,
                    getString(R.string.wb_repost_max_size, 140), Toast.LENGTH_LONG).show();
        } else {
            // Stays disabled until onPostExecute, so a second task cannot start while one is
            // running.
            mWbSend_btn.setEnabled(false);
            Toast.makeText(this, R.string.wb_start_repost, Toast.LENGTH_SHORT).show();
            // The task always gets TYPE_REPOST here. Posting a comment as well is decided inside
            // the task from mIfComment.
            CommentOrRepostAsyncTask crTask = new CommentOrRepostAsyncTask(
                    mUid, TYPE_REPOST, text);
            crTask.execute();
        }

    }

    private void getIntentExtras() {

        Intent intent = getIntent();
        // If the "id" extra is missing, mUid is -1, and that value is still sent as the id.
        mUid = intent.getLongExtra("id", -1);
        mContent = intent.getStringExtra(KEY_CONTENT);
        mName = intent.getStringExtra(KEY_NAME);
        Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(this);
        // configueOpenUrl leaves out the access_token parameter when this string is empty.
        mAccessTokenStr = token.getToken();
    }

    private void initViews() {

        Button wb_return = (Button) findViewById(R.id.wb_return);
        wb_return.setOnClickListener(this);
        mWbSend_btn = (Button) findViewById(R.id.wb_send);
        mWbSend_btn.setOnClickListener(this);
        CheckBox checkBox = (CheckBox)findViewById(R.id.if_comment);
        checkBox.setOnCheckedChangeListener(this);

        mEditText = (EditText) findViewById(R.id.wb_repost_content);

        // Prefill with "//@name:content" quoting the original post
        boolean validName = !TextUtils.isEmpty(mName);
        boolean validText = !TextUtils.isEmpty(mContent);
        StringBuilder repostString = null;
        // Builds the quote from whichever parts are present. Name "bob" with content "hi" gives
        // "//@bob:hi". Content alone gives "//hi", and a name alone gives "//@bob:". With neither,
        // the text box is left untouched.
        if (validName || validText) {
            repostString = new StringBuilder("//");
            if (validName) {
                repostString.append('@');
                repostString.append(mName);
                repostString.append(':');
            }
            if (validText) {
                repostString.append(mContent);
            } else {
                repostString.append("");
            }
        }
        if (repostString != null) {
            mEditText.setText(repostString.toString());
        }

    }


    /**
     * Adds access_token, then key mapped to mId, then sId mapped to content, each only when its
     * name is non-empty. Weibo, unknown-host and IO errors are logged and swallowed, so null is
     * returned and callers treat null as a failed request.
     */
    private String configueOpenUrl(String httpUrl, String key, String sId,long mId,String content, String HttpMethod) {

        String result = null;

        WeiboParameters params = new WeiboParameters();        

        if (!TextUtils.isEmpty(mAccessTokenStr)) {
            params.add("access_token", mAccessTokenStr);
        }

        if (!TextUtils.isEmpty(key)) {
            params.add(key, mId);
        }

        if (!TextUtils.isEmpty(sId)) {
            params.add(sId, content);
        }

        try {

            result = Utilitys.openUrl(this, httpUrl, HttpMethod, params);

        } catch (WeiboException ewb) {

            ewb.printStackTrace();
            Log.i(TAG, "configueOpenUrl, WeiboException=" + ewb);

        } catch (UnknownHostException eun) {

            eun.printStackTrace();
            Log.i(TAG, "configueOpenUrl, UnknownHostException=" + eun);

        } catch (IOException eio) {

            eio.printStackTrace();
            Log.i(TAG, "configueOpenUrl, IOException=" + eio);

        }

        return result;
    
    }


    /**
     * Runs the network calls off the UI thread. It takes no execute arguments, and its fields hold
     * everything the request needs.
     */
    private class CommentOrRepostAsyncTask extends AsyncTask<Set, Void, String> {  

        private long mId;

        private int mType;

        private String mContent;

        public CommentOrRepostAsyncTask(long id, int type, String content) {
            mType = type;
            mId = id;
            mContent = content;
        }

        @Override
        protected void onPreExecute() {
  
        }
      
        @Override
        protected String doInBackground(Set... arg0) {  

            String key = null;
            String url = null;  
            
            // TYPE_REPOST sends the text as "status" to the repost endpoint, and TYPE_COMMENT
            // sends it as "comment" to the comment endpoint. Any other type leaves key and url
            // null, so the task returns null and reports failure.
            if(mType == TYPE_REPOST) {
                key = "status";
                url = "https://api.weibo.com/2/statuses/repost.json";
            } else if (mType == TYPE_COMMENT) {
                key = "comment";
                url = "https://api.weibo.com/2/comments/create.json";
            }

            String result = null;

            if (key != null && url != null) {
                result = configueOpenUrl(url, "id", key, mId, 
                    mContent == null?"":mContent,"POST");
                // Optionally also post the text as a comment on the original
                if(mType == TYPE_REPOST && mIfComment) {
                    // This second request's result is only logged. The returned value, and so the
                    // toast, reflects only the repost.
                    String result_comment = configueOpenUrl("https://api.weibo.com/2/comments/create.json", "id", "comment", mId, 
                            mContent == null?"":mContent,"POST");
                    if(result_comment == null) {
                        Log.i(TAG, "result_comment=null!!");
                    }
                }
            }

            return result;  

        }  

        @Override
        protected void onPostExecute(String result) {  
 
           if (result != null) {
               Toast.makeText(RepostWeiboActivity.this,
                       R.string.send_success, Toast.LENGTH_LONG).show();
           } else {
               Toast.makeText(RepostWeiboActivity.this,
                       R.string.send_fail, Toast.LENGTH_LONG).show();
           }
           // Re-enabled whatever the outcome, so the user can retry after a failure.
           mWbSend_btn.setEnabled(true);
               
         }  
      
    }  


}
