/*
 * Builds one feed row per DataItem with the screen name, an avatar and up to five thumbnails,
 * choosing the row layout from the thumbnail count. Thumbnails load through mResManagerImage and
 * avatars through mResManagerPhoto, two separate ResourceManager instances that clean releases
 * together. Each click handler calls clean as it starts another activity: a thumbnail opens
 * SingleImageViewActivity2 at that image's index, and the avatar opens FriendDetailWbActivity for
 * a result. Every getView call inflates a new row and ignores convertView.
 */
package com.lenovo.scg.gallery3d.weibo.data.adpater;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.gallery3d.weibo.activities.FriendDetailWbActivity;
import com.lenovo.scg.gallery3d.weibo.activities.SingleImageViewActivity2;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.ui.DragBelowUpdateListView;
import com.lenovo.scg.gallery3d.weibo.util.ResourceManager;

import java.util.ArrayList;

public class FriendWeiBoAdapter extends BaseAdapter {
    private static final String TAG = "panhui4_FriendWeiBoAdapter";
    private LayoutInflater mInflater;

    private Context ctx;

    /**
     * Starts as an empty list, so getCount is 0 until setmArrShowItem supplies data. Passing null
     * there would make getCount throw.
     */
    private ArrayList<DataItem> mArrShowItem;

    private ResourceManager mResManagerImage;

    private ResourceManager mResManagerPhoto;
    
    private boolean mIsLoadImage = false;

    public FriendWeiBoAdapter(Context c) {

        mInflater = null;
        ctx = c;
        mInflater = LayoutInflater.from(ctx);
        setIsLoadImage(true);
        mResManagerImage = ResourceManager.createResourceManager(c);
        mResManagerPhoto = ResourceManager.createResourceManager(c);
        mArrShowItem = new ArrayList<DataItem>();
    }

    public ResourceManager getImageManager() {
        return mResManagerImage;
    }

    public ResourceManager getPhotoManager() {
        return mResManagerPhoto;
    }

    /**
     * Releases both managers; null checks allow this to be called at any time.
     */
    public void clean() {
        if (mResManagerImage != null) {
            mResManagerImage.release();
        }
        if (mResManagerPhoto != null) {
            mResManagerPhoto.release();
        }
    }

    /**
     * While true, isEmpty reports false so the list's empty view is not shown during a load.
     */
    private boolean mIsLoading;

    public void setLoading(boolean isLoading) {
        mIsLoading = isLoading;
    }

    public boolean isEmpty() {
        return mIsLoading ? false : super.isEmpty();
    }

    public void setIsLoadImage(boolean bool) {
        mIsLoadImage = bool;
    }

    /**
     * Only isLoadImage reads this, to check the scroll state.
     */
    private DragBelowUpdateListView mListView;

    public void setListView(DragBelowUpdateListView v) {
        mListView = v;
    }

    public void setmArrShowItem(ArrayList<DataItem> mArrShowItem) {
        this.mArrShowItem = mArrShowItem;
    }

