/*
 * Backs a feed of friends' posts in which each row shows the author's name and avatar plus up to
 * five thumbnail pictures. getView picks a layout by thumbnail count, choosing at random between
 * two variants for three or four pictures, and inflates a fresh view on every call. It also gives
 * each picture and the avatar its own anonymous click listener. Thumbnails load through one
 * ResourceManager and avatars through a second one, and clean releases both. Picture clicks open
 * the image viewer at that picture's index; avatar clicks open the author's detail screen.
 */
package com.lenovo.scg.weibo.data.adpater;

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
import com.lenovo.scg.weibo.activities.FriendDetailWbActivity;
import com.lenovo.scg.weibo.activities.SingleImageViewActivity2;
import com.lenovo.scg.weibo.data.DataItem;
import com.lenovo.scg.weibo.ui.DragBelowUpdateListView;
import com.lenovo.scg.weibo.util.ResourceManager;

import java.util.ArrayList;

public class FriendWeiBoAdapter extends BaseAdapter {

    private static final String TAG = "scgdev_" + FriendWeiBoAdapter.class.getSimpleName();
    private Context ctx;
    private boolean mIsLoading;
    private boolean mIsLoadImage = false;
    private LayoutInflater mInflater = null;
    private ResourceManager mResManagerImage;
    /**
     * Loader used only for avatars; thumbnails go through mResManagerImage.
     */
    private ResourceManager mResManagerPhoto;
    private ArrayList<DataItem> mArrShowItem;
    private DragBelowUpdateListView mListView;


    public FriendWeiBoAdapter(Context context) {

        ctx = context;
        mInflater = LayoutInflater.from(ctx);
        mIsLoadImage = true;
        mResManagerImage = ResourceManager.createResourceManager(context);
        mResManagerPhoto = ResourceManager.createResourceManager(context);
        mArrShowItem = new ArrayList<DataItem>();
    }

    public ResourceManager getImageManager() {
        return mResManagerImage;
    }

    public ResourceManager getPhotoManager() {
        return mResManagerPhoto;
    }

    /**
     * Releases both loaders; every click handler created in getView calls this, so both are
     * released whenever a picture or avatar tap leaves the list.
     */
    public void clean() {
        if (mResManagerImage != null) {
            mResManagerImage.release();
        }
        if (mResManagerPhoto != null) {
            mResManagerPhoto.release();
        }
    }

    public void setLoading(boolean isLoading) {
        mIsLoading = isLoading;

    }

    /**
     * Reports non-empty while loading, so an AdapterView keeps its empty view hidden until data
     * arrives; otherwise the base class decides from getCount.
     */
    @Override
    public boolean isEmpty() {

        if (mIsLoading) {
            return false;
        } else {
            return super.isEmpty();
        }
    }

    public void setIsLoadImage(boolean load) {
        mIsLoadImage = load;
    }

