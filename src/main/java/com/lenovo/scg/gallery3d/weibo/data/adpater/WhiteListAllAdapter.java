/*
 * Backs a list of Sina users, where each row shows a head photo, a screen name and a shield on/off
 * icon driven by the user's selected flag. Photos are asked for from WbDataCache first. If the
 * cache's read listener gets no bitmap, the listener queues a byte download on the Weibo
 * NetThreadPool, and onTaskDone then saves, decodes and caches the result. Both the cache path and
 * the download path end by posting MSG_DATA_CHANGE, so the refresh runs on the handler's thread
 * and getView picks the head up from the cache. The adapter keeps its own list, and set/add copy
 * the given entries into it.
 */
package com.lenovo.scg.gallery3d.weibo.data.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.bitmap.BitmapDecodeUtils;
import com.lenovo.scg.gallery3d.net.NetDataConst;
import com.lenovo.scg.gallery3d.net.NetTaskDoneListener;
import com.lenovo.scg.gallery3d.net.NetThreadPool;
import com.lenovo.scg.gallery3d.net.NetThreadTask;
import com.lenovo.scg.gallery3d.sharecenter.BaseWeiboUser;
import com.lenovo.scg.gallery3d.sharecenter.SinaUser;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;
import com.lenovo.scg.gallery3d.weibo.util.WbDataCache;

import java.util.ArrayList;

