/*
 * Presents one cloud album as a photo grid inside the hosting cloud activity, and turns grid taps,
 * long-press selection and action bar buttons into controller calls, dialogs, activity launches
 * and service starts. Layout and root-view choice follow the inherited mIsLoadingFinished flag, so
 * the loading layout and its animation show until loading completes. The add button opens a
 * gallery picker with request code 39320, whose result onActivityResult turns into an upload job;
 * contact picks come back under 39321 and lead to a share dialog. Sharing and deleting act on the
 * adapter's current selection, and mIsFromShared, set by loadingSharedUrlData, changes the title
 * and the delete item.
 */
package com.lenovo.scg.gallery3d.cloudalbum.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudDownloadActivity;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudUploadActivity;
import com.lenovo.scg.gallery3d.cloudalbum.adapter.CloudAlbumAdapter;
import com.lenovo.scg.gallery3d.cloudalbum.anim.CloudLoadingAnimation;
import com.lenovo.scg.gallery3d.cloudalbum.controller.ICloudAlbumController;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPath;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPhoto;
import com.lenovo.scg.gallery3d.cloudalbum.service.CloudUpAndDownService;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudAlbumUI extends CloudBaseUI {

    /**
     * Looked up from the current layout in findViewsId, and again in showOrHideEmptyView each time
     * emptiness changes.
     */
    private ImageView mEmptyView = null;
    private GridView mAlbumGridView = null;
    /**
     * Album name from the constructor bundle; used as the action bar title and sent to the picker
     * as the target folder name.
     */
    private String mTitle = null; // title
    /**
     * Reused by every delete: deletePhotos clears and refills it, and the dialog's OK listener
     * reads it when clicked, so it holds the ids gathered by the latest deletePhotos call.
     */
    List<String> mPhotoIdList = new ArrayList<String>();
    /**
     * Captured from the adapter when the add button is pressed and read later in onActivityResult,
     * so each uploaded path is tagged with the album that was open when the picker started.
     */
    private String mFolderId;
    /**
     * Only loadingSharedUrlData sets this, and only to true; no code here resets it.
     */
    private boolean mIsFromShared = false;

    /**
     * initViews runs after this class's field initializers, so the views it finds are not
     * overwritten by the null initializers above.
     */
    public CloudAlbumUI(CloudActivity mainActivity, Bundle bundle) {
        super(mainActivity, bundle);
        mTitle = bundle.getString("cloud click album name");
        initViews();   
    }

    /**
     * Both casts assume the base class was given an ICloudAlbumController and a CloudAlbumAdapter;
     * another type would throw ClassCastException at the first call.
     */
    private ICloudAlbumController getController() {
        return (ICloudAlbumController) mController;
    }
    
    private CloudAlbumAdapter getAdapter(){
        return(CloudAlbumAdapter) mAdapter;
    }

    @Override
    public void destory() {
    }

    /**
     * Besides choosing the layout this has side effects: while loading it lazily creates the
     * animation on the activity root view and starts it, and once loading finishes it stops it.
     * Every call, including the one in onBackPressed, repeats these effects.
     */
    @Override
    protected int getLayoutId() {

        int layoutID = R.layout.cloud_album_ui;
        if (!mIsLoadingFinished) {
            layoutID = R.layout.cloud_loading;
            if (mLoadingAnim == null) {
                mLoadingAnim = new CloudLoadingAnimation(mContext, mActivity.getRootView());
            }
            if (mLoadingAnim != null) {
                mLoadingAnim.startAnim(true);
            }
        } else {
            if (mLoadingAnim != null) {
                mLoadingAnim.stopAnim();
            }
        }
        return layoutID;
    }

    @Override
    protected int getRootViewId() {
        // Kept in step with getLayoutId so the root id always belongs to the layout currently
        // chosen.
        int rootId = R.id.cloud_album_root_view;
        if (!mIsLoadingFinished) {
            rootId = R.id.cloud_loading_layout;
        }
        return rootId;
    }

    /**
     * Order matters: views must be found before the adapter is bound to the grid, and the adapter
     * listener is installed afterwards; the action bar starts hidden.
     */
    private void initViews() {
        findViewsId();
        dataBindingView();
        dealwithEvents();
        if (mActionbar != null) {
            mActionbar.hideBar(true);
        }
    }

    //for Action 1 : Back
    public void onBackPressed() {
        AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_back_btn", null, 0);
        // Three cases: with the action bar showing, Back only clears the selection count and swaps
        // the icons; with it hidden, the page closes; with no action bar and the loading layout
        // current, pending loading is cancelled before closing.
        if (mActionbar != null && mActionbar.isShow()) {
            mActionbar.setSelect(0, 0);
            mActionbar.switchIconToUp(true);
            mActionbar.switchIconToDown(false);
        } else if (mActionbar != null) {
            mActionbar.switchIconToUp(false);
            ICloudAlbumController controller = getController();
            if (controller != null) {
                controller.closePage();
            }
        } else if (getLayoutId() == R.layout.cloud_loading) {
            ICloudAlbumController controller = getController();
            if (controller != null) {
                controller.cancelLoadData();                
                controller.closePage();
            }            
        }
    }

    @Override
    public void findViewsId() {
        if (getLayout() != null) {
            mAlbumGridView = (GridView) getLayout().findViewById(R.id.album_gridview);
            mEmptyView = (ImageView) getLayout().findViewById(R.id.cloud_album_empty_view);
        }
    }

    @Override
    public void dataBindingView() {
        if (mAlbumGridView != null) {
            mAlbumGridView.setAdapter(getAdapter());
        }
        if (mActionbar != null) {
            String title = null;
            // From a shared link the title comes from the adapter's album name and goes to the
            // head bar as a photo title; otherwise the plain title is set. If the flag is set but
            // there is no adapter, the plain title is set and the head bar still gets a null
            // title.
            if(mIsFromShared && mAdapter != null) {
                 title = ((CloudAlbumAdapter) mAdapter).getAlbumName();
            }else {
                mActionbar.setTitle(mTitle);
            }
            if (mIsFromShared == true) {                
                mActionbar.showHeadBar(true);
                mActionbar.setPhotoTile(title);     
            }else {
                mActionbar.switchIconToUp(true);
            }
        }
    }

    @Override
    public void dealwithEvents() {
        CloudAlbumAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.setAdapterListener(new CloudAlbumAdapter.AdapterListener() {
                public void onClick(int pos) {
                    // A tap does nothing but show a toast when offline, and nothing at all once
                    // sync loading has finished.
                    if (!(CloudUtils.checkNetworkConnection(mContext))) {
                        // network is not active
                        Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();
                    } else {
                        if (mSyncLoadingFinished != true) {
                            boolean isSame = false;
                            CloudAlbumAdapter adapter = getAdapter();
                            // mLastPos remembers the previous tap, so tapping position 4 twice
                            // sends isSame true the second time, while then tapping 7 sends false
                            // and stores 7.
                            if (mLastPos == pos) {
                                isSame = true;
                            } else {
                                mLastPos = pos;
                            }
                            // Marks loading as unfinished so the next getLayoutId call picks the
                            // loading layout while the photo page opens.
                            mIsLoadingFinished = false;
                            Bundle bundle = new Bundle();
                            List<CloudPhoto> photoList = adapter.getmPhotoList();
                            Log.i("HWJ", "pos = "+pos);
                            bundle.putInt("cloud click photo position id", pos);
                            // The photo list goes into the bundle only when non-empty; the
                            // position and the isSame flag are always sent.
                            if(null != photoList && !photoList.isEmpty()) {
                                bundle.putParcelableArrayList("cloud click photo id", (ArrayList)photoList);
                            }bundle.putBoolean("cloud click same id", isSame);                            
                            getController().startPhotoPage(bundle);
                            
                        }
                    }

                }

                @Override
                public void onSelect(boolean isSelect) {
                    // Sharing is allowed only while a network is up; the check is repeated below
                    // to decide whether selection mode may start.
                    final boolean isNetActive = CloudUtils.checkNetworkConnection(mContext);
                    if (isNetActive) {
                        mActionbar.setShareAble(true);
                    } else {
                        mActionbar.setShareAble(false);
                    }
                    if (CloudUtils.checkNetworkConnection(mContext)) {
                        if (mSyncLoadingFinished != true) {
                            if (mAdapter != null) {
                                getAdapter().setSelectMode(true);
                            }
                            if (mActionbar != null) {
                                mActionbar.showActionbar(true);
                                // Passes +1 or -1 for the toggled item, along with the adapter's
                                // total count.
                                mActionbar.setSelect(isSelect ? 1 : -1, getAdapter().getCount());
                                mActionbar.switchIconToDown(true);
                            }
                        } else {
                            // After sync loading has finished, no selection mode starts; the
                            // adapter is only told that sync is finished.
                            if (mAdapter != null) {
                                getAdapter().setSyncFinishedFlag(true);
                            }
                        }
                    }
                    // Albums opened from a shared link never offer delete, whatever the network
                    // state.
                    if (mIsFromShared) {
                        mActionbar.hideDelItem(true);
                    }
                }
            });
        }
    }

    @Override
    public void showOrHideEmptyView(boolean isEmpty) {
        if (getLayout() != null) {
            // Looked up again instead of trusting the field, so it finds the view in whichever
            // layout is current.
            mEmptyView = (ImageView) getLayout().findViewById(R.id.cloud_album_empty_view);
            if (mEmptyView != null) {
                mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onActionBarClick(int viewId) {
        // The base class handles the click first; the cases below add album-specific behaviour for
        // the same id.
        super.onActionBarClick(viewId);
        Log.i("HWJ", "CloudAlbumUI onActionBarClick()");
        switch (viewId) {
            case R.id.btvadd_action:
                AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_add_or_upload_menu", null, 0);
                if (getAdapter() != null) {
                    // Stored in the field because the upload result arrives later through
                    // onActivityResult, which needs the same folder id.
                    mFolderId = getAdapter().getmAlbumId();
                }
                if (mActivity != null) {
                    try {
                        if (CloudUtils.checkNetworkConnection(mContext)) {
                            Bundle data = new Bundle();
                            data.putString("get multi folder id", mFolderId);
                            data.putString("get multi folder name", mTitle);
                            Intent it = new Intent();
                            it.setAction("com.lenovo.scg.action.multi.photo");
                            it.setClassName(mContext, "com.lenovo.scg.gallery3d.app.Gallery");
                            it.setType("image/*");
                            it.putExtras(data);
                            // 39320 is the request code onActivityResult checks to handle the
                            // picked photos as an upload.
                            mActivity.startActivityForResult(it, 39320);
                        }else {
                            Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(mActivity, "No Third App", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.biv_actionbar_more:
                if (CloudUtils.checkNetworkConnection(mContext)) {
                    // With an empty selection nothing is downloaded and the break below still
                    // leaves the selection mode untouched.
                    List<CloudPhoto> mSelectedPhotoList = getAdapter().getSelectedAlbumList();
                    if (mSelectedPhotoList != null && !mSelectedPhotoList.isEmpty()) {
                        Intent intent = new Intent(mActivity, CloudDownloadActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mActivity.startActivity(intent);
                        Intent downloadService = new Intent(mActivity, CloudUpAndDownService.class);
                        Bundle downloadBundle = new Bundle();
                        downloadBundle.putInt("Cloud is upload or is download key", 18);
                        // The selection goes to the service through this static field on
                        // CloudUtils, not through the intent, so it must be set before
                        // startService; the bundle carries only the mode value 18, where the
                        // upload path sends 19.
                        CloudUtils.mSelectedPhotoList = mSelectedPhotoList;
                        downloadService.putExtras(downloadBundle);
                        mActivity.startService(downloadService);
                        // After queuing the download the action bar leaves edit mode.
                        cancelEditActionBar();
                    }
                    break;
                }else {
                    Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();
                }
                // without network, fall through and leave the selection mode
            case R.id.biv_actionbar_back:
                AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_back_btn", null, 0);
                if (mActionbar != null) {
                    // The up/down icon follows whether the action bar was showing, then the bar is
                    // hidden and every item unselected.
                    if (mActionbar.isShow()) {
                        mActionbar.switchIconToUp(true);
                    } else {
                        mActionbar.switchIconToUp(false);
                    }
                    mActionbar.showActionbar(false);
                    mActionbar.switchIconToDown(false);
                }
                if (mAdapter != null) {
                    getAdapter().setSelectAll(false); // selectall = false
                    getAdapter().notifyDataSetChanged();
                }
                break;
            case R.id.cloud_select_all:
                AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_select_all_menu",
                        null, 0);
                if (mActionbar != null) {
                    // Select all reports count selected out of count, e.g. 12 of 12 for a
                    // twelve-photo album.
                    int count = getAdapter().getCount();
                    mActionbar.setSelect(count, count);
                }
                if (mAdapter != null) {
                    getAdapter().setSelectAll(true); // selectall = true
                    getAdapter().notifyDataSetChanged();
                }
                break;
            case R.id.cloud_deselect_all:
                AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_dis_all_menu",
                        null, 0);
                if (mActionbar != null) {
                    mActionbar.setSelect(0, 0);
                }
                if (mAdapter != null) {
                    getAdapter().setSelectAll(false); // selectall = false
                    getAdapter().notifyDataSetChanged();
                }
                break;
            case R.id.cloud_share_cloud:
                Log.i("HWJ", "CloudAlbumUI onActionBarClick() ACTIONBAR_CLOUD_SHARE");
                // Starts the contact-pick share flow; its result comes back under request code
                // 39321.
                shareSelectedPics();
                break;
            case R.id.biv_actionbar_delete:
                deletePhotos();
                break;
            default:
                break;
        }

    }

    /**
     * Gathers the selected photo ids, asks for confirmation and, on OK, hands the ids to the
     * controller and shows the progress dialog; the confirmation is shown even when the selection
     * is empty.
     */
    private void deletePhotos() {
        if (CloudUtils.checkNetworkConnection(mContext)) {
            List<CloudPhoto> mSelectedPhotoList = null;
            if (getAdapter() != null) {
                mSelectedPhotoList = getAdapter().getSelectedAlbumList();
            }
            if (mSelectedPhotoList != null) {
                if (mPhotoIdList != null) {
                    mPhotoIdList.clear();
                }
                for (int i = 0; i < mSelectedPhotoList.size(); i++) {
                    // Null entries in the selection are skipped, so the id list can be shorter
                    // than the selection.
                    if (mSelectedPhotoList.get(i) != null) {
                        mPhotoIdList.add(mSelectedPhotoList.get(i).getmPhotoId());
                    }
                }
            }
            AlertDialog.Builder dlg = createCloudDlg(mContext.getResources().getString(R.string.sCloud_dlg_del_photo_title),
                    mContext.getString(R.string.sCloud_dlg_del_photo_msg));

            if (dlg != null) {
                dlg.setPositiveButton(mContext.getResources().getString(R.string.sCloud_dlg_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_ok_button",
                                null, 0);
                        // The network is checked again on OK because it may have dropped while the
                        // dialog was open.
                        if (CloudUtils.checkNetworkConnection(mContext)) {
                            if (getController() != null) {
                                getController().toDeletePhoto(mPhotoIdList);
                                mProgressDlg.setMessage(mContext.getString(R.string.sCloud_del_progress_msg));
                                mProgressDlg.show();
                            }
                        } else {
                            Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dlg.setNegativeButton(mContext.getResources().getString(R.string.sCloud_dlg_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_cancle_button",
                                null, 0);
                        // Cancelling also leaves edit mode, so the selection is dropped.
                        cancelEditActionBar();
                        mProgressDlg.dismiss();
                    }
                });
                AlertDialog alert = dlg.create();
                // Applies the app typeface to the dialog before it is shown.
                SCGUtils.setSCGTypeface(alert);
                alert.show();                
            }
        } else {
            Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();
        }
    }

    // handles the picked contacts and the photos picked for upload
    public void onActivityResult(int requestCode, Intent data) {
        Log.i("HWJ", "onActivityResult  CloudAlbumSetUI Start.");
        if (data != null) {
            // 39321 brings contact ids; the share dialog text is built only when contacts were
            // found, but the dialog is shown either way.
            if (requestCode == 39321) {
                long[] contactsId = data.getLongArrayExtra("com.lenovo.ideafriend.contacts.list.pickdataresult");
                Log.i("HWJ", "onActivityResult  contactsId.length = " + contactsId.length);
                // Fills mListContact from the picked ids; setAskDlgInfo then builds mDlgContent,
                // which askWhetherToSendPhotos uses as the dialog message.
                getContactInfoById(contactsId);
                if (mListContact != null && !mListContact.isEmpty()) {
                    setAskDlgInfo();
                }

                askWhetherToSendPhotos();

            } else if (requestCode == 39320) {
                Bundle bundle = data.getExtras();
                ArrayList<CloudPath> updataPathList = new ArrayList<CloudPath>();
                ArrayList<Uri> photoList = bundle.getParcelableArrayList("photos-path");
                // Each picked Uri is queried for its file path and size, and only the first row is
                // used to build one CloudPath in the folder chosen at pick time.
                for (Uri uri : photoList) {
                    Cursor cursor = mActivity.getContentResolver().query(uri, new String[] {
                            Media.DATA, Media.SIZE }, null, null, null);
                    // A cursor with no columns adds nothing for that Uri, but the cursor is still
                    // closed.
                    if (cursor.getColumnCount() > 0) {
                        cursor.moveToFirst();
                        CloudPath cPath = new CloudPath();
                        cPath.setmId(mFolderId);
                        cPath.setmPath(cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA)));
                        cPath.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(Media.SIZE)));
                        updataPathList.add(cPath);
                    }
                    cursor.close();
                }
                // The upload activity and service start even if no path was collected, so an empty
                // list can reach the service with mode value 19.
                mActivity.startActivity(new Intent(mActivity, CloudUploadActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                Intent uploadService = new Intent(mActivity, CloudUpAndDownService.class);
                Bundle uploadBundle = new Bundle();
                uploadBundle.putInt("Cloud is upload or is download key", 19);
                uploadBundle.putParcelableArrayList("Cloud upload list or download list key", updataPathList);
                uploadService.putExtras(uploadBundle);
                mActivity.startService(uploadService);

            }
        }
    }

    /**
     * Shown only with a network; OK requests share URLs for the selection and shows progress,
     * Cancel just dismisses progress.
     */
    private void askWhetherToSendPhotos() {
        if (CloudUtils.checkNetworkConnection(mContext)) {
            AlertDialog.Builder dlg = createCloudDlg(mContext.getString(R.string.sCloud_dlg_share_title), mDlgContent);

            if (dlg != null) {
                dlg.setPositiveButton(mContext.getResources().getString(R.string.sCloud_dlg_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_ok_button",
                                null, 0);
                        if (CloudUtils.checkNetworkConnection(mContext)) {
                            // The URL request is made before the progress message is shown, so
                            // progress appears while the controller works.
                            combinedSharedPhotosUrl();
                            if (mProgressDlg != null) {
                                mProgressDlg.setMessage(mContext.getString(R.string.sCloud_share_progress_msg));
                                mProgressDlg.show();
                            }
                        } else {
                            Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dlg.setNegativeButton(mContext.getResources().getString(R.string.sCloud_dlg_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_cancle_button",
                                null, 0);
                        if (mProgressDlg != null) {
                            mProgressDlg.dismiss();
                        }
                    }
                });
                AlertDialog alert = dlg.create();
                SCGUtils.setSCGTypeface(alert);
                alert.show();
            }
        } else {
            Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the share request from the current selection: exactly one photo goes through the
     * single-photo URL request, any other count, including zero, through the multi-photo request
     * with the collected ids.
     */
    private void combinedSharedPhotosUrl() {
        CloudAlbumAdapter adapter = null;
        List<CloudPhoto> mTempPhotoList = null;
        List<String> photoList = new ArrayList();
        if (null != getAdapter()) {
            adapter = getAdapter();
            mTempPhotoList = adapter.getSelectedAlbumList();
            if (mTempPhotoList != null) {
                ICloudAlbumController controller = getController();
                // For example, selecting photos with ids a, b and c sends the list [a, b, c] to
                // requestMultSharedUrl, while selecting only a calls requestSingelOutsideUrl with
                // a.
                if (mTempPhotoList != null && mTempPhotoList.size() == 1) {
                    if (mTempPhotoList.get(0) != null && controller != null) {
                        controller.requestSingelOutsideUrl(mTempPhotoList.get(0).getmPhotoId());
                    }
                } else {
                    for (int j = 0; j < mTempPhotoList.size(); j++) {
                        // Null entries are skipped, so the list can be shorter than the selection.
                        if (mTempPhotoList.get(j) != null) {
                            photoList.add(mTempPhotoList.get(j).getmPhotoId());
                        }
                    }
                    if (controller != null) {
                        controller.requestMultSharedUrl(photoList);
                    }
                }
                Log.i("HWJ"," combinedSharedPhotosUrl end ");
            }
        }
    }
    
    /**
     * Marks the page as opened from a shared link when urls is non-null, which changes how
     * dataBindingView sets the title and hides delete in selection mode, then asks the controller
     * for the album data if a network is up.
     */
    public void loadingSharedUrlData(String urls){
        if(urls != null) {
            mIsFromShared = true;        
        }
        // The flag is set before the network check, so it stays true even when offline and no
        // request is made.
        if (CloudUtils.checkNetworkConnection(mContext)) {
            if (mController != null) {
                ((ICloudAlbumController) mController).requestSharedAlbumData(urls);
            }
        } else {
            Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();
        }

    }
}
