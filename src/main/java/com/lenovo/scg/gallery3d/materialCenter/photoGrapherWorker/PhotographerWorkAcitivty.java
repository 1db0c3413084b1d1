/*
 * Shows one photographer's profile and photo galleries. Values that PhotoGrapherInfo already holds
 * are shown at once, then SearchPhotoGrapherInfoRunnable fetches the server data on a background
 * thread and hands off to mHandler, which updates the views on the main thread.
 * updatePhotoGrapherDetailsViews stores any changed values, builds one grid per sort, and records
 * the file name of every server image. Thumbnail, avatar and large-photo downloads go through
 * NetThreadPool, and their listeners send the decoded bitmaps back as mHandler messages. Tapping a
 * thumbnail opens SinglePhotoLayout and loads the large photo from the file cache or the network.
 * onDestroy cancels the downloads, frees the adapters and starts a thread that deletes cached
 * files no longer listed by the server.
 */
package com.lenovo.scg.gallery3d.materialCenter.photoGrapherWorker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.bitmap.BitmapDecodeUtils;
import com.lenovo.scg.common.utils.file.FileBitmapUtils;
import com.lenovo.scg.common.utils.net.NetUtilitys;
import com.lenovo.scg.gallery3d.materialCenter.cameramangallery.model.CameramanInfo;
import com.lenovo.scg.gallery3d.materialCenter.cameramangallery.model.Cameraman_Gallery;
import com.lenovo.scg.gallery3d.materialCenter.cameramangallery.model.Cameraman_Image;
import com.lenovo.scg.gallery3d.materialCenter.cameramangallery.service.CameramanService;
import com.lenovo.scg.gallery3d.materialCenter.cameramangallery.service.impl.CameramanServiceImpl;
import com.lenovo.scg.gallery3d.net.NetDataConst;
import com.lenovo.scg.gallery3d.net.NetTaskDoneListener;
import com.lenovo.scg.gallery3d.net.NetThreadPool;
import com.lenovo.scg.gallery3d.net.NetThreadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Fields set by background threads or network listeners (mPhotoGraphersInfos, mCameramanInfo,
 * mPhotoGrapherPhotoInfo) are read by views only inside mHandler, after a message has been sent.
 */
public class PhotographerWorkAcitivty extends Activity {
    private static final String TAG = "PhotographerWorkActivity";
    /**
     * Message codes that mHandler switches on. Each sender picks one code, and any data goes in a
     * Bundle under the keys "info" and "save".
     */
    private final static int UPDATE_VIEW_INFO = 1;
    private static final int LOAD_WEB_IMAGE_DONE = 2;
    private static final int LOAD_PHOTO_GRAPHER_PHOTO_DONE = 3;
    /**
     * Sent for a cache hit in loadPhotoGrapherLargePhoto, or after a download in
     * mGetTypeLargeImageListener, but only while the photo's URL still equals mCurrentUrl.
     */
    private static final int LOAD_PHOTO_GRAPHER_LARGE_PHOTO_DONE = 4;
    private static final int HIDE_PROGRESSBAR = 5;
    private static final int UPDATE_ERROR = 6;
    private static final int MSG_UPDATE_PROGRESS = 7;
    private static final int MSG_HIDE_PROGRESS = 8;
    private static final int MSG_LOW_STORAGE = 9;
    /**
     * Sent after each grid is built. The handler sends it again every 100 ms until the header
     * layout has a height, and then scrolls.
     */
    private static final int LOAD_PHOTO_GRAPHER_TOP = 10;

    private TextView mTitle;

    private LinearLayout mErrorView;

    private RelativeLayout mPhotoGrapherDetailsLayout;
    private ImageView mPhotoGrapherBackView;
    private TextView mPhotoGrapherWebsite;
    private ImageView mPhotoGrapherPhoto;
    private TextView mPhotoGrapherNameView;
    private TextView mPhotoGrapherDetailTextView;
    private LinearLayout mPhotoGrapherPhotosViewParent;
    private LinearLayout mPhotoGrapherDetailsParent;
    private RelativeLayout mPhotoGrapherWorkerViewsParent;
    private ImageView mPhotoGraphRefresh;

    private ProgressBar mLoadImagePrpgressBar;

    private ScrollView mActivityParentView;

    private CameramanService mCameramanService;

    private CameramanInfo mCameramanInfo;

    private ImageAdapter mImageAdapter;
    private SinglePhotoLayout mSinglePhotoLayout;

    /**
     * One grid per sort name, filled by resetSortViewAndGridViewBySort. A rebuilt grid replaces
     * its entry. onDestroy frees each adapter and then clears the map.
     */
    private Map<String, PhotoGridView> mAllPhotoGridView = new HashMap<String, PhotoGridView>();

    /**
     * Taken in onCreate before initViews, because initViews may already start the avatar download.
     * onDestroy gives it back with releaseInstance.
     */
    private NetThreadPool mPool = null;
    /**
     * Set by mGetTypeImageListener when the avatar arrives. The LOAD_PHOTO_GRAPHER_PHOTO_DONE case
     * reads its bitmap, and onDestroy recycles it.
     */
    private PhotoGrapherWorkPhotoInfo mPhotoGrapherPhotoInfo;
    private PhotoGrapherInfo mPhotoGrapherInfo;
    /**
     * Cache file names built by convertFileName for the medium and large URL of every server
     * image, plus the avatar. adjustLocalCachedRunable keeps only files whose names match one of
     * these exactly. While the list is empty, it deletes nothing.
     */
    private ArrayList<String> mServerImageIdentifiers = new ArrayList<String>();
    /**
     * Maps a localized sort name to a background color. Filled once in initData and read when a
     * sort header is built.
     */
    private HashMap<String, Integer> mPhotographerSortColorMap = new HashMap<String, Integer>();

    /**
     * Holds every download task started here, thumbnails, avatar and large photos alike.
     * cancelTopTask cancels the last one, and onDestroy cancels them all.
     */
    private ArrayList<NetThreadTask> mTasks = new ArrayList<NetThreadTask>();

    /**
     * Written by the fetch thread. Only the first element is used, as mCameramanInfo.
     */
    private List<CameramanInfo> mPhotoGraphersInfos;
    /**
     * Gallery list of the current photographer. Read by updatePhotoGrapherDetailsViews and
     * fillServerImageIdentifiers.
     */
    private List<Cameraman_Gallery> mPhotoGraphersPhotos;
    private Random mProgressRandom;
    /**
     * Fake progress value. Each tick adds 0 to 7 while it is below 90, so it can rise to at most
     * 96. For example, 89 plus 7 gives 96, and no further ticks add to it.
     */
    private int mDumyProgress = 0;

    /**
     * URL of the latest large-photo request. Large-photo results for any other URL are discarded.
     */
    private String mCurrentUrl = null;