public class WhiteListAllAdapter extends BaseAdapter implements NetTaskDoneListener {
    private static final String TAG = "WhiteListAllAdapter";
    private static final int THREAD_MAX_SIZE = 3;
    private static final int MSG_SET_PHOTO = 0;
    private static final int MSG_DATA_CHANGE = 1;

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private ArrayList<SinaUser> mDataCollection;

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * adapter, so sending it messages moves work from the cache and network callbacks onto that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_PHOTO:
                    // MSG_SET_PHOTO expects the target ImageView in obj, with the bitmap to show
                    // already stored as that view's tag.
                    ImageView imageView = (ImageView) msg.obj;
                    imageView.setImageBitmap((Bitmap) imageView.getTag());
                    break;
                case MSG_DATA_CHANGE:
                    notifyDataSetChanged();
                    break;
            }
        }
    };

    class ViewHolder {
        ImageView mPhotoView;
        TextView mTextView;
        ImageView mOptionView;
    }

    public WhiteListAllAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the contents by reusing the existing list; a null argument leaves it empty. No
     * notifyDataSetChanged call is made here, so the caller must refresh the view.
     */
    public void setDataCollection(ArrayList<SinaUser> collection) {
        if (mDataCollection == null) {
            mDataCollection = new ArrayList<SinaUser>();
        } else {
            mDataCollection.clear();
        }
        if (collection != null)
            mDataCollection.addAll(collection);
    }

    /**
     * Appends in order with no duplicate check; a null argument changes nothing.
     */
    public void addDataCollection(ArrayList<SinaUser> collection) {
        if (collection != null) {
            if (mDataCollection == null) {
                mDataCollection = new ArrayList<SinaUser>();
            }

            mDataCollection.addAll(collection);
        }
    }

    public void clearDataCollection() {
        if (mDataCollection != null) {
            mDataCollection.clear();
        }
    }

    /**
     * Only flips the selected flag of the user at this index of this adapter's own list, without
     * notifying, so the icon changes on the next getView. The position must be within the list.
     */
    public void updateShield(final int position, final boolean isAdd) {
        SinaUser user = (SinaUser) getItem(position);
        user.setSelected(isAdd);

        Log.i(TAG, "updateShield, name=" + user.getScreenName() + ", pos=" + position);
    }

    @Override
    public int getCount() {
        return mDataCollection == null ? 0 : mDataCollection.size();
    }

    @Override
    public Object getItem(int position) {
        // An index outside the list throws from ArrayList.get.
        return mDataCollection == null ? null : mDataCollection.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflates only when there is no recycled row; the ViewHolder is stored as the view's tag
        // so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.wb_whitelist_item, null);

            vh = new ViewHolder();
            vh.mPhotoView = (ImageView) convertView.findViewById(R.id.wb_whitelist_item_photo);
            vh.mTextView = (TextView) convertView.findViewById(R.id.wb_whitelist_item_username);
            SCGUtils.setSCGTypeface(vh.mTextView);
            vh.mOptionView = (ImageView) convertView.findViewById(R.id.wb_whitelist_item_option);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final BaseWeiboUser user = mDataCollection.get(position);
        String name = user.getScreenName();
        vh.mTextView.setText(name);

        int optionStatus = user.isSelected() ? R.drawable.wb_shield_on : R.drawable.wb_shield_off;
        vh.mOptionView.setImageResource(optionStatus);

        // Photo
        loadPhoto(user, vh.mPhotoView);

        return convertView;
    }

    private void loadPhoto(final BaseWeiboUser user, ImageView imageView) {
        if (imageView != null) {
            // The default head is set first so that a recycled row does not keep showing the
            // previous user's photo while this one loads.
            imageView.setImageResource(R.drawable.weibo_wdy_reply_repost_defhead);

            // A non-null return is shown at once; the listener's onDone handles the result of the
            // read.
            Bitmap bmpHead = WbDataCache.getInstance().getUserHeadAync(user.getPhotoUrl(),
                    user.getScreenName(), new GalleryFileManager.readPictureListener() {

                        @Override
                        public void onDone(Bitmap head) {
                            Log.i("dev_user", "getUserHeadAync, onDone, ");
                            // Rather than setting this ImageView directly, the head goes into the
                            // cache and the whole list is refreshed, because by then the row may
                            // have been recycled for another user.
                            if (head != null) {
                                WbDataCache.getInstance().putUserHead(head, user.getPhotoUrl(),
                                        user.getScreenName());

                                // send a message to notify update view
                                mHandler.sendEmptyMessage(MSG_DATA_CHANGE);
                            } else {
                                // No head was read, so a byte download of the photo URL is
                                // started. The user is passed as the context so that onTaskDone
                                // knows the URL and name.
                                NetThreadPool netPool = NetThreadPool
                                        .getInstance(NetDataConst.EnumPoolType.POOL_TYPE_WEIBO);

                                NetThreadTask task = netPool.getTask(
                                        NetDataConst.EnumTaskType.TASK_TYPE_WEIBO,
                                        NetDataConst.EnumActionType.ACTION_TYPE_GET);
                                WbDataCache.getInstance().addNetTask(task);
                                task.setTaskPara(NetDataConst.EnumNetDataType.DATA_TYPE_BYTES,
                                        user.getPhotoUrl(), THREAD_MAX_SIZE);

                                netPool.runTask(task, WhiteListAllAdapter.this, user);
                            }
                        }
                    });
            if (bmpHead != null) {
                imageView.setImageBitmap(bmpHead);
            }
        }
    }

    @Override
    public void onTaskDone(NetDataConst.EnumResultType resultType, Object objData, Object userContext) {
        Log.i(TAG, "onTaskDone, EnumResultType=" + resultType);
        // On failure only a log line is written, and the row keeps the default head.
        if (!(resultType == NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED)) {
            Log.i(TAG,
                    "WhiteListAllAdapter onTaskDone get bitmap error,result="
                            + resultType.toString());
        } else {
            // objData is cast to byte[] to match the DATA_TYPE_BYTES task parameter; any cast,
            // write or decode exception is caught and logged.
            try {
                byte[] data = (byte[]) objData;
                BaseWeiboUser user = (BaseWeiboUser) userContext;
                String fileUrl = user.getPhotoUrl();
                String fileName = user.getScreenName();
                // The same URL/name pair is used both for the file and for the cache entry below.
                GalleryFileManager.getInstance().writePictureToFileAsync(data, fileName, fileUrl);
                Bitmap bmpHead = BitmapDecodeUtils.decodeByteArray(data, 0, data.length, 2);
                if (bmpHead != null) {
                    WbDataCache.getInstance().putUserHead(bmpHead, fileUrl, fileName);
                    // Refreshes only when decoding produced a bitmap.
                    mHandler.sendEmptyMessage(MSG_DATA_CHANGE);
                }
            } catch (Exception e) {
                Log.i(TAG, "WhiteListAllAdapter onTaskDone write or decode error="
                        + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }
}
