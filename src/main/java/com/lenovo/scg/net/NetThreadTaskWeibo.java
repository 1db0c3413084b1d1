/*
 * Runs one network request on a worker thread and reports its outcome through a listener. A caller
 * sets the action type in the constructor, then calls setTaskPara (payload kind, URL or parameter
 * object, retry count) and setListener before run. run dispatches to a string, byte or bitmap GET,
 * or to a comment or repost POST. Every request goes through the task's own NetDataSerializer,
 * retries after a 10 ms pause on failure, and checks the cancel flag after each attempt.
 * cancelTask may be called from another thread and shares mLock with isCanceled. Except after the
 * early return for a task canceled before it starts, run ends by handing this task to the optional
 * TaskGcListener.
 */
package com.lenovo.scg.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.scg.net.NetDataConst.EnumActionType;
import com.lenovo.scg.net.NetDataConst.EnumNetDataPostType;
import com.lenovo.scg.net.NetDataConst.EnumNetDataType;
import com.lenovo.scg.net.NetDataConst.EnumNetType;
import com.lenovo.scg.net.NetDataConst.EnumResultType;
import com.lenovo.scg.net.NetDataConst.NetRetString;
import com.lenovo.scg.net.NetDataConst.WbParamComment;
import com.lenovo.scg.net.NetDataConst.WbParamRepost;
import com.lenovo.scg.net.NetDataConst.WbParamReqPic;

/**
 * The cancel flag is cleared only in the constructor, so once canceled an instance reports
 * CANCELED on any later run.
 */
class NetThreadTaskWeibo extends NetThreadTask {
    
    private static final String TAG = "SCGNetThreadPool";
    private NetTaskDoneListener mListener = null;
    /**
     * Handed back unchanged as the last argument of every onTaskDone call.
     */
    private Object mUserContext = null;
    /**
     * Written by cancelTask and read by isCanceled, both only inside mLock, so the worker thread
     * sees a cancel made from another thread.
     */
    private boolean mFlagCanceled = false;
    /**
     * Holds an EnumNetDataType for ACTION_TYPE_GET and an EnumNetDataPostType for
     * ACTION_TYPE_POST. run casts it according to mActionType, so a mismatch throws and is
     * reported as FAILED.
     */
    private Object mDataType = null;
    /**
     * Payload whose class depends on mDataType: a String URL for string GETs, WbParamReqPic for
     * byte and bitmap GETs, WbParamComment for comments and WbParamRepost for reposts.
     */
    private Object mDataUrl = null;
    /**
     * Number of retries after the first attempt, capped at 5 by setTaskPara, so each request makes
     * at most mTryCnt + 1 attempts.
     */
    private int mTryCnt = 0;
    private NetDataSerializer mDataSerializer = null;
    /**
     * Guards mFlagCanceled between the thread running run and whichever thread calls cancelTask.
     */
    private Object mLock = new Object();
    /**
     * Used only by the MODE_AUTO picture branches to read the current network type.
     */
    private Context mContext = null;
    /**
     * The constructor's type decides which branch of run is taken.
     */
    private EnumActionType mActionType = EnumActionType.ACTION_TYPE_GET;
    private TaskGcListener mGcListener = null;
    
    /**
     * Each task builds its own private NetDataSerializer, which is the one that cancelTask
     * cancels.
     */
    public NetThreadTaskWeibo(Context context,EnumActionType type){
        mFlagCanceled = false;
        mContext = context;
        mActionType = type;
        mDataSerializer = new NetDataSerializer(context);
    }