    // Deletes cached files that no longer match any image on the server
    private Runnable adjustLocalCachedRunable=new Runnable() {			
        // Runs on the thread started by adjustLocalCachedImage from onDestroy. It reads the
        // identifier list that updatePhotoGrapherDetailsViews filled earlier.
        @Override
        public void run() {
            // Runs before the empty check below, so the stored URLs are reset even when no files
            // get deleted.
            if (mPhotoGrapherInfo!=null) {
                mPhotoGrapherInfo.reSetSharepreferenceUrls();
            }
            // The list stays empty when the fetch failed or never finished. Returning here leaves
            // the whole cache as it was instead of wiping it.
            if (mServerImageIdentifiers.size()==0) {
                return;
            }
            String filepath = SCGUtils.getSCGRootPath()+".PhotoGrapher";
            File fpFile = new File(filepath);
            if (fpFile.exists() && fpFile.isDirectory()) {
                File[] cachedFiles=fpFile.listFiles();
                for (File file : cachedFiles) {
                    String fileName=file.getName().toString();
                    // A cached file is kept only when its name equals an identifier, comparing
                    // case and the sort and time prefix. Files written under a different sort or
                    // update time are therefore deleted.
                    boolean isDel=true;
                    for (String string : mServerImageIdentifiers) {
                        if (fileName.equals(string)) {
                            isDel=false;
                            break;
                        }
                    }
                    if (isDel) {
                        file.delete();
                        Log.i(TAG, "delete file *********  :"+fileName);
                    }
                }				
            }
        }
    };

    /**
     * Started from initViews and from the refresh button, each time on a new plain Thread.
     */
    Runnable SearchPhotoGrapherInfoRunnable = new Runnable(){				
        @Override
        public void run() {	
            // Gives this thread the lowest priority so that it yields to the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
            mPhotoGraphersInfos=mCameramanService.findAllCameramanInfo();
            Log.i("devtrace", "mPhotoGraphersInfos:"+mPhotoGraphersInfos);
            // Sent in both outcomes, so the progress bar is jumped to 100 and hidden whether or
            // not data came back.
            mHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
            if (mPhotoGraphersInfos!=null && mPhotoGraphersInfos.size()>0) {
                // Only the first photographer in the list is shown. A null or empty list falls
                // through to UPDATE_ERROR.
                mCameramanInfo=mPhotoGraphersInfos.get(0);
                mHandler.sendEmptyMessage(UPDATE_VIEW_INFO);
            } else {
                mHandler.sendEmptyMessage(UPDATE_ERROR);
            }			
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle;
            switch (msg.what) {
                // Server data is ready: hide the error and refresh views, show the content, then
                // merge the data into the views.
                case UPDATE_VIEW_INFO:
                    mErrorView.setVisibility(View.GONE);
                    mPhotoGraphRefresh.setVisibility(View.INVISIBLE);
                    mPhotoGrapherDetailsLayout.setVisibility(View.VISIBLE);
                    mPhotoGrapherPhotosViewParent.setVisibility(View.VISIBLE);			
                    updatePhotoGrapherDetailsViews();
                    break;
                // A thumbnail was decoded. It is handed to the adapter of the grid for its sort.
                // When no grid is registered under that sort, the bitmap is dropped.
                case LOAD_WEB_IMAGE_DONE:
                    PhotoGrapherWorkPhotoInfo info = (PhotoGrapherWorkPhotoInfo)msg.getData().get("info");
                    Log.i("devtrace", "-------LOAD_WEB_IMAGE_DONE---------info:"+info);
                    String sort = info.getSort();
                    PhotoGridView gridView = getGridView(sort);
                    Log.i("devtrace", "===================sort:"+sort+",gridView:"+gridView);
                    if (gridView!=null && info!=null) {	
                        ImageAdapter adapter = (ImageAdapter)gridView.getAdapter();
                        adapter.addBitmap(info.getBitmap(), info);
                    }
                    break;
                // Avatar decoded. The bitmap comes from the mPhotoGrapherPhotoInfo field, not from
                // a Bundle.
                case LOAD_PHOTO_GRAPHER_PHOTO_DONE:
                    if (mPhotoGrapherPhoto!=null) 
                    {
                        Log.i("devtrace", "---------------------handler  LOAD_PHOTO_GRAPHER_PHOTO_DONE");
                        Log.i("devtrace", "mPhotoGrapherPhotoInfo.getBitmap():"+mPhotoGrapherPhotoInfo.getBitmap());
                        mPhotoGrapherPhoto.setImageBitmap(mPhotoGrapherPhotoInfo.getBitmap());	
                        mPhotoGrapherPhoto.invalidate();
                    }
                    break;
                // The "save" flag tells the single-photo view whether the file reached the cache.
                // A cache hit always sends true.
                case LOAD_PHOTO_GRAPHER_LARGE_PHOTO_DONE:
                    bundle = msg.getData();
                    PhotoGrapherWorkPhotoInfo photoInfo = (PhotoGrapherWorkPhotoInfo)bundle.get("info");
                    boolean saveSuccess=bundle.getBoolean("save");
                    if (mSinglePhotoLayout!=null && photoInfo!=null) {						
                        mSinglePhotoLayout.setPhoto(photoInfo.getOriBitmap());
                        mSinglePhotoLayout.setSinglePhotoPageTitle(photoInfo.getSort());
                        mSinglePhotoLayout.setSaveSuccess(saveSuccess);
                        mSinglePhotoLayout.hideProgressBar();
                    }		
                    break;
                // Sent on every large-photo failure path so that the single-photo spinner does not
                // stay up.
                case HIDE_PROGRESSBAR:
                    if (mSinglePhotoLayout!=null) {
                        mSinglePhotoLayout.hideProgressBar();
                    }
                    break;
                // Shows the error view only when no stored details exist. With earlier details
                // present, the stored content stays on screen and no error is shown.
                case UPDATE_ERROR:
                    String photoGrapherDetails = mPhotoGrapherInfo.getPhotoGrapherDetails();
                    if (TextUtils.isEmpty(photoGrapherDetails)) {						
                        mPhotoGraphRefresh.setVisibility(View.VISIBLE);
                        mPhotoGrapherDetailsLayout.setVisibility(View.INVISIBLE);
                        mPhotoGrapherPhotosViewParent.setVisibility(View.INVISIBLE);
                        mErrorView.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_UPDATE_PROGRESS:
                    // simulated progress, capped below 90 until loading finishes
                    if (mDumyProgress < 90) {
                        mDumyProgress += mProgressRandom.nextInt(8);
                    }
                    mLoadImagePrpgressBar.setProgress(mDumyProgress);
                    // Each tick schedules the next one 300 ms later.
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 300);
                    break;
                // Jumps the bar to 100 before hiding it.
                case MSG_HIDE_PROGRESS:
                    mLoadImagePrpgressBar.setProgress(100);
                    mLoadImagePrpgressBar.setVisibility(View.GONE);
                    break;
                // The decoded large photo would not fit in free storage, so it is neither saved
                // nor shown. Only the spinner is cleared.
                case MSG_LOW_STORAGE:
                    Toast.makeText(PhotographerWorkAcitivty.this, "low storage", Toast.LENGTH_SHORT).show();
                    mSinglePhotoLayout.hideProgressBar();
                    break;

                // getHeight is 0 until the header has been laid out, so the handler polls every
                // 100 ms. For example, a measured height of 480 leads to setScrollY(-480), which
                // moves the scroll view toward its top.
                case LOAD_PHOTO_GRAPHER_TOP:
                    int mPhotoGrapherDetailsLayoutHeight=mPhotoGrapherDetailsLayout.getHeight();
                    if (mPhotoGrapherDetailsLayoutHeight>0) {
                        mActivityParentView.setScrollY(-mPhotoGrapherDetailsLayoutHeight);						
                    } else {
                        mHandler.sendEmptyMessageDelayed(LOAD_PHOTO_GRAPHER_TOP, 100);
                    }					
                    break;
            }
        }
    };

