/*
 * Shows a horizontally swipeable set of network images, each with its status text, and lets the
 * user save, repost or comment on the image on screen. onCreate reads the url, id and caption
 * lists from the launching intent and a stored access token, then builds one flipper page per url
 * and starts a separate background download for each page. Pages are added in list order, so the
 * flipper's displayed-child index is also the position in mUrls, mStatusesIds and mContents, and
 * the button handlers rely on that. Flings move between pages, and saving downloads the current
 * image again on a background task and writes it to a file.
 */
package com.lenovo.scg.gallery3d.weibo.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.weibo.net.UrlDataReader;
import com.lenovo.scg.gallery3d.weibo.net.Utilitys;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SingleImageViewActivity extends Activity implements View.OnClickListener,
        GestureDetector.OnGestureListener {
    private static final String TAG = "weibo_SingleImageViewActivity";

    /**
     * Fallback when the intent has no index; with -1 the advance loop in initViews runs zero
     * times, so the first page stays displayed.
     */
    private static final int VALUE_DEFAULT = -1;
    private static final int MSG_REFRESH_IMAGE_SINGLE = 0;

    /**
     * Extra keys read by getIntentExtras; KEY_CONTENT and KEY_NAME are also put on the intent that
     * opens the repost screen.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_IDS = "ids";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_INDEX = "index";
    public static final String KEY_ACCESSTOKEN = "accesstoken";
    public static final String KEY_NAME = "name";

    /**
     * Holds one page per url, in the same order as mUrls, so getDisplayedChild() doubles as an
     * index into the three lists below.
     */
    private ViewFlipper mFlipperView;
    private GestureDetector detector;
    /**
     * Parallel lists indexed by page: initViews reads mContents at every url position, and repost
     * and comment read mStatusesIds at the current page, so both must be at least as long as
     * mUrls.
     */
    private ArrayList<String> mUrls;
    private ArrayList<Long> mStatusesIds;
    private ArrayList<String> mContents;
    private String mAccessTokenStr;
    private String mName;
    private int mIndex;

    /**
     * Maps each url to the first ImageView created for it; a repeated url keeps its first view.
     */
    private Map<String, ImageView> mImageRecords;
    /**
     * Number of pages, taken from mUrls.size() in getIntentExtras.
     */
    private int mSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_single_imageview_activity);
        Log.i(TAG, "onCreate");

        // Must run before initViews, which reads mSize, mUrls, mContents and mIndex.
        getIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        System.gc();
        super.onDestroy();
    }

    private void initViews() {
        Button return_btn = (Button) findViewById(R.id.wb_return);
        return_btn.setOnClickListener(this);

        Button save_btn = (Button) findViewById(R.id.wb_save);
        save_btn.setOnClickListener(this);

        Button repost_btn = (Button) findViewById(R.id.repost);
        repost_btn.setOnClickListener(this);

        Button comment_btn = (Button) findViewById(R.id.comment);
        comment_btn.setOnClickListener(this);

        // The activity is its own gesture listener; onTouchEvent forwards touches here so that
        // onFling gets called.
        detector = new GestureDetector(this);
        mImageRecords = new HashMap<String, ImageView>();

        mFlipperView = (ViewFlipper) findViewById(R.id.ViewFlipper);
        // Each page is a RelativeLayout with the image centred, the caption pinned to the bottom,
        // and a status text centred on the same spot as the image.
        for (int i = 0; i < mSize; i++) {

            RelativeLayout contents = new RelativeLayout(this);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ImageView image = new ImageView(this);
            String url = mUrls.get(i);
            saveImageRecords(url, image);

            TextView text = new TextView(this);
            text.setTextColor(Color.YELLOW);
            text.setText(mContents.get(i));

            // status text shown while loading or when loading fails
            TextView empty = new TextView(this);
            // Stays hidden until the page's download task shows it in onPreExecute.
            empty.setVisibility(View.GONE);

            contents.addView(image, lp1);
            contents.addView(text, lp2);
            contents.addView(empty, lp1);
            mFlipperView.addView(contents);
            // Each page starts its own download, so pages fill in independently as their bitmaps
            // arrive.
            loadImageAsyncTask task = new loadImageAsyncTask(mUrls.get(i), image, empty);
            task.execute();
        }
        // advance to the initially selected image
        if (mIndex != 0) {
            // Example: mIndex 3 calls showNext three times, so child 3 is displayed.
            for (int i = 0; i < mIndex; i++) {
                mFlipperView.showNext();
            }
        }
    }

    /**
     * Empties the url-to-view map only; the views stay in the flipper.
     */
    private void clean() {
        mImageRecords.clear();
    }

    /**
     * Downloads one page's bitmap and switches that page between its status text and its image.
     */
    private class loadImageAsyncTask extends AsyncTask<Set, Void, Bitmap> {
        private String mUrl;
        private ImageView mView1;
        private TextView mView3;

        public loadImageAsyncTask(String url, ImageView v1, TextView v3) {
            mUrl = url;
            mView1 = v1;
            mView3 = v3;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the download: the loading text takes the image's place
            // until a result arrives.
            mView3.setVisibility(View.VISIBLE);
            mView3.setText(R.string.loading);
            mView1.setVisibility(View.GONE);
        }

        @Override
        protected Bitmap doInBackground(Set... params) {
            // A null bitmap from the reader is treated as a failed load in onPostExecute.
            Bitmap mBmpThumbnail = UrlDataReader.getNetBitmap(mUrl);
            return mBmpThumbnail;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            mView3.setVisibility(View.GONE);
            Log.i(TAG, "result=" + result);
            // Non-null shows the image; null brings the status text back with the failure message,
            // and the image stays hidden.
            if (result != null) {
                mView1.setVisibility(View.VISIBLE);
                mView1.setImageBitmap(result);
            } else {
                mView3.setVisibility(View.VISIBLE);
                mView3.setText(R.string.fail_to_load_image);
            }
        }
    }

    private void saveImageRecords(String url, ImageView v) {
        // Only adds when the url has no view yet, so duplicates never overwrite the first entry.
        if (mImageRecords != null) {
            ImageView tmpv = mImageRecords.get(url);
            if (tmpv == null) {
                mImageRecords.put(url, v);
            }
        }
    }

    /**
     * Only flings are handled; this and the other gesture callbacks below do nothing and return
     * false.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Touches not consumed by a child view reach the activity and go to the detector, which calls
     * onFling on a fling.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {

        boolean flag = false;
        // With a single page flings are ignored and false is returned.
        if (mSize > 1) {
            // Example: start x 300, end x 200 gives 100 > 60, a leftward swipe, so the next page
            // slides in from the right.
            if (e1.getX() - e2.getX() > 60) {
                mFlipperView.setInAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.wb_push_left_in));
                mFlipperView.setOutAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.wb_push_left_out));
                // showNext and showPrevious wrap around at the ends of the flipper.
                mFlipperView.showNext();
                flag = true;
            } else if (e1.getX() - e2.getX() < -60) {
                mFlipperView.setInAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.wb_push_right_in));
                mFlipperView.setOutAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.wb_push_right_out));
                mFlipperView.showPrevious();
                flag = true;
            }
        }
        return flag;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wb_return:
                finish();
                break;
            case R.id.wb_save:
                save();
                break;
            case R.id.repost:
                repost();
                break;
            case R.id.comment:
                comment();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the lists, index and name from the intent; the token comes from stored credentials,
     * not from the extras.
     */
    private void getIntentExtras() {
        Intent intent = getIntent();
        mUrls = intent.getStringArrayListExtra(KEY_URL);
        mStatusesIds = (ArrayList<Long>) intent.getSerializableExtra(KEY_IDS);
        Log.i(TAG, "ids = " + mStatusesIds);
        mContents = intent.getStringArrayListExtra(KEY_CONTENT);
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
        mAccessTokenStr = accessToken.getToken();
        mIndex = intent.getIntExtra(KEY_INDEX, VALUE_DEFAULT);
        mName = intent.getStringExtra(KEY_NAME);
        Log.i(TAG, "init index = " + mIndex);
        // mUrls must be present, since the page count is taken from it.
        mSize = mUrls.size();
        Log.i(TAG, "mSize=" + mSize);
    }


    private void save() {
        Log.i(TAG, "save");
        // The url is fixed when the button is pressed, so a swipe during the download does not
        // change which image is saved.
        final String url = mUrls.get(mFlipperView.getDisplayedChild());
        AsyncTask<Void, Void, File> saveTask = new AsyncTask<Void, Void, File>() {
            @Override
            protected void onPreExecute() {
                Toast.makeText(SingleImageViewActivity.this,
                        R.string.saving_image,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            protected File doInBackground(Void... params) {
                // The displayed image is downloaded again rather than taken from the view. The
                // page index is read when the button was pressed, not when the background work
                // runs.
                Bitmap bm = UrlDataReader.getNetBitmap(url);
                if (bm == null) {
                    return null;
                }
                File file = Utilitys.saveToFile(bm, null);
                // The bitmap is only written out, never displayed, so it is recycled right after
                // saving.
                bm.recycle();
                return file;
            }

            @Override
            protected void onPostExecute(File result) {
                // Only success gets a toast; a null file shows no message.
                if(result != null) {
                    Toast.makeText(SingleImageViewActivity.this,
                            R.string.wb_save_success,
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        saveTask.execute();
    }

    private void repost() {
        Log.i(TAG, "repost");
        // Passes the current page's status id and caption to the repost screen.
        getIntentForRepost(mStatusesIds.get(mFlipperView.getDisplayedChild()), mContents.get(mFlipperView.getDisplayedChild()));
    }

    private void comment() {
        Log.i(TAG, "comment");
        // Passes the current page's status id to the comment list.
        configueIntentComment(mStatusesIds.get(mFlipperView.getDisplayedChild()));
    }

    /**
     * The parameter carries a status id from mStatusesIds and is sent under the "id" extra.
     */
    private void configueIntentComment(long uid) {
        Intent intent = new Intent();
        intent.setClass(this, CommentsListActivity.class);
        intent.putExtra("id", uid);
        startActivity(intent);
    }

    /**
     * Adds the caption and the name received from the launching intent alongside the status id.
     */
    private void getIntentForRepost(long uid, String content) {
        Intent intent = new Intent();
        intent.setClass(this, RepostWeiboActivity.class);
        intent.putExtra("id", uid);
        intent.putExtra(KEY_CONTENT, content);
        intent.putExtra(KEY_NAME, mName);
        startActivity(intent);
    }
}
