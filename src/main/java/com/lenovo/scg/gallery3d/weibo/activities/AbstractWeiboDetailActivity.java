/*
 * Base activity for the Weibo detail screens, giving subclasses shared helpers: a hint arrow that
 * flashes once, a simulated progress bar, a rotating "loading more" indicator, a pin-wheel dialog,
 * and network fetches run through the Weibo NetThreadPool. All arrow and progress animation runs
 * as delayed messages on mHandler, where each step posts the next about every 200 ms. onCreate
 * must run before any helper, because it creates the dialog, the pool and the preferences those
 * helpers use. Fetches reuse one task object, which is registered with WbDataCache so that
 * onDestroy can cancel it.
 */
package com.lenovo.scg.gallery3d.weibo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.net.NetDataConst;
import com.lenovo.scg.gallery3d.net.NetTaskDoneListener;
import com.lenovo.scg.gallery3d.net.NetThreadPool;
import com.lenovo.scg.gallery3d.net.NetThreadTask;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.util.WbDataCache;
import com.lenovo.scg.gallery3d.weibo.views.PinWheelDialog;

import java.util.Random;

public class AbstractWeiboDetailActivity extends Activity {

    protected static final int START_SHOW_ARROW = 0x10011;
    
    protected static final int SHOW_ARROW_01 = 0x10012;
    protected static final int SHOW_ARROW_02 = 0x10013;
    protected static final int SHOW_ARROW_03 = 0x10014;
    protected static final int SHOW_ARROW_04 = 0x10015;
    protected static final int HIDE_ARROW = 0x10016;
    
    protected static final int START_PROGRESS = 0x20001;
    protected static final int PLUS_PROGRESS = 0x20002;
    protected static final int END_PROGRESS = 0x20003;
    protected static final int HIDE_PROGRESS_BAR = 0x20004;
    
    protected static final int LOAD_MORE = 0x10000;
    protected static final int LOAD_MORE_DOWN_HIDE_LOADING = 0x10001;
    
    private NetThreadPool mPool = null;
    /**
     * One network task shared by getStatusTimeLine and getStatusPic. It is created lazily on the
     * first fetch, and stopTask interrupts whatever it last ran.
     */
    private NetThreadTask task = null;
    
    private PinWheelDialog mDialog;
    private View mArrow;
    private SharedPreferences mPreferences;
    private ProgressBar mProgressBar;
    private Random random = new Random();
    
    /**
     * The getter and setter pairs below read and write these two fields directly, despite their
     * past/last names; both start at 0.
     */
    private long comment_max_id = 0l; //评论翻页
    private long repost_max_id = 0l;//转发翻页
    
    protected boolean isUpdate = false;
    protected boolean isCommentPage = true;
    /**
     * When true, the next START_PROGRESS or PLUS_PROGRESS tick sets the bar to 100 and posts no
     * further tick; updateProgressBar resets it to false.
     */
    protected boolean downloadFinish = false;
    
    public long getRepost_past_id(){
        return repost_max_id;
    }
    
    public void setRepost_past_id(long id){
        this.repost_max_id = id;
    }
    
    public long getComment_last_id(){
        return comment_max_id;
    }
    