    public void setListView(DragBelowUpdateListView listview) {
        mListView = listview;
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
     * Sends the item's whole status id list under "uids" and the tapped picture's zero-based slot
     * under "index"; the third picture, for example, sends 2.
     */
    private void getIntentForSingleImage(DataItem dataItem, int index) {

        Intent intent = new Intent();
        intent.setClass(ctx, SingleImageViewActivity2.class);
        intent.putExtra("uids", dataItem.getmStatusesIds());
        intent.putExtra("index", index);
        ctx.startActivity(intent);
    }
    
    /**
     * Opens FriendDetailWbActivity for the author's user id under "uid".
     */
    private void getIntentForFriendDetail(long uid) {
        Intent intent = new Intent();
        intent.setClass(ctx, FriendDetailWbActivity.class);
        intent.putExtra("uid", uid);
        ctx.startActivity(intent);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        // Final because the anonymous click listeners below capture it.
        final DataItem dataItem = mArrShowItem.get(pos);
        int layoutId;
        final int imgCount = dataItem.getmStrPicThumbnailsSize();
        // Caps the pictures shown at five, so an item with 7 thumbnails gets count 5 and the
        // five-picture layout. An item with 0 also reaches the final else and uses that layout,
        // but neither switch below wires or loads anything for it.
        int count = imgCount > 5 ? 5 : imgCount;
        ImageView imgPic = null;
        ImageView imgPic2 = null;
        ImageView imgPic3 = null;
        ImageView imgPic4 = null;
        ImageView imgPic5 = null;
        // Whole number from 0 to 9. Values 5 to 9 choose the alternate three- and four-picture
        // layouts, so each variant is picked half the time on average; Math.random() returning
        // 0.73, for example, gives 7 and content_item_3_2.
        int rand = (int)(Math.random() * 10);

        // 1 image
        if (count == 1) {

            layoutId = R.layout.content_item;

        } else if (count == 2) {

            layoutId = R.layout.content_item_2;

        } else if (count == 3) {

            if (rand > 4) {
                layoutId = R.layout.content_item_3_2;
            } else {
                layoutId = R.layout.content_item_3;
            }

        } else if (count == 4) {

            if (rand > 4) {
                layoutId = R.layout.content_item_4_2;

            } else {

                layoutId = R.layout.content_item_4;
            }

        } else {

            layoutId = R.layout.content_item_5;
        }

        // convertView is not reused because the layout can differ between calls, even for the same
        // item, since rand is drawn anew each time.
        View view = mInflater.inflate(layoutId, null);
        // No case breaks before case 1, so a count of n wires slots n down to 1. For count 3 that
        // is image_3, image_2 and the view with id images, which open indexes 2, 1 and 0.
        switch (count) {
        case 5:
            imgPic5 = (ImageView) view.findViewById(R.id.image_5);
            imgPic5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Log.i(TAG, "onClick, imgPic5");
                    getIntentForSingleImage(dataItem, 4);
                    // clean runs after startActivity here, whereas the avatar handler releases
                    // before starting its activity.
                    clean();
                }
            });
        case 4:
            imgPic4 = (ImageView) view.findViewById(R.id.image_4);
            imgPic4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Log.i(TAG, "onClick, imgPic4");
                    getIntentForSingleImage(dataItem, 3);
                    clean();
                }
            });
        case 3:
            imgPic3 = (ImageView) view.findViewById(R.id.image_3);
            imgPic3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Log.i(TAG, "onClick, imgPic3");
                    getIntentForSingleImage(dataItem, 2);
                    clean();
                }
            });
        case 2:
            imgPic2 = (ImageView) view.findViewById(R.id.image_2);
            imgPic2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Log.i(TAG, "onClick, imgPic2");
                    getIntentForSingleImage(dataItem, 1);
                    clean();
                }
            });
        case 1:
            imgPic = (ImageView) view.findViewById(R.id.images);
            imgPic.setOnClickListener(new View.OnClickListener() {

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

        String name = dataItem.getmStrScreenName();
        TextView nameView = (TextView) view.findViewById(R.id.name);
        nameView.setText(name);

        boolean isLoadImage = true;
        Log.i(TAG, "isLoadImage=" + isLoadImage);
        // A single picture comes from getmStrPicThumbnail, while several come from the
        // getmStrPicThumbnails list. That list must hold at least count entries, since slots 1 to
        // count read urls.get(0) to urls.get(count - 1).
        if (count == 1) {

            String uri = dataItem.getmStrPicThumbnail();

            if (isLoadImage) {
                mResManagerImage.loadImage(uri, name, imgPic);
            }

        } else {

            String uri;
            ArrayList<String> urls = dataItem.getmStrPicThumbnails();
            ArrayList<Long> ids = dataItem.getmStatusesIds();
            // Falls through like the wiring switch above, loading slot count down to slot 1 from
            // the matching URL positions.
            switch (count) {
            case 5:
                if (imgPic5 != null) {
                    uri = urls.get(4);
                    if (isLoadImage) {
                        mResManagerImage.loadImage(uri, name, imgPic5);
                    }
                }

            case 4:
                if (imgPic4 != null) {
                    uri = urls.get(3);
                    if (isLoadImage) {
                        mResManagerImage.loadImage(uri, name, imgPic4);
                    }
                }

            case 3:
                if (imgPic3 != null) {
                    uri = urls.get(2);
                    if (isLoadImage) {
                        mResManagerImage.loadImage(uri, name, imgPic3);
                    }
                }

            case 2:
                if (imgPic2 != null) {
                    uri = urls.get(1);
                    if (isLoadImage) {
                        mResManagerImage.loadImage(uri, name, imgPic2);
                    }
                }

            case 1:
                if (imgPic != null) {
                    uri = urls.get(0);
                    if (isLoadImage) {
                        mResManagerImage.loadImage(uri, name, imgPic);
                    }
                }
                break;
            }
        }

        // Captured as final for the avatar click listener's scope; the same URI is passed to the
        // avatar loader below.
        final String uri = dataItem.getmStrHeadUri();
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick, photo name=" + dataItem.getmStrScreenName());
                // The avatar handler releases both loaders before opening the author's detail
                // screen.
                clean();
                getIntentForFriendDetail(dataItem.getUserId());
            }
            
        });
        if (isLoadImage) {
            mResManagerPhoto.loadImage(uri, name, photo);
        }
        return view;
    }

    /**
     * True only when a list view has been attached and its scroll state is idle.
     */
    public boolean isLoadImage() {

        return (mListView != null && mListView.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
