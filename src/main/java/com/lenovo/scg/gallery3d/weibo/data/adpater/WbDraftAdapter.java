/*
 * Lists saved Weibo drafts and sends them again in the background. Each row's send button carries
 * its DraftItem, and a tap starts a SendThread. The thread picks a path by action: a repost or a
 * comment is posted directly to the Weibo HTTP API, and a share goes through the Tencent or Sina
 * share manager, whose result comes back to a ShareFinishListener. On success the draft's provider
 * row and share file are deleted under mLock, and the list removal is posted to mHandler. mHandler
 * also shows the toast. setItemArr must be called before rows are drawn.
 */
package com.lenovo.scg.gallery3d.weibo.data.adpater;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.sharecenter.ShareManager;
import com.lenovo.scg.gallery3d.sharecenter.SinaShareManager;
import com.lenovo.scg.gallery3d.sharecenter.TencentShareManager;
import com.lenovo.scg.gallery3d.weibo.activities.WbDraft;
import com.lenovo.scg.gallery3d.weibo.data.DraftItem;
import com.lenovo.scg.gallery3d.weibo.net.Utilitys;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.lenovo.scg.gallery3d.weibo.util.UrlContants;
import com.lenovo.scg.weibo.util.WeiboProvider;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class WbDraftAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext = null;
	/**
	 * The adapter's own copy from setItemArr. While it is null, getCount reports 0 rows.
	 */
	private ArrayList<DraftItem> mDraftArr = null;

	private WbDraft.OnItemDeleteListener mListener = null;
	/**
	 * Zero-length array used only as a monitor. Removals from SendThread and ShareFinishListener
	 * run under it, so the database and file steps are not interleaved; the list steps run on the
	 * UI thread.
	 */
	private byte[] mLock = null;

	private SinaShareManager mSinaShareManager = null;
	private TencentShareManager mQQShareManager = null;

	public WbDraftAdapter(Context context) {
		mContext = context;
		mLock = new byte[0];
		mSinaShareManager = new SinaShareManager((Activity) mContext);
		mQQShareManager = new TencentShareManager((Activity) mContext);
	}

	@Override
	public int getCount() {
		return mDraftArr == null ? 0 : mDraftArr.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.wb_draft_list_item, null);
            SCGUtils.setSCGTypeface((ViewGroup)convertView);
			
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTimeDraft);
			holder.imgHint = (ImageView) convertView.findViewById(R.id.imgHint);
			holder.imgPos = (ImageView) convertView.findViewById(R.id.imgPos);
			convertView.setTag(holder);

			SCGUtils.setSCGTypeface((ViewGroup)convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DraftItem item = mDraftArr.get(position);
		// 内容显示
		holder.tvContent.setText(item.sContent);

		// 更新时间
		String sTime = DateFormat.format("MM-dd kk:mm", item.lTime).toString();
		holder.tvTime.setText(sTime);

		// 标题
		if (item.action == 1 || item.action == 101) {
			holder.tvTitle.setText(mContext.getResources().getString(R.string.sDraft_title_comments) + " @"
					+ item.sScreenName);
		} else if (item.action == 0 || item.action == 100) {
			holder.tvTitle.setText(mContext.getResources().getString(R.string.sDraft_title_forward) + " @"
					+ item.sScreenName);
		} else {
			holder.tvTitle.setText(mContext.getResources().getString(R.string.sDraft_title_share));
			if (!TextUtils.isEmpty(item.sLat) && !TextUtils.isEmpty(item.sLong)) {
				holder.imgPos.setVisibility(View.VISIBLE);
			} else {
				holder.imgPos.setVisibility(View.GONE);
			}
		}

		// 图片
		if (TextUtils.isEmpty(item.sFile)) {
			holder.imgHint.setVisibility(View.GONE);
		} else {
			holder.imgHint.setVisibility(View.VISIBLE);
		}

		// 绑定项
		View vChild = convertView.findViewById(R.id.btnSendDraft);
		vChild.setTag(item);
		vChild.setOnClickListener(mClickListener);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		DraftItem tmpItem = (DraftItem) v.getTag(R.id.tag_id_image_index);
		tmpItem.bExpand = !tmpItem.bExpand;
		this.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void setItemArr(ArrayList<DraftItem> arrItems) {
		// The clone copies the list but not the items. Removals here leave the caller's list as it
		// was, while the DraftItem objects stay shared with it.
		mDraftArr = (ArrayList<DraftItem>) arrItems.clone();
	}

	public void setOnItemDeleteListener(WbDraft.OnItemDeleteListener listener) {
		mListener = listener;
	}

	public ArrayList<DraftItem> getItemArr() {
		// Returns the internal list, which sent drafts leave on the UI thread.
		return mDraftArr;
	}

	private class ShareFinishListener implements ShareManager.OnShareFinishListener {
		private DraftItem mItem = null;

		public ShareFinishListener(DraftItem item) {
			mItem = item;
		}

		@Override
		public void onShareFinished(Object result) {
			// The result is cast to Boolean, so any other type throws here.
			boolean bSuc = (Boolean)result;
			if (bSuc) {
				delItem();
				Message msg = mHandler.obtainMessage(0, mContext.getResources()
						.getString(R.string.sDraft_title_share_success));
				mHandler.sendMessage(msg);
			} else {
				// On failure the database row is still deleted, but the share file and the list
				// entry are kept, and the item is passed to onShareFailed.
				synchronized (mLock) {
					DraftItem item = mItem;
					ContentResolver cr = mContext.getContentResolver();
					cr.delete(
							WeiboProvider.WbDraftTb.CONTENT_URI,
							"_id=?",
							new String[] { String.valueOf(item.id) });
					if (mListener != null) {
						mListener.onShareFailed(item);
					}
				}
			}
		}

		private void delItem() {
			// The provider row and the file are deleted on the calling thread under mLock. The
			// list removal, onDeleted and the refresh are posted to mHandler, so mDraftArr changes
			// only on the handler's thread. The indexOf check skips removal if the item is no
			// longer in the list.
			synchronized (mLock) {
				final DraftItem item = mItem;
				ContentResolver cr = mContext.getContentResolver();
				cr.delete(
						WeiboProvider.WbDraftTb.CONTENT_URI,
						"_id=?",
						new String[] { String.valueOf(item.id) });
				// 删除相关文件
				UrlContants.deleteShareFile(item.sFile);
				// The lists change on the UI thread, with the list view told at once.
				mHandler.post(new Runnable() {
					public void run() {
						int index = mDraftArr.indexOf(item);
						if (index >= 0) {
							// 删除列表
							mDraftArr.remove(index);
						}
						if (mListener != null) {
							mListener.onDeleted(item);
						}
						WbDraftAdapter.this.notifyDataSetChanged();
					}
				});
			}
		}
	}

	private class ViewHolder {
		TextView tvTitle;
		TextView tvContent;
		ImageView imgHint;
		TextView tvTime;
		ImageView imgPos;
	}

	// do background...
	private class SendThread extends Thread {
		DraftItem mItem = null;
		// Each send has its own managers, built on the tapping (UI) thread, so a later send can't
		// replace this share's finish listener; they hide the adapter's shared ones.
		private SinaShareManager mSinaShareManager = new SinaShareManager((Activity) mContext);
		private TencentShareManager mQQShareManager = new TencentShareManager((Activity) mContext);

		public SendThread(DraftItem item) {
			mItem = item;
		}

		@Override
		public void run() {
			super.run();
			// Any Exception or OutOfMemoryError from a send is only logged. A send that fails this
			// way leaves the draft in the database and in the list.
			try {
				doRun();
			} catch (OutOfMemoryError e) {
				Utils.TangjrLogEx("Draft Send thread out of memory: %s", e.getLocalizedMessage());
				e.printStackTrace();
			} catch (Exception e) {
				Utils.TangjrLogEx("Draft Send thread error: %s", e.getLocalizedMessage());
				e.printStackTrace();
			}
		}

		private void doRun() {
			// Actions 0 and 100 repost, 1 and 101 comment, and 2 shares; any other action sends
			// nothing.
			switch (mItem.action) {
			case 0:
			case 100:
				doRepost();
				break;
			case 1:
			case 101:
				doComment();
				break;

			case 2:
				doShare();
				break;

			}
		}

		private void doComment() {
			String tmpKey1 = "comment";
			String tmpUrl = "https://api.weibo.com/2/comments/create.json";

			// 回复标识
			long lStatusId = mItem.lStatusId;
			String sComment = mItem.sContent;
			// Example: a reply draft for status 42 posts access_token, id=42 and comment=<draft
			// text>. No third parameter is sent, because extraKey3 is null.
			String result = configueOpenUrl(tmpUrl, "id",
					lStatusId, tmpKey1, sComment, null, 0, "POST");
			// A null or empty response counts as failure: the draft stays and no toast appears.
			if (!TextUtils.isEmpty(result)) {
				// 删除本内存保存的序列
				delItem();

				// 提示成功
				Message msg = mHandler.obtainMessage(0, mContext.getResources()
						.getString(R.string.sDraft_title_comment_success));
				mHandler.sendMessage(msg);
			}
		}

		// repost
		private void doRepost() {
			String tmpKey1 = "status";
			String tmpUrl = "https://api.weibo.com/2/statuses/repost.json";

			// 分享标示
			long lStatusId = mItem.lStatusId;
			String sComment = mItem.sContent;

			String result = configueOpenUrl(tmpUrl, "id", lStatusId, tmpKey1, sComment, null, 0, "POST");
			if (!TextUtils.isEmpty(result)) {
				delItem();

				// 给提示
				Message msg = mHandler.obtainMessage(0,
						mContext.getResources().getString(R.string.sDraft_title_forward_success));
				mHandler.sendMessage(msg); // 通知刷新
			}
		}

		private void doShare() {
			// Share type 1 goes through the Tencent manager and any other value through Sina.
			// Deletion and the success toast then depend on ShareFinishListener, not on this
			// thread.
			if (mItem.iShareType == 1) {
				//qq微博
				mQQShareManager.setOnShareFinishListener(new ShareFinishListener(mItem));
				// 分享图片
				mQQShareManager.share(mItem.sContent, mItem.sFile, mItem.sLong, mItem.sLat);
			} else {
				mSinaShareManager.setOnShareFinishListener(new ShareFinishListener(mItem));
				// 分享图片
				mSinaShareManager.shareWeibo(mItem.sContent, mItem.sFile, mItem.sLong, mItem.sLat);
			}
		}

		private void delItem() {
			// The same steps as ShareFinishListener.delItem, run after a comment or repost returns
			// a non-empty response.
			synchronized (mLock) {
				final DraftItem item = mItem;
				ContentResolver cr = mContext.getContentResolver();
				cr.delete(
						WeiboProvider.WbDraftTb.CONTENT_URI,
						"_id=?",
						new String[] { String.valueOf(item.id) });
				// 删除相关文件
				UrlContants.deleteShareFile(item.sFile);
				// The lists change on the UI thread, with the list view told at once.
				mHandler.post(new Runnable() {
					public void run() {
						int index = mDraftArr.indexOf(item);
						if (index >= 0) {
							// 删除列表
							mDraftArr.remove(index);
						}
						if (mListener != null) {
							mListener.onDeleted(item);
						}
						WbDraftAdapter.this.notifyDataSetChanged();
					}
				});
			}
		}

		/**
		 *
		 * @param url
		 *            request url
		 * @param extraKey1
		 *            extra key1
		 * @param extraValue1
		 *            extra value1
		 * @param extraKey2
		 * @param extraValue2
		 * @param extraKey3
		 * @param extraValue3
		 * @param questMode
		 *            HTTP method
		 * @return response text, or null on error
		 */
		private String configueOpenUrl(String url, String extraKey1,
				long extraValue1, String extraKey2, String extraValue2,
				String extraKey3, long extraValue3, String questMode) {

			String result = null;
			String mAccessTokenStr = null;
			WeiboParameters params = new WeiboParameters();

			// The token and each extra parameter are added only when non-empty. An empty token
			// sends the request without access_token.
			Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
			mAccessTokenStr = mAccessToken.getToken();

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

			// Network, host-lookup and API errors are printed and leave result null, which the
			// callers read as failure.
			try {
				result = Utilitys.openUrl(mContext, url, questMode, params);
			} catch (WeiboException ewb) {
				ewb.printStackTrace();
			} catch (UnknownHostException eun) {
				eun.printStackTrace();
			} catch (IOException eio) {
				eio.printStackTrace();
			}

			return result;
		}

	}

	/**
	 * Each tap starts a new thread, so tapping again before a send finishes sends the same draft a
	 * second time.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnSend:
			case R.id.btnSendDraft:
				DraftItem item = (DraftItem) v.getTag();
				Thread td = new SendThread(item);
				td.start();
				break;

			}
		}
	};

	/**
	 * The no-argument constructor binds this handler to the looper of the thread that creates the
	 * adapter. Each message's obj holds the toast text and must be a String.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			WbDraftAdapter.this.notifyDataSetChanged();

			String sMsg = (String) msg.obj;
			Toast.makeText(mContext, sMsg, Toast.LENGTH_SHORT).show();

		}

	};

}
