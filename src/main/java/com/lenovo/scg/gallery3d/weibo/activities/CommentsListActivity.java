/*
 * Shows one Weibo status with its comments and lets the user comment on it or reply to a comment.
 * onCreate reads the status id, comment id and reply flag from the intent and the access token
 * from the token keeper, builds the list with a header view, then loadData starts a worker thread.
 * That thread fetches the status and then its comments over HTTP with configueOpenUrl. It turns
 * the Gson-parsed JSON into DataItems and posts them to mHandler, which fills the header and the
 * list on the main thread. Sending runs in CommentOrRepostAsyncTask, which only reports success
 * with a toast.
 */
package com.lenovo.scg.gallery3d.weibo.activities;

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
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.data.adpater.CommentsListAdapter;
import com.lenovo.scg.weibo.data.CommentInfo;
import com.lenovo.scg.weibo.data.CommentObject;
import com.lenovo.scg.weibo.data.StatusesObject;
import com.lenovo.scg.weibo.data.UserInfo;
import com.lenovo.scg.gallery3d.weibo.net.UrlDataReader;
import com.lenovo.scg.gallery3d.weibo.net.Utilitys;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CommentsListActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "jdoe_CommentsListActivity";
    private static final int MSG_RESULT_USER_INFO = 1;
    private static final int MSG_RESULT_PHOTO = 2;
    private static final int MSG_RESULT_COMMENTSLIST = 3;
    private static final int TYPE_REPOST = 1;
    private static final int TYPE_COMMENT = 2;
    private static final int TYPE_REPLY = 3;

    public static final String KEY_ISREPLY = "isreply";
    public static final int VALUE_UID_DEFAULT = -1;

    /**
     * Created with the activity on the main thread, so all view and adapter changes coming from
     * the loader thread pass through here.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RESULT_USER_INFO:
                    setUserInfo((DataItem) msg.obj);
                    break;
                // The loader thread builds the comments. They join mCommentsItem and the adapter is
                // told of the change only from here.
                case MSG_RESULT_COMMENTSLIST:
                    mCommentsItem.addAll((ArrayList<DataItem>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_RESULT_PHOTO:
                    DataItem obj = (DataItem)msg.obj;
                    break;
            }
        };

    };

    /**
     * Shared with the adapter by reference: updateWBDisplayType hands this list to it and the
     * handler appends to it, so it must only change on the main thread.
     */
    private ArrayList<DataItem> mCommentsItem;
    private String mAccessTokenStr;
    /**
     * Status id from the intent extra "id", or -1 when missing; it is used both for loading and
     * for sending.
     */
    private long mUid;
    /**
     * Comment id from "cid", or -1 when missing; it is sent only when replying.
     */
    private long mCid;
    private boolean mIsReply;

    private ListView mCommentsListView;
    private RelativeLayout mWbHeaderView;
    private EditText mCommentEdit;
    private CommentsListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wb_comments_list_activity);
        getIntentExtras();
        // getIntentExtras must run before loadData so that mUid and the token are set before the
        // thread reads them. initViews must also run first, because updateWBDisplayType sets the
        // adapter on the list view it finds.
        initViews();
        loadData(mUid);
    }

    private void loadData(final long id) {
        // Runs on the calling thread and empties the list before the fetch starts, so a reload
        // does not append duplicates.
        updateWBDisplayType();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The status is fetched before the comments on the same thread, so the header
                // message is queued first. Either call gives up silently on a failed request or
                // parse.
                loadFriendsStatuses(true, id);
                loadComments(true, id);
            }
        });
        thread.start();
    }

    private void updateWBDisplayType() {
        if (mAdapter == null) {
            mAdapter = new CommentsListAdapter(this);
        }
        if (mCommentsItem == null) {
            mCommentsItem = new ArrayList<DataItem>();
        } else {
            mCommentsItem.clear();
        }
        mAdapter.setData(mCommentsItem);
        mCommentsListView.setAdapter(mAdapter);
    }

    private void sendMassage(int type, Object obj) {
        Message msg = mHandler.obtainMessage(type, obj);
        mHandler.sendMessage(msg);
    }

    /**
     * The two image loads run in parallel. No text view is passed, so a failed load leaves the
     * ImageView as it was. The counts are formatted into the wb_repost_count and wb_comment_count
     * strings.
     */
    private void setUserInfo(DataItem item) {
        ImageView photo = (ImageView) mWbHeaderView.findViewById(R.id.photo);
        ImageView image = (ImageView) mWbHeaderView.findViewById(R.id.image);
        loadImageAsyncTask taskPhoto = new loadImageAsyncTask(item.getmStrHeadUri(),photo,null);
        taskPhoto.execute();
        loadImageAsyncTask taskImage = new loadImageAsyncTask(item.getmStrPicThumbnail(),image,null);
        taskImage.execute();
        TextView name = (TextView) mWbHeaderView.findViewById(R.id.name);
        name.setText(item.getmStrScreenName());
        TextView content = (TextView) mWbHeaderView.findViewById(R.id.content);
        content.setText(item.getContent());
        TextView reposts_count = (TextView) mWbHeaderView.findViewById(R.id.reposts_count);
        reposts_count.setText(this.getString(R.string.wb_repost_count, item.getRepostsCount()));
        TextView comments_count = (TextView) mWbHeaderView.findViewById(R.id.comments_count);
        comments_count.setText(this.getString(R.string.wb_comment_count, item.getCommentsCount()));
    }

    private void loadComments(boolean sendMsg, long uid) {
        // GET comments/show.json with id set to the status id, plus the access token. The trailing
        // null keys and -1 value add nothing, because configueOpenUrl skips empty keys.
        String result = configueOpenUrl("https://api.weibo.com/2/comments/show.json", "id", uid, null, null, null, -1, "GET");
        if (result == null) {
            Log.i(TAG, "comments result=null!!" );
            return;
        }

        Gson gson = new Gson();
        CommentObject response = null;
        try {
            // A parse failure is only logged; response stays null and the method returns below.
            response = gson.fromJson(result, CommentObject.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (response == null) {
            return ;
        }
        List<CommentInfo> comments = response.comments;
        ArrayList<DataItem> items = new ArrayList<DataItem>();
        // Only the screen name, text and avatar URL are copied for each comment; counts and
        // pictures stay unset.
        for (CommentInfo comment : comments) {
            UserInfo user = comment.getUser();
            String content = comment.getText();
            DataItem item = new DataItem();
            item.setmStrScreenName(user.getScreen_name());
            item.setmStrContent(content);
            item.setmStrHeadUri(user.getProfile_image_url());
            items.add(item);
        }

        if (sendMsg) {
            sendMassage(MSG_RESULT_COMMENTSLIST, items);
        }
    }

    private void loadFriendsStatuses(boolean sendMsg, long uid) {
        String result = configueOpenUrl("https://api.weibo.com/2/statuses/show.json", "id", uid, null, null, null, -1, "GET");
        if (result == null) {
            Log.i(TAG, "statuses result=null!!" );
            return ;
        }
        Gson gson = new Gson();
        StatusesObject response = null;
        try {
            response = gson.fromJson(result, StatusesObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response == null) {
            return ;
        }
        DataItem item = new DataItem();
        // User fields are copied only when the response has a user object, so an item may reach
        // setUserInfo without a name or avatar.
        UserInfo users = response.user;
        if (users != null) {
            item.setmStrScreenName(users.getScreen_name());
            item.setmStrHeadUri(users.getProfile_image_url());
            item.setmStrUserId(users.getId());
        }
        item.setmStrContent(response.text);
        item.setRepostsCount(response.reposts_count); 
        item.setCommentsCount(response.comments_count);
        item.setmAttitudesCount(response.attitudes_count);
        // The status's own thumbnail comes first, then the retweeted status's thumbnail. With
        // neither, the thumbnail stays unset.
        if (response.thumbnail_pic != null) {
            item.setmStrPicThumbnail(response.thumbnail_pic);
        } else if(response.retweeted_status != null){
            item.setmStrPicThumbnail(response.retweeted_status.getThumbnail_pic());
        }
        
        if (sendMsg) {
            sendMassage(MSG_RESULT_USER_INFO, item);
        }
    }

    private void initViews() {
        mCommentEdit = (EditText) this.findViewById(R.id.comment_edit);
        Button comment_btn = (Button) this.findViewById(R.id.comment_btn);
        comment_btn.setOnClickListener(this);
        Button return_btn = (Button) this.findViewById(R.id.comment_return);
        return_btn.setOnClickListener(this);
        mCommentsListView = (ListView) this.findViewById(R.id.comments_content);
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE); 
        mWbHeaderView = (RelativeLayout) inflater.inflate
                (R.layout.wb_comments_list_userinfo, null, false);
        // The header is added here, before updateWBDisplayType sets the adapter; on older Android
        // versions addHeaderView fails if it is called after setAdapter.
        mCommentsListView.addHeaderView(mWbHeaderView, null, false);
    }

    private void getIntentExtras() {
        Intent intent = getIntent();
        // Missing extras fall back to -1, which is then sent as the id in requests.
        mUid = intent.getLongExtra("id", VALUE_UID_DEFAULT);
        mCid = intent.getLongExtra("cid", VALUE_UID_DEFAULT);
        mIsReply = intent.getBooleanExtra(KEY_ISREPLY, false);
        if (mIsReply) {
            Toast.makeText(this, R.string.wb_reply_hint, Toast.LENGTH_LONG).show();
        }
        // The token string is read once here; configueOpenUrl omits access_token when it is empty.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
        mAccessTokenStr = accessToken.getToken();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_btn:
                String content = null;
                if (mCommentEdit.getText() != null) {
                    content = mCommentEdit.getText().toString();
                }
                // Empty or missing text sends nothing. The edit box is not cleared after a send.
                if (!TextUtils.isEmpty(content)) {
                    CommentOrRepostAsyncTask task 
                        = new CommentOrRepostAsyncTask(mUid, mCid, 
                                mIsReply ? TYPE_REPLY : TYPE_COMMENT, content);
                    task.execute();
                }
                break;
            case R.id.comment_return:
                this.finish();
                break;
            default:
                break;
        }

    }

    /**
     * Picks the endpoint and parameter names from mType and posts on a background thread. mId1
     * goes out as "id", and mId2 goes out as "cid" only for replies; for other types the third key
     * is "", so configueOpenUrl skips it.
     */
    private class CommentOrRepostAsyncTask extends AsyncTask<Set, Void, String> {
        private int mType;
        private long mId1;
        private long mId2;
        private String mContents;

        public CommentOrRepostAsyncTask(long id1, long id2, int type, String content) {
            super();
            mType = type;
            mId1 = id1;
            mId2 = id2;
            mContents = content;
        }

        @Override
        protected String doInBackground(Set... params) {
            String tmpKey1 = null;
            String tmpKey2 = null;
            String tmpUrl = null;
            // Example: a reply with the text "hi" sends access_token, id=mUid, comment=hi and
            // cid=mCid by POST to comments/reply.json. An unknown type leaves tmpUrl null, so no
            // request is made and null is returned.
            switch (mType) {
                case TYPE_REPLY:
                    tmpKey1 = "comment";
                    tmpKey2 = "cid";
                    tmpUrl = "https://api.weibo.com/2/comments/reply.json";
                    break;
                case TYPE_COMMENT:
                    tmpKey1 = "comment";
                    tmpUrl = "https://api.weibo.com/2/comments/create.json";
                    break;
                case TYPE_REPOST:
                    tmpKey1 = "status";
                    tmpUrl = "https://api.weibo.com/2/statuses/repost.json";
                    break;
                default:
                    break;
            }
            String result = null;
            if (tmpKey1 != null && tmpUrl != null) {
                result = configueOpenUrl(tmpUrl, "id", mId1, tmpKey1, 
                        mContents == null ? "" : mContents, tmpKey2 == null ? "" : tmpKey2, mId2, "POST");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Any non-null response body counts as success; a failed request returns null and
            // shows nothing.
            if (result != null) {
                Toast.makeText(CommentsListActivity.this, R.string.send_success, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Adds each parameter only when its key is non-empty, so callers pass null or "" for keys they
     * do not need. A WeiboException or IOException is logged and yields a null result; other
     * exceptions still propagate.
     */
    private String configueOpenUrl(String url, String extraKey1, long extraValue1, String extraKey2, String extraValue2, 
            String extraKey3, long extraValue3, String questMode) {
        WeiboParameters params = new WeiboParameters();
        String result = null;
        if (!TextUtils.isEmpty(mAccessTokenStr)) {
            params.add("access_token", mAccessTokenStr);
        }
        if (!TextUtils.isEmpty(extraKey1)) {
            params.add(extraKey1, extraValue1);
        }
        if (!TextUtils.isEmpty(extraKey2)) {
            params.add(extraKey2, extraValue2);
        }
        if (!TextUtils.isEmpty(extraKey3)) {
            params.add(extraKey3, extraValue3);
        }

        try {
            result = Utilitys.openUrl(this, url, questMode, params);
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
     * Downloads one bitmap on a background thread and shows it in mView1. The optional mView3 is a
     * status text: it is hidden first and shows a failure message when the download returns null.
     */
    private class loadImageAsyncTask extends AsyncTask<Set, Void, Bitmap> {
        private String mUrl;
        private ImageView mView1;
        private TextView mView3;
        public loadImageAsyncTask(String url, ImageView v1, TextView v3) {
            super();
            mUrl = url;
            mView1 = v1;
            mView3 = v3;
        }
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Set... params) {
            Bitmap mBmpThumbnail = UrlDataReader.getNetBitmap(mUrl);
            return mBmpThumbnail;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (mView3 != null) {
                mView3.setVisibility(View.GONE);
            }
            Log.i(TAG, "result="+result);
            if (result != null) {
                mView1.setVisibility(View.VISIBLE);
                mView1.setImageBitmap(result);
            } else if (mView3 != null) {
                mView3.setVisibility(View.VISIBLE);
                mView3.setText(R.string.fail_to_load_image);
            }
        }
    }
}
