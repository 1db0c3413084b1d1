/*
 * Shows the pictures of one DataItem inside a list row, either as a single picture or as a grid
 * picked by picture count, and reports taps on them to an OnClickGridImageListener. setDataItem
 * binds a row. While the owning DragBelowUpdateListView flings fast it shows placeholders only.
 * Otherwise it reads bitmaps from the shared WbDataCache singleton and, on a miss, starts
 * loadImageFromFile, which falls back to loadImageFromNet. The loaders keep loading flags per name
 * and URL in that cache, store the result or the shared failed bitmap back into it, and post a
 * GetPicHandler message, which either asks the parent adapter to rebind or sets the bitmap into
 * the ImageView directly. Failed pictures get a reload hint, and its click listeners clear or
 * re-request the failed cache entries.
 */
package com.lenovo.scg.gallery3d.weibo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.bitmap.BitmapDecodeUtils;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumActionType;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumNetDataType;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumPoolType;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumResultType;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumTaskType;
import com.lenovo.scg.gallery3d.net.NetTaskDoneListener;
import com.lenovo.scg.gallery3d.net.NetThreadPool;
import com.lenovo.scg.gallery3d.net.NetThreadTask;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.data.WeiboPicURL;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager.FileType;
import com.lenovo.scg.weibo.data.PicInfo;
import com.lenovo.scg.gallery3d.weibo.util.WbDataCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture layouts are created in onFinishInflate, which Android calls after XML inflation, so
 * that must have run before setDataItem. setParentAdapter and setOnGridClickListener decide how
 * finished loads and picture taps are delivered.
 */
public class ImageViewGrid extends LinearLayout implements View.OnClickListener {
    public static final int IMG_TYPE_JPGE = 0;
    public static final int IMG_TYPE_GIF = 1;
    public static final int PIC_TYPE_LARGE = 2;
    public static final int PIC_TYPE_MIDDLE = 1;
    public static final int PIC_TYPE_SMALL = 0;
    /**
     * Fixed at PIC_TYPE_MIDDLE, so every switch on it below takes the middle-size branch and uses
     * getBmiddle URLs. Changing it switches setDataItem, prepareImage, cacheItem and the
     * multi-picture reload listener together.
     */
    public static final int mPicType = PIC_TYPE_MIDDLE;
    /**
     * How many neighbouring rows cacheItem tries to preload in the scroll direction. With its
     * exclusive loop bound, a value of 1 covers exactly one row.
     */
    private static final int CACHE_COUNT = 1;
    private Context mContext = null;
    private RelativeLayout mllAllImage = null;
    private DataItem mDataItem = null;
    private BaseAdapter mParentAdapter = null;
    private OnClickGridImageListener mListener = null;
    private android.view.View.OnClickListener mClickListener = null;
    /**
     * Position of the last row passed to cacheItem, compared with the next position to tell
     * scrolling down from scrolling up.
     */
    private int mPosLast = 0;
    /**
     * Read from this view's R.id.tag_id_listview tag on every setDataItem call. While it is null,
     * isBusy returns false and the handler notifies the adapter without asking the list.
     */
    private DragBelowUpdateListView mListView = null;
    private Animation mFadeInAnim = null;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs this view. The async loaders post here so that adapter notifications and
     * ImageView updates run on that thread.
     */
    private GetPicHandler mHandler = new GetPicHandler();

    public ImageViewGrid(Context context) {
        super(context);
        mContext = context;
    }

    public ImageViewGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Builds the picture layouts only when XML gave this view no children. mllAllImage, which
     * every binding path searches, is assigned only in that branch. The fade-in animation is
     * loaded in both cases.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int nCnt = getChildCount();
        Utils.TangjrLogEx("view count=%d", nCnt);