    /**
     * Order matters. The pool and mPhotoGrapherInfo must exist before initViews, which reads
     * stored values and may start a download. initData must fill the color map before initViews
     * builds the sort headers. The typeface is applied last, once every view exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPool = NetThreadPool.getInstance(NetDataConst.EnumPoolType.POOL_TYPE_MATERIAL);
        mPool.setContext(this, 2);
        setContentView(R.layout.photo_grapher_worker_main);
        // Service that the fetch thread uses to load the photographer list.
        mCameramanService=new CameramanServiceImpl();
        mPhotoGrapherInfo=new PhotoGrapherInfo(this);
        initData();
        initViews();
        SCGUtils.setSCGTypeface((ViewGroup)getWindow().getDecorView());
    }

    /**
     * Pending messages are removed first so that no queued handler code touches views after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeMessages(LOAD_PHOTO_GRAPHER_TOP);
        mHandler.removeMessages(UPDATE_VIEW_INFO);
        mHandler.removeMessages(UPDATE_ERROR);
        mHandler.removeMessages(LOAD_WEB_IMAGE_DONE);
        mHandler.removeMessages(LOAD_PHOTO_GRAPHER_PHOTO_DONE);
        mHandler.removeMessages(LOAD_PHOTO_GRAPHER_LARGE_PHOTO_DONE);
        mHandler.removeMessages(HIDE_PROGRESSBAR);
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
        mHandler.removeMessages(MSG_LOW_STORAGE);
        // Recycles the avatar bitmap only when one was loaded and is not already recycled.
        if (mPhotoGrapherPhotoInfo!=null) {
            Bitmap bitmap = mPhotoGrapherPhotoInfo.getBitmap();
            if (bitmap!=null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // Cancels every download started by this activity, including finished ones, before the
        // pool is released.
        if (mTasks!=null && mTasks.size()>0) {
            for (NetThreadTask task : mTasks) {
                task.cancelTask();
                task.isInterrupted();
            }
        }
        mTasks.clear();
        mPool.releaseInstance();

        // Each value was registered with an ImageAdapter in resetSortViewAndGridViewBySort, so the
        // cast holds for every grid in the map.
        Set<String> sorts = mAllPhotoGridView.keySet();
        for (String sort : sorts) {
            PhotoGridView gridView = mAllPhotoGridView.get(sort);
            ImageAdapter imageAdapter = (ImageAdapter)gridView.getAdapter();
            imageAdapter.releaseResource();
        }
        mAllPhotoGridView.clear();
        // Cache pruning runs last, on its own thread, after the downloads have been cancelled.
        adjustLocalCachedImage();
        super.onDestroy();
    }

    /**
     * For every image of every sort, adds two names, one for the medium URL and one for the large
     * URL. Both use the same sort name and update time that the download listeners use when
     * writing files. A sort with a null image list adds nothing. When called from
     * updatePhotoGrapherDetailsViews, the argument is the same list as mPhotoGraphersPhotos.
     */
    private void fillServerImageIdentifiers(List<Cameraman_Gallery> photoGraphersPhotos, ArrayList<String> serverImageIdentifiers) {
        if (mPhotoGraphersPhotos==null) {
            return;
        }
        int sortNum=mPhotoGraphersPhotos.size();
        for (int i = 0; i < sortNum; i++) {
            Cameraman_Gallery everySortPhotos = mPhotoGraphersPhotos.get(i);
            String sortName = everySortPhotos.getGallery_typeName();		
            List<Cameraman_Image> everySortAllImageUrls = everySortPhotos.getCameraman_Images();		
            if (everySortAllImageUrls==null) {
                continue;
            }
            for (Cameraman_Image image:everySortAllImageUrls) {
                String mediumUrl = image.getCameraman_imgUrl_medium();				
                String updateTime = image.getCameraman_imgUpdateTime();
                String largeUrl = image.getCameraman_imgUrl_large();
                // Example: sort "Sky", time "7", URL "img/a.jpg" gives "Sky7a.jpg". A thumbnail
                // written by mGetTypeImageListener for that image gets the same name, so it
                // survives pruning.
                serverImageIdentifiers.add(convertFileName(sortName, mediumUrl, updateTime));
                serverImageIdentifiers.add(convertFileName(sortName, largeUrl, updateTime));
            }
        }
    }