    public void setComment_last_id(long id){
        this.comment_max_id = id;
    }
    
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Flashes the view passed in msg.obj: visible, gone, visible, gone, visible, gone,
                // one step every 200 ms. It ends hidden about 1 s after the start message.
                case START_SHOW_ARROW:
                    mArrow = (View) msg.obj;
                    mArrow.setVisibility(View.VISIBLE);
                    sendEmptyMessageDelayed(SHOW_ARROW_01, 200l);
                    break;
                case SHOW_ARROW_01:
                    mArrow.setVisibility(View.GONE);
                    sendEmptyMessageDelayed(SHOW_ARROW_02, 200l);
                    break;
                case SHOW_ARROW_02:
                    mArrow.setVisibility(View.VISIBLE);
                    sendEmptyMessageDelayed(SHOW_ARROW_03, 200l);
                    break;
                case SHOW_ARROW_03:
                    mArrow.setVisibility(View.GONE);
                    sendEmptyMessageDelayed(SHOW_ARROW_04, 200l);
                    break;
                case SHOW_ARROW_04:
                    mArrow.setVisibility(View.VISIBLE);
                    sendEmptyMessageDelayed(HIDE_ARROW, 200l);
                    break;
                case HIDE_ARROW:
                    mArrow.setVisibility(View.GONE);
                    break;
                case START_PROGRESS: {
                    if (downloadFinish) {
                        mProgressBar.setProgress(100);
                    } else {
                    mProgressBar.setProgress(random.nextInt(5));
                    sendEmptyMessageDelayed(PLUS_PROGRESS, 200l);
                    }
                }
                    break;
                // Each tick adds a random 0 to 4, about 2 on average, so the bar reaches 80 after
                // roughly 40 ticks, about 8 s. From 80 on, no tick is posted and the bar holds
                // until END_PROGRESS.
                case PLUS_PROGRESS: {
                    if (downloadFinish) {
                        mProgressBar.setProgress(100);
                    } else {
                        mProgressBar.setProgress(mProgressBar.getProgress()
                            + random.nextInt(5));
                        if (mProgressBar.getProgress() < 80) {
                            sendEmptyMessageDelayed(PLUS_PROGRESS, 200l);
                        }
                    }
                }
                    break;
                // Pending start and increment ticks are removed first, so a late PLUS_PROGRESS
                // cannot restart the climb after the bar is filled. The bar is then hidden and
                // reset to 0 after 300 ms.
                case END_PROGRESS: {
                    this.removeMessages(PLUS_PROGRESS);
                    this.removeMessages(START_PROGRESS);
                    mProgressBar.setProgress(100);
                    sendEmptyMessageDelayed(HIDE_PROGRESS_BAR, 300l);
                }
                    break;
                case HIDE_PROGRESS_BAR:
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mProgressBar.setProgress(0);
                    break;
            }
        }
    };

    /**
     * Shows mView and starts the wb_loading_more animation on it; a null view is ignored.
     * hideLoadingMoreAnim undoes this by clearing the animation and hiding the view.
     */
    protected void showLoadingMoreAnim(View mView) {

        if (mView != null) {
            if (mView.getVisibility() != View.VISIBLE) {
                mView.setVisibility(View.VISIBLE);
            }
            
            Animation rotateAnimation = 
                AnimationUtils.loadAnimation(this, R.anim.wb_loading_more);

            mView.startAnimation(rotateAnimation);
            mView.setVisibility(View.VISIBLE);
        }

    }

    protected void hideLoadingMoreAnim(View mView) {

        if (mView != null) {
            mView.clearAnimation();
            mView.setVisibility(View.GONE);
        }

    }

    /**
     * Flashes the arrow only the first time for this preferences store. The flag is committed
     * before the message is sent, so later calls, even in a new process, do nothing. Requires
     * onCreate to have run, since mPreferences is set there.
     */
    protected void startFlashArrow(View mView) {
            boolean isShowed = mPreferences.getBoolean("isArrowHaveShowed", false);
            if (!isShowed) {
                mPreferences.edit().putBoolean("isArrowHaveShowed", true).commit();
                Message message = new Message();
                message.obj = mView;
                message.what = START_SHOW_ARROW;
                mHandler.sendMessage(message);
            }
            
    }

    /**
     * Removing a pending HIDE_PROGRESS_BAR stops a bar restarted within 300 ms of an END_PROGRESS
     * from being hidden mid-run.
     */
    protected void updateProgressBar(ProgressBar mProgressBar) {
    	downloadFinish = false;
        this.mProgressBar = mProgressBar;
        mHandler.removeMessages(HIDE_PROGRESS_BAR);
        this.mProgressBar.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessage(START_PROGRESS);
    }
    
    /**
     * A null argument reuses the bar from the last updateProgressBar or stopProgressBar call; if
     * no bar was ever given, nothing happens.
     */
    protected void stopProgressBar(ProgressBar mProgressBar) {
        if (mProgressBar != null) {
            this.mProgressBar = mProgressBar;
        }
        if (this.mProgressBar != null) {
            mHandler.sendEmptyMessage(END_PROGRESS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so subclasses may call
        // setContentView only after this super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog = PinWheelDialog.getMyDialog(this);
        mPool = NetThreadPool.getInstance(NetDataConst.EnumPoolType.POOL_TYPE_WEIBO);
        mPool.setContext(this, 2);
        mPreferences = getSharedPreferences("com.lenovo.scg_preferences",
                Context.MODE_PRIVATE);

    }

    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();        
        // Cancels every task registered with the WbDataCache instance, which includes the shared
        // task added by each fetch below.
        WbDataCache.getInstance().cancelAllTask();
    }


    protected enum EnumTaskDoneType {
        DONE_TYPE_STATUS_TEXT, DONE_TYPE_STATUS_PIC,
        DONE_TYPE_STATUS_COMMENTS, DONE_TYPE_STATUS_REPOSTS, 
        DONE_TYPE_USER_HEAD
    }
    
    /**
     * Fetches the URL as a string through the pool; the listener receives the outcome together
     * with resultType as given. Each call registers the task with WbDataCache again, and a second
     * call reuses the same task object as any fetch still in flight.
     */
    public void getStatusTimeLine(String url, NetTaskDoneListener mDoneListener, Object resultType){
        if (task == null) {
            task = mPool.getTask(NetDataConst.EnumTaskType.TASK_TYPE_WEIBO, NetDataConst.EnumActionType.ACTION_TYPE_GET);
        }

        WbDataCache.getInstance().addNetTask(task);

        task.setTaskPara(
                NetDataConst.EnumNetDataType.DATA_TYPE_STRING,
                url,
                2);
        mPool.runTask(task, mDoneListener, resultType);
            
    }    
    
    /**
     * Same flow as getStatusTimeLine, but it asks for raw bytes and passes the DataItem through to
     * the listener.
     */
    public void getStatusPic(String picurl, NetTaskDoneListener mDoneListener, 
            DataItem mItem){
        if (task == null) {
            task = mPool.getTask(NetDataConst.EnumTaskType.TASK_TYPE_WEIBO, NetDataConst.EnumActionType.ACTION_TYPE_GET);
        }
        
        WbDataCache.getInstance().addNetTask(task);
        
        task.setTaskPara(
            NetDataConst.EnumNetDataType.DATA_TYPE_BYTES, 
                picurl,
            2);
        mPool.runTask(task, mDoneListener, mItem);
    }    
    
    public void stopTask(){
        if (task != null) {
            task.interrupt();
        } 
    }
  
    public void showPinWheelDialog(){
        mDialog.show();
    }
    
    public void hidePinWheelDialog(){
        mDialog.cancel();
    }

    public boolean isCommentPage() {
        return isCommentPage;
    }

    public void setCommentPage(boolean isCommentPage) {
        this.isCommentPage = isCommentPage;
    }
    
}
