/*
 * Shows a list of comment items as rows with an avatar, the screen name, the comment text with
 * smileys parsed, a relative time and a source line. setData hands over the list and getView fills
 * each row from it. When an avatar is not in WbDataCache, getView queues a network fetch and
 * passes this adapter as the listener and the item as context. onTaskDone then saves and decodes
 * the bytes, caches the bitmap and messages mHandler, whose notifyDataSetChanged makes getView run
 * again and find the cached avatar. realeaseCache drops the cached avatars of every item.
 */
package com.lenovo.scg.gallery3d.weibo.data.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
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
import com.lenovo.scg.gallery3d.weibo.activities.CommentsListActivity;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;
import com.lenovo.scg.gallery3d.weibo.util.ParseContent4Smile;
import com.lenovo.scg.gallery3d.weibo.util.WbDataCache;

import java.util.ArrayList;
import java.util.Date;

public class CommentsListAdapter extends BaseAdapter implements NetTaskDoneListener {
    
    private Context mContext = null;
    /**
     * setData stores the caller's list object itself, so the caller's later changes to it show up
     * in these rows; stays null until setData is called.
     */
    private ArrayList<DataItem> mArrItems = null; 
    
    /**
     * Child views of one inflated row, found once and kept as the row's tag so recycled rows skip
     * the findViewById lookups.
     */
    class ViewCache{
        ImageView imageView;
        ImageView replyView;
        TextView nameView;
        TextView contentView;
        TextView source;
        TextView time;
    }
    
    public ArrayList<DataItem> getDataItems()
    {
        return this.mArrItems;
    }
    
    public CommentsListAdapter(Context context) {
        mContext = context;
        SCGUtils.initSCGTypeface(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows before setData is called.
        return (mArrItems == null) ? 0 : mArrItems.size();
    }
    
    public DataItem getDataItem(int position)
    {
        // No bounds check: an out-of-range position throws IndexOutOfBoundsException, and calling
        // this before setData throws NullPointerException.
        return mArrItems.get(position);
    }
    
    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the item; use getDataItem to get the comment
        // itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewCache holder;
        // A new row is inflated only when the list has no recycled view to offer; otherwise the
        // holder stored in the tag is reused.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);            
            convertView = inflater.inflate(R.layout.wb_comments_list_item, null);
            holder = new ViewCache();
            holder.imageView = (ImageView)convertView.findViewById(R.id.photo);
            holder.contentView = (TextView)convertView.findViewById(R.id.comment);
            holder.nameView = (TextView)convertView.findViewById(R.id.name);
            holder.replyView = (ImageView)convertView.findViewById(R.id.reply_icon);
            holder.time = (TextView)convertView.findViewById(R.id.reply_time);
            holder.source = (TextView)convertView.findViewById(R.id.reply_source);
            convertView.setTag(holder);
            // The typeface is applied only when a row is inflated, and recycled rows keep it.
            SCGUtils.setSCGTypeface((RelativeLayout)convertView.findViewById(R.id.weibo_wdy_comment_rl));
        }
        else
        {
            holder = (ViewCache)convertView.getTag();
        }     
        
        DataItem item = mArrItems.get(position);
        // Tags the reply icon with this row's comment so any code holding the icon view can get
        // the item back through getTag.
        holder.replyView.setTag(item);
        
        if (null != holder.nameView)
        {
            holder.nameView.setText(item.getScreenName());
        }
        
        String mWeiboerName = item.getScreenName();
        char[]  mWeiboernamechar = new char[mWeiboerName.length()];
        mWeiboerName.getChars(0,mWeiboerName.length(),mWeiboernamechar, 0);
        int   mNamelen = mWeiboerName.length();
        
