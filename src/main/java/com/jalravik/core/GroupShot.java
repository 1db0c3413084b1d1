/*
 * Wraps a native group-shot library behind one shared instance, keeping the native handle in
 * mNative and an int state in mState. A caller gets the instance from getInstance and calls
 * initialize to create and set up the native object. Image input is then bracketed by
 * attach_start, attach and attach_end, and results are queried or processed through the other
 * wrappers. Every public wrapper is synchronized on the instance and returns -1 without a native
 * call while mNative is 0. finish, alone or through reset, deletes the native object and drops the
 * singleton, so the next getInstance builds a fresh object.
 */
package com.jalravik.core;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public class GroupShot {
    /**
     * State values written to mState; of these only ATTACH and FINISH are ever read, by attach_end
     * and reset.
     */
    private static final int NEW = 0;
    private static final int INIT = 1;
    private static final int START = 2;
    private static final int ATTACH = 3;
    private static final int END = 4;
    private static final int CLEAR = 5;
    private static final int FINISH = 6;
    private static final String TAG = "REwindGroupShot";
    /**
     * Shared instance, created lazily by getInstance and set back to null by finish under the same
     * class lock, since a static synchronized method locks GroupShot.class.
     */
    public static GroupShot sInstance = null;
    /**
     * Keeps image clearing and attach_end apart; it is taken by reset, clearImages and attach_end.
     */
    private ReentrantLock mClearLock;
    /**
     * Held while the native object is created, initialized, cleared or deleted. Being reentrant,
     * it lets reset take it and then call clearImages and finish, which take it again on the same
     * thread.
     */
    private ReentrantLock mFinishLock;
    /**
     * The constructor overwrites this with NEW, so a live instance starts in NEW rather than
     * FINISH.
     */
    private int mState = FINISH; 
    /**
     * Native handle held as a 32-bit int; 0 means no native object exists, and every wrapper
     * checks for 0 before calling down.
     */
    private int mNative = 0;
    
    private GroupShot() {
        Log.v(TAG, "new GroupShot() "+ Thread.currentThread().getId());
        mState = NEW;
        mClearLock = new ReentrantLock();
        mFinishLock = new ReentrantLock();
    }

    static {
        // A load failure is only logged, so the class still loads, but each later native call
        // throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("scg_groupshot_jni");
            Log.d(TAG, "successfully loaded");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, e.getMessage());
            Log.e(TAG, "can't loadLibrary");
        }
    }

    /*
     * インスタンス取得
     */
    public static synchronized GroupShot getInstance() {
        Log.v(TAG, "getInstance:"+sInstance+"(" + Thread.currentThread().getId() + ")");
        // Creation runs under the class lock held by this static synchronized method. After finish
        // nulls sInstance, the next call returns a new object with mNative 0, which needs
        // initialize again.
        if (null == sInstance) {
            sInstance = new GroupShot();
        }
        return sInstance;
    }

    /*
     * バージョン取得
     */
    public final native String getVersion();
    /**
     * Asks the native side to render one target-region choice into outData at width by height,
     * returning the native code, or -1 when no native object exists.
     */
    public synchronized int getTargetImageBitmap(int targetRectIndex, int usingNumberIndex, int width, int height, Bitmap outData) {
        int ret = -1;

        if (0 == mNative) {
            Log.v(TAG, "mNative == 0!");
            ret = -1;
        } else {
            ret = getTargetImageBitmap(mNative, targetRectIndex, usingNumberIndex, width, height, outData);
            Log.v(TAG, "getTargetImageBitmap ret=" + ret);
        }
        return ret; 
    }
    
    public synchronized int getPreviewImageBitmap(int imageIndex, int width, int height, Bitmap image) {
        int ret = -1;

        if (0 == mNative) {
            Log.v(TAG, "mNative == 0!");
            ret = -1;
        } else {
            ret = getPreviewImageBitmap(mNative, imageIndex, width, height, image);
            Log.v(TAG, "getPreviewImageBitmap ret=" + ret);
        }
        return ret;
    }
    
    public synchronized int getScaledOutputImageBitmap(int width, int height,Bitmap outData){
        int ret = -1;

        if (0 == mNative) {
            Log.v(TAG, "mNative == 0!");
            ret = -1;
        } else {
            ret = getScaledOutputImageBitmap(mNative, width, height,outData);
            Log.v(TAG, "getScaledOutputImageBitmap ret=" + ret);
        }
        return ret;        
    }
    
    /*
     * 初期化
     */
    public synchronized int initialize(int prvMaxImages, int max_num_faces, int picture_width,
            int picture_height, int preview_width, int preview_height) {
        Log.v(TAG, "initialize() "+ Thread.currentThread().getId());        
        int ret = -1;
        mFinishLock.lock();
        // State becomes INIT even when native creation below fails.
        mState = INIT;
        try{
	        if (0 == mNative) {
	            // A handle is created only when none exists; a repeated initialize reuses the
	            // current native object and only re-initializes it.
	            mNative = createNativeObject();
	            if (0 == mNative) {
		            Log.v(TAG, "mNative == 0!");
		            // Returns -1 on creation failure; the finally block still releases
		            // mFinishLock.
		            return ret;
	            }
	        }
	
	        // The fixed 0 fills the native max_scaled_sticker_size parameter, which this class
	        // does not expose.
	        ret = initializeNativeObject(mNative, prvMaxImages, max_num_faces, picture_width,
	                picture_height, 0, preview_width, preview_height);
	        Log.v(TAG, "initialize ret=" + ret);
        }finally{
        	mFinishLock.unlock();
        }
        return ret;
    }
    
    /*
     * リセット
     */
    public synchronized void reset(){
        Log.v(TAG, "reset() "+ Thread.currentThread().getId());
	    mClearLock.lock();
	    mFinishLock.lock();
        try{
	        // Once state is FINISH, reset does nothing. Otherwise the order is fixed: attach_end
	        // closes input only if state is still ATTACH, clearImages drops the images, and finish
	        // deletes the native object last, with each call re-taking the already held locks
	        // reentrantly.
	        if(FINISH != mState){
	            attach_end();
	            clearImages();
	            finish();
	        }
        }finally{
        	mClearLock.unlock();
        	mFinishLock.unlock();
        }
    }
    
    /*
     * 終了
     */
    public synchronized void finish() {
        Log.v(TAG, "finish() "+ Thread.currentThread().getId());
        mFinishLock.lock();
        // State is set to FINISH before the handle check, so a later reset skips its work even
        // when no native object ever existed.
        mState = FINISH;
        
        try{
	        if (0 == mNative) {
	            Log.v(TAG, "mNative == 0!");
	            return;
	        }
	
	        deleteNativeObject(mNative);
	        // Zeroing the handle makes the wrappers on this instance return -1 instead of touching
	        // the deleted object.
	        mNative = 0;
	        // Drops the singleton under the class lock that getInstance also takes, so the next
	        // getInstance creates a new object.
	        synchronized (GroupShot.class) {
	            sInstance = null;
	        }
        }finally{
        	mFinishLock.unlock();
        }
    }
    
    /*
     * 画像消去
     */
    public synchronized int clearImages(){
        Log.v(TAG, "clearImages() "+ Thread.currentThread().getId());
        mClearLock.lock();
        mFinishLock.lock();
        // State becomes CLEAR before the handle check, so even a failed clear moves state away
        // from ATTACH, and a following attach_end does nothing.
        mState = CLEAR;
        
        try{
	        if (0 == mNative) {
	            Log.v(TAG, "mNative == 0!");
	            return -1;
	        }
	
	        // Returning inside try still runs finally, which releases both locks in the reverse of
	        // the order they were taken.
	        return clearImages(mNative);
        }finally{
            mFinishLock.unlock();
            mClearLock.unlock();
        }
    }
    
    /*
     * 入力開始
     */
    public synchronized int attach_start(int MAX_DELAY) {
        // ATTACH is set before the handle check and whatever the native result is, which is what
        // lets attach_end act later.
        mState = ATTACH;
        Log.v(TAG, "attach_start() "+ Thread.currentThread().getId());        
        int ret = -1;

        if (0 == mNative) {
            Log.v(TAG, "mNative == 0!");
            ret = -1;
        } else {
            // MAX_DELAY is passed unchanged to the native start.
            ret = start(mNative, MAX_DELAY);
            Log.v(TAG, "attach_start ret=" + ret);
        }
        return ret;
    }
    
    /*
     * 画像取込み
     */
    public synchronized int attach(byte[] src, int buflen){
        Log.v(TAG, "attach() "+ Thread.currentThread().getId());
        int ret = -1;
        if (0 == mNative) {
            Log.v(TAG, "mNative == 0!");
            ret = -1;
        } else {
            // src and buflen are passed unchanged; nothing here checks that buflen fits src or
            // that attach_start came first.
            ret = attach(mNative, src, buflen);
            Log.v(TAG, "attach ret=" + ret);
        }
        return ret;
    }
    
    /*
     * 入力終了
     */
    public synchronized int attach_end() {
        Log.v(TAG, "attach_end() mState="+ mState +"; " + Thread.currentThread().getId());
        // Only a call made while state is ATTACH does any work. In any other state it returns 0
        // without a native call, so the attach_end inside reset is a no-op unless input is open.
        if(mState != ATTACH){
            return 0;
        }
        mClearLock.lock();
        // State becomes END before the handle check, so a second attach_end returns 0 even if this
        // one failed.
        mState = END;
        
        try{
	        int ret = -1;
	
	        if (0 == mNative) {
	            Log.v(TAG, "mNative == 0!");
	            ret = -1;
	        } else {
	            ret = end(mNative);
	            Log.v(TAG, "attach_end ret=" + ret);
	        }
	        return ret;
        }finally{
        	mClearLock.unlock();
        }
    }
    
    /*
     * 基準画像選択
     */
    public synchronized int setBaseImage(int base_image) {
        int ret = -1;

        if (0 == mNative) {
            Log.v(TAG, "mNative == 0!");
            ret = -1;
        } else {
            ret = setBaseImage(mNative, base_image);
            Log.v(TAG, "setBaseImage ret=" + ret);
        }
        return ret;
    }
    
    /*
     * ターゲット額領域数
     */
    public synchronized int getTargetNum() {
        int ret = -1;

        if (0 == mNative) {
            Log.v(TAG, "mNative == 0!");
            ret = -1;
        } else {
            ret = getTargetNum(mNative);
            Log.v(TAG, "getTargetNum ret=" + ret);
        }
        return ret;
    }
    
    /*
     * ターゲット額領域取得
     */
    public synchronized int getTargetRects(int[] buffer) {
        int ret = -1;

        if (0 == mNative) {
            Log.v(TAG, "mNative == 0!");
            ret = -1;
        } else {
            ret = getTargetRects(mNative, buffer);
            Log.v(TAG, "getTargetRects ret=" + ret);
        }
        return ret;
    }

    /*
     * 画像選択
     */
    public synchronized int selectImage(int targetRectIndex, int usingNumberIndex) {
        int ret = -1;

        if (0 == mNative) {
            Log.v(TAG, "mNative == 0!");
            ret = -1;
        } else {
            // Delegates to the native selectTarget with the same two indices.
            ret = selectTarget(mNative, targetRectIndex, usingNumberIndex);
            Log.v(TAG, "selectImage ret=" + ret);
        }
        return ret;
    }

    /*
     * 顔領域数
     */
    public synchronized int getFaceNum() {
        int ret = -1;

        if (0 == mNative) {
            Log.v(TAG, "mNative == 0!");
            ret = -1;
        } else {
            ret = getFaceNum(mNative);
            Log.v(TAG, "getFaceNum ret=" + ret);
        }
        return ret;
    }

    /*
     * 顔領域取得
     */
    public synchronized int getFaceRects(int[] buffer, int usingNumberIndex) {
        int ret = -1;

        if (0 == mNative) {
            Log.v(TAG, "mNative == 0!");
            ret = -1;
        } else {
            // The argument order differs here: the public method takes buffer first, while the
            // native call takes usingNumberIndex before buffer.
            ret = getFaceRects(mNative, usingNumberIndex, buffer);
            Log.v(TAG, "getFaceRects ret=" + ret);
        }
        return ret;
    }
    
    /*
     * Preview停止指示
     */
    public synchronized int stopPreview() {
        int ret = -1;

        if (0 == mNative) {
            Log.v(TAG, "mNative == 0!");
            ret = -1;
        } else {
            ret = stopPreview(mNative);
            Log.v(TAG, "stopPreview ret=" + ret);
        }
        return ret;
    }

    /*
     * 使用画像顔情報取得
     */
    public synchronized int getUseImageList(int[] buffer) {
        int ret = -1;

        if (0 == mNative) {
            Log.v(TAG, "mNative == 0!");
            ret = -1;
        } else {
            ret = getUseImageList(mNative, buffer);
            Log.v(TAG, "getUseImageList ret=" + ret);
        }
        return ret;
    }
    
    /*
     * 出力イメージ
     */
    public synchronized int setOutput(ByteBuffer out) {
        int ret = -1;

        if (0 == mNative) {
            Log.v(TAG, "mNative == 0!");
            ret = -1;
        } else {
            // Passes the caller's ByteBuffer to the native side as the output image.
            ret = setOutput(mNative, out);
            Log.v(TAG, "setOutput ret=" + ret);
        }
        return ret;
    }
    
    /*
     * 顔処理
     */
    public synchronized int doProcess(byte[] src, int swapImageIndex) {
        int ret = -1;

        if (0 == mNative) {
            Log.v(TAG, "mNative == 0!");
            ret = -1;
        } else {
            // src and swapImageIndex are passed unchanged to native processing.
            ret = doProcess(mNative, src, swapImageIndex);
            Log.v(TAG, "doProcess ret=" + ret);
        }
        return ret;
    }
    
    private final native int setOutput(int handle, ByteBuffer out);
    
    private final native int doProcess(int handle, byte[] src, int swapImageIndex);
    
    private final native int start(int handle, int MAX_DELAY);

    private final native int attach(int handle, byte[] src, int buflen);

    private final native int end(int handle);

    private final native int setBaseImage(int handle, int base_image);

    private final native int getTargetNum(int handle);

    private final native int getTargetRects(int handle, int[] buffer);

    private final native int selectTarget(int handle, int targetRectIndex, int usingNumberIndex);

    private final native int getFaceNum(int handle);

    private final native int getFaceRects(int handle, int usingNumberIndex, int[] buffer);

    private final native int stopPreview(int handle);

    private final native int getUseImageList(int handle, int[] buffer);

    private final native int createNativeObject();

    private final native int initializeNativeObject(int handle, int prvMaxImages,
            int max_num_faces, int picture_width, int picture_height,
            int max_scaled_sticker_size, int preview_width, int preview_height);

    private final native void deleteNativeObject(int handle);

    private final native int getScaledOutputImageBitmap(int handle, int width,int height,Bitmap outData);
    
    private final native int getPreviewImageBitmap(int handle, int imageIndex, int width, int height, Bitmap image);
    
    private final native int getTargetImageBitmap(int handle, int targetRectIndex, int usingNumberIndex, int width, int height, Bitmap outData);
    
    private final native int clearImages(int handle);

    private final native int getImageNum(int handle);
}
