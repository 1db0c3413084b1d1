/*
 * Keeps a stack of cloud album pages inside one activity and routes navigation, back presses,
 * activity results and upload or download progress to them. onCreate reads the launch extras to
 * learn whether the launch came from a shared link and whether that link names an album or a
 * single photo. It then registers a broadcast receiver and checks the network and the account
 * before it pushes the first page. The receiver turns broadcasts into handler messages, and each
 * update is applied to every page on the stack, not only the visible one. Pages are pushed by
 * startPage and popped by closeCurrentPage, and closing the last page clears the shared cloud data
 * and finishes the activity.
 */
package com.lenovo.scg.gallery3d.cloudalbum.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.storage.photo.util.PhotoUtil;
import com.lenovo.leos.cloud.lcp.wrap.LCPAccount;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudData;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPhoto;
import com.lenovo.scg.gallery3d.cloudalbum.manager.CloudAlbumPage;
import com.lenovo.scg.gallery3d.cloudalbum.manager.CloudBasePage;
import com.lenovo.scg.gallery3d.cloudalbum.manager.CloudPageFactory;
import com.lenovo.scg.gallery3d.cloudalbum.manager.CloudPageType;
import com.lenovo.scg.gallery3d.cloudalbum.manager.CloudPhotoPage;
import com.lenovo.scg.gallery3d.cloudalbum.service.CloudUpAndDownService;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudUtils;

import java.util.Stack;

public class CloudActivity extends Activity {
    