        if (nCnt <= 0) {
            Utils.TangjrLog("view not exist, will add");
            View viewAll = inflater.inflate(R.layout.image_view_grid, null);
            addView(viewAll);
            mllAllImage = (RelativeLayout)viewAll.findViewById(R.id.img_view_grid);
            SCGUtils.setSCGTypeface(this);
        } else {
            Utils.TangjrLog("view already exist, will not add");
        }
        mFadeInAnim = AnimationUtils.loadAnimation (mContext, R.anim.wb_image_gride_pic_top_in);
    }
    
    /**
     * Keeps its own copy of the listener so that onClick, which the individual pictures use, can
     * forward a picture tap to the row-level listener as a tap on this whole view.
     */
    @Override
    public void setOnClickListener(android.view.View.OnClickListener l) {
        super.setOnClickListener(l);
        mClickListener = l;
    }

    /**
     * Handles taps on pictures bound in this class, whose index and item come from the tags set at
     * bind time. If a tag is missing or has the wrong type, the cast throws and the error is
     * logged. The grid listener still fires with whatever was read, defaulting to index 0 and a
     * null item.
     */
    @Override
    public void onClick(View v) {
        if (mClickListener != null){
            mClickListener.onClick(this);
        }

        if (mListener != null){
            int index = 0;
            DataItem item = null;
            try {
                index = (Integer)v.getTag(R.id.tag_id_image_index);
                item = (DataItem)v.getTag(R.id.tag_id_image_item);
            } catch (Exception e) {
                Utils.TangjrLogEx("ImageViewGrid onClick error", e.getLocalizedMessage());
                e.printStackTrace();
            }
            mListener.onGridClick(this, index, item);
        }
    }


    public void setOnGridClickListener(OnClickGridImageListener listener) {
        mListener = listener;
    }

    /**
     * When an adapter is set, finished loads and retry taps refresh the row by notifying it
     * instead of writing bitmaps into views directly.
     */
    public void setParentAdapter (BaseAdapter adapter) {
        mParentAdapter = adapter;
    }

    /**
     * Decides by the last four characters only, ignoring case. A URL ending in .GIF gives
     * IMG_TYPE_GIF; every other ending gives IMG_TYPE_JPGE. A string shorter than four characters
     * throws StringIndexOutOfBoundsException, and a null string throws NullPointerException.
     */
    public int getImgType (final String sUrl) {
        return (sUrl.substring(sUrl.length() - 4).equalsIgnoreCase(".gif"))?IMG_TYPE_GIF:IMG_TYPE_JPGE;
    }

    // Shows placeholder bitmaps only, used while the list is flinging fast
    private void setDataItemDefault (DataItem item, ArrayList<DataItem> arrItems, int pos) {
        // mDataItem is still replaced, so the middle and large grid updaters and the failure-hint
        // listeners later read this item.
        mDataItem = item;

        try {
            int nCnt = mllAllImage.getChildCount();
            // Every layout variant starts hidden, so only the one that matches this item's picture
            // count ends up visible.
            for (int i = 0; i < nCnt; i++){
                mllAllImage.getChildAt(i).setVisibility(View.GONE);
            }

            List<PicInfo> listPic = mDataItem.getPicList();

            // Same split as in setDataItem. More than one picture uses the grid child at index
            // count minus one, so four pictures show child 3. A null, empty or single-picture list
            // uses the single layout.
            if (listPic != null && listPic.size() > 0 && listPic.size() != 1) {
                int pics = listPic.size();
                Utils.TangjrLogEx ("pic count = %d", pics);

                View v = mllAllImage.getChildAt(pics - 1);
                v.setVisibility(View.VISIBLE);

                // The URL list is used here only for its size. The grid gets placeholder bitmaps;
                // no loads are started and no tags or click handlers are set on this path.
                updateImageGridDefault(item.getmPicURLs(), v);

                // The count badge shows the number of pictures, so a six-picture item shows 6.
                RelativeLayout rlCount = (RelativeLayout)mllAllImage.findViewById(R.id.rlCount);
                if (rlCount != null) {
                    rlCount.setVisibility(View.VISIBLE);
                    TextView tvCnt = (TextView)rlCount.findViewById(R.id.tvCount);
                    tvCnt.setText(String.valueOf(pics));
                }

            } else {
                WbDataCache dataCache = WbDataCache.getInstance();
                RelativeLayout rlOne = (RelativeLayout)mllAllImage.findViewById(R.id.rlOne);
                rlOne.setVisibility(View.VISIBLE);
                ImageView imgData = (ImageView)rlOne.findViewById(R.id.img1_1);
                imgData.setImageBitmap(dataCache.getDefaultTimeBitmap(mContext));
            }
        } catch (Exception e) {
            Utils.TangjrLogEx("ImageViewGrid.setDataItem error: %s", e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Binds without list context, so position 0 is used for the once-per-position animation flag.
     */
    public void setDataItem (DataItem item) {
        setDataItem (item, null, 0);
    }
    
    /**
     * pos is the row position and keys the fade-in animation. Any exception while binding, such as
     * a null item or a layout missing an expected child, is logged and swallowed, which leaves the
     * row partly bound.
     */
    public void setDataItem (DataItem item, ArrayList<DataItem> arrItems, int pos) {
        // The owning list is found through a view tag, not the view hierarchy, so the row must be
        // tagged before binding for the fling check to apply.
        mListView = (DragBelowUpdateListView)getTag(R.id.tag_id_listview);
        boolean bBusy = isBusy();
        // During a fast fling only placeholders are shown and no loads start, so rows that scroll
        // past quickly queue no disk reads or downloads.
        if (bBusy) {
            setDataItemDefault (item, arrItems, pos);
            return;
        }

        mDataItem = item;

        try {
            int nCnt = mllAllImage.getChildCount();
            for (int i = 0; i < nCnt; i++){
                mllAllImage.getChildAt(i).setVisibility(View.GONE);
            }

            List<PicInfo> listPic = mDataItem.getPicList();

            if (listPic != null && listPic.size() > 0 && listPic.size() != 1) {
                int pics = listPic.size();
                Utils.TangjrLogEx ("pic count = %d", pics);

                // The child index is the picture count minus one, so the layout must order its
                // grids by count: child 1 for two pictures, child 8 for nine. A count larger than
                // the number of children makes getChildAt return null, and the next line throws,
                // which the catch below absorbs.
                View v = mllAllImage.getChildAt(pics - 1);
                v.setVisibility(View.VISIBLE);

                // mPicType is a constant, so only the PIC_TYPE_MIDDLE case runs. It is also the
                // only updater that receives pos and can start the fade-in.
                switch (mPicType) {
                    case ImageViewGrid.PIC_TYPE_SMALL:
                        updateImageGrid (listPic, v);
                        break;
                    case ImageViewGrid.PIC_TYPE_MIDDLE:
                        updateImageGridMid(item.getmPicURLs(), v, pos);
                        break;
                    case ImageViewGrid.PIC_TYPE_LARGE:
                        updateImageGridLarge(item.getmPicURLs(), v);
                        break;
                    default:
                        break;
                }
                RelativeLayout rlCount = (RelativeLayout)mllAllImage.findViewById(R.id.rlCount);
                if (rlCount != null) {
                    rlCount.setVisibility(View.VISIBLE);
                    TextView tvCnt = (TextView)rlCount.findViewById(R.id.tvCount);
                    tvCnt.setText(String.valueOf(pics));
                }

            } else {
                WbDataCache dataCache = WbDataCache.getInstance();
                // The single-picture path uses the middle-size URL stored directly on the item,
                // not an entry from the picture list.
                String uri = mDataItem.getmStrPicMid();
                String sName = mDataItem.getScreenName();
                RelativeLayout rlOne = (RelativeLayout)mllAllImage.findViewById(R.id.rlOne);
                rlOne.setVisibility(View.VISIBLE);
                ImageView imgData = (ImageView)rlOne.findViewById(R.id.img1_1);
                // The single picture always reports index 0 to the grid listener.
                imgData.setTag(R.id.tag_id_image_index, 0);
                imgData.setTag(R.id.tag_id_image_item, item);
                imgData.setOnClickListener(this);

                ImageView imgGif = (ImageView)rlOne.findViewById(R.id.img1_gif);
                imgGif.setVisibility(View.GONE);
                int nImgType = getImgType (uri);
                if (nImgType == IMG_TYPE_GIF) {
                    imgGif.setVisibility(View.VISIBLE);
                }

                TextView tvFailed = (TextView)rlOne.findViewById(R.id.tvFailHint1);
                tvFailed.setVisibility(View.GONE);
                // The cache is keyed by URL and screen name, the same pair the loaders use for
                // their loading flags and for putTimeBitmap.
                Bitmap bmp = dataCache.getTimeBitmap(uri, sName);
                // A recycled bitmap counts as a miss. The placeholder goes in and a load starts,
                // and the load's handler message later rebinds the row or fills this view.
                if (bmp == null || bmp.isRecycled()) {
                    imgData.setImageBitmap(dataCache.getDefaultTimeBitmap(mContext));
                    loadImageFromFile (uri, sName, imgData);
                } else {
                    imgData.setImageBitmap(bmp);
                    // A failed load is recognised by identity with the shared failed bitmap, which
                    // the network loader stores in the cache on failure. The hint then appears,
                    // and a tap retries the load instead of reaching the grid listener.
                    if (bmp == dataCache.getDefaultTimeFailedBitmap(mContext)) {
                        tvFailed.setVisibility(View.VISIBLE);
                        imgData.setOnClickListener(new OnFailedPicClicklistener (uri, sName, item));
                    } else {
                        // Animates only when a real picture is shown. startItemAnimation limits
                        // this to the first time this position shows one.
                        startItemAnimation (pos);
                    }
                }
            }
        } catch (Exception e) {
            Utils.TangjrLogEx("ImageViewGrid.setDataItem error: %s", e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    // The list counts as busy only while flinging faster than a threshold
    private boolean isBusy () {
        boolean bBusy = false;
        if (mListView == null) {
            bBusy = false;
        } else {
            // During a fling, a speed below 6 after the int cast counts as not busy; 5.9 truncates
            // to 5, for example. Touch scrolling and idle are never busy, and any other state
            // keeps the default false.
            int nState = mListView.getScrollState();
            switch (nState) {
                case OnScrollListener.SCROLL_STATE_FLING:
                    bBusy = true;
                    if ((int)mListView.getSpeed () < 6) {
                        bBusy = false;
                    }
                    break; 
                case OnScrollListener.SCROLL_STATE_IDLE:
                    bBusy = false;
                    break; 
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    bBusy = false;
                    break;
                default:
                    break;
            }
        }

        return bBusy;
    }

    /**
     * Warms the cache for one item ahead of display using the file-only loader: a miss just starts
     * a disk read, with no network fallback and no view update. Returns true as soon as the cache
     * reports it can take no more pictures, telling the caller to stop. Returns false once every
     * picture has been checked. The size test gives the same split as setDataItem.
     */
    public boolean prepareImage(DataItem item) {
        WbDataCache dataCache = WbDataCache.getInstance();
        DataItem itemCache = item;
        String sName = itemCache.getScreenName();
        List<PicInfo> picList = itemCache.getPicList();

        if (picList != null && picList.size() > 1) {
            switch (mPicType) {
                case ImageViewGrid.PIC_TYPE_SMALL:
                    int pics = picList.size();
                    for (int j = 0; j < pics; j++) {
                        // Capacity is checked before each picture, so preparation can stop partway
                        // through an item.
                        if (!dataCache.canAddTimePicMore ()) {
                            return true;
                        }

                        PicInfo picUrl = picList.get(j);
                        String sUrl = picUrl.thumbnail_pic;
                        Bitmap bmp = dataCache.getTimeBitmap(sUrl, sName);
                        if (bmp == null || bmp.isRecycled()) {
                            loadImageFromFileCache(sUrl, sName, null);
                        }
        
                    }
        
                    break;
        
                case ImageViewGrid.PIC_TYPE_MIDDLE:
                    List<WeiboPicURL> picUrls = itemCache.getmPicURLs();
                    int size = picUrls.size();
                    for (int j = 0; j < size; j++) {
                        if (!dataCache.canAddTimePicMore ()) {
                            return true;
                        }

                        String sUrl = picUrls.get(j).getBmiddle();
                        Bitmap bmp = dataCache.getTimeBitmap(sUrl, sName);
                        if (bmp == null || bmp.isRecycled()) {
                            loadImageFromFileCache(sUrl, sName, null);
                        }
                    }
                    break;
                case ImageViewGrid.PIC_TYPE_LARGE:
                    List<WeiboPicURL> picUrls1 = itemCache.getmPicURLs();
                    int size1 = picUrls1.size();
                    for (int j = 0; j < size1; j++) {
                        if (!dataCache.canAddTimePicMore ()) {
                            return true;
                        }

                        String sUrl = picUrls1.get(j).getLarge();
                        Bitmap bmp = dataCache.getTimeBitmap(sUrl, sName);
                        if (bmp == null || bmp.isRecycled()) {
                            loadImageFromFileCache(sUrl, sName, null);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            if (!dataCache.canAddTimePicMore ()) {
                return true;
            }

            // Single-picture items and items without a picture list are prepared from the item's
            // own middle-size URL, as setDataItem displays them.
            String sUrl = itemCache.getmStrPicMid();
            Bitmap bmp = dataCache.getTimeBitmap(sUrl, sName);
            if (bmp == null || bmp.isRecycled()) {
                loadImageFromFileCache(sUrl, sName, null);
            }
        }

        return false;
    }

    /**
     * Preloads rows next to the current one, in the scroll direction inferred from mPosLast.
     * Moving from 8 to 10 gives start 11 and end 12, and the exclusive loop loads row 11. Moving
     * from 10 to 5 gives end 4 and start 3 and loads row 3. Both bounds are clamped to the list,
     * so an empty list gives -1 to -1 and no iterations. Unlike prepareImage, misses here can fall
     * through to the network.
     */
    private void cacheItem (DataItem itemCur, ArrayList<DataItem> arrItems, int pos) {
        if (arrItems != null) {
            int nStart;
            int nEnd;
            if (pos >= mPosLast) {
                nStart = pos + 1;
                nEnd = nStart + CACHE_COUNT;
            } else {
                nEnd = pos - 1;
                nStart = nEnd - CACHE_COUNT;
            }
            // Updated before clamping, so the next call compares against the real position and not
            // the clamped bounds.
            mPosLast = pos;

            if (nStart < 0) {
                nStart = 0;
            } 
            if (nStart > arrItems.size() - 1) {
                nStart = arrItems.size() - 1;
            }

            if (nEnd < 0) {
                nEnd = 0;
            } 
            if (nEnd > arrItems.size() -1 ) {
                nEnd = arrItems.size() - 1;
            }

            Utils.TangjrLogEx("cache,start=%d end=%d", nStart, nEnd);

            WbDataCache dataCache = WbDataCache.getInstance();

            for (int i = nStart; i < nEnd; i++) {
                DataItem itemCache = arrItems.get(i);
                // The row being bound is skipped because setDataItem already requests its
                // pictures.
                if (itemCache == itemCur) {
                    continue;
                }
                String sName = itemCache.getScreenName();
                List<PicInfo> picList = itemCache.getPicList();

                if (picList != null && picList.size() > 1) {
                    switch (mPicType) {
                        case ImageViewGrid.PIC_TYPE_SMALL:
                            int pics = picList.size();
                            for (int j = 0; j < pics; j++) {
                                PicInfo picUrl = picList.get(j);
                                String sUrl = picUrl.thumbnail_pic;
                                Bitmap bmp = dataCache.getTimeBitmap(sUrl, sName);
                                if (bmp == null || bmp.isRecycled()) {
                                    loadImageFromFile (sUrl, sName, null);
                                }
        
                            }
        
                            break;
        
                        case ImageViewGrid.PIC_TYPE_MIDDLE:
                            List<WeiboPicURL> picUrls = itemCache.getmPicURLs();
                            int size = picUrls.size();
                            for (int j = 0; j < size; j++) {
                                String sUrl = picUrls.get(j).getBmiddle();
                                Bitmap bmp = dataCache.getTimeBitmap(sUrl, sName);
                                if (bmp == null || bmp.isRecycled()) {
                                    loadImageFromFile (sUrl, sName, null);
                                }
                            }
                            break;
                        case ImageViewGrid.PIC_TYPE_LARGE:
                            List<WeiboPicURL> picUrls1 = itemCache.getmPicURLs();
                            int size1 = picUrls1.size();
                            for (int j = 0; j < size1; j++) {
                                String sUrl = picUrls1.get(j).getLarge();
                                Bitmap bmp = dataCache.getTimeBitmap(sUrl, sName);
                                if (bmp == null || bmp.isRecycled()) {
                                    loadImageFromFile (sUrl, sName, null);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    } else {
                    String sUrl = itemCache.getmStrPicMid();
                    Bitmap bmp = dataCache.getTimeBitmap(sUrl, sName);
                    if (bmp == null || bmp.isRecycled()) {
                        loadImageFromFile (sUrl, sName, null);
                    }
                }
            }
        }
    }

    /**
     * Binds the large-size URLs into the grid. Unlike the middle variant, it changes no visibility
     * on the picture views or gif markers and starts no animation.
     */
    private void updateImageGridLarge (List<WeiboPicURL> listUrl, View viewGrid) {
        if (viewGrid != null) {
            RelativeLayout rlLayout = (RelativeLayout)viewGrid;

            WbDataCache dataCache = WbDataCache.getInstance();

            String sName = mDataItem.getScreenName();
            int pics = listUrl.size();

            // One reload hint is shared by all grid layouts. It is hidden first and shown again
            // only when a failed picture is found.
            RelativeLayout rlReloadHint = (RelativeLayout)mllAllImage.findViewById(R.id.rlReloadHint);
            rlReloadHint.setVisibility(View.GONE);

            int nFailed = 0;
            for (int i = 0; i < pics; i++){
                WeiboPicURL picUrl = listUrl.get(i);
                String sUrl = picUrl.getLarge();
                Bitmap bmp = dataCache.getTimeBitmap(sUrl, sName);

                ImageView imgPic = (ImageView)rlLayout.getChildAt(i);
                imgPic.setOnClickListener(this);
                imgPic.setTag(R.id.tag_id_image_index, i);
                imgPic.setTag(R.id.tag_id_image_item, mDataItem);
                // The untagged slot also gets the item, but a finished load replaces it with the
                // loaded bitmap, which GetPicHandler reads back.
                imgPic.setTag(mDataItem);

                if (bmp == null || bmp.isRecycled()) {
                    imgPic.setImageBitmap(dataCache.getDefaultTimeBitmap(mContext));
                    loadImageFromFile (sUrl, sName, imgPic);
                } else {
                    imgPic.setImageBitmap(bmp);
                    if (bmp == dataCache.getDefaultTimeFailedBitmap(mContext)) {
                        rlReloadHint.setVisibility(View.VISIBLE);
                        TextView view = (TextView)rlReloadHint.findViewById(R.id.tvReload);
                        // A failed picture gets no tap handler; retrying goes through the reload
                        // hint text instead.
                        imgPic.setOnClickListener(null);
                        nFailed++;
                    }
                }

            }

            // The hint text is the failed count, a counter character and the sReloadHint string,
            // so two failures start with 2. The hint layout is stored as the text view's tag so
            // that the retry listener can hide it.
            if (nFailed > 0) {
                String sHint = mContext.getResources().getString(R.string.sReloadHint);
                String sMsg = String.valueOf(nFailed) + "张" + sHint;
                rlReloadHint.setVisibility(View.VISIBLE);
                TextView tvReload = (TextView)rlReloadHint.findViewById(R.id.tvReload);
                tvReload.setText(sMsg);
                tvReload.setTag(rlReloadHint);
                tvReload.setOnClickListener(new OnMultiFailedPicClicklistener(mDataItem));
            }

        }
    }

    /**
     * Placeholder-only grid for the busy path. It shows the first N children with the default
     * bitmap, where N is the URL count, and leaves everything else hidden, including the gif
     * markers.
     */
    private void updateImageGridDefault (List<WeiboPicURL> listUrl, View viewGrid) {
        if (viewGrid != null) {
            RelativeLayout rlLayout = (RelativeLayout)viewGrid;
            hideAllChild (rlLayout);

            WbDataCache dataCache = WbDataCache.getInstance();
            int pics = listUrl.size();

            RelativeLayout rlReloadHint = (RelativeLayout)mllAllImage.findViewById(R.id.rlReloadHint);
            rlReloadHint.setVisibility(View.GONE);

            for (int i = 0; i < pics; i++){
                ImageView imgPic = (ImageView)rlLayout.getChildAt(i);
                imgPic.setVisibility(View.VISIBLE);
                imgPic.setImageBitmap(dataCache.getDefaultTimeBitmap(mContext));
            }
        }
    }

    /**
     * The updater that setDataItem actually runs. hideAllChild first clears leftovers from an
     * earlier binding. Then, for each of N pictures, it sets up picture child i and its gif marker
     * at i plus N; with three pictures, picture 1 pairs with child 4. pos only gates the fade-in.
     */
    private void updateImageGridMid (List<WeiboPicURL> listUrl, View viewGrid, int nPos) {
        if (viewGrid != null) {
            RelativeLayout rlLayout = (RelativeLayout)viewGrid;
            hideAllChild (rlLayout);

            WbDataCache dataCache = WbDataCache.getInstance();

            String sName = mDataItem.getScreenName();
            int pics = listUrl.size();

            RelativeLayout rlReloadHint = (RelativeLayout)mllAllImage.findViewById(R.id.rlReloadHint);
            rlReloadHint.setVisibility(View.GONE);

            int nFailed = 0;
            for (int i = 0; i < pics; i++){
                WeiboPicURL picUrl = listUrl.get(i);
                String sUrl = picUrl.getBmiddle();
                Bitmap bmp = dataCache.getTimeBitmap(sUrl, sName);

                ImageView imgPic = (ImageView)rlLayout.getChildAt(i);
                imgPic.setVisibility(View.VISIBLE);
                imgPic.setOnClickListener(this);
                imgPic.setTag(R.id.tag_id_image_index, i);
                imgPic.setTag(R.id.tag_id_image_item, mDataItem);
                imgPic.setTag(mDataItem);

                // The gif markers follow the picture views in the layout
                ImageView imgGif = (ImageView)rlLayout.getChildAt(i+pics);
                imgGif.setVisibility(View.GONE);
                int nImgType = getImgType (sUrl);
                if (nImgType == IMG_TYPE_GIF) {
                    imgGif.setVisibility(View.VISIBLE);
                }

                if (bmp == null || bmp.isRecycled()) {
                    imgPic.setImageBitmap(dataCache.getDefaultTimeBitmap(mContext));
                    loadImageFromFile (sUrl, sName, imgPic);
                } else {
                    imgPic.setImageBitmap(bmp);
                    if (bmp == dataCache.getDefaultTimeFailedBitmap(mContext)) {
                        rlReloadHint.setVisibility(View.VISIBLE);
                        TextView view = (TextView)rlReloadHint.findViewById(R.id.tvReload);
                        imgPic.setOnClickListener(null);
                        nFailed++;
                    }
                }

            }

            if (nFailed > 0) {
                String sHint = mContext.getResources().getString(R.string.sReloadHint);
                String sMsg = String.valueOf(nFailed) + "张" + sHint;
                rlReloadHint.setVisibility(View.VISIBLE);
                TextView tvReload = (TextView)rlReloadHint.findViewById(R.id.tvReload);
                tvReload.setText(sMsg);
                tvReload.setTag(rlReloadHint);
                tvReload.setOnClickListener(new OnMultiFailedPicClicklistener(mDataItem));
            } else {
                // Runs when no picture is in the failed state, even if some are still placeholders
                // with loads pending.
                startItemAnimation (nPos);
            }
        }
    }

    /**
     * Thumbnail variant driven by the PicInfo list rather than WeiboPicURL. Like the large
     * variant, it changes no visibility and starts no animation.
     */
    private void updateImageGrid (List<PicInfo> listPic, View viewGrid) {
        if (viewGrid != null) {
            RelativeLayout rlLayout = (RelativeLayout)viewGrid;

            WbDataCache dataCache = WbDataCache.getInstance();

            String sName = mDataItem.getScreenName();
            int pics = listPic.size();

            RelativeLayout rlReloadHint = (RelativeLayout)mllAllImage.findViewById(R.id.rlReloadHint);
            rlReloadHint.setVisibility(View.GONE);

            int nFailed = 0;
            for (int i = 0; i < pics; i++){
                PicInfo picUrl = listPic.get(i);
                String sUrl = picUrl.thumbnail_pic;
                Bitmap bmp = dataCache.getTimeBitmap(sUrl, sName);

                ImageView imgPic = (ImageView)rlLayout.getChildAt(i);
                imgPic.setOnClickListener(this);
                imgPic.setTag(R.id.tag_id_image_index, i);
                imgPic.setTag(R.id.tag_id_image_item, mDataItem);
                imgPic.setTag(mDataItem);

                if (bmp == null || bmp.isRecycled()) {
                    imgPic.setImageBitmap(dataCache.getDefaultTimeBitmap(mContext));
                    loadImageFromFile (sUrl, sName, imgPic);
                } else {
                    imgPic.setImageBitmap(bmp);
                    if (bmp == dataCache.getDefaultTimeFailedBitmap(mContext)) {
                        rlReloadHint.setVisibility(View.VISIBLE);
                        TextView view = (TextView)rlReloadHint.findViewById(R.id.tvReload);
                        imgPic.setOnClickListener(null);
                        nFailed++;
                    }
                }

            }

            if (nFailed > 0) {
                String sHint = mContext.getResources().getString(R.string.sReloadHint);
                String sMsg = String.valueOf(nFailed) + "张" + sHint;
                rlReloadHint.setVisibility(View.VISIBLE);
                TextView tvReload = (TextView)rlReloadHint.findViewById(R.id.tvReload);
                tvReload.setText(sMsg);
                tvReload.setTag(rlReloadHint);
                tvReload.setOnClickListener(new OnMultiFailedPicClicklistener(mDataItem));
            }

        }
    }

    /**
     * Used by the grid updaters so that children left visible by an earlier binding of this view
     * do not stay shown.
     */
    private void hideAllChild (ViewGroup vGroup) {
        int nCount = vGroup.getChildCount();
        for (int i = 0; i < nCount; i++) {
            vGroup.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * The played flag is kept in the cache per list position, not per view. A view reused for a
     * new position can animate again, while a position that already animated does not.
     */
    private void startItemAnimation (int nPos) {
        WbDataCache dataCache = WbDataCache.getInstance();
        if (!dataCache.getAnimationFlag (nPos)) {
            dataCache.setAnimationFlag(nPos);
            startAnimation (mFadeInAnim);
        }
    }

    /**
     * File-only load used for prefetching. On success the bitmap is cached; on a null result
     * nothing is cached and no network load follows. The loading flag is cleared in both cases, so
     * a later call may try again. No message is posted, so nothing on screen refreshes from this
     * load.
     */
    private void loadImageFromFileCache (final String url, final String childname, final ImageView imgView) {
        // The flag is set before the async read starts, so a second call for the same name and URL
        // right afterwards returns here.
        if (WbDataCache.getInstance().isFileLoading(childname, url)) {
            return;
        }
        WbDataCache.getInstance().setFileLoadingStatus(childname, url);

        GalleryFileManager.readPictureListener readPictureListener = new GalleryFileManager.readPictureListener () {
            @Override
            public void onDone (Bitmap bitmap) {
                if (bitmap != null) {
                    WbDataCache.getInstance().putTimeBitmap(url, childname, bitmap);
                    WbDataCache.getInstance().resetFileLoadingStatus (childname, url);
                } else {
                    WbDataCache.getInstance().resetFileLoadingStatus (childname, url);
                }
            }
        };

        GalleryFileManager.getInstance().readPictureFromFileAsync(childname, url, FileType.WEIBO_PICTURE_THUMBNAL, readPictureListener);
    }

    /**
     * Disk-first load for displayed and preloaded pictures. A hit caches the bitmap, clears the
     * file flag, stores the bitmap as the target view's tag and posts MSG_GET_PIC_FROM_FILE. A
     * miss hands off to loadImageFromNet with the file flag still set; the network callback clears
     * it.
     */
    private void loadImageFromFile (final String url, final String childname, final ImageView imgView) {
        if (WbDataCache.getInstance().isFileLoading(childname, url)) {
            return;
        }
        WbDataCache.getInstance().setFileLoadingStatus(childname, url);

        GalleryFileManager.readPictureListener readPictureListener = new GalleryFileManager.readPictureListener () {
            @Override
            public void onDone (Bitmap bitmap) {
                if (bitmap != null) {
                    WbDataCache.getInstance().putTimeBitmap(url, childname, bitmap);
                    WbDataCache.getInstance().resetFileLoadingStatus (childname, url);

                    // Only the tag is set in this callback; the bitmap reaches the view through
                    // GetPicHandler.
                    if (imgView != null) {
                        imgView.setTag (bitmap);
                    }
                    // Posted even when imgView is null, as happens for preloads. The handler then
                    // either notifies the adapter or skips the view update.
                    Message msg = mHandler.obtainMessage(GetPicHandler.MSG_GET_PIC_FROM_FILE, imgView);
                    mHandler.sendMessage(msg);
                } else {
                    loadImageFromNet (url, childname, imgView);
                }
            }
        };

        GalleryFileManager.getInstance().readPictureFromFileAsync(childname, url, FileType.WEIBO_PICTURE_THUMBNAL, readPictureListener);
    }

    /**
     * Downloads the picture bytes through the shared pool. The cache always receives a result: the
     * decoded bitmap on success, or the shared failed bitmap when the task does not succeed,
     * returns no bytes or cannot be decoded. Storing the failed bitmap means rows show the reload
     * hint instead of retrying on every bind. Both loading flags are cleared in every outcome, and
     * a MSG_GET_PIC_FROM_NET message is posted.
     */
    private void loadImageFromNet (final String url, final String childname, final ImageView imgView) {
        if (WbDataCache.getInstance().isNetLoading (childname, url)) {
            return;
        }
        WbDataCache.getInstance().setNetLoadingStatus (childname, url);
        Utils.TangjrLogEx ("local file is not exist, will load from net name=%s url=%s", childname, url);
        NetThreadPool netPool = NetThreadPool.getInstance(EnumPoolType.POOL_TYPE_WEIBO);
        NetThreadTask task = netPool.getTask(EnumTaskType.TASK_TYPE_WEIBO, EnumActionType.ACTION_TYPE_GET);
        WbDataCache.getInstance().addNetTask (task);
        task.setTaskPara(EnumNetDataType.DATA_TYPE_BYTES, url, 2);
        NetTaskDoneListener netListener = new NetTaskDoneListener () {
            @Override
            public void onTaskDone (EnumResultType resultType, Object objData, Object userContext) {
                WbDataCache dataCache = WbDataCache.getInstance();
                // Failure and cancellation are treated alike. The failed bitmap is cached under
                // this URL and name so that binding and the retry listeners can recognise it by
                // identity.
                if (resultType != EnumResultType.RESULT_TYPE_SUCCEEDED) { 
                    dataCache.resetNetLoadingStatus (childname, url);
                    dataCache.resetFileLoadingStatus (childname, url);
                    Bitmap bmp = WbDataCache.getInstance().getDefaultTimeFailedBitmap(mContext);
                    WbDataCache.getInstance().putTimeBitmap(url, childname, bmp);
                    if (imgView != null) {
                        imgView.setTag (bmp);
                    }
                    Message msg = mHandler.obtainMessage(GetPicHandler.MSG_GET_PIC_FROM_NET, imgView);
                    mHandler.sendMessage(msg);
                    Utils.TangjrLogEx("ImageViewGrid.loadImageFromNet onTaskDone get bitmap error or canceled,result=%s", resultType.toString());
                    return;
                }

                byte[] bytes = (byte[])objData;
                if (bytes != null && bytes.length > 0) {
                    // The raw bytes are written to disk before decoding, so a later
                    // loadImageFromFile can find them even if decoding here fails.
                    GalleryFileManager.getInstance().writePictureToFileAsync(bytes, childname, url);

                    Bitmap bmp = null;
                    // The extension is used only in the failure log.
                    String sType = url.substring(url.length() - 4);
                    try {
                        bmp = BitmapDecodeUtils.decodeByteArray(bytes, 0, bytes.length, 1);
                    } catch (java.lang.OutOfMemoryError e) {
                        Utils.TangjrLogEx("decode byte OutOfMemoryError error:%s", e.getLocalizedMessage());
                        e.printStackTrace();
                    } catch (Exception e) {
                        Utils.TangjrLogEx("decode byte error:%s", e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                    if (bmp == null) {
                        Utils.TangjrLogEx("ImageViewGrid.loadImageFromNet decodeByteArray to bitmap error");
                        Utils.TangjrLogEx("load pic from net failed: type=%s name=%s url=%s", sType, childname, url);
                        bmp = WbDataCache.getInstance().getDefaultTimeFailedBitmap(mContext);
                    } else {
                        Utils.TangjrLogEx("load from net success name=%s url=%s", childname, url);
                    }
                    WbDataCache.getInstance().putTimeBitmap(url, childname, bmp);
                    dataCache.resetNetLoadingStatus (childname, url);
                    dataCache.resetFileLoadingStatus (childname, url);

                    if (imgView != null) {
                        imgView.setTag (bmp);
                    }
                    Message msg = mHandler.obtainMessage(GetPicHandler.MSG_GET_PIC_FROM_NET, imgView);
                    mHandler.sendMessage(msg);
                } else {
                    dataCache.resetNetLoadingStatus (childname, url);
                    dataCache.resetFileLoadingStatus (childname, url);
                    Bitmap bmp = WbDataCache.getInstance().getDefaultTimeFailedBitmap(mContext);
                    WbDataCache.getInstance().putTimeBitmap(url, childname, bmp);
                    if (imgView != null) {
                        imgView.setTag (bmp);
                    }
                    Message msg = mHandler.obtainMessage(GetPicHandler.MSG_GET_PIC_FROM_NET, imgView);
                    mHandler.sendMessage(msg);
                    Utils.TangjrLogEx("ImageViewGrid.loadImageFromNet onTaskDone get bitmap error,byte[] is empty");
                }
            }
        };

        netPool.runTask(task, netListener, null);
    }

    /**
     * Receives picture taps. nIndex is the picture's position within the item, and 0 for a single
     * picture.
     */
    public interface OnClickGridImageListener {
        void onGridClick (View view, int nIndex, DataItem item);
    }

    /**
     * Both message kinds are handled the same way. With a parent adapter, it triggers a full
     * rebind that reads the new bitmap from the cache; this is skipped when the tagged list
     * reports it cannot notify, so the bitmap appears only at the next rebind. Without an adapter,
     * it sets the bitmap the loader stored as the ImageView's tag; a preload message with no view
     * does nothing.
     */
    private class GetPicHandler extends Handler {
        public static final int MSG_GET_PIC_FROM_FILE = 0;
        public static final int MSG_GET_PIC_FROM_NET = 1;

        @Override
        public void handleMessage (Message msg) {
            switch (msg.what) {
                case MSG_GET_PIC_FROM_FILE:
                    if (mParentAdapter != null){
                        if (mListView == null || mListView.canNofity()) {
                            mParentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ImageView imgView = (ImageView)msg.obj;
                        if (imgView != null) {
                            Bitmap bmp = (Bitmap)imgView.getTag();
                            imgView.setImageBitmap(bmp);
                        }
                    }
                    break;
                case MSG_GET_PIC_FROM_NET:
                    if (mParentAdapter != null){
                        if (mListView == null || mListView.canNofity()) {
                            mParentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ImageView imgView = (ImageView)msg.obj;
                        if (imgView != null) {
                            Bitmap bmp = (Bitmap)imgView.getTag();
                            imgView.setImageBitmap(bmp);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Retry for the single-picture layout, and it does nothing without network. It starts a load
     * and then removes the failed bitmap from the cache, so the adapter's rebind sees a miss and
     * shows the placeholder until the load's message arrives. The load gets no target view, so
     * without an adapter nothing on screen updates.
     */
    private class OnFailedPicClicklistener implements OnClickListener {
        private String mUrl;
        private String mName;
        private DataItem mItem;

        public OnFailedPicClicklistener (final String sUrl, final String sName, DataItem item) {
            mUrl = sUrl;
            mName = sName;
            mItem = item;
        }

        @Override
        public void onClick (View v) {
            if (SCGUtils.checkNetWorkIsAvaliable(mContext)) {
                String sHint = mContext.getResources().getString(R.string.loading_image);
                Toast.makeText(mContext, sHint, Toast.LENGTH_SHORT).show();
                loadImageFromFile (mUrl, mName, null);
                WbDataCache.getInstance().clearTimeBitmap(mUrl, mName);
                if (mParentAdapter != null) {
                    mParentAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Retry for the grid's reload hint. v is the hint text view, whose tag holds the hint layout
     * set at bind time. Only URLs whose cached bitmap is the shared failed one are reloaded, and
     * empty URLs are skipped. The failed bitmaps stay in the cache until a load stores its result
     * over them.
     */
    private class OnMultiFailedPicClicklistener implements OnClickListener {
        private DataItem mItem;

        public OnMultiFailedPicClicklistener (DataItem item) {
            mItem = item;
        }

        @Override
        public void onClick (View v) {
            if (SCGUtils.checkNetWorkIsAvaliable(mContext)) {
                RelativeLayout rlHint = (RelativeLayout)v.getTag();
                rlHint.setVisibility(View.GONE);
                String sHint = mContext.getResources().getString(R.string.loading_image);
                Toast.makeText(mContext, sHint, Toast.LENGTH_SHORT).show();

                WbDataCache dataCache = WbDataCache.getInstance();
                List<WeiboPicURL> picUrls = mItem.getmPicURLs();
                int size = picUrls.size();
                for (int i = 0; i < size; i++) {
                    WeiboPicURL url = picUrls.get(i);
                    String sUrl = "";
                    // Chooses the URL size from mPicType, so the cache lookup uses the same key as
                    // binding; with mPicType fixed, this is always getBmiddle.
                    switch (mPicType) {
                        case ImageViewGrid.PIC_TYPE_SMALL: sUrl = url.getThumbnail();
                            break;
                        case ImageViewGrid.PIC_TYPE_MIDDLE: sUrl = url.getBmiddle();
                            break;
                        case ImageViewGrid.PIC_TYPE_LARGE: sUrl = url.getLarge();
                            break;
                        default:
                            break;
                    };
                    if (!TextUtils.isEmpty(sUrl)) {
                        String sName = mItem.getScreenName();
                        Bitmap bmp = dataCache.getTimeBitmap(sUrl, sName);
                        if (bmp == dataCache.getDefaultTimeFailedBitmap(mContext)) {
                            loadImageFromFile (sUrl, sName, null);
                        }
                    }
                }
            }
        }
    }
}