    @Override
    public int getCount() {
        return mArrShowItem.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Passes the item's status ids and a zero-based index, 0 to 4, that matches the clicked
     * thumbnail slot.
     */
    private void getIntentForSingleImage(DataItem dataItem, int index) {
        Intent intent = new Intent();
        intent.setClass(ctx, SingleImageViewActivity2.class);
        intent.putExtra("uids", dataItem.getmStatusesIds());
        intent.putExtra("index", index);
        ctx.startActivity(intent);
    }

    /**
     * The cast requires the context to be an AbstractGalleryActivity, otherwise it throws
     * ClassCastException. The result comes back under request code 3.
     */
    private void getIntentForFriendDetail(long uid) {
        Intent intent = new Intent();
        intent.setClass(ctx, FriendDetailWbActivity.class);
        intent.putExtra("uid", uid);
        AbstractGalleryActivity activity = (AbstractGalleryActivity) ctx;
        activity.startActivityForResult(intent, 3);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DataItem dataItem = mArrShowItem.get(position);
        // The count is capped at five slots. For example, seven thumbnails give size 5, the
        // content_item_5 layout and only the first five images.
        final int imageCount = dataItem.getmStrPicThumbnailsSize();
        int size = imageCount;
        if (size > 5)
            size = 5;
        ImageView iconIv = null;
        ImageView imgIv2 = null;
        ImageView imgIv3 = null;
        ImageView imgIv4 = null;
        ImageView imgIv5 = null;
        
        // 3 and 4 images pick one of two layouts at random
        int n = (int)(Math.random() * 10);

        int layoutID = R.layout.content_item;
        if (size == 1) {
            layoutID = R.layout.content_item;
        } else if (size == 2) {
            layoutID = R.layout.content_item_2;
        } else if (size == 3) {
            if(n > 4){
                layoutID = R.layout.content_item_3_2;                
            }else{
                layoutID = R.layout.content_item_3;
            }
        } else if (size == 4) {
            if(n > 4){
                layoutID = R.layout.content_item_4_2;
            }else{
                layoutID = R.layout.content_item_4;
            }
        } else {
            // Counts of five or more, and also zero, land here and use the five-image layout.
            layoutID = R.layout.content_item_5; 
        }
        // A fresh row is inflated on every call, so a 3- or 4-image item may switch layout variant
        // each time it is rebound.
        View vv = mInflater.inflate(layoutID, null);

        // The cases deliberately fall through, so size k wires click listeners on slots k down to
        // 1. For example, size 3 sets image_3, image_2 and images, with indexes 2, 1 and 0.
        switch (size) {
            case 5:
                imgIv5 = (ImageView) vv.findViewById(R.id.image_5);
                imgIv5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "onClick, imgPic5");
                        getIntentForSingleImage(dataItem, 4);
                        clean();
                    }
                });

            case 4:
                imgIv4 = (ImageView) vv.findViewById(R.id.image_4);
                imgIv4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "onClick, imgPic4");
                        getIntentForSingleImage(dataItem, 3);
                        clean();
                    }
                });
                
            case 3:
                imgIv3 = (ImageView) vv.findViewById(R.id.image_3);
                imgIv3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "onClick, imgPic3");
                        getIntentForSingleImage(dataItem, 2);
                        clean();
                    }
                });
                
            case 2:
                imgIv2 = (ImageView) vv.findViewById(R.id.image_2);
                imgIv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "onClick, imgPic2");
                        getIntentForSingleImage(dataItem, 1);
                        clean();
                    }
                });
                
            case 1:
                iconIv = (ImageView) vv.findViewById(R.id.images);
                iconIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "onClick, imgPic1");
                        getIntentForSingleImage(dataItem, 0);
                        clean();
                    }
                });
                break;
            default:
                break;
        }

        final String name = dataItem.getmStrScreenName();
        TextView nameText = (TextView) vv.findViewById(R.id.name);
        nameText.setText(name);
        
        boolean isLoadImage = true;
        Log.i(TAG, "isLoadImage=" + isLoadImage);

        // A single image is read through the single-thumbnail getter. Any other count, zero
        // included, uses the list, and zero matches no case below, so nothing loads.
        if (imageCount == 1) {
            String uri = dataItem.getmStrPicThumbnail();
            if (isLoadImage) {
                mResManagerImage.loadImage(uri, name, iconIv);
            }
        } else {
            ArrayList<String> uris = dataItem.getmStrPicThumbnails();
            dataItem.getmStatusesIds();

            // Falls through like the listener switch, loading uris index size-1 down to 0 into the
            // matching slots; the list must hold at least size entries.
            switch (size) {
                case 5:
                    if (imgIv5 != null) {
                        String uri = uris.get(4);
                        if (isLoadImage) {
                            mResManagerImage.loadImage(uri, name, imgIv5);
                        }
                    }

                case 4:
                    if (imgIv4 != null) {
                        String uri = uris.get(3);
                        if (isLoadImage) {
                            mResManagerImage.loadImage(uri, name, imgIv4);
                        }
                    }
                    
                case 3:
                    if (imgIv3 != null) {
                        String uri = uris.get(2);
                        if (isLoadImage) {
                            mResManagerImage.loadImage(uri, name, imgIv3);
                        }
                    }
                    
                case 2:
                    if (imgIv2 != null) {
                        String uri = uris.get(1);
                        if (isLoadImage) {
                            mResManagerImage.loadImage(uri, name, imgIv2);
                        }
                    }
                    
                case 1:
                    if (iconIv != null) {
                        String uri = uris.get(0);
                        if (isLoadImage) {
                            mResManagerImage.loadImage(uri, name, iconIv);
                        }
                    }
                    break;
                default:
                    break;
            }

        }

        String uri = dataItem.getmStrHeadUri();
        ImageView imageView = (ImageView) vv.findViewById(R.id.photo);
        // Tapping the avatar releases both managers and then opens that user's detail screen by
        // user id.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick, photo name=" + dataItem.getmStrScreenName());
                clean();
                getIntentForFriendDetail(dataItem.getUserId());
            }
        });
        if (isLoadImage) {
            // Avatars load through their own manager, separate from the thumbnails.
            mResManagerPhoto.loadImage(uri, name, imageView);
        }
        return vv;
    }

    /**
     * Reports true only when a list view has been set and it is idle. Without a list view it
     * returns false.
     */
    public boolean isLoadImage() {
        if (mListView != null) {
            return (mListView.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        return false;
    }

}
