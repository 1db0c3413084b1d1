/*
 * Shows a compact comment list in which each row has an avatar, "name:" and the raw comment text.
 * Avatars come from WbDataCache. On a miss, a fetch is queued in the shared pool with this adapter
 * as the listener. onTaskDone saves and decodes the bytes, caches the bitmap and signals mHandler,
 * whose notifyDataSetChanged rebinds the rows. setData takes a shallow copy of the list, and
 * realeaseCache clears the avatars of that copy.
 */
package com.lenovo.scg.gallery3d.weibo.data.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.bitmap.BitmapDecodeUtils;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.net.NetDataConst;
import com.lenovo.scg.gallery3d.net.NetTaskDoneListener;
import com.lenovo.scg.gallery3d.net.NetThreadPool;
import com.lenovo.scg.gallery3d.net.NetThreadTask;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;
import com.lenovo.scg.gallery3d.weibo.util.WbDataCache;

import java.util.ArrayList;

public class CommentsListAdapterMain extends BaseAdapter implements View.OnClickListener,NetTaskDoneListener {
	
	private Context mContext = null;
	private ArrayList<DataItem> mArrItems = null; 
	
	/**
	 * Child views of one row, found once at inflation and stored as the row's tag.
	 */
	private class ViewHolder {
		ImageView imgHead;
		TextView tvName;
		TextView tvContent;		
	}
	
	public CommentsListAdapterMain(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// Before setData has been called the list is null and the adapter reports no rows.
		return (mArrItems == null) ? 0 : mArrItems.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.wb_time_comment_list_item, null);
			holder = new ViewHolder();
			holder.imgHead = (ImageView) convertView
					.findViewById(R.id.imgHead);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DataItem item = mArrItems.get(position);
		holder.tvName.setText(item.getScreenName() + ":");
		holder.tvContent.setText(item.getContent());

		// this is head info
		String sHeadUrl = item.getmStrHeadUri();
		// Puts a placeholder in first, so a recycled row shows the launcher icon rather than
		// another user's avatar until a cached or downloaded bitmap replaces it.
		holder.imgHead.setImageResource(R.drawable.ic_launcher);
		Bitmap bmpHead = WbDataCache.getInstance().getUserHead(sHeadUrl,
				item.getScreenName());
		// A cached bitmap that has already been recycled cannot be drawn, so it is treated like a
		// miss and downloaded again.
		if ((bmpHead != null) && !bmpHead.isRecycled()) {
			holder.imgHead.setImageBitmap(bmpHead);
		} else {
			NetThreadPool pool = NetThreadPool
					.getInstance(NetDataConst.EnumPoolType.POOL_TYPE_WEIBO);
			NetThreadTask task = pool.getTask(NetDataConst.EnumTaskType.TASK_TYPE_WEIBO,
					NetDataConst.EnumActionType.ACTION_TYPE_GET);
			task.setTaskPara(NetDataConst.EnumNetDataType.DATA_TYPE_BYTES, sHeadUrl, 2);
			// The item goes along as the task context, and onTaskDone uses it to get the URL and
			// name for file and cache storage.
			pool.runTask(task, this, item);
		}
		return convertView;
	}

	/**
	 * Handler bound to the thread that created the adapter; onTaskDone posts here so the refresh
	 * runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			notifyDataSetChanged();
		}
	};

	/**
	 * Non-success results are only logged. A successful result is written to a file, decoded,
	 * cached and followed by a refresh; a null decode skips the refresh, and exceptions are
	 * logged.
	 */
	@Override
	public void onTaskDone(NetDataConst.EnumResultType resultType, Object objData,
			Object userContext) {
		if (resultType != NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED) {
			Utils.TangjrLogEx(
					"RepostsListAdapter onTaskDone get bitmap error,result=%s",
					resultType.toString());
		} else {
			try {
				byte[] data = (byte[]) objData;
				DataItem item = (DataItem) userContext;
				String sUrl = item.getmStrHeadUri();
				String sName = item.getScreenName();
				GalleryFileManager.getInstance().writePictureToFile(data,
						sName, sUrl);
				Bitmap bitmap = BitmapDecodeUtils.decodeByteArray(data, 0,
						data.length, 2);
				if (bitmap == null) {
					return;
				}
				WbDataCache.getInstance().putUserHead(bitmap, sUrl, sName);
				mHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				Utils.TangjrLogEx(
						"RepostsListAdapter onTaskDone write or decode error: %s",
						e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgReply:
			final DataItem item = (DataItem) v.getTag();
			break;
		default:
			break;
		}
	}
	
	public void setData(ArrayList<DataItem> arrItems)
    {
        // ArrayList.clone copies the list but not the items, so adding or removing on the caller's
        // list does not change the rows, while changes to a shared DataItem do. A null argument
        // throws NullPointerException.
        mArrItems = (ArrayList<DataItem>) arrItems.clone();
    } 
    
    /**
     * Removes the cached avatar of each item in the copied list; does nothing before setData.
     */
    public void realeaseCache()
    {
        if (null != mArrItems)
        {
            int nSize = mArrItems.size();
            for (int i = 0; i < nSize; i++)
            {
                DataItem item = mArrItems.get(i);
                WbDataCache.getInstance().clearUserHead(item.getmStrHeadUri(),item.getScreenName());
            }
        }
    }
}
