/*
 * Lets the user write a reply (comment) or a repost for one weibo status, then sends it or keeps
 * it as a draft. onCreate reads the status ID, comment ID, mode flags, source item and draft data
 * from the launching Intent, and pre-fills the editor from them. A TextWatcher re-renders smile
 * codes as images, while the base class reports the remaining character count back through
 * OnContentChanged. The send button starts one or two CommentRepostUtils tasks and finishes at
 * once, so their results arrive later through the finish listeners. Those listeners post counters
 * to SingleImageViewActivity2.UPDATE_LIST, or save a draft when the result is empty.
 */
package com.lenovo.scg.gallery3d.weibo.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.weibo.util.CacheUtils;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.facepretty.views.RsizeScrollView;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.data.adpater.SmileAdapter;
import com.lenovo.scg.gallery3d.weibo.data.adpater.TimeStatusesListAdapter2;
import com.lenovo.scg.weibo.data.CommentInfo;
import com.lenovo.scg.weibo.data.RepostInfo;
import com.lenovo.scg.gallery3d.weibo.util.CommentRepostUtils;
import com.lenovo.scg.gallery3d.weibo.util.ParseContent4Smile;
import com.lenovo.scg.weibo.util.WeiboProvider;
import com.lenovo.scg.gallery3d.weibo.util.WeiboUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReplyRepostActivity extends BaseReplyRepostActivity implements View.OnClickListener,
        BaseReplyRepostActivity.OnEditTextContentChangeListener, CommentRepostUtils.OnCommentSendFinishListener,
        CommentRepostUtils.OnRepostSendFinishListener {

    /**
     * Intent extra keys read in onCreate; callers that start this activity must use the same keys.
     */
    public final static String WEIBO_UID = "weibo_uid";
    public final static String WEIBO_ISREPLY = "weibo_isreply";
    public final static String WEIBO_FROME_REPOST_ITEM = "weibo_repost_item";
    public final static String WEIBO_DATA_ITEM = "weibo_data_item";
    public final static String WEIBO_SCREEN_NAME = "screen_name";
    public final static String WEIBO_IS_FROM_DRAFT = "from_draft";
    public final static String WEIBO_DRAFT_CONTENT = "draft_content";
    public final static String WEIBO_DRAFT_CHECK_FLAG = "draft_check_flag";
    /**
     * Status ID of the status being answered, kept static so it can be reached without an
     * instance; it is overwritten by each onCreate.
     */
    public static long mWeiboUid = 0;
    private static final int SOFT_KEY_BOARD_CHANGE = 0x100;

    public static final int RESULT_CODE = 131073;
    private static final String DEBUG_TAG = "update_count";

    private RelativeLayout image_top_views;
    public static Context mContext;
    /**
     * Shared adapter whose prepareImage is called on the back button; it stays null unless
     * something outside this class assigns it.
     */
    public static TimeStatusesListAdapter2 mTimeAdapter = null;

    private EditText mRepostEditText;
    private TextView mCounterTextView;
    private boolean isFromeRepostItem = false;
    private DataItem fromListViewDataItem;
    private boolean isReply = false;
    private ImageButton mHuaTiButton;
    private ImageButton mATButton;
    private CheckBox mCheckBox;
    private ImageButton mSmileButton;
    private ImageButton mBackButton;
    private Button mRepstButton;
    private RelativeLayout mSmileLayout;
    private GridView mSmileGridView;
    private SmileAdapter mSmileAdapter;
    /**
     * Comment being replied to; -1 when the Intent has no "cid" extra, and always -1 for reposts
     * sent from here.
     */
    private long mCommentID = -1l;
    private Intent mIntent;
    private RelativeLayout weibo_wdy_bottom_action_bar;
    private TextView mActionTitle;
    private RsizeScrollView mResizeView;
    private String mScreenName="";
    private boolean keyboardisshow=false;
    /**
     * Bottom of the scroll view captured just after the first layout; smile panel logic compares
     * the current bottom with it to see whether the layout has been resized.
     */
    private int bootmActionBar=0;
    /**
     * Text length and selection start recorded in beforeTextChanged and read in afterTextChanged.
     */
    private int len;
    private int location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_commentrepostpage", "action_weibo_sina_commentrepostpage_oncreate", null, 0);
        setContentView(R.layout.replay_repost_activity_layout);
        mContext = ReplyRepostActivity.this;
        SCGUtils.initSCGTypeface(ReplyRepostActivity.this);
        SCGUtils.setSCGTypeface((RelativeLayout) this.findViewById(R.id.weibo_show_image_rl));

        mCounterTextView = (TextView) findViewById(R.id.weibo_wdy_counter);
        mIntent = getIntent();
        // The status ID comes from WEIBO_UID, and from the plain "id" extra only when that one is
        // missing or zero.
        mWeiboUid = mIntent.getLongExtra(WEIBO_UID, 0l);
        if (mWeiboUid == 0l) {
            mWeiboUid = mIntent.getLongExtra("id", 0l);
        }
        mCommentID = mIntent.getLongExtra("cid", -1l);
        isReply = mIntent.getBooleanExtra(WEIBO_ISREPLY, false);
        isFromeRepostItem = mIntent.getBooleanExtra(WEIBO_FROME_REPOST_ITEM, false);
        fromListViewDataItem = (DataItem) mIntent.getSerializableExtra(WEIBO_DATA_ITEM);
        mScreenName = mIntent.getStringExtra(WEIBO_SCREEN_NAME);
        boolean bFromDraft = mIntent.getBooleanExtra(WEIBO_IS_FROM_DRAFT, false);

        image_top_views = (RelativeLayout) findViewById(R.id.image_top_views);
        weibo_wdy_bottom_action_bar = (RelativeLayout) findViewById(R.id.weibo_wdy_bottom_action_bar);

        mActionTitle = (TextView) findViewById(R.id.weibo_wdy_action_name);

        mCheckBox = (CheckBox) findViewById(R.id.weibo_wdy_repost_checkbox);
        // isReply picks both the title and the checkbox label: the reply screen offers to repost
        // as well, the repost screen offers to comment as well.
        if (isReply) {
            mActionTitle.setText(R.string.weibo_wdy_action_reply);
            mCheckBox.setText(R.string.weibo_wdy_repost_at_one_time);
        } else {
            mActionTitle.setText(R.string.send_repost);
            mCheckBox.setText(R.string.weibo_wdy_comment_at_one_time);
        }

        mResizeView = (RsizeScrollView) findViewById(R.id.scrollview);
        mResizeView.setOnSoftKeyBoardChangeListner(new RsizeScrollView.OnSoftKeyBoardVisibleChangeListner() {
            @Override
            public void OnSoftKeyBoardVisibleChanged(boolean keyboardisShow) {
                android.util.Log.d("weibo_ui_linsten_keyboard", "is Show : " + keyboardisShow);
            }
        });
        mSmileLayout = (RelativeLayout) findViewById(R.id.weibo_wdy_smile_layout);

        mSmileGridView = (GridView) findViewById(R.id.weibo_wdy_smile_gridview);
        mSmileGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Inserts the chosen smile code at the caret (selection end) and moves the caret
                // just after it; e.g. text "ab", caret 1, code of length 4 gives caret 5. The
                // setText here also fires the TextWatcher, which turns the code into an image.
                SmileAdapter mAdapter = (SmileAdapter) parent.getAdapter();
                String smile = mAdapter.getSmile(position);
                String content = mRepostEditText.getText().toString();
                int selectionEnd = mRepostEditText.getSelectionEnd();
                String startString = content.substring(0, selectionEnd);
                String endString = content.substring(selectionEnd, mRepostEditText.length());
                content = startString + smile + endString;
                mRepostEditText.setText(content);
                mRepostEditText.setSelection(startString.length() + smile.length());
                Log.d("weibo_smile", "click a smile:" + smile);
            }
        });

        mSmileAdapter = new SmileAdapter(this);
        mSmileGridView.setAdapter(mSmileAdapter);

        mBackButton = (ImageButton) findViewById(R.id.weibo_show_image_back);
        mBackButton.setOnClickListener(this);
        mRepstButton = (Button) findViewById(R.id.weibo_wdy_repost_action_btn);
        mRepstButton.setOnClickListener(this);
        mRepostEditText = (EditText) findViewById(R.id.weibo_wdy_repost_content);

        mRepostEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Records the state before the edit so afterTextChanged can tell whether the
                // length grew or shrank.
                len = s.length();
                location = mRepostEditText.getSelectionStart();

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Re-render smile codes as images whenever the text length changes
                if (len > s.toString().length()) {
                    SpannableStringBuilder sBuilder = null;
                    try {
                        sBuilder = ParseContent4Smile.getInstance().parseText(s.toString(), ReplyRepostActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRepostEditText.setText(sBuilder);
                    mRepostEditText.setSelection(location);

                } else if (len < s.toString().length()) {

                    SpannableStringBuilder sBuilder = null;
                    try {
                        sBuilder = ParseContent4Smile.getInstance().parseText(s.toString(), ReplyRepostActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRepostEditText.setText(sBuilder);
                    mRepostEditText.setSelection(location);
                }

            }

        });
        // Draft text is set first, so a source DataItem below replaces it with its own prefilled
        // text.
        if (bFromDraft) {
            mRepostEditText.setText(mIntent.getStringExtra(WEIBO_DRAFT_CONTENT));
        }
        mHuaTiButton = (ImageButton) findViewById(R.id.weibo_wdy_hua_ti_icon);
        mHuaTiButton.setOnClickListener(this);
        mATButton = (ImageButton) findViewById(R.id.weibo_wdy_at_icon);
        mATButton.setOnClickListener(this);
        mSmileButton = (ImageButton) findViewById(R.id.weibo_wdy_smile_icon);
        mSmileButton.setOnClickListener(this);

        // Posted so it runs after the first layout pass, when getBottom returns a real value
        // instead of 0.
        mResizeView.post(new Runnable() {
            public void run() {
                bootmActionBar = mResizeView.getBottom();
                android.util.Log.d("weibo_ui", "bootmActionBar  " + bootmActionBar);
            }
        });

        mRepostEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSmileLayout.setVisibility(View.GONE);
            }
        });

        // A repost from a repost item quotes the original as "//@name :content"; otherwise a reply
        // prefix "回复@name:" is used, and only when the name is not null.
        if (fromListViewDataItem != null) {
            String name = fromListViewDataItem.getmStrScreenName();
            String content = fromListViewDataItem.getmStrContent();
            if (isFromeRepostItem) {
                mRepostEditText.setText("//@" + name + " :" + content);
            } else {
                if (name != null)
                    mRepostEditText.setText("回复@" + name + ":");
            }

        }
        // Moves the caret to the end, then computes the initial counter. Each Chinese character
        // adds 4 and any other adds 2, and the sum is divided by 4 with truncation. For example
        // "ab中" gives 2+2+4=8, so 2 are used and 138 is shown; a single "a" gives 2/4=0, so 140 is
        // shown.
        mRepostEditText.setSelection(mRepostEditText.getEditableText().toString().length());
        // Chinese characters count as one, other characters as half
        String haveInput = mRepostEditText.getEditableText().toString();
        char[] haveInputChar = new char[haveInput.length()];
        haveInput.getChars(0, haveInput.length(), haveInputChar, 0);
        int charNumber = 0;
        for (int i = 0; i < haveInput.length(); i++) {
            if (WeiboUtils.checkType(haveInputChar[i]) == WeiboUtils.CharType.CHINESE) {
                charNumber += 4;
            } else {
                charNumber += 2;

            }
        }
        int haveInputNumber = charNumber / 4;
        mCounterTextView.setText(String.valueOf(140 - haveInputNumber));

        // Hooks the editor to the base class counting logic, which reports changes back through
        // OnContentChanged.
        setEditChangeListener(this);
        setOnEditTextChangeListener(mRepostEditText);

        mRepostEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    android.util.Log.d("EditText is OnTouched", "       true");
                    // On finger up the smile panel is hidden and the smile icon restored. When the
                    // layout is resized this only happens if the panel is visible.
                    if (mResizeView.getBottom() == bootmActionBar) {
                        mSmileLayout.setVisibility(View.GONE);

                        mSmileButton.setImageResource(R.drawable.weibo_wdy_reply_comment_smile_selector);
                    } else {
                        if (mSmileLayout.getVisibility() == View.VISIBLE) {
                            mSmileLayout.setVisibility(View.GONE);
                            mSmileButton.setImageResource(R.drawable.weibo_wdy_reply_comment_smile_selector);
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch itself (focus, caret
                // placement).
                return false;
            }
        });
        // Restores the "at one time" checkbox from a draft; it defaults to unchecked.
        boolean bChecked = mIntent.getBooleanExtra(WEIBO_DRAFT_CHECK_FLAG, false);
        mCheckBox.setChecked(bChecked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x1001 is the request code used when opening WeiboGetAtActivity; the returned
        // "sina_at_info" text is appended at the end of the content and the caret moved after it.
        if (requestCode == 0x1001) {
            if (resultCode == RESULT_OK) {
                String commString = mRepostEditText.getEditableText().toString();
                String newContent = commString + data.getExtras().getString("sina_at_info");
                mRepostEditText.setText(newContent);
                mRepostEditText.setSelection(newContent.length());
                android.util.Log.d("weibo_ui get_at_list", "" + data.getExtras().getString("sina_at_info"));
            }
        }
    }

    /**
     * Only non-empty text is stored. The "action" column holds 0 for a repost and 1 for a reply,
     * plus 100 when the checkbox is ticked, so 0, 1, 100 or 101.
     */
    public void saveDraft() {
        String sContent = mRepostEditText.getText().toString();
        if (!TextUtils.isEmpty(sContent)) {
            ContentValues values = new ContentValues();
            values.put("status_uid", mWeiboUid);
            values.put("content", sContent);
            // 0 = repost, 1 = reply; +100 when the "at one time" box is checked
            int action = 0;
            if (isReply) {
                action = 1;
                if (mCheckBox.isChecked())
                    action = 101;
            } else {
                action = 0;
                if (mCheckBox.isChecked())
                    action = 100;
            }
            values.put("action", action);
            String sName = mScreenName;
            // The nick comes from the source DataItem when there is one, otherwise from the screen
            // name extra, which may be null.
            if (fromListViewDataItem != null)
                sName = fromListViewDataItem.getScreenName();
            values.put("nick", sName);
            values.put("draft_time", System.currentTimeMillis());
            // Insert failures are only logged, so the draft is lost without any message to the
            // user.
            try {
                this.getContentResolver().insert(WeiboProvider.WbDraftTb.CONTENT_URI, values);
            } catch (Exception e) {
                Utils.TangjrLogEx("saveDraft, Has exception when insert values to cache db,error: %s", e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.weibo_show_image_back:
            AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_commentrepostpage", "action_weibo_sina_commentrepostpage_click_return_btn", null,
                    0);
            // Back saves any non-empty text as a draft, with a toast, before finishing.
            if (mTimeAdapter != null)
                mTimeAdapter.prepareImage();
            if (mRepostEditText != null && !mRepostEditText.getEditableText().toString().equals("")) {
                Toast.makeText(this, R.string.weibo_wdy_save_in_draft_box, Toast.LENGTH_SHORT).show();
                saveDraft();
            }
            finish();
            break;
        case R.id.weibo_wdy_repost_action_btn:
            AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_commentrepostpage", "action_weibo_sina_commentrepostpage_click_send_btn", null, 0);
            // Without a network nothing is sent and the screen stays open with its text.
            if (SCGUtils.checkNetWorkIsAvaliable(this)) {
                // In reply mode the comment task carries mCommentID and the optional repost uses
                // the same IDs; in repost mode both tasks get -1 as comment ID. Type code 257 is
                // paired with the comment listener and 256 with the repost listener. The activity
                // finishes straight after starting the tasks.
                if (isReply) {
                    CommentRepostUtils mCommentUtils = new CommentRepostUtils(this, mWeiboUid, mCommentID, 257);
                    mCommentUtils.setOnCommentSendFinishListener(this);
                    mCommentUtils.execute(mRepostEditText.getEditableText().toString());
                    if (mCheckBox.isChecked()) {
                        CommentRepostUtils mRepostUtils = new CommentRepostUtils(this, mWeiboUid, mCommentID, 256);
                        mRepostUtils.setOnRepostSendFinishListener(this);
                        mRepostUtils.execute(mRepostEditText.getEditableText().toString());
                    }
                    finish();
                } else {
                    CommentRepostUtils mRepostUtils = new CommentRepostUtils(this, mWeiboUid, -1l, 256);
                    mRepostUtils.setOnRepostSendFinishListener(this);
                    mRepostUtils.execute(mRepostEditText.getEditableText().toString());
                    if (mCheckBox.isChecked()) {
                        CommentRepostUtils mCommentUtils = new CommentRepostUtils(this, mWeiboUid, -1l, 257);
                        mCommentUtils.setOnCommentSendFinishListener(this);
                        mCommentUtils.execute(mRepostEditText.getEditableText().toString());
                    }
                    finish();
                }
            }
            break;
        case R.id.weibo_wdy_hua_ti_icon:
            AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_commentrepostpage", "action_weibo_sina_commentrepostpage_click_topic_btn", null, 0);
            // Inserts "##" at the caret and places the caret between the two marks; e.g. "ab|c"
            // with selection 2 becomes "ab##c" with selection 3.
            String content = mRepostEditText.getEditableText().toString();
            if (content == null) {
                content = "";
            }
            int selection = mRepostEditText.getSelectionEnd();
            android.util.Log.d("weibo_ui getselection", "selection is " + selection);
            StringBuilder mBuilder = new StringBuilder(content);
            String head = mBuilder.substring(0, selection);
            String tail = mBuilder.substring(selection, content.length());
            String newContent = head + "##" + tail;
            mRepostEditText.setText(newContent);
            mRepostEditText.setSelection(selection + 1);
            break;
        case R.id.weibo_wdy_smile_icon:
            AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_commentrepostpage", "action_weibo_sina_commentrepostpage_click_icon_btn", null, 0);
            // An unchanged bottom opens the panel directly. Otherwise the panel is toggled and the
            // soft input is toggled too with HIDE_NOT_ALWAYS, and the icon switches between the
            // smile and keyboard images to match.
            if (mResizeView.getBottom() == bootmActionBar) {
                mSmileLayout.setVisibility(View.VISIBLE);
                mSmileButton.setImageResource(R.drawable.weibo_wdy_reply_comment_key_selector);
            } else {
                if (mSmileLayout.getVisibility() == View.VISIBLE) {
                    mSmileLayout.setVisibility(View.GONE);
                    mSmileButton.setImageResource(R.drawable.weibo_wdy_reply_comment_smile_selector);
                } else {
                    mSmileLayout.setVisibility(View.VISIBLE);
                    mSmileButton.setImageResource(R.drawable.weibo_wdy_reply_comment_key_selector);
                }
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                android.util.Log.d("weibo_ui", mResizeView.getBottom() + " 前");
                manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                android.util.Log.d("weibo_ui", mResizeView.getBottom() + " 后");
                android.util.Log.d("weibo_ui", manager.isActive() + " 打开与否");
            }
            // 100 ms set that slides up from ten times the view's own height. The smile panel
            // starts it before the fade-in is added, so only the bottom action bar gets both the
            // slide and the fade.
            AnimationSet mSet = new AnimationSet(false);
            mSet.setDuration(100);
            TranslateAnimation mTranslateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF, 10f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            mSet.addAnimation(mTranslateAnimation);
            AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            mSmileLayout.startAnimation(mSet);
            mSet.addAnimation(mAlphaAnimation);
            weibo_wdy_bottom_action_bar.startAnimation(mSet);
            break;
        case R.id.weibo_wdy_at_icon:
            AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_commentrepostpage", "action_weibo_sina_commentrepostpage_click_friends_btn", null, 0);
            Intent getAtIntent = new Intent(ReplyRepostActivity.this, WeiboGetAtActivity.class);
            // The result comes back in onActivityResult under the same 0x1001 code.
            startActivityForResult(getAtIntent, 0x1001);
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open smile panel; only a second press goes through the back button
        // path, which may save a draft and finish.
        if (mSmileLayout.getVisibility() == View.VISIBLE) {
            mSmileLayout.setVisibility(View.GONE);
            mSmileButton.setImageResource(R.drawable.weibo_wdy_reply_comment_smile_selector);
        } else {
            mBackButton.performClick();
        }

    }

    @Override
    public void OnContentChanged(int canInputBumber) {
        // The count is the number of characters still allowed; it turns red once it goes below
        // zero.
        if (canInputBumber < 0) {
            mCounterTextView.setTextColor(Color.RED);
        } else {
            mCounterTextView.setTextColor(Color.WHITE);
        }
        mCounterTextView.setText(String.valueOf(canInputBumber));
    }

    @Override
    public void onRepostSendFinish(String result) {
        // Parses the repost response. On a parse failure the raw text is written to the cache
        // under a name with the current date and time; on success the response is posted with
        // what=36865.
        Gson gson = new Gson();
        RepostInfo response = null;
        try {
            response = gson.fromJson(result, RepostInfo.class);
        } catch (Exception e) {
            SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String date_time = mFormat.format(new Date());
            CacheUtils.writeCacheData(this, "wb_LMImage_json_ex_" + date_time, result.getBytes());
            e.printStackTrace();
        }
        if (response != null) {
            Log.d(DEBUG_TAG, "onRepostSendFinish() repost_count is : " + response.getRetweeted_status().getReposts_count());
            Message message = new Message();
            message.obj = response;
            message.what = 36865;
            SingleImageViewActivity2.UPDATE_LIST.sendMessage(message);
        }
        // An empty result is treated as a failed send and the text is kept as a draft.
        if (TextUtils.isEmpty(result)) {
            saveDraft();
        }
    }

    @Override
    public void onConnmentSendFinish(String result) {
        // Same flow as onRepostSendFinish for comments, posting what=36866, but a parse failure is
        // only printed and nothing is cached.
        Gson gson = new Gson();
        CommentInfo response = null;
        try {
            response = gson.fromJson(result, CommentInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null) {
            Log.d(DEBUG_TAG, "onConnmentSendFinish()  comment_count is : " + response.getStatus().getComments_count());
            Message message = new Message();
            message.obj = response;
            message.what = 36866;
            SingleImageViewActivity2.UPDATE_LIST.sendMessage(message);
        }
        // An empty comment result also saves the current text as a draft.
        if (TextUtils.isEmpty(result)) {
            saveDraft();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the panel and the input method are both active when the screen comes back, the panel
        // is closed so the two are not shown together.
        if (mSmileLayout.getVisibility() == View.VISIBLE && manager.isActive()) {
            Log.d("weibo_smile", "smilelayout and inputmethod were opened");
            mSmileLayout.setVisibility(View.GONE);
            mSmileButton.setImageResource(R.drawable.weibo_wdy_reply_comment_smile_selector);
        }
    }

}