    /**
     * The top of the stack is the visible page; pages below it are hidden but still receive the
     * photo updates from the handler.
     */
    private Stack<CloudBasePage> mCloudBasePageStack = new Stack<CloudBasePage>();
    private ImageView mEmptyView = null;
    /**
     * Set after an upload callback and never reset in this class, so once it is true, every later
     * page close refreshes the page that becomes visible.
     */
    public boolean mIsCloudChange = false;
    private String mSharedUrl = null;
    private boolean mIsFromShared = false;
    private boolean mIsMultiPhoto = false;
    private boolean mIsPhotoShared = false;
    private Bundle mBundle = null;
    private SharedPreferences.Editor mAccountUserId = null;
    private UpdateReceiver mUpdateReceiver = null;
    
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // A finished or progressing download updates the matching photo on every stacked page,
            // each page getting its own type so it can decide how to apply it.
            case CloudUpAndDownService.H_CLOUD_UPDATE_DOWNLOAD_CALLBACK:
                CloudPhoto downCloudPhoto = msg.getData()
                        .getParcelable("Cloud download parcelable cloudphoto key");
                for (CloudBasePage page : mCloudBasePageStack) {
                    page.updatePhoto(downCloudPhoto, page.getmPageTye());
                }
                break;
            // An upload adds the photo to every stacked page, then nulls the cached photo list so
            // it is rebuilt, and flags that lower pages must refresh when they are shown again.
            case CloudUpAndDownService.H_CLOUD_UPDATE_UPLOAD_CALLBACK:
                CloudPhoto upCloudPhoto = msg.getData()
                        .getParcelable("Cloud upload parcelable cloudphoto key");
                for(CloudBasePage page : mCloudBasePageStack){
                    page.addPhoto(upCloudPhoto, page.getmPageTye());
                }
                CloudData.setmPhotoList(null);
                mIsCloudChange = true;
                break;
            // A back-press broadcast takes the same path as the hardware back key, so the top page
            // decides what happens.
            case CloudUpAndDownService.H_CLOUD_BACK_PRESSED_CALLBACK:
                CloudActivity.this.onBackPressed();
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_oncreate", null, 0);
        setContentView(R.layout.cloud_main);
        mEmptyView = (ImageView)findViewById(R.id.cloud_main_view);
        // lcp sdk init
        LcpConfigHub.init(CloudActivity.this);
        // get bundle
        Intent intent = getIntent();
        if (intent != null) {
            // Whenever there is an intent, this gives the pages a non-null bundle even if the
            // launch carried no extras.
            mBundle = intent.getExtras();
            if (mBundle == null) {
                mBundle = new Bundle();
            }
            mSharedUrl = intent.getStringExtra("Sms receicer shared url key");
            mIsFromShared = intent.getBooleanExtra("Sms receicer key", false);
            // Copied into a static flag so that other classes can read it without access to this
            // activity.
            CloudUtils.mIsFromShared = mIsFromShared;
            if (mSharedUrl != null) {
                // The URL's shape picks the share type: one containing "/p/" is treated as an
                // album share and one containing "v2/tiny" as a single-photo share. If both match,
                // the album branch wins because it is checked first.
                mIsMultiPhoto = mSharedUrl.contains("/p/");
                mIsPhotoShared = mSharedUrl.contains("v2/tiny");
            }
        }
        // The receiver is registered before the first page is pushed. Messages that arrive while
        // the stack is empty loop over nothing.
        InitReceiver();
        initPage();
        SCGUtils.setSCGTypeface((ViewGroup)getWindow().getDecorView());
    }
    
    @Override
    protected void onDestroy() {
        // The null check and reset prevent a second unregister, which would throw
        // IllegalArgumentException.
        if (mUpdateReceiver != null) {
            unregisterReceiver(mUpdateReceiver);
            mUpdateReceiver = null;
        }
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Broadcasts a login-state request, creates the page, hides the current top and pushes the new
     * page. For a shared launch, only type 2 on an album share, type 3 on an album share, or type
     * 3 on a photo share gets a show call. Any other combination is pushed without being shown.
     */
    public void startPage(int pageType, Bundle data){
        sendBroadcast(new Intent("Cloud init login state action"));
        CloudBasePage page = CloudPageFactory.createCloudPage(pageType, this, data);
        if(!mCloudBasePageStack.empty()){
            mCloudBasePageStack.peek().hidePage();
        }
        mCloudBasePageStack.push(page);
        if (mIsFromShared) {
            if (mIsMultiPhoto) {
                // Type 2 is cast to the album page and type 3 to the photo page, so the factory
                // must return those classes for these numbers.
                if(2 == page.getmPageTye()){
                    ((CloudAlbumPage)page).showShareAlbumPage(mSharedUrl);
                } else if (3 == page.getmPageTye()){
                    mCloudBasePageStack.peek().showAndLoading(data);
                }
            } else if( mIsPhotoShared) {
                if (3 == page.getmPageTye()) {
                    ((CloudPhotoPage)page).showSharePhotoPage(mSharedUrl);
                }
            }
        } else {
            mCloudBasePageStack.peek().showAndLoading(data);
        }
    }
    
    /**
     * The stack must not be empty, since Stack.pop throws EmptyStackException. A photo page gets
     * its own teardown before the common destroy.
     */
    public void closeCurrentPage(){
        CloudBasePage page = mCloudBasePageStack.pop();
        if(3 == page.getmPageTye()){
            ((CloudPhotoPage)page).photoPageDestory();
        }
        page.destory();
        if(!mCloudBasePageStack.empty()){
            mCloudBasePageStack.peek().showPage();
            // The revealed page reloads its data only after an upload has changed the cloud
            // contents.
            if(mIsCloudChange){
                mCloudBasePageStack.peek().updateDataInfo();
                Log.i("HWJ", "need to update data");
            }else {
                Log.i("HWJ", "not need to update data");
            }
        }else{
            // With no page left, the static cloud cache is cleared before finishing so the next
            // launch starts fresh.
            CloudData.clearCloudData();
            finish();
        }
    }
    
    /**
     * Does nothing unless the top page is a photo page, and it throws if the stack is empty.
     */
    public void switchNextPhoto(){
        CloudBasePage page = mCloudBasePageStack.peek();
        if(3 == page.getmPageTye()){
            ((CloudPhotoPage)page).toShowNextPhoto();
        }
    }
    
    @Override
    public void onBackPressed() {
        if(!mCloudBasePageStack.empty()){
            mCloudBasePageStack.peek().onBackPressed();
        }else{
            finish();
        }
    }
    
    /**
     * Only a mismatch with both ids non-null counts as a different user. For example, stored "a"
     * and current "b" gives false, while a null stored id gives true. The result is also written
     * to a static flag.
     */
    private boolean judgeSameUserId() {
        boolean isSameUserId = false;
        String lastUserId = SharedPreferenceUtils.getGalleryLocalPreferences().getString
                ("user id", null);
        if (lastUserId != null && PhotoUtil.getUserId() != null && !lastUserId.equals(PhotoUtil.getUserId())) {
            Log.i("HWJ", "--------lastUserId = ----" + lastUserId);
            Log.i("HWJ", "--------PhotoUtil.getUserId() = ----" + PhotoUtil.getUserId());
            CloudUtils.mIsSameUserId = false;
        }else {
            CloudUtils.mIsSameUserId = true;
            isSameUserId = true;
        }
        return isSameUserId;
    }

    
    private void initPage(){
        // Without a network, a toast is shown and the activity finishes before any page is pushed.
        if(CloudUtils.checkNetworkConnection(CloudActivity.this)){
            final LCPAccount lcpaccount = new LCPAccount(CloudActivity.this);
            // On success, the stored id is compared before it is overwritten with the current
            // account's id. Storing it first would always make the ids match.
            lcpaccount.checkLoginAndAuthThenDo(new LCPAccount.Callback(){

                @Override
                public void onSuccess(String value) {
                    Log.d("HWJ", "on line ");
                    judgeSameUserId();
                    mAccountUserId = SharedPreferenceUtils.getGalleryLocalPreferences().edit();
                    mAccountUserId.putString("user id", lcpaccount.userId());
                    mAccountUserId.commit();
                    startRelatedPage();
                    
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    Log.i("HWJ", "not login ");
                    // A failed login or auth still opens pages when the account reports it is
                    // online; otherwise the activity closes.
                    if(lcpaccount.isOnline()){
                        startRelatedPage();
                    }else{
                        CloudActivity.this.finish();
                    }
                }});
        }else{
            Toast.makeText(CloudActivity.this,
                    R.string.sCloud_network_not_link,
                    Toast.LENGTH_SHORT).show();
            finish();
        }
        
    }
    
    /**
     * Picks the first page from the launch flags. A shared link that matches neither pattern
     * finishes the activity instead.
     */
    private void startRelatedPage() { 
        mEmptyView.setVisibility(View.GONE);
        if (mIsFromShared) {
            if (mIsMultiPhoto) {
                Log.i("HWJ", "start album page start");
                startPage(CloudPageType.CLOUD_ALBUM_PAGE, mBundle);
                Log.i("HWJ", "start album page end");
            } else if (mIsPhotoShared) {
                Log.i("HWJ", "start photo page start");
                startPage(CloudPageType.CLOUD_PHOTO_PAGE, mBundle);
                Log.i("HWJ", "start photo page end");
            } else {
                finish();
            }
        } else {
            startPage(CloudPageType.CLOUD_ALBUMSET_PAGE, mBundle);
        }
    }
    
    /**
     * Chooses the same pages as startRelatedPage, but a shared link matching neither pattern
     * leaves the activity open with no page.
     */
    private void startCurPage(){
        mEmptyView.setVisibility(View.GONE);
        if (mIsFromShared) {
            if (mIsMultiPhoto) {
                startPage(CloudPageType.CLOUD_ALBUM_PAGE, mBundle);
            } else if (mIsPhotoShared) {
                startPage(CloudPageType.CLOUD_PHOTO_PAGE, mBundle);
            } 
        } else {
            startPage(CloudPageType.CLOUD_ALBUMSET_PAGE, mBundle);
        }
    }
    
    /**
     * Looks the container up on each call instead of caching it.
     */
    public ViewGroup getRootView() {
        return (ViewGroup)findViewById(R.id.cloud_root);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("HWJ", "onActivityResult in here.");
        // Only RESULT_OK results are passed on, and only to the top page, so cancelled picks are
        // dropped.
        if(resultCode == RESULT_OK){
            if(!mCloudBasePageStack.empty()){
                mCloudBasePageStack.peek().onActivityResult(requestCode, data);
                Log.i("HWJ", "mCloudBasePageStack.peek().onActivityResult(data);");
            }
            Log.i("HWJ", "onActivityResult S_REQUEST_CODE_PICK in here.");
        }
    }
    
    private void InitReceiver() {
        mUpdateReceiver = new UpdateReceiver();
        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction("Cloud update upload action");
        intFilter.addAction("Cloud finished upload action");
        intFilter.addAction("Cloud update download action");
        intFilter.addAction("Cloud finished download action");
        intFilter.addAction("Cloud back pressed action");
        registerReceiver(mUpdateReceiver, intFilter);
    }
        
    /**
     * Copies the broadcast extras onto a handler message, so the page work runs after onReceive
     * returns, through the same switch as the other callbacks.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("Cloud update upload action")
                    || intent.getAction().equals("Cloud finished upload action")) {
                Message msg = mHandler.obtainMessage(CloudUpAndDownService.H_CLOUD_UPDATE_UPLOAD_CALLBACK);
                msg.setData(intent.getExtras());
                mHandler.sendMessage(msg);
            } else if (intent.getAction().equals("Cloud update download action")
                    || intent.getAction().equals("Cloud finished download action")) {
                Message msg = mHandler.obtainMessage(CloudUpAndDownService.H_CLOUD_UPDATE_DOWNLOAD_CALLBACK);
                msg.setData(intent.getExtras());
                mHandler.sendMessage(msg);
            } else if (intent.getAction().equals("Cloud back pressed action")) {
                mHandler.sendEmptyMessage(CloudUpAndDownService.H_CLOUD_BACK_PRESSED_CALLBACK);
            }
        }
    }

}
