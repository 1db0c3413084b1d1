/*
 * Keeps one process-wide store, reached through getInstance, for status objects, item models,
 * comments, friend details, head and item bitmaps, running net tasks, pre-inflated item views,
 * animation flags and a set of hidden user ids. Bitmaps are keyed by the url followed directly by
 * the name. The status, head and item-bitmap caches each pair a HashMap with an insertion-ordered
 * key list, and the list drives count-based eviction of the oldest entries, recycling evicted
 * bitmaps. Placeholder bitmaps are built once into static fields. Callers mark url/name pairs as
 * loading from net or file and query those marks.
 */
package com.lenovo.scg.gallery3d.weibo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.bitmap.BitmapDecodeUtils;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.net.NetThreadTask;
import com.lenovo.scg.gallery3d.weibo.activities.FriendDetailWbActivity;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;
import com.lenovo.scg.gallery3d.weibo.ui.TimeDataItemView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class WbDataCache {
    
    //==========================================================
    //===================== 一般定义 ===========================
    //==========================================================
    private static final int MAX_VIEW_CACHE = 8;
    
    // 最大状态缓存数目
    private static final int MAX_STATUS_CACHE_COUNT = 100;
    // 每次释放个数
    private static final int STATUS_CACHE_RELEASE_COUNT = 10;    
    
    // 最大图片数
    private static final int MAX_CACHE_BITMAP_COUNT = 200;
    // 每次释放个数
    private static final int BITMAP_CACHE_RELEASE_COUNT = 20;
    // 是否软引用存放缓存Bitmap
    private static final boolean mIsSoftBitmap = false;
    
    // 是否用软引用
    private static final boolean mIsSoftReference = false;
    
    /**
     * Created lazily by getInstance; every later call returns this same object, so all maps below
     * are shared by every caller.
     */
    private static WbDataCache mInstance = null;
    
    /**
     * Static placeholders built on first request and kept for the process; the item-bitmap paths
     * below compare against mBitmapDefaultFailed by reference so that one shared copy is not
     * recycled.
     */
    private static Bitmap mBitmapDefault = null;
    private static Bitmap mBitmapDefaultFailed = null;
    private static Bitmap mBitmapDefaultHead = null;
    private static Bitmap mBitmapDefaultCmtUser = null;   // 默认评论用户头像
    
    //==========================================================
    //==================== 状态项相关数据 ======================
    //==========================================================
    private HashMap<Long, Object> mMapSID2Status = null;      
    /**
     * Status ids in insertion order, oldest first; duplicates are possible because
     * putStatusCacheData does not check for an existing id.
     */
    private ArrayList<Long> mArrSID = null;                  
    
    //==========================================================
    //==================== 相关数据 ============================
    //==========================================================
    // 用户头像URL HashMap
    private HashMap<String, Bitmap> mMapUrl2HeadBitmap = null;
    private HashMap<String, SoftReference<Bitmap>> mMapUrl2Head = null;
    /**
     * Head keys in insertion order, written only by putCacheHead and trimmed by its eviction or
     * clearCacheHead.
     */
    private ArrayList<String> mArrHeadUrlName = null;
    // 头像缓存最大个数
    private int MAX_HEAD_CACHE = 500;
    private int RELEASE_HEAD_COUNT = 50;
    
    // DataItem
    private HashMap<Long, DataItem> mMapId2DataItem = null;
    
    // 时代Bitmap数据
    private HashMap<String, SoftReference<Bitmap>> mMapUrl2TimeSoftRefBitmap = null;
    private HashMap<String, Bitmap> mMapUrl2TimeBitmap = null;
    /**
     * Item-bitmap keys in insertion order, oldest first; its size is what putTimeBitmap and
     * canAddTimePicMore compare with MAX_CACHE_BITMAP_COUNT.
     */
    private ArrayList<String> mArrUrlData = null;
    
    // 有网络正在加载的图片列表
    private HashMap<String, String> mMapUrlName2Name = null;
    // 有文件正在加载的图片列表
    private HashMap<String, String> mMapUrlName2NameFile = null;
    
    private HashMap<Long, TimeDataItemView.CommentsItem> mMapStatusId2Comments = null;
    
    private ArrayList<NetThreadTask> mTaskArr = null;
    
    private HashMap<Long, FriendDetailWbActivity.FriendItem> mMapUserId2Friend = null;
    
    // 缓存布局文件
    private ArrayList<TimeDataItemView> mArrViewCache = null;
    /**
     * Index of the next view getCacheView hands out from mArrViewCache; cacheLayout resets it to
     * 0.
     */
    private int mCurViewPos = 0;
    
    SparseBooleanArray mAnimationFlag = null;
    
    /**
     * Used as a set: each hidden user id maps to itself and only key presence is checked.
     */
    HashMap<Long,Long> mShieldSinUserIdArr = null;
    
    /**
     * Builds every collection up front so no method below has to check for null maps.
     */
    private WbDataCache() {
        
        mMapSID2Status = new HashMap<Long, Object>();
        mArrSID = new ArrayList<Long>();
        mMapUrl2HeadBitmap = new HashMap<String, Bitmap>();
        mMapUrl2Head = new HashMap<String, SoftReference<Bitmap>>();
        mArrHeadUrlName = new ArrayList<String>();
        mMapId2DataItem = new HashMap<Long, DataItem>();
        mMapUrl2TimeSoftRefBitmap = new HashMap<String, SoftReference<Bitmap>>();
        mMapUrl2TimeBitmap = new HashMap<String, Bitmap>();
        mArrUrlData = new ArrayList<String>();
        mMapUrlName2Name = new HashMap<String, String>();
        mMapUrlName2NameFile = new HashMap<String, String>();
        mMapStatusId2Comments = new HashMap<Long, TimeDataItemView.CommentsItem>();
        mTaskArr = new ArrayList<NetThreadTask>();
        mMapUserId2Friend = new HashMap<Long, FriendDetailWbActivity.FriendItem>();
        mArrViewCache = new ArrayList<TimeDataItemView>();
        
        mAnimationFlag = new SparseBooleanArray();
        
        mShieldSinUserIdArr = new HashMap<Long,Long>();
    }
    
    /**
     * First call constructs the instance; every later call returns the same one.
     */
    public static WbDataCache getInstance() {
        if(mInstance == null)
        {
            mInstance = new WbDataCache();
        }
        return mInstance;
    }
    
    // 获取默认图片
    public Bitmap getDefaultTimeBitmap(Context ctx)
    {
        try {
            // On the first call a placeholder is drawn; later calls return the stored bitmap
            // without using ctx.
            if(mBitmapDefault == null)
            {
                // 默认占位图标
                Bitmap bmpFailedIcon = BitmapDecodeUtils.decodeResource(ctx.getResources(),R.drawable.no_photo_icon);
                
                // 占位图的大小
                int nWidth = (int)ctx.getResources().getDimension(R.dimen.image_grid_one_width);
                int nHeight = (int)ctx.getResources().getDimension(R.dimen.image_grid_one_height);
                int nTextLeft = (int)ctx.getResources().getDimension(R.dimen.image_grid_default_left);
                int nTextTop = (int)ctx.getResources().getDimension(R.dimen.image_grid_default_top);
                String sHint = ctx.getResources().getString(R.string.wb_loading);
                int nHintLeft = ctx.getResources().getDimensionPixelSize(R.dimen.wb_time_loading_hint_left);
                int nHintTop = ctx.getResources().getDimensionPixelSize(R.dimen.wb_time_loading_hint_top);
                int nHintSize = ctx.getResources().getDimensionPixelSize(R.dimen.wb_time_loading_hint_txt_size_32px);
                
                // Dark gray RGB_565 canvas of the single-image grid size; the icon is drawn at the
                // default offsets and the loading hint in white text on top.
                Bitmap bmpFull = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bmpFull);
                Paint p = new Paint();
                SCGUtils.setSCGTypeface(p);
                p.setAntiAlias(true);
                canvas.drawColor(Color.DKGRAY);
                canvas.drawBitmap(bmpFailedIcon, nTextLeft, nTextTop, p);
                p.setTextSize(nHintSize);
                p.setColor(Color.WHITE);
                canvas.drawText(sHint, nHintLeft, nHintTop, p);
                mBitmapDefault = bmpFull;
            }
        } catch (Exception e) {
            
            Utils.TangjrLogEx("getDefaultTimeBitmap error: %s ", e.getLocalizedMessage());
            e.printStackTrace();
            // Any failure leaves the field null, so the method returns null now and tries to build
            // the bitmap again on the next call.
            mBitmapDefault = null;
        }
        
        return mBitmapDefault;
    }
    
    // 获取加载失败的默认图片
    public Bitmap getDefaultTimeFailedBitmap(Context ctx)
    {
        Bitmap bmpResult = null;
        try {
            // Built once like the loading placeholder but with the failure icon and no text; the
            // field is assigned only after drawing succeeds.
            if(mBitmapDefaultFailed == null)
            {
                mBitmapDefaultFailed = null;
                
                // 图片加载失败对应的图标
                Bitmap bmpFailedIcon = BitmapDecodeUtils.decodeResource(ctx.getResources(),R.drawable.jiazaishibai);
                
                // 占位图的大小
                int nWidth = (int)ctx.getResources().getDimension(R.dimen.image_grid_one_width);
                int nHeight = (int)ctx.getResources().getDimension(R.dimen.image_grid_one_height);
                int nTextLeft = (int)ctx.getResources().getDimension(R.dimen.image_grid_failed_left);
                int nTextTop = (int)ctx.getResources().getDimension(R.dimen.image_grid_failed_top);
                
                Bitmap bmpFull = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bmpFull);
                Paint p = new Paint();
                p.setAntiAlias(true);
                canvas.drawColor(Color.DKGRAY);
                canvas.drawBitmap(bmpFailedIcon, nTextLeft, nTextTop, p);
                mBitmapDefaultFailed = bmpFull;
            }
            
            bmpResult = mBitmapDefaultFailed;
            
        } catch (Exception e) {
            
            Utils.TangjrLogEx("getDefaultTimeFailedBitmap error: %s ", e.getLocalizedMessage());
            e.printStackTrace();
        }
        
        // Null if building failed; the field stays null, so the next call retries.
        return bmpResult;
    }
    
    /**
     * Decodes the default head drawable on first use and returns the same static bitmap
     * afterwards; null if decoding throws.
     */
    public Bitmap getDefaultHeadBitmap(Context ctx)
    {
        try {
            if(mBitmapDefaultHead == null)
            {
                mBitmapDefaultHead = BitmapDecodeUtils.decodeResource(ctx.getResources(),R.drawable.wb_touxiangjiazai_03);
            }
            return mBitmapDefaultHead;
        } catch (Exception e) {
            
            Utils.TangjrLogEx("getDefaultHeadBitmap error: %s ", e.getLocalizedMessage());
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Same lazy pattern as getDefaultHeadBitmap, using the comment-user drawable.
     */
    public Bitmap getDefaultCmtUserBitmap(Context ctx) {
        
        try {
            if(mBitmapDefaultCmtUser == null)
            {
                mBitmapDefaultCmtUser = BitmapDecodeUtils.decodeResource(ctx.getResources(),R.drawable.wb_pingluntouxiang);                
            }
            return mBitmapDefaultCmtUser;
        } catch (Exception e) {
            
            Utils.TangjrLogEx("getDefaultCmtUserBitmap error: %s ", e.getLocalizedMessage());
            e.printStackTrace();
            return null;
        }
        
    }
	
    //==========================================================
    //================ 一次请求的数据缓存的管理 ================
    //==========================================================
    
    // 在发起一次新的请求，不适于清除所有的缓存数据，需要保留上一次的缓存数据，除非达到一个最大阈值
    
    // 放入一个状态
    public void putStatusCacheData(long lSID, Object data)
    {
        // When the 101st status arrives, the 10 oldest are dropped first: 100 becomes 90, then 91
        // after the add. The map entries are removed before the list is trimmed, because the first
        // loop reads list indices 0..9 that the second loop shifts away. An id listed again among
        // the newer ones keeps its data.
        int nCount = mArrSID.size();
        
        if( (nCount+1) > MAX_STATUS_CACHE_COUNT)
        {
            Utils.TangjrLog("will release time picture cache");
            // 需要释放一定的缓存
            Long lRemoveSID = null;
            for(int i = 0 ; i < STATUS_CACHE_RELEASE_COUNT ; i++)
            {
                lRemoveSID = mArrSID.get(i);
                if(mArrSID.lastIndexOf(lRemoveSID) >= STATUS_CACHE_RELEASE_COUNT)
                {
                    continue;
                }
                
                // 删除该Key
                mMapSID2Status.remove(lRemoveSID);
            }
            
            for(int i = 0 ; i < STATUS_CACHE_RELEASE_COUNT ; i++)
            {
                // 删除开头的几个
                mArrSID.remove(0);
            }
            
            Utils.TangjrLog("release time picture cache end");
        }
            
        // 将新的加入缓存
        mArrSID.add(lSID);
        // Putting an id that is already listed replaces its data in the map but appends a second
        // list entry, so that id takes two slots toward the limit.
        mMapSID2Status.put(lSID, data);
        
        Utils.TangjrLogEx("put cache data sid=%d", lSID);
    }
    
    // 获取一个状态数据
    public Object getStatusCacheData(long lSID)
    {
        // Null for an id never put or already evicted; the long is boxed to a Long key.
        return mMapSID2Status.get(lSID);
    }
	
    //==========================================================
    //================ 一次请求的数据缓存的管理 END =============
    //==========================================================
    
    public void putUserHead( Bitmap bmpHead , String sUrl , String sName)
    {
        // The key is the plain concatenation with no separator, e.g. url "a/b" and name "c" give
        // "a/bc", the same key as url "a/" and name "bc".
        String sKey = sUrl + sName;
        Bitmap bmp = mMapUrl2HeadBitmap.get(sKey);
        // When a live head is already stored, the incoming bitmap is recycled and dropped, so the
        // caller must not use bmpHead afterwards; a missing or recycled entry is replaced instead.
        if(bmp != null && bmp.isRecycled() == false)
        {
            bmpHead.recycle();
        }else
        {
            mMapUrl2HeadBitmap.put(sKey, bmpHead);
        }
    }
    
    public Bitmap getUserHead( String sUrl , String sName)
    {
        String sKey = sUrl + sName;
        Bitmap bmp = mMapUrl2HeadBitmap.get(sKey);
        if(bmp == null)
        {
            
            // Cache miss falls back to a synchronous read of the local picture file; a hit is
            // stored in the map but not in mArrHeadUrlName, so count eviction never reaches it.
            bmp = GalleryFileManager.getInstance().readPictureFromFile(sName,sUrl);
            if(bmp != null)
            {
                mMapUrl2HeadBitmap.put(sKey, bmp);
                Utils.TangjrLogEx("read head bitmap from local file,url=%s", sUrl);
            }
        }
        // Handles an entry recycled elsewhere by reading the file again; if that read returns null
        // the method returns null and the recycled entry stays in the map.
        if(bmp != null && bmp.isRecycled() == true)
        {
            
            bmp = GalleryFileManager.getInstance().readPictureFromFile(sName,sUrl);
            if(bmp != null)
            {
                mMapUrl2HeadBitmap.put(sKey, bmp);
                Utils.TangjrLogEx("read head bitmap from local file,url=%s", sUrl);
            }
        }
        
        return bmp;
    }
    /**
     * 
     * <p>获取用户缓存的头像(该函数同时支持异步调用，在非UI线程中,装载头像并且引起UI页面发生变化)</p>
     */
    public Bitmap getUserHeadAync(String sUrl, String sName, GalleryFileManager.readPictureListener listener) {
        
        String sKey = sUrl + sName;

        // Returns the map value at once without waiting: null on a miss, and a recycled bitmap is
        // returned as is, so callers must check isRecycled. In both cases a file read is started
        // and its result goes only to the listener; nothing here stores it.
        Bitmap bmp = mMapUrl2HeadBitmap.get(sKey);
        if (bmp == null) {
            readPictureFromFileAsync(sUrl, sName, listener);
        }
        if (bmp != null && bmp.isRecycled() == true) {
            readPictureFromFileAsync(sUrl, sName, listener);
        }
        
        return bmp;
    }
   
    /**
     * 
     * <p>在文件缓存中异步加载图片</p>
     */
    private void readPictureFromFileAsync(String sUrl, String sName,
            GalleryFileManager.readPictureListener listener) {
        // Note the order swap: this method takes url then name, but GalleryFileManager is called
        // with name then url.
        GalleryFileManager.getInstance().readPictureFromFileAsync(sName, sUrl, listener);
    }
    
    public void putUserHeadSimple(String key,Bitmap bm)
    {
        // Stores under the caller's key as given, overwriting any previous bitmap without
        // recycling it and without adding the key to the eviction list.
        mMapUrl2HeadBitmap.put(key, bm);
    }
    
    // 清除该用户头像 (todo:此处的处理方法有待商榷)
    public void clearUserHead( String sUrl , String sName)
    {
        String sKey = sUrl + sName;
       Bitmap bmp = mMapUrl2HeadBitmap.get(sKey);
       if(bmp != null && bmp.isRecycled() == false){
           bmp.recycle();
       }
       
       // The key is removed from the map only; if putCacheHead had listed it, the entry stays in
       // mArrHeadUrlName until eviction or clearCacheHead.
       mMapUrl2HeadBitmap.remove(sKey);
    }
    
    
    /**
     * 
     * <p>将头像缓存起来</p>
     */
    public void putCacheHead( String sUrl , String sName , Bitmap bmpHead )
    {
        
        // Eviction starts only once more than 500 keys are listed, so the list can reach 501
        // before the 50 oldest heads are recycled and dropped. Only keys added here are in the
        // list. Heads stored by putUserHead or putUserHeadSimple live in the same map but are
        // never evicted by count. A key listed again among the newer ones keeps its bitmap.
        int nCount = mArrHeadUrlName.size();
        
        if( nCount > MAX_HEAD_CACHE)
        {
            Utils.TangjrLog("will release head picture cache");
            // 需要释放一定的缓存
            String sOldKey  = null;
            for(int i = 0 ; i < RELEASE_HEAD_COUNT ; i++)
            {
                sOldKey = mArrHeadUrlName.get(i);
                if(mArrHeadUrlName.lastIndexOf(sOldKey) >= RELEASE_HEAD_COUNT)
                {
                    continue;
                }
                Bitmap bmpOld = mMapUrl2HeadBitmap.get(sOldKey);
                
                if(bmpOld != null && bmpOld.isRecycled() == false)
                {
                    bmpOld.recycle();
                }
                bmpOld = null;
                // 删除该Key
                mMapUrl2HeadBitmap.remove(sOldKey);
            }
            // 删除开头的几个
            for(int i = 0 ; i < RELEASE_HEAD_COUNT ; i++)
            {
                mArrHeadUrlName.remove(0);
            }
            
            Utils.TangjrLogEx("after release head cache,count=%d", mArrHeadUrlName.size());
        }
        
        // Runs after any eviction, so the new key is appended to the already-trimmed list.
        String sKey = sUrl + sName ;
        Bitmap bmp = mMapUrl2HeadBitmap.get(sKey);
        // A live bitmap under the same key wins and the incoming one is recycled; the key is then
        // not appended again, so a live key appears in the list once unless it was cleared or
        // recycled in between.
        if(bmp != null && bmp.isRecycled() == false)
        {
            bmpHead.recycle();
        }else
        {
            mMapUrl2HeadBitmap.put(sKey, bmpHead);
            mArrHeadUrlName.add(sKey);
        }
    }
    
    /**
     * 
     * <p>获取头像缓存</p>
     */
    public Bitmap getCacheHead(String sUrl, String sName)
    {
        // Map lookup only: no file fallback, and the result may be null or recycled.
        String sKey = sUrl + sName;
        Bitmap bmp = mMapUrl2HeadBitmap.get(sKey);
        return bmp;
    }
    
    public void clearCacheHead( String sUrl , String sName )
    {
        String sKey = sUrl + sName;
        Bitmap bmp = mMapUrl2HeadBitmap.get(sKey);
        if(bmp != null && bmp.isRecycled() == false)
        {
            bmp.recycle();
        }
        
        mMapUrl2HeadBitmap.remove(sKey);
        
        // Removes the first listed occurrence only, unlike clearUserHead, which leaves the key in
        // the list.
        int pos = mArrHeadUrlName.indexOf(sKey);
        if(pos >= 0) {
            mArrHeadUrlName.remove(pos);
        }
    }
    
    // 缓存一个状态Item
    public void putCacheDataItem( long lStatusId , DataItem dataItem)
    {
        // No size limit or eviction; entries stay until the process ends, and a repeated id
        // replaces the earlier item.
        mMapId2DataItem.put(lStatusId	, dataItem);
    }
    
    // 获取一个dataItem
    public DataItem getCacheDataItem( long lStatusId)
    {
        return mMapId2DataItem.get(lStatusId);
    }
    
    // 放入一个时代图片
    public void putTimeBitmap( String sUrl , String sName , Bitmap bmp )
    {
        // A null bitmap returns without touching the map or the list.
        if(bmp != null)
        {
            String sKey = sUrl + sName;
            
            int nCount = mArrUrlData.size();
            
            // At 200 bitmaps the 20 oldest are recycled and removed before the new one is added,
            // so the count goes 200 to 180 to 181. A null bitmap is ignored and does not count. A
            // key listed again among the newer ones, and the shared failed bitmap, are not recycled.
            if( (nCount+1) > MAX_CACHE_BITMAP_COUNT)
            {
                Utils.TangjrLog("will release Time picture");
                // 需要释放一定的缓存
                String sUrlToBeRemove  = null;
                for(int i = 0 ; i < BITMAP_CACHE_RELEASE_COUNT ; i++)
                {
                    sUrlToBeRemove = mArrUrlData.get(i);
                    if(mArrUrlData.lastIndexOf(sUrlToBeRemove) >= BITMAP_CACHE_RELEASE_COUNT)
                    {
                        continue;
                    }
                    Bitmap bmpDel = mMapUrl2TimeBitmap.get(sUrlToBeRemove);
                    if(bmpDel != null && bmpDel.isRecycled() == false && bmpDel != mBitmapDefaultFailed)
                    {
                        bmpDel.recycle();
                    }
                    bmpDel = null;    
                    
                    // 删除该Key
                    mMapUrl2TimeBitmap.remove(sUrlToBeRemove);
                }
                
                for(int i = 0 ; i < BITMAP_CACHE_RELEASE_COUNT ; i++)
                {
                    // 删除开头的几个
                    mArrUrlData.remove(0);
                }
                
                Utils.TangjrLogEx("after release,count=%d", mArrUrlData.size());
            }
            
            // No duplicate check: putting a key again appends a second list entry and replaces the
            // map value without recycling the previous bitmap.
            mArrUrlData.add(sKey);
            mMapUrl2TimeBitmap.put(sKey, bmp);
        }
    }
    
    // 从缓存包含的图片数看，是否能够再放入图片
    public boolean canAddTimePicMore()
    {
        // 判断缓存是否没有满
        if(mArrUrlData.size() < MAX_CACHE_BITMAP_COUNT){
            // True while fewer than 200 keys are listed, duplicates included; at exactly 200 it
            // returns false, and the next putTimeBitmap would evict 20.
            return true;
        }else{
            return false;
        }
    }
    
    // 获取时代图片
    public Bitmap getTimeBitmap(String sUrl , String sName)
    {
        String sKey = sUrl + sName;
        
        // Null on a miss; the result may also be the shared failed placeholder or a bitmap
        // recycled elsewhere.
        Bitmap bmp = mMapUrl2TimeBitmap.get(sKey);
        return bmp;
    }
    
    // 清除该时代图片
    public void clearTimeBitmap( String sUrl , String sName)
    {
        String sKey = sUrl + sName;
        Bitmap bmp = mMapUrl2TimeBitmap.get(sKey);
        
        if(bmp != null)
        {
            // The shared failed placeholder is never recycled here, since other keys may still
            // point to it.
            if(bmp.isRecycled() == false && bmp != mBitmapDefaultFailed)
            {
                // 释放该Bitmap
                bmp.recycle();
            }    
        }
        bmp = null;
        
        // 删除该Key
        mMapUrl2TimeBitmap.remove(sKey);
        int nPos = mArrUrlData.indexOf(sKey);
        if(nPos >= 0)
        {
            // remove(Object) drops only the first occurrence, so a key listed twice still has one
            // list entry after this call.
            mArrUrlData.remove(sKey);
        }
    }
    
    // 获取该Bitmap 指定网络图片是否正在加载
    public boolean isNetLoading(String sName , String sUrl )
    {
        // Arguments come name first, but the key is built url first, the same as in the other
        // methods. Only key presence counts; the stored name value is never read.
        String sKey = sUrl + sName;
        String sData = mMapUrlName2Name.get(sKey);
        if(sData != null)
        {
            return true;
        }else
        {
            return false;
        }
    }
    
    // 设置正在加载网络图片
    public void setNetLoadingStatus(String sName,String sUrl)
    {
        String sKey = sUrl + sName;
        // Marks the pair as loading from the network until resetNetLoadingStatus is called with
        // the same pair.
        mMapUrlName2Name.put(sKey	, sName);
    }
    
    // 设置加载完成网络图片
    public void resetNetLoadingStatus( String sName , String sUrl)
    {
        String sKey = sUrl + sName;
        // Clearing an unmarked pair does nothing.
        mMapUrlName2Name.remove(sKey);
    }
    
    // 获取该Bitmap 指定本地文件图片是否正在加载
    public boolean isFileLoading( String sName , String sUrl )
    {
        String sKey = sUrl + sName;
        // Separate from the network map, so a pair can be marked as loading from file and from net
        // at once.
        String sData = mMapUrlName2NameFile.get(sKey);
        if(sData != null)
        {
            return true;
        }else
        {
            return false;
        }
    }
    
    // 设置正在加载本地文件图片
    public void setFileLoadingStatus( String sName , String sUrl )
    {
        String sKey = sUrl + sName;
        // Stays marked until resetFileLoadingStatus is called with the same pair.
        mMapUrlName2NameFile.put(sKey, sName);
    }
    
    // 设置加载完成本地文件图片
    public void resetFileLoadingStatus( String sName , String sUrl)
    {
        String sKey = sUrl + sName;
        mMapUrlName2NameFile.remove(sKey);
    }
    // 放入评论数据
    public void putTimeStatusComments( long lStatusId , TimeDataItemView.CommentsItem item)
    {
        // Replaces any earlier comments for the same status id; clearAll also empties this map.
        mMapStatusId2Comments.put(lStatusId, item);
    }
    // 获取评论数据
    public TimeDataItemView.CommentsItem getTimeStatusComments( long lStatusId )
    {
        return mMapStatusId2Comments.get(lStatusId);
    }
    // 删除评论数据
    public void clearTimeStatusComments( long lStatusId )
    {
        mMapStatusId2Comments.remove(lStatusId);
    }	
    
    // 添加任务
    public void addNetTask( NetThreadTask task )
    {
        // No duplicate check; the same task can be added more than once.
        mTaskArr.add(task);
    }
    // 删除任务
    public void delNetTask( NetThreadTask task )
    {
        // Uses equals to find the task and removes only its first occurrence.
        int nIndex = mTaskArr.indexOf(task);
        if(nIndex >= 0)
        {
            mTaskArr.remove(nIndex);
        }
    }
    // 取消所有任务
    public void cancelAllTask()
    {
        // The size is read once before the loop; each non-null task is asked to cancel and then
        // the whole list is emptied, whether or not cancelling finished.
        int nSize = mTaskArr.size();
        Log.v("ct", "will cancel net task, size="+nSize);
        
        NetThreadTask task = null;
        
        for(int i = 0 ; i < nSize ; i++)
        {
            task = mTaskArr.get(i);
            if(task != null)
            {
                task.cancelTask();
            }
            task = null;
        }
        
        mTaskArr.clear();
    }
    // 缓存一个朋友的信息
    public void putCacheFriend( long lUserId, FriendDetailWbActivity.FriendItem item)
    {
        // Unbounded like the data item map; cleared only by clearCacheFriend, clearCacheFriendAll
        // or clearFriend.
        mMapUserId2Friend.put(lUserId	, item);
    }
    // 获取一个朋友信息
    public FriendDetailWbActivity.FriendItem getCacheFriend( long lUserId )
    {
        return mMapUserId2Friend.get(lUserId);
    }
    // 删除朋友信息
    public void clearCacheFriend( long lUserId)
    {
        mMapUserId2Friend.remove(lUserId);
    }
    // 清除所有朋友信息
    public void clearCacheFriendAll()
    {
        // Same effect as clearFriend.
        mMapUserId2Friend.clear();
    }
    
    // 清除所有缓存
    public void clearAll()
    {
        // Head bitmaps are recycled only through listed keys; heads stored by putUserHead,
        // putUserHeadSimple or the getUserHead file fallback are dropped from the map below
        // without being recycled.
        int nCount = mArrHeadUrlName.size();
        Bitmap bmpTemp = null;
        String sKey = null;
        for(int i = 0 ; i < nCount ; i++)
        {
            sKey = mArrHeadUrlName.get(i);
            bmpTemp = mMapUrl2HeadBitmap.get(sKey);
            safeReleaseBitmap(bmpTemp);
        }
        
        mArrHeadUrlName.clear();
        mMapUrl2HeadBitmap.clear();
        
        // Item bitmaps are recycled through list keys, skipping the shared failed placeholder by
        // reference.
        nCount = mArrUrlData.size();
        String sKeyUrl = null;
        for(int i = 0 ; i < nCount ; i++)
        {
            sKeyUrl = mArrUrlData.get(i);
            
            bmpTemp = mMapUrl2TimeBitmap.get(sKeyUrl);
            // 加载失败的默认图片是共享的，不释放
            if(bmpTemp != mBitmapDefaultFailed)
            {
                safeReleaseBitmap(bmpTemp);
            }
        }
        
        mArrUrlData.clear();
        mMapUrl2TimeBitmap.clear();
        // Status data, data items, friends, loading marks, tasks, views, animation flags and
        // hidden ids are all kept by this method.
        mMapStatusId2Comments.clear();
    }
    
    // 清除朋友相关缓存
    public void clearFriend()
    {
        // Same effect as clearCacheFriendAll.
        mMapUserId2Friend.clear();
    }
    
    /**
     * Recycles only a non-null bitmap that is not yet recycled, so it can be called again on the
     * same bitmap.
     */
    public static void safeReleaseBitmap(Bitmap bmp)
    {
        if(bmp != null && bmp.isRecycled() == false)
        {
            bmp.recycle();
        }
    }
    
    /**
     * Drops the old views and inflates MAX_VIEW_CACHE fresh item views without a parent, so the
     * reuse index restarts at 0.
     */
    public void cacheLayout( Context ctx )
    {
        mArrViewCache.clear();
        mCurViewPos = 0;
        LayoutInflater inflater = LayoutInflater.from(ctx);
        for(int i = 0 ; i < MAX_VIEW_CACHE ; i++){
            TimeDataItemView itemView = (TimeDataItemView)inflater.inflate(R.layout.wb_time_data_item_view, null);
            mArrViewCache.add(itemView);
        }
    }
    
    public TimeDataItemView getCacheView(Context ctx)
    {
        // Rebuilds once the index reaches size minus one, so of 8 views only indices 0 to 6 are
        // handed out and the 8th call gets index 0 of a new set. With no earlier cacheLayout call,
        // size is 0 and 0 >= -1 also triggers a build.
        if(mCurViewPos >= (mArrViewCache.size()-1)){
            Utils.TangjrLog("cache view overflow,will recreate !!!");
            cacheLayout(ctx);
        }
        // Views returned earlier are no longer held by the list after a rebuild; each view is
        // handed out once per inflated set.
        TimeDataItemView view = mArrViewCache.get(mCurViewPos);
        mCurViewPos++;
        Log.v("abc", "cache view count: "+mCurViewPos);
        return view;
    }
    
    public boolean getAnimationFlag(int nPos){
        // Positions never set read as false, the SparseBooleanArray default.
        return mAnimationFlag.get(nPos);
    }
    
    public void setAnimationFlag( int nPos ){
        mAnimationFlag.put(nPos, true);
    }
    public void clearAnimationFlag(int nPos)
    {
        // Any negative position clears every flag; otherwise only that position is removed.
        if(nPos < 0){
            mAnimationFlag.clear();
        }else{
            mAnimationFlag.delete(nPos);
        }
    }
    
    public void updateSinaUserIds(ArrayList<Long> arrUsers)
    {
        // Replaces the whole set rather than merging, so ids missing from arrUsers stop being
        // hidden; a null list throws before anything is added, after the clear.
        mShieldSinUserIdArr.clear();
        int nSize = arrUsers.size();
        for(int i = 0 ; i < nSize ; i++){
            Long lId = arrUsers.get(i);
            mShieldSinUserIdArr.put(lId, lId);
        }
    }
    
    public boolean isShieldUser(long lUserId)
    {
        // The long is boxed for the lookup; true only for ids given in the last updateSinaUserIds
        // call.
        Long objId = mShieldSinUserIdArr.get(lUserId);
        if(objId != null){
            return true;
        }else{
            return false;
        }
    }
}
