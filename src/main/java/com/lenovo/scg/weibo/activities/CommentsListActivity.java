/*
 * Shows one Weibo post with its comments and lets the user send a comment or a reply to it.
 * onCreate reads the post id, comment id, reply flag and stored access token, builds the list with
 * a header view, then starts a worker thread that fetches the post and its comments over the Weibo
 * HTTP API. The worker hands parsed DataItem results to mHandler on the UI thread. mHandler fills
 * the header and appends to mCommentsItem, the list instance the adapter displays. Sending runs
 * CommentOrRepostAsyncTask, and every request goes through configueOpenUrl, which adds the token
 * and each parameter whose key is non-empty.
 */
package com.lenovo.scg.weibo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lenovo.scg.R;
import com.lenovo.scg.weibo.data.CommentInfo;
import com.lenovo.scg.weibo.data.CommentObject;
import com.lenovo.scg.weibo.data.DataItem;
import com.lenovo.scg.weibo.data.StatusesObject;
import com.lenovo.scg.weibo.data.UserInfo;
import com.lenovo.scg.weibo.data.adpater.CommentsListAdapter;
import com.lenovo.scg.weibo.net.UrlDataReader;
import com.lenovo.scg.weibo.net.Utilitys;
import com.lenovo.scg.weibo.util.AccessTokenKeeper;
import com.weibo.net.Oauth2AccessToken;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CommentsListActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "panhui4_CommentsListActivity";
    /**
     * What codes that the worker thread posts through sendMassage and that mHandler dispatches on.
     */
    private static final int MSG_RESULT_USER_INFO = 1;
    private static final int MSG_RESULT_PHOTO = 2;
    private static final int MSG_RESULT_COMMENTSLIST = 3;
    public static final String KEY_ISREPLY = "isreply";
    public static final int VALUE_UID_DEFAULT = -1;
    /**
     * Request kinds for CommentOrRepostAsyncTask; each picks both the endpoint and the parameter
     * names, though onClick only ever passes comment or reply.
     */
    private static final int TYPE_REPOST = 1;
    private static final int TYPE_COMMENT = 2;
    private static final int TYPE_REPLY = 3;
    /**
     * Post id from the "id" extra, used for both fetches and as the target when sending;
     * VALUE_UID_DEFAULT (-1) when the extra is missing.
     */
    private long mUid;
    /**
     * Comment id from the "cid" extra, only sent to the server when replying.
     */
    private long mCid;
    private boolean mIsReply;
    private String mAccessTokenStr;
    private EditText mCommentEdit;
    private ListView mCommentsListView;
    private ArrayList<DataItem> mCommentsItem;
    private RelativeLayout mWbHeaderView;
    private CommentsListAdapter mAdapter;


    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main looper and handleMessage runs on the UI thread; the worker thread must go
     * through here instead of touching views directly.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RESULT_USER_INFO:
                    // Either result clears the loading state, so it turns off as soon as the first
                    // of the two fetches succeeds.
                    mAdapter.setLoading(false);
                    setUserInfo((DataItem) msg.obj);
                    break;

                case MSG_RESULT_PHOTO:
                    DataItem data = (DataItem) msg.obj;
                    break;

                case MSG_RESULT_COMMENTSLIST:
                    mAdapter.setLoading(false);
                    // Appends rather than replaces, relying on updateWBDisplayType having cleared
                    // the list before the fetch thread started.
                    mCommentsItem.addAll((ArrayList<DataItem>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wb_comments_list_activity);
        // Order matters: loadData needs the id and token read here and the list view created by
        // initViews.
        getIntentExtras();
        initViews();
        loadData(mUid);
    }

    private void loadData(final long id) {
        // Must run before the thread starts: it creates or clears mCommentsItem, which the
        // handler appends the loaded comments to, and attaches the adapter.
        updateWBDisplayType(); // init member and view

        // Both requests run in sequence on one thread, so the header message is queued before the
        // comments message; a failed fetch posts nothing, so loading stays on only when both fail.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                loadFriendsStatuses(true, id);
                loadComments(true, id);
            }
        });
        thread.start();
    }

    private void updateWBDisplayType() {

        // Adapter
        if (mAdapter == null) {
            mAdapter = new CommentsListAdapter(this);
        }

        // DataItem
        if (mCommentsItem == null) {
            mCommentsItem = new ArrayList<DataItem>();
        } else {
            mCommentsItem.clear();
        }

        // The adapter shows this list instance itself, so items the handler adds appear once
        // notifyDataSetChanged runs there.
        mAdapter.setmArrShowItem(mCommentsItem);
        mCommentsListView.setAdapter(mAdapter);
        mAdapter.setLoading(true);
    }

    /**
     * Queues the result to mHandler so it is handled on the UI thread; obj is cast back by the
     * matching case there.
     */
    private void sendMassage(int msgID, Object obj) {
        Message msg = mHandler.obtainMessage(msgID, obj);
        mHandler.sendMessage(msg);
    }

    /**
     * Runs on the UI thread with the item built by loadFriendsStatuses. Both image tasks get no
     * fallback text view, so a failed download leaves that image view unchanged.
     */
    private void setUserInfo(DataItem item) {
        final ImageView photo = (ImageView) mWbHeaderView.findViewById(R.id.photo);
        final ImageView image = (ImageView) mWbHeaderView.findViewById(R.id.image);

        loadImageAsyncTask taskPhoto = new loadImageAsyncTask(item.getmStrHeadUri(), photo, null);
        taskPhoto.execute();

        loadImageAsyncTask taskImage = new loadImageAsyncTask(item.getmStrPicThumbnail(), image,
                null);
        taskImage.execute();

        final TextView name = (TextView) mWbHeaderView.findViewById(R.id.name);
        name.setText(item.getmStrScreenName());

        final TextView content = (TextView) mWbHeaderView.findViewById(R.id.content);
        content.setText(item.getContent());

        final TextView reposts_count = (TextView) mWbHeaderView.findViewById(R.id.reposts_count);
        reposts_count.setText(getString(R.string.wb_repost_count, item.getRepostsCount()));
        final TextView comments_count = (TextView) mWbHeaderView.findViewById(R.id.comments_count);
        comments_count.setText(getString(R.string.wb_comment_count, item.getCommentsCount()));
    }

    /**
     * Fetches the comments of post wbId and maps each to a DataItem holding screen name, text and
     * avatar URL. key2 and key3 are null, so only the token and id are sent; a network failure or
     * unparsable JSON returns without posting anything.
     */
    private void loadComments(boolean isSendMsg, long wbId) {
        String result = configueOpenUrl("https://api.weibo.com/2/comments/show.json", "id", wbId,
                null, null, null, -1, "GET");

        if (result == null) {
            Log.i(TAG, "comments result=null!!");
            return;
        }

        Gson gson = new Gson();
        CommentObject response = null;

        try {
            // Parse errors are only logged; response stays null and the check below ends the
            // method.
            response = gson.fromJson(result, CommentObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (response == null) {
            return;
        }

        List<CommentInfo> comments = response.comments;
        UserInfo user = null;
        String content = null;
        DataItem item = null;
        ArrayList<DataItem> items = new ArrayList<DataItem>();
        for (CommentInfo o : comments) {
            user = o.getUser();
            content = o.getText();
            item = new DataItem();
            item.setmStrScreenName(user.getUser_screen_name());
            item.setmStrContent(content);
            item.setmStrHeadUri(user.getUser_profile_image_url());
            items.add(item);
        }

        // The only caller passes true; with false the parsed items would be discarded.
        if (isSendMsg) {
            sendMassage(MSG_RESULT_COMMENTSLIST, items);
        }
    }

    /**
     * Fetches the post itself and builds the single header item with author, text, counts and
     * thumbnail URL.
     */
    private void loadFriendsStatuses(boolean isSendMsg, long wbId) {
        String result = configueOpenUrl("https://api.weibo.com/2/statuses/show.json", "id", wbId,
                null, null, null, -1, "GET");

        if (result == null) {
            Log.i(TAG, "statuses result=null!!");
            return;
        }

        Gson gson = new Gson();
        StatusesObject response = null;

        try {
            response = gson.fromJson(result, StatusesObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (response == null) {
            return;
        }

        UserInfo users = null;
        DataItem item = new DataItem();
        users = response.user;
        // The author may be absent from the response; then name, avatar and user id stay unset
        // while text and counts are still filled.
        if (users != null) {
            item.setmStrScreenName(users.getUser_screen_name());
            item.setmStrHeadUri(users.getUser_profile_image_url());
            item.setmStrUserId(users.getUser_id());
        }
        item.setmStrContent(response.text);
        item.setRepostsCount(response.reposts_count);
        item.setCommentsCount(response.comments_count);

        // Thumbnail comes from the post itself, otherwise from the reposted post; for example a
        // repost without its own picture of a photo post shows the original's thumbnail. With
        // neither, it stays unset.
        if (response.thumbnail_pic != null) {
            item.setmStrPicThumbnail(response.thumbnail_pic);
        } else if (response.retweeted_status != null) {
            item.setmStrPicThumbnail(response.retweeted_status.getThumbnail_pic());
        }

        if (isSendMsg) {
            sendMassage(MSG_RESULT_USER_INFO, item);
        }
    }

    private void initViews() {
        mCommentEdit = (EditText) findViewById(R.id.comment_edit);
        final Button comment_btn = (Button) findViewById(R.id.comment_btn);
        comment_btn.setOnClickListener(this);

        final Button return_btn = (Button) findViewById(R.id.comment_return);
        return_btn.setOnClickListener(this);

        mCommentsListView = (ListView) findViewById(R.id.comments_content);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWbHeaderView = (RelativeLayout) layoutInflater.inflate(R.layout.wb_comments_list_userinfo,
                null, false);
        // The header is not selectable and is added here, before loadData calls setAdapter, which
        // older Android versions require for header views.
        mCommentsListView.addHeaderView(mWbHeaderView, null, false);
    }

    private void getIntentExtras() {
        Intent intent = getIntent();
        // Both ids fall back to -1 when absent, and the -1 is then sent to the server as is.
        mUid = intent.getLongExtra("id", VALUE_UID_DEFAULT);
        mCid = intent.getLongExtra("cid", VALUE_UID_DEFAULT);

        mIsReply = intent.getBooleanExtra(KEY_ISREPLY, false);
        if (mIsReply) {
            Toast.makeText(CommentsListActivity.this, R.string.wb_reply_hint, Toast.LENGTH_LONG)
                    .show();
        }

        // The token is read once; if it is empty, configueOpenUrl leaves out access_token for
        // every request.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
        mAccessTokenStr = accessToken.getToken();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_return:
                finish();
                break;

            case R.id.comment_btn:
                String contents = null;
                if (mCommentEdit.getText() != null) {
                    contents = mCommentEdit.getText().toString();
                }
                // Empty input sends nothing; the text box is not cleared after sending.
                if (!TextUtils.isEmpty(contents)) {
                    // mUid is passed as the post id and mCid as the comment id; the reply flag
                    // from the intent chooses between reply and plain comment.
                    CommentOrRepostAsyncTask task = new CommentOrRepostAsyncTask(mUid, mCid,
                            mIsReply ? TYPE_REPLY : TYPE_COMMENT, contents);
                    task.execute();
                }
                break;
        }
    }

    private class CommentOrRepostAsyncTask extends AsyncTask<Set, Void, String> {

        private long mId1;
        private long mId2;
        private int mType;
        private String mContents;

        public CommentOrRepostAsyncTask(long id1, long id2, int type, String contents) {
            this.mType = type;
            this.mId1 = id1;
            this.mId2 = id2;
            this.mContents = contents;
        }

        @Override
        protected String doInBackground(Set... params) {
            String result = null;
            String tmpKey1 = null;
            String tmpKey2 = null;
            String tmpUrl = null;

            // The first switch picks the parameter names; the reply case falls through into the
            // comment case, so a reply sends the text as "comment" and also sets "cid".
            switch (mType) {
                case TYPE_REPOST:
                    tmpKey1 = "status";
                    break;

                case TYPE_REPLY:
                    tmpKey2 = "cid";

                case TYPE_COMMENT:
                    tmpKey1 = "comment";
                    break;

                default:
                    break;
            }

            switch (mType) {
                case TYPE_REPOST:
                    tmpUrl = "https://api.weibo.com/2/statuses/repost.json";
                    break;

                case TYPE_COMMENT:
                    tmpUrl = "https://api.weibo.com/2/comments/create.json";
                    break;

                case TYPE_REPLY:
                    tmpUrl = "https://api.weibo.com/2/comments/reply.json";
                    break;

                default:
                    break;
            }

            // Example: a reply with mId1=10, mId2=5 and text "hi" POSTs access_token, id=10,
            // comment=hi and cid=5 to reply.json; a plain comment passes "" as key3, so
            // configueOpenUrl drops the cid value.
            if ((tmpKey1 != null) && (tmpUrl != null)) {
                result = configueOpenUrl(tmpUrl, "id", mId1, tmpKey1, mContents != null ? mContents
                        : "", tmpKey2 != null ? tmpKey2 : "", mId2, "POST");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result means the request failed and is silent here; in neither case is the
            // comment list reloaded.
            if (result != null) {
                Toast.makeText(CommentsListActivity.this, R.string.send_success, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Builds the request from up to three key/value pairs, skipping any pair whose key is null or
     * empty, and returns the response body. WeiboException, UnknownHostException and other
     * IOExceptions are logged and turned into a null result.
     */
    private String configueOpenUrl(String url, String key1, long value1, String key2,
            String value2, String key3, long value3, String mode) {
        String result = null;
        WeiboParameters params = new WeiboParameters();
        if (!TextUtils.isEmpty(mAccessTokenStr)) {
            params.add("access_token", mAccessTokenStr);
        }
        if (!TextUtils.isEmpty(key1))
            params.add(key1, value1);
        if (!TextUtils.isEmpty(key2))
            params.add(key2, value2);
        if (!TextUtils.isEmpty(key3))
            params.add(key3, value3);

        try {
            result = Utilitys.openUrl(this, url, mode, params);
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
     * Downloads one image off the UI thread and shows it in mView; mTextView, when given, serves
     * as the placeholder and error label.
     */
    private class loadImageAsyncTask extends AsyncTask<Set, Void, Bitmap> {

        private String mUrl = null;
        private ImageView mView;
        private TextView mTextView;

        public loadImageAsyncTask(String url, ImageView view, TextView textView) {
            this.mUrl = url;
            this.mView = view;
            this.mTextView = textView;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Set... params) {
            // UrlDataReader.getNetBitmap does the download in the background thread; a null bitmap
            // is handled in onPostExecute.
            Bitmap mBmpThumbnail = UrlDataReader.getNetBitmap(mUrl);
            return mBmpThumbnail;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The optional text view is hidden first and shown again with an error message only
            // when the download returned no bitmap.
            if (mTextView != null) {
                mTextView.setVisibility(View.GONE);
            }

            Log.i(TAG, "result=" + result);
            if (result != null) {
                mView.setVisibility(View.VISIBLE);
                mView.setImageBitmap(result);
            } else if (mTextView != null) {
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText(R.string.fail_to_load_image);
            }
        }

    }

}