    /**
     * Pruning works through the file system, so it runs off the main thread.
     */
    private void adjustLocalCachedImage() {
        Thread adjustLocalCachedImageThread = new Thread(adjustLocalCachedRunable);	
        adjustLocalCachedImageThread.start();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Keys come from string resources and so follow the device language. A server sort name gets a
     * color only when it equals one of these strings.
     */
    private void initData() {
        mProgressRandom = new Random();
        mPhotographerSortColorMap.put(getString(R.string.photographer_sort_scenery), getResources().getColor(R.color.photographer_sort_scenery));
        mPhotographerSortColorMap.put(getString(R.string.photographer_sort_city), getResources().getColor(R.color.photographer_sort_city));
        mPhotographerSortColorMap.put(getString(R.string.photographer_sort_years), getResources().getColor(R.color.photographer_sort_years));
        mPhotographerSortColorMap.put(getString(R.string.photographer_sort_water), getResources().getColor(R.color.photographer_sort_water));
        mPhotographerSortColorMap.put(getString(R.string.photographer_sort_person), getResources().getColor(R.color.photographer_sort_person));
        mPhotographerSortColorMap.put(getString(R.string.photographer_sort_blackwhite), getResources().getColor(R.color.photographer_sort_blackwhite));
        mPhotographerSortColorMap.put(getString(R.string.photographer_sort_pet), getResources().getColor(R.color.photographer_sort_pet));
        mPhotographerSortColorMap.put(getString(R.string.photographer_sort_love), getResources().getColor(R.color.photographer_sort_love));
        mPhotographerSortColorMap.put(getString(R.string.photographer_sort_texture), getResources().getColor(R.color.photographer_sort_texture));
        mPhotographerSortColorMap.put(getString(R.string.photographer_sort_color), getResources().getColor(R.color.photographer_sort_color));
        mPhotographerSortColorMap.put(getString(R.string.photographer_sort_red), getResources().getColor(R.color.photographer_sort_red));
    }

    /**
     * Fills the screen from stored values first, then starts the server fetch. The fetch thread is
     * started last because the handler it triggers uses views found here.
     */
    private void initViews() {

        mTitle = (TextView)findViewById(R.id.photo_grapher_work_title);
        mActivityParentView=(ScrollView)findViewById(R.id.photo_grapher_worker_scrollview);
        mPhotoGrapherDetailsLayout=(RelativeLayout)findViewById(R.id.photo_grapher_details_views);

        mErrorView=(LinearLayout)findViewById(R.id.errorview);
        mLoadImagePrpgressBar=(ProgressBar)findViewById(R.id.grapher_main_progressbar);
        // The bar stays hidden unless no stored details exist, in which case showProgressBar is
        // called further down.
        mLoadImagePrpgressBar.setVisibility(View.GONE);

        mPhotoGraphRefresh=(ImageView)findViewById(R.id.photo_grapher_refresh);
        mPhotoGraphRefresh.setOnClickListener(mClickListener);

        mPhotoGrapherWorkerViewsParent=(RelativeLayout)findViewById(R.id.photo_grapher_worker_views_parent);

        mPhotoGrapherBackView=(ImageView)findViewById(R.id.photo_grapher_work_cancel);
        mPhotoGrapherBackView.setOnClickListener(mClickListener);

        mPhotoGrapherWebsite=(TextView)findViewById(R.id.photo_grapher_web);
        String photoGrapherWebsite = mPhotoGrapherInfo.getPhotoGrapherWebsite();
        if (photoGrapherWebsite!=null && !"".equals(photoGrapherWebsite)) {
            mPhotoGrapherWebsite.setText(photoGrapherWebsite);
            mPhotoGrapherWebsite.invalidate();
        }

        mPhotoGrapherPhoto=(ImageView)findViewById(R.id.photo_grapher_photo);

        String photoGrapherPhotoUrl = mPhotoGrapherInfo.getPhotoGrapherPhotoUrl();
        // Reloads the avatar from the stored URL right away. The server value may replace it later
        // in updatePhotoGrapherDetailsViews.
        if (photoGrapherPhotoUrl!=null) {
            loadPhotoGrapherPhoto(photoGrapherPhotoUrl,true,null,"");
        }

        mPhotoGrapherNameView=(TextView)findViewById(R.id.photo_grapher_name);
        String photoGrapherName = mPhotoGrapherInfo.getPhotoGrapherName();
        if (photoGrapherName!=null && !"".equals(photoGrapherName)) {
            mPhotoGrapherNameView.setText(photoGrapherName);
        }

        mPhotoGrapherPhotosViewParent=(LinearLayout)findViewById(R.id.photo_grapher_worker_photo_views);		
        // Grids are rebuilt from the stored ";"-joined sort list before any server data arrives,
        // so earlier content shows at once.
        String initAllPhotoSortAndPhotosViews = mPhotoGrapherInfo.getAllPhotoSorts();
        initAllPhotoSortAndPhotosViews(initAllPhotoSortAndPhotosViews);	

        mPhotoGrapherDetailsParent=(LinearLayout)findViewById(R.id.photo_grapher_details_parent);
        mPhotoGrapherDetailTextView=(TextView)mPhotoGrapherDetailsParent.findViewById(R.id.grapher_details_textview0);
        String photoGrapherDetails = mPhotoGrapherInfo.getPhotoGrapherDetails();
        if (photoGrapherDetails!=null && !"".equals(photoGrapherDetails)) {					
            initPhotoGrapherDetailsParent(photoGrapherDetails);
        }
        mPhotoGrapherDetailsLayout.setVisibility(View.VISIBLE);
        mPhotoGrapherPhotosViewParent.setVisibility(View.VISIBLE);

        // Created after the grids. Until then, isClickable treats a null layout as clickable.
        mSinglePhotoLayout = new SinglePhotoLayout(this,mPhotoGrapherWorkerViewsParent);

        // No stored details means nothing useful can be shown yet. The content stays invisible
        // under the fake progress bar until the handler shows it.
        if (TextUtils.isEmpty(photoGrapherDetails)) {
            showProgressBar();
            mPhotoGrapherDetailsLayout.setVisibility(View.INVISIBLE);
            mPhotoGrapherPhotosViewParent.setVisibility(View.INVISIBLE);
        }

        Thread thread = new Thread(SearchPhotoGrapherInfoRunnable);	
        thread.start();	
    }
    /**
     * Runs on the main thread for UPDATE_VIEW_INFO. For each profile field, the stored value is
     * replaced and the view updated only when it is empty or differs from the server value. The
     * galleries are then merged sort by sort into PhotoGrapherInfo and the grids.
     */
    private void updatePhotoGrapherDetailsViews() {
        boolean isRefreshGrid = false;
        if (mCameramanInfo!=null) { 		
            String photoGrapherName = mPhotoGrapherInfo.getPhotoGrapherName();
            if (photoGrapherName==null || "".equals(photoGrapherName) || !photoGrapherName.equals(mCameramanInfo.getName())) {
                photoGrapherName = mCameramanInfo.getName();
                mPhotoGrapherNameView.setText(photoGrapherName);
                mPhotoGrapherInfo.setPhotoGrapherName(photoGrapherName);
            }
            String photoGrapherDetails=mPhotoGrapherInfo.getPhotoGrapherDetails();
            if (photoGrapherDetails==null || "".equals(photoGrapherDetails) || 
                    !photoGrapherDetails.equals(mCameramanInfo.getContent())) {	
                photoGrapherDetails = mCameramanInfo.getContent();
                mPhotoGrapherInfo.setPhotoGrapherDetails(photoGrapherDetails);
                initPhotoGrapherDetailsParent(photoGrapherDetails);
            }
            String photoGrapherWebsite = mPhotoGrapherInfo.getPhotoGrapherWebsite();
            Log.i("devtrace1", "photoGrapherWebsite:"+photoGrapherWebsite);
            if (photoGrapherWebsite==null || "".equals(photoGrapherWebsite) || 
                    !photoGrapherWebsite.equals(mCameramanInfo.getProperty1())) {	
                photoGrapherWebsite = mCameramanInfo.getProperty1();	
                Log.i("devtrace1", "photoGrapherWebsite:"+photoGrapherWebsite);
                mPhotoGrapherInfo.setPhotoGrapherWebsite(photoGrapherWebsite);			
                mPhotoGrapherWebsite.setText(photoGrapherWebsite);	
                mPhotoGrapherWebsite.invalidate();
            }
            String photoGrapherPhotoUrl = mPhotoGrapherInfo.getPhotoGrapherPhotoUrl();
            if (photoGrapherPhotoUrl==null || "".equals(photoGrapherPhotoUrl) || 
                    !photoGrapherPhotoUrl.equals(mCameramanInfo.getFace_Imgs())) {	
                photoGrapherPhotoUrl = mCameramanInfo.getFace_Imgs();
                if (photoGrapherPhotoUrl!=null && !"".equals(photoGrapherPhotoUrl)) {
                    mPhotoGrapherInfo.setPhotoGrapherPhotoUrl(photoGrapherPhotoUrl);
                    loadPhotoGrapherPhoto(photoGrapherPhotoUrl,true,null,"");	
                }
            }
            mPhotoGraphersPhotos = mCameramanInfo.getCameraman_Gallerys();
            // Collects the cache names of all server images for the pruning done in onDestroy.
            fillServerImageIdentifiers(mPhotoGraphersPhotos, mServerImageIdentifiers);
            // The avatar is loaded with a null sort and an empty time, so its cache file name is
            // just the last URL segment. This entry is built the same way.
            mServerImageIdentifiers.add(convertFileName(null, photoGrapherPhotoUrl, null));

            // Sort names are joined with ";" and no trailing separator. For example, "Sky", "City"
            // and "Pet" give "Sky;City;Pet", the form initAllPhotoSortAndPhotosViews splits on the
            // next launch.
            String sortName="";		
            if (mPhotoGraphersPhotos!=null) {	
                int sortNum=mPhotoGraphersPhotos.size();
                String allSortNames="";
                for (int i = 0; i < sortNum; i++) {
                    Cameraman_Gallery everySortPhotos = mPhotoGraphersPhotos.get(i);
                    sortName = everySortPhotos.getGallery_typeName();
                    Log.i("devtrace1", "sortName:"+sortName);
                    if (i==sortNum-1) {
                        allSortNames+=sortName;
                    } else {
                        allSortNames+=(sortName+";");	
                    }
                    List<Cameraman_Image> everySortAllImageUrls = everySortPhotos.getCameraman_Images();	
                    if (everySortAllImageUrls!=null) {
                        List<PhotoGrapherWorkPhotoInfo> photoUrls = new ArrayList<PhotoGrapherWorkPhotoInfo>();	
                        // Three cases: no stored sort list (first run, build every grid), the
                        // stored list holds this name (refresh its existing grid), or a new sort
                        // (append a grid).
                        if (mPhotoGrapherInfo.getAllPhotoSorts()!=null) {
                            Log.i("devtrace1", "mPhotoGrapherInfo.getAllPhotoSorts():"+mPhotoGrapherInfo.getAllPhotoSorts());
                            if (mPhotoGrapherInfo.getAllPhotoSorts().contains(sortName)) {//已经存在的sort							
                                mPhotoGrapherInfo.savePhotoNumBySort(sortName, everySortAllImageUrls.size());								
                                Log.i("devtrace1", "-------------sortNum:"+sortNum+",sortName:"+sortName+
                                        ",everySortAllImageUrls.size:"+everySortAllImageUrls.size());
                                int size=everySortAllImageUrls.size();
                                // Builds one info per server image for this sort. The index j
                                // becomes part of the storage key, e.g. "Sky0", "Sky1".
                                for (int j=0;j<size;j++) {
                                    Cameraman_Image cameraman_Image = everySortAllImageUrls.get(j);												
                                    String cameraman_imgUrl_min = cameraman_Image.getCameraman_imgUrl_medium();
                                    Log.i("devtrace1", "cameraman_imgUrl_min------:"+cameraman_imgUrl_min);
                                    String cameraman_imagUrl_large = cameraman_Image.getCameraman_imgUrl_large();

                                    PhotoGrapherWorkPhotoInfo info = new PhotoGrapherWorkPhotoInfo();
                                    info.setPhotoGrapherPhoto(false);
                                    info.setSort(everySortPhotos.getGallery_typeName());
                                    info.setPhotoUrl(cameraman_imgUrl_min);
                                    info.setUpdateTime(cameraman_Image.getCameraman_imgUpdateTime());
                                    info.setId(cameraman_Image.getId());

                                    Log.i("devtrace1", "updatePhotoGrapherDetailsViews  cameraman_imagUrl_large:"+cameraman_imagUrl_large);
                                    info.setLargePhotoUrl(cameraman_imagUrl_large);
                                    photoUrls.add(info);

                                    // The stored URL under sortName+j must be read before
                                    // addPhotos below writes the new URLs. Otherwise the
                                    // comparison would always match and the grid would never
                                    // refresh.
                                    if (!cameraman_imgUrl_min.equals(mPhotoGrapherInfo.getMinPhotoUrl(sortName+j))) {
                                        isRefreshGrid = true;
                                    }								
                                }
                                mPhotoGrapherInfo.savePhotoNumBySort(sortName, everySortAllImageUrls.size());
                                // Stores the new photo list before the refresh, because
                                // resetSortViewAndGridViewBySort rebuilds the adapter from stored
                                // data and not from photoUrls.
                                mPhotoGrapherInfo.addPhotos(sortName, photoUrls);
                                if (isRefreshGrid) {
                                    // Replaces the adapter of the existing grid, which is found by
                                    // sort name. When no grid is registered under that name,
                                    // getGridView returns null and nothing is rebuilt.
                                    resetSortViewAndGridViewBySort(sortName, getGridView(sortName));
                                }
                            } else {//add  more sort
                                Log.i("devtrace1", "-------------sortNum:"+sortNum+",sortName:"+sortName+
                                        ",everySortAllImageUrls.size:"+everySortAllImageUrls.size());
                                int size=everySortAllImageUrls.size();
                                // The loop for a new sort only collects the infos. There is no
                                // stored grid to compare against.
                                for (int j=0;j<size;j++) {
                                    Cameraman_Image cameraman_Image = everySortAllImageUrls.get(j);												
                                    String cameraman_imgUrl_min = cameraman_Image.getCameraman_imgUrl_medium();
                                    Log.i("devtrace1", "cameraman_imgUrl_min------:"+cameraman_imgUrl_min);
                                    String cameraman_imagUrl_large = cameraman_Image.getCameraman_imgUrl_large();

                                    PhotoGrapherWorkPhotoInfo info = new PhotoGrapherWorkPhotoInfo();
                                    info.setPhotoGrapherPhoto(false);
                                    info.setSort(everySortPhotos.getGallery_typeName());
                                    info.setPhotoUrl(cameraman_imgUrl_min);
                                    info.setId(cameraman_Image.getId());

                                    Log.i("devtrace1", "updatePhotoGrapherDetailsViews  cameraman_imagUrl_large:"+cameraman_imagUrl_large);
                                    info.setLargePhotoUrl(cameraman_imagUrl_large);
                                    info.setUpdateTime(cameraman_Image.getCameraman_imgUpdateTime());
                                    photoUrls.add(info);
                                }
                                mPhotoGrapherInfo.savePhotoNumBySort(sortName, everySortAllImageUrls.size());
                                mPhotoGrapherInfo.addPhotos(sortName, photoUrls);	

                                // Index 0 in the server list gets no top margin, and every later
                                // sort gets the dimen margin. For example, a new sort at index 2
                                // is appended with the margin even if it is the first grid added
                                // in this pass.
                                if (i==0) {
                                    addPhotoSortAndPhotosView(sortName, 0);
                                } else {
                                    int marginTop = (int) getResources().getDimension(R.dimen.photo_grapher_photos_view_margin_top);
                                    addPhotoSortAndPhotosView(sortName, marginTop);
                                }
                            }
                        } else {//first sort
                            Log.i("devtrace1", "-------------sortNum:"+sortNum+",sortName:"+sortName+
                                    ",everySortAllImageUrls.size:"+everySortAllImageUrls.size());
                            int size=everySortAllImageUrls.size();
                            for (int j=0;j<size;j++) {
                                Cameraman_Image cameraman_Image = everySortAllImageUrls.get(j);											
                                String cameraman_imgUrl_min = cameraman_Image.getCameraman_imgUrl_medium();
                                Log.i("devtrace1", "cameraman_imgUrl_min------:"+cameraman_imgUrl_min);
                                String cameraman_imagUrl_large = cameraman_Image.getCameraman_imgUrl_large();

                                PhotoGrapherWorkPhotoInfo info = new PhotoGrapherWorkPhotoInfo();
                                info.setPhotoGrapherPhoto(false);
                                info.setSort(everySortPhotos.getGallery_typeName());
                                info.setPhotoUrl(cameraman_imgUrl_min);

                                Log.i("devtrace1", "updatePhotoGrapherDetailsViews  cameraman_imagUrl_large:"+cameraman_imagUrl_large);
                                info.setLargePhotoUrl(cameraman_imagUrl_large);
                                info.setUpdateTime(cameraman_Image.getCameraman_imgUpdateTime());
                                info.setId(cameraman_Image.getId());
                                photoUrls.add(info);
                            }
                            // On first run, both the count and the photos are stored before the
                            // grid is built, because the grid reads them back from
                            // PhotoGrapherInfo.
                            mPhotoGrapherInfo.savePhotoNumBySort(sortName, everySortAllImageUrls.size());
                            mPhotoGrapherInfo.addPhotos(sortName, photoUrls);

                            if (i==0) {
                                addPhotoSortAndPhotosView(sortName, 0);
                            } else {
                                int marginTop = (int) getResources().getDimension(R.dimen.photo_grapher_photos_view_margin_top);
                                addPhotoSortAndPhotosView(sortName, marginTop);
                            }
                        }					
                    } 
                }
                // Saved after the loop, so every contains check inside the loop compared against
                // the list from the previous run.
                mPhotoGrapherInfo.setAllPhotoSort(allSortNames);
            }				
        }
    }

    /**
     * Leaves the text view unchanged when the details are null or empty.
     */
    private void initPhotoGrapherDetailsParent(String photoGrapherDetails) {
        if (photoGrapherDetails!=null && !TextUtils.isEmpty(photoGrapherDetails)) {			
            mPhotoGrapherDetailTextView.setText(photoGrapherDetails);
        }
    }
    /**
     * Thumbnail or avatar download. Every task goes into mTasks so onDestroy can cancel it. This
     * leaves mCurrentUrl, which the large-photo listener checks, untouched.
     */
    public void loadPhotoGrapherPhoto(String url, boolean isPhotoGrapherPhoto, String sort, String updateTime) {
        PhotoGrapherWorkPhotoInfo info = new PhotoGrapherWorkPhotoInfo();
        info.setPhotoUrl(url);	
        info.setPhotoGrapherPhoto(isPhotoGrapherPhoto);
        info.setSort(sort);
        info.setUpdateTime(updateTime);

        // Each call takes a new task from the pool and asks for the raw bytes of the URL.
        NetThreadTask task = mPool.getTask(NetDataConst.EnumTaskType.TASK_TYPE_PHOTO_GRPAHER,
                NetDataConst.EnumActionType.ACTION_TYPE_GET);
        task.setTaskPara(NetDataConst.EnumNetDataType.DATA_TYPE_BYTES, url, 2);
        // The info object comes back to the listener as userContext. That is how the listener
        // learns the sort, the update time and whether the image is the avatar.
        mPool.runTask(task, mGetTypeImageListener, info);
        mTasks.add(task);
    }
    /**
     * Drops any queued large-photo result and cancels the most recently added task, whichever kind
     * of download it was.
     */
    public void cancelTopTask() {    	
        mHandler.removeMessages(LOAD_PHOTO_GRAPHER_LARGE_PHOTO_DONE);
        if (mTasks!=null && mTasks.size()>0) {            
            mTasks.get(mTasks.size()-1).cancelTask();
        }
    }
    /**
     * Called from a grid item click. A cached file is read and decoded right here. Otherwise a
     * download starts and mGetTypeLargeImageListener takes over.
     */
    public void loadPhotoGrapherLargePhoto(String url, boolean isPhotoGrapherPhoto, String sort, String updateTime, long id) {
        mTitle.setText(sort);
        PhotoGrapherWorkPhotoInfo info = new PhotoGrapherWorkPhotoInfo();
        info.setLargePhotoUrl(url);	
        info.setPhotoGrapherPhoto(isPhotoGrapherPhoto);
        info.setSort(sort);
        info.setUpdateTime(updateTime);
        info.setId(id);
        // Cache path for this URL, sort and update time. Whether the file exists decides between
        // the two paths below.
        String fiilePath = FileBitmapUtils.getPhotoUri(url, sort, updateTime);
        // Set before either path, so any large-photo result still arriving for an earlier tap no
        // longer matches and is discarded.
        mCurrentUrl=url;
        if (new File(fiilePath).exists()) {
            info.setOriBitmap(FileBitmapUtils.Bytes2Bimap(FileBitmapUtils.ioToByte(fiilePath)));
            Message msg = mHandler.obtainMessage(LOAD_PHOTO_GRAPHER_LARGE_PHOTO_DONE);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            // A cache hit counts as saved, because the file is already on disk.
            bundle.putBoolean("save", true);
            msg.setData(bundle);
            if (mCurrentUrl.equals(info.getLargePhotoUrl())) {
                mHandler.sendMessage(msg);
                if (mSinglePhotoLayout!=null) {
                    // The file's path and id are handed to the single-photo view along with the
                    // bitmap.
                    mSinglePhotoLayout.setPhotoUri(fiilePath);
                    mSinglePhotoLayout.setPhotoId(id);
                }
            }
        } else {
            NetThreadTask task = mPool.getTask(NetDataConst.EnumTaskType.TASK_TYPE_PHOTO_GRPAHER,
                    NetDataConst.EnumActionType.ACTION_TYPE_GET);
            task.setTaskPara(NetDataConst.EnumNetDataType.DATA_TYPE_BYTES, url, 2);
            Log.i("download", "url     "+url);
            // Used only to log the download time in the listener.
            startTime = System.currentTimeMillis();
            mPool.runTask(task, mGetTypeLargeImageListener, info);
            mTasks.add(task);
        }
    }

    /**
     * Handles thumbnail and avatar downloads. A failed result, null data or a failed decode ends
     * the call silently, with no message sent and nothing written to the cache.
     */
    private NetTaskDoneListener mGetTypeImageListener = new NetTaskDoneListener() {
        @Override
        public void onTaskDone(NetDataConst.EnumResultType resultType, Object objData, Object userContext) {			
            Log.i("devtrace", "onTaskDone-----------resultType:"+resultType+",objData:"+objData);
            if (resultType == NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED) {
                byte[] data = (byte[])objData;
                if (data!=null) {
                    PhotoGrapherWorkPhotoInfo info = (PhotoGrapherWorkPhotoInfo)userContext;
                    Bitmap bmp = BitmapDecodeUtils.decodeByteArray(data, 0, data.length, 1);
                    if (bmp!=null) {
                        info.setBitmap(bmp);

                        // The avatar goes through the mPhotoGrapherPhotoInfo field. Thumbnails
                        // travel in the message Bundle so that each one reaches the grid of its
                        // own sort.
                        if (info.isPhotoGrapherPhoto()) {
                            mPhotoGrapherPhotoInfo = info;							
                            Message msg = mHandler.obtainMessage(LOAD_PHOTO_GRAPHER_PHOTO_DONE);
                            mHandler.sendMessage(msg);													
                        } else {
                            Message msg = mHandler.obtainMessage(LOAD_WEB_IMAGE_DONE);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", info);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                        // Written after the message is sent, under the same name that
                        // fillServerImageIdentifiers produces, so pruning keeps the file while the
                        // server still lists the image.
                        String filename = convertFileName(info.getSort(), info.getPhotoUrl(), info.getUpdateTime());
                        FileBitmapUtils.writeTofiles(PhotographerWorkAcitivty.this,bmp,filename);
                    }
                }
            }
        }
    };
    /**
     * Start time of the latest large-photo download, used only for the elapsed-time log.
     */
    private long startTime=0;
    /**
     * Handles large-photo downloads. Every failure path sends HIDE_PROGRESSBAR, so the spinner in
     * the single-photo view is always cleared.
     */
    private NetTaskDoneListener mGetTypeLargeImageListener = new NetTaskDoneListener() {
        @Override
        public void onTaskDone(NetDataConst.EnumResultType resultType, Object objData, Object userContext) {						
            Log.i("devtrace", "mGetTypeLargeImageListener onTaskDone-----------resultType:"+resultType+",objData:"+objData);
            if (resultType == NetDataConst.EnumResultType.RESULT_TYPE_SUCCEEDED) {
                byte[] data = (byte[])objData;
                Log.i("download", "image size    "+(data!=null?data.length:0));
                Log.i("download", "time   "+(System.currentTimeMillis()-startTime));
                // Empty or missing data is handled before userContext is used.
                if (data==null || data.length==0) {
                    Message msg = mHandler.obtainMessage(HIDE_PROGRESSBAR);
                    mHandler.sendMessage(msg);
                    return;
                }
                PhotoGrapherWorkPhotoInfo info = (PhotoGrapherWorkPhotoInfo)userContext;
                Bitmap bmp = BitmapDecodeUtils.decodeByteArray(data, 0, data.length, 2);
                Log.i("devtrace", "mGetTypeLargeImageListener   bmp:"+bmp);
                if (bmp!=null) {
                    Log.i("devtrace", "-largePhoto-------------------------------------bmp:--"+bmp);
                    // Compares the decoded bitmap's in-memory byte count with the reported free
                    // space. For example, a 3000x2000 ARGB_8888 bitmap counts as 24,000,000 bytes.
                    long availableSpace = FileBitmapUtils.getAvailableSpace();
                    if (bmp.getByteCount()>availableSpace) {
                        mHandler.sendEmptyMessage(MSG_LOW_STORAGE);
                    } else {
                        String filename = convertFileName(info.getSort(), info.getLargePhotoUrl(), info.getUpdateTime());
                        // The file is written before the URL check below. A photo the user has
                        // already moved away from is still cached, just not shown.
                        boolean saveSuccess=FileBitmapUtils.writeTofiles(PhotographerWorkAcitivty.this,bmp,filename);
                        info.setOriBitmap(bmp);
                        Message msg = mHandler.obtainMessage(LOAD_PHOTO_GRAPHER_LARGE_PHOTO_DONE);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", info);
                        bundle.putBoolean("save", saveSuccess);
                        msg.setData(bundle);
                        // Shows the photo only if no other large photo was requested since this
                        // download started.
                        if (mCurrentUrl.equals(info.getLargePhotoUrl())) {
                            mHandler.sendMessage(msg);
                            if (mSinglePhotoLayout!=null) {                                
                                // Gives the single-photo view the path under which the file was
                                // just saved, along with the photo id.
                                mSinglePhotoLayout.setPhotoUri(FileBitmapUtils.getPhotoUri(info.getLargePhotoUrl(), info.getSort(), info.getUpdateTime()));
                                mSinglePhotoLayout.setPhotoId(info.getId());
                            }
                        }
                    }
                } else {
                    Message msg = mHandler.obtainMessage(HIDE_PROGRESSBAR);
                    mHandler.sendMessage(msg);
                }
            } else {
                Message msg = mHandler.obtainMessage(HIDE_PROGRESSBAR);
                mHandler.sendMessage(msg);
            }
        }
    };
    /**
     * Handles two views: the back arrow and the refresh button.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // When a single photo is open, the back arrow closes it and restores the list title.
            // Otherwise it closes the activity.
            if (v==mPhotoGrapherBackView) {
                if (mSinglePhotoLayout.isShowing()) {
                    mSinglePhotoLayout.hide();
                    mTitle.setText(getResources().getText(R.string.wb_change_background_from_photographer_text));
                } else {
                    finish();				
                }
            }	
            // Refresh restarts the fake progress and runs the fetch again on a new thread. The
            // result comes back through the same handler messages as the first load.
            if (v==mPhotoGraphRefresh) {	
                showProgressBar();
                Thread thread = new Thread(SearchPhotoGrapherInfoRunnable);	
                thread.start();	

            }
        }
    };
    /**
     * The Back key closes an open single photo and reports the key as handled. In every other case
     * it falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mSinglePhotoLayout.isShowing()) {
                    mSinglePhotoLayout.hide();
                    mTitle.setText(getResources().getText(R.string.wb_change_background_from_photographer_text));
                    handled = true;
                }
                break;
        }
        return handled ? true : super.onKeyDown(keyCode, event);
    }
    /**
     * Restarts the fake progress from 0. The first tick comes 300 ms later, and each tick
     * schedules the next.
     */
    private void showProgressBar() {
        mDumyProgress = 0;
        mLoadImagePrpgressBar.setVisibility(View.VISIBLE);
        mLoadImagePrpgressBar.setProgress(mDumyProgress);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 300);
    }
    /**
     * Builds a cache file name as sort + time + last path segment of the URL. A null sort or time
     * counts as "". A URL with no "/" gives ["a.jpg"] with length 1, and "img/" drops its trailing
     * empty part to give ["img"], so both return "". A null or empty URL also returns "".
     */
    private String convertFileName(String sort, String url, String time) {  
        String filename="";		
        if (TextUtils.isEmpty(sort)) {
            sort="";
        }
        if (TextUtils.isEmpty(time)) {
            time="";
        }
        if (!TextUtils.isEmpty(url)) {
            String[] filenameSplits=url.split("/");       
            if (filenameSplits!=null && filenameSplits.length>1) {
                filename=sort+time+filenameSplits[filenameSplits.length-1];
            }
        }	  		   		
        return filename;
    }
    /**
     * A linear scan that gives the same result as looking the sort up in mAllPhotoGridView. A null
     * or empty sort returns null right away.
     */
    public PhotoGridView getGridView(String sort) {
        if (sort==null || "".equals(sort)) {
            return null;
        }
        Set<Map.Entry<String, PhotoGridView>> entrySet = mAllPhotoGridView.entrySet();
        for (Iterator iter = entrySet.iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();  
            String key = (String) entry.getKey();  
            PhotoGridView value = (PhotoGridView) entry.getValue();  
            if (sort.equals(key)) {
                return value;
            }
        }
        return null;
    }
    //添加分类gridview
    private void initAllPhotoSortAndPhotosViews(String allPhotoSorts) {
        Log.i("devtrace1", "--initAllPhotoSortAndPhotosViews-----------allPhotoSorts:"+allPhotoSorts);
        if (allPhotoSorts==null || "".equals(allPhotoSorts)) {
            return;
        }
        String[] photoSorts = allPhotoSorts.split(";");
        for(int i = 0;i<photoSorts.length;i++)
        {
            Log.i("devtrace1", "-----------photoSorts.length:"+photoSorts.length);
            String photoSort=photoSorts[i];
            Log.i("devtrace1", "====initAllPhotoSortAndPhotosViews============photoSort:"+photoSort);
            if (i==0) {
                addPhotoSortAndPhotosView(photoSort, 0);
            } else {
                int marginTop = (int) getResources().getDimension(R.dimen.photo_grapher_photos_view_margin_top);
                addPhotoSortAndPhotosView(photoSort, marginTop);
            }
        }        
    }
    /**
     * Inflates one header-and-grid block and appends it to the photos container, so grids appear
     * in call order. A null or empty name adds nothing.
     */
    private void addPhotoSortAndPhotosView(String photoSort, int marginTop) {
        if (photoSort==null || "".equals(photoSort)) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout photoSortPhotosView = (RelativeLayout) inflater.inflate(R.layout.photo_grapher_sort_photos_layout, null);	
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
        param.topMargin = marginTop;
        mPhotoGrapherPhotosViewParent.addView(photoSortPhotosView,param);	
        RelativeLayout sortLayout = (RelativeLayout)photoSortPhotosView.findViewById(R.id.photo_grapher_worker_sorting_text_layout);	
        PhotoGridView gridView = (PhotoGridView)photoSortPhotosView.findViewById(R.id.photo_grid_view);
        resetSortViewAndGridViewBySort(photoSort, sortLayout, gridView);
    }
    /**
     * Header text splits the sort name after its first character, e.g. "Scenery" becomes "S" and
     * "cenery". A one-character name leaves the second text empty. The name must not be empty,
     * which addPhotoSortAndPhotosView makes sure of.
     */
    private void resetSortViewAndGridViewBySort(String photoSort, 
            RelativeLayout sortLayout, PhotoGridView gridView) {
        TextView photoGrapherWorkerSortingText1 = (TextView)sortLayout.findViewById(R.id.photo_grapher_worker_sorting_text1);
        TextView photoGrapherWorkerSortingText2 = (TextView)sortLayout.findViewById(R.id.photo_grapher_worker_sorting_text2);
        SCGUtils.setSCGTypeface(photoGrapherWorkerSortingText1);
        SCGUtils.setSCGTypeface(photoGrapherWorkerSortingText2);
        // Only the eleven names put into the color map in initData have a color; any other
        // name, such as one in another language, keeps the layout's own background.
        Integer colorId=mPhotographerSortColorMap.get(photoSort);            
        photoGrapherWorkerSortingText1.setText(photoSort.substring(0, 1));
        photoGrapherWorkerSortingText2.setText(photoSort.substring(1));
        if (colorId!=null) {
            sortLayout.setBackgroundColor(colorId);
        }
        resetSortViewAndGridViewBySort(photoSort, gridView);		
    }
    /**
     * Builds a new adapter from stored data for this sort. For example, a count of 3 for "Sky"
     * reads the keys "Sky0", "Sky1" and "Sky2". A null grid changes nothing.
     */
    private void resetSortViewAndGridViewBySort(String photoSort, PhotoGridView gridView) {
        if (gridView!=null) {		
            int photoNum = mPhotoGrapherInfo.getPhotoNumsBySort(photoSort);				
            List<PhotoGrapherWorkPhotoInfo> photoUrls = new ArrayList<PhotoGrapherWorkPhotoInfo>();
            PhotoGrapherWorkPhotoInfo info;
            for (int j=0;j<photoNum;j++) {	
                info = new PhotoGrapherWorkPhotoInfo();
                String minPhotoUrl = mPhotoGrapherInfo.getMinPhotoUrl(photoSort+j);
                String largePhotoUrl = mPhotoGrapherInfo.getLargePhotoUrl(photoSort+j);
                String updateTime=mPhotoGrapherInfo.getUpdateTime(photoSort+j);

                info.setPhotoGrapherPhoto(false);
                info.setSort(photoSort);
                info.setPhotoUrl(minPhotoUrl);
                info.setLargePhotoUrl(largePhotoUrl);
                info.setUpdateTime(updateTime);
                info.setId(mPhotoGrapherInfo.getLargePhotoId(photoSort+j));
                photoUrls.add(info);
            }
            // mImageAdapter keeps only the adapter built last. Each grid keeps its own adapter
            // through setAdapter.
            mImageAdapter = new ImageAdapter(this, photoUrls, photoSort);
            gridView.setAdapter(mImageAdapter);
            gridView.setTag(photoSort);
            // Registers the grid under its sort name so that thumbnail messages, refreshes and
            // onDestroy can find it.
            mAllPhotoGridView.put(photoSort, gridView);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Taps are ignored while a single photo is open. The tapped item view is cast
                    // to ImageView, and its current drawable is shown at once as a placeholder
                    // until the large photo arrives.
                    if (view!=null && isClickable()) {
                        ImageView imageView = (ImageView)view;
                        Drawable drawable=imageView.getDrawable();
                        showSinglePhotoLayout(drawable);

                        PhotoGridView gridView = (PhotoGridView)parent;
                        if (parent!=null) {
                            ImageAdapter adapter = (ImageAdapter)gridView.getAdapter();
                            if (adapter!=null) {
                                PhotoGrapherWorkPhotoInfo info = adapter.getPhotoInfo(position);
                                Log.i("devtrace", "click  info:"+info);
                                if (info!=null) {
                                    String largePhotoUrl = info.getLargePhotoUrl();
                                    String sort = info.getSort();
                                    String updateTime=info.getUpdateTime();
                                    mSinglePhotoLayout.setSinglePhotoPageTitle(sort);

                                    Log.i("devtrace", "largePhotoUrl:"+largePhotoUrl+",sort:"+sort);
                                    // The large photo is loaded only when both its URL and sort
                                    // are known. Otherwise the thumbnail drawable stays as the
                                    // only image.
                                    if (largePhotoUrl!=null && !"".equals(largePhotoUrl)
                                            && sort!=null && !"".equals(sort)) {
                                        loadPhotoGrapherLargePhoto(largePhotoUrl, false, sort, updateTime, info.getId());
                                    }
                                }
                            }		
                        }
                    }
                }
            });
            // Scrolls the page toward the top after each grid build. The handler keeps retrying
            // until the header has a height.
            mHandler.sendEmptyMessage(LOAD_PHOTO_GRAPHER_TOP);
        }
    }

    /**
     * Opens the single-photo view showing the thumbnail drawable. The spinner appears only when a
     * network is available. A null drawable or missing layout does nothing.
     */
    private void  showSinglePhotoLayout(Drawable drawable) {
        if (drawable!=null &&  mSinglePhotoLayout!=null) {	
            mSinglePhotoLayout.show();
            mSinglePhotoLayout.setPhoto(drawable);	
            if (NetUtilitys.isNetworkAvaliable(this)) {
                mSinglePhotoLayout.showProgressBar();
            }

        }
    }
    /**
     * Hands a file path to the single-photo view, if it exists.
     */
    private void setSinglePhotoUri(String uri) {
        if (mSinglePhotoLayout!=null) {
            mSinglePhotoLayout.setPhotoUri(uri);
        }
    }
    /**
     * Clickable when the single-photo view is gone or not yet created.
     */
    private boolean isClickable() {
        return mSinglePhotoLayout!=null?mSinglePhotoLayout.isGone() : true;
    }
    /**
     * Back closes the single-photo view while it is not gone, and falls back to the default
     * behavior otherwise.
     */
    @Override
    public void onBackPressed() {
        if (mSinglePhotoLayout!=null && !mSinglePhotoLayout.isGone()) {
            mSinglePhotoLayout.hide();
        } else {
            super.onBackPressed();
        }
    }
}