        if (null != holder.contentView)
        {
            try
            {
                // parseText turns the raw content into displayable text with smileys. Any
                // exception is only printed, so the time, source and avatar below are still filled
                // in.
                holder.contentView.setText(ParseContent4Smile.getInstance().parseText(item.getContent(),mContext));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            } 
        }
        try
        {
            CharSequence dateValue = null;
            long lNow = System.currentTimeMillis();
            Date dt = new Date(item.getCreatedTime());
            // Formats the age relative to now at minute resolution with abbreviated units. For
            // example, a comment created 125000 ms ago comes out as roughly two minutes ago, and
            // seconds are never shown.
            dateValue = DateUtils.getRelativeTimeSpanString(dt.getTime(), lNow, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
            if (null != holder.time)
            {
                holder.time.setText(dateValue);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }   
        // A null source is replaced by the wb_none string before being formatted into the
        // wb_source template, so the source line is always set.
        String sSource = item.getSource()==null?mContext.getResources().getString(R.string.wb_none):item.getSource();
        sSource = mContext.getResources().getString(R.string.wb_source, sSource);
        if (null != holder.source)
        {
            holder.source.setText(sSource);
        }
        
        //this is head info
        String sHeadUrl = item.getmStrHeadUri();        
        // Avatars are cached under both the head URL and the screen name, and the same pair is
        // used by putUserHead and clearUserHead.
        Bitmap bmpHead = WbDataCache.getInstance().getUserHead(sHeadUrl,item.getScreenName());
        if (bmpHead != null) {
            if (holder.imageView != null) {
                holder.imageView.setImageBitmap(bmpHead);
            }
            Utils.TangjrLogEx("exist,head url = %s",sHeadUrl);
        } else {
            Utils.TangjrLogEx("not exist,head url = %s",sHeadUrl);
            if (holder.imageView != null) {
                // Clears the image so that a recycled row does not keep an earlier user's avatar
                // while the download for this one runs.
                holder.imageView.setImageDrawable(null);
            }
            NetThreadPool pool = NetThreadPool.getInstance(NetDataConst.EnumPoolType.POOL_TYPE_WEIBO);
            // Takes a GET task from the shared pool and registers it with WbDataCache before
            // setting its parameters. runTask then carries the item through as the userContext
            // that onTaskDone casts back to a DataItem.
            NetThreadTask task = pool.getTask(NetDataConst.EnumTaskType.TASK_TYPE_WEIBO, NetDataConst.EnumActionType.ACTION_TYPE_GET);
            WbDataCache.getInstance().addNetTask(task);
            task.setTaskPara(NetDataConst.EnumNetDataType.DATA_TYPE_BYTES, sHeadUrl, 2);
            pool.runTask(task, this, item);
        }
        
        return convertView;
    }
    
    /**
     * Created on the thread that builds the adapter. onTaskDone sends a message here so that
     * notifyDataSetChanged runs on that thread rather than on whichever thread delivers the
     * result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };
    
    /**
     * On failure only a log line is written, and the avatar stays blank until a later getView
     * queues another fetch. On success the bytes are saved to a file first, then decoded; a null
     * decode returns without a refresh, and any cast, write or decode exception is logged and
     * swallowed.
     */
    @Override
    public void onTaskDone(NetDataConst.EnumResultType resultType, Object objData,
            Object userContext) {
        if (resultType != NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED) {
            Utils.TangjrLogEx("RepostsListAdapter onTaskDone get bitmap error,result=%s",
                    resultType.toString());
        } else {
            try {
                byte[] data = (byte[]) objData;
                DataItem item = (DataItem) userContext;
                String sUrl = item.getmStrHeadUri();
                String sName = item.getScreenName();
                GalleryFileManager.getInstance().writePictureToFile(data, sName, sUrl);
                Bitmap bitmap = BitmapDecodeUtils.decodeByteArray(data, 0,
                        data.length, 2);
                if (bitmap == null) {
                    return;
                }
                WbDataCache.getInstance().putUserHead(bitmap,sUrl,sName);
                // The refresh goes to the handler only after the bitmap is in the cache, so the
                // rebind that follows finds it.
                mHandler.sendEmptyMessage(0);                
            } catch (Exception e) {
                Utils.TangjrLogEx("RepostsListAdapter onTaskDone write or decode error: %s",e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }
    
    public void setData(ArrayList<DataItem> arrItems)
    {
        mArrItems = arrItems;
    } 
    
    /**
     * Clears the cached avatar of each item in the current list; does nothing while the list is
     * null.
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

    /**
     * Opens CommentsListActivity with the status id, the comment id and isreply set to true,
     * started through the adapter's context.
     */
    private void getIntentForComment(long statuesId, long cid) {
        Intent intent = new Intent();
        intent.setClass(mContext, CommentsListActivity.class);
        intent.putExtra("id", statuesId);
        intent.putExtra("cid", cid);
        intent.putExtra("isreply", true);
        mContext.startActivity(intent);
    }
}
