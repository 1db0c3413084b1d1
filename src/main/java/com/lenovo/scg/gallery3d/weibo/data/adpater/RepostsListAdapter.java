/*
 * Adapts a list of repost DataItems into list rows showing name, content, relative time, source
 * and a head image. getView fills a recycled ViewHolder row from the item and, when WbDataCache
 * has no head bitmap, queues a byte download on the weibo NetThreadPool with this adapter as
 * listener and the item as context. onTaskDone saves and decodes the bytes, stores the bitmap in
 * the cache, then posts to mHandler to refresh the list, so the next getView finds the head
 * cached. setData must run before rows are shown, and realeaseCache drops the cached heads for the
 * current items.
 */
package com.lenovo.scg.gallery3d.weibo.data.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.bitmap.BitmapDecodeUtils;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.net.NetDataConst;
import com.lenovo.scg.gallery3d.net.NetTaskDoneListener;
import com.lenovo.scg.gallery3d.net.NetThreadPool;
import com.lenovo.scg.gallery3d.net.NetThreadTask;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;
import com.lenovo.scg.gallery3d.weibo.util.WbDataCache;
import com.lenovo.scg.gallery3d.weibo.util.WeiboUtils;

import java.util.ArrayList;
import java.util.Date;

public class RepostsListAdapter extends BaseAdapter implements View.OnClickListener,NetTaskDoneListener {
	private Context mContext = null;

