/*
 * Shows the images of one feed item full screen, reading them from a per-folder disk cache.
 * onCreate takes the intent extras and the DataItem and fills the inner pager adapter. A
 * multi-image item gets one page per URL; a single image gets the best cached size, or a GIF view
 * in place of the pager. The current large, middle and thumbnail URLs are shared fields: page
 * selection rewrites them, and the save, download and cache-exists checks all build paths from
 * them. The large-image download reports to a listener that updates the adapter and posts messages
 * to mHandler, which drives the overlay bar, progress bar and download button.
 */
package com.lenovo.scg.gallery3d.weibo.views;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore.Images;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.bitmap.BitmapDecodeUtils;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.net.NetDataConst;
import com.lenovo.scg.gallery3d.net.NetTaskDoneListener;
import com.lenovo.scg.gallery3d.net.NetThreadPool;
import com.lenovo.scg.gallery3d.net.NetThreadTask;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.data.WeiboPicURL;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;
import com.lenovo.scg.gallery3d.weibo.galleryview.PhotoViewAttacher;
import com.lenovo.scg.gallery3d.weibo.galleryview.WeiboGalleryPhotoView;
import com.lenovo.scg.gallery3d.weibo.util.WeiboSaveCopyTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends AbstractViewPagerActivity implements
        PhotoViewAttacher.OnViewTapListener, NetTaskDoneListener, android.view.View.OnClickListener {

    /**
     * Pager adapter with one page per bitmap in its list; null entries are kept and passed to the
     * photo view unchanged.
     */
    class WeiboGalleryPhotoViewAdapter extends PagerAdapter {

        /**
         * Holds references, not copies, so bitmaps recycled elsewhere (for example by the back
         * button) are the same objects shown here.
         */
        List<Bitmap> mBitmapList = new ArrayList<Bitmap>();;

        @Override
        public int getCount() {
            return mBitmapList.size();
        }

        /**
         * Appends to the current pages rather than replacing them, so calling it twice doubles the
         * pages; a null list is ignored.
         */
        public void setBitmapData(List<Bitmap> bitmapList) {
            if (bitmapList != null) {
                for (int i = 0; i < bitmapList.size(); i++) {
                    mBitmapList.add(bitmapList.get(i));
                }
            }
        }

        /**
         * The old width is logged only when a bitmap is present; a location past the end appends
         * a page. The old bitmap is replaced, not recycled.
         */
        public void updateBitmap(Bitmap newBitmap, int location) {
            Bitmap oldBitmap = location < mBitmapList.size() ? mBitmapList.get(location) : null;
            if (oldBitmap != null) {
                Log.d("ViewPagerActivity", "oldBitmap Width:  " + oldBitmap.getWidth());
            }
            if (location < mBitmapList.size()) {
                mBitmapList.set(location, newBitmap);
            } else {
                mBitmapList.add(newBitmap);
            }
            Log.d("ViewPagerActivity", "newBitmap Width:  " + newBitmap.getWidth());
        }

        /**
         * Recycles every bitmap the adapter currently holds and leaves exactly one page, used for
         * the single-image case.
         */
        public void setBitmapData(Bitmap mBitmap) {
            if (mBitmapList != null) {
                for (int i = 0; i < mBitmapList.size(); i++) {
                    Bitmap needRecycle = mBitmapList.get(i);
                    if (needRecycle != null && !needRecycle.isRecycled()) {
                        needRecycle.recycle();
                    }
                }
            }
            mBitmapList.clear();
            mBitmapList.add(mBitmap);
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so a bitmap
         * swapped in by updateBitmap shows up in a fresh view.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void startUpdate(View container) {
        }

        /**
         * The page is added to mViewPager, the only pager using this adapter, with MATCH_PARENT in
         * both directions. Taps go through mHandler as VIEW_TAP.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            WeiboGalleryPhotoView photoView = new WeiboGalleryPhotoView(
                    ViewPagerActivity.this);
            photoView.setImageBitmap(mBitmapList.get(position));
            mViewPager.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    Log.d("chenmoyu", "000000000000000000000000000");
                    mHandler.sendEmptyMessage(VIEW_TAP);
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Removing from mViewPager matches instantiateItem, which adds to mViewPager rather
            // than to the container argument.
            mViewPager.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores whatever it is given.
            return null;
        }

    }

    /**
     * Message codes handled by mHandler: VIEW_TAP toggles the overlay bar, DIS_MISS_DIALOG ends
     * the download UI, DOWNLOAD_ERROR reports a failed download.
     */
    public static final int VIEW_TAP = 65536;
    public static final int DIS_MISS_DIALOG = 0x10001;
    public static final int DOWNLOAD_ERROR = 0x10002;

    /**
     * Intent extra keys read in onCreate; DATA_ITEM and ALL_IMAGE_URLS carry Serializable values.
     */
    public static final String IMAGE_URL = "image_url";
    public static final String IMAGE_NAME = "image_name";
    public static final String ALL_IMAGE_URLS = "all_image_urls";
    public static final String SELECTED_ID = "selected_id";
    public static final String DATA_ITEM = "data_item";
    /**
     * Cache root used by the getXxxFilePath methods; each cached image sits at this root plus the
     * folder name and the encoded URL.
     */
    private static String WEIBO_PATH = GalleryFileManager.getWeiBoPath();
    /**
     * Destination root for saved copies, which go into its WeiboGallery subfolder.
     */
    private static String SDCARD_PATH = SCGUtils.getSdcardPath()
            + "Pictures/";

    private ImageButton saveImageButton;

    private Intent mIntent;
    private String mFolderName = ""; // name of the folder which all the relative
                                     // pics need to be put.
    private String mCurrentPicURL = ""; // pic url that clicked.
    /**
     * URLs of the image on the current page; initialized from the DataItem, then replaced by the
     * selected page's entry in allPicURLs.
     */
    private String mLargeURL = "";
    private String mMiddleURL = "";
    private String mThumbURL = "";
    /**
     * Starts as the last path segment of the clicked URL; the save action replaces it with a
     * size-prefixed name.
     */
    private String mPicNameString;
    private GalleryFileManager mFileManager;
    private NetThreadPool mPool = null;
    private ProgressBar mGetLargeProgressBar;
    private ImageButton downloadBtn;
    private RelativeLayout mTopActionRL;
    private List<WeiboPicURL> mWeiboPicURLs = new ArrayList<WeiboPicURL>();
    /**
     * Indexed by pager position and by selected_id, so its order must match the pages built in
     * onCreate.
     */
    List<WeiboPicURL> allPicURLs;
    /**
     * Holds one bitmap per URL at the size that DEFAULT_PIC_MOD selects, which is not always the
     * middle size.
     */
    private List<Bitmap> mAllMiddleBitmaps = new ArrayList<Bitmap>();
    private int selected_id = 0;
    private ImageButton mBackButton;

    private TextView mImageCounter;
    private RelativeLayout mRelativeLayout;
    private ViewPager mViewPager;
    private WeiboGalleryPhotoViewAdapter mPhotoViewAdapter;
    private DataItem mDataItem;
    private WeiboGifView mGifView;
    public static int screenWidth;
    public static int screenHeight;

    private Toast mToast = null;
    /**
     * Single-image bitmaps; a finished download points both big and mid at the new bitmap, and
     * insertContent reads their dimensions.
     */
    private Bitmap mSingleMidBitmap;
    private Bitmap mSingleBigBitmap;
    private Bitmap mSingleThumbBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SCGUtils.initSCGTypeface(this);
        // The pager is created before the layout is set and is only attached to the layout in
        // addGalleryViewActionBar.
        mViewPager = new HackyViewPager(this);
        mPhotoViewAdapter = new WeiboGalleryPhotoViewAdapter();
        setContentView(R.layout.weibo_single_gallery_activity);
        mGifView = (WeiboGifView)findViewById(R.id.weibo_wdy_gif);
        mGifView.setOnClickListener(this);

        mPool = NetThreadPool.getInstance(NetDataConst.EnumPoolType.POOL_TYPE_WEIBO);
        mIntent = getIntent();
        // Assumes the intent has extras; missing keys fall back to an empty name or URL and page
        // 0.
        mFolderName = mIntent.getExtras().getString(IMAGE_NAME,"");
        mCurrentPicURL = mIntent.getExtras().getString(IMAGE_URL,"");
        selected_id = mIntent.getExtras().getInt(SELECTED_ID, 0);
        // The DataItem is required, since it is dereferenced at once.
        mDataItem = (DataItem) mIntent.getSerializableExtra(DATA_ITEM);
        mLargeURL = mDataItem.getmStrPicOriginal();
        mMiddleURL = mDataItem.getmStrPicMid();
        mThumbURL = mDataItem.getmStrPicThumbnail();
        if (mDataItem.getmPicURLs() != null) {
            for (int i = 0; i < mDataItem.getmPicURLs().size(); i++) {
                mWeiboPicURLs.add(mDataItem.getmPicURLs().get(i));
            }
        }

        allPicURLs = (List<WeiboPicURL>) mIntent
                .getSerializableExtra(ALL_IMAGE_URLS);
        // Takes the last path segment; for example ".../pics/abc.jpg" gives "abc.jpg".
        String imageName[] = mCurrentPicURL.split("/");
        mPicNameString = imageName[imageName.length - 1];
        mFileManager = GalleryFileManager.getInstance();

        // Multi-image item: one cached bitmap per URL, where mode 2 picks the large URL, 1 the
        // middle one, and any other value the thumbnail.
        if (!mDataItem.isSingleImg()) {// not single
            for (int i = 0; i < allPicURLs.size(); i++) {
                String picurl;
                Log.d("chenmoyu getAllPics", "   "
                        + allPicURLs.get(i).getLarge());
                if (mDataItem.getDEFAULT_PIC_MOD() == 2) {
                    picurl = allPicURLs.get(i).getLarge();
                } else if (mDataItem.getDEFAULT_PIC_MOD() == 1) {
                    picurl = allPicURLs.get(i).getBmiddle();
                } else {
                    picurl = allPicURLs.get(i).getThumbnail();
                }
                Bitmap mSingleBitmap = mFileManager.readPictureFromFile(
                        mFolderName, picurl);
                mAllMiddleBitmaps.add(mSingleBitmap);
            }
            // The adapter must be filled before addGalleryViewActionBar, which attaches it and
            // jumps to selected_id.
            mPhotoViewAdapter.setBitmapData(mAllMiddleBitmaps);
            addGalleryViewActionBar(mPhotoViewAdapter);
            // reset large url middle url and current url
            mMiddleURL = allPicURLs.get(selected_id).getBmiddle();
            mLargeURL = allPicURLs.get(selected_id).getLarge();
            mThumbURL = allPicURLs.get(selected_id).getThumbnail();
        } else {
            mSingleBigBitmap = mFileManager.readPictureFromFile(
                    mFolderName, mLargeURL);
            mSingleMidBitmap = mFileManager.readPictureFromFile(
                    mFolderName, mMiddleURL);
            mSingleThumbBitmap = mFileManager.readPictureFromFile(
                    mFolderName, mThumbURL);
            // Picks large, then middle, then thumbnail; each later test repeats the null checks so
            // only the first available size is used. If none loads, the adapter stays at zero
            // pages.
            if(mSingleBigBitmap != null && !mSingleBigBitmap.isRecycled()){
                mPhotoViewAdapter.setBitmapData(mSingleBigBitmap);
            }
            if(mSingleBigBitmap==null&& mSingleMidBitmap != null && !mSingleMidBitmap.isRecycled()){
                mPhotoViewAdapter.setBitmapData(mSingleMidBitmap);
            }
            if(mSingleMidBitmap==null&&mSingleBigBitmap==null&& mSingleThumbBitmap != null && !mSingleThumbBitmap.isRecycled()){
                mPhotoViewAdapter.setBitmapData(mSingleThumbBitmap);
            }
            addGalleryViewActionBar(mPhotoViewAdapter);
            // A GIF is detected by the middle URL's suffix. The cached large file wins over the
            // middle one, and the GIF view replaces the pager even if neither file exists.
            if(fileTypeIsGIF(mFolderName,mMiddleURL)){
                File middle = getMiddleFile(getMiddleFilePath());
                File large =  getLargeFile(getLargeFilePath());
                if(isFileExists(large)){
                    mGifView.setGifPath(getFilePath(mFolderName,mLargeURL));
                } else if(middle.exists()){
                    mGifView.setGifPath(getFilePath(mFolderName,mMiddleURL));
                }
                mGifView.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
            }
           
        }
        // For multi-image items the button state is set here for the first page; single images are
        // handled in onResume.
        if(!mDataItem.isSingleImg()){
            File large = new File(getFilePath(mFolderName,mLargeURL));
            if(large.exists()){
                mHandler.sendEmptyMessage(DISABLE_DOWNLOAD_BTN);
            }
        }
        // Built once and shown when the save target already exists.
        mToast = Toast.makeText(this, R.string.weibo_wdy_save_image_toast, Toast.LENGTH_LONG);
    }
    
    /**
     * Decodes percent escapes before taking the last segment; for example ".../a%20b.jpg" gives "a
     * b.jpg".
     */
    private String getFileNameFromURL(String url){
        String decodedUrl = Uri.decode(url);
        String images[] = decodedUrl.split("/");
        return images[images.length-1];
    }
    
    /**
     * Uses a fixed cache root rather than WEIBO_PATH; Uri.encode also escapes slashes, so each URL
     * maps to one flat file name inside the folder.
     */
    public String getFilePath(String fileName,String picUrl) {
        String mFile = new String("/mnt/sdcard/.SCG/weibocache/" + fileName
                + "/" + Uri.encode(picUrl));
        return mFile;
    }

    /**
     * Case-sensitive suffix test; any name ending in "gif", with or without a dot, matches, and
     * null gives false.
     */
    public boolean fileTypeIsGIF(String fileName) {
        if(fileName == null){
            return false;
        }
        return fileName.endsWith("gif");
    }

    /**
     * Posted from the page-change listener so the button follows whether the selected page's large
     * file is cached.
     */
    public static final int ENABLE_DOWNLOAD_BTN = 0x11001;
    public static final int DISABLE_DOWNLOAD_BTN = 0x11000;
    /**
     * Created with the no-argument constructor while the activity is built, so it runs messages on
     * the main looper; the download listener uses it for view changes.
     */
    public Handler mHandler = new Handler() {
        
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            File mLargeFile;
            switch (msg.what) {
            case VIEW_TAP:
                // Any state other than GONE, INVISIBLE included, becomes GONE.
                mTopActionRL.setVisibility(mTopActionRL.getVisibility() == View.GONE?View.VISIBLE :View.GONE);
                break;
            // Stops the download's progress bar, disables the download button once the large
            // file is cached, then hides the dialog.
            case DIS_MISS_DIALOG:
                stopProgressBar(mGetLargeProgressBar);
                mLargeFile = getLargeFile(getLargeFilePath());
                if(isFileExists(mLargeFile)){
                    disableView(downloadBtn);
                }
                hidePinWheelDialog();
                break;
            // Posted by the download listener after updateBitmap; combined with POSITION_NONE the
            // rebuild shows the new bitmap, and the overlay visibility flips as well.
            case 262145:
                mPhotoViewAdapter.notifyDataSetChanged();
                mTopActionRL.setVisibility(mTopActionRL.getVisibility() == View.GONE?View.VISIBLE :View.GONE);
                break;
            case DOWNLOAD_ERROR:
                // Follows a failed, empty or throwing download; it also hides the dialog and
                // progress bar, because not every failure path posts DIS_MISS_DIALOG.
                hidePinWheelDialog();
                stopProgressBar(mGetLargeProgressBar);
                Toast.makeText(ViewPagerActivity.this, "下载大图失败", Toast.LENGTH_SHORT).show();
                break;
            case ENABLE_DOWNLOAD_BTN:
                 enableView(downloadBtn);
                 break;
            case DISABLE_DOWNLOAD_BTN:
                disableView(downloadBtn);
                break;
            default:
                break;
            }
        };
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Only disables the button, for example on returning after the large file was cached; it
        // never re-enables it.
        if(mDataItem.isSingleImg()){
            File mLargeFile = getLargeFile(getLargeFilePath());
            if(isFileExists(mLargeFile)){
                disableView(downloadBtn);
            }
        }
        
    }
    
    /**
     * Encodes with the one-argument URLEncoder.encode, which uses the platform default charset;
     * the folder prefix cannot change the suffix, so this tests the end of the encoded URL.
     */
    private boolean fileTypeIsGIF(String folderName,String pic){
        String path = new String("/mnt/sdcard/.SCG/weibocache/" + folderName
                + "/" + URLEncoder.encode(pic));
        return (path.endsWith("gif"));
    }

    private void addGalleryViewActionBar(
            WeiboGalleryPhotoViewAdapter mSamplePagerAdapter) {
        // The pager is added first at full size and the inflated overlay after it, so the overlay
        // draws on top.
        RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.top_relativelayout);
        mViewPager.setAdapter(mSamplePagerAdapter);
        mLayout.addView(mViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mRelativeLayout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.weibo_wdy_showsingle_image_top_views, null);
        mGetLargeProgressBar = (ProgressBar) mRelativeLayout
                .findViewById(R.id.weibo_wdy_getlarge_progressbar);
        mTopActionRL = (RelativeLayout) mRelativeLayout
                .findViewById(R.id.image_top_views_actionbars);
        mImageCounter = (TextView) mRelativeLayout
                .findViewById(R.id.weibo_wdy_image_counter);
        downloadBtn = (ImageButton) mRelativeLayout
                .findViewById(R.id.weibo_wdy_get_large_button);
        downloadBtn.setOnClickListener(this);
        if (mDataItem.isSingleImg()) {
            mImageCounter.setText("1/1");
        } else {
            // The counter is one-based; for example selected_id 2 with five pictures shows "3/5".
            mImageCounter.setText((selected_id + 1) + "/"
                    + mDataItem.getPicNumber());
        }
        SCGUtils.setSCGTypeface(mImageCounter);
        mLayout.addView(mRelativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mBackButton = (ImageButton) mRelativeLayout
                .findViewById(R.id.weibo_show_image_back);
        saveImageButton = (ImageButton) mRelativeLayout
                .findViewById(R.id.weibo_wdy_save_image_button);
        saveImageButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);

        // The jump happens before the listener is set, so it does not trigger onPageSelected here.
        mViewPager.setCurrentItem(selected_id);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Pages are zero-based, so page 0 is shown as 1.
                mImageCounter.setText(arg0 + 1 + "/" + mDataItem.getPicNumber());
                selected_id = arg0;
                // Single images may have no URL list; otherwise the current URLs and the button
                // state follow the new page.
                if (allPicURLs != null && allPicURLs.size() >= 1) {
                    mMiddleURL = allPicURLs.get(selected_id).getBmiddle();
                    mLargeURL = allPicURLs.get(selected_id).getLarge();
                    mThumbURL = allPicURLs.get(selected_id).getThumbnail();
                    File mLargeFile = getLargeFile(getLargeFilePath());
                    if(isFileExists(mLargeFile)){
                        mHandler.sendEmptyMessage(DISABLE_DOWNLOAD_BTN);
                    } else {
                        mHandler.sendEmptyMessage(ENABLE_DOWNLOAD_BTN);
                    }
                }

            }
        });
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Only logs; page taps are handled by the listener each page gets in instantiateItem.
        Log.d("chenmoyu", "11111111111111111111111111111111111111");
    }

    @Override
    public void onTaskDone(NetDataConst.EnumResultType resultType, Object objData,
            Object userContext) {
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.weibo_show_image_back:
            AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_singleimage2", "action_weibo_sina_singleimage2_click_return_btn", null, 0);
            // Recycles the single-image bitmaps and, only when the list has two or more entries,
            // every page bitmap, then closes the screen.
            if (mSingleMidBitmap != null && !mSingleMidBitmap.isRecycled()) {
                mSingleMidBitmap.recycle();
            }
            if (mSingleBigBitmap != null && !mSingleBigBitmap.isRecycled()) {
                mSingleBigBitmap.recycle();
            }
            if(mAllMiddleBitmaps != null && mAllMiddleBitmaps.size() > 1){
                for (int i = 0 ; i < mAllMiddleBitmaps.size(); i ++) {
                    Bitmap needRecycled = mAllMiddleBitmaps.get(i);
                      if (needRecycled != null && !needRecycled.isRecycled()) {
                          needRecycled.recycle();
                      } 
                }
            }
            finish();
            break;
            
        case R.id.weibo_wdy_gif:
            // Taps on the GIF view toggle the overlay the same way as VIEW_TAP.
            mTopActionRL.setVisibility(mTopActionRL.getVisibility() == View.GONE?View.VISIBLE :View.GONE);
            break;
        case R.id.weibo_wdy_save_image_button:
            AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_singleimage2", "action_weibo_sina_singleimage2_click_save_btn", null, 0);
            String largePath = WEIBO_PATH + mFolderName + "/"
                    + Uri.encode(mLargeURL);
            String middlePath = WEIBO_PATH + mFolderName + "/"
                    + Uri.encode(mMiddleURL);
            String thumbPath = WEIBO_PATH + mFolderName + "/"
                    + Uri.encode(mThumbURL);
            // Creates the WeiboGallery folder when it is missing.
            File mWeiboGalleryFile = new File(SDCARD_PATH + "WeiboGallery");
            if (isFileExists(mWeiboGalleryFile)) {
                if (!mWeiboGalleryFile.isDirectory()) {
                    mWeiboGalleryFile.mkdirs();
                }
            } else {
                mWeiboGalleryFile.mkdirs();
            }
            File mLargeFile = getLargeFile(getLargeFilePath());
            File mMiddleFile = getMiddleFile(getMiddleFilePath());
            File mThumbFile = getSmallFile(getSmallFilePath());
            File oldFile = null;
            // Copies the largest cached size and prefixes the name by size; for example large
            // "abc.jpg" is saved as "supergallery_large_abc.jpg". With nothing cached, oldFile
            // stays null and the name keeps its previous value.
            if (isFileExists(mLargeFile)) {
                mPicNameString = "supergallery_large_" + getFileNameFromURL(mLargeURL);
                oldFile =mLargeFile;
            } else if(isFileExists(mMiddleFile)){
                mPicNameString = "supergallery_middle_" + getFileNameFromURL(mMiddleURL);
                oldFile = mMiddleFile;
            } else if(isFileExists(mThumbFile)){
                oldFile = mThumbFile;
                mPicNameString = "supergallery_small_" + getFileNameFromURL(mThumbURL);
            }
            File newFile = new File(SDCARD_PATH + "WeiboGallery/" + mPicNameString);
            // Copies only when no file of that name exists yet; otherwise the prebuilt toast is
            // shown.
            if(!newFile.exists()){
                WeiboSaveCopyTask mSaveCopyTask = new WeiboSaveCopyTask(this);
                mSaveCopyTask.setSaveFileName(mPicNameString);
                mSaveCopyTask.execute(new File[]{oldFile,newFile});
            } else {
                mToast.show();
            }
            break;

        case R.id.weibo_wdy_get_large_button:
            AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_singleimage2", "action_weibo_sina_singleimage2_click_org_btn", null, 0);
            // Needs a network, and skips the tap while the progress bar is visible so repeated
            // taps do not start parallel downloads.
            if (SCGUtils.checkNetWorkIsAvaliable(this)
                    && mGetLargeProgressBar.getVisibility() != View.VISIBLE) {
                updateProgressBar(mGetLargeProgressBar);
                NetThreadTask task = mPool.getTask(
                        NetDataConst.EnumTaskType.TASK_TYPE_WEIBO,
                        NetDataConst.EnumActionType.ACTION_TYPE_GET);
                task.setTaskPara(NetDataConst.EnumNetDataType.DATA_TYPE_BYTES, mLargeURL, 2);
                Log.d("chenmoyu", "getbutton clicked start download");
                // A new listener per request records the URL and page that were current at the
                // tap.
                mPool.runTask(task, new DownloadBigPicDoneListener(), null);
            }
            break;

        default:
            break;
        }
    }
    /**
     * Called by querySource with the cursor moved to its first row.
     */
    private static interface ContentResolverQueryCallback {
        void onCursorResult(Cursor cursor);
    }

    /**
     * Streams the file in 1 KB chunks; returns false when the source is missing or an IO error
     * occurs, and closes both streams in finally either way.
     */
    private boolean copyFileToNewPath(File oldFile,File newFile) {
        boolean result = true;
        InputStream inputS = null;
        OutputStream outputS = null;
        result = true;
        byte[] b = new byte[1024];
        if(oldFile.exists()){
            try {
                inputS = new FileInputStream(oldFile);
                outputS = new FileOutputStream(newFile);                   
                int n = 0;  
                while((n=inputS.read(b))!=-1)  
                {
                    outputS.write(b, 0, n);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = false;
            } catch (IOException e) {
                e.printStackTrace();
                result = false;      
            } finally {
                try {
                    if (inputS != null) {
                        inputS.close();
                    }
                    if (outputS != null) {
                        outputS.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            result = false;
        }
        
        return result;
    }
    /**
     * Builds a MediaStore image row for the file. The MIME type comes from the name's suffix;
     * DATE_TAKEN is in milliseconds while DATE_MODIFIED and DATE_ADDED are in seconds, so 5000 ms
     * is stored as 5.
     */
    private Uri insertContent(File targetFile, String filename, final Context mContext,Uri mUri){
        final long timeExistFile = System.currentTimeMillis();  
        final ContentValues values = new ContentValues();
        values.put(Images.Media.TITLE, filename);
        values.put(Images.Media.DISPLAY_NAME, targetFile.getName());
        if (filename.endsWith("gif")) {
            values.put(Images.Media.MIME_TYPE, "image/gif");
         }
         else {
            values.put(Images.Media.MIME_TYPE, "image/jpeg");
         }
        values.put(Images.Media.DATE_TAKEN, timeExistFile);
        values.put(Images.Media.DATE_MODIFIED, timeExistFile / 1000);
        values.put(Images.Media.DATE_ADDED, timeExistFile / 1000);
        values.put(Images.Media.ORIENTATION, 0);
            
        values.put(Images.Media.DATA, targetFile.getAbsolutePath());
        values.put(Images.Media.SIZE, targetFile.length());
        // Dimensions come from the big bitmap if it is live, else the middle one; with neither,
        // width and height are left out.
        if(mSingleBigBitmap != null && !mSingleBigBitmap.isRecycled()){
            values.put(Images.Media.WIDTH, mSingleBigBitmap.getWidth());
            values.put(Images.Media.HEIGHT, mSingleBigBitmap.getHeight());
        } else if(mSingleMidBitmap != null && !mSingleMidBitmap.isRecycled()){
            values.put(Images.Media.WIDTH, mSingleMidBitmap.getWidth());
            values.put(Images.Media.HEIGHT, mSingleMidBitmap.getHeight());
        }
        
        String[] PROJECTION = new String[] {
                Images.Media.DATE_TAKEN,
                Images.Media.LATITUDE, Images.Media.LONGITUDE
            };
        // When the source Uri has a row, its date taken replaces the current time, and its
        // location is copied only when latitude or longitude is nonzero.
        querySource(PROJECTION,
                new ContentResolverQueryCallback() {
                        
                        @Override
                        public void onCursorResult(Cursor cursor) {
                            values.put(Images.Media.DATE_TAKEN, cursor.getLong(0));
                            double latitude = cursor.getDouble(1);
                            double longitude = cursor.getDouble(2);
                            if (latitude != 0 || longitude != 0) {
                                values.put(Images.Media.LATITUDE, latitude);
                                values.put(Images.Media.LONGITUDE, longitude);
                         }
                     }
                },mContext,mUri);
        Uri mResultUri = mContext.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
        
        return mResultUri;
    }
    /**
     * Skips the callback for a null or empty cursor, ignores any exception, and closes the cursor
     * in every case.
     */
    private void querySource(String[] projection,ContentResolverQueryCallback callback,Context mContext,Uri mUri){
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(mUri, projection, null, null, null);
            if (cursor == null || !cursor.moveToNext()) {
                return;
            }
            callback.onCursorResult(cursor);
        } catch (Exception e) {
            // query failures are ignored
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public String getLargeFilePath() {
        return WEIBO_PATH + mFolderName + "/" + Uri.encode(mLargeURL);
    }

    @Override
    public String getMiddleFilePath() {
        return WEIBO_PATH + mFolderName + "/" + Uri.encode(mMiddleURL);
    }

    @Override
    public String getSmallFilePath() {
        return WEIBO_PATH + mFolderName + "/" + Uri.encode(mThumbURL);
    }

    @Override
    public File getLargeFile(String path) {
        File file = new File(path);
        return file;
    }

    @Override
    public File getMiddleFile(String path) {
        File file = new File(path);
        return file;
    }

    @Override
    public File getSmallFile(String path) {
        File file = new File(path);
        return file;
    }
    /**
     * Handles the result of a large-image download. On success the bytes are cached under the
     * URL requested, so the later exists check on getLargeFilePath() disables the download button.
     */
    private class DownloadBigPicDoneListener implements NetTaskDoneListener {
        /**
         * Fixed when the listener is created, so a result still goes to the page that was current
         * at the tap even if the user has swiped away since.
         */
        private final String mRequestedURL = mLargeURL;
        private final int mRequestedIndex = selected_id;

        @Override
        public void onTaskDone(NetDataConst.EnumResultType resultType, Object objData,
                Object userContext) {
            // A failed request only posts DOWNLOAD_ERROR, whose handler also hides the dialog and
            // stops the progress bar.
            if (resultType != NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED) {
                Utils.TangjrLogEx("get user head pic failed");
                mHandler.sendEmptyMessage(ViewPagerActivity.DOWNLOAD_ERROR);
            } else {
                byte[] data = (byte[]) objData;
                // This early return comes before the try, so DIS_MISS_DIALOG is not posted;
                // DOWNLOAD_ERROR clears the download UI instead.
                if (data == null) {
                    mHandler.sendEmptyMessage(ViewPagerActivity.DOWNLOAD_ERROR);
                    return;
                }
                try {
                    Bitmap bitmap = BitmapDecodeUtils.decodeByteArray(data, 0,
                            data.length, 2);
                    if (bitmap != null) {
                        // Both fields share the new bitmap; the back button's isRecycled checks
                        // keep it from being recycled twice.
                        mSingleBigBitmap = bitmap; 
                        mSingleMidBitmap = mSingleBigBitmap;
                        Log.d("CHENMOYU", "get big pic done");
                        Log.d("CHENMOYU", "middle W : " + mSingleMidBitmap.getWidth() + " middle H : " + mSingleMidBitmap.getHeight());
                        Log.d("CHENMOYU", "big W : " + mSingleBigBitmap.getWidth() + " big H : " + mSingleBigBitmap.getHeight());
                        // The raw bytes are cached before the page is swapped and the refresh
                        // message is posted.
                        GalleryFileManager.getInstance().writePictureToFile(data, mFolderName, mRequestedURL);
                        mPhotoViewAdapter.updateBitmap(bitmap, mRequestedIndex);
                        mHandler.sendEmptyMessage(262145);
                    }
                } catch (Exception e) {
                    Log.e("ViewPagerActivity ERROR ", e.toString());
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(ViewPagerActivity.DOWNLOAD_ERROR);
                } finally{
                    // Sent after success, a null decode result and an exception alike, so the
                    // progress bar always stops once decoding has been tried.
                    mHandler.sendEmptyMessage(ViewPagerActivity.DIS_MISS_DIALOG);
                }

            }
        }

    }
}