    @Override
    public void run(){
        try{
            // A task canceled before it starts reports CANCELED and returns at once, skipping the
            // TaskGcListener call at the end.
            if (isCanceled()){               
                if (null != mListener){
                    mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                }
                return;
            }
            String sName = Thread.currentThread().getName();
            Log.v(TAG, sName + " running");
            if (mActionType == EnumActionType.ACTION_TYPE_GET){
                // The cast and switch need mDataType to be a non-null EnumNetDataType. Otherwise a
                // ClassCastException or NullPointerException lands in the catch below and becomes
                // FAILED.
                EnumNetDataType eType = (EnumNetDataType)mDataType;
                switch (eType){
                    case DATA_TYPE_STRING:{
                        // Only the string path resets the worker to default priority; the byte and
                        // bitmap paths run at whatever priority the thread already has.
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
                        getStringData();
                        break;
                    }
                    case DATA_TYPE_BYTES:{
                        getPicData();
                        break;
                    }
                    case DATA_TYPE_BITMAP:{
                        getBmpData();
                        break;
                    }
                    default:{
                        break;
                    }
                }
            }else if (mActionType == EnumActionType.ACTION_TYPE_POST){
                // Same rule as the GET cast: mDataType must be a non-null EnumNetDataPostType.
                EnumNetDataPostType eType = (EnumNetDataPostType)mDataType;
                switch (eType){
                    case POST_TYPE_COMMMENT:{
                        comment();
                        break;
                    }
                    case POST_TYPE_REPOST:{
                        repost();
                        break;
                    }
                    default:{
                        break;
                    }
                }
            }else if (mActionType == EnumActionType.ACTION_TYPE_DEL){
                
            }
            
            Log.v(TAG, sName + " done");
        }catch(Exception e){
            // Any exception thrown during dispatch ends up here and is reported as FAILED with no
            // data.
            e.printStackTrace();
            if (null != mListener){
                mListener.onTaskDone(EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
            }
        }
        
        // Reached after success, failure, a cancel during the task, or a caught exception.
        if (null != mGcListener){
            mGcListener.onTaskGc(this);
        }
    }
    
    @Override
    public void setTaskPara(Object type, Object url, int nRetryCnt){
        // Must be called before run, because run casts these fields according to mActionType.
        mDataType = type;
        mDataUrl = url;
        mTryCnt = nRetryCnt;
        // Caps retries so a task makes at most six attempts. For example, nRetryCnt 9 becomes 5,
        // while 0 means a single attempt with no retry.
        if (mTryCnt > 5){
            mTryCnt = 5;
        }
    }
    
    @Override
    public void setListener(NetTaskDoneListener listener, Object userContext){
        // With no listener, getPicData and getBmpData skip the download entirely, while the string
        // and post methods still perform the request.
        mListener = listener;
        mUserContext = userContext;
    }
    
    @Override
    public void setTaskGcListener(TaskGcListener listener){
        mGcListener = listener;
    }
        
    @Override
    public void cancelTask(){
        // Both steps happen under mLock, so once isCanceled on the worker returns true, the
        // serializer cancel has already been issued.
        synchronized (mLock){
            mFlagCanceled = true;
            mDataSerializer.cancel();
        }
    }
    
    private boolean isCanceled(){
        synchronized (mLock){
            boolean bFlag = mFlagCanceled;
            return bFlag;
        }
    }
        
    /**
     * Fetches the text at the String URL in mDataUrl into a NetRetString and passes that whole
     * object to the listener on both success and failure.
     */
    public void getStringData(){
        String sUrl = (String)mDataUrl;
        boolean bSuc = false;
        int nTryCnt = 0;
        NetRetString netRetString = new NetRetString();
        // Retry loop: with mTryCnt 2, the first two failures raise nTryCnt to 1 and then 2, each
        // followed by a 10 ms pause. A third failure makes it 3, which exceeds 2 and ends the loop
        // after three attempts.
        do {
            bSuc = mDataSerializer.getNetString(sUrl, netRetString);
            // The cancel check comes before the success test, so even a successful fetch that
            // finishes after cancelTask is reported as CANCELED.
            if (isCanceled()){
                break;
            }
            
            if (false == bSuc){
                nTryCnt ++;
                if (nTryCnt > mTryCnt){
                    break;
                }
                try {
                    // An interrupt during the pause is swallowed and the next attempt starts at
                    // once.
                    Thread.sleep(10);
                } catch (Exception e) {
                        
                }
                Log.v(TAG, "getStringData try " + nTryCnt);
            }
        } while (bSuc == false);
        
        if (null != mListener){
            // Cancel is checked again here, so a cancel arriving after the loop ended still turns
            // the result into CANCELED with null data.
            if (!isCanceled()){
                EnumResultType eRet = bSuc ? EnumResultType.RESULT_TYPE_SUCCEEDED : EnumResultType.RESULT_TYPE_FAILED;
                mListener.onTaskDone(eRet, netRetString, mUserContext); 
            }else{
                mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
            }
        }
    }
    
    /**
     * Downloads the raw bytes of the picture URL picked by the WbParamReqPic mode and reports
     * them, or FAILED or CANCELED, to the listener; nothing is fetched when no listener is set.
     */
    public void getPicData(){
        int nTryCnt = 0;
        if (null != mListener){
            WbParamReqPic param = (WbParamReqPic)mDataUrl;
            // The LARGE, MIDDLE and SMALL branches fetch sUrlLarge, sUrlMiddle and sUrlSmall
            // directly and otherwise share the same retry and report steps. A mode matching no
            // case reports nothing.
            switch (param.mode){
                case MODE_LARGE:{
                    byte[] btBuf = null;
                    do {
                        // A null buffer counts as a failed attempt and drives the retry loop.
                        btBuf = mDataSerializer.getNetBytes(param.sUrlLarge);
                        if (isCanceled()){
                            break;
                        }
                        
                        if (null == btBuf){                           
                            nTryCnt ++;
                            if (nTryCnt > mTryCnt){
                                break;
                            }
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                    
                            }
                            Log.v(TAG, "getPicData large try " + nTryCnt);
                        }                      
                    } while (btBuf == null);
                    // If a cancel came in meanwhile, a buffer that did arrive is not passed on and
                    // CANCELED is sent instead.
                    if (!isCanceled()){
                        if (null == btBuf){
                            mListener.onTaskDone(EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);               
                        }else{
                            mListener.onTaskDone(EnumResultType.RESULT_TYPE_SUCCEEDED, btBuf, mUserContext);
                        }
                    }else{
                           mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    }
                    break;
                }
                case MODE_MIDDLE:{
                    byte[] btBuf = null;
                    do {
                        btBuf = mDataSerializer.getNetBytes(param.sUrlMiddle);
                        if (isCanceled()){
                            break;
                        }                       
                        if (null == btBuf){                           
                            nTryCnt ++;
                            if (nTryCnt > mTryCnt){
                                break;
                            }
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                    
                            }
                            Log.v(TAG, "getPicData middle try " + nTryCnt);
                        }  
                        
                        
                    } while (btBuf == null);
                    if (!isCanceled()){
                        if (null == btBuf){
                            mListener.onTaskDone(EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
                        }else{
                            mListener.onTaskDone(EnumResultType.RESULT_TYPE_SUCCEEDED, btBuf, mUserContext);
                        }
                    }else{
                           mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    }
                    
                    break;
                }
                case MODE_SMALL:{
                    byte[] btBuf = null;
                    do {
                        btBuf = mDataSerializer.getNetBytes(param.sUrlSmall);
                        if (isCanceled()){
                            break;
                        }                       
                        if (null == btBuf){                           
                            nTryCnt ++;
                            if (nTryCnt > mTryCnt){
                                break;
                            }
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {                                  
                            }
                            Log.v(TAG, "getPicData small try " + nTryCnt);
                        }  
                    } while (btBuf == null);
                    if (!isCanceled()){
                        if (null == btBuf){
                            mListener.onTaskDone(EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);               
                        }else{
                            mListener.onTaskDone(EnumResultType.RESULT_TYPE_SUCCEEDED, btBuf, mUserContext);
                        }
                    }else{
                           mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    }
                    break;
                }
                // MODE_AUTO picks the size from the live network: WiFi fetches the large URL, 3G
                // the middle and 2G the small. Any other type keeps the initial empty URL.
                case MODE_AUTO:{
                    EnumNetType eNetType = NetTypeReader.getNetType(mContext);
                    String sUrl = "";
                    if (eNetType == EnumNetType.NET_TYPE_WIFI){
                        sUrl = param.sUrlLarge;
                    }else if (eNetType == EnumNetType.NET_TYPE_MOBILE_3G){
                        sUrl = param.sUrlMiddle;
                    }else if(eNetType == EnumNetType.NET_TYPE_MOBILE_2G){
                        sUrl = param.sUrlSmall;
                    }
                    byte[] btBuf = null;
                    do {
                        btBuf = mDataSerializer.getNetBytes(sUrl);
                        if (isCanceled()){
                            break;
                        }                                                 
                        if (null == btBuf){                           
                            nTryCnt ++;
                            if (nTryCnt > mTryCnt){
                                break;
                            }
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {                                  
                            }
                            Log.v(TAG, "getPicData try " + nTryCnt + " netType=" + eNetType);
                        }                       
                    } while (btBuf == null);
                    if (!isCanceled()){
                        if (null == btBuf){
                            mListener.onTaskDone(EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);               
                        }else{
                            mListener.onTaskDone(EnumResultType.RESULT_TYPE_SUCCEEDED, btBuf, mUserContext);
                        }
                    }else{
                           mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    }                   
                    break;
                }
                default:{
                    break;
                }
            }
        }
        
    }
    