	private ArrayList<DataItem> mArrItems = null;

	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * built the adapter, whichever thread calls onTaskDone; the message content is ignored and
	 * only triggers a redraw.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			notifyDataSetChanged();
		}
	};

	public RepostsListAdapter(Context context) {
		mContext = context;
		SCGUtils.initSCGTypeface(mContext);
	}

	public int getCount() {
		// Returns zero until setData supplies a list, so an empty or unset adapter shows no rows.
		return mArrItems == null ? 0 : mArrItems.size();
	}

	public DataItem getDataItem(int position) {
		// Throws if setData has not been called or the position is out of range.
		return mArrItems.get(position);
	}

	public Object getItem(int position) {
		// Returns the position itself, not the DataItem; callers needing the item use getDataItem.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		
		// Views are inflated only when there is nothing to recycle; a recycled view carries its
		// ViewHolder in its tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.wb_reposts_list_item, null);
			holder = new ViewHolder();
			holder.imgHead = (ImageView)convertView.findViewById(R.id.imgHead);
			holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
			holder.tvContent = (TextView)convertView.findViewById(R.id.tvContent);
			holder.tvTime = (TextView)convertView.findViewById(R.id.tvTime);
			holder.tvSource = (TextView)convertView.findViewById(R.id.tvSource);
			holder.imgReply = (ImageView)convertView.findViewById(R.id.imgReply);	
			convertView.setTag(holder);
			SCGUtils.setSCGTypeface((RelativeLayout)convertView.findViewById(R.id.weibo_wdy_repost_rl));
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		Utils.TangjrLogEx("getView pos=%d", position);
		DataItem item = mArrItems.get(position);
		holder.imgReply.setOnClickListener(this);
		// The item is stored on the reply icon so onClick can find which row was tapped.
		holder.imgReply.setTag(item);
			
		holder.tvName.setText(item.getScreenName());
		
		// Pad the content with blanks about as wide as the screen name
		String mWeiboerName = item.getScreenName();
		char[] namechar = new char[mWeiboerName.length()];
		mWeiboerName.getChars(0, mWeiboerName.length(), namechar, 0);
		int nameLenth = mWeiboerName.length();
		String nullString = "";
		// Each Chinese character adds four spaces and any other character adds two, so the name
		// "ab" gives four spaces before " :    " and the content.
		for(int i = 0; i < nameLenth; i++){
		Log.d("weibo_dev", "getNameChar is : " + namechar[i]);
			if(WeiboUtils.CharType.CHINESE == WeiboUtils.checkType(namechar[i])){
				nullString += "    ";
			}
			else{
				nullString += "  ";
			}
		}
		String weiboContent = nullString +" :    "+ item.getContent();
		holder.tvContent.setText(weiboContent);
		//Set Time
		try {
			// Time is shown relative to now at minute resolution; any failure is printed and the
			// time text is left as it was.
			long lNow = System.currentTimeMillis();
			Date dt = new Date(item.getCreatedTime()); 
			CharSequence dateValue = DateUtils.getRelativeTimeSpanString(dt.getTime(), lNow, DateUtils.MINUTE_IN_MILLIS,DateUtils.FORMAT_ABBREV_RELATIVE);
			holder.tvTime.setText(dateValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//Set Source
		String sSource = mContext.getResources().getString(R.string.wb_source, 
				item.getSource()!=null?item.getSource():mContext.getResources().getString(R.string.wb_none));
		holder.tvSource.setText(sSource);
		
		//Set Head
		String sHeadUrl = item.getmStrHeadUri();
		Bitmap bmpHead = WbDataCache.getInstance().getUserHead(sHeadUrl, item.getScreenName());
		if (bmpHead != null) {
			holder.imgHead.setImageBitmap(bmpHead);
			Utils.TangjrLogEx("exist,head url = %s", sHeadUrl);
		} else {
			Utils.TangjrLogEx("not exist,head url = %s", sHeadUrl);
			// The image is cleared first so a recycled row does not keep showing the previous
			// user's head while the download runs.
			holder.imgHead.setImageDrawable(null);
			NetThreadPool pool = NetThreadPool.getInstance(NetDataConst.EnumPoolType.POOL_TYPE_WEIBO);
			NetThreadTask task = pool.getTask(NetDataConst.EnumTaskType.TASK_TYPE_WEIBO, NetDataConst.EnumActionType.ACTION_TYPE_GET);
			WbDataCache.getInstance().addNetTask(task);
			task.setTaskPara(NetDataConst.EnumNetDataType.DATA_TYPE_BYTES, sHeadUrl, 2);
			// The item is passed as user context so onTaskDone knows which URL and name the
			// returned bytes belong to.
			pool.runTask(task, this, item);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		ImageView imgHead;
		TextView  tvName;
		TextView  tvContent;
		TextView  tvTime;
		TextView  tvSource;
		ImageView imgReply;
	}

	@Override	
	public void onTaskDone(NetDataConst.EnumResultType resultType, Object objData,
			Object userContext) {
		// A failed download is only logged, so the head stays empty until a later getView queues
		// another task.
		if (resultType != NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED) {
			Utils.TangjrLogEx("RepostsListAdapter onTaskDone get bitmap error,result=%s", resultType.toString());
		} else {
			try {
				byte[] data = (byte[])objData;
				DataItem item = (DataItem)userContext;
				String sUrl = item.getmStrHeadUri();
				String sName = item.getScreenName();
				// The raw bytes are written to file before decoding, so they are saved even if
				// decoding returns null.
				GalleryFileManager.getInstance().writePictureToFile(data, sName, sUrl);
				Bitmap bitmap = BitmapDecodeUtils.decodeByteArray(data, 0, data.length, 2);
				if (bitmap != null) {
					WbDataCache.getInstance().putUserHead(bitmap, sUrl, sName);
					// Only a successfully decoded bitmap triggers a refresh; getView then finds it
					// in the cache.
					mHandler.sendEmptyMessage(0);
				}				
			} catch (Exception e) {
				Utils.TangjrLogEx("RepostsListAdapter onTaskDone write or decode error: %s", e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgReply:
			DataItem item = (DataItem)v.getTag();
			break;
		}
	}
	
	public void setData(ArrayList<DataItem> arrItems) {
		// Keeps the caller's list by reference and does not refresh; the caller must call
		// notifyDataSetChanged.
		mArrItems = arrItems;
	}
	
	public void realeaseCache() {
		if (mArrItems != null) {
			int size = mArrItems.size();
			for(int i=0; i<size; i++) {
				DataItem item = mArrItems.get(i);
				// Heads are keyed by URL and screen name, the same pair used when caching them in
				// onTaskDone.
				WbDataCache.getInstance().clearUserHead(item.getmStrHeadUri(), item.getScreenName());
			}
		}
	}
}
