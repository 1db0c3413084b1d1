/*
 * Lists saved drafts from the draft table of the content provider and lets the user reopen one or
 * delete one or all of them. Each onResume starts a worker thread that queries every row, builds
 * DraftItem objects in reverse cursor order, and hands them to the main thread through mHandler,
 * which swaps them into mDraftItems and refreshes the adapter. The same worker then deletes
 * failed-share files in the share folder that no draft refers to. Tapping a draft opens the
 * reply/repost screen or the share screen depending on its action and then removes its row; a long
 * press opens a delete dialog whose buttons route back to onClick.
 */
package com.lenovo.scg.gallery3d.weibo.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.sharecenter.ShareCenterActivity;
import com.lenovo.scg.gallery3d.weibo.data.DraftItem;
import com.lenovo.scg.gallery3d.weibo.data.adpater.WbDraftAdapter;
import com.lenovo.scg.gallery3d.weibo.ui.DeleteDraftDialog;
import com.lenovo.scg.gallery3d.weibo.util.UrlContants;
import com.lenovo.scg.weibo.util.WeiboProvider;

import java.io.File;
import java.util.ArrayList;

public class WbDraft extends Activity
implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Implemented by DeleteItemListener and handed to the adapter: onDeleted drops an item from
     * the list, onShareFailed reloads all drafts.
     */
    public static interface OnItemDeleteListener {
        void onDeleted(DraftItem item);
        void onShareFailed(DraftItem item);
    }
    private ListView mLvDraft = null;
    private WbDraftAdapter mAdapter = null;
    /**
     * Backs the list view; positions from the click callbacks are used directly as indexes into
     * it.
     */
    private ArrayList<DraftItem> mDraftItems = null;
    /**
     * Latest query result, written by the worker thread and read by checkLeakFile on that same
     * thread.
     */
    private volatile ArrayList<DraftItem> mSweepItems = null;
    /**
     * At most one delete dialog is kept; cancelDelDialog dismisses it and clears the field.
     */
    private DeleteDraftDialog mDialogDel = null;
    private RelativeLayout mRlEmpty = null;

    /**
     * Column order must match the INDEX_ constants below, since rows are read by position;
     * changing one without the other reads the wrong columns.
     */
    private static final String[] PROJECTION_DRAFT =
    {
        "status_uid",
        "nick",
        "action",
        "content",
        "pic_url",
        "pic_lat",
        "pic_long",
        "share_type",
        "draft_time",
        "_id",
    };

    private static final int INDEX_SUID = 0; // status_uid
    private static final int INDEX_NAME = 1; // nick
    private static final int INDEX_ACTION = 2; // action
    private static final int INDEX_CONTENT = 3; // content
    private static final int INDEX_PICURL = 4; // pic_url
    private static final int INDEX_POSLAT = 5; // pic_lat
    private static final int INDEX_POSLONG = 6; // pic_long
    private static final int INDEX_SHARE_TYPE = 7; // share_type
    private static final int INDEX_DRAFT_TIME = 8; // draft_time
    private static final int INDEX_DRAFT_INDEX = 9; // _id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wb_draft);

        ImageButton btn = (ImageButton) findViewById(R.id.imgBtnBack);
        btn.setOnClickListener(this);

        btn = (ImageButton) findViewById(R.id.imgBtnDraft);
        btn.setOnClickListener(this);

        mLvDraft = (ListView) findViewById(R.id.lvDraft);
        mLvDraft.setOnItemClickListener(this);
        mLvDraft.setOnItemLongClickListener(this);

        mAdapter = new WbDraftAdapter(this);
        mAdapter.setOnItemDeleteListener(new DeleteItemListener());
        mLvDraft.setAdapter(mAdapter);

        // Starts empty and is filled by the loader thread through mHandler.
        mDraftItems = new ArrayList<DraftItem>();

        mRlEmpty = (RelativeLayout) findViewById(R.id.rlEmpty);
        // Applies the typeface to every view under the decor view.
        SCGUtils.setSCGTypeface((ViewGroup) getWindow().getDecorView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume, so the list matches the table whenever the screen returns to the
        // foreground.
        Thread td = new Thread(mRunnableGetDrafts);
        td.start();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId) {
        // The position indexes mDraftItems, the same list bound to the adapter by the update
        // message.
        DraftItem item = mDraftItems.get(position);
        showDelDialog(item);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        DraftItem item = mDraftItems.get(position);
        // Actions 1 and 101 open a reply, 0 and 100 a repost; the 10x codes also set
        // draft_check_flag. Example: action 101 sends weibo_isreply true and draft_check_flag
        // true. Any other action is handled as a share draft.
        if (item.action == 1 || item.action == 101) {
            // reply draft
            boolean bChecked = false;
            if (item.action == 101) {
                bChecked = true;
            }
            Intent mIntent = new Intent(this, ReplyRepostActivity.class);
            mIntent.putExtra("weibo_uid", item.lStatusId);
            mIntent.putExtra("weibo_isreply", true);
            mIntent.putExtra("screen_name", item.sScreenName);
            mIntent.putExtra("from_draft", true);
            mIntent.putExtra("draft_content",item.sContent);
            mIntent.putExtra("draft_check_flag", bChecked);
            startActivity(mIntent);
        } else if (item.action == 0 || item.action == 100) {
            // repost draft
            boolean bChecked = false;
            if (item.action == 100) {
                bChecked = true;
            }
            Intent mIntent = new Intent(this, ReplyRepostActivity.class);
            mIntent.putExtra("weibo_uid", item.lStatusId);
            mIntent.putExtra("weibo_isreply", false);
            mIntent.putExtra("screen_name", item.sScreenName);
            mIntent.putExtra("from_draft", true);
            mIntent.putExtra("draft_content", item.sContent);
            mIntent.putExtra("draft_check_flag", bChecked);
            startActivity(mIntent);
        } else {
            Intent shareIntent =
                new Intent(this, com.lenovo.scg.gallery3d.sharecenter.ShareCenterActivity.class);
            // sFile is only read from the cursor for action 2 rows.
            File f = new File(item.sFile);
            Uri uri = Uri.fromFile(f);
            shareIntent.putExtra("image_uri", uri);

            shareIntent.putExtra("is_from_draft", true);
            shareIntent.putExtra("draft_content", item.sContent);
            startActivity(shareIntent);
        }
        // Opening a draft consumes it: it leaves the list and its row is deleted by _id; unlike
        // delSingle, its share file is not deleted here.
        mDraftItems.remove(position);
        ContentResolver cr = this.getContentResolver();
        String id = String.valueOf(item.id);
        cr.delete(WeiboProvider.WbDraftTb.CONTENT_URI, "_id=?", new String[]{id});
    }

    @Override
    public void onClick(View v) {
        // Handles the back button and the dialog's buttons; any other id, such as the dialog's
        // cancel, only reaches the dismissal below.
        switch(v.getId()) {
        case R.id.imgBtnBack:
            finish();
            break;
        case R.id.llDraftDelSingle:
            delSingle();
            break;
        case R.id.llDraftDelAll:
            delAll();
            break;
        }

        // Runs after every click, so the dialog closes whichever button was pressed.
        cancelDelDialog();
    }

    /**
     * Removes the dialog's draft from the list, its row and its share file; if the item is no
     * longer in the list, nothing changes.
     */
    private void delSingle() {
        DraftItem item = mDialogDel.getItem();
        int index = mDraftItems.indexOf(item);
        if (index >= 0) {
            mDraftItems.remove(index);
            ContentResolver cr = this.getContentResolver();
            String id = String.valueOf(item.id);
            cr.delete(WeiboProvider.WbDraftTb.CONTENT_URI, "_id=?", new String[]{id});
            UrlContants.deleteShareFile(item.sFile);
            // The refresh is queued on the handler rather than run inline.
            mHandler.sendEmptyMessageDelayed(HandlerDraft.MSG_UPDATE_LIST, 0);
        }
    }

    /**
     * Deletes rows one at a time by _id together with each share file, then clears the list; an
     * empty list deletes nothing and only refreshes into the empty view.
     */
    private void delAll() {
        DraftItem item = null;
        int size = mDraftItems.size();
        for (int i = 0; i < size; i++) {
            item = mDraftItems.get(i);
            ContentResolver cr = this.getContentResolver();
            String id = String.valueOf(item.id);
            cr.delete(WeiboProvider.WbDraftTb.CONTENT_URI, "_id=?", new String[]{id});
            UrlContants.deleteShareFile(item.sFile);
        }
        mDraftItems.clear();
        mHandler.sendEmptyMessageDelayed(HandlerDraft.MSG_UPDATE_LIST, 0);
    }

    private void cancelDelDialog() {
        if (mDialogDel != null) {
            mDialogDel.dismiss();
            mDialogDel = null;
        }
    }

    /**
     * Any open dialog is dismissed first; all three button listeners point back to onClick.
     */
    private void showDelDialog(DraftItem item) {
        cancelDelDialog();
        mDialogDel = new DeleteDraftDialog(this);
        mDialogDel.setItem(item);
        mDialogDel.setCancelListener(this);
        mDialogDel.setDelAllListener(this);
        mDialogDel.setDelSingleListener(this);
    }

    /**
     * Shared by onResume and onShareFailed, each run on a new thread; exceptions are caught and
     * logged so the worker just ends.
     */
    private Runnable mRunnableGetDrafts = new Runnable() {
        public void run() {
            try {
                doRun();
            } catch (Exception e) {
                Utils.TangjrLogEx("get draft error: %s", e.getLocalizedMessage());
                e.printStackTrace();
            }
        }

        private void doRun() {
            final ArrayList<DraftItem> items = new ArrayList<DraftItem>();
            Context context = WbDraft.this;

            // Read once and used as the title of every item.
            String sHint = context.getResources().getString(R.string.sDraftHint);

            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(
                    WeiboProvider.WbDraftTb.CONTENT_URI,
                    PROJECTION_DRAFT,
                    null, //selection
                    null, //selectionArgs
                    null //order by
                    );

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DraftItem item = new DraftItem();
                        item.id = cursor.getInt(INDEX_DRAFT_INDEX);
                        item.sTitle = sHint;
                        item.sContent = cursor.getString(INDEX_CONTENT);

                        item.lStatusId = cursor.getLong(INDEX_SUID);
                        item.sScreenName = cursor.getString(INDEX_NAME);
                        item.action = cursor.getInt(INDEX_ACTION);
                        item.lTime = cursor.getLong(INDEX_DRAFT_TIME);
                        item.sLat = cursor.getString(INDEX_POSLAT);
                        item.sLong = cursor.getString(INDEX_POSLONG);
                        // Only action 2 rows load pic_url and share_type; other rows keep
                        // DraftItem's defaults for those fields.
                        if (item.action == 2) {
                            String sFile = cursor.getString(INDEX_PICURL);
                            item.sFile = sFile;
                            item.iShareType = cursor.getInt(INDEX_SHARE_TYPE);
                        }
                        // Inserting at 0 reverses the cursor order: rows A, B, C become C, B, A.
                        items.add(0, item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // The list swap is posted to the main thread; the update message sent right after is
            // queued behind it on the same handler, so the adapter refresh sees the new list.
            mHandler.post(new Runnable() {
                public void run() {
                    mDraftItems.clear();
                    mDraftItems.addAll(items);
                }
            });
            mHandler.sendEmptyMessage(HandlerDraft.MSG_UPDATE_LIST);
            // The sweep uses this thread's own result, not mDraftItems, which may not be updated
            // yet.
            mSweepItems = items;
            checkLeakFile();
        }
    };

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so its
     * messages run on the main looper.
     */
    private class HandlerDraft extends Handler {
        public static final int MSG_UPDATE_LIST = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_UPDATE_LIST:
                // Rebinds the same list and swaps between the empty layout (size 0) and the list
                // view.
                mAdapter.setItemArr(mDraftItems);
                mAdapter.notifyDataSetChanged();
                if (mDraftItems.size() <= 0) {
                    mRlEmpty.setVisibility(View.VISIBLE);
                    mLvDraft.setVisibility(View.GONE);
                } else {
                    mRlEmpty.setVisibility(View.GONE);
                    mLvDraft.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
            }
        }
    }

    private Handler mHandler = new HandlerDraft();

    /**
     * A refresh is sent only when the list becomes empty, which swaps in the empty layout.
     */
    private class DeleteItemListener implements OnItemDeleteListener {
        @Override
        public void onDeleted(DraftItem item) {
            int index = mDraftItems.indexOf(item);
            if (index >= 0) {
                mDraftItems.remove(index);
            }
            if (mDraftItems.size() <= 0) {
                mHandler.sendEmptyMessage(HandlerDraft.MSG_UPDATE_LIST);
            }
        }
        @Override
        public void onShareFailed(DraftItem item) {
            // Reloads the whole list from the table on a new thread.
            Thread td = new Thread(mRunnableGetDrafts);
            td.start();
        }
    }

    // deletes failed-share files that no draft refers to any more
    private void checkLeakFile() {
        // Collects full paths in the share folder, removes those equal to a draft's sFile, then
        // deletes the rest whose path contains the marker. Example: files share_failed_file_a and
        // share_failed_file_b with one draft pointing at the first leaves the first and deletes
        // the second.
        String path = SCGUtils.getSCGRootPath() + "sharecenter/";
        File fileDir = new File(path);
        String[] fileList = fileDir.list();
        // list() returns null when the folder is missing or cannot be read, and then nothing is
        // swept.
        if (fileList == null) {
            return;
        }
        ArrayList<String> arrFiles = new ArrayList<String>();
        int i = 0;
        for (; i < fileList.length; i++) {
            arrFiles.add(path + fileList[i]);
        }
        ArrayList<DraftItem> items = mSweepItems;
        int size = items.size();
        DraftItem item = null;
        int index = -1;
        for (i = 0; i < size; i++) {
            item = items.get(i);
            if (!TextUtils.isEmpty(item.sFile)) {
                // The match is on the exact string, so a draft path has to be built as root +
                // "sharecenter/" + name to be kept.
                index = arrFiles.indexOf(item.sFile);
                if (index >= 0) {
                    arrFiles.remove(index);
                }
            }
        }
        String sFlag = "share_failed_file_";
        size = arrFiles.size();
        for (i = 0; i < size; i++) {
            String sFile = arrFiles.get(i);
            // Files without the marker anywhere in their path are never deleted.
            if (sFile.indexOf(sFlag) >= 0) {
                try {
                    File fDel = new File(sFile);
                    fDel.delete();
                    Utils.TangjrLogEx("delete shared file path=%s", sFile);
                }catch(Exception e) {
                    Utils.TangjrLogEx("delete shared file error,path=%s,error=%s", sFile, e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        }
    }
}