    /**
     * Uses the same mode and retry scheme as getPicData but obtains a Bitmap through getNetBitmap.
     * Returns the last value of bmp, which is null when nothing was fetched or no listener is set.
     */
    private Bitmap getBmpData(){
        Bitmap bmp = null;
        WbParamReqPic param = (WbParamReqPic)mDataUrl;
        int nTryCnt = 0;
        if (null != mListener){
            switch (param.mode){
            case MODE_LARGE:
                do {
                    bmp = mDataSerializer.getNetBitmap(param.sUrlLarge);
                    if (isCanceled()){
                        break;
                    }           
                    if (null == bmp){                          
                        nTryCnt ++;
                        if (nTryCnt > mTryCnt){
                            break;
                        }                      
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                                
                        }
                        Log.v(TAG, "getBmpData large try " + nTryCnt);
                    }                      
                } while (bmp == null);
                // A bitmap fetched after a cancel is recycled before CANCELED is sent, because the
                // listener never receives it and its pixel memory would otherwise wait for garbage
                // collection.
                if (null != bmp){
                    //is succeeded
                    if (isCanceled()){
                        if (null != bmp && !bmp.isRecycled()){
                            bmp.recycle();
                        }
                        mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    }else{
                        mListener.onTaskDone(EnumResultType.RESULT_TYPE_SUCCEEDED, bmp, mUserContext);
                    }
                }else{
                    //is failed
                    if (isCanceled()){
                        mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    }else{
                        mListener.onTaskDone(EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
                    }
                }
                break;
            case MODE_MIDDLE:
                do {
                    bmp = mDataSerializer.getNetBitmap(param.sUrlMiddle);
                    if (isCanceled()){
                        break;
                    }          
                    if (null == bmp){                           
                        nTryCnt ++;
                        if (nTryCnt > mTryCnt){
                            break;
                        }                
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                                
                        }
                        Log.v(TAG, "getBmpData middle try " + nTryCnt);
                    }  
                    
                    
                } while (bmp == null);
                if (null != bmp){
                    //is succeeded
                    if (isCanceled()){
                        if (null != bmp && !bmp.isRecycled()){
                            bmp.recycle();
                        }
                        mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    }else{
                        mListener.onTaskDone(EnumResultType.RESULT_TYPE_SUCCEEDED, bmp, mUserContext);
                    }
                }else{
                    //is failed
                    if (isCanceled()){
                        mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    }else{
                        mListener.onTaskDone(EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
                    }
                }
                break;
            case MODE_SMALL:
                do {
                    bmp = mDataSerializer.getNetBitmap(param.sUrlSmall);
                    if (isCanceled()){
                        break;
                    }         
                    if (null == bmp){                          
                        nTryCnt ++;
                        if (nTryCnt > mTryCnt){
                            break;
                        }                    
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                                
                        }
                        Log.v(TAG, "getBmpData small try " + nTryCnt);
                    }
                } while (bmp == null);
                if (null != bmp){
                    //is succeeded
                    if (isCanceled()){
                        if (null != bmp && !bmp.isRecycled()){
                            bmp.recycle();
                        }
                        mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    }else{
                        mListener.onTaskDone(EnumResultType.RESULT_TYPE_SUCCEEDED, bmp, mUserContext);
                    }
                }else{
                    //is failed
                    if (isCanceled()){
                        mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    }else{
                        mListener.onTaskDone(EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
                    }
                }
                break;
            case MODE_AUTO:
                // Same network-based size choice as in getPicData.
                EnumNetType eNetType = NetTypeReader.getNetType(mContext);
                String sUrl = "";
                if (eNetType == EnumNetType.NET_TYPE_WIFI){
                    sUrl = param.sUrlLarge;
                }else if (eNetType == EnumNetType.NET_TYPE_MOBILE_3G){
                    sUrl = param.sUrlMiddle;
                }else if(eNetType == EnumNetType.NET_TYPE_MOBILE_2G){
                    sUrl = param.sUrlSmall;
                }
                do {
                    bmp = mDataSerializer.getNetBitmap(sUrl);
                    if (isCanceled()){
                        break;
                    }            
                    if (null == bmp){                           
                        nTryCnt ++;
                        if (nTryCnt > mTryCnt){
                            break;
                        }                
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                                
                        }
                        Log.v(TAG, "getBmpData try " + nTryCnt + "NetType=" + eNetType);
                    }                      
                } while (bmp == null);
                if (null != bmp){
                    //is succeeded
                    if (isCanceled()){
                        if (null != bmp && !bmp.isRecycled()){
                            bmp.recycle();
                        }
                        mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    }else{
                        mListener.onTaskDone(EnumResultType.RESULT_TYPE_SUCCEEDED, bmp, mUserContext);
                    }
                }else{
                    //is failed
                    if (isCanceled()){
                        mListener.onTaskDone(EnumResultType.RESULT_TYPE_CANCELED, null, mUserContext);
                    }else{
                        mListener.onTaskDone(EnumResultType.RESULT_TYPE_FAILED, null, mUserContext);
                    }
                }
                break;
            default:
                break;
            }
        }
        return bmp;
    }
    
    /**
     * Posts a comment using the URL and body in WbParamComment, retrying like the GET methods, and
     * passes only the response text sResult to the listener.
     */
    private void comment(){
        WbParamComment param = (WbParamComment)mDataUrl;
        int nTryCnt = 0;
        NetRetString sNetRetStr = new NetRetString();
        boolean bSuc = false;
        do {
            // A false return triggers a retry; an exception thrown here is not retried and reaches
            // the catch in run as FAILED.
            bSuc = mDataSerializer.post(param.sCommentUrl, param.sCommnetParam, sNetRetStr);
            if (isCanceled()){
                break;
            }

            if (false == bSuc){
                nTryCnt ++;
                if (nTryCnt > mTryCnt){
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (Exception e) {

                }
                Log.v(TAG, "comment try " + nTryCnt);
            }
        } while (bSuc == false); 
        
        // A cancel here only stops the retries; the outcome sent is SUCCEEDED or FAILED from the
        // last post, never CANCELED.
        if (null != mListener){ 
            EnumResultType eRet = bSuc ? EnumResultType.RESULT_TYPE_SUCCEEDED : EnumResultType.RESULT_TYPE_FAILED;
            mListener.onTaskDone(eRet, sNetRetStr.sResult, mUserContext);   
        }
    }
    
    /**
     * Reposts through the URL and parameters in WbParamRepost. A non-empty sRepostFile selects the
     * post overload that also takes the file; otherwise a plain post is sent.
     */
    private void repost(){
        WbParamRepost param = (WbParamRepost)mDataUrl;
        int nTryCnt = 0;
        NetRetString sNetRetStr = new NetRetString();
        boolean bSuc = false;
        // TextUtils.isEmpty treats both null and an empty string as no file.
        if (TextUtils.isEmpty(param.sRepostFile)){
            do {
                bSuc = mDataSerializer.post(param.sRepostUrl, param.sRepostParam, sNetRetStr);
                if (isCanceled()){
                    break;
                }

                if (false == bSuc){
                    nTryCnt ++;
                    if (nTryCnt > mTryCnt){
                        break;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {

                    }
                    Log.v(TAG, "repost try " + nTryCnt);
                }
            } while (bSuc == false);
        }else{
            do {
                bSuc = mDataSerializer.post(param.sRepostUrl, param.sRepostParam, param.sRepostFile, sNetRetStr);
                if (isCanceled()){
                    break;
                }

                if (false == bSuc){
                    nTryCnt ++;
                    if (nTryCnt > mTryCnt){
                        break;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {

                    }
                    Log.v(TAG, "repost with file try " + nTryCnt);
                }
            } while (bSuc == false);
        }
        
        // As in comment, the listener gets the response text with SUCCEEDED or FAILED only.
        if (null != mListener){ 
            EnumResultType eRet = bSuc ? EnumResultType.RESULT_TYPE_SUCCEEDED : EnumResultType.RESULT_TYPE_FAILED;
            mListener.onTaskDone(eRet, sNetRetStr.sResult, mUserContext);   
        }
    }
}
